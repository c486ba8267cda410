package app.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The analytics SDK's log. While monitoring is on, every entry written to it is kept; resetLog
 * drops the kept entries.
 */
final class LogWriter {
    static LogWriter instance;

    private boolean monitoring;
    private final List<String> entries = new ArrayList<>();

    synchronized void startMonitoring() {
        monitoring = true;
    }

    synchronized void stopMonitoring() {
        monitoring = false;
    }

    synchronized void resetLog() {
        entries.clear();
    }

    /**
     * type is null for plain log lines and names the kind of entry otherwise, e.g. "exception".
     */
    synchronized void write(String type, String tag, String... messages) {
        if (monitoring) {
            entries.add(type + " " + tag + " " + Arrays.toString(messages));
        }
    }
}
