/*
 * Runs a Facebook registration call on a background thread, stores the campaign scan credits it
 * returns, and then reports one integer to a Handler on the main thread. The first string
 * parameter and the stored origin and timestamp go to the web service. onPostExecute chooses the
 * message: 409 for a time conflict, 420 when the background step returned null, and otherwise the
 * response status.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import be.ralnotra.mcdo.model.CampaignScanCredits;
import be.ralnotra.mcdo.model.RegisterOrigin;
import be.ralnotra.mcdo.ws.model.response.RegisterResponse;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public final class FacebookRegisterTask extends AsyncTask<String, Integer, RegisterResponse> {
    private MainApplication context;
    private RegisterOrigin origin;
    private long timestamp;
    private Handler handler;

    public FacebookRegisterTask(Context context, Handler callback, RegisterOrigin registerOrigin, long timestamp) {
        this.context = (MainApplication) context;
        this.handler = callback;
        this.origin = registerOrigin;
        this.timestamp = timestamp;
    }

    @Override
    protected final RegisterResponse doInBackground(String... params) {
        try {
            MainApplication appComponent = this.context;
            // params[0] must exist. An empty call throws, the catch below turns that into null,
            // and the handler then gets 420.
            RegisterResponse response = appComponent.webService.registerWithFacebook(params[0], this.origin, this.timestamp);
            List<CampaignScanCredits> list = response.getCampaignScanCreditsList();
            appComponent.bridge.setCampaignScanCredits(list);
            return response;
        } catch (JsonSyntaxException e) {
            Crashlytics.logException(e);
            return null;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return null;
        }
    }

    @Override
    protected final void onPostExecute(RegisterResponse result) {
        if (result != null) {
            // The conflict check returns first, so a conflicting response never activates the
            // godfather preference, even when it carries a used timestamp.
            if (result.isConflictingTime()) {
                this.handler.sendEmptyMessage(409);
                return;
            }
            // A used timestamp of 0 means none was applied, so it is skipped.
            if (result.getUsedTimestamp() != 0) {
                AppPrefs.activateGodfather(this.context, result.getUsedTimestamp(), 3);
                FidelityCardManager.scheduleFollowUp(this.context);
            }
            this.handler.sendEmptyMessage(result.getStatus());
            return;
        }
        this.handler.sendEmptyMessage(420);
    }
}
