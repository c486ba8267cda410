package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.RestaurantService;

import java.util.HashSet;
import java.util.Set;

/**
 * The restaurant services (the services a restaurant lists by id, with their names and icons) kept
 * in the restaurant services content provider, synchronised with the server's entities.
 */
public final class StoreSyncer {

    private static String[] columns = {"id", "timestamp"};

    private ContentResolver resolver;
    private EntityRepository entityRepository;
    private EntityMapper entityMapper;

    public StoreSyncer(Context context) {
        MainApplication app = (MainApplication) context;
        resolver = context.getContentResolver();
        entityRepository = app.dataManager;
        entityMapper = app.appConfig;
    }

    /**
     * Inserts the services new on the server, rewrites the ones whose timestamp changed and deletes
     * the ones the server no longer lists. Returns false if a write threw SQLException.
     */
    public boolean syncStores() {
        boolean success = true;
        Set<Entity> entities = entityRepository.getEntities(EntityType.RESTAURANT_SERVICE);

        Set<Entity> changed = new HashSet<>(entities);
        Set<Entity> stored = new HashSet<>();
        Cursor cursor = resolver.query(RestaurantServicesContract.CONTENT_URI, columns, null, null, null);
        while (cursor.moveToNext()) {
            Entity service = new Entity();
            service.setId(cursor.getInt(cursor.getColumnIndex("id")));
            service.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            stored.add(service);
            for (Entity entity : entities) {
                if (entity.getId() == service.getId() && entity.getTimestamp() == service.getTimestamp()) {
                    changed.remove(entity);
                }
            }
        }
        cursor.close();

        if (!changed.isEmpty()) {
            for (RestaurantService service : entityMapper.toRestaurantServices(changed)) {
                ContentValues values = new ContentValues();
                values.put("id", service.getId());
                values.put("timestamp", service.getTimestamp());
                values.put("name", service.getName());
                values.put("imageUrl", service.getImageUrl());
                try {
                    if (stored.contains(service)) {
                        resolver.update(ContentUris.withAppendedId(RestaurantServicesContract.CONTENT_URI, service.getId()), values, null, null);
                    } else {
                        resolver.insert(RestaurantServicesContract.CONTENT_URI, values);
                    }
                } catch (SQLException e) {
                    success = false;
                }
            }
        }

        for (Entity service : stored) {
            if (!entities.contains(service)) {
                resolver.delete(ContentUris.withAppendedId(RestaurantServicesContract.CONTENT_URI, service.getId()), null, null);
            }
        }
        return success;
    }
}
