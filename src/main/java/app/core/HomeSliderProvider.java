/*
 * Exposes the homesliders table through a content provider whose URIs address either the whole
 * collection or one row by numeric id. A static UriMatcher turns each URI into code 1 for the
 * collection or 2 for a single row, and every operation branches on that code, throwing
 * IllegalArgumentException for anything else. Reads and writes use the database from
 * BeaconDatabaseHelper, and queries resolve columns through projectionMap. Successful inserts, and
 * every update and delete, notify observers of the affected URI so that cursors registered on it
 * can requery.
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

public class HomeSliderProvider extends ContentProvider {
    //onCreate solo se llama cuando el Sistema crea el ContentProvider, el resto cuando
    //exista una llamada desde el ContentResolver

    private static final UriMatcher uriMatcher;
    /**
     * Maps each exposed column name to itself; the query builder resolves requested projection
     * columns through this map, so only these eleven names are served.
     */
    private static HashMap<String, String> projectionMap;

    static {
        projectionMap = new HashMap<>();
        projectionMap.put("id", "id");
        projectionMap.put("timestamp", "timestamp");
        projectionMap.put("type", "type");
        projectionMap.put("weight", "weight");
        projectionMap.put("webpageUrl", "webpageUrl");
        projectionMap.put("promotionId", "promotionId");
        projectionMap.put("imageUrl", "imageUrl");
        projectionMap.put("youtubeVideoId", "youtubeVideoId");
        projectionMap.put("startDate", "startDate");
        projectionMap.put("expirationDate", "expirationDate");
        projectionMap.put("campaignId", "campaignId");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Code 1 matches the collection path, and code 2 matches that path followed by one numeric
        // segment, such as homeSliders/7.
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.HomeSliderContentProvider", "homeSliders", 1);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.HomeSliderContentProvider", "homeSliders/#", 2);
    }

    @Override
    public boolean onCreate() {
        // se crea el provider (llamada para que exista pero no se hace nada)
        return true;
    }

    /**
     * Returns the directory MIME type for the collection URI and the item type for a single-row
     * URI.
     */
    @Override
    public String getType(Uri uri) {
        //Se pasa el tipo dependiendo la uri
        switch (uriMatcher.match(uri))
        {
            case 1:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.homesliders";
            case 2:
                return "vnd.android.cursor.item/vnd.duo.mcdonalds.homesliders";
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder query = new SQLiteQueryBuilder();
        // Strict mode makes the builder check the caller's selection before it runs the query.
        query.setStrict(true);
        switch (uriMatcher.match(uri)) {
            case 1:
                query.setTables("homesliders");
                query.setProjectionMap(projectionMap);
                break;
            case 2:
                //Si se quiere leer solo uno se pasa el Id con un Query de SQLiteQueryBuilder
                query.setTables("homesliders");
                query.setProjectionMap(projectionMap);
                // The id comes from the second path segment: for homeSliders/7 the segments are
                // homeSliders and 7, which gives id=7, and the builder ANDs this with any
                // selection the caller passes.
                query.appendWhere("id" + "=" + uri.getPathSegments().get(1));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String orderBy;
        // TextUtils.isEmpty treats both null and an empty string as meaning no sort order was
        // given.
        if (TextUtils.isEmpty(sortOrder)) {
            //Se ordena por id de forma ascendente si no hay una elección
            orderBy = "id ASC";
        } else {
            //Se manda el ordenamiento elegido
            orderBy = sortOrder;
        }

        //Consultas abiertas con la clase BeaconDatabaseHelper existente
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        //Se consulta y se obtiene un Cursor donde se puede desplazar para mostrar los datos
        Cursor c = query.query(db, projection, selection, selectionArgs, null, null, orderBy);

        //Notifica a este Cursor si hay cambios en la Uri especificada
        c.setNotificationUri(getContext().getContentResolver(), uri);
        return c;
    }

    /**
     * Accepts only the collection URI and requires ten keys in values, throwing SQLException at
     * the first missing one. campaignId may be left out.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        switch (uriMatcher.match(uri))
        {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        //Comprobación para todos los datos
        if (!values.containsKey("id"))
            throw new SQLException("Failed insert row because 'id' is needed " + uri);

        if (!values.containsKey("timestamp"))
            throw new SQLException("Failed insert row because 'timestamp' is needed " + uri);

        if (!values.containsKey("imageUrl"))
            throw new SQLException("Failed insert row because 'imageUrl' is needed " + uri);

        if (!values.containsKey("promotionId"))
            throw new SQLException("Failed insert row because 'promotion id' is needed " + uri);

        if (!values.containsKey("type"))
            throw new SQLException("Failed insert row because 'type' is needed " + uri);

        if (!values.containsKey("weight"))
            throw new SQLException("Failed insert row because 'weight' is needed " + uri);

        if (!values.containsKey("webpageUrl"))
            throw new SQLException("Failed insert row because 'webpage url' is needed " + uri);

        if (!values.containsKey("youtubeVideoId"))
            throw new SQLException("Failed insert row because 'youtube video id' is needed " + uri);

        if (!values.containsKey("startDate"))
            throw new SQLException("Failed insert row because 'start date' is needed " + uri);

        if (!values.containsKey("expirationDate"))
            throw new SQLException("Failed insert row because 'expiration date' is needed " + uri);

        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // insert returns the new row id, or -1 on failure, and the check below turns that failure
        // into an SQLException.
        long row = db.insert("homesliders", "", values);
        if (row > 0) {
            // The returned URI appends the new row id to the contract's content URI; for example,
            // row 12 gives CONTENT_URI/12, and observers of that item URI are notified.
            Uri index = ContentUris.withAppendedId(HomeSliderPresenter.HomeSliderContract.CONTENT_URI, row);
            getContext().getContentResolver().notifyChange(index, null);
            return index;
        }

        throw new SQLException("Failed to insert row into " + uri);
    }

    /**
     * A collection URI updates the rows matching the caller's selection. A single-row URI
     * restricts to its id and, when a selection is given, ANDs it in parentheses; for example,
     * homeSliders/7 with type=? becomes id=7 AND ( type=? ).
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)) {
            case 1:
                count = db.update("homesliders", values, selection, selectionArgs);
                break;
            case 2:
                String segment = uri.getPathSegments().get(1);
                //Se actualiza un registro con un where con un solo argumento
                count = db.update("homesliders", values, "id" + "=" + segment
                        + (!TextUtils.isEmpty(selection) ? " AND ( "
                        + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri );
        }
        // Observers are notified even when count is 0.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /**
     * Follows the same URI rules as update. With an empty selection, homeSliders/7 deletes where
     * id=7, while the collection URI passes no where clause to SQLiteDatabase.delete, which then
     * removes every row.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)){
            case 1:
                //Se borran los registros que cumplen la selección
                count = db.delete("homesliders", selection,  selectionArgs);
                break;
            case 2:
                String id = uri.getPathSegments().get(1);
                //Se borra un solo registro con un where
                count = db.delete( "homesliders", "id" +  "=" + id +
                        (!TextUtils.isEmpty(selection) ? " AND ( " + selection + ')' : ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri );
        }
        //Para que observe los cambios
        getContext().getContentResolver().notifyChange(uri,null);
        return count;
    }
}
