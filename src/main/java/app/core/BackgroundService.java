/*
 * The service's lifetime bounds the beacon binding. onCreate registers the parser and binds,
 * onBeaconServiceConnect starts ranging once bound, and onDestroy unbinds. Each ranging callback
 * runs mayNotify for every beacon seen, which makes up to two provider queries per beacon. The
 * uuid list is read once, on connect, so uuids synced later are ranged only after a new
 * connection.
 */
package app.core;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import java.util.Calendar;
import java.util.Collection;

/**
 * Ranges the synced beacon uuids (iBeacon layout) while it runs. A beacon seen is passed to BeaconReceiver (extras
 * extra_uuid, extra_major, extra_minor) when its row was not notified within the synced interval
 * (beacon_push_interval days) and fewer than beacon_max_per_day beacons were notified today.
 */
public class BackgroundService extends Service implements BeaconConsumer, RangeNotifier {

    private static final Uri DISTINCT_URI = Uri.parse("content://be.ralnotra.mcdo.contentprovider.BeaconsContentProvider/beacons_distinct");

    private BeaconManager beaconManager;

    @Override
    public void onCreate() {
        super.onCreate();
        beaconManager = BeaconManager.getInstanceForApplication(this);
        // Added before bind, so the layout is registered before any ranging starts in
        // onBeaconServiceConnect.
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24"));
        beaconManager.bind(this);
    }

    @Override
    public void onDestroy() {
        beaconManager.unbind(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Null, so clients cannot bind to this service.
        return null;
    }

    /** Ranges one region per distinct synced uuid. */
    @Override
    public void onBeaconServiceConnect() {
        // The notifier is added before ranging starts, so no early ranging result goes unheard.
        beaconManager.addRangeNotifier(this);
        Cursor cursor = getContentResolver().query(DISTINCT_URI, new String[]{"uuid"}, null, null, null);
        // An empty table ranges nothing.
        while (cursor.moveToNext()) {
            String uuid = cursor.getString(0);
            try {
                // The region's unique id is the uuid text itself. Null major and minor match every
                // beacon of that uuid.
                beaconManager.startRangingBeaconsInRegion(new Region(uuid, Identifier.parse(uuid), null, null));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        cursor.close();
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        for (Beacon beacon : beacons) {
            // The ids come in layout order: uuid, then major, then minor.
            String uuid = beacon.getId1().toString();
            int major = beacon.getId2().toInt();
            int minor = beacon.getId3().toInt();
            if (mayNotify(uuid, major, minor)) {
                Intent intent = new Intent(this, BeaconReceiver.class);
                intent.putExtra("extra_uuid", uuid);
                intent.putExtra("extra_major", major);
                intent.putExtra("extra_minor", minor);
                sendBroadcast(intent);
            }
        }
    }

    /** False for an unsynced beacon, one notified within the interval, or when today's maximum is reached. */
    private boolean mayNotify(String uuid, int major, int minor) {
        Cursor row = getContentResolver().query(BeaconContract.CONTENT_URI, new String[]{"last_notification_shown"},
                "uuid = ? AND major = ? AND minor = ?",
                new String[]{uuid, String.valueOf(major), String.valueOf(minor)}, null);
        // No matching row means the beacon is not a synced one.
        boolean synced = row.moveToFirst();
        long lastShown = synced ? row.getLong(0) : 0L;
        row.close();
        if (!synced) {
            return false;
        }
        SharedPreferences prefs = getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
        // The interval is in days, and the long literal keeps the product from overflowing int.
        // With an interval of 2 the limit is 172800000 ms, so a beacon shown one day ago (86400000
        // ms) is still held back. An interval of 0 never blocks.
        if (System.currentTimeMillis() - lastShown < prefs.getInt("beacon_push_interval", 0) * 86400000L) {
            return false;
        }
        // Sets the calendar to local midnight of today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        // Counts the rows notified at or after midnight, that is the beacons notified today.
        Cursor shownToday = getContentResolver().query(BeaconContract.CONTENT_URI, new String[]{"uuid"},
                "last_notification_shown >= ?", new String[]{String.valueOf(today.getTimeInMillis())}, null);
        int count = shownToday.getCount();
        shownToday.close();
        // When beacon_max_per_day is unset it reads 0, and 0 < 0 is false, so no beacon is
        // notified.
        return count < prefs.getInt("beacon_max_per_day", 0);
    }
}
