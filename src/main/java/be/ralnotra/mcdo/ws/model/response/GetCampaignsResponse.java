/*
 * Wraps a list of Campaign read from the JSON key content. A bit-mask constructor lets callers
 * leave the list out, which yields null.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.Campaign;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.core.SupportUtils;

public final class GetCampaignsResponse extends AbstractResponse {

    @SerializedName("content")
    private List<Campaign> campaigns;

    public GetCampaignsResponse(List<Campaign> campaigns) {
        this.campaigns = campaigns;

    }

    /**
     * If bit 0 of $mask is set, the given list is dropped and null is stored. For example, mask 1
     * gives null and mask 0 keeps the list; the marker argument is unused.
     */
    public GetCampaignsResponse(List campaigns, int $mask, SupportUtils $constructor_marker) {
        this(($mask & 1) != 0 ? null : campaigns);
    }

    public final List<Campaign> getCampaigns() {
        return this.campaigns;
    }

    public final void setCampaigns(List<Campaign> value) {
        this.campaigns = value;
    }

    /**
     * Passes mask 1, so the list starts as null.
     */
    public GetCampaignsResponse() {
        this(null, 1, null);
    }
}
