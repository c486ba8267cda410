/*
 * Fetches beacon data from the BEACONS endpoint by passing a new BeaconsRequest and the expected
 * response class to the inherited sendRequest.
 */
package app.core;

import android.content.Context;

import be.ralnotra.mcdo.ws.model.request.BeaconsRequest;
import be.ralnotra.mcdo.ws.model.response.BeaconsResponse;

public final class BeaconsApi extends AbstractWebService {
    public BeaconsApi(Context application) {
        super(application, Endpoints.BEACONS);
    }

    public final BeaconsResponse fetchBeacons() {
        return super.sendRequest(new BeaconsRequest(), BeaconsResponse.class);
    }
}
