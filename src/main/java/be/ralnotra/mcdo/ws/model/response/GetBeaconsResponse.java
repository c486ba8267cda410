/*
 * Maps the JSON key content to a list of SyncBeacon. Unlike BeaconsResponse, the getter returns
 * null as is when the list is unset.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.SyncBeacon;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetBeaconsResponse extends AbstractResponse {

    @SerializedName("content")
    private List<SyncBeacon> syncBeacons;

    public List<SyncBeacon> getSyncBeacons() {
        return syncBeacons;
    }

    public void setSyncBeacons(List<SyncBeacon> syncBeacons) {
        this.syncBeacons = syncBeacons;
    }
}
