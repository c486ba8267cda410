package app.core;

import android.content.Context;

/**
 * Takes the push token the analytics SDK tracks uninstalls with: it becomes the "afUninstallToken" record that
 * TokenRefreshService compares the next token with. The SDK's own server is not part of this app and is not
 * contacted.
 */
final class UninstallTokenSender {

    static void sendToken(Context context, ThrottleRecord record) {
        AppConfig.getInstance().properties.put("afUninstallToken", record.toString());
    }
}
