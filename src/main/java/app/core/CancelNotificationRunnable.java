/*
 * Posted with a delay by BeaconNotificationTask to remove its notification; it cancels the same
 * fixed id 1 the task notifies with, so it removes whichever beacon notification holds that id
 * when it runs.
 */
package app.core;

import android.support.v4.app.NotificationManagerCompat;

final class CancelNotificationRunnable implements Runnable {
    private BeaconNotificationTask task;
    private NotificationManagerCompat notificationManager;

    CancelNotificationRunnable(BeaconNotificationTask task, NotificationManagerCompat notificationManager) {
        this.task = task;
        this.notificationManager = notificationManager;
    }

    @Override
    public void run() {
        notificationManager.cancel(1);
    }
}
