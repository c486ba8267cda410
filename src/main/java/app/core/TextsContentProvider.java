package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

/**
 * Serves the texts table: "texts" for queries and inserts, "texts/#" to update or delete one row
 * by id.
 */
public class TextsContentProvider extends ContentProvider {

    private static final int TEXTS = 1;
    private static final int TEXT_ID = 2;

    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.TextsContentProvider", "texts", TEXTS);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.TextsContentProvider", "texts/#", TEXT_ID);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case TEXTS:
                return "vnd.android.cursor.dir/vnd.ralnotra.mcdo.text";
            case TEXT_ID:
                return "vnd.android.cursor.item/vnd.ralnotra.mcdo.text";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != TEXTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        Cursor c = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase()
                .query("texts", projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != TEXTS) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long rowId = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert("texts", "", values);
        if (rowId <= 0) {
            throw new SQLException("Failed to insert row into " + uri);
        }
        Uri rowUri = ContentUris.withAppendedId(TextContract.Texts.CONTENT_URI, rowId);
        getContext().getContentResolver().notifyChange(rowUri, null);
        return rowUri;
    }

    /** Only "texts/#" is accepted; selection and selectionArgs are not used. */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != TEXT_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase()
                .update("texts", values, "id = ?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /** Only "texts/#" is accepted; selection and selectionArgs are not used. */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != TEXT_ID) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        int count = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase()
                .delete("texts", "id = ?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
