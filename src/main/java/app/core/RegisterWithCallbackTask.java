/*
 * Registers the user on a background thread, but only when the application is not yet registered.
 * It saves the returned user and scan credits. After that it always syncs promotions, tracks
 * action 8 and sends an analytics event when a godfather code is present. onPostExecute reports
 * through RegisterCallback: onSuccess for status 200, onError(409) for a time conflict, onError
 * with the status for any other status, and onError(0) when the background step produced null.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.CampaignScanCredits;
import be.ralnotra.mcdo.model.Register;
import be.ralnotra.mcdo.model.RegisterOrigin;
import be.ralnotra.mcdo.model.User;
import be.ralnotra.mcdo.ws.model.response.RegisterResponse;

import com.google.gson.JsonSyntaxException;

import java.util.List;

public final class RegisterWithCallbackTask extends AsyncTask<Register, Integer, RegisterResponse> {
    private MainApplication context;
    private RegisterCallback callback;
    private RegisterOrigin origin;
    private long timestamp;

    public RegisterWithCallbackTask(Context context, RegisterCallback callback, RegisterOrigin registerOrigin, long timestamp) {
        this.context = (MainApplication) context;
        this.callback = callback;
        this.origin = registerOrigin;
        this.timestamp = timestamp;
    }

    @Override
    protected final RegisterResponse doInBackground(Register... params) {
        // The response stays null unless the registration branch runs.
        RegisterResponse response = null;
        try {
            MainApplication appComponent;
            if (!this.context.isRegistered()) {
                appComponent = this.context;
                response = appComponent.webService.register(params[0], this.origin, this.timestamp);
                User user = response.getUser();
                if (user != null) {
                    // The birth date from the request is copied into the user in milliseconds
                    // before saving. A null birth date throws, the catch returns null, and the
                    // callback gets onError(0).
                    user.setBirthDateLong(params[0].getBirthdate().getTime());
                    appComponent.saveUser(user);
                }
                List<CampaignScanCredits> list = response.getCampaignScanCreditsList();
                appComponent.bridge.setCampaignScanCredits(list);
            }
            // This runs whether or not registration happened in this call.
            EntityStore entityStore = this.context.cacheManager;
            entityStore.syncPromotions(EntityType.PROMOTION, entityStore.getAllPromotions());
            ActionTracker.track(this.context, 8);
            if (params[0].getGodfatherCode() != null) {
                Analytics.sendEvent(this.context, "register", "didRegsiterWithGodfatherCode", params[0].getGodfatherCode());
            }
            return response;
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected final void onPostExecute(RegisterResponse response) {
        if (response != null) {
            if (response.getStatus() != 200) {
                // The conflict flag is read only for non-200 statuses, so a 200 response goes to
                // onSuccess even if it is flagged.
                if (response.isConflictingTime()) {
                    this.callback.onError(409);
                    return;
                } else {
                    this.callback.onError(response.getStatus());
                    return;
                }
            } else if (response.getUsedTimestamp() != 0) {
                AppPrefs.activateGodfather(this.context, response.getUsedTimestamp(), 3);
                FidelityCardManager.scheduleFollowUp(this.context);
            }
            this.callback.onSuccess();
            return;
        }
        this.callback.onError(0);
    }

    /**
     * onError receives 409, the server status, or 0 for no response.
     */
    public interface RegisterCallback {
        void onSuccess();

        void onError(int status);
    }
}
