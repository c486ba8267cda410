// Stand-in for the app's web service (not the real server): push token, single promotion and update check, computed from the request and the state.
package stubs;

import com.google.gson.JsonObject;

/** The answers of registerFirebaseToken, promotion and updateCheck; WebServiceStub maps the names to them. */
final class SystemHandlers {
    private SystemHandlers() {
    }

    /**
     * registerFirebaseToken (RegisterFirebaseTokenRequest: device "A", token): keeps the token for the request's app
     * installation (StubState.pushTokens) and, when the request is signed for a user, on the user (StubUser.pushToken);
     * {"status":200}; {"status":400} without a token; {"status":4} for an unknown user or a wrong hash.
     */
    static Reply registerFirebaseToken(JsonObject request, StubState state) {
        String token = Json.string(request, "token");
        if (token == null || token.isEmpty()) {
            return Reply.status(400);
        }
        if (Json.integer(request, "user", -1) != -1) {
            StubUser user = state.authenticate(request);
            if (user == null) {
                return Reply.status(Reply.LOGGED_OUT);
            }
            user.pushToken = token;
        }
        state.pushTokens().put(Json.string(request, "activeAppInstallationId"), token);
        return Reply.status(Reply.OK);
    }

    /**
     * promotion (PromotionFetchRequest: promotionId, which the app fills with a beacon's promotion code): the promotion
     * or special promotion with that promoCode, {"status":200,"promotion":{..}}; {"status":200} alone when none has
     * it; {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply promotion(JsonObject request, StubState state) {
        if (state.authenticate(request) == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        int code = Json.integer(request, "promotionId", 0);
        Reply reply = Reply.status(Reply.OK);
        for (String type : new String[]{"P", "SP"}) {
            for (JsonObject promotion : state.entities(type)) {
                if (Json.integer(promotion, "promoCode", 0) == code) {
                    reply.body.add("promotion", promotion.deepCopy());
                    return reply;
                }
            }
        }
        return reply;
    }

    /**
     * updateCheck (ClientInfo: platform, appName, buildNumber; user, hash and locale in the query): compares the
     * buildNumber with StubState.updateCheck(). Not older than currentBuildNumber: HTTP 200 with an empty body (no
     * update). Older: {"currentVersion":..,"currentBuildNumber":..,"storeUrl":..,"required":..}, required when older
     * than requiredBuildNumber.
     */
    static Reply updateCheck(JsonObject request, StubState state) {
        JsonObject config = state.updateCheck();
        int build = Json.integer(request, "buildNumber", 0);
        int current = Json.integer(config, "currentBuildNumber", 0);
        if (build >= current) {
            return new Reply(Reply.OK, null);
        }
        JsonObject body = new JsonObject();
        body.addProperty("currentVersion", Json.string(config, "currentVersion"));
        body.addProperty("currentBuildNumber", current);
        body.addProperty("storeUrl", Json.string(config, "storeUrl"));
        body.addProperty("required", build < Json.integer(config, "requiredBuildNumber", 0));
        return new Reply(Reply.OK, body);
    }
}
