package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.Product;

import java.util.HashSet;
import java.util.Set;

/**
 * The products of the menu kept in the products content provider, synchronised with the server's
 * product entities.
 */
public final class MenuSyncer {

    private static String[] columns = {"id", "timestamp"};

    private ContentResolver resolver;
    private EntityRepository entityRepository;
    private EntityMapper entityMapper;

    public MenuSyncer(Context context) {
        MainApplication app = (MainApplication) context;
        resolver = context.getContentResolver();
        entityRepository = app.dataManager;
        entityMapper = app.appConfig;
    }

    /**
     * Inserts the products new on the server, rewrites the ones whose timestamp changed and deletes
     * the ones the server no longer lists. Returns false if a write threw SQLException.
     */
    public boolean syncMenus() {
        boolean success = true;
        Set<Entity> entities = entityRepository.getEntities(EntityType.PRODUCT);

        Set<Entity> changed = new HashSet<>(entities);
        Set<Entity> stored = new HashSet<>();
        Cursor cursor = resolver.query(ProductsContract.Products.CONTENT_URI, columns, null, null, null);
        while (cursor.moveToNext()) {
            Entity product = new Entity();
            product.setId(cursor.getInt(cursor.getColumnIndex("id")));
            product.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            stored.add(product);
            for (Entity entity : entities) {
                if (entity.getId() == product.getId() && entity.getTimestamp() == product.getTimestamp()) {
                    changed.remove(entity);
                }
            }
        }
        cursor.close();

        if (!changed.isEmpty()) {
            for (Product product : entityMapper.toProducts(changed)) {
                ContentValues values = new ContentValues();
                values.put("id", product.getId());
                values.put("timestamp", product.getTimestamp());
                values.put("productGroup", product.getProductGroup());
                values.put("thumbnailUrl", product.getThumbnailUrl());
                values.put("name", product.getName());
                values.put("imageUrl", product.getImageUrl());
                values.put("title", product.getTitle());
                values.put("description", product.getDescription());
                values.put("position", product.getOrder());
                try {
                    if (stored.contains(product)) {
                        resolver.update(ContentUris.withAppendedId(ProductsContract.Products.CONTENT_URI, product.getId()), values, null, null);
                    } else {
                        resolver.insert(ProductsContract.Products.CONTENT_URI, values);
                    }
                } catch (SQLException e) {
                    success = false;
                }
            }
        }

        for (Entity product : stored) {
            if (!entities.contains(product)) {
                resolver.delete(ContentUris.withAppendedId(ProductsContract.Products.CONTENT_URI, product.getId()), null, null);
            }
        }
        return success;
    }
}
