package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.GetFidelityDataRequest;
import be.ralnotra.mcdo.ws.model.response.GetFidelityDataResponse;

/** Fetches the user's points, gifts and scan credits from the server. */
public final class FidelityService extends AbstractWebService {

    public FidelityService(Context context) {
        super(context, UrlConstants.GET_FIDELITY_DATA);
    }

    /** Blocking request; requestTimestamp is the device time in seconds, which the server checks. */
    public final GetFidelityDataResponse getFidelityData(long requestTimestamp) {
        GetFidelityDataRequest request = createRequest(GetFidelityDataRequest.class);
        request.setRequestTimestamp(requestTimestamp);
        return sendRequest(request, GetFidelityDataResponse.class);
    }
}
