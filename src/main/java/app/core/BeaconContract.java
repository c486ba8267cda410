/*
 * Holds the beacons provider URI and turns one cursor row into a SyncBeacon. Columns are looked up
 * by name, so their order in the projection does not matter, but the projection must contain all
 * eight.
 */
package app.core;

import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import be.ralnotra.mcdo.model.SyncBeacon;

/** Contract for the beacons content provider. */
public final class BeaconContract implements BaseColumns {
    /**
     * The same provider authority also serves beacons_distinct, which BackgroundService queries
     * for uuids.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.BeaconsContentProvider/beacons");

    // Reads the row the cursor currently points at, which the caller must position; the column
    // names must match the beacon table.
    public static SyncBeacon readSyncBeacon(Cursor cursor) {
        int restaurantId = cursor.getInt(cursor.getColumnIndex("restaurant_id"));
        String message = cursor.getString(cursor.getColumnIndex("message"));
        String uuid = cursor.getString(cursor.getColumnIndex("uuid"));
        int major = cursor.getInt(cursor.getColumnIndex("major"));
        int minor = cursor.getInt(cursor.getColumnIndex("minor"));
        int beaconType = cursor.getInt(cursor.getColumnIndex("beacon_type"));
        String promoMessage = cursor.getString(cursor.getColumnIndex("promo_message"));
        // The promotion code is stored and read as an int.
        int promoCode = cursor.getInt(cursor.getColumnIndex("promotion_code"));
        // The fields are copied one by one through setters, field for column.
        SyncBeacon syncBeacon = new SyncBeacon();
        syncBeacon.setRestaurantId(restaurantId);
        syncBeacon.setMessage(message);
        syncBeacon.setUuid(uuid);
        syncBeacon.setMajor(major);
        syncBeacon.setMinor(minor);
        syncBeacon.setType(beaconType);
        syncBeacon.setPromoMessage(promoMessage);
        syncBeacon.setPromoCode(promoCode);
        return syncBeacon;
    }
}
