/*
 * Keeps small pieces of app state in the private "data_prefs" SharedPreferences, and also acts as
 * a plain holder of promotion-style fields. Integer lists are stored as Gson JSON strings under
 * fixed keys. Each reader returns an empty list when its key is absent, and each writer replaces
 * the whole string with commit(), which writes before returning. activateGodfather stores an
 * expiry instant in milliseconds; getGodfatherDaysLeft reads it and clears it back to 0 once it
 * has passed.
 */
package app.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class AppPrefs {

    public String code;
    public int id;
    public int version;
    private int seenCount;
    public boolean used;
    public int duration;
    public boolean active;
    public boolean enabled;
    public int rate;

    /**
     * A missing key and a null string both give a new empty list rather than null. Otherwise a
     * stored array such as [3,5] is parsed back into a List<Integer>.
     */
    public static List<Integer> getSeenTutorialIds(Context context) {
        if (!context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).contains("fc_seen_tutorial_ids") ||
                context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("fc_seen_tutorial_ids", null) == null) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            return gson.fromJson(context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("fc_seen_tutorial_ids", null), listType);
        }
    }

    public static void saveSeenTutorialIds(Context context, List<Integer> seenTutorialIds) {
        Gson gson = new Gson();
        String json = gson.toJson(seenTutorialIds);
        context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putString("fc_seen_tutorial_ids", json).commit();
    }

    public static int getGodfatherDaysLeft(Context context) {
        Calendar now = Calendar.getInstance();
        // 0 means there is no active entry: getLong falls back to it, and the expiry branch below
        // writes it back.
        long activationTimestamp = context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getLong("godfather_activation_timestamp", 0);

        // No value
        if (activationTimestamp == 0) {
            return 0;
        }

        Calendar activationDate = Calendar.getInstance();
        activationDate.setTimeInMillis(activationTimestamp);

        // If expire
        if (now.after(activationDate)) {
            context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putLong("godfather_activation_timestamp", 0).commit();
            return 0;
        }

        // Compute days
        long diffMs = activationDate.getTimeInMillis() - now.getTimeInMillis();
        return (int) Math.round(diffMs / (double) (24 * 60 * 60 * 1000) + 0.5); // Add 0.5 to round to up
    }

    public static void activateGodfather(Context context, long fCSnowTimeStamp, int durationInDays) {
        context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().remove("godfather_code").commit();
        Calendar activationDate = Calendar.getInstance();
        // The timestamp comes in seconds, hence the scaling. Calendar.add rolls over month and
        // year ends, so the stored value is the expiry, not the start.
        activationDate.setTimeInMillis(fCSnowTimeStamp * 1000);
        activationDate.add(Calendar.DAY_OF_YEAR, durationInDays);

        long activationTimestamp = activationDate.getTimeInMillis();
        context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putLong("godfather_activation_timestamp", activationTimestamp).commit();
    }

    public static List<Integer> getAppRateVersions(Context context) {
        if (!context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).contains("app_rate_version_list") ||
                context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("app_rate_version_list", null) == null) {
            return new ArrayList<>();
        } else {
            Gson gson = new Gson();
            Type listType = new TypeToken<List<Integer>>() {
            }.getType();
            return gson.fromJson(context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("app_rate_version_list", null), listType);
        }
    }

    public static void addAppRateVersion(Context context) {
        List<Integer> versions = getAppRateVersions(context);
        // The fixed version 58 is appended only once; later calls find it and skip the save.
        if (!versions.contains(58)) {
            versions.add(Integer.valueOf(58));
            saveAppRateVersions(context, versions);
        }
    }

    private static void saveAppRateVersions(Context context, List<Integer> appRateVersions) {
        Gson gson = new Gson();
        String json = gson.toJson(appRateVersions);
        context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putString("app_rate_version_list", json).commit();
    }

    /**
     * Parameters run in a different order from the fields (seenCount before duration, active
     * before used, rate before enabled), so positional callers must follow this order.
     */
    public AppPrefs(String code, int id, int version, int seenCount, int duration, boolean active, boolean used, int rate, boolean enabled) {

        this.code = code;
        this.id = id;
        this.version = version;
        this.seenCount = seenCount;
        this.duration = duration;
        this.active = active;
        this.used = used;
        this.rate = rate;
        this.enabled = enabled;
    }

    public AppPrefs() {

    }
}
