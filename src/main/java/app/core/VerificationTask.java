/*
 * Checks verification status off the main thread through the application's service and reports it
 * on the main thread. A conflicting time takes precedence over any status. Status 200 marks the
 * application verified. Both 200 and any other status call onVerified and broadcast the result
 * under the action CheckVerificationTask. A null response, left by a caught I/O or JSON error,
 * produces no callback and no broadcast.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import be.ralnotra.mcdo.ws.model.response.CheckVerificationResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public final class VerificationTask extends AsyncTask<Void, Void, CheckVerificationResponse> {
    // Private Properties
    private MainApplication application;
    private VerificationCallback listener;

    public VerificationTask(Context context, VerificationCallback callback) {
        // The context must be a MainApplication, else ClassCastException.
        this.application = (MainApplication)context;
        this.listener = callback;
    }

    // Private Functions
    private CheckVerificationResponse fetchVerification() {
        CheckVerificationResponse response = null;

        try {
            // makes the checked exception below catchable
            if (false) {
                throw (IOException) null;
            }

            // assign response
            response = application.checkVerificationService.checkVerification();
        }
        catch (IOException exp) {
            // case: default
            exp.printStackTrace();
        }
        catch (JsonSyntaxException exp2) {
            // case: default
            exp2.printStackTrace();
        }

        // return
        return response;
    }

    @Override
    protected final CheckVerificationResponse doInBackground(Void... params) {
        return fetchVerification();
    }

    @Override
    protected final void onPostExecute(CheckVerificationResponse response) {
        super.onPostExecute(response);

        // case: has response
        if (response != null) {
            // case: conflicting time
            if (response.isConflictingTime()) {
                // Checked before the status, so a conflicting response never changes the verified
                // flag or sends a broadcast.
                listener.onConflictingTime();
            }

            // case: success
            else if (response.getStatus() == 200) {
                // mark as verified
                application.setVerified(true);

                // callback
                listener.onVerified(true);

                // broadcast
                Intent intent = new Intent("CheckVerificationTask");
                // Receivers read the outcome from the arg_is_verified extra; the failure branch
                // sends the same action with false.
                intent.putExtra("arg_is_verified", true);
                application.sendBroadcast(intent);
            }

            else {
                // callback
                listener.onVerified(false);

                // broadcast
                Intent intent = new Intent("CheckVerificationTask");
                // A failure does not call setVerified(false), so an earlier true stays set.
                intent.putExtra("arg_is_verified", false);
                application.sendBroadcast(intent);
            }
        }
    }

    // Interfaces
    public interface VerificationCallback {
        // Public Functions
        void onConflictingTime();

        /**
         * Receives true only for status 200; it is called for every non-null response that has no
         * conflicting time.
         */
        void onVerified(boolean isVerified);
    }
}
