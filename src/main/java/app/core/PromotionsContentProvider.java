/*
 * Exposes promotion rows, and each promotion's validity and restaurant rows, through content URIs
 * backed by the BeaconDatabaseHelper database. A shared UriMatcher maps each URI to a route code
 * that query, insert, update, delete and getType switch on. Each route fixes a table, a projection
 * map and any implicit WHERE clause taken from the path. Every write notifies the written URI so
 * that cursors registered in query refresh. Writes to the promotions table also notify the all,
 * regular and special list URIs, which are separate paths. Unknown URIs raise
 * IllegalArgumentException in every URI-taking method.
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

import be.ralnotra.mcdo.model.PromotionType;

import java.util.HashMap;

public class PromotionsContentProvider extends ContentProvider {

    // Projection maps
    private static HashMap<String, String> promotionProjection;
    private static HashMap<String, String> validityProjection;
    private static HashMap<String, String> restaurantProjection;

    // URI matcher
    private static final int PROMOTIONS_EQUALS = 2;
    private static final UriMatcher uriMatcher;
    private static final int PROMOTIONS = 1;
    private static final int PROMOTIONS_RESTAURANTS_WHERE = 3;
    private static final int PROMOTIONS_VALIDITIES_WHERE = 4;
    private static final int ALL_PROMOTIONS = 5;
    private static final int REGULAR_PROMOTIONS = 6;
    private static final int SPECIAL_PROMOTIONS = 7;

    static {
        // Each projection map exposes a column under its own name. Once a map is set on
        // SQLiteQueryBuilder, asking for a column that is not in it makes the query throw
        // IllegalArgumentException, so a new table column also needs an entry here.
        promotionProjection = new HashMap();
        promotionProjection.put("id", "id");
        promotionProjection.put("promotionCode", "promotionCode");
        promotionProjection.put("timestamp", "timestamp");
        promotionProjection.put("startDate", "startDate");
        promotionProjection.put("expirationDate", "expirationDate");
        promotionProjection.put("thumbnailUrl", "thumbnailUrl");
        promotionProjection.put("imageUrl", "imageUrl");
        promotionProjection.put("barcodeUrl", "barcodeUrl");
        promotionProjection.put("discount", "discount");
        promotionProjection.put("coupon", "coupon");
        promotionProjection.put("free", "free");
        promotionProjection.put("title", "title");
        promotionProjection.put("shared", "shared");
        promotionProjection.put("type", "type");
        promotionProjection.put("usageTimeout", "usageTimeout");
        promotionProjection.put("usageNextAvailable", "usageNextAvailable");

        validityProjection = new HashMap();
        validityProjection.put("id", "id");
        validityProjection.put("promotion", "promotion");
        validityProjection.put("day", "day");
        validityProjection.put("begin", "begin");
        validityProjection.put("end", "end");

        restaurantProjection = new HashMap();
        restaurantProjection.put("id", "id");
        restaurantProjection.put("promotion", "promotion");
        restaurantProjection.put("restaurant", "restaurant");

        // "#" matches only a numeric segment. So "promotions/restaurants/5" reaches its own
        // three-segment route and never PROMOTIONS_EQUALS, whose pattern has two segments.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.PromotionsContentProvider", "regular_promotions", REGULAR_PROMOTIONS);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.PromotionsContentProvider", "special_promotions", SPECIAL_PROMOTIONS);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.PromotionsContentProvider", "promotions", PROMOTIONS);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.PromotionsContentProvider", "all_promotions", ALL_PROMOTIONS);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.PromotionsContentProvider", "promotions/#", PROMOTIONS_EQUALS);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.PromotionsContentProvider", "promotions/restaurants/#", PROMOTIONS_RESTAURANTS_WHERE);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.PromotionsContentProvider", "promotions/validities/#", PROMOTIONS_VALIDITIES_WHERE);
    }

    @Override
    public boolean onCreate() {
        // No setup happens here; each call fetches the database from the BeaconDatabaseHelper
        // singleton when it runs.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // List routes report the cursor.dir type and only the single-id route reports cursor.item,
        // matching whether a query can return many rows or one.
        switch (uriMatcher.match(uri)) {
            case PROMOTIONS:
            case ALL_PROMOTIONS:
            case REGULAR_PROMOTIONS:
            case SPECIAL_PROMOTIONS:
                return "vnd.android.cursor.dir/vnd.example.promo.promotion";
            case PROMOTIONS_EQUALS:
                return "vnd.android.cursor.item/vnd.example.promo.promotion";
            case PROMOTIONS_VALIDITIES_WHERE:
                return "vnd.android.cursor.dir/vnd.example.promo.validity";
            case PROMOTIONS_RESTAURANTS_WHERE:
                return "vnd.android.cursor.dir/vnd.example.promo.restaurant";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case ALL_PROMOTIONS:
                queryBuilder.setTables("promotions");
                queryBuilder.setProjectionMap(promotionProjection);
                break;
            case REGULAR_PROMOTIONS:
                queryBuilder.setTables("promotions");
                queryBuilder.setProjectionMap(promotionProjection);
                // The type filter is built from the PromotionType code, and the builder ANDs it
                // with any caller selection.
                queryBuilder.appendWhere("type = " + PromotionType.REGULAR.getCode());
                break;
            case SPECIAL_PROMOTIONS:
                queryBuilder.setTables("promotions");
                queryBuilder.setProjectionMap(promotionProjection);
                queryBuilder.appendWhere("type = " + PromotionType.SPECIAL.getCode());
                break;
            case PROMOTIONS:
                queryBuilder.setTables("promotions");
                queryBuilder.setProjectionMap(promotionProjection);
                break;
            case PROMOTIONS_EQUALS:
                queryBuilder.setTables("promotions");
                queryBuilder.setProjectionMap(promotionProjection);
                // Segment 1 of "promotions/42" is "42", so the clause becomes id=42. The "#"
                // pattern means this segment is made of digits.
                queryBuilder.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            case PROMOTIONS_VALIDITIES_WHERE:
                queryBuilder.setTables("promotions_validities");
                queryBuilder.setProjectionMap(validityProjection);
                // For "promotions/validities/7", segment 2 is "7", which limits the rows to
                // promotion=7.
                queryBuilder.appendWhere("promotion=" + uri.getPathSegments().get(2));
                break;
            case PROMOTIONS_RESTAURANTS_WHERE:
                queryBuilder.setTables("promotions_restaurants");
                queryBuilder.setProjectionMap(restaurantProjection);
                queryBuilder.appendWhere("promotion=" + uri.getPathSegments().get(2));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // If no sort order is specified use the default
        String orderBy = TextUtils.isEmpty(sortOrder) ? "id ASC" : sortOrder;

        // Use the database and execute the query
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        // orderBy is "id ASC" whenever sortOrder is null or empty, because TextUtils.isEmpty
        // covers both cases; grouping and having are not used.
        Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, orderBy);

        // Watch the URI for changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // The cursor watches the requested URI, so later notifyChange calls on that URI, or on the
        // list URIs for list queries, tell its observers to reload.
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        // Validate the requested uri and the given values
        ContentValues values;
        // Only the promotions, validities and restaurants routes accept inserts. Each first checks
        // its required keys and throws SQLException at the first one missing.
        switch (uriMatcher.match(uri)) {
            case PROMOTIONS:
                values = initialValues;
                if (!initialValues.containsKey("id")) {
                    throw new SQLException("Failed insert row because 'id' is needed " + uri);
                }
                if (!initialValues.containsKey("timestamp")) {
                    throw new SQLException("Failed insert row because 'timestamp' is needed " + uri);
                }
                if (!initialValues.containsKey("barcodeUrl")) {
                    throw new SQLException("Failed insert row because 'barcodeUrl' is needed " + uri);
                }
                if (!initialValues.containsKey("thumbnailUrl")) {
                    throw new SQLException("Failed insert row because 'thumbnailUrl' is needed " + uri);
                }
                if (!initialValues.containsKey("imageUrl")) {
                    throw new SQLException("Failed insert row because 'imageUrl' is needed " + uri);
                }

                // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
                // success. The new row's URI is PromotionsUris.PROMOTIONS with that id appended,
                // e.g. /12 for row 12.
                long rowID = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert("promotions", "", values);
                if (rowID > 0) {
                    Uri _uri = ContentUris.withAppendedId(PromotionsUris.PROMOTIONS, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    notifyPromotionLists();
                    return _uri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case PROMOTIONS_VALIDITIES_WHERE:
                values = initialValues;
                // The promotion id in the path is not used for the insert; the row's promotion
                // comes from the "promotion" value. The returned URI appends the new row id to the
                // request URI, so promotions/validities/7 with row 3 gives
                // promotions/validities/7/3.
                if (!initialValues.containsKey("promotion")) {
                    throw new SQLException("Failed insert row because 'promotion' is needed " + uri);
                }
                if (!initialValues.containsKey("day")) {
                    throw new SQLException("Failed insert row because 'day' is needed " + uri);
                }
                if (!initialValues.containsKey("begin")) {
                    throw new SQLException("Failed insert row because 'from' is needed " + uri);
                }
                if (!initialValues.containsKey("end")) {
                    throw new SQLException("Failed insert row because 'to' is needed " + uri);
                }

                long rowIDValidities = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert("promotions_validities", "", values);
                if (rowIDValidities > 0) {
                    Uri _uri = ContentUris.withAppendedId(uri, rowIDValidities);
                    // Unlike a promotions insert, this notifies only the new row's URI and not the
                    // list URIs.
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            case PROMOTIONS_RESTAURANTS_WHERE:
                values = initialValues;
                if (!initialValues.containsKey("promotion")) {
                    throw new SQLException("Failed insert row because 'promotion' is needed " + uri);
                }
                if (!initialValues.containsKey("restaurant")) {
                    throw new SQLException("Failed insert row because 'restaurant' is needed " + uri);
                }

                long rowIDRestaurants = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase().insert("promotions_restaurants", "", values);
                if (rowIDRestaurants > 0) {
                    Uri _uri = ContentUris.withAppendedId(uri, rowIDRestaurants);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                throw new SQLException("Failed to insert row into " + uri);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only the promotions table can be updated; the validity and restaurant routes fall to the
        // default and throw.
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case PROMOTIONS:
                count = db.update("promotions", values, selection, selectionArgs);
                break;
            case PROMOTIONS_EQUALS:
                // The path id is put in front of any caller selection. promotions/42 with
                // selection "type = ?" becomes "id=42 AND ( type = ?)", and selectionArgs still
                // bind the caller's placeholders.
                count = db.update("promotions", values, "id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND ( " + selection + ")" : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        notifyPromotionLists();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case PROMOTIONS:
                count = db.delete("promotions", selection, selectionArgs);
                break;
            case PROMOTIONS_EQUALS:
                count = db.delete("promotions","id=" + uri.getPathSegments().get(1) + (!TextUtils.isEmpty(selection) ? " AND ( " + selection + ")" : ""), selectionArgs);
                break;
            case PROMOTIONS_VALIDITIES_WHERE:
                // These routes remove every row for the promotion named in the path and ignore the
                // caller's selection and arguments.
                count = db.delete("promotions_validities", "promotion=" + uri.getPathSegments().get(2), null);
                break;
            case PROMOTIONS_RESTAURANTS_WHERE:
                count = db.delete("promotions_restaurants", "promotion=" + uri.getPathSegments().get(2), null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI "+ uri);
        }
        // The list URIs are notified after any delete, including deletes of validity or restaurant
        // rows.
        getContext().getContentResolver().notifyChange(uri, null);
        notifyPromotionLists();
        return count;
    }

    /**
     * Cursors over the all, regular and special lists watch their own URIs, which are not under
     * the promotions path that insert, update and delete notify.
     */
    private void notifyPromotionLists() {
        getContext().getContentResolver().notifyChange(PromotionsUris.ALL_PROMOTIONS, null);
        getContext().getContentResolver().notifyChange(PromotionsUris.REGULAR_PROMOTIONS, null);
        getContext().getContentResolver().notifyChange(PromotionsUris.SPECIAL_PROMOTIONS, null);
    }
}
