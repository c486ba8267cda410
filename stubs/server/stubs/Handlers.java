// Stand-in for the app's web service (not the real server): the answer of each /ws/<name>, computed from the request and the state.
package stubs;

import com.google.gson.JsonObject;

/** One static method per web-service name; WebServiceStub maps the names to them. */
final class Handlers {
    /** How far (in seconds) a request's clock may be from the server's before the answer is HTTP 409. */
    static final long MAX_CLOCK_SKEW_SECONDS = 24 * 60 * 60;

    private Handlers() {
    }

    /**
     * appInfo (AppInfoRequest: plaform, versionMajor, versionMinor, versionPatch): issues a new installation id,
     * {"status":200,"app_installation_id":"<uuid>"}; without a platform no id is issued: {"status":400}.
     */
    static Reply appInfo(JsonObject request, StubState state) {
        String platform = Json.string(request, "plaform");
        if (platform == null || platform.trim().isEmpty()) {
            return Reply.status(400); // AppInfoResponse.STATUS_NO_UNIQUE_ID_GENERATED
        }
        JsonObject info = new JsonObject();
        info.addProperty("plaform", platform);
        info.addProperty("versionMajor", Json.integer(request, "versionMajor", 0));
        info.addProperty("versionMinor", Json.integer(request, "versionMinor", 0));
        info.addProperty("versionPatch", Json.integer(request, "versionPatch", 0));
        info.addProperty("user", Json.integer(request, "user", -1));

        Reply reply = Reply.status(Reply.OK);
        reply.body.addProperty("app_installation_id", state.newInstallation(info));
        return reply;
    }

    /**
     * points (SyncRequest: requestTimestamp in epoch seconds, totalPoints, version_*): the points on the user's card,
     * {"status":200,"points":N}; HTTP 409 when requestTimestamp is more than 24 h from the server's clock;
     * {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply points(JsonObject request, StubState state) {
        if (clockIsOff(request)) {
            return Reply.http(409);
        }
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        Reply reply = Reply.status(Reply.OK);
        reply.body.addProperty("points", user.points);
        return reply;
    }

    /** True when the request carries a requestTimestamp (epoch seconds) more than 24 h from now. */
    static boolean clockIsOff(JsonObject request) {
        Long timestamp = Json.longOrNull(request, "requestTimestamp");
        long now = System.currentTimeMillis() / 1000;
        return timestamp != null && Math.abs(now - timestamp) > MAX_CLOCK_SKEW_SECONDS;
    }
}
