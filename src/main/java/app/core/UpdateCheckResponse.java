/*
 * Holds the JSON reply of an update check. Gson fills it by the SerializedName keys, and keys
 * absent from the JSON leave the defaults null, 0 or false.
 */
package app.core;

import com.google.gson.annotations.SerializedName;

class UpdateCheckResponse {
    @SerializedName("currentVersion")
    String currentVersion;

    /**
     * The int field buildNumber is read from the JSON key currentBuildNumber.
     */
    @SerializedName("currentBuildNumber")
    int buildNumber;

    @SerializedName("storeUrl")
    String storeUrl;

    @SerializedName("required")
    boolean required;

    @Override
    public String toString() {
        return "UpdateCheckResponse{" +
                "currentVersion='" + currentVersion + '\'' +
                ", currentBuildNumber=" + buildNumber +
                ", storeUrl='" + storeUrl + '\'' +
                ", required=" + required +
                '}';
    }
}
