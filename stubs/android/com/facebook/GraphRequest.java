// Stand-in for the Facebook SDK (not the real SDK): a "me" request answered, on the main thread, with the fields of the account handed to LoginManager.setAccount, when that account is the one signed in.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** "fields" (comma-separated) limits the answer to those fields; without it every field is given. */
    public void setParameters(Bundle parameters) {
        this.parameters = parameters != null ? parameters : new Bundle();
    }

    /**
     * No network request is made in this stub: the answer is built from LoginManager.getAccount
     * and posted to the main looper, whereas the real SDK fetches it from the Graph API.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                String error = null;
                try {
                    answer = answer();
                    if (answer == null) {
                        error = "no signed-in account for this access token";
                    }
                } catch (JSONException e) {
                    error = e.toString();
                }
                if (callback != null) {
                    callback.onCompleted(answer, new GraphResponse(answer, error));
                }
            }
        });
    }

    private JSONObject answer() throws JSONException {
        JSONObject account = LoginManager.getAccount();
        if (accessToken == null || account == null
                || !account.optString("id").equals(accessToken.getUserId())) {
            return null;
        }
        String fields = parameters.getString("fields");
        if (fields == null || fields.trim().isEmpty()) {
            return account;
        }
        JSONObject picked = new JSONObject();
        for (String field : fields.split(",")) {
            String name = field.trim();
            if (!name.isEmpty() && account.has(name)) {
                picked.put(name, account.get(name));
            }
        }
        return picked;
    }
}
