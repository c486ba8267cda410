/*
 * Exposes a SQLite table named campaigns through the Android content provider API, with one URI
 * for the whole table and one for a single row by numeric id. Each operation first classifies the
 * URI with a matcher that UriMatcherInitializer builds lazily, then gets the database from
 * BeaconDatabaseHelper itself, because onCreate opens nothing. Queries are limited to eight
 * columns by a projection map and watch their URI for changes. Insert, update and delete call
 * notifyChange so those cursors learn of the change. Insert works as an upsert keyed on id.
 */
package app.core;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

import app.core.CampaignContract.CampaignColumns;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Pair;
import kotlin.collections.MapsKt;

public final class CampaignProvider extends ContentProvider {
    /**
     * The matcher is built on first use, not during class initialization. Its codes are 1 for the
     * table URI and 2 for a single-row URI.
     */
    private static final Lazy matcherLazy;
    /**
     * Maps every column name a caller may request to itself. Because of setProjectionMap,
     * SQLiteQueryBuilder rejects any requested column outside these eight with an
     * IllegalArgumentException.
     */
    private static final HashMap<String, String> projectionMap;

    public static final class UriMatcherHolder {
        private UriMatcherHolder() {
        }

        public UriMatcherHolder(byte b) {
            this();
        }

        /**
         * Returns the shared matcher. The first call runs UriMatcherInitializer, and later calls
         * get the same instance from the Lazy.
         */
        public static final UriMatcher getUriMatcher() {
            return (UriMatcher) CampaignProvider.getMatcherLazy().getValue();
        }
    }

    static {
        UriMatcherHolder uriMatcherHolder = new UriMatcherHolder((byte) 0);
        matcherLazy = LazyKt.lazy(UriMatcherInitializer.INSTANCE);
        projectionMap = MapsKt.hashMapOf(new Pair<>("id", "id"), new Pair<>("title", "title"), new Pair<>("type", "type"), new Pair<>("startDate", "startDate"), new Pair<>("expirationDate", "expirationDate"), new Pair<>("credits", "credits"), new Pair<>("timestamp", "timestamp"), new Pair<>("identifier", "identifier"));
    }

    public static final Lazy getMatcherLazy() {
        return matcherLazy;
    }

    @Override
    public final boolean onCreate() {
        // Returns success without opening anything; each operation fetches the database helper
        // when it runs.
        return true;
    }

    @Override
    public final Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        // Code 1 reads the whole table and code 2 reads one row. Anything else, including
        // NO_MATCH, throws before the database is touched.
        switch (UriMatcherHolder.getUriMatcher().match(uri)) {
            case 1:
                queryBuilder.setTables("campaigns");
                queryBuilder.setProjectionMap(projectionMap);
                break;
            case 2:
                queryBuilder.setTables("campaigns");
                queryBuilder.setProjectionMap(projectionMap);
                // For a URI ending in campaigns/7 the second path segment is 7, which gives the
                // fixed clause id=7. The matcher's # pattern only accepts digits there.
                // SQLiteQueryBuilder joins this clause to any caller selection with AND.
                StringBuilder whereBuilder = new StringBuilder("id=");
                List pathSegments = uri.getPathSegments();
                whereBuilder.append((String) pathSegments.get(1));
                queryBuilder.appendWhere(whereBuilder.toString());
                break;
            default:
                StringBuilder message = new StringBuilder("Unknown URI ");
                message.append(uri);
                throw new IllegalArgumentException(message.toString());
        }
        SQLiteOpenHelper openHelper = BeaconDatabaseHelper.getInstance(getContext());
        // The caller's projection, selection, arguments and sort order pass straight through, with
        // no grouping.
        Cursor cursor = queryBuilder.query(openHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        Context context = getContext();
        // Ties the cursor to the request URI, so the cursor is notified when insert, update or
        // delete call notifyChange for a matching URI.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public final String getType(Uri uri) {
        // Code 1 returns the directory MIME type and code 2 the single-item type. Other URIs are
        // rejected in the same way as in the other operations.
        switch (UriMatcherHolder.getUriMatcher().match(uri)) {
            case 1:
                return "vnd.android.cursor.dir/vnd.acme.campaigns";
            case 2:
                return "vnd.android.cursor.item/vnd.acme.campaigns";
            default:
                StringBuilder message = new StringBuilder("Unknown URI ");
                message.append(uri);
                throw new IllegalArgumentException(message.toString());
        }
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri insertedUri;
        long rowId;
        // Only the table URI accepts inserts, so a row URI such as campaigns/7 fails here. Then
        // id, type, startDate and expirationDate must all be present. They are checked in that
        // order, so the first missing key is the one named in the SQLException.
        if (UriMatcherHolder.getUriMatcher().match(uri) != 1) {
            StringBuilder message = new StringBuilder("Unknown URI ");
            message.append(uri);
            throw new IllegalArgumentException(message.toString());
        } else if (values == null) {
            throw new IllegalArgumentException("No values to insert");
        } else if (!values.containsKey("id")) {
            StringBuilder message = new StringBuilder("Failed insert row because 'id' is needed ");
            message.append(uri);
            throw new SQLException(message.toString());
        } else if (!values.containsKey("type")) {
            StringBuilder message = new StringBuilder("Failed insert row because 'type' is needed ");
            message.append(uri);
            throw new SQLException(message.toString());
        } else if (!values.containsKey("startDate")) {
            StringBuilder message = new StringBuilder("Failed insert row because 'startDate' is needed ");
            message.append(uri);
            throw new SQLException(message.toString());
        } else if (!values.containsKey("expirationDate")) {
            StringBuilder message = new StringBuilder("Failed insert row because 'expirationDate' is needed ");
            message.append(uri);
            throw new SQLException(message.toString());
        } else {
            SQLiteOpenHelper openHelper = BeaconDatabaseHelper.getInstance(getContext());
            SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
            // Turns id into its decimal text for the lookup below. Whether that lookup finds a row
            // decides between an update and an insert.
            String idValue = String.valueOf(values.getAsLong("id").longValue());
            Cursor cursor = writableDatabase.query("campaigns", null, "id= ?", new String[]{idValue}, null, null, null);
            boolean exists = cursor.getCount() > 0;
            cursor.close();
            // An existing id turns the insert into an update of that row and reports the id itself
            // as the row id. For example, values with id 42 when row 42 already exists update row
            // 42 and return the content URI ending in 42.
            if (exists) {
                writableDatabase.update("campaigns", values, "id= ?", new String[]{idValue});
                rowId = values.getAsLong("id").longValue();
            } else {
                // With CONFLICT_FAIL, a constraint violation makes this call return -1, which the
                // check below turns into an SQLException.
                rowId = writableDatabase.insertWithOnConflict("campaigns", "", values, SQLiteDatabase.CONFLICT_FAIL);
            }
            // Only a positive row id counts as success. The URI that is notified and returned is
            // the contract content URI with the row id appended, not the URI passed in.
            if (rowId > 0) {
                Uri contentUri = CampaignColumns.getContentUri();
                Uri withAppendedId = ContentUris.withAppendedId(contentUri, rowId);
                Context context = getContext();
                context.getContentResolver().notifyChange(withAppendedId, null);
                insertedUri = withAppendedId;
            } else {
                StringBuilder message = new StringBuilder("Failed to insert row into ");
                message.append(uri);
                throw new SQLException(message.toString());
            }
        }
        return insertedUri;
    }

    @Override
    public final int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteOpenHelper openHelper = BeaconDatabaseHelper.getInstance(getContext());
        SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
        int count;
        // Code 1 deletes whatever the caller's selection matches. Code 2 restricts the delete to
        // the id in the path.
        switch (UriMatcherHolder.getUriMatcher().match(uri)) {
            case 1:
                count = writableDatabase.delete("campaigns", selection, selectionArgs);
                break;
            case 2:
                List pathSegments = uri.getPathSegments();
                String id = (String) pathSegments.get(1);
                // Builds id=<id> and, if the caller gave a selection, appends it in brackets. For
                // example, campaigns/7 with selection type=? gives id=7 AND ( type=?), and
                // selectionArgs still fill the caller's placeholders.
                StringBuilder whereBuilder = new StringBuilder("id=");
                whereBuilder.append(id);
                String idClause = whereBuilder.toString();
                CharSequence charSequence = selection;
                if (!TextUtils.isEmpty(charSequence)) {
                    StringBuilder selectionBuilder = new StringBuilder(" AND ( ");
                    selectionBuilder.append(selection);
                    selectionBuilder.append(')');
                    selection = selectionBuilder.toString();
                } else {
                    selection = "";
                }
                StringBuilder fullWhere = new StringBuilder();
                fullWhere.append(idClause);
                fullWhere.append(selection);
                count = writableDatabase.delete("campaigns", fullWhere.toString(), selectionArgs);
                break;
            default:
                StringBuilder message = new StringBuilder("Unknown URI ");
                message.append(uri);
                throw new IllegalArgumentException(message.toString());
        }
        Context context = getContext();
        // Notifies the URI exactly as given, so observers of it hear of the call even when count
        // is zero.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public final int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteOpenHelper openHelper = BeaconDatabaseHelper.getInstance(getContext());
        SQLiteDatabase writableDatabase = openHelper.getWritableDatabase();
        int count;
        // Same URI handling as delete: code 1 applies values to the caller's selection, and code 2
        // puts the id clause from the path in front of it.
        switch (UriMatcherHolder.getUriMatcher().match(uri)) {
            case 1:
                count = writableDatabase.update("campaigns", values, selection, selectionArgs);
                break;
            case 2:
                List pathSegments = uri.getPathSegments();
                String id = (String) pathSegments.get(1);
                StringBuilder whereBuilder = new StringBuilder("id=");
                whereBuilder.append(id);
                // For example, campaigns/7 with no selection updates only where id=7.
                String idClause = whereBuilder.toString();
                CharSequence charSequence = selection;
                if (!TextUtils.isEmpty(charSequence)) {
                    StringBuilder selectionBuilder = new StringBuilder(" AND ( ");
                    selectionBuilder.append(selection);
                    selectionBuilder.append(')');
                    selection = selectionBuilder.toString();
                } else {
                    selection = "";
                }
                StringBuilder fullWhere = new StringBuilder();
                fullWhere.append(idClause);
                fullWhere.append(selection);
                count = writableDatabase.update("campaigns", values, fullWhere.toString(), selectionArgs);
                break;
            default:
                StringBuilder message = new StringBuilder("Unknown URI ");
                message.append(uri);
                throw new IllegalArgumentException(message.toString());
        }
        Context context = getContext();
        // As in delete, the notification goes to the request URI whether or not any row changed.
        context.getContentResolver().notifyChange(uri, null);
        return count;
    }
}
