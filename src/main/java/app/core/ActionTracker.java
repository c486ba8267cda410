package app.core;

import android.content.Context;
import android.content.Intent;

/** Asks SyncJobService for a sync target (the sync_target numbers of SyncJobService) and tells how the syncs stand. */
public final class ActionTracker {

    private static int pending;
    private static boolean finished;

    public static synchronized void track(Context context, int syncTarget) {
        pending++;
        Intent work = new Intent();
        work.putExtra("sync_target", syncTarget);
        SyncJobService.enqueueSync(context, work);
    }

    /** Called by SyncJobService when a requested sync has ended. */
    static synchronized void onSyncEnded() {
        pending = Math.max(0, pending - 1);
        finished = true;
    }

    /** True while a requested sync has not ended. */
    public static synchronized boolean isActive() {
        return pending > 0;
    }

    /** True once a sync has ended and none is waiting: the data is as fresh as the server's. */
    public static synchronized boolean isUpToDate() {
        return finished && pending == 0;
    }
}
