package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * Serves the gifts table on the single URI "gifts"; callers pick rows with their own selection
 * (for example "id = ?").
 */
public class GiftContentProvider extends ContentProvider {

    private static final int GIFTS = 1;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.GiftContentProvider", "gifts", GIFTS);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        if (uriMatcher.match(uri) != GIFTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return "vnd.android.cursor.dir/vnd.ralnotra.mcdo.gift";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != GIFTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase()
                .query("gifts", projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != GIFTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long rowId = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert("gifts", "", values);
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        Uri rowUri = ContentUris.withAppendedId(SlotMachinePrefs2.GiftColumns.contentUri, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != GIFTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase()
                .update("gifts", values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != GIFTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase()
                .delete("gifts", selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
