/*
 * Runs UserValidator.isValidUser on a background thread and reports the outcome on the UI thread
 * through UserLoadCallback: true gives onUserLoaded, false or any caught failure gives
 * onNotLoggedIn.
 */
package app.core;

import android.os.AsyncTask;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/** Loads the signed-in user from the server and stores it (UserValidator.isValidUser). */
public final class UserLoadTask extends AsyncTask<Void, Void, Boolean> {
    private final MainApplication app;
    private final UserLoadCallback callback;

    public UserLoadTask(MainApplication app, UserLoadCallback callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // An IOException or malformed JSON is only printed and then counts as false, so a network
        // failure looks the same to the callback as a missing user.
        try {
            return app.userValidator.isValidUser();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean loaded) {
        if (loaded) {
            callback.onUserLoaded();
        } else {
            callback.onNotLoggedIn();
        }
    }

    public interface UserLoadCallback {
        void onUserLoaded();

        void onNotLoggedIn();
    }
}
