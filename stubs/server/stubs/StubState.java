// Stand-in for the app's web service (not the real server): the in-memory data the handlers read and change.
package stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Users by id and the app installations handed out by appInfo. The server runs every handler while holding this
 * object's lock; tests that change state while the server runs can do the same (synchronized (stub.state()) {...}).
 */
public final class StubState {
    /** Seed file relative to the working directory (the repo root in tests), used when the resource is absent. */
    static final Path SEED_FILE = Paths.get("stubs/server/stubs/seed.json");

    private final Map<Integer, StubUser> users = new LinkedHashMap<>();
    /** Installation id -> what appInfo was told: plaform, version and user (-1 when none). */
    private final Map<String, JsonObject> installations = new LinkedHashMap<>();
    private int nextUserId = 1;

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
        return state;
    }
}
