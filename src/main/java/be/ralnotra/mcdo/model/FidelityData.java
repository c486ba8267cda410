/*
 * Bundles a user's loyalty state into one object: point entries, gifts, campaign scan credits, a
 * point total and a points expiration timestamp. The JSON keys come from the annotations, so the
 * key campaignScanCredits fills campaignScanCreditsList.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public final class FidelityData {
    /**
     * Each list starts empty rather than null when the object is built by its constructor. A
     * setter can still store null.
     */
    @SerializedName("fidelityPoints")
    private List<? extends FidelityPoints> fidelityPoints = Collections.emptyList();

    @SerializedName("fidelityGifts")
    private List<? extends FidelityGift> fidelityGifts = Collections.emptyList();

    @SerializedName("campaignScanCredits")
    private List<CampaignScanCredits> campaignScanCreditsList = Collections.emptyList();

    @SerializedName("userPoints")
    private int userPoints;

    @SerializedName("pointsExpirationTimestamp")
    private long pointsExpirationTimestamp;

    /**
     * Returns the same list object, cast to its base element type. The cast is unchecked, so a
     * subtype list passes through it unchanged.
     */
    public final List<FidelityPoints> getFidelityPoints() {
        return (List<FidelityPoints>) this.fidelityPoints;
    }

    public final void setFidelityPoints(List<? extends FidelityPoints> fidelityPoints) {
        this.fidelityPoints = fidelityPoints;
    }

    /**
     * Same unchecked cast as the points getter: the stored list is returned as is, typed by its
     * base element type.
     */
    public final List<FidelityGift> getFidelityGifts() {
        return (List<FidelityGift>) this.fidelityGifts;
    }

    public final void setFidelityGifts(List<? extends FidelityGift> fidelityGifts) {
        this.fidelityGifts = fidelityGifts;
    }

    public final List<CampaignScanCredits> getCampaignScanCreditsList() {
        return this.campaignScanCreditsList;
    }

    public final void setCampaignScanCreditsList(List<CampaignScanCredits> campaignScanCreditsList) {
        this.campaignScanCreditsList = campaignScanCreditsList;
    }

    public final int getUserPoints() {
        return this.userPoints;
    }

    public final void setUserPoints(int userPoints) {
        this.userPoints = userPoints;
    }

    public final long getPointsExpirationTimestamp() {
        return this.pointsExpirationTimestamp;
    }

    public final void setPointsExpirationTimestamp(long pointsExpirationTimestamp) {
        this.pointsExpirationTimestamp = pointsExpirationTimestamp;
    }
}
