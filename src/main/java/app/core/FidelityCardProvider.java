/*
 * Content provider for the fidelity_cards table in the database from BeaconDatabaseHelper. A
 * UriMatcher maps the collection path to code 1 and a numeric single-row path to code 2. Each
 * operation switches on that code, adds an id condition for code 2, and throws
 * IllegalArgumentException for any other URI. Writes notify the content resolver, and query
 * registers its cursor for those notifications, so observers refresh. Inserts are accepted only on
 * the collection URI.
 */
package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;

public class FidelityCardProvider extends ContentProvider {
    /**
     * Maps each exposed column to itself. The query builder rejects projection columns that are
     * not listed here.
     */
    private static HashMap<String, String> projectionMap = new HashMap();
    private static final UriMatcher uriMatcher;

    static  {
        projectionMap.put("id", "id");
        projectionMap.put("score", "score");
        projectionMap.put("scoreExpirationDate", "scoreExpirationDate");
        projectionMap.put("templateId", "templateId");

        // With NO_MATCH, unknown URIs make match return -1, which reaches each default branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.FidelityCardContentProvider", "fidelity_cards", 1);
        // The # wildcard matches only digits, so path segment 1 under code 2 is always numeric.
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.FidelityCardContentProvider", "fidelity_cards/#", 2);
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int deletedItems;
        switch (uriMatcher.match(uri)) {
            case 1:
                deletedItems = db.delete("fidelity_cards", where, whereArgs);
                break;
            case 2:
                // Segment 0 is the table path and segment 1 is the row id. The caller's clause is
                // parenthesised and ANDed, so it can only narrow the result: fidelity_cards/7 with
                // where score>0 becomes id=7 AND ( score>0).
                String segment = uri.getPathSegments().get(1);
                deletedItems = db.delete("fidelity_cards", "id=" + segment + (!TextUtils.isEmpty(where) ? " AND ( " + where + ")" : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified on the request URI even when zero rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return deletedItems;
    }

    @Override
    @Nullable
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // Code 1 yields the directory MIME type for many rows, and code 2 yields the item
                // type for one row.
                return "vnd.android.cursor.dir/vnd.example.loyalty.fidelity_cards";
            case 2:
                return "vnd.android.cursor.item/vnd.example.loyalty.fidelity_cards";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    @Nullable
    public Uri insert(Uri uri, ContentValues initialValues) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case 1:
                // SQLiteDatabase.insert returns -1 on failure. Any rowId of 0 or less is raised as
                // SQLException instead of returning a URI.
                long rowId = db.insert("fidelity_cards", "", initialValues);
                if (rowId <= 0) {
                    throw new SQLException("Failed to insert FidelityCard row into " + uri);
                }
                // The new item URI is built from the contract's content URI plus the row id. That
                // URI is both notified and returned.
                Uri newUri = ContentUris.withAppendedId(FidelityContract.FidelityCards.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(newUri, null);
                return newUri;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Nothing is prepared here, because each call obtains the database through the helper when
        // it needs it.
        return true;
    }

    @Override
    @Nullable
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                queryBuilder.setTables("fidelity_cards");
                queryBuilder.setProjectionMap(projectionMap);
                break;
            case 2:
                queryBuilder.setTables("fidelity_cards");
                queryBuilder.setProjectionMap(projectionMap);
                // The builder ANDs this id filter with the caller's selection.
                queryBuilder.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;
        if (TextUtils.isEmpty(sortOrder)) {
            // With no sort order given, rows come back in ascending id order.
            orderBy = "id ASC";
        } else {
            orderBy = sortOrder;
        }
        Cursor c = queryBuilder.query(BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
        // Ties the cursor to the request URI, so the notifyChange calls in the write methods can
        // trigger a refresh.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int updatedItems;
        switch (uriMatcher.match(uri)) {
            case 1:
                updatedItems = db.update("fidelity_cards", values, where, whereArgs);
                break;
            case 2:
                String segment = uri.getPathSegments().get(1);
                // Builds the same id-plus-parenthesised-clause condition as delete.
                updatedItems = db.update("fidelity_cards", values, "id=" + segment + (!TextUtils.isEmpty(where) ? " AND ( " + where + ")" : ""), whereArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // As with delete, observers are notified even if no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return updatedItems;
    }
}
