package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

/**
 * Looks places up with the Android Geocoder; each lookup answers null when the geocoder finds nothing or
 * cannot be reached.
 */
final class LocationUtils {

    /** The locality (city) at a location. */
    static String getCityFromLocation(Context context, Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0).getLocality();
        } catch (IOException e) {
            return null;
        }
    }

    /** The first address found for a name, such as a city. */
    static Address getAddressFromName(Context context, String name) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocationName(name, 1);
            return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
        } catch (IOException e) {
            return null;
        }
    }
}
