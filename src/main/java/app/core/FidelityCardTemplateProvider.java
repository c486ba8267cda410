/*
 * Exposes two SQLite tables, fidelity card templates and their promotion templates, through the
 * ContentProvider interface, routing every call by the code the static UriMatcher gives the URI.
 * Each operation gets its database from the BeaconDatabaseHelper singleton at call time instead of
 * holding one. Query registers the returned cursor for change notification, and insert, update and
 * delete call notifyChange, so observers of those URIs are told to reload. Supported codes differ
 * by operation: query takes 1 to 4, insert 1 and 3, update 1 and 2, delete 1 to 3; anything else
 * throws IllegalArgumentException.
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

public class FidelityCardTemplateProvider extends ContentProvider {
    /**
     * Returns NO_MATCH for any unregistered path, which sends every method into its default
     * branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Identity mapping of the columns callers may request from fidelity_card_templates;
     * SQLiteQueryBuilder translates the caller's projection through it, so names pass through
     * unchanged.
     */
    private static HashMap<String, String> templateProjectionMap;
    /**
     * Same identity mapping for the columns of fidelity_card_promotion_templates.
     */
    private static HashMap<String, String> promotionProjectionMap;

    static {
        FidelityCardTemplateProvider.templateProjectionMap = new HashMap<String, String>();
        FidelityCardTemplateProvider.templateProjectionMap.put("id", "id");
        FidelityCardTemplateProvider.templateProjectionMap.put("maximumScore", "maximumScore");
        FidelityCardTemplateProvider.templateProjectionMap.put("restaurantId", "restaurantId");
        FidelityCardTemplateProvider.promotionProjectionMap = new HashMap<String, String>();
        FidelityCardTemplateProvider.promotionProjectionMap.put("id", "id");
        FidelityCardTemplateProvider.promotionProjectionMap.put("templateId", "templateId");
        FidelityCardTemplateProvider.promotionProjectionMap.put("requiredScore", "requiredScore");
        FidelityCardTemplateProvider.promotionProjectionMap.put("iconUrl", "iconUrl");
        FidelityCardTemplateProvider.promotionProjectionMap.put("promotionId", "promotionId");
        // 1: all templates, 2: one template by id, 3: promotion templates of a template, 4: all
        // promotion templates (query only)
        FidelityCardTemplateProvider.uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider", "fidelity_card_templates", 1);
        // The "#" wildcard matches only a numeric segment, so for codes 2 and 3 path segment 1 is
        // digits; query, update and delete rely on this when they paste that segment straight into
        // SQL.
        FidelityCardTemplateProvider.uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider", "fidelity_card_templates/#", 2);
        FidelityCardTemplateProvider.uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider", "fidelity_card_promotion_templates/#", 3);
        FidelityCardTemplateProvider.uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.FidelityCardTemplateContentProvider", "fidelity_card_promotion_templates", 4);
    }

    @Override
    public boolean onCreate() {
        // Opens nothing here; each operation fetches the database when it runs.
        return true;
    }

    @Override
    @Nullable
    public String getType(final Uri uri) {
        // Codes 1, 3 and 4 return a directory type because they can yield many rows; only code 2,
        // a single id, returns an item type.
        switch (FidelityCardTemplateProvider.uriMatcher.match(uri)) {
            case 1: {
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.fidelity_card_templates";
            }
            case 2: {
                return "vnd.android.cursor.item/vnd.duo.mcdonalds.fidelity_card_templates";
            }
            case 3:
            case 4: {
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.fidelity_card_promotion_templates";
            }
            default: {
                throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
        }
    }

    @Override
    @Nullable
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch (FidelityCardTemplateProvider.uriMatcher.match(uri)) {
            case 1: {
                qb.setTables("fidelity_card_templates");
                qb.setProjectionMap(FidelityCardTemplateProvider.templateProjectionMap);
                break;
            }
            case 2: {
                qb.setTables("fidelity_card_templates");
                qb.setProjectionMap(FidelityCardTemplateProvider.templateProjectionMap);
                // Segment 0 is the table path and segment 1 the id, so
                // .../fidelity_card_templates/7 yields WHERE id=7, which the builder ANDs with the
                // caller's selection.
                qb.appendWhere("id=" + uri.getPathSegments().get(1));
                break;
            }
            case 3: {
                qb.setTables("fidelity_card_promotion_templates");
                qb.setProjectionMap(FidelityCardTemplateProvider.promotionProjectionMap);
                // For code 3 the number is the parent template's id, so
                // .../fidelity_card_promotion_templates/7 returns every promotion template whose
                // templateId is 7, not the row with id 7.
                qb.appendWhere("templateId=" + uri.getPathSegments().get(1));
                break;
            }
            case 4: {
                qb.setTables("fidelity_card_promotion_templates");
                qb.setProjectionMap(FidelityCardTemplateProvider.promotionProjectionMap);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
        }
        String orderBy;
        // A null or empty sortOrder falls back to ascending id, which works for both tables
        // because both define an id column.
        if (TextUtils.isEmpty(sortOrder)) {
            orderBy = "id ASC";
        } else {
            orderBy = sortOrder;
        }
        final SQLiteDatabase db = BeaconDatabaseHelper.getInstance(this.getContext()).getReadableDatabase();
        // No grouping or having clause is applied; selection and selectionArgs are passed to the
        // builder unchanged.
        final Cursor c = qb.query(db, projection, selection, selectionArgs, null, null, orderBy);
        // Ties the cursor to the request URI so a later notifyChange on it tells the cursor's
        // observers to requery.
        c.setNotificationUri(this.getContext().getContentResolver(), uri);
        return c;
    }

    @Override
    @Nullable
    public Uri insert(final Uri uri, final ContentValues values) {
        final SQLiteDatabase db = BeaconDatabaseHelper.getInstance(this.getContext()).getWritableDatabase();
        long rowId;
        switch (FidelityCardTemplateProvider.uriMatcher.match(uri)) {
            case 1: {
                // SQLiteDatabase.insert returns -1 on failure; the check also rejects row id 0,
                // turning both into an SQLException.
                rowId = db.insert("fidelity_card_templates", "", values);
                if (rowId <= 0L) {
                    throw new SQLException("Failed to insert FidelityCardTemplate row into " + String.valueOf(uri));
                }
                // The returned URI is built from the contract's content URI plus the new row id,
                // and that URI is the one notified.
                final Uri _uri = ContentUris.withAppendedId(AppContract.FidelityCardTemplateContract.CONTENT_URI, rowId);
                this.getContext().getContentResolver().notifyChange(_uri, null);
                return _uri;
            }
            case 3: {
                // The template id in the URI is not written into values, so the caller's values
                // must carry templateId themselves.
                rowId = db.insert("fidelity_card_promotion_templates", "", values);
                if (rowId <= 0L) {
                    throw new SQLException("Failed to insert FidelityCardPromotionTemplate row into " + String.valueOf(uri));
                }
                // Here the row id is appended to the incoming URI, so inserting through
                // .../fidelity_card_promotion_templates/7 and getting row 12 returns and notifies
                // .../fidelity_card_promotion_templates/7/12.
                final Uri _uri = ContentUris.withAppendedId(uri, rowId);
                this.getContext().getContentResolver().notifyChange(_uri, null);
                return _uri;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
        }
    }

    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        int count;
        final SQLiteDatabase db = BeaconDatabaseHelper.getInstance(this.getContext()).getWritableDatabase();
        switch (FidelityCardTemplateProvider.uriMatcher.match(uri)) {
            case 1: {
                // The caller's selection applies to the whole table; a null selection updates
                // every row.
                count = db.update("fidelity_card_templates", values, selection, selectionArgs);
                break;
            }
            case 2: {
                final String fidelityCardTemplateId = uri.getPathSegments().get(1);
                String row = "id=" + fidelityCardTemplateId;
                if (!TextUtils.isEmpty(selection)) {
                    // Parenthesizing the caller's selection keeps an OR inside it from widening
                    // the match: id 7 with "a=1 OR b=2" becomes "id=7 AND ( a=1 OR b=2)".
                    row = row + " AND ( " + selection + ")";
                }
                count = db.update("fidelity_card_templates", values, row, selectionArgs);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
        }
        // Notifies the request URI even when count is 0.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        int count;
        final SQLiteDatabase db = BeaconDatabaseHelper.getInstance(this.getContext()).getWritableDatabase();
        switch (FidelityCardTemplateProvider.uriMatcher.match(uri)) {
            case 1: {
                // With a null selection SQLiteDatabase.delete removes every row of the table.
                count = db.delete("fidelity_card_templates", selection, selectionArgs);
                break;
            }
            case 2: {
                final String fidelityCardTemplateId = uri.getPathSegments().get(1);
                String row = "id=" + fidelityCardTemplateId;
                if (!TextUtils.isEmpty(selection)) {
                    row = row + " AND ( " + selection + ")";
                }
                count = db.delete("fidelity_card_templates", row, selectionArgs);
                break;
            }
            case 3: {
                final String fidelityCardPromotionTemplateId = uri.getPathSegments().get(1);
                // Deletes all promotion templates of the given parent template; the caller's
                // selection and selectionArgs are ignored for this code.
                final String row = "templateId=" + fidelityCardPromotionTemplateId;
                count = db.delete("fidelity_card_promotion_templates", row, null);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unknown URI ".concat(String.valueOf(uri)));
            }
        }
        // As in update, the request URI is notified whatever the count.
        this.getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
