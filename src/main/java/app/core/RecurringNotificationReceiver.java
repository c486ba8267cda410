/*
 * Handles a broadcast by posting one auto-cancelling notification. Its long text comes from a
 * string resource, and tapping it opens McdoMainActivity.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.activity.McdoMainActivity;

/**
 * Shows a notification in the notification bar when a broadcast is received.
 *
 */
public class RecurringNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        final String notificationText = context.getString(R.string.notify_demo_recurring_text);
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, McdoMainActivity.class);
        // The request code and notification id are both fixed at 75, so each broadcast replaces
        // the previous notification instead of adding another. Flags of 0 reuse any existing
        // PendingIntent for this request.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 75, notificationIntent, 0);

        // Set the info for the views that show in the notification panel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "mcdo_notification_channel");
        builder.setSmallIcon(R.drawable.ic_notification_logo);
        builder.setContentTitle("Example Restaurants");
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        builder.setAutoCancel(true);
        builder.setContentText(notificationText);
        builder.setContentIntent(resultPendingIntent);

        manager.notify(75, builder.build());
    }
}
