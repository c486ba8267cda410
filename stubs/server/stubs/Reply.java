// Stand-in for the app's web service (not the real server): one answer, an HTTP code and a JSON body.
package stubs;

import com.google.gson.JsonObject;

public final class Reply {
    /** Status values the app reacts to: 200 ok; 4 and 5 make the app log the user out. */
    public static final int OK = 200;
    public static final int LOGGED_OUT = 4;
    /** The account was recovered on another installation (StubUser.installation). */
    public static final int USED_ELSEWHERE = 5;

    public final int httpCode;
    /** Null for an empty body. */
    public final JsonObject body;

    public Reply(int httpCode, JsonObject body) {
        this.httpCode = httpCode;
        this.body = body;
    }

    /** HTTP 200 with {"status": status}; handlers add their fields to body. */
    public static Reply status(int status) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        return new Reply(200, body);
    }

    /** A bare HTTP error (e.g. 409 for a wrong device clock); the body only repeats the code. */
    public static Reply http(int httpCode) {
        JsonObject body = new JsonObject();
        body.addProperty("status", httpCode);
        return new Reply(httpCode, body);
    }
}
