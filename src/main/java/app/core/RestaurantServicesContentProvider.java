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

/**
 * Serves the restaurant_services table: all services, or one service by id
 * (restaurant_services/#).
 */
public class RestaurantServicesContentProvider extends ContentProvider {

    private static final String AUTHORITY = "be.ralnotra.mcdo.contentprovider.RestaurantServicesContentProvider";

    private static final int restaurantServices = 1;

    private static final int restaurantServicesId = 2;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "restaurant_services", restaurantServices);
        uriMatcher.addURI(AUTHORITY, "restaurant_services/#", restaurantServicesId);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case restaurantServices:
                return "vnd.android.cursor.dir/vnd.ralnotra.mcdo.restaurantService";
            case restaurantServicesId:
                return "vnd.android.cursor.item/vnd.ralnotra.mcdo.restaurantService";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (uriMatcher.match(uri) != restaurantServices) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("restaurant_services");
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uriMatcher.match(uri) != restaurantServices) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        long rowId = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert("restaurant_services", "", values);
        if (rowId > 0) {
            Uri serviceUri = ContentUris.withAppendedId(RestaurantServicesContract.CONTENT_URI, rowId);
            getContext().getContentResolver().notifyChange(serviceUri, null);
            return serviceUri;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != restaurantServicesId) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int count = db.update("restaurant_services", values, "id = ?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (uriMatcher.match(uri) != restaurantServicesId) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int count = db.delete("restaurant_services", "id = ?", new String[]{uri.getLastPathSegment()});
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
