// Stand-in for the app's web service (not the real server): the answer of each /ws/<name>, computed from the request and the state.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** One static method per web-service name; WebServiceStub maps the names to them. */
final class Handlers {
    /** How far (in seconds) a request's clock may be from the server's before the answer is HTTP 409. */
    static final long MAX_CLOCK_SKEW_SECONDS = 24 * 60 * 60;

    private Handlers() {
    }

    /**
     * appInfo (AppInfoRequest: platform, version_major, version_minor, version_patch): issues a new installation id,
     * {"status":200,"app_installation_id":"<uuid>"}; without a platform no id is issued: {"status":400}. Sent from the
     * installation a user's account is on (StubUser.installation), it moves the account to the new id.
     */
    static Reply appInfo(JsonObject request, StubState state) {
        String platform = Json.string(request, "platform");
        if (platform == null || platform.trim().isEmpty()) {
            return Reply.status(400); // AppInfoResponse.STATUS_NO_UNIQUE_ID_GENERATED
        }
        JsonObject info = new JsonObject();
        info.addProperty("platform", platform);
        info.addProperty("version_major", Json.integer(request, "version_major", 0));
        info.addProperty("version_minor", Json.integer(request, "version_minor", 0));
        info.addProperty("version_patch", Json.integer(request, "version_patch", 0));
        info.addProperty("user", Json.integer(request, "user", -1));

        Reply reply = Reply.status(Reply.OK);
        String id = state.newInstallation(info);
        StubUser user = state.authenticate(request);
        if (user != null && user.installation != null
                && user.installation.equals(Json.string(request, "activeAppInstallationId"))) {
            user.installation = id;
        }
        reply.body.addProperty("app_installation_id", id);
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

    /**
     * getEntityList (GetEntityListRequest: type, an EntityType code such as "P"): the id and timestamp of every entity
     * of that type, {"status":200,"content":[{"id":1,"timestamp":1700000100},...]}; an unknown type has none.
     */
    static Reply getEntityList(JsonObject request, StubState state) {
        JsonArray content = new JsonArray();
        for (JsonObject entity : state.entities(Json.string(request, "type"))) {
            JsonObject listed = new JsonObject();
            listed.add("id", entity.get("id"));
            listed.add("timestamp", entity.get("timestamp"));
            content.add(listed);
        }
        Reply reply = Reply.status(Reply.OK);
        reply.body.add("content", content);
        return reply;
    }

    /**
     * getEntities (GetEntitiesRequest: ids, type): the full entities of that type with those ids, in the app's model
     * JSON, {"status":200,"content":[...]}; ids the server does not hold are left out.
     */
    static Reply getEntities(JsonObject request, StubState state) {
        String type = Json.string(request, "type");
        JsonArray content = new JsonArray();
        if (request.has("ids") && request.get("ids").isJsonArray()) {
            for (JsonElement id : request.getAsJsonArray("ids")) {
                JsonObject entity = state.entity(type, id.getAsInt());
                if (entity != null) {
                    content.add(entity.deepCopy());
                }
            }
        }
        Reply reply = Reply.status(Reply.OK);
        reply.body.add("content", content);
        return reply;
    }

    /**
     * getUser (GetUserRequest: only the common fields): the user the request is signed for,
     * {"status":200,"user":{"id":..,"firstName":..,"surname":..,"email":..,"gender":..,"birthdate":..,...}};
     * {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply getUser(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        Reply reply = Reply.status(Reply.OK);
        reply.body.add("user", user.toJson());
        return reply;
    }

    /**
     * createFidelityCard (CreateFidelityCardRequest: fidelityCardId, the id of a fidelity-card template): gives the
     * user a card on that template, {"status":200,"points":N,"expirationDate":epochSeconds or 0}; {"status":400} for
     * a template the server does not hold; {"status":4} for no user, an unknown user or a wrong hash.
     */
    static Reply createFidelityCard(JsonObject request, StubState state) {
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        int templateId = Json.integer(request, "fidelityCardId", 0);
        if (state.entity("A", templateId) == null) {
            return Reply.status(400);
        }
        user.cardTemplateId = templateId;
        Reply reply = Reply.status(Reply.OK);
        reply.body.addProperty("points", user.points);
        reply.body.addProperty("expirationDate", user.pointsExpirationTimestamp);
        return reply;
    }

    /**
     * getFidelityData (GetFidelityDataRequest: requestTimestamp in epoch seconds): the user's card data,
     * {"status":200,"data":{"fidelityPoints":[..],"fidelityGifts":[..],"campaignScanCredits":[..],"userPoints":N,
     * "pointsExpirationTimestamp":epochSeconds or 0}}; the fidelityPoints are answered once. HTTP 409 when
     * requestTimestamp is more than 24 h from the server's clock; {"status":4} for no user, an unknown user or a
     * wrong hash.
     */
    static Reply getFidelityData(JsonObject request, StubState state) {
        if (clockIsOff(request)) {
            return Reply.http(409);
        }
        StubUser user = state.authenticate(request);
        if (user == null) {
            return Reply.status(Reply.LOGGED_OUT);
        }
        JsonObject data = new JsonObject();
        data.add("fidelityPoints", user.fidelityPoints);
        data.add("fidelityGifts", user.gifts.deepCopy());
        data.add("campaignScanCredits", user.campaignScanCredits.deepCopy());
        data.addProperty("userPoints", user.points);
        data.addProperty("pointsExpirationTimestamp", user.pointsExpirationTimestamp);
        user.fidelityPoints = new JsonArray();
        Reply reply = Reply.status(Reply.OK);
        reply.body.add("data", data);
        return reply;
    }

    /**
     * beacons (BeaconsRequest, no fields of its own): the beacon configuration,
     * {"status":200,"uuid":..,"config":{"pushIntervalInDays":..,"maxMessagesPerDay":..},"beaconCollections":[..]}.
     */
    static Reply beacons(JsonObject request, StubState state) {
        Reply reply = Reply.status(Reply.OK);
        for (Map.Entry<String, JsonElement> field : state.beacons().entrySet()) {
            reply.body.add(field.getKey(), field.getValue().deepCopy());
        }
        return reply;
    }

    /** True when the request carries a requestTimestamp (epoch seconds) more than 24 h from now. */
    static boolean clockIsOff(JsonObject request) {
        Long timestamp = Json.longOrNull(request, "requestTimestamp");
        long now = System.currentTimeMillis() / 1000;
        return timestamp != null && Math.abs(now - timestamp) > MAX_CLOCK_SKEW_SECONDS;
    }
}
