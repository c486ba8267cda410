// Stand-in for Google Maps (not the real SDK): names the image a marker uses (a drawable resource id); nothing is drawn.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** Read-back for tests: the drawable resource this descriptor was made from. */
    public int getResourceId() {
        return resourceId;
    }
}
