package app.core;

import android.os.AsyncTask;

import com.google.firebase.iid.FirebaseInstanceId;

public final class FirebaseTokenTask extends AsyncTask<Void, Void, Void> {

    private final MainApplication activity;

    public FirebaseTokenTask(MainApplication context) {
        this.activity = context;
    }

    @Override
    public final Void doInBackground(Void[] params) {
        String token;
        if ((token = FirebaseInstanceId.getInstance().getToken()) != null) {
            try {
                this.activity.storageManager.saveToken(token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
