/*
 * Request that adds a single integer fidelity card id, sent under the key fidelityCardId, to the
 * shared base fields.
 */
package be.ralnotra.mcdo.ws.model.request;

import com.google.gson.annotations.SerializedName;

public class CreateFidelityCardRequest extends AbstractRequest {

    @SerializedName("fidelityCardId")
    private int fidelityCardId;

    public int getFidelityCardId() {
        return fidelityCardId;
    }

    public void setFidelityCardId(int fidelityCardId) {
        this.fidelityCardId = fidelityCardId;
    }
}
