/*
 * Holds a uuid, a BeaconConfig and a list of BeaconCollection. With no @SerializedName, Gson maps
 * each field to the JSON key of the same name.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.beacon.model.BeaconCollection;
import be.ralnotra.mcdo.beacon.model.BeaconConfig;

import java.util.Collections;
import java.util.List;

public class BeaconsResponse extends AbstractResponse {

    private String uuid;
    private BeaconConfig config;
    private List<BeaconCollection> beaconCollections;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public BeaconConfig getConfig() {
        return config;
    }

    public void setConfig(BeaconConfig config) {
        this.config = config;
    }

    /**
     * A null list becomes Collections.emptyList(), so callers can loop over the result without a
     * null check. That empty list is immutable, so adding to it throws.
     */
    public List<BeaconCollection> getBeaconCollections() {
        if (beaconCollections == null)
            return Collections.emptyList();
        return beaconCollections;
    }

    /**
     * Stores the list reference as given; passing null brings back the empty-list fallback in the
     * getter.
     */
    public void setBeaconCollections(List<BeaconCollection> beaconCollections) {
        this.beaconCollections = beaconCollections;
    }
}
