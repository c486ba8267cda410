package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

/** Starts the full sync (sync target 0) of SyncJobService. */
public final class BadgeManager {

    public static void updateBadge(Context context) {
        Intent work = new Intent();
        work.putExtra("sync_target", 0);
        JobIntentService.enqueueWork(context, new ComponentName(context, "app.core.SyncJobService"), 2000, work);
    }
}
