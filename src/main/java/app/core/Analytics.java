/*
 * Keeps one tracker, created on first need from the app's tracking-id string. Each send method
 * calls init first, so events go out even when init was never called. getTracker returns null
 * until some init has run.
 */
package app.core;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/** The app's analytics tracker: screen views and events. */
public final class Analytics {

    private static Tracker tracker;

    /**
     * Synchronized so that two first calls on different threads build only one tracker.
     */
    public static synchronized void init(Context context) {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(context).newTracker(context.getString(be.ralnotra.mcdo.R.string.ga_tracking_id));
        }
    }

    /**
     * Same as init.
     */
    public static void initialize(Context context) {
        init(context);
    }

    public static Tracker getTracker() {
        return tracker;
    }

    public static void sendEvent(Context context, String category, String action, String label) {
        init(context);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }

    /** An event with the user's age and gender as custom dimensions 1 and 2. */
    public static void sendCustomEvent(Context context, String category, String action, String label, int age, String gender) {
        // Age goes into custom dimension 1 as its decimal text, so 34 is sent as "34".
        init(context);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
                .setCustomDimension(1, String.valueOf(age)).setCustomDimension(2, gender).build());
    }
}
