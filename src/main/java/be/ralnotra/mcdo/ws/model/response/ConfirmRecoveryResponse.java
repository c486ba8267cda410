/*
 * Carries a User, a list of Gift (or subtypes) and a list of CampaignScanCredits, read from the
 * JSON keys user, gifts and campaignScanCredits. It also defines status 201 as a not-found code.
 * All three fields are null until something sets them.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.CampaignScanCredits;
import be.ralnotra.mcdo.model.Gift;
import be.ralnotra.mcdo.model.User;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import app.core.SupportUtils;

public final class ConfirmRecoveryResponse extends AbstractResponse {

    public static final int STATUS_NOT_FOUND = 201;

    /**
     * The Companion singleton holds no state or methods; it only exists as a static field.
     */
    public static final Companion Companion = new Companion(null);

    @SerializedName("user")
    private User user;

    @SerializedName("gifts")
    private List<? extends Gift> gifts;

    @SerializedName("campaignScanCredits")
     private List<CampaignScanCredits> campaignScanCreditsList;

    public final User getUser() {
        return this.user;
    }

    public final void setUser(User value) {
        this.user = value;
    }

    public final List<Gift> getGifts() {
        // The cast from List<? extends Gift> is unchecked. Elements read from the list are still
        // Gift instances.
        return (List<Gift>) this.gifts;
    }

    public final void setGifts(List<? extends Gift> value) {
        this.gifts = value;
    }

    public final List<CampaignScanCredits> getCampaignScanCreditsList() {
        return this.campaignScanCreditsList;
    }

    public final void setCampaignScanCreditsList(List<CampaignScanCredits> value) {
        this.campaignScanCreditsList = value;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The argument is ignored; the static initializer passes null here.
         */
        public Companion(SupportUtils $constructor_marker) {
            this();
        }
    }
}
