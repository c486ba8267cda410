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

/**
 * Serves the products table through three URIs: all products, one product by numeric id, and all
 * products in one product group.
 */
public class ProductsProvider extends ContentProvider {
    //onCreate solo se llama cuando el Sistema crea el ContentProvider, el resto cuando
    //exista una llamada desde el ContentResolver

    private static final UriMatcher uriMatcher;
    /**
     * Maps each column a caller may request to itself. With the projection map set, a requested
     * column that is not listed here makes the query fail.
     */
    private static HashMap<String, String> projectionMap;

    static {
        projectionMap = new HashMap<>();
        projectionMap.put("id","id");
        projectionMap.put("timestamp","timestamp");
        projectionMap.put("productGroup","productGroup");
        projectionMap.put("thumbnailUrl","thumbnailUrl");
        projectionMap.put("name","name");
        projectionMap.put("imageUrl","imageUrl");
        projectionMap.put("title","title");
        projectionMap.put("description","description");
        projectionMap.put("position","position");

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.ProductsContentProvider", "products", 1);
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.ProductsContentProvider", "products/#", 2);
        // Code 3 filters by group, and "#" ensures the group segment is digits. For example,
        // products/product_group/4 reads the rows with productGroup=4.
        uriMatcher.addURI("be.ralnotra.mcdo.contentprovider.ProductsContentProvider", "products/product_group/#", 3);
    }

    @Override
    public boolean onCreate() {
        // se crea el provider (llamada para que exista pero no se hace nada)
        return true;
    }

    @Override
    public String getType(Uri uri) {
        //Se pasa el tipo dependiendo la uri
        switch (uriMatcher.match(uri))
        {
            case 1:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.product";
            case 2:
                return "vnd.android.cursor.item/vnd.duo.mcdonalds.product";
            // A group URI can match many rows, so it reports the directory type, like the
            // collection URI.
            case 3:
                return "vnd.android.cursor.dir/vnd.duo.mcdonalds.product";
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
                query.setTables("products");
                query.setProjectionMap(projectionMap);
                break;
            case 2:
                //Si se quiere leer solo uno se pasa el Id con un Query de SQLiteQueryBuilder
                query.setTables("products");
                query.setProjectionMap(projectionMap);
                // Segment 1 is the numeric id. For example, products/12 adds id=12 to any
                // selection from the caller.
                query.appendWhere("id"+"="+uri.getPathSegments().get(1));
                break;
            case 3:
                //Se filtran los productos según su grupo de productos
                query.setTables("products");
                query.setProjectionMap(projectionMap);
                // Segment 0 is "products", 1 is "product_group" and 2 is the group number.
                query.appendWhere("productGroup"+"="+uri.getPathSegments().get(2));
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String order;
        // A null or empty sort order falls back to ascending position, the order products are
        // shown in.
        if (TextUtils.isEmpty(sortOrder)) {
            //Se ordena por posición de forma ascendente si no hay una elección
            order = "position ASC";
        } else {
            //Se manda el ordenamiento elegido
            order = sortOrder;
        }

        //Consultas abiertas con la clase BeaconDatabaseHelper existente
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getReadableDatabase();
        //Se consulta y se obtiene un Cursor donde se puede desplazar para mostrar los datos
        Cursor c = query.query(db, projection, selection, selectionArgs, null, null, order);

        //Notifica a este Cursor si hay cambios en la Uri especificada
        c.setNotificationUri(getContext().getContentResolver(), uri );
        // The caller owns the returned cursor and must close it.
        return c;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserts are accepted only on the collection URI. The id and group URIs are rejected.
        switch (uriMatcher.match(uri))
        {
            case 1:
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        //Comprobación para todos los datos
        if(!values.containsKey("id"))
            throw new SQLException("Failed insert row because 'id' is needed " + uri);

        // Only key presence is checked, so null values pass. "position" is not among the required
        // keys.
        if(!values.containsKey("timestamp"))
            throw new SQLException("Failed insert row because 'timestamp' is needed " + uri);

        if(!values.containsKey("productGroup"))
            throw new SQLException("Failed insert row because 'productGroup' is needed " + uri);

        if(!values.containsKey("thumbnailUrl"))
            throw new SQLException("Failed insert row because 'thumbnailUrl' is needed " + uri);

        if(!values.containsKey("name"))
            throw new SQLException("Failed insert row because 'name' is needed " + uri);

        if(!values.containsKey("imageUrl"))
            throw new SQLException("Failed insert row because 'imageUrl' is needed " + uri);

        if(!values.containsKey("title"))
            throw new SQLException("Failed insert row because 'title' is needed " + uri);

        if(!values.containsKey("description"))
            throw new SQLException("Failed insert row because 'description' is needed " + uri);

        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        // insert returns -1 on error, and any row id not above zero reaches the exception below.
        long row = db.insert("products", "", values);
        if (row > 0) {
            Uri index = ContentUris.withAppendedId(ProductsContract.Products.CONTENT_URI, row);
            getContext().getContentResolver().notifyChange(index, null);
            return index;
        }
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int counter;
        // The group URI (code 3) is not handled here, so updating by group falls into the
        // unknown-URI exception.
        switch (uriMatcher.match(uri)) {
            case 1:
                counter = db.update("products", values, selection, selectionArgs);
                break;
            case 2:
                // The selection from the caller is ANDed in parentheses with the id test, so it
                // cannot widen the update beyond this row.
                String segment = uri.getPathSegments().get(1);
                //Se actualiza un registro con un where con un solo argumento
                counter = db.update( "products", values, "id" +  "=" + segment +
                        (!TextUtils.isEmpty(selection) ? " AND ( " + selection + ')': ""), selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri );
        }
        // Observers are notified even when no row was changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return counter;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(getContext()).getWritableDatabase();
        int count;
        switch (uriMatcher.match(uri)){
            // A null selection deletes every product row.
            case 1:
                //Se borran los registros que cumplen la selección
                count = db.delete("products", selection,  selectionArgs);
                break;
            case 2:
                // The group URI is not handled, so deleting by group throws like an unknown URI.
                String id = uri.getPathSegments().get(1);
                //Se borra un solo registro con un where
                count = db.delete( "products", "id" +  "=" + id +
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
