/*
 * Submits a slot machine participation with its type, timestamp and campaign id, and returns the
 * typed response.
 */
package app.core;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class SlotMachineParticipateClient extends AbstractWebService implements PageLoader {

    public SlotMachineParticipateClient() {
        // The no-argument constructor chains through the byte overload, whose value is ignored, to
        // use the application instance as its context.
        this((byte)0);
    }

    public SlotMachineParticipateClient(byte ignored) {
        this((Context) MainApplication.getInstance());
    }

    public SlotMachineParticipateClient(Context context) {
        super(context, Endpoints.SLOT_MACHINE_PARTICIPATE);
    }

    @Override
    public final SlotMachineParticipateResponse participate(ParticipationType participationType, int timestamp, int campaignId) {
        Intrinsics.checkParameterIsNotNull(participationType, "type");
        SlotMachineParticipateRequest slotMachineParticipateRequest = super.createRequest(SlotMachineParticipateRequest.class);
        // The enum ordinal is sent, so reordering the ParticipationType constants changes the
        // values the server receives.
        slotMachineParticipateRequest.type = participationType.ordinal();
        slotMachineParticipateRequest.requestTimestamp = timestamp;
        slotMachineParticipateRequest.campaignId = campaignId;
        Intrinsics.checkExpressionValueIsNotNull(slotMachineParticipateRequest, "slotMachineParticipateRequest");
        return sendRequest(slotMachineParticipateRequest, SlotMachineParticipateResponse.class);
    }
}
