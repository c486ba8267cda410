// Stand-in for the app's web service (not the real server): the in-memory data the handlers read and change.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users by id, the app installations handed out by appInfo, the synchronised entities by type and id, the beacon
 * configuration, the push tokens and the latest app build. The server runs every handler while holding this object's
 * lock; tests that change state while the server runs can do the same (synchronized (stub.state()) {...}).
 */
public final class StubState {
    /** Seed file relative to the working directory (the repo root in tests), used when the resource is absent. */
    static final Path SEED_FILE = Paths.get("stubs/server/stubs/seed.json");

    private final Map<Integer, StubUser> users = new LinkedHashMap<>();
    /** Installation id -> what appInfo was told: plaform, version and user (-1 when none). */
    private final Map<String, JsonObject> installations = new LinkedHashMap<>();
    private int nextUserId = 1;
    /** Entity type code (as the app's EntityType sends it) -> id -> the entity as the app's model reads it. */
    private final Map<String, Map<Integer, JsonObject>> entities = new LinkedHashMap<>();
    /** What beacons answers: uuid, config (pushIntervalInDays, maxMessagesPerDay) and beaconCollections. */
    private JsonObject beacons = new JsonObject();
    /** Push token (registerFirebaseToken) by app installation id. */
    private final Map<String, String> pushTokens = new LinkedHashMap<>();
    /** What updateCheck compares with: currentVersion, currentBuildNumber, requiredBuildNumber, storeUrl. */
    private JsonObject updateCheck = new JsonObject();
    /**
     * Receipt and gift codes scanReceipt takes, by code: codeType (0 or 2 a receipt worth points, 1 a gift code
     * for promotionId), points, date (epoch seconds of the purchase), usedBy (the user who scanned it, 0 while unused).
     */
    private final Map<String, JsonObject> receipts = new LinkedHashMap<>();
    private int nextGiftId = 1000;
    /** How far the server's clock is ahead of this machine's (scanReceipt reads it); tests set it to play a device clock that is off. */
    public long clockOffsetSeconds;

    /** The seed's lists of entities and the EntityType code of each. */
    static final Map<String, String> SEED_TYPES = new LinkedHashMap<>();

    static {
        SEED_TYPES.put("splashes", "C");
        SEED_TYPES.put("texts", "T");
        SEED_TYPES.put("homeSliders", "H");
        SEED_TYPES.put("productGroups", "G");
        SEED_TYPES.put("products", "F");
        SEED_TYPES.put("promotions", "P");
        SEED_TYPES.put("specialPromotions", "SP");
        SEED_TYPES.put("restaurantServices", "S");
        SEED_TYPES.put("restaurants", "R");
        SEED_TYPES.put("fidelityCardTemplates", "A");
        SEED_TYPES.put("campaigns", "CA");
    }

    public StubUser user(int id) {
        return users.get(id);
    }

    public Collection<StubUser> users() {
        return users.values();
    }

    /** The user with this e-mail address (ignoring case), or null. */
    public StubUser userByEmail(String email) {
        for (StubUser user : users.values()) {
            if (user.email != null && user.email.equalsIgnoreCase(email)) {
                return user;
            }
        }
        return null;
    }

    /** Adds a user with the next free id (for a later register handler or for tests). */
    public StubUser addUser(String firstName, String surname, String email, int points) {
        StubUser user = new StubUser(nextUserId, firstName, surname, email, points);
        putUser(user);
        return user;
    }

    /** The user whose id and hash the request carries, or null for no user, an unknown user or a wrong hash. */
    public StubUser authenticate(JsonObject request) {
        StubUser user = users.get(Json.integer(request, "user", -1));
        if (user == null || !user.hash().equals(Json.string(request, "hash"))) {
            return null;
        }
        return user;
    }

    /** True when the request is signed for a user whose account was since recovered on another installation. */
    public boolean usedElsewhere(JsonObject request) {
        StubUser user = authenticate(request);
        return user != null && user.installation != null
                && !user.installation.equals(Json.string(request, "activeAppInstallationId"));
    }

    /** The server's clock, epoch seconds: this machine's moved by clockOffsetSeconds. */
    public long now() {
        return System.currentTimeMillis() / 1000 + clockOffsetSeconds;
    }

    /** Issues a new installation id and remembers what the app said about itself. */
    public String newInstallation(JsonObject info) {
        String id = UUID.randomUUID().toString();
        installations.put(id, info);
        return id;
    }

    public Map<String, JsonObject> installations() {
        return installations;
    }

    /**
     * The entities of one type, by type code: C splashes, T texts, H home sliders, G product groups, F products,
     * P promotions, SP special promotions, S restaurant services, R restaurants, A fidelity-card templates,
     * CA campaigns. Each is the JSON the app reads, with "id" and "timestamp"; empty for a type with none.
     */
    public Collection<JsonObject> entities(String type) {
        Map<Integer, JsonObject> byId = entities.get(type);
        return byId == null ? Collections.<JsonObject>emptyList() : byId.values();
    }

    /** The entity of this type and id, or null. Change it through changeEntity so that its timestamp moves. */
    public JsonObject entity(String type, int id) {
        Map<Integer, JsonObject> byId = entities.get(type);
        return byId == null ? null : byId.get(id);
    }

    /** Adds the entity (or replaces the one with its id) and gives it a new timestamp, so the next sync takes it. */
    public void putEntity(String type, JsonObject entity) {
        Map<Integer, JsonObject> byId = entities.get(type);
        if (byId == null) {
            byId = new LinkedHashMap<>();
            entities.put(type, byId);
        }
        int id = entity.get("id").getAsInt();
        JsonObject old = byId.get(id);
        entity.addProperty("timestamp", nextTimestamp(old != null ? old : entity));
        byId.put(id, entity);
    }

    /** Sets one field of an entity and gives it a new timestamp; false when there is no such entity. */
    public boolean changeEntity(String type, int id, String field, JsonElement value) {
        JsonObject entity = entity(type, id);
        if (entity == null) {
            return false;
        }
        entity.add(field, value);
        entity.addProperty("timestamp", nextTimestamp(entity));
        return true;
    }

    /** changeEntity with a string value. */
    public boolean changeEntity(String type, int id, String field, String value) {
        return changeEntity(type, id, field, new JsonPrimitive(value));
    }

    /** Removes an entity, so the next sync deletes it; false when there was none. */
    public boolean removeEntity(String type, int id) {
        Map<Integer, JsonObject> byId = entities.get(type);
        return byId != null && byId.remove(id) != null;
    }

    /** The beacon configuration beacons answers; tests may change it in place. */
    public JsonObject beacons() {
        return beacons;
    }

    /** The push token each app installation (activeAppInstallationId) registered last; tests read it here. */
    public Map<String, String> pushTokens() {
        return pushTokens;
    }

    /** The latest build updateCheck offers; tests may change it in place (e.g. currentBuildNumber, requiredBuildNumber). */
    public JsonObject updateCheck() {
        return updateCheck;
    }

    /** The receipt or gift code, or null when the server never issued it; tests may change it in place. */
    public JsonObject receipt(String code) {
        return receipts.get(code);
    }

    /** Issues a receipt (codeType 0 or 2, worth points) or a gift code (codeType 1, promotionId) dated date (epoch seconds). */
    public JsonObject addReceipt(String code, int codeType, int points, int promotionId, long date) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("code", code);
        receipt.addProperty("codeType", codeType);
        receipt.addProperty("points", points);
        receipt.addProperty("promotionId", promotionId);
        receipt.addProperty("date", date);
        receipt.addProperty("usedBy", 0);
        receipts.put(code, receipt);
        return receipt;
    }

    /** An id for a gift the server gives, not used before. */
    public int newGiftId() {
        return nextGiftId++;
    }

    /**
     * The promotion with this id as the app reads it: a promotion, a special promotion or the promotion of a
     * fidelity-card template's reward; null when there is none.
     */
    public JsonObject promotion(int id) {
        JsonObject promotion = entity("P", id) != null ? entity("P", id) : entity("SP", id);
        JsonObject reward = fidelityReward(id);
        return promotion != null || reward == null ? promotion : reward.getAsJsonObject("promotion");
    }

    /** The fidelity-card template reward (id, requiredScore, iconURL, promotion) whose promotion has this id, or null. */
    public JsonObject fidelityReward(int promotionId) {
        for (JsonObject template : entities("A")) {
            for (JsonElement reward : template.getAsJsonArray("fidelityPromotions")) {
                JsonObject promotion = reward.getAsJsonObject().getAsJsonObject("promotion");
                if (promotion != null && promotion.get("id").getAsInt() == promotionId) {
                    return reward.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A timestamp (epoch seconds) later than the entity's present one and not before now. */
    private static long nextTimestamp(JsonObject entity) {
        long old = entity.has("timestamp") ? entity.get("timestamp").getAsLong() : 0;
        return Math.max(old + 1, System.currentTimeMillis() / 1000);
    }

    private void putUser(StubUser user) {
        users.put(user.id, user);
        nextUserId = Math.max(nextUserId, user.id + 1);
    }

    /** State built from seed.json: the class-path resource stubs/seed.json, else the file SEED_FILE. */
    public static StubState fromSeed() {
        try (InputStream resource = StubState.class.getResourceAsStream("seed.json")) {
            if (resource != null) {
                return fromJson(new InputStreamReader(resource, StandardCharsets.UTF_8));
            }
            try (Reader file = Files.newBufferedReader(SEED_FILE, StandardCharsets.UTF_8)) {
                return fromJson(file);
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json (resource stubs/seed.json or " + SEED_FILE.toAbsolutePath() + ")", e);
        }
    }

    static StubState fromJson(Reader reader) {
        JsonObject seed = new JsonParser().parse(reader).getAsJsonObject();
        StubState state = new StubState();
        if (seed.has("users")) {
            for (JsonElement u : seed.getAsJsonArray("users")) {
                state.putUser(StubUser.fromJson(u.getAsJsonObject()));
            }
        }
        for (Map.Entry<String, String> type : SEED_TYPES.entrySet()) {
            Map<Integer, JsonObject> byId = new LinkedHashMap<>();
            if (seed.has(type.getKey())) {
                for (JsonElement e : seed.getAsJsonArray(type.getKey())) {
                    byId.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
                }
            }
            state.entities.put(type.getValue(), byId);
        }
        if (seed.has("beacons")) {
            state.beacons = seed.getAsJsonObject("beacons");
        }
        if (seed.has("updateCheck")) {
            state.updateCheck = seed.getAsJsonObject("updateCheck");
        }
        if (seed.has("receipts")) {
            // A receipt's date is given as its age at start (ageHours), so that the seed's receipts stay fresh.
            long now = System.currentTimeMillis() / 1000;
            for (JsonElement e : seed.getAsJsonArray("receipts")) {
                JsonObject r = e.getAsJsonObject();
                state.addReceipt(Json.string(r, "code"), Json.integer(r, "codeType", 0), Json.integer(r, "points", 0),
                        Json.integer(r, "promotionId", 0), now - Json.integer(r, "ageHours", 0) * 3600L);
            }
        }
        return state;
    }
}
