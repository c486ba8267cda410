/*
 * Models a restaurant read from JSON by Gson, and lets Android pass it between components as a
 * Parcelable. Gson fills the fields by their serialized names. writeToParcel and the Parcel
 * constructor copy a subset of those fields in one fixed order, and CREATOR lets the platform
 * rebuild instances from that stream. Location helpers turn the stored latitude and longitude into
 * Location and LatLng objects, and isOpen checks the opening intervals.
 */
package be.ralnotra.mcdo.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Restaurant extends Entity implements Parcelable {

    /**
     * Android looks up this public static field by name to unparcel the class. createFromParcel
     * hands the Parcel to the reading constructor, and newArray only allocates an empty array of
     * the given size.
     */
    public static final Creator<Restaurant> CREATOR = new Creator<Restaurant>() {

        public Restaurant createFromParcel(Parcel source) {
            return new Restaurant(source);
        }

        public Restaurant[] newArray(int size) {
            return new Restaurant[size];
        }
    };

    @SerializedName("name")
    private String name;

    @SerializedName("telephone")
    private String telephone;

    @SerializedName("address")
    private String address;

    @SerializedName("zip")
    private String zip;

    @SerializedName("locality")
    private String locality;

    @SerializedName("longitude")
    private double longitude;

    @SerializedName("latitude")
    private double latitude;

    @SerializedName("openingHours")
    private List<Interval> openingHours;

    @SerializedName("restaurantServices")
    private List<Integer> restaurantServices;

    @SerializedName("venueId")
    private String venueId;

    @SerializedName("restaurantCode")
    private String restaurantCode;

    @SerializedName("isDeliveryAvailable")
    private boolean isDeliveryAvailable;

    public boolean isDeliveryAvailable() {
        return isDeliveryAvailable;
    }

    public void setDeliveryAvailable(boolean deliveryAvailable) {
        isDeliveryAvailable = deliveryAvailable;
    }

    public Restaurant() {
        super();
    }

    /**
     * Reads values in exactly the order writeToParcel writes them: five strings, longitude then
     * latitude, two more strings, then a byte where any non-zero value means delivery is
     * available. Reordering either side shifts every later value. openingHours and
     * restaurantServices are not in the stream and stay null.
     */
    public Restaurant(Parcel source) {
        this.name = source.readString();
        this.telephone = source.readString();
        this.address = source.readString();
        this.zip = source.readString();
        this.locality = source.readString();
        this.longitude = source.readDouble();
        this.latitude = source.readDouble();
        this.venueId = source.readString();
        this.restaurantCode = source.readString();
        isDeliveryAvailable = source.readByte() != 0;
    }

    public String getRestaurantCode() {
        return restaurantCode;
    }

    public void setRestaurantCode(String restaurantCode) {
        this.restaurantCode = restaurantCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }


    public List<Interval> getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(List<Interval> openingHours) {
        this.openingHours = openingHours;
    }

    public List<Integer> getRestaurantServices() {
        return restaurantServices;
    }

    public void setRestaurantServices(List<Integer> restaurantServices) {
        this.restaurantServices = restaurantServices;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public String getAddress() {
        return address;
    }

    public String getZip() {
        return zip;
    }

    public String getLocality() {
        return locality;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setLocality(String locality) {
        this.locality = locality;
    }

    public String getVenueId() {
        return venueId;
    }

    public void setVenueId(String venueId) {
        this.venueId = venueId;
    }

    /**
     * Builds the LatLng from getLocation, passing latitude first and then longitude, as the LatLng
     * constructor expects.
     */
    public LatLng getLatLng() {
        final Location location = getLocation();
        return (location!=null) ? new LatLng(location.getLatitude(), location.getLongitude()) : null;
    }

    /**
     * Creates a new Location on each call, tagged with a fixed provider name and holding only the
     * stored coordinates; no time, accuracy or other data is set.
     */
    public Location getLocation() {
        final Location location = new Location("EXAMPLECO");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    /**
     * Returns true at the first interval whose isActive reports true, and false when none does,
     * including for an empty list. openingHours must not be null here or the loop throws a
     * NullPointerException, which matters for instances restored from a Parcel.
     */
    public boolean isOpen() {
        for (Interval active : openingHours) {
            if (active.isActive())
                return true;
        }
        return false;
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the Parcel constructor exactly.
        dest.writeString(getName());
        dest.writeString(getTelephone());
        dest.writeString(getAddress());
        dest.writeString(getZip());
        dest.writeString(getLocality());
        dest.writeDouble(getLongitude());
        dest.writeDouble(getLatitude());
        dest.writeString(getVenueId());
        dest.writeString(getRestaurantCode());
        // The boolean goes out as one byte: 1 for true and 0 for false.
        dest.writeByte((byte) (isDeliveryAvailable?1:0));
    }

    @Override
    public String toString() {
        // Prints every field declared here, with the lists shown through their own toString; the
        // delivery flag is quoted like the strings.
        return "Restaurant{" +
                "name='" + name + '\'' +
                ", telephone='" + telephone + '\'' +
                ", address='" + address + '\'' +
                ", zip='" + zip + '\'' +
                ", locality='" + locality + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", openingHours=" + openingHours +
                ", restaurantServices=" + restaurantServices +
                ", venueId='" + venueId + '\'' +
                ", restaurantCode='" + restaurantCode + '\'' +
                ", isDeliveryAvailable='" + isDeliveryAvailable + '\'' +
                '}';
    }
}
