/*
 * Holds one home-screen slider entry as deserialized by Gson from the JSON keys named in the
 * @SerializedName annotations, on top of the fields Entity provides. The raw int type is kept
 * exactly as received. The nested HomeSliderType enum turns that number into a named kind through
 * lookup, and its code() gives the wire number back.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class HomeSlider extends Entity {

    /**
     * Raw wire code for the slider kind; pass it to HomeSliderType.lookup to get the enum, which
     * maps unknown values to NONE.
     */
    @SerializedName("type")
    private int type;
    @SerializedName("weight")
    private int weight;
    @SerializedName("webpageUrl")
    private String webpageUrl;
    @SerializedName("promotionId")
    private int promotionId;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("youtubeVideoId")
    private String youtubeVideoId;
    @SerializedName("startDate")
    private Date startDate;
    @SerializedName("expirationDate")
    private Date expirationDate;
    @SerializedName("campaignId")
    private int campaignId;

    public int getPromotionId() {
        return promotionId;
    }

    public void setPromotionId(int promotionId) {
        this.promotionId = promotionId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getYoutubeVideoId() {
        return youtubeVideoId;
    }

    public void setYoutubeVideoId(String youtubeVideoId) {
        this.youtubeVideoId = youtubeVideoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public String getWebpageUrl() {
        return webpageUrl;
    }

    public void setWebpageUrl(String webpageUrl) {
        this.webpageUrl = webpageUrl;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
    }

    public int getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(int campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * Debug text listing every field declared in this class; fields inherited from Entity are not
     * part of the string.
     */
    @Override
    public String toString() {
        return "HomeSlider{" +
                "type=" + type +
                ", weight=" + weight +
                ", webpageUrl='" + webpageUrl + '\'' +
                ", promotionId=" + promotionId +
                ", imageUrl='" + imageUrl + '\'' +
                ", youtubeVideoId='" + youtubeVideoId + '\'' +
                ", startDate=" + startDate +
                ", expirationDate=" + expirationDate +
                ", campaignId=" + campaignId +
                '}';
    }

    /**
     * Wire codes differ from ordinals because there is no code 5: SLOTMACHINE has ordinal 5 but
     * code 6, and MCFLURRY_NINJA has ordinal 7 but code 8. Convert with code() and lookup, not
     * with ordinal() or values()[i].
     */
    public enum HomeSliderType {
        NONE(0),
        PROMOTION(1),
        YOUTUBE(2),
        WEBPAGE(3),
        CUSTOM(4),
        SLOTMACHINE(6),
        WORLDCUP(7),
        MCFLURRY_NINJA(8);
        private int code;

        HomeSliderType(int code) {
            this.code = code;
        }

        public final int code() {
            return code;
        }

        /**
         * Maps a wire code back to its constant. A code of 5, any negative code and any code above
         * 8 fall through the switch and give NONE rather than null, so a caller cannot tell an
         * unknown code from a real NONE.
         */
        public static HomeSliderType lookup(int code) {
            switch (code) {
                case 0:
                    return NONE;
                case 1:
                    return PROMOTION;
                case 2:
                    return YOUTUBE;
                case 3:
                    return WEBPAGE;
                case 4:
                    return CUSTOM;
                case 6:
                    return SLOTMACHINE;
                case 7:
                    return WORLDCUP;
                case 8:
                    return MCFLURRY_NINJA;
            }
            return NONE;
        }
    }

}
