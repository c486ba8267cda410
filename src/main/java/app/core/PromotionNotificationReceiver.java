/*
 * Receives a broadcast and shows a promotion notification that opens McdoMainActivity when tapped.
 * The extra "arg_type" selects the text and notification id, and "arg_first_name" personalises it.
 * For type 3, the text comes from the stored fidelity card and the next promotion template.
 */
package app.core;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.FidelityCardPromotionTemplate;

public class PromotionNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int id = 0;
        // The intent must carry extras, otherwise reading them throws a NullPointerException.
        String firstName = intent.getExtras().getString("arg_first_name");
        String message = "";
        // Types other than 3 and 4 leave the message empty, so nothing is shown.
        switch (intent.getExtras().getInt("arg_type")) {
            case 4:
                id = 73;
                message = String.format(context.getString(R.string.notification_promotion_unlocked), new Object[]{firstName});
                break;
            case 3:
                id = 72;
                FidelityCard card = ((MainApplication) context.getApplicationContext()).cardManager.getCard();
                // With no stored card, the message stays empty and no notification is posted.
                if (card != null) {
                    context.getApplicationContext();
                    FidelityCardPromotionTemplate template = FidelityCardTemplateStore.nextPromotionTemplate(card);
                    if (template != null) {
                        // Tokens still needed, for example a required score of 10 and a current
                        // score of 7 gives 3.
                        int tokens = template.getRequiredScore() - card.getScore();
                        String promotionTitle = template.getPromotion().getTitle();
                        message = String.format(context.getString(R.string.notification_promotion), new Object[]{firstName, Integer.valueOf(tokens), promotionTitle});
                        break;
                    } else {
                        message = String.format(context.getString(R.string.notification_no_tokens), new Object[]{firstName});
                        break;
                    }
                }
                break;
        }
        // An empty message means there is nothing to say, so no notification is built.
        if (!message.equals("")) {
            NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService("notification");
            // The type's id serves as both the request code and the notification id. A new
            // notification of the same type replaces the earlier one.
            PendingIntent contentIntent = PendingIntent.getActivity(context, id, new Intent(context, McdoMainActivity.class), 0);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "mcdo_notification_channel");
            mBuilder.setSmallIcon(R.drawable.ic_stat_mcdo);
            mBuilder.setContentTitle("Snack Corner");
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
            mBuilder.setAutoCancel(true);
            mBuilder.setContentText(message);
            mBuilder.setContentIntent(contentIntent);
            mNotifyMgr.notify(id, mBuilder.build());
        }
    }
}
