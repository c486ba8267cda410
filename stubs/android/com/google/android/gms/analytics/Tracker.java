// Stand-in for Google Analytics (not the real SDK): keeps the screen name and every hit sent in memory, readable by tests; sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    /** Key under which send() records the screen name that was current when the hit was sent. */
    public static final String KEY_SCREEN_NAME = "screenName";

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>();
        if (params != null) {
            hit.putAll(params);
        }
        if (screenName != null && !hit.containsKey(KEY_SCREEN_NAME)) {
            hit.put(KEY_SCREEN_NAME, screenName);
        }
        sentHits.add(Collections.unmodifiableMap(hit));
    }

    // ---- read-back for tests ----

    public String getTrackingId() {
        return trackingId;
    }

    public synchronized String getScreenName() {
        return screenName;
    }

    /** The hits sent so far, oldest first (a copy). */
    public synchronized List<Map<String, String>> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sentHits));
    }

    public synchronized void clearSentHits() {
        sentHits.clear();
    }
}
