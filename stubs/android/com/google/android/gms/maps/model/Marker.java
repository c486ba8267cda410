// Stand-in for Google Maps (not the real SDK): a marker GoogleMap.addMarker made; keeps what its options said so tests can read it back.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;
    private final BitmapDescriptor icon;

    /** Made by GoogleMap.addMarker; copies the options as they are at that moment. */
    public Marker(MarkerOptions options) {
        this.position = options.getPosition();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    /** Read-back for tests. */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "Marker" + (position != null ? position.toString() : "(no position)");
    }
}
