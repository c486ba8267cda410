/*
 * Gson-mapped description of the client app under the keys platform, appName and buildNumber; the
 * constructor always fixes platform to android.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

public class ClientInfo {
    @SerializedName("platform")
    private final String platform;

    @SerializedName("appName")
    private final String appName;

    @SerializedName("buildNumber")
    private final int buildNumber;

    public ClientInfo(String appName, int buildNumber) {
        this.platform = "android";
        this.appName = appName;
        this.buildNumber = buildNumber;
    }
}
