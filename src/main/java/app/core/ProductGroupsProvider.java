/*
 * Exposes the product_groups table of the BeaconDatabaseHelper database as a content provider,
 * with one collection URI and one item URI ending in a numeric id. Every operation first
 * classifies the URI through uriMatcher and rejects any other URI with IllegalArgumentException;
 * item URIs add an id= condition taken from the second path segment. Database handles are fetched
 * from the helper singleton on each call, and writes notify the content resolver so that cursors
 * registered by query can requery.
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
import android.text.TextUtils;

import java.util.HashMap;

public class ProductGroupsProvider extends ContentProvider {

    private static final String AUTHORITY = "be.ralnotra.mcdo.contentprovider.ProductGroupsContentProvider";

    /**
     * Maps each of the six column names exposed to callers onto the same table column; query
     * applies it, so a null projection selects exactly these columns.
     */
    private static HashMap<String, String> projectionMap;

    private static final int productGroups = 1;

    private static final int productGroupsId = 2;

    private static final UriMatcher uriMatcher;

    static {
        projectionMap = new HashMap<>();
        projectionMap.put("id", "id");
        projectionMap.put("timestamp", "timestamp");
        projectionMap.put("name", "name");
        projectionMap.put("imageUrl", "imageUrl");
        projectionMap.put("eurodeal", "eurodeal");
        projectionMap.put("position", "position");
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "product_groups", productGroups);
        // '#' matches only numeric segments, so "product_groups/7" is productGroupsId while
        // "product_groups/abc" matches nothing.
        uriMatcher.addURI(AUTHORITY, "product_groups/#", productGroupsId);
    }

    @Override
    public boolean onCreate() {
        // No database is opened here; each operation reaches it lazily through the helper.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case productGroups:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.productGroup";
            case productGroupsId:
                return "vnd.android.cursor.item/vnd.duo.mcdonalds.productGroup";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case productGroups:
                qb.setTables("product_groups");
                qb.setProjectionMap(projectionMap);
                break;
            case productGroupsId:
                qb.setTables("product_groups");
                qb.setProjectionMap(projectionMap);
                // For "product_groups/7" the path segments are product_groups and 7, so the clause
                // becomes id=7 and is ANDed with the caller's selection.
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;

        // A null or empty sortOrder falls back to position ascending.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "position ASC";
        } else {

            orderBy = sortOrder;

        }
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Registers the cursor for changes on this URI, so notifyChange from insert, update or
        // delete on a matching URI lets its observers reload.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are only accepted on the collection URI; id, timestamp, name and imageUrl are
        // required, while eurodeal and position are optional.
        if (uriMatcher.match(uri) != productGroups) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }

        if (values.containsKey("id") == false) {
            throw new SQLException("Failed insert row because 'id' is needed " + uri);
        }

        if (values.containsKey("timestamp") == false) {
            throw new SQLException("Failed insert row because 'timestamp' is needed " + uri);
        }

        if (values.containsKey("name") == false) {
            throw new SQLException("Failed insert row because 'name' is needed " + uri);
        }

        if (values.containsKey("imageUrl") == false) {
            throw new SQLException("Failed insert row because 'value' is needed " + uri);
        }

        long rowId = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert("product_groups", "", values);
        // SQLiteDatabase.insert returns -1 on failure, which falls through to the SQLException; on
        // success the returned and notified URI is the contract's content URI with the new row id
        // appended.
        if (rowId > 0) {
            Uri productGroupUri = ContentUris.withAppendedId(ProductGroupsContract.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(productGroupUri, null);
            return productGroupUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case productGroups:
                count = db.update("product_groups", values, selection, selectionArgs);
                break;
            case productGroupsId:
                // Example: "product_groups/7" with selection "name=?" updates where "id=7 AND (
                // name=?)"; an empty selection leaves just "id=7".
                count = db.update("product_groups", values, "id=" + uri.getPathSegments().get(1) + (TextUtils.isEmpty(selection) ? "" : " AND ( " + selection + ")"), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Observers are notified even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count;
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        switch (uriMatcher.match(uri)) {
            case productGroups:
                count = db.delete("product_groups", selection, selectionArgs);
                break;
            case productGroupsId:
                // Built the same way as in update, so a selection can only narrow the single id
                // row.
                count = db.delete("product_groups", "id=" + uri.getPathSegments().get(1) + (TextUtils.isEmpty(selection) ? "" : " AND ( " + selection + ")"), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
