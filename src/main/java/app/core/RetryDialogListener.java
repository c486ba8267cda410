/*
 * Dialog click listener that sends the button press to its activity's onLoggedOut, plus a static
 * helper that parses a JSON configuration and turns LogWriter monitoring on or off based on its
 * monitor flag.
 */
package app.core;

import android.content.DialogInterface;
import android.support.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

public final class RetryDialogListener implements DialogInterface.OnClickListener {
    private LocationActivity activity;

    RetryDialogListener(LocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog button hands the logout over to the subclass hook.
        activity.onLoggedOut();
    }
    public RetryDialogListener() {

    }
/**
 * Parses the monitoring configuration and starts or stops
 * the LogWriter monitoring accordingly.
 *
 * @param assets json configuration as string.
 * @return the parsed JSONObject, or null if parsing failed.
 */
@Nullable
public static JSONObject parseMonitorConfig(String assets) {
    JSONObject obj = null;
    try {
        obj = new JSONObject(assets);
        // A missing or non-boolean monitor key counts as false, which stops monitoring and resets
        // the log.
        boolean monitor = obj.optBoolean("monitor", false);
        if (monitor) {
            // LogWriter.instance is created lazily before each use, so the first call that needs
            // it also creates it.
            if (LogWriter.instance == null) LogWriter.instance = new LogWriter();
            LogWriter.instance.startMonitoring();
        } else {
            if (LogWriter.instance == null) LogWriter.instance = new LogWriter();
            LogWriter.instance.stopMonitoring();
            if (LogWriter.instance == null) LogWriter.instance = new LogWriter();
            LogWriter.instance.resetLog();
        }
    } catch (JSONException errorEvent) {
        // Invalid JSON is handled like monitor false: monitoring stops, the log is reset, and null
        // is returned.
        if (LogWriter.instance == null) LogWriter.instance = new LogWriter();
        LogWriter.instance.stopMonitoring();
        if (LogWriter.instance == null) LogWriter.instance = new LogWriter();
        LogWriter.instance.resetLog();
    } catch (Throwable e) {
        e.getMessage();
        AppLogger.exception(e);
        if (LogWriter.instance == null) LogWriter.instance = new LogWriter();
        LogWriter.instance.stopMonitoring();
        if (LogWriter.instance == null) LogWriter.instance = new LogWriter();
        LogWriter.instance.resetLog();
    }
    return obj;
}}
