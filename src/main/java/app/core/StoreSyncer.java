package app.core;

import android.content.ContentValues;
import android.content.Context;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.RestaurantService;

import java.util.List;
import java.util.Set;

/**
 * The restaurant services (the services a restaurant lists by id, with their names and icons) kept
 * in the restaurant services content provider, synchronised with the server's entities.
 */
public final class StoreSyncer extends EntityTableSyncer<RestaurantService> {

    public StoreSyncer(Context context) {
        super(context, EntityType.RESTAURANT_SERVICE, RestaurantServicesContract.CONTENT_URI);
    }

    /** See EntityTableSyncer.sync. */
    public boolean syncStores() {
        return sync();
    }

    @Override
    List<RestaurantService> toRows(Set<Entity> changed) {
        return entityMapper.toRestaurantServices(changed);
    }

    @Override
    ContentValues toValues(RestaurantService service) {
        ContentValues values = new ContentValues();
        values.put("id", service.getId());
        values.put("timestamp", service.getTimestamp());
        values.put("name", service.getName());
        values.put("imageUrl", service.getImageUrl());
        return values;
    }
}
