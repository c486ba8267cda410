/*
 * Exposes one SQLite table of beacons through the content-provider interface, routing each call by
 * the URI pattern that uriMatcher resolves. Reads go through SQLiteQueryBuilder: the item pattern
 * narrows the query to one _id, and the distinct pattern adds DISTINCT. Writes accept only the
 * collection URI. Every call gets its database from the BeaconDatabaseHelper singleton. Each
 * successful write notifies the resolver so that cursors registered on the affected URI can
 * refresh, and bulkInsert works as an upsert inside one transaction.
 */
package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.HashMap;

public class BeaconsContentProvider extends ContentProvider {

    /**
     * Codes returned by uriMatcher; an unmatched URI yields NO_MATCH, which falls to the default
     * branches that throw IllegalArgumentException.
     */
    private static final int BEACON_DIR = 1;
    private static final int BEACON_ITEM = 2;
    private static final int BEACON_DISTINCT = 3;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.BeaconsContentProvider", "beacons", BEACON_DIR);
        // The '#' wildcard accepts only a numeric segment, so beacons/abc matches nothing and is
        // rejected everywhere.
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.BeaconsContentProvider", "beacons/#", BEACON_ITEM);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.BeaconsContentProvider", "beacons_distinct", BEACON_DISTINCT);
    }

    /**
     * No setup is done here because every method opens the database on demand through the helper
     * singleton.
     */
    public boolean onCreate() {
        return true;
    }

    /**
     * Only the directory and item patterns have a MIME type; a beacons_distinct URI reaches the
     * default branch and throws.
     */
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case BEACON_DIR:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.beacon";
            case BEACON_ITEM:
                return "vnd.android.cursor.item/vnd.duo.mcdonalds.beacon";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("beacons");
        // Mapping each requested column to itself lets exactly those names through the builder;
        // with a null projection no map is set and every column is returned.
        if (projection != null) {
            HashMap<String, String> colMap = new HashMap<String, String>();
            for (String col: projection) {
                colMap.put(col, col);
            }
            qb.setProjectionMap(colMap);
        }
        switch (uriMatcher.match(uri)) {
            case BEACON_ITEM:
                // The row id comes from the second path segment and is ANDed onto any caller
                // filter. Example: beacons/42 with selection uuid=? and args [x] becomes (uuid=?)
                // AND (_id=?) with args [x, 42].
                selection = DatabaseUtils.concatenateWhere(selection, "_id=?");
                selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{uri.getPathSegments().get(1)});
                break;
            case BEACON_DIR:
                break;
            case BEACON_DISTINCT:
                qb.setDistinct(true);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = qb.query(BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);
        // Registering the query URI lets later notifyChange calls on that URI, from delete, update
        // or bulkInsert, reach this cursor.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentvalues) {
        if (uriMatcher.match(uri) != BEACON_DIR) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long id = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert(
                "beacons", "", contentvalues);
        // SQLiteDatabase.insert returns -1 on failure, so a non-positive id raises an exception
        // instead of producing a row URI.
        if(id <= 0)
            throw new SQLException("Failed to insert row into " + uri);
        Uri returnUri = ContentUris.withAppendedId(BeaconContract.CONTENT_URI, id);
        // The notification goes to the new row's URI, not to the collection URI that was passed
        // in.
        getContext().getContentResolver().notifyChange(returnUri, null);
        return returnUri;
    }

    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // The caller's selection applies to the whole table; item URIs are rejected here rather
        // than turned into an _id filter.
        switch (uriMatcher.match(uri)) {
            case BEACON_DIR:
                int count = database.delete("beacons", selection,
                        selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    public int update(Uri uri, ContentValues contentvalues, String selection, String[] selectionArgs) {
        SQLiteDatabase database = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case BEACON_DIR:
                int count = database.update("beacons", contentvalues, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        if (uriMatcher.match(uri) != BEACON_DIR) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase database = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();

        int count = 0;
        // All inserts and updates commit together; if any statement throws, endTransaction runs
        // without setTransactionSuccessful and every change made in this call is rolled back.
        database.beginTransaction();
        try {
            for (ContentValues value : values) {
                long res = database.insertWithOnConflict("beacons",
                        null, value, SQLiteDatabase.CONFLICT_IGNORE);
                if (res > 0) {
                    count++;
                } else if (res == -1) {
                    // Row already exists: update it, matched by uuid, major and minor
                    String where = "uuid = ? AND major = ? AND minor = ?";
                    String[] query = {value.getAsString("uuid"),
                            value.getAsString("major"),
                            value.getAsString("minor")};

                    int rowCount = database.update("beacons", value,
                            where, query);
                    // count tallies new rows plus conflicting rows that the update matched exactly
                    // once; a conflict whose uuid, major and minor match zero or several rows adds
                    // nothing.
                    if (rowCount == 1) count++;
                }
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }

        // One notification is sent after the commit instead of one per row, and none is sent if
        // the transaction throws.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
