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
 * Users by id, the app installations handed out by appInfo, the synchronised entities by type and id, and the
 * beacon configuration. The server runs every handler while holding this object's lock; tests that change state
 * while the server runs can do the same (synchronized (stub.state()) {...}).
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
        return state;
    }
}
