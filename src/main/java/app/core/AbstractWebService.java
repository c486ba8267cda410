/*
 * Sends JSON requests to one fixed endpoint by HTTP POST and turns the replies into typed response
 * objects. It also builds requests stamped with the current user's identity. Callers get a request
 * from createRequest, fill it in, and pass it to sendRequest with the expected response class.
 * Both directions go through one shared Gson instance, set up in the static block with custom
 * adapters for enums and dates. The application object supplies the user, language, preferences
 * and an optional SSL context, and it is told to log out when the server answers with a logged-out
 * status.
 */
package app.core;

import android.content.Context;
import android.support.annotation.CallSuper;

import be.ralnotra.mcdo.enumeration.Day;
import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.enumeration.Gender;
import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.Campaign;
import be.ralnotra.mcdo.model.User;
import be.ralnotra.mcdo.ws.model.request.AbstractRequest;
import be.ralnotra.mcdo.ws.model.response.AbstractResponse;

import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public abstract class AbstractWebService {
    protected final MainApplication session;
    private final String baseUrl;

    protected AbstractWebService(Context context, final String baseUrl) {
        // The context must be the MainApplication itself, because any other context makes this
        // cast throw ClassCastException.
        this.session = (MainApplication) context;
        this.baseUrl = baseUrl;
    }

    /**
     * Posts the request as JSON and returns the parsed reply, or on HTTP 409 a fresh response
     * flagged as conflicting time. Network and JSON errors are logged and rethrown unchanged, and
     * a checked IOException escapes undeclared through sneakyThrow.
     */
    protected final <T extends AbstractResponse> T sendRequest(final AbstractRequest request, final Class<T> responseClass) {
        try {
            T response;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(this.baseUrl);
                Crashlytics.log(3, "AbstractWebService", "openConnection: " + url.toString());

                // The factory is applied only when the application holds an SSL context and the
                // URL is HTTPS; otherwise the platform default is kept.
                SSLSocketFactory sslSocketFactory = this.session.sslContext != null ? this.session.sslContext.getSocketFactory() : null;
                connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Accept", "application/json");
                connection.setDoOutput(true);
                // Only the wait for reply data is bounded, at 30 seconds.
                connection.setReadTimeout(30000);

                if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }

                // Closing the writer flushes the body; getResponseCode then waits for the server's
                // status.
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream()));
                writer.write(gson.toJson(request));
                writer.close();
                // A 409 skips parsing and returns an empty instance of the requested class
                // carrying only the conflict flag. If that class cannot be built reflectively, the
                // error is logged and control falls through to reading the body.
                boolean isConflict = connection.getResponseCode() == 409;
                if (isConflict) {
                    try {
                        response = responseClass.newInstance();
                        response.setConflictingTime(true);
                        return response;
                    } catch (InstantiationException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        Crashlytics.logException(e);
                        e.printStackTrace();
                    }
                }

                StringBuilder body = new StringBuilder();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));

                String line;
                // readLine drops line breaks, so the body is joined into one string, which JSON
                // parsing does not need.
                while ((line = reader.readLine()) != null) {
                    body.append(line);

                }
                reader.close();
                // Gson returns null for an empty body, and that null skips the status check and is
                // returned.
                response = gson.fromJson(body.toString(), responseClass);
                // Statuses 4 and 5 both end the session: the application logs out with that
                // status, then LoggedOutException unwinds.
                if (response != null && (response.getStatus() == 4 || response.getStatus() == 5)) {
                    this.session.logout(response.getStatus());
                    Crashlytics.log(3, "AbstractWebService", "status: 4; log out");
                    throw new LoggedOutException();
                }

                return response;
            } catch (JsonSyntaxException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                throw e;
            } catch (IOException e) {
                Crashlytics.logException(e);
                e.printStackTrace();
                throw e;
            } finally {
                // The finally block runs on every exit, including the 409 return and thrown
                // exceptions, so an opened connection is released.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        } catch (Throwable throwable) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // The cast is erased at runtime, so the original throwable, checked or not, propagates as
        // is.
        throw (E) throwable;
    }

    /**
     * Produces lower-case hex, two characters per byte with the high nibble first; for example,
     * byte 0xAB gives "ab" (48 is '0', 97 is 'a').
     */
    private static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();

        for (byte b : bytes) {
            int halfbyte = b >>> 4 & 15;
            // The do-while runs twice per byte, because twoHalfs is 0 at the first check and 1 at
            // the second.
            int twoHalfs = 0;

            // high nibble first, then low nibble
            do {
                hex.append(halfbyte >= 0 && halfbyte <= 9 ? (char) (48 + halfbyte) : (char) (97 + (halfbyte - 10)));
                halfbyte = b & 15;
            } while (twoHalfs++ <= 0);
        }

        return hex.toString();
    }

    /**
     * Returns the SHA-1 of id, first name and surname joined without separators, as 40 hex
     * characters. Any failure, including a null user, is logged and yields the empty string.
     */
    public static String hashUser(User user) {
        try {
            // The leading "" forces string concatenation from the first operand.
            String input = "" + user.getId() + user.getFirstName() + user.getSurname();
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            byte[] bytes = input.getBytes("utf8");
            sha1.update(bytes, 0, bytes.length);
            return toHex(sha1.digest());
        } catch (Exception e) {
            Crashlytics.logException(e);
            return "";
        }
    }

    /**
     * Builds a request by reflection and stamps it with the user hash, user id, language and
     * stored installation id. It returns null if instantiation fails, which is only logged.
     */
    @CallSuper
    public final <T extends AbstractRequest> T createRequest(final Class<T> clazz) {
        T request = null;

        try {
            request = clazz.newInstance();
            User user = this.session.getUser();
            request.setHash(hashUser(user));
            request.setUser(user.getId());
            request.setLanguage(this.session.getLanguage());
            // The installation id comes from the private "data_prefs" preferences and is null if
            // it was never stored.
            request.setActiveAppInstallationId(this.session.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("app_installation_id", null));
        } catch (InstantiationException e) {
            Crashlytics.logException(e);
        } catch (IllegalAccessException e) {
            Crashlytics.logException(e);
        }

        return request;
    }

    /**
     * One Gson instance is shared by all services and threads, created once when the class loads.
     */
    private static Gson gson;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setPrettyPrinting();
        gsonBuilder.registerTypeAdapter(EntityType.class, new EntityTypeAdapter());
        gsonBuilder.registerTypeAdapter(Language.class, new LanguageSerializer());
        gsonBuilder.registerTypeAdapter(Gender.class, new GenderSerializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateSerializer());
        gsonBuilder.registerTypeAdapter(Date.class, new DateDeserializer());
        gsonBuilder.registerTypeAdapter(Day.class, new DayAdapter());
        // ParticipationType and Campaign.TYPE are both read and written with CampaignTypeAdapter.
        gsonBuilder.registerTypeAdapter(ParticipationType.class, new CampaignTypeAdapter());
        gsonBuilder.registerTypeAdapter(Campaign.TYPE.class, new CampaignTypeAdapter());
        gson = gsonBuilder.create();
    }
}
