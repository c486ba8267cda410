package app.core;

import be.ralnotra.mcdo.ws.model.request.AbstractRequest;

import com.google.gson.annotations.SerializedName;

/**
 * Request of Endpoints.SLOT_MACHINE_PARTICIPATE: one play of a campaign's slot machine, paid with type
 * (ParticipationType ordinal: 0 points, 1 credits, 2 the free game). campaignId is the campaign id and requestTimestamp the
 * play's timestamp (epoch seconds), the same for every retry of one play.
 */
public final class SlotMachineParticipateRequest extends AbstractRequest {

    @SerializedName("type")
    int type;

    @SerializedName("campaignId")
    int campaignId;

    @SerializedName("requestTimestamp")
    int requestTimestamp;
}
