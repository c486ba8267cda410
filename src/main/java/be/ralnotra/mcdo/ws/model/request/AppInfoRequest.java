/*
 * Gson serializes the app's platform and its version split into three numbers under snake_case
 * keys, together with whatever AbstractRequest adds. There are only setters, so the fields are
 * read only when the request is serialized.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

public class AppInfoRequest extends AbstractRequest {

    /**
     * The field and its setter are spelled "plaform"; the JSON key is still "platform" because of
     * the annotation.
     */
    @SerializedName("platform")
    private String plaform;

    @SerializedName("version_major")
    private int versionMajor;

    @SerializedName("version_minor")
    private int versionMinor;

    @SerializedName("version_patch")
    private int versionPatch;

    public void setPlaform(String plaform) {
        this.plaform = plaform;
    }

    public void setVersionMajor(int versionMajor) {
        this.versionMajor = versionMajor;
    }

    public void setVersionMinor(int versionMinor) {
        this.versionMinor = versionMinor;
    }

    public void setVersionPatch(int versionPatch) {
        this.versionPatch = versionPatch;
    }
}
