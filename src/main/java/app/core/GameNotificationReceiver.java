/*
 * Posts a reminder notification built from the type and first-name extras of the received
 * broadcast; tapping it opens the app's main activity.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import be.ralnotra.mcdo.activity.McdoMainActivity;

public class GameNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        int notificationType = intent.getExtras().getInt("arg_type");
        String firstName = intent.getExtras().getString("arg_first_name");
        int notificationId = 0;
        String notificationText = "";

        // Type 1 selects id 70 and one reminder string, and type 2 selects id 71 and another; any
        // other type keeps id 0 and empty text, yet a notification is still posted.
        switch (notificationType) {
            case 1:
                notificationId = 70;
                // The first name fills the format placeholder of the string resource.
                notificationText = String.format(context.getString(R.string.notification_points_expire_two_weeks), firstName);
                break;
            case 2:
                notificationId = 71;
                notificationText = String.format(context.getString(R.string.notification_points_expire_month), firstName);
                break;
        }

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The notification id doubles as the request code, so the two types keep distinct pending
        // intents.
        PendingIntent pendingMain = PendingIntent.getActivity(context, notificationId, new
                Intent(context, McdoMainActivity.class), 0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, "mcdo_notification_channel");
        mBuilder.setSmallIcon(R.mipmap.ic_notification);
        mBuilder.setContentTitle("Example Restaurant");
        mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationText));
        mBuilder.setAutoCancel(true);
        mBuilder.setContentText(notificationText);
        mBuilder.setContentIntent(pendingMain);
        // Each type reuses its own id, so a new reminder of one type replaces the previous
        // reminder of that type.
        mNotificationManager.notify(notificationId, mBuilder.build());

    }
}
