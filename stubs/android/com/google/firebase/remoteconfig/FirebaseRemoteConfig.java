// Stand-in for Firebase Remote Config (not the real SDK): there is no server; fetch() completes at once, and getString answers from the defaults XML given to setDefaults.
package com.google.firebase.remoteconfig;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Reading the defaults file needs a Context, and the app never passes one to this class. The
 * stand-in takes the application context from the first Activity the app hands to the Task that
 * fetch() returns (ScanFragment: fetch(..).addOnCompleteListener(getActivity(), ..)). A
 * setDefaults(resId) that arrives before any context is known is remembered and read as soon as
 * that context arrives, which is before the listener runs.
 */
public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";

    private static FirebaseRemoteConfig instance;

    private Context context;
    private int pendingDefaultsResId;
    private final Map<String, String> defaults = new HashMap<>();
    private FirebaseRemoteConfigSettings configSettings =
            new FirebaseRemoteConfigSettings.Builder().build();
    private boolean fetchedNotActivated;

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        if (settings != null) {
            this.configSettings = settings;
        }
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(configSettings);
    }

    /** Reads &lt;defaultsMap&gt;&lt;entry&gt;&lt;key/&gt;&lt;value/&gt;&lt;/entry&gt;... from res/xml. */
    public synchronized void setDefaults(int resourceId) {
        if (context == null) {
            pendingDefaultsResId = resourceId;
            return;
        }
        pendingDefaultsResId = 0;
        readDefaults(resourceId);
    }

    /** Nothing is fetched from anywhere: the returned Task is already successful. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        synchronized (this) {
            fetchedNotActivated = true;
        }
        // The cacheExpirationSeconds argument is ignored here, while the real SDK uses it to
        // decide whether its cached values are fresh enough to skip a request to the server.
        return new FetchTask(this, Tasks.<Void>forResult(null));
    }

    /** True when a fetch completed since the last activation (its values are the defaults). */
    public synchronized boolean activateFetched() {
        boolean activated = fetchedNotActivated;
        fetchedNotActivated = false;
        return activated;
    }

    /** The default for key, or "" when there is none. */
    public synchronized String getString(String key) {
        String value = defaults.get(key);
        return value != null ? value : "";
    }

    synchronized void takeContext(Activity activity) {
        if (context != null || activity == null) {
            return;
        }
        Context app = activity.getApplicationContext();
        context = app != null ? app : activity;
        if (pendingDefaultsResId != 0) {
            int resId = pendingDefaultsResId;
            pendingDefaultsResId = 0;
            readDefaults(resId);
        }
    }

    private void readDefaults(int resourceId) {
        XmlResourceParser parser = null;
        try {
            parser = context.getResources().getXml(resourceId);
            Map<String, String> read = new HashMap<>();
            String tag = null;
            String key = null;
            String value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
                    event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) {
                        key = null;
                        value = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) {
                        key = parser.getText().trim();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        read.put(key, value != null ? value : "");
                    }
                    tag = null;
                }
            }
            defaults.putAll(read);
        } catch (Exception e) {
            Log.e(TAG, "Could not read the defaults resource " + resourceId, e);
        } finally {
            if (parser != null) {
                parser.close();
            }
        }
    }

    /** An already-completed Task that passes on the Activity given to its listeners. */
    private static final class FetchTask extends Task<Void> {

        private final FirebaseRemoteConfig config;
        private final Task<Void> done;

        FetchTask(FirebaseRemoteConfig config, Task<Void> done) {
            this.config = config;
            this.done = done;
        }

        @Override public boolean isComplete() { return done.isComplete(); }
        @Override public boolean isSuccessful() { return done.isSuccessful(); }
        @Override public boolean isCanceled() { return done.isCanceled(); }
        @Override public Void getResult() { return done.getResult(); }
        @Override public <X extends Throwable> Void getResult(Class<X> type) throws X { return done.getResult(type); }
        @Override public Exception getException() { return done.getException(); }

        @Override public Task<Void> addOnSuccessListener(OnSuccessListener<? super Void> l) { return done.addOnSuccessListener(l); }
        @Override public Task<Void> addOnSuccessListener(Executor e, OnSuccessListener<? super Void> l) { return done.addOnSuccessListener(e, l); }
        @Override public Task<Void> addOnSuccessListener(Activity a, OnSuccessListener<? super Void> l) { config.takeContext(a); return done.addOnSuccessListener(a, l); }

        @Override public Task<Void> addOnFailureListener(OnFailureListener l) { return done.addOnFailureListener(l); }
        @Override public Task<Void> addOnFailureListener(Executor e, OnFailureListener l) { return done.addOnFailureListener(e, l); }
        @Override public Task<Void> addOnFailureListener(Activity a, OnFailureListener l) { config.takeContext(a); return done.addOnFailureListener(a, l); }

        /**
         * Overloads that take no Activity hand over no context. If no Activity has been passed
         * yet, a pending setDefaults(resId) stays unread and getString keeps answering "". The
         * real SDK reads its defaults without needing any Activity.
         */
        @Override public Task<Void> addOnCompleteListener(OnCompleteListener<Void> l) { return done.addOnCompleteListener(l); }
        @Override public Task<Void> addOnCompleteListener(Executor e, OnCompleteListener<Void> l) { return done.addOnCompleteListener(e, l); }
        @Override public Task<Void> addOnCompleteListener(Activity a, OnCompleteListener<Void> l) { config.takeContext(a); return done.addOnCompleteListener(a, l); }

        @Override public Task<Void> addOnCanceledListener(OnCanceledListener l) { return done.addOnCanceledListener(l); }
        @Override public Task<Void> addOnCanceledListener(Executor e, OnCanceledListener l) { return done.addOnCanceledListener(e, l); }
        @Override public Task<Void> addOnCanceledListener(Activity a, OnCanceledListener l) { config.takeContext(a); return done.addOnCanceledListener(a, l); }

        @Override public <R> Task<R> continueWith(Continuation<Void, R> c) { return done.continueWith(c); }
        @Override public <R> Task<R> continueWith(Executor e, Continuation<Void, R> c) { return done.continueWith(e, c); }
        @Override public <R> Task<R> continueWithTask(Continuation<Void, Task<R>> c) { return done.continueWithTask(c); }
        @Override public <R> Task<R> continueWithTask(Executor e, Continuation<Void, Task<R>> c) { return done.continueWithTask(e, c); }
        @Override public <R> Task<R> onSuccessTask(SuccessContinuation<Void, R> c) { return done.onSuccessTask(c); }
        @Override public <R> Task<R> onSuccessTask(Executor e, SuccessContinuation<Void, R> c) { return done.onSuccessTask(e, c); }
    }
}
