package app.core;

import android.location.Location;

import be.ralnotra.mcdo.model.Restaurant;

import java.util.Comparator;

/**
 * Orders restaurants nearest first from an origin; without an origin all count as equal, so a sort keeps
 * their order.
 */
final class DistanceComparator implements Comparator<Restaurant> {
    private final Location origin;

    DistanceComparator(Location origin) {
        this.origin = origin;
    }

    @Override
    public int compare(Restaurant first, Restaurant second) {
        if (origin == null) {
            return 0;
        }
        return Float.compare(origin.distanceTo(first.getLocation()), origin.distanceTo(second.getLocation()));
    }
}
