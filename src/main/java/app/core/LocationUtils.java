/*
 * Looks places up with the platform Geocoder in both directions, keeping only the first match and
 * only when its country code is "BE" in any letter case.
 */
package app.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import java.io.IOException;
import java.util.List;

/**
 * Geocoder lookups that only accept places in Belgium.
 */
final class LocationUtils {

    /**
     * Gives the locality of the first match, or "" when location is null, the lookup throws
     * IOException, nothing is found, or the match lies outside Belgium.
     */
    public static String getCityFromLocation(Context context, Location location) {
        if (location != null) {
            Geocoder gcd = new Geocoder(context);
            List<Address> addresses;
            String city;
            try {
                // At most one result is requested, so only the closest match is weighed.
                addresses = gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                if (!addresses.isEmpty() && addresses.get(0).getCountryCode().equalsIgnoreCase("BE")) {
                    city = addresses.get(0).getLocality();
                    return city;
                }
            } catch (IOException e) {
            }
        }
        return "";
    }

    /**
     * Gives the first Belgian match for the name, or null when none matches or any exception is
     * thrown.
     */
    public static Address getAddressFromName(Context context, String city) {
        Geocoder gcd = new Geocoder(context);
        List<Address> addresses;
        Address retAddress = null;
        try {
            addresses = gcd.getFromLocationName(city, 1);
            if (!addresses.isEmpty() && addresses.get(0).getCountryCode().equalsIgnoreCase("BE")) {
                retAddress = addresses.get(0);
            }
        } catch (Exception e) {
        }
        return retAddress;
    }
}
