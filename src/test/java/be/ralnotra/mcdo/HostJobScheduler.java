/*
 * Records each job and work item the app enqueues in one static list guarded by its own lock.
 * runEnqueuedWork then takes a snapshot of that list and passes each item's intent to the named
 * service's onHandleWork, one item at a time, each on its own thread. reset empties the list
 * between tests.
 */
package be.ralnotra.mcdo;

import android.app.JobSchedulerImpl;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowJobScheduler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's job scheduler: keeps the work that the app enqueues for its JobIntentServices, and runs it when the
 * host lets time pass (Screens.idleUntil), each item on a worker thread as the system would.
 */
@Implements(value = JobSchedulerImpl.class, isInAndroidSdk = false)
public class HostJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
    /**
     * Each entry is {JobInfo, JobWorkItem}, and the casts in runEnqueuedWork rely on that order.
     */
    private static final List<Object[]> work = new ArrayList<>();

    @Implementation
    @Override
    public int enqueue(JobInfo job, JobWorkItem item) {
        synchronized (work) {
            work.add(new Object[] {job, item});
        }
        return super.enqueue(job, item);
    }

    @Resetter
    public static void reset() {
        synchronized (work) {
            work.clear();
        }
    }

    /** Runs the work enqueued so far; returns whether there was any. */
    public static boolean runEnqueuedWork() throws Exception {
        List<Object[]> items;
        synchronized (work) {
            // Copying and then clearing under the lock means work enqueued while these items run
            // waits for the next call.
            items = new ArrayList<>(work);
            work.clear();
        }
        Method onHandleWork = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
        // onHandleWork is protected in JobIntentService, so it must be opened before invoke can
        // reach each service's override.
        onHandleWork.setAccessible(true);
        for (Object[] item : items) {
            Class<?> cls = Class.forName(((JobInfo) item[0]).getService().getClassName());
            @SuppressWarnings("unchecked")
            Service service = Robolectric.buildService((Class<? extends Service>) cls).create().get();
            Intent intent = ((JobWorkItem) item[1]).getIntent();
            Exception[] failure = new Exception[1];
            Thread worker = new Thread(() -> {
                try {
                    onHandleWork.invoke(service, intent);
                } catch (Exception e) {
                    failure[0] = e;
                }
            });
            worker.start();
            worker.join();
            // join makes the worker's write visible here. The rethrown exception wraps the
            // service's own, and later items in the snapshot are dropped.
            if (failure[0] != null) throw failure[0];
        }
        return !items.isEmpty();
    }
}
