package app.core;

import android.content.Context;
import android.os.AsyncTask;

import be.ralnotra.mcdo.ws.model.response.VerifyUserResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * Sends the verification code of a deep link to the server. Status 200 marks the user verified and
 * calls onSuccess; any other status, or no answer (0), goes to onError.
 */
public final class VerifyCodeTask extends AsyncTask<Void, Void, VerifyUserResponse> {
    private final MainApplication application;
    private final String verificationCode;
    private final Callback callback;

    public VerifyCodeTask(Context context, String verificationCode, Callback callback) {
        // The context must be the MainApplication.
        this.application = (MainApplication) context;
        this.verificationCode = verificationCode;
        this.callback = callback;
    }

    @Override
    protected VerifyUserResponse doInBackground(Void... params) {
        try {
            // makes the checked exception below catchable
            if (false) {
                throw (IOException) null;
            }
            return new VerifyUserClient(application).verifyUser(verificationCode);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(VerifyUserResponse response) {
        super.onPostExecute(response);
        if (response != null && response.getStatus() == 200) {
            application.setVerified(true);
            callback.onSuccess();
        } else {
            callback.onError(response != null ? response.getStatus() : 0);
        }
    }

    public interface Callback {
        void onSuccess();

        void onError(int statusCode);
    }
}
