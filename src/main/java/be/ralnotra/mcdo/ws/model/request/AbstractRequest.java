/*
 * Holds the fields shared by every web service request: a hash, a language, a user number and an
 * app installation id, each written by Gson under its serialized name. Subclasses add their own
 * fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import be.ralnotra.mcdo.enumeration.Language;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
abstract public class AbstractRequest {

    @SerializedName("hash")
    private String hash;

    @SerializedName("language")
    private Language language;

    @SerializedName("user")
    private int user;

    @SerializedName("activeAppInstallationId")
    private String activeAppInstallationId;

    public String getHash() {
        return hash;
    }

    public Language getLanguage() {
        return language;
    }

    public int getUser() {
        return user;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setLanguage(Language language) {
        this.language = language;
    }

    /**
     * Zero is stored as -1 and any other value is stored as given, so setUser(0) sends -1 and
     * setUser(42) sends 42. The field stays 0 only if this is never called.
     */
    public void setUser(int user) {
        if (user == 0)
            this.user = -1;
        else
            this.user = user;
    }

    public String getActiveAppInstallationId() {
        return activeAppInstallationId;
    }

    public void setActiveAppInstallationId(String activeAppInstallationId) {
        this.activeAppInstallationId = activeAppInstallationId;
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
