/*
 * Carries the result of a register call: a User, a list of Gift, a usedTimestamp long and a list
 * of CampaignScanCredits, plus six status codes from 200 to 206. Code 203 is not among them.
 */
package be.ralnotra.mcdo.ws.model.response;

import be.ralnotra.mcdo.model.CampaignScanCredits;
import be.ralnotra.mcdo.model.Gift;
import be.ralnotra.mcdo.model.User;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class RegisterResponse extends AbstractResponse {

    public static final int STATUS_OK = 200;
    public static final int STATUS_RECOVERY_STARTED = 201;
    public static final int STATUS_FB_EXISTS = 202;
    /**
     * Codes 204 and 205 cover a godfather code that does not exist and one that was already used.
     * Code 206 flags a postal code that failed validation.
     */
    public static final int STATUS_GODFATHER_CODE_NOT_FOUND = 204;
    public static final int STATUS_GODFATHER_CODE_ALREADY_USED = 205;
    public static final int STATUS_INVALID_POSTAL_CODE = 206;

    @SerializedName("user")
    private User user;

    @SerializedName("gifts")
    private List<Gift> gifts;

    @SerializedName("usedTimestamp")
    private long usedTimestamp;

    @SerializedName("campaignScanCredits")
    private List<CampaignScanCredits> campaignScanCreditsList = Collections.emptyList();

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public long getUsedTimestamp() {
        return usedTimestamp;
    }

    public void setUsedTimestamp(long usedTimestamp) {
        this.usedTimestamp = usedTimestamp;
    }

    public List<CampaignScanCredits> getCampaignScanCreditsList() {
        return campaignScanCreditsList;
    }

    public void setCampaignScanCreditsList(List<CampaignScanCredits> campaignScanCreditsList) {
        this.campaignScanCreditsList = campaignScanCreditsList;
    }

    @Override
    public String toString() {
        // Includes the inherited status and every field. User, gift and credit entries print
        // through their own toString.
        return "RegisterResponse{" +
                "status=" + status +
                ", user=" + user +
                ", gifts=" + gifts +
                ", usedTimestamp=" + usedTimestamp +
                ", campaignScanCreditsList=" + campaignScanCreditsList +
                '}';
    }
}
