/*
 * A row of the beacons table with getters and setters. Only uuid, major and minor count for
 * equality and hashing, so restaurantId, message, promo fields and type can differ between beacons
 * that still count as equal, and a HashSet of SyncBeacon keeps one row per key.
 */
package be.ralnotra.mcdo.model;

/**
 * One beacon row of the beacons table, in the user's language. Beacons are the same when uuid,
 * major and minor are, as in the table's unique key.
 */
public class SyncBeacon {

    private int restaurantId;
    private String uuid;
    private int major;
    private int minor;
    private String message;
    private String promoMessage;
    private int promoCode;
    private int type;

    public int getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(int restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getPromoMessage() {
        return promoMessage;
    }

    public void setPromoMessage(String promoMessage) {
        this.promoMessage = promoMessage;
    }

    public int getPromoCode() {
        return promoCode;
    }

    public void setPromoCode(int promoCode) {
        this.promoCode = promoCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public boolean equals(Object o) {
        // Also false for null; an instance of a subclass can still be equal.
        if (!(o instanceof SyncBeacon)) {
            return false;
        }
        SyncBeacon other = (SyncBeacon) o;
        // uuid is compared null-safely: two null uuids match when major and minor match.
        return major == other.major && minor == other.minor
                && (uuid == null ? other.uuid == null : uuid.equals(other.uuid));
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal beacons hash alike; a null uuid counts as
        // 0. Example: uuid null, major 1, minor 2 gives 31 * (31 * 0 + 1) + 2 = 33.
        return 31 * (31 * (uuid == null ? 0 : uuid.hashCode()) + major) + minor;
    }
}
