package be.ralnotra.mcdo.ws.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Base of every web-service response: the status code the server answers, and whether the server refused the
 * request's time (HTTP 409, set by AbstractWebService, never read from the JSON).
 */
public abstract class AbstractResponse {

    @SerializedName("status")
    protected int status;

    private transient boolean conflictingTime;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isConflictingTime() {
        return conflictingTime;
    }

    public void setConflictingTime(boolean conflictingTime) {
        this.conflictingTime = conflictingTime;
    }
}
