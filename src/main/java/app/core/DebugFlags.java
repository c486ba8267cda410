package app.core;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The app's debug switch (off in this build: the screens log their steps to Crashlytics only when
 * it is on) and the activity last seen by ActivityWeakRefCallbacks.
 */
public final class DebugFlags {
    static boolean enabled = false;

    /** The latest created, started or resumed activity. */
    WeakReference<Activity> activityRef;

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isDebugEnabled() {
        return enabled;
    }

    public static boolean isLoggingEnabled() {
        return enabled;
    }

    /** A debug point of the background helpers; it records nothing. */
    public static void log() {
    }

    /** An error point of the background helpers; it records nothing. */
    public static void logError() {
    }
}
