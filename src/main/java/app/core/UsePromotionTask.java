/*
 * Redeems a promotion at a restaurant on a background thread through the cache manager's usage
 * requester, only if the application is registered. The outcome goes to UsePromotionCallback as a
 * success flag, a QR code, a status and a next-availability value. onPostExecute schedules renewal
 * reminders for any non-null result and maps a time conflict to 409. For every status other than
 * 600 it updates the cached next-availability. A null result is logged and reported as status 400.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;
import be.ralnotra.mcdo.ws.model.response.UsePromotionResponse;

import com.crashlytics.android.Crashlytics;
import com.google.gson.JsonSyntaxException;

import java.net.UnknownHostException;

public final class UsePromotionTask extends AsyncTask<Object, Integer, UsePromotionResponse> {
    private MainApplication context;
    private UsePromotionCallback callback;
    private Promotion promotion;
    private String dateTime;
    private int timestamp;
    private Restaurant restaurant;
    private int giftId;

    public UsePromotionTask(Context context, String dateTime, int timestamp, Restaurant restaurant, Promotion promotion, int giftId, UsePromotionCallback callback) {
        this.context = (MainApplication) context;
        this.callback = callback;
        this.dateTime = dateTime;
        this.timestamp = timestamp;
        this.restaurant = restaurant;
        this.promotion = promotion;
        this.giftId = giftId;
    }

    @Override
    protected final UsePromotionResponse doInBackground(Object... parameters) {
        return usePromotion();
    }

    @Override
    protected final void onPostExecute(UsePromotionResponse result) {
        if (result != null) {
            // Reminders are scheduled before the conflict check, so conflicting and failed
            // responses schedule them too.
            FidelityCardManager.scheduleRenewalReminders(this.context);
            if (result.isConflictingTime()) {
                this.callback.onPromotionResult(false, null, 409, 0);
                return;
            }
            switch (result.getStatus()) {
                case 200:
                    // The cache is updated before the callback, so a callback that reads the cache
                    // sees the new next-available value.
                    this.context.cacheManager.updateUsageNextAvailable(this.promotion.getId(), result.getUsageNextAvailable());
                    this.callback.onPromotionResult(true, result.getQrCode(), 200, result.getUsageNextAvailable());
                    return;
                // 600 comes only from the local response built for an unresolved host. It carries
                // no server data, so the cache is left alone.
                case 600:
                    this.callback.onPromotionResult(false, null, 600, 0);
                    return;
                // Other statuses still write the returned next-available value to the cache and
                // pass it on with success set to false.
                default:
                    this.context.cacheManager.updateUsageNextAvailable(this.promotion.getId(), result.getUsageNextAvailable());
                    this.callback.onPromotionResult(false, null, result.getStatus(), result.getUsageNextAvailable());
                    return;
            }
        }
        // Null covers the unregistered case, ApiException, JSON errors and any other exception.
        // All of them reach the callback as status 400 with no QR code.
        Crashlytics.logException(new RuntimeException("PromotionTask result is null"));
        this.callback.onPromotionResult(false, null, 400, 0);
    }

    private UsePromotionResponse usePromotion() {
        try {
            if (this.context.isRegistered()) {
                return this.context.cacheManager.usageRequester.usePromotion(this.promotion, this.restaurant, this.timestamp, this.dateTime, this.giftId);
            }
            // When the application is not registered, this is logged at priority 3 and null is
            // returned, so the request is never sent.
            Crashlytics.log(3, "PromotionTask", "isRegistered() == false");
            return null;
        } catch (ApiException e) {
            Crashlytics.logException(e);
            return null;
        } catch (JsonSyntaxException e) {
            Crashlytics.logException(e);
            return null;
        } catch (UnknownHostException e) {
            Crashlytics.logException(e);
            UsePromotionResponse result = new UsePromotionResponse();
            result.setStatus(600);
            return result;
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }
    }

    public interface UsePromotionCallback {
        void onPromotionResult(boolean success, String qrCode, int status, long usageNextAvailable);
    }
}
