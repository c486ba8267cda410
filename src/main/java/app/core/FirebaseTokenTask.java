/*
 * Runs on a background thread, reads the current Firebase instance ID token and, when it is not
 * null, hands it to the application's firebaseTokenClient; a null token skips saving, and any
 * exception is only printed.
 */
package app.core;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseTokenTask extends AsyncTask<Void, Void, Void> {

    private final MainApplication application;

    public FirebaseTokenTask(MainApplication context) {
        this.application = context;
    }

    @Override
    public final Void doInBackground(Void[] params) {
        String token;
        if ((token = FirebaseInstanceId.getInstance().getToken()) != null) {
            try {
                this.application.firebaseTokenClient.saveToken(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
