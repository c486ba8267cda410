/*
 * Asks the verification-mail sender to send a mail on a background thread. It translates the
 * response into RegisterWithCallbackTask-style callbacks on the main thread: onSuccess, or onError
 * with a status.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import be.ralnotra.mcdo.ws.model.response.SendVerificationMailResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public final class SendVerificationMailTask extends AsyncTask<Void, Void, SendVerificationMailResponse> {
    private MainApplication context;
    private VerificationMailCallback callback;

    public SendVerificationMailTask(Context context, VerificationMailCallback callback) {
        this.context = (MainApplication) context;
        this.callback = callback;
    }

    @Override
    protected final SendVerificationMailResponse doInBackground(Void... params) {
        return sendVerificationMail();
    }

    @Override
    protected final void onPostExecute(SendVerificationMailResponse result) {
        super.onPostExecute(result);
        // When the request failed and the result is null, onError gets status 0.
        if (result != null) {
            // The conflict flag is checked before the status, so even a 200 response that is
            // flagged reports 409.
            if (result.isConflictingTime()) {
                this.callback.onError(409);
            } else if (result.getStatus() == 200) {
                this.callback.onSuccess();
            } else {
                this.callback.onError(result.getStatus());
            }
        } else {
            this.callback.onError(0);
        }
    }

    /**
     * IO and JSON failures print a stack trace and leave the response null.
     */
    private SendVerificationMailResponse sendVerificationMail() {
        SendVerificationMailResponse response = null;
        try {
            response = this.context.verificationMailSender.sendVerificationMail();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * onSuccess fires only for status 200 without a conflict. onError receives 409, the server
     * status, or 0.
     */
    public interface VerificationMailCallback {
        void onError(int status);

        void onSuccess();
    }
}
