/*
 * Turns each incoming push message into a system notification that opens McdoMainActivity. The
 * notification body and a push type taken from the data payload are sent to analytics and stored
 * as extras on the launch intent, under keys the activity can read to tell a notification launch
 * from a normal one. BundleWrapper is a separate holder for a nullable Bundle and is not used
 * here.
 */
package be.ralnotra.mcdo.firebase

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Bundle
import android.support.v4.app.NotificationCompat
import app.core.Analytics
import be.ralnotra.mcdo.R
import be.ralnotra.mcdo.activity.McdoMainActivity
import be.ralnotra.mcdo.model.PushType
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class McdoFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        if (remoteMessage != null) {
            val notification = remoteMessage.notification
            // Null when the message carries only a data payload; the text, analytics label and
            // extra are then null too.
            val body: String? = notification?.body

            // Stays REGULAR unless "mcdoPushType" is present; its value goes through toInt, so a
            // non-numeric string throws NumberFormatException.
            var pushType = PushType.REGULAR
            if (remoteMessage.data != null
                && remoteMessage.data["mcdoPushType"] != null) {
                pushType = PushType.lookup(
                    remoteMessage.data["mcdoPushType"]!!.toInt())
            }

            Analytics.sendEvent(this, "Notification", "receiveNotification", body)

            val intent = Intent(this, McdoMainActivity::class.java)
            intent.action = "GCMAction"
            intent.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtra("isNotification", true)
            intent.putExtra("notificationMessage", body)
            intent.putExtra("notificationPushType", pushType.code)

            // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
            // PendingIntent, whose extras are overwritten by the latest message.
            val pendingIntent = PendingIntent.getActivity(applicationContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)

            val notificationBuilder: NotificationCompat.Builder =
                    NotificationCompat.Builder(this, "mcdo_notification_channel")
                            .setSmallIcon(R.drawable.logo_mcdo)
                            .setContentTitle("Example Restaurant")
                            .setContentText(body)
                            .setStyle(NotificationCompat.BigTextStyle()
                                    .bigText(body))
                            .setAutoCancel(true)
                            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                            .setContentIntent(pendingIntent)

            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val mNotification: Notification = notificationBuilder.build()
            // FLAG_AUTO_CANCEL dismisses the notification once the user taps it.
            mNotification.flags = mNotification.flags or Notification.FLAG_AUTO_CANCEL
            // The fixed id 0 makes each new push replace the one already shown instead of
            // stacking.
            notificationManager.notify(0, mNotification)
        }
    }

    override fun onDeletedMessages() {
        super.onDeletedMessages()
    }

    class BundleWrapper {

        @JvmField
        var bundle: Bundle? = null

        private constructor() {}

        constructor(bundle: Bundle?) {
            this.bundle = bundle
        }
    }
}
