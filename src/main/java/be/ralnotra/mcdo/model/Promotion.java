/*
 * Models one promotion as delivered by Gson and carried between Android components as a
 * Parcelable, extending Entity, whose id and timestamp travel in the parcel too. Apart from plain
 * accessors, getNextValidity walks the weekly validities list, using Interval.isActive and each
 * Interval's day to pick the window that applies now or comes next. writeToParcel and the Parcel
 * constructor must list the fields in exactly the same order and with the same types, because a
 * Parcel carries no field names.
 */
package be.ralnotra.mcdo.model;

import android.os.Parcel;
import android.os.Parcelable;

import be.ralnotra.mcdo.enumeration.Day;

import com.google.gson.annotations.SerializedName;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import core.IntervalComparator;

public class Promotion extends Entity implements Parcelable {

    @SerializedName("promoCode")
    private int promotionCode;
    @SerializedName("startDate")
    private Date startDate;
    @SerializedName("expirationDate")
    private Date expirationDate;
    @SerializedName("usageTimeout")
    private int usageTimeout;
    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;
    @SerializedName("imageUrl")
    private String imageUrl;
    @SerializedName("barcodeUrl")
    private String barcodeUrl;
    @SerializedName("discount")
    private String discount;
    @SerializedName("coupon")
    private String coupon;
    @SerializedName("free")
    private String free;
    @SerializedName("title")
    private String title;
    @SerializedName("restaurants")
    private List<Integer> restaurants;
    /**
     * Weekly time windows. getNextValidity sorts this list in place, so its order is different
     * after that call.
     */
    @SerializedName("validities")
    private List<Interval> validities;
    @SerializedName("splash_promotion")
    private boolean splashPromotion;
    @SerializedName("fidelity_promotion")
    private boolean fidelityPromotion;
    @SerializedName("type")
    private int type;
    @SerializedName("usageNextAvailable")
    private long usageNextAvailable;

    /**
     * Named kind, kept apart from the raw int type field; it is parcelled by its ordinal.
     */
    private PromotionType promotionType;
    private int shared;
    private static DecimalFormat df2;
    private static DecimalFormat nf;
    private static DecimalFormatSymbols dfs;

    static {
        dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator(',');
        dfs.setGroupingSeparator('.');
        nf = new DecimalFormat("0");
        df2 = new DecimalFormat("0.00");
        nf.setDecimalFormatSymbols(dfs);
        df2.setDecimalFormatSymbols(dfs);
    }

    public Promotion() {
    }


    public int getShared() {
        return shared;
    }

    public void setShared(int shared) {
        this.shared = shared;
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

    public int getUsageTimeout() {
        return usageTimeout;
    }

    public void setUsageTimeout(int usageTimeout) {
        this.usageTimeout = usageTimeout;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBarcodeUrl() {
        return barcodeUrl;
    }

    public void setBarcodeUrl(String barcodeUrl) {
        this.barcodeUrl = barcodeUrl;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    public List<Integer> getRestaurants() {
        return restaurants;
    }

    public void setRestaurants(List<Integer> restaurants) {
        this.restaurants = restaurants;
    }

    public List<Interval> getValidities() {
        return validities;
    }

    public void setValidities(List<Interval> validities) {
        this.validities = validities;
    }

    public boolean isSplashPromotion() { return splashPromotion; }

    public void setSplashPromotion(boolean splashPromotion) { this.splashPromotion = splashPromotion; }

    public boolean isFidelityPromotion() { return fidelityPromotion; }

    public void setFidelityPromotion(boolean fidelityPromotion) { this.fidelityPromotion = fidelityPromotion; }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getCoupon() {
        return coupon;
    }

    public void setCoupon(String coupon) {
        this.coupon = coupon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPromotionCode() {
        return promotionCode;
    }

    public void setPromotionCode(int promotionCode) {
        this.promotionCode = promotionCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public PromotionType getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(PromotionType promotionType) {
        this.promotionType = promotionType;
    }

    /**
     * Returns the validity window that is open now, or else the one to use next. It returns null
     * when nothing is found within seven days, or when the current time cannot be parsed.
     */
    public Interval getNextValidity() {
        // Reduces now to a time of day, in the same way as Interval.isActive; a parse failure
        // yields null.
        DateFormat df = new SimpleDateFormat("HH:mm");
        // today moves forward one day on each outer pass while currentDay stays fixed, which is
        // how the first pass is told apart from later ones.
        Day today = Day.lookupFromCode(new GregorianCalendar().get(Calendar.DAY_OF_WEEK));
        Day currentDay = today;
        Date hour;
        try {
            hour = df.parse(df.format(new GregorianCalendar().getTime()));
        } catch (ParseException e) {
            return null;
        }
        // Requires a non-null list, and reorders the field itself according to IntervalComparator.
        Collections.sort(validities, new IntervalComparator());
        // Scans up to seven consecutive days, starting with the current one.
        for (int i = 0; i < 7; i++) {
            for(int j=0; j < validities.size(); j++){
                Interval validity = validities.get(j);
                // A window that is open right now wins at once, whatever day is being scanned.
                if(validity.isActive()){
                    return validity;
                }
                if(validity.getDay() == today){
                    // On the current day, the first window for today in sorted order decides. It
                    // is returned if it has not started yet; otherwise the entry after it in the
                    // list is returned, wrapping to index 0 at the end. With three entries and the
                    // match at index 2, index 0 comes back.
                    if(today == currentDay){
                        if(validity.getFrom().after(hour)){
                            return validity;
                        } else {
                            return validities.get(j == validities.size() - 1 ? 0 : j + 1);
                        }
                    } else {
                        // On a later day, the first window found for that day is returned,
                        // whatever its start time.
                        return validity;
                    }
                }
            }
            today = Day.lookupNextDay(today);
        }
        return null;
    }

    public long getUsageNextAvailable() {
        return usageNextAvailable;
    }

    public void setUsageNextAvailable(long usageNextAvailable) {
        this.usageNextAvailable = usageNextAvailable;
    }

    /**
     * Debug text of this class's fields, including shared and promotionType; fields inherited from
     * Entity are left out.
     */
    @Override
    public String toString() {
        return "Promotion{" +
                "promotionCode=" + promotionCode +
                ", startDate=" + startDate +
                ", expirationDate=" + expirationDate +
                ", usageTimeout=" + usageTimeout +
                ", thumbnailUrl='" + thumbnailUrl + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", barcodeUrl='" + barcodeUrl + '\'' +
                ", discount='" + discount + '\'' +
                ", coupon='" + coupon + '\'' +
                ", free='" + free + '\'' +
                ", title='" + title + '\'' +
                ", restaurants=" + restaurants +
                ", validities=" + validities +
                ", splashPromotion=" + splashPromotion +
                ", fidelityPromotion=" + fidelityPromotion +
                ", type=" + type +
                ", promotionType=" + promotionType +
                ", shared=" + shared +
                ", usageNextAvailable=" + usageNextAvailable +
                '}';
    }

    public static final Creator<Promotion> CREATOR = new Creator<Promotion>() {
        @Override
        public Promotion createFromParcel(Parcel in) {
            return new Promotion(in);
        }

        @Override
        public Promotion[] newArray(int size) {
            return new Promotion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Entity's id and timestamp go first, and the constructor reads them back first.
        dest.writeInt(getId());
        dest.writeLong(getTimestamp());
        dest.writeInt(promotionCode);
        // -1 stands for a null date, and the constructor maps -1 back to null.
        dest.writeLong(startDate != null ? startDate.getTime() : -1L);
        dest.writeLong(expirationDate != null ? expirationDate.getTime() : -1L);
        dest.writeInt(usageTimeout);
        dest.writeString(thumbnailUrl);
        dest.writeString(imageUrl);
        dest.writeString(barcodeUrl);
        dest.writeString(discount);
        dest.writeString(coupon);
        dest.writeString(free);
        dest.writeString(title);
        // Restaurants go as a generic list, and validities as a typed list written through
        // Interval.writeToParcel. They are read back with readList and createTypedArrayList
        // respectively.
        dest.writeList(restaurants);
        dest.writeTypedList(validities);
        dest.writeByte((byte) (splashPromotion ? 1 : 0));
        dest.writeByte((byte) (fidelityPromotion ? 1 : 0));
        // Writes the ordinal, or -1 for null. Reordering the PromotionType constants would change
        // which type an existing parcel decodes to.
        dest.writeInt(promotionType == null ? -1 : promotionType.ordinal());
        dest.writeInt(type);
        dest.writeInt(shared);
        dest.writeLong(usageNextAvailable);
    }

    protected Promotion(Parcel in) {
        setId(in.readInt());
        setTimestamp(in.readLong());
        promotionCode = in.readInt();
        long tmpStartDate = in.readLong();
        startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpExpirationDate = in.readLong();
        expirationDate = tmpExpirationDate == -1 ? null : new Date(tmpExpirationDate);
        usageTimeout = in.readInt();
        thumbnailUrl = in.readString();
        imageUrl = in.readString();
        barcodeUrl = in.readString();
        discount = in.readString();
        coupon = in.readString();
        free = in.readString();
        title = in.readString();
        // readList fills an existing list, so an empty one is created first.
        restaurants = new ArrayList<>();
        in.readList(restaurants, Integer.class.getClassLoader());
        validities = in.createTypedArrayList(Interval.CREATOR);
        splashPromotion = in.readByte() != 0;
        fidelityPromotion = in.readByte() != 0;
        int tmpType = in.readInt();
        // values()[ordinal] only decodes correctly if the writer and reader share the same enum
        // order.
        promotionType = tmpType == -1 ? null : PromotionType.values()[tmpType];
        type = in.readInt();
        shared = in.readInt();
        usageNextAvailable = in.readLong();
    }
}
