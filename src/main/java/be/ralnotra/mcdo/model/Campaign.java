/*
 * Describes a campaign with a title, a kind, an identifier and a start and expiration date, all
 * fixed once the constructor runs. It also reports whether the current time falls inside those
 * dates.
 */
package be.ralnotra.mcdo.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public final class Campaign extends Entity {

    @SerializedName(value = "title")
    private final String title;

    @SerializedName(value = "type")
    private final TYPE type;

    @SerializedName(value = "startDate")
    private final Date startDate;

    @SerializedName(value = "expirationDate")
    private final Date expirationDate;

    @SerializedName(value = "identifier")
    private final String identifier;

    public Campaign(String title, TYPE type, Date startDate, Date expirationDate, String identifier) {
        this.title = title;
        this.type = type;
        this.startDate = startDate;
        this.expirationDate = expirationDate;
        this.identifier = identifier;
    }

    public final String getTitle() {
        return title;
    }

    public final TYPE getType() {
        return type;
    }

    public final Date getStartDate() {
        return startDate;
    }

    public final Date getExpirationDate() {
        return expirationDate;
    }

    public final String getIdentifier() {
        return identifier;
    }

    /**
     * Both bounds are inclusive and compared in epoch milliseconds. With start 1000 and end 2000,
     * a now of 1000, 1500 or 2000 gives true, and 2001 gives false. A missing date gives false.
     */
    public final boolean isActive(){
        if(startDate == null || expirationDate == null) return false;
        long start = startDate.getTime();
        long end = expirationDate.getTime();
        long now = new Date().getTime();
        return start <= now && end >= now;
    }

    public enum TYPE {
        SLOT_MACHINE;
    }

    /**
     * Builds an instance with every field null, so isActive returns false until real values are
     * present.
     */
    public Campaign() {
        this(null, null, null, null, null);
    }
}
