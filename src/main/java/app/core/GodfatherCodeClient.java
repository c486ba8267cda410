/*
 * Requests a godfather code from its endpoint, sending the caller's timestamp in the request and
 * returning the parsed response unchanged.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.GenerateGodfatherCodeRequest;
import be.ralnotra.mcdo.ws.model.response.GenerateGodfatherCodeResponse;

public final class GodfatherCodeClient extends AbstractWebService {
    public GodfatherCodeClient(Context context) {
        super(context, Endpoint.GENERATE_GODFATHER_CODE);
    }

    public final GenerateGodfatherCodeResponse fetchGodfatherCode(long timestamp) {
        GenerateGodfatherCodeRequest request = super.createRequest(GenerateGodfatherCodeRequest.class);
        // The timestamp is passed through as given; no unit conversion happens here.
        request.setRequestTimestamp(timestamp);

        return super.sendRequest(request, GenerateGodfatherCodeResponse.class);
    }
}
