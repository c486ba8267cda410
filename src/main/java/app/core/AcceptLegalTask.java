/*
 * Runs the accept-legal request off the main thread through the application's acceptLegalRequester
 * and reports the outcome to a Listener on the main thread. doInBackground turns an IOException or
 * JsonSyntaxException into a null response, and onPostExecute calls onSuccess only for a non-null
 * response with status 200, otherwise onFailure.
 */
package app.core;

import android.os.AsyncTask;

import be.ralnotra.mcdo.ws.model.response.AcceptLegalResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

public final class AcceptLegalTask extends AsyncTask<Void, Void, AcceptLegalResponse> {
    private final MainApplication context;
    private final Listener listener;

    public AcceptLegalTask(MainApplication context, Listener listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    @Override
    public final AcceptLegalResponse doInBackground(Void[] params) {
        // Stays null when the request throws, and onPostExecute counts null as a failure.
        AcceptLegalResponse response = null;
        try {
            // lets the compiler accept the IOException handler below
            if (false) {
                throw (IOException) null;
            }
            response = this.context.acceptLegalRequester.acceptLegal();
        }
        catch(IOException e) {
            e.printStackTrace();
        }
        catch(JsonSyntaxException e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public final void onPostExecute(AcceptLegalResponse result) {
        super.onPostExecute(result);
        // For example, a status of 500 or a null result skips this branch and reaches onFailure.
        if (result != null && result.getStatus() == 200) {
            this.listener.onSuccess();
            return;
        }

        Listener failureListener = this.listener;
        if (result != null) {
            result.getStatus();
        }
        failureListener.onFailure();
    }

    public interface Listener {
        void onSuccess();

        void onFailure();
    }
}
