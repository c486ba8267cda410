package app.core;

import android.app.Activity;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Points owner.activityRef at the latest created, started or resumed activity. The weak reference
 * lets that activity be collected once nothing else holds it.
 */
final class ActivityWeakRefCallbacks extends LifecycleTracker.ActivityCallbacksBase {

    /**
     * Owner whose activity reference is kept up to date.
     */
    private DebugFlags owner;

    ActivityWeakRefCallbacks(DebugFlags owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Keeps a weak reference to the current activity
        owner.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Keeps a weak reference to the current activity
        owner.activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Keeps a weak reference to the current activity
        owner.activityRef = new WeakReference<Activity>(activity);
    }
}
