/*
 * Keeps the products content provider in step with the server's product entities. The two
 * overrides supply the base sync with its steps: changed entities become Product objects through
 * entityMapper, and each product becomes one row of values.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.Product;

import java.util.List;
import java.util.Set;

/**
 * The products of the menu kept in the products content provider, synchronised with the server's
 * product entities.
 */
public final class MenuSyncer extends EntityTableSyncer<Product> {

    public MenuSyncer(Context context) {
        // Ties this syncer to product entities and to the products content URI.
        super(context, EntityType.PRODUCT, ProductsContract.Products.CONTENT_URI);
    }

    /** See EntityTableSyncer.sync. */
    public boolean syncMenus() {
        // Returns whatever the base sync returns.
        return sync();
    }

    @Override
    List<Product> toRows(Set<Entity> changed) {
        return entityMapper.toProducts(changed);
    }

    @Override
    ContentValues toValues(Product product) {
        // Keys are the provider's column names, one value per product field.
        ContentValues values = new ContentValues();
        values.put("id", product.getId());
        values.put("timestamp", product.getTimestamp());
        values.put("productGroup", product.getProductGroup());
        values.put("thumbnailUrl", product.getThumbnailUrl());
        values.put("name", product.getName());
        values.put("imageUrl", product.getImageUrl());
        values.put("title", product.getTitle());
        values.put("description", product.getDescription());
        // The product's order goes into the column named position.
        values.put("position", product.getOrder());
        return values;
    }
}
