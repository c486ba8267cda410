/*
 * A subclass passes in a URI, a MIME name and whether rows are addressed by id. The constructor
 * derives the table name and registers the URI patterns. Each call matches its URI, opens the
 * database through the BeaconDatabaseHelper singleton and acts on the table. Every write notifies
 * observers of its URI. Queries register that URI on the cursor, so open cursors hear of later
 * changes.
 */
package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * Serves one table of the app's database, named by the last segment of its content URI: that URI for queries and
 * inserts; updates and deletes take "table/#" (one row by id) or, for a provider without row URIs, the table URI with
 * the caller's selection.
 */
abstract class TableContentProvider extends ContentProvider {

    /**
     * Codes returned by uriMatcher. UriMatcher.NO_MATCH is -1, so neither code collides with it.
     */
    private static final int ROWS = 1;
    private static final int ROW_ID = 2;

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final Uri contentUri;
    private final String table;
    private final String mimeName;
    private final boolean rowUris;

    TableContentProvider(Uri contentUri, String mimeName, boolean rowUris) {
        this.contentUri = contentUri;
        // The table name is the last path segment: ".../splashes" gives "splashes", both as the
        // SQL table and as the matched path.
        this.table = contentUri.getLastPathSegment();
        this.mimeName = mimeName;
        this.rowUris = rowUris;
        uriMatcher.addURI(contentUri.getAuthority(), table, ROWS);
        if (rowUris) {
            // "#" matches only a numeric segment, so "splashes/abc" stays unmatched and is
            // rejected.
            uriMatcher.addURI(contentUri.getAuthority(), table + "/#", ROW_ID);
        }
    }

    @Override
    public boolean onCreate() {
        // The database is not opened here. Each operation fetches it through the helper when
        // called.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case ROWS:
                // Example: mimeName "splashes" gives
                // "vnd.android.cursor.dir/vnd.ralnotra.mcdo.splashes".
                return "vnd.android.cursor.dir/vnd.ralnotra.mcdo." + mimeName;
            case ROW_ID:
                return "vnd.android.cursor.item/vnd.ralnotra.mcdo." + mimeName;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the table URI can be queried, even when row URIs are registered.
        if (uriMatcher.match(uri) != ROWS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase()
                .query(table, projection, selection, selectionArgs, null, null, sortOrder);
        // A later notifyChange on this URI, or on a row URI under it, reaches the cursor's
        // observers.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != ROWS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long rowId = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert(table, "", values);
        // SQLiteDatabase.insert returns -1 on failure. This turns it into the SQLException that
        // SplashSyncer.sync catches and counts as a failed sync.
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        // The returned URI carries SQLite's rowid, not the value of the "id" column. Example:
        // rowid 7 gives ".../splashes/7".
        Uri rowUri = ContentUris.withAppendedId(contentUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Checked before the database is touched, so a wrong URI writes nothing.
        checkWrite(uri);
        int count = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase()
                .update(table, values, where(selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkWrite(uri);
        int count = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase()
                .delete(table, where(selection), whereArgs(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** With row URIs only "table/#" is written to, and the selection is not used. */
    private void checkWrite(Uri uri) {
        // Example: with rowUris, the bare "splashes" URI is rejected. Without them, "splashes/5"
        // was never registered, so it gives NO_MATCH and is rejected too.
        if (uriMatcher.match(uri) != (rowUris ? ROW_ID : ROWS)) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private String where(String selection) {
        // With row URIs, the caller's selection is dropped.
        return rowUris ? "id = ?" : selection;
    }

    private String[] whereArgs(Uri uri, String[] selectionArgs) {
        // Example: "splashes/12" gives ["12"], so "id = ?" matches the id column, the value
        // SplashSyncer and SplashesActivity append.
        return rowUris ? new String[]{uri.getLastPathSegment()} : selectionArgs;
    }
}
