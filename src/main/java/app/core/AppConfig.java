package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics SDK's settings: its properties (logLevel, disableLogs, afUninstallToken) and the parameters it
 * reports (uid).
 */
public final class AppConfig {

    private static final AppConfig instance = new AppConfig();

    public final Map<String, Object> properties = new HashMap<>();

    public final Map<String, Object> params = new HashMap<>();

    public static AppConfig getInstance() {
        return instance;
    }
}
