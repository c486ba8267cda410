// Stand-in for Crashlytics (not the real SDK): log lines, custom keys and caught exceptions go to android.util.Log; nothing is sent.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(int priority, String tag, String msg) {
        // android.util.Log knows VERBOSE (2) to ASSERT (7); anything else is logged as DEBUG.
        int level = (priority < Log.VERBOSE || priority > Log.ASSERT) ? Log.DEBUG : priority;
        Log.println(level, tag != null ? tag : TAG, String.valueOf(msg));
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Non-fatal exception: " + throwable, throwable);
    }

    public static void setInt(String key, int value) {
        Log.d(TAG, "Key " + key + " = " + value);
    }

    public static void setString(String key, String value) {
        Log.d(TAG, "Key " + key + " = " + value);
    }
}
