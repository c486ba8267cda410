/*
 * Receives beacon broadcasts and hands each to a BeaconNotificationTask so the database and
 * network work runs off the main thread. It also supplies the projection that task queries with
 * and the promotion lookup the task uses to decide what the notification opens.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import be.ralnotra.mcdo.model.Promotion;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;

/**
 * {@link BroadcastReceiver} that receives beacon intents and shows a notification for the matching restaurant.
 */
public class BeaconReceiver extends BroadcastReceiver {
    /**
     * The task reads message, promo_message, promotion_code and restaurant_id from these by column
     * name.
     */
    static final String[] PROJECTION = {
            "uuid",
            "major",
            "minor",
            "message",
            "promo_message",
            "promotion_code",
            "restaurant_id",
    };

    @Override
    public void onReceive(Context context, Intent intent) {
        new BeaconNotificationTask(this, intent, context).execute();
    }

    /**
     * Returns null when the app is not registered, when the fetch fails with an I/O error or
     * malformed JSON, or when the promotion does not list the restaurant; only a promotion valid
     * for that restaurant is returned.
     */
    static Promotion findPromotion(Context context, int promotionCode, int restaurantId) {
        if (!((MainApplication) context.getApplicationContext()).isRegistered()) {
            return null;
        }
        Promotion promotion;
        EntityStore entityStore = ((MainApplication) context.getApplicationContext()).cacheManager;
        try {
            promotion = new PromotionRequest(entityStore.appComponents).fetchPromotion(promotionCode);
        } catch (IOException ignored) {
            return null;
        } catch (JsonSyntaxException ignored2) {
            return null;
        }
        if (promotion != null && promotion.getRestaurants().contains(restaurantId)) {
            return promotion;
        }
        return null;
    }
}
