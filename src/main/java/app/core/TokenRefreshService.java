/*
 * Runs when Firebase issues a new instance-ID token: it fetches the token and logs it. It then
 * forwards the token through UninstallTokenSender only when the ThrottleRecord stored under the
 * "afUninstallToken" property accepts the new time and value.
 */
package app.core;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class TokenRefreshService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String refreshedToken = null;
        // Captured before the token is fetched, so the record carries the moment the refresh
        // began.
        long   refreshTime    = System.currentTimeMillis();

        try {
            refreshedToken = FirebaseInstanceId.getInstance().getToken();
        } catch (Throwable exception) {
            // Any failure is logged and leaves the token null, which skips everything that
            // follows.
            AppLogger.exception(exception);
        }
        if (refreshedToken != null) {
            AppLogger.log("Firebase Refreshed Token = " + refreshedToken);
            AppConfig appConfig = AppConfig.getInstance();
            ThrottleRecord oldRecord = ThrottleRecord.fromString((String) appConfig.properties.
                            get("afUninstallToken"));
            ThrottleRecord newRecord = new ThrottleRecord(refreshTime, refreshedToken);
            // tryRecord decides, from the stored record, whether this token and time should be
            // sent; when it returns false, nothing is sent.
            if (oldRecord.tryRecord(newRecord.timestamp, newRecord.value)) {
                UninstallTokenSender.sendToken(getApplicationContext(), newRecord);
            }
        }
    }
}
