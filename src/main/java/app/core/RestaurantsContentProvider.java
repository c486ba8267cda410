/*
 * Content provider over three SQLite tables (restaurants, their services and their opening hours),
 * opened through the database helper's singleton on each call. Each operation matches the URI to
 * one of four codes and picks the table from it; for URIs ending in a number it also builds a
 * where clause from that path segment. Insert, update and delete then notify the content resolver,
 * while query registers the returned cursor on its URI instead. Service and opening-hours URIs
 * carry a restaurant id rather than a row id, so they address every row of that restaurant.
 * Unmatched URIs, and codes an operation does not handle, throw IllegalArgumentException.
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

public class RestaurantsContentProvider extends ContentProvider {

    /**
     * Each map sends a column name to the same name. SQLiteQueryBuilder rejects requested columns
     * that are not keys here, and a null projection selects all mapped columns.
     */
    private static HashMap<String, String> restaurantProjection;

    private static HashMap<String, String> openingHoursProjection;

    private static HashMap<String, String> restaurantServicesProjection;


    private static final UriMatcher uriMatcher;
    /**
     * Match codes returned by uriMatcher; NO_MATCH (-1) reaches each switch's default branch.
     */
    private static final int METHOD_RESTAURANT = 1;
    private static final int METHOD_RESTAURANT_WITH_ID = 2;
    private static final int METHOD_RESTAURANT_SERVICES_WITH_ID = 3;
    private static final int METHOD_OPENING_HOURS_WITH_ID = 4;

    static {
        restaurantProjection = new HashMap<>();
        restaurantProjection.put("id", "id");
        restaurantProjection.put("timestamp", "timestamp");
        restaurantProjection.put("name", "name");
        restaurantProjection.put("telephone", "telephone");
        restaurantProjection.put("address", "address");
        restaurantProjection.put("zip", "zip");
        restaurantProjection.put("locality", "locality");
        restaurantProjection.put("longitude", "longitude");
        restaurantProjection.put("latitude", "latitude");
        restaurantProjection.put("venueId", "venueId");
        restaurantProjection.put("restaurantCode", "restaurantCode");
        restaurantProjection.put("isDeliveryAvailable", "isDeliveryAvailable");

        openingHoursProjection = new HashMap<>();
        openingHoursProjection.put("id", "id");
        openingHoursProjection.put("restaurant", "restaurant");
        openingHoursProjection.put("day", "day");
        openingHoursProjection.put("begin", "begin");
        openingHoursProjection.put("end", "end");

        restaurantServicesProjection = new HashMap<>();
        restaurantServicesProjection.put("id", "id");
        restaurantServicesProjection.put("restaurant", "restaurant");
        restaurantServicesProjection.put("restaurantService", "restaurantService");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "#" matches only a numeric segment, so restaurants/42 gives code 2 and
        // restaurants/opening_hours/7 gives code 4, while restaurants/abc matches nothing.
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider", "restaurants", METHOD_RESTAURANT);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider", "restaurants/#", METHOD_RESTAURANT_WITH_ID);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider", "restaurants/restaurant_services/#", METHOD_RESTAURANT_SERVICES_WITH_ID);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider", "restaurants/opening_hours/#", METHOD_OPENING_HOURS_WITH_ID);
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; each call opens the database through the helper when it needs it.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Returns the MIME type of a content URI
        switch (uriMatcher.match(uri)) {
            // The plain restaurants URI names a set of rows (dir), and restaurants/42 names a
            // single row (item).
            case METHOD_RESTAURANT:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.restaurant";

            case METHOD_RESTAURANT_WITH_ID:
                return "vnd.android.cursor.item/vnd.duo.mcdonalds.restaurant";

            // The number here is a restaurant id that can own several rows, so this is a dir type
            // even though the URI ends in an id.
            case METHOD_RESTAURANT_SERVICES_WITH_ID:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.restaurant_service";

            case METHOD_OPENING_HOURS_WITH_ID:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.opening_hours";

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        switch (uriMatcher.match(uri)) {
            case METHOD_RESTAURANT:
                queryBuilder.setTables("restaurants");
                queryBuilder.setProjectionMap(restaurantProjection);
                break;
            case METHOD_RESTAURANT_WITH_ID:
                queryBuilder.setTables("restaurants");
                queryBuilder.setProjectionMap(restaurantProjection);
                queryBuilder.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            case METHOD_RESTAURANT_SERVICES_WITH_ID:
                queryBuilder.setTables("restaurants_restaurant_services");
                queryBuilder.setProjectionMap(restaurantServicesProjection);
                // For restaurants/restaurant_services/7 the segments are [restaurants,
                // restaurant_services, 7], so get(2) is the restaurant id 7.
                queryBuilder.appendWhere("restaurant=" + uri.getPathSegments().get(2));

                break;
            case METHOD_OPENING_HOURS_WITH_ID:
                queryBuilder.setTables("restaurants_opening_hours");
                queryBuilder.setProjectionMap(openingHoursProjection);
                queryBuilder.appendWhere("restaurant=" + uri.getPathSegments().get(2));

                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Without a sort order from the caller, rows come back in ascending id order.
        if (TextUtils.isEmpty(sortOrder)) {
            sortOrder = "id ASC";
        }

        BeaconDatabaseHelper dbHelper = BeaconDatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // No GROUP BY or HAVING is used; projection, selection and arguments pass straight through
        // from the caller.
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches this URI and the URIs under it, so a notifyChange on restaurants/42
        // also reaches a cursor opened on restaurants.
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri)) {
            case METHOD_RESTAURANT:
                // Required keys are checked in this order and the first missing one throws, so
                // values lacking both name and zip report name.
                if (!values.containsKey("id")) {
                    throw new SQLException("Failed insert row because 'id' is needed " + uri);
                } else if (!values.containsKey("timestamp")) {
                    throw new SQLException("Failed insert row because 'timestamp' is needed " + uri);
                } else if (!values.containsKey("name")) {
                    throw new SQLException("Failed insert row because 'name' is needed " + uri);
                } else if (!values.containsKey("address")) {
                    throw new SQLException("Failed insert row because 'address' is needed " + uri);
                } else if (!values.containsKey("zip")) {
                    throw new SQLException("Failed insert row because 'zip' is needed " + uri);
                } else if (!values.containsKey("locality")) {
                    throw new SQLException("Failed insert row because 'locality' is needed " + uri);
                } else if (!values.containsKey("restaurantCode")) {
                    throw new SQLException("Failed insert row because 'restaurantCode' is needed " + uri);
                } else if (!values.containsKey("isDeliveryAvailable")) {
                    throw new SQLException("Failed insert row because 'isDeliveryAvailable' is needed " + uri);
                }

                BeaconDatabaseHelper dbHelper = BeaconDatabaseHelper.getInstance(getContext());
                SQLiteDatabase db = dbHelper.getWritableDatabase();

                // insert returns -1 on failure, so only a positive row id counts as success and
                // anything else falls through to the SQLException below.
                long rowID = db.insert("restaurants", "", values);

                if (rowID > 0) {
                    // The new restaurant's URI is built from the contract's CONTENT_URI rather
                    // than from the incoming URI.
                    Uri resultUri = ContentUris.withAppendedId(ClosableResource.RestaurantsContract.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                    return resultUri;
                }

                throw new SQLException("Failed to insert row into " + uri);
            // Inserts take the restaurant from the values, not from the URI. The returned URI
            // appends the new row id to the incoming one, so row 15 under
            // restaurants/restaurant_services/7 gives restaurants/restaurant_services/7/15.
            case METHOD_RESTAURANT_SERVICES_WITH_ID:
                if (!values.containsKey("restaurant")) {
                    throw new SQLException("Failed insert row because 'restaurant' is needed " + uri);
                } else if (!values.containsKey("restaurantService")) {
                    throw new SQLException("Failed insert row because 'restaurantService' is needed " + uri);
                }

                BeaconDatabaseHelper servicesDBHelper = BeaconDatabaseHelper.getInstance(getContext());
                SQLiteDatabase servicesDB = servicesDBHelper.getWritableDatabase();

                long servicesRowID = servicesDB.insert("restaurants_restaurant_services", "", values);

                if (servicesRowID > 0) {
                    Uri resultUri = ContentUris.withAppendedId(uri, servicesRowID);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                    return resultUri;
                }

                throw new SQLException("Failed to insert row into " + uri);
            // Opening hours need restaurant, day, begin and end, checked in that order, with the
            // first missing key throwing.
            case METHOD_OPENING_HOURS_WITH_ID:
                if (!values.containsKey("restaurant")) {
                    throw new SQLException("Failed insert row because 'restaurant' is needed " + uri);
                } else if (!values.containsKey("day")) {
                    throw new SQLException("Failed insert row because 'day' is needed " + uri);
                } else if (!values.containsKey("begin")) {
                    throw new SQLException("Failed insert row because 'from' is needed " + uri);
                } else if (!values.containsKey("end")) {
                    throw new SQLException("Failed insert row because 'to' is needed " + uri);
                }

                BeaconDatabaseHelper dbHelper2 = BeaconDatabaseHelper.getInstance(getContext());
                SQLiteDatabase db2 = dbHelper2.getWritableDatabase();

                long rowID2 = db2.insert("restaurants_opening_hours", "", values);

                if (rowID2 > 0) {
                    Uri resultUri = ContentUris.withAppendedId(uri, rowID2);
                    getContext().getContentResolver().notifyChange(resultUri, null);
                    return resultUri;
                }

                throw new SQLException("Failed to insert row into " + uri);
            // A restaurants/42 URI also ends here, since inserts only target the plain restaurants
            // URI or a restaurant's services or opening hours.
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        BeaconDatabaseHelper dbHelper = BeaconDatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;
        // Update handles only the restaurants table; service and opening-hours URIs throw like
        // unknown ones.
        switch (uriMatcher.match(uri)) {
            case METHOD_RESTAURANT:
                count = db.update("restaurants", values, selection, selectionArgs);
                break;
            case METHOD_RESTAURANT_WITH_ID:
                String id = uri.getPathSegments().get(1);
                // The id clause comes first and any caller selection is ANDed in parentheses, for
                // example id=42 AND ( name=?), with selectionArgs filling that selection's
                // placeholders.
                count = db.update("restaurants", values, "id=" + id
                        + (!TextUtils.isEmpty(selection) ? " AND ( " + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // The change is announced on the request URI even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        BeaconDatabaseHelper dbHelper = BeaconDatabaseHelper.getInstance(getContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        int count;

        switch (uriMatcher.match(uri)) {
            case METHOD_RESTAURANT:
                // On the plain URI the caller's selection alone decides the rows, and a null
                // selection deletes every restaurant.
                count = db.delete("restaurants", selection, selectionArgs);
                break;
            case METHOD_RESTAURANT_WITH_ID:
                String id = uri.getPathSegments().get(1);
                count = db.delete("restaurants", "id=" + id
                        + (!TextUtils.isEmpty(selection) ? " AND ( " + selection + ")" : ""), selectionArgs);
                break;
            case METHOD_RESTAURANT_SERVICES_WITH_ID:
                String servicesId = uri.getPathSegments().get(2);
                // For services and opening hours, the caller's selection and arguments are not
                // used, and every row of that restaurant is deleted.
                count = db.delete("restaurants_restaurant_services", "restaurant=" + servicesId, null);
                break;
            case METHOD_OPENING_HOURS_WITH_ID:
                String openingHoursId = uri.getPathSegments().get(2);
                count = db.delete("restaurants_opening_hours", "restaurant=" + openingHoursId, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }
}
