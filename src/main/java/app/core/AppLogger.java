/*
 * Formats log lines and passes them to the shared LogWriter, which is created on first use by
 * whichever method runs first. Each level method (info, verbose, debug, warning) reads the
 * "logLevel" property from AppConfig. It then writes the message formatted with force=true, so the
 * line carries the time elapsed since startTime and the calling thread's name, under a one-letter
 * tag. fatal writes the message as given with tag "F", and exception writes a message and stack
 * frames as an array. reset() restarts the elapsed clock.
 */
package app.core;

import android.support.annotation.NonNull;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Formats log messages with the elapsed time and thread name and hands them to the
 * {@link LogWriter}.
 */
public final class AppLogger {

    /**
     * Epoch millis that elapsed times are measured from; set when the class is loaded and again on
     * every reset().
     */
    private static long startTime;

    static {
        reset();
    }

    public static void reset() {
        startTime = System.currentTimeMillis();
    }

    public static void info(final String msg) {
        String logLevel = (String) AppConfig.getInstance().properties.get("logLevel");
        // The property is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException here; a missing value counts as NONE (0).
        if (LogLevel.INFO.level <= (logLevel == null ? LogLevel.NONE.level : Integer.valueOf(logLevel))) {
            formatMessage(msg, false);
        }
        if (LogWriter.instance == null) {
            LogWriter.instance = new LogWriter();
        }
        // Because force is true, the elapsed-time and thread prefix is added whatever the
        // configured level is.
        LogWriter.instance.write(null, "I", formatMessage(msg, true));
    }

    public static void verbose(final String msg) {
        String logLevel = (String) AppConfig.getInstance().properties.get("logLevel");
        if (LogLevel.VERBOSE.level <= (logLevel == null ? LogLevel.NONE.level : Integer.valueOf(logLevel))) {
            formatMessage(msg, false);
        }
        if (LogWriter.instance == null) {
            LogWriter.instance = new LogWriter();
        }
        LogWriter.instance.write(null, "V", formatMessage(msg, true));
    }

    static void fatal(final String msg) {
        String disableLogs = (String) AppConfig.getInstance().properties.get("disableLogs");
        if (disableLogs == null ? true : !Boolean.valueOf(disableLogs)) {
            formatMessage(msg, false);
        }
        if (LogWriter.instance == null) {
            LogWriter.instance = new LogWriter();
        }
        // Unlike the other levels, the message is written without elapsed time or thread name.
        LogWriter.instance.write(null, "F", msg);
    }

    public static void debug(final String msg) {
        String logLevel = (String) AppConfig.getInstance().properties.get("logLevel");
        if (LogLevel.DEBUG.level <= (logLevel == null ? LogLevel.NONE.level : Integer.valueOf(logLevel))) {
            formatMessage(msg, false);
        }
        if (LogWriter.instance == null) {
            LogWriter.instance = new LogWriter();
        }
        LogWriter.instance.write(null, "D", formatMessage(msg, true));
    }

    /** Same as {@link #info(String)}. */
    public static void log(final String msg) {
        info(msg);
    }

    public static void exception(Throwable e) {
        String logLevel = (String) AppConfig.getInstance().properties.get("logLevel");
        if (logLevel != null) {
            Integer.valueOf(logLevel);
        }

        if (LogWriter.instance == null) {
            LogWriter.instance = new LogWriter();
        }

        // Report the message and stack trace of the cause, if any, otherwise of the exception

        Throwable ecause = e.getCause();
        // Prefers the cause: for a wrapper whose cause is an IOException, the IOException's
        // message and frames are reported, and only the wrapper's simple class name survives, as
        // the tag passed to the writer below.
        String message = ecause == null ? e.getMessage() : ecause.getMessage();
        StackTraceElement[] stack;
        if (ecause == null) {
            stack = e.getStackTrace();
        } else {
            stack = ecause.getStackTrace();
        }
        String[] fullStack = null;
        if (stack == null) {
            fullStack = new String[]{message};
        } else {
            // Slot 0 holds the message and each stack frame follows, so a 3-frame stack gives an
            // array of 4; slot 0 is null when the throwable carries no message.
            fullStack = new String[stack.length + 1];
            fullStack[0] = message;

            for (int i = 0; i < stack.length; i++) {
                fullStack[i + 1] = stack[i].toString();
            }
        }

        LogWriter.instance.write("exception", e.getClass().getSimpleName(), fullStack);
    }

    public static void warning(final String msg) {
        String logLevel = (String) AppConfig.getInstance().properties.get("logLevel");
        if (LogLevel.WARNING.level <= (logLevel == null ? LogLevel.NONE.level : Integer.valueOf(logLevel))) {
            formatMessage(msg, false);
        }
        if (LogWriter.instance == null) {
            LogWriter.instance = new LogWriter();
        }
        LogWriter.instance.write(null, "W", formatMessage(msg, true));
    }

    @NonNull private static String formatMessage(final String msg,boolean force) {
        if (!force) {
            String logLevel = (String) AppConfig.getInstance().properties.get("logLevel");
            // With force false, the prefix is added only when the configured level is at least
            // VERBOSE (5); at level 3 the message comes back unchanged.
            if (LogLevel.VERBOSE.level > (logLevel == null ? LogLevel.NONE.level : Integer.valueOf(logLevel))) {
                return msg;
            }
        }
        final String threadName = "[" + Thread.currentThread().getName() + "]";
        final long millis = System.currentTimeMillis() - startTime;
        return "(" + formatElapsed(millis) + ") " + threadName + " " + msg;
    }

    /**
     * Takes off hours, then minutes, then seconds, subtracting each part before computing the
     * next. For example, 3723456 ms gives 1 h and leaves 123456, which gives 2 min and leaves
     * 3456, which gives 3 s and leaves 456, formatted "01:02:03:456". Hours do not wrap at 24.
     */
    private static String formatElapsed(long millis) {
        final long hours = TimeUnit.MILLISECONDS.toHours(millis);
        millis -= TimeUnit.HOURS.toMillis(hours);
        final long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
        millis -= TimeUnit.MINUTES.toMillis(minutes);
        final long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
        millis -= TimeUnit.SECONDS.toMillis(seconds);
        final long ms = TimeUnit.MILLISECONDS.toMillis(millis);
        return String.format(Locale.getDefault(), "%02d:%02d:%02d:%03d",
                hours, minutes, seconds, ms);
    }

    //Log Levels
    public enum LogLevel {
        /**
         * The level checks compare a level's value with the configured number using <=, so a
         * configured 0 admits none of them and 5 admits all.
         */
        NONE(0),
        ERROR(1),
        WARNING(2),
        INFO(3),
        DEBUG(4),
        VERBOSE(5);

        int level;

        LogLevel(int level) {
            this.level = level;
        }
    }

}
