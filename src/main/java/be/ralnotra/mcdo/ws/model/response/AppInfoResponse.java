/*
 * Holds an app installation id, read from the JSON key app_installation_id, along with two status
 * codes for this response.
 */
package be.ralnotra.mcdo.ws.model.response;

import com.google.gson.annotations.SerializedName;

public class AppInfoResponse extends AbstractResponse {

    public static final int STATUS_OK = 200;
    /**
     * Code 400 is the status named for a reply that brought no unique id.
     */
    public static final int STATUS_NO_UNIQUE_ID_GENERATED = 400;

    @SerializedName("app_installation_id")
    private String appInstallationId;

    public String getAppInstallationId() {
        return appInstallationId;
    }

    @Override
    public String toString() {
        // The output includes the inherited status; a null id prints as 'null' inside the quotes.
        return "AppInfoResponse{" +
                "status=" + status +
                ", appInstallationId='" + appInstallationId + '\'' +
                '}';
    }
}
