package app.core;

import be.ralnotra.mcdo.model.Gift;
import be.ralnotra.mcdo.ws.model.response.AbstractResponse;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of Endpoints.SLOT_MACHINE_PARTICIPATE: the status (201 lost, 202 won, 203 won the gold prize, 410 not
 * verified, 411 free game already played, 412 not enough points, 413 not enough credits) and the gifts won.
 */
public final class SlotMachineParticipateResponse extends AbstractResponse {

    @SerializedName("gifts")
    Gift[] gifts;

    public boolean hasGifts() {
        return gifts != null && gifts.length > 0;
    }
}
