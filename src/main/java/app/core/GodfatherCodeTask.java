/*
 * Fetches a godfather code off the main thread through the application's client, then reports the
 * response through a callback on the main thread. A failed host lookup becomes a locally built
 * status 600. Other I/O or JSON failures leave a null response, which is reported as status 0.
 * Statuses 202 and 203 also store the used timestamp through AppPrefs before the callback, and 203
 * additionally schedules a follow-up.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import be.ralnotra.mcdo.ws.model.response.GenerateGodfatherCodeResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.UnknownHostException;

public final class GodfatherCodeTask extends AsyncTask<Void, Void, GenerateGodfatherCodeResponse> {
    // Private Properties
    private MainApplication application;
    private GodfatherCodeCallback callback;
    private long timestamp;

    public GodfatherCodeTask(Context context, long timestamp, GodfatherCodeCallback callback) {
        // The context must be a MainApplication; any other context throws ClassCastException here.
        this.application = (MainApplication)context;
        this.timestamp = timestamp;
        this.callback = callback;
    }

    // Private Functions
    private GenerateGodfatherCodeResponse fetchCode() {
        // Stays null when an IOException or JsonSyntaxException is caught; onPostExecute reports
        // that as status 0.
        GenerateGodfatherCodeResponse response = null;

        try {
            // makes the checked exceptions below catchable
            if (false) {
                throw (UnknownHostException) null;
            }

            // assign response
            response = application.godfatherCodeClient.fetchGodfatherCode(this.timestamp);
        }
        catch (UnknownHostException exp) {
            // case: Unknown Host Exception
            response = new GenerateGodfatherCodeResponse();
            // 600 is set here, not by the server; case 600 below forwards it as a no-connection
            // status, distinct from the 0 used for other failures.
            response.setStatus(600);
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
    protected final GenerateGodfatherCodeResponse doInBackground(Void... params) {
        // Runs on the worker thread; the result is handed to onPostExecute on the main thread.
        return fetchCode();
    }

    @Override
    protected final void onPostExecute(GenerateGodfatherCodeResponse response) {
        super.onPostExecute(response);

        // case: response
        if (response != null) {
            // handle status
            switch (response.getStatus()) {
                // Only this status yields a code; every other handled status goes to onStatus
                // instead.
                case 200:
                    // success -> callback code
                    this.callback.onCode(response.getCode());

                    break;

                // 202 and 203 differ only in the number passed to activateGodfather and in 203
                // also scheduling a follow-up.
                case 202:
                    // update timestamp -> callback status
                    AppPrefs.activateGodfather(application, response.getUsedTimestamp(), 30);
                    this.callback.onStatus(response.getStatus());

                    break;

                case 203:
                    // update timestamp -> callback status & set follow up
                    AppPrefs.activateGodfather(application, response.getUsedTimestamp(), 3);
                    FidelityCardManager.scheduleFollowUp(application);
                    this.callback.onStatus(response.getStatus());

                    break;

                case 201:
                    // callback status
                    this.callback.onStatus(response.getStatus());

                    break;

                case 600:
                    // case: no connection error
                    this.callback.onStatus(response.getStatus());

                    break;

                case 410:
                    // callback status
                    this.callback.onStatus(response.getStatus());

                    break;

                // An unlisted status triggers a callback only when the response flags a
                // conflicting time, which is reported as 409; otherwise no callback is made at
                // all.
                default:
                    // case: conflicting time
                    if (response.isConflictingTime()) {
                        this.callback.onStatus(409);
                    }

                    break;
            }
        }

        // case: no response
        else {
            // callback -> error
            this.callback.onStatus(0);
        }
    }

    // Interfaces
    public interface GodfatherCodeCallback {
        // Public Functions
        void onCode(String code);

        /**
         * Receives 201, 202, 203, 410, 600, 409 for a conflicting time, or 0 when no response was
         * obtained.
         */
        void onStatus(int status);
    }
}
