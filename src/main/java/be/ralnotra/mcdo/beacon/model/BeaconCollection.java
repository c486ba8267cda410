package be.ralnotra.mcdo.beacon.model;

import java.util.List;

/**
 * The beacons of one restaurant: they share the major number. The fields have no key annotations,
 * so JSON keys must match the field names.
 */
public class BeaconCollection {

    private int major;
    private int restaurantCode;
    private List<Beacon> beacons;

    public int getMajor() {
        return major;
    }

    public int getRestaurantCode() {
        return restaurantCode;
    }

    public List<Beacon> getBeacons() {
        return beacons;
    }
}
