/*
 * Runs off the main thread after a beacon broadcast: it finds the beacon row matching the intent's
 * uuid, major and minor, loads the linked restaurant, and posts a notification only if that
 * restaurant is open. If a promotion is found and the row has a promo message, the notification
 * opens the promotion screen; otherwise it opens the main activity with the plain message. It then
 * schedules a main-thread cancel of that notification and stamps the beacon row with the time it
 * was shown.
 */
package app.core;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.Restaurant;

final class BeaconNotificationTask extends AsyncTask {
    private BeaconReceiver receiver;
    private Intent intent;
    private Context context;

    BeaconNotificationTask(BeaconReceiver receiver, Intent intent, Context context) {
        this.receiver = receiver;
        this.intent = intent;
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        String uuid = intent.getStringExtra("extra_uuid");
        // A missing major or minor becomes 0, so such an intent looks for the row with major "0"
        // and minor "0".
        String major = String.valueOf(intent.getIntExtra("extra_major", 0));
        String minor = String.valueOf(intent.getIntExtra("extra_minor", 0));
        String where = "uuid = ? AND major = ? AND minor = ?";
        // The same clause and arguments are reused by the update below, so the timestamp lands on
        // the row that triggered the notification.
        String[] whereArgs = {uuid, major, minor};
        Cursor cursor = context.getContentResolver().query(
                BeaconContract.CONTENT_URI,
                BeaconReceiver.PROJECTION,
                where,
                whereArgs,
                null
        );
        // Only the first matching row is used; a null cursor or no match ends without a
        // notification.
        if (cursor != null && cursor.moveToFirst()) {
            int restaurantId = cursor.getInt(cursor.getColumnIndex("restaurant_id"));
            int promoCode = cursor.getInt(cursor.getColumnIndex("promotion_code"));
            String promoMessage = cursor.getString(cursor.getColumnIndex("promo_message"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            // All columns are read into locals first, because the cursor is closed before the
            // slower restaurant and promotion lookups.
            cursor.close();
            // look up the restaurant for restaurantId
            RestaurantSource restaurantStore = ((MainApplication) context.getApplicationContext()).restaurantSource;
            Restaurant restaurant = null;
            // The restaurant is matched by its restaurantCode column against the beacon row's
            // restaurant_id.
            Cursor restaurantCursor = restaurantStore.appComponent.getContentResolver().query(
                    ClosableResource.RestaurantsContract.CONTENT_URI,
                    RestaurantSource.restaurantColumns,
                    "restaurantCode = ?",
                    new String[]{String.valueOf(restaurantId)},
                    null
            );
            if (restaurantCursor != null && restaurantCursor.moveToFirst()) {
                restaurant = restaurantStore.toRestaurant(restaurantCursor);
            }
            restaurantCursor.close();

            // A closed or unknown restaurant returns before the timestamp update, so the row is
            // not marked as shown.
            if (restaurant == null || !restaurant.isOpen()) {
                return null;
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mcdo_notification_channel");
            builder.setAutoCancel(true);
            builder.setSmallIcon(R.mipmap.ic_notification);
            builder.setContentTitle("Burger Corner");

            Intent activityIntent;
            // check if there is a promo
            Promotion promotion = BeaconReceiver.findPromotion(context, promoCode, restaurant.getId());
            // Either a missing promotion or an empty promo message falls back to the plain
            // message; a found promotion with an empty promo_message still opens the main
            // activity.
            if (promotion == null || TextUtils.isEmpty(promoMessage)) {
                activityIntent = new Intent(context, McdoMainActivity.class);
                activityIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The extra and the analytics label share the form name(major-minor), e.g.
                // "Name(3-7)" for major 3 and minor 7.
                activityIntent.putExtra("beacon_notification", restaurant.getName() + "("
                        + String.valueOf(intent.getIntExtra("extra_major", 0))
                        + "-" + String.valueOf(intent.getIntExtra("extra_minor", 0)) + ")");
                builder.setContentText(message);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
                Analytics.sendEvent(context, "beacon", "receiveBeaconNotification", restaurant.getName() + "("
                        + String.valueOf(intent.getIntExtra("extra_major", 0))
                        + "-" + String.valueOf(intent.getIntExtra("extra_minor", 0)) + ")");
            } else {
                activityIntent = new Intent(context, PromotionActivity.class);
                activityIntent.putExtra("beacon_promotion", promotion);
                activityIntent.putExtra("promotion_id", promotion.getId());
                activityIntent.putExtra("restaurant_id", restaurant.getId());
                builder.setContentText(promoMessage);
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(promoMessage));
                Analytics.sendEvent(context, "beacon", "receiveBeaconPromoNotification", restaurant.getName() + "("
                        + String.valueOf(intent.getIntExtra("extra_major", 0))
                        + "-" + String.valueOf(intent.getIntExtra("extra_minor", 0)) + ")");
            }
            // FLAG_UPDATE_CURRENT replaces the extras of an existing pending intent with request
            // code 2, so the newest beacon decides where a tap leads.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);
            // Id 1 is fixed, so each beacon notification replaces the previous one.
            notificationManager.notify(1, builder.build());
            // A main-looper handler lets the delayed cancel run after this task has finished.
            Handler handler = new Handler(Looper.getMainLooper());
            // cancel the notification after two hours
            handler.postDelayed(new CancelNotificationRunnable(this, notificationManager), 7200000L);
            // save the notification shown state
            ContentValues values = new ContentValues();
            values.put("last_notification_shown", System.currentTimeMillis());
            context.getContentResolver().update(BeaconContract.CONTENT_URI, values, where, whereArgs);
        } else if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
