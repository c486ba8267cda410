/*
 * Gson fills a Splash from the JSON, including the nested Promotion, and every field has a getter
 * and a setter. The type, dates, timeToLive and priority hold what decides when and in what order
 * a splash is due, but the choosing happens outside this class. The two transient flags record
 * whether the user has seen the page or used its offer.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * A promotional page shown over the main screen. The type decides when it is due (0 by dates,
 * 1 around the birthday, 2 after install, 3 promo); seen and used are kept on the device only.
 */
public class Splash extends Entity {

    /**
     * Read as Date by the date format of the Gson instance in use, so the JSON's date text must
     * match that format.
     */
    @SerializedName("startDate")
    private Date startDate;

    @SerializedName("expirationDate")
    private Date expirationDate;

    @SerializedName("type")
    private int type;

    @SerializedName("coupon")
    private String coupon;

    /**
     * Stored as the server sends it; the order it gives splashes is decided where they are
     * compared.
     */
    @SerializedName("priority")
    private int priority;

    /** Days the splash stays due; 0 means the default of its type. */
    @SerializedName("timeToLive")
    private int timeToLive;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("url")
    private String url;

    @SerializedName("imageUrl")
    private String imageUrl;

    @SerializedName("promotion")
    private Promotion promotion;

    /**
     * Gson skips transient fields both ways, so a Splash read from JSON starts with seen and used
     * false and sending one never includes them. Whatever keeps them across restarts must save
     * them apart from the JSON.
     */
    private transient boolean seen;

    private transient boolean used;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive(int timeToLive) {
        this.timeToLive = timeToLive;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Promotion getPromotion() {
        return promotion;
    }

    public void setPromotion(Promotion promotion) {
        this.promotion = promotion;
    }

    public boolean isSeen() {
        return seen;
    }

    public void setSeen(boolean seen) {
        this.seen = seen;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }
}
