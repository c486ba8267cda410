/*
 * Request that adds a unique id and a list of beacon entries to the shared base fields; Gson
 * serializes both.
 */
package be.ralnotra.mcdo.ws.model.request;

import be.ralnotra.mcdo.model.BeaconEntry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeaconEntriesRequest extends AbstractRequest {

    @SerializedName("uniqueId")
    private String uniqueId;

    @SerializedName("entries")
    private List<BeaconEntry> entries;

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public List<BeaconEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<BeaconEntry> entries) {
        this.entries = entries;
    }

    @Override
    public String toString() {
        // Shows only uniqueId and entries; the inherited base fields do not appear in this text.
        return "BeaconEntriesRequest{" +
                "uniqueId='" + uniqueId + '\'' +
                ", entries=" + entries +
                '}';
    }
}
