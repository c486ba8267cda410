/*
 * Sends a user update to the app's API off the main thread and reports the outcome to a Handler as
 * a Message. The context passed in must be the MainApplication, whose api does the call and whose
 * saveUser stores the returned user; the Bundle keys success, status and facebook are written in
 * onPostExecute and read back in UpdateUserHandler.handleMessage.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import be.ralnotra.mcdo.model.UpdateUser;
import be.ralnotra.mcdo.ws.model.response.UpdateUserResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public final class UpdateUserTask extends AsyncTask<UpdateUser, Void, UpdateUserResponse> {

    private MainApplication app;
    private final boolean facebook;
    private Handler handler;

    public UpdateUserTask(Context context, UpdateUserHandler handler, boolean facebook) {
        this.app = ((MainApplication) context);
        this.handler = handler;
        this.facebook = facebook;
    }
    
    @Override
    protected final UpdateUserResponse doInBackground(UpdateUser... params) {
        // Only the first argument is sent; an I/O or JSON parse error leaves the response null,
        // which the handler sees as failure.
        UpdateUserResponse response = null;
        try {
            response = this.app.api.updateUser(params[0]);
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            return response;
        } catch (JsonSyntaxException e2) {
            e2.printStackTrace();
            return response;
        }
    }

    @Override
    protected final void onPostExecute(UpdateUserResponse response) {
        Message message = new Message();
        Bundle data = new Bundle();
        if (response != null) {
            // success means only that a response arrived; the server's own result is in status,
            // passed on unchanged.
            data.putBoolean("success", true);
            data.putInt("status", response.getStatus());
            data.putBoolean("facebook", this.facebook);
            if (response.getUser() != null) {
                this.app.saveUser(response.getUser());
            }
        } else {
            data.putBoolean("success", false);
        }
        message.setData(data);
        this.handler.sendMessage(message);
    }

    public static abstract class UpdateUserHandler extends Handler {
        public abstract void onFailure();

        public abstract void onSuccess(int status, boolean facebook);

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            Bundle data = message.getData();
            if (data.getBoolean("success")) {
                onSuccess(data.getInt("status"), data.getBoolean("facebook", false));
            } else {
                onFailure();
            }
        }
    }
}
