/*
 * Keeps the product groups held by a content provider in step with the product group entities from
 * the application's EntityRepository. getAll and getById read provider rows and turn each one into
 * a ProductGroup through fromCursor. sync compares both sides by id and timestamp, maps new or
 * changed entities to ProductGroups through the application's EntityMapper, and inserts, updates
 * or deletes rows. The store gets its resolver, repository and mapper from the application object
 * it is given, so that object must be fully set up before the store is built.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.ProductGroup;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class ProductGroupStore {
    /**
     * Projection used for every query, and the keys read back by fromCursor. The keys written by
     * sync must match these names.
     */
    private static String[] columns = {"id", "timestamp", "name", "imageUrl", "eurodeal", "position"};
    private MainApplication app;
    private EntityRepository entityRepository;
    private EntityMapper productGroupMapper;
    private ContentResolver resolver;

    public ProductGroupStore(Context context) {
        // The context must be the MainApplication itself, otherwise the cast throws
        // ClassCastException.
        this.app = (MainApplication) context;
        this.resolver = context.getContentResolver();
        this.entityRepository = app.dataManager;
        this.productGroupMapper = app.entityMapper;
    }

    public final Set<ProductGroup> getAll() {
        // A TreeSet keeps groups in ProductGroup's natural order. Two rows that compare as equal
        // collapse into one entry.
        Set<ProductGroup> productGroups = new TreeSet<>();
        Cursor cursor = resolver.query(ProductGroupsContract.CONTENT_URI, columns, null, null, null);
        // moveToFirst returns false on an empty result, so an empty provider gives an empty set.
        if (cursor.moveToFirst()) {
            do {
                productGroups.add(fromCursor(cursor));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return productGroups;
    }

    public final ProductGroup getById(int productGroupId) {
        // A single row is addressed by appending the id to the product_groups path, the same
        // scheme used by update and delete.
        Uri uri = Uri.parse(new StringBuilder("content://be.ralnotra.mcdo.contentprovider.ProductGroupsContentProvider/product_groups/").append(Integer.toString(productGroupId)).toString());
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        ProductGroup productGroup;
        if (cursor.moveToFirst()) {
            productGroup = fromCursor(cursor);
        } else {
            // An unknown id gives null, not an exception.
            productGroup = null;
        }
        cursor.close();
        return productGroup;
    }

    private static ProductGroup fromCursor(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        // Only a stored value of exactly 1 counts as true. 0 or any other number reads as false.
        boolean eurodeal = cursor.getInt(cursor.getColumnIndex("eurodeal")) == 1;
        int position = cursor.getInt(cursor.getColumnIndex("position"));
        ProductGroup productGroup = new ProductGroup();
        productGroup.setId(id);
        productGroup.setTimestamp(timestamp);
        productGroup.setName(name);
        productGroup.setImageUrl(imageUrl);
        productGroup.setEurodeal(eurodeal);
        // The position column feeds the group's order property.
        productGroup.setOrder(position);
        return productGroup;
    }

    // Mirrors the API's product groups into the content provider: inserts new ones, updates changed ones, deletes removed ones.
    public final boolean sync() {
        boolean success = true;
        Set<Entity> allApiProductGroups = entityRepository.getEntities(EntityType.PRODUCT_GROUP);
        Set<ProductGroup> allDbProductGroups = getAll();
        Set<ProductGroup> productGroupsToDelete = new TreeSet<>();
        Set<Entity> productGroupsToInsert = new HashSet<>();
        Set<Entity> productGroupsToUpdate = new HashSet<>();
        for (ProductGroup dbProductGroup : allDbProductGroups) {
            // A stored group is marked for deletion when the API set does not contain it, so this
            // test depends on how contains matches a ProductGroup against the Entity elements.
            if (!allApiProductGroups.contains(dbProductGroup)) {
                productGroupsToDelete.add(dbProductGroup);
            }
        }
        // Matches each API entity to stored rows by id. If the timestamp is the same, the entity
        // is removed from allApiProductGroups so it is not written again. A different timestamp
        // marks it for update, and no id match marks it for insert. For example, with stored 1@t10
        // and 2@t20 and API 1@t10, 2@t25 and 3@t5, entity 1 is dropped, 2 is updated and 3 is
        // inserted.
        Iterator it = allApiProductGroups.iterator();
        while (it.hasNext()) {
            Entity apiProductGroup = (Entity) it.next();
            boolean unknownProductGroup = true;
            for (ProductGroup dbProductGroup : allDbProductGroups) {
                if (dbProductGroup.getId() == apiProductGroup.getId()) {
                    unknownProductGroup = false;
                    if (dbProductGroup.getTimestamp() == apiProductGroup.getTimestamp()) {
                        it.remove();
                        break;
                    } else {
                        productGroupsToUpdate.add(apiProductGroup);
                    }
                }
            }
            if (unknownProductGroup) {
                productGroupsToInsert.add(apiProductGroup);
            }
        }
        // After pruning, allApiProductGroups holds only new or changed entities, which are mapped
        // and written one by one.
        if (!allApiProductGroups.isEmpty()) {
            for (ProductGroup productGroup : productGroupMapper.toProductGroups(allApiProductGroups)) {
                ContentValues values = new ContentValues();
                values.put("id", Integer.valueOf(productGroup.getId()));
                values.put("timestamp", Long.valueOf(productGroup.getTimestamp()));
                values.put("name", productGroup.getName());
                values.put("imageUrl", productGroup.getImageUrl());
                // Stored as a Boolean; fromCursor reads it back as an int compared with 1.
                values.put("eurodeal", Boolean.valueOf(productGroup.isEurodeal()));
                values.put("position", Integer.valueOf(productGroup.getOrder()));
                try {
                    // A mapped group in neither set is skipped, so nothing is written for it.
                    if (productGroupsToInsert.contains(productGroup)) {
                        resolver.insert(ProductGroupsContract.CONTENT_URI, values);
                    } else if (productGroupsToUpdate.contains(productGroup)) {
                        Uri uri = Uri.parse(new StringBuilder("content://be.ralnotra.mcdo.contentprovider.ProductGroupsContentProvider/product_groups/").append(Integer.toString(productGroup.getId())).toString());
                        resolver.update(uri, values, null, null);
                    }
                } catch (SQLException e) {
                    e.getMessage();
                    success = false;
                }
            }
        }
        // Deletions run after all writes, whatever the outcome of those writes.
        Iterator deleteIterator = productGroupsToDelete.iterator();
        while (deleteIterator.hasNext()) {
            delete((ProductGroup) deleteIterator.next());
        }
        // The result reflects only insert and update failures. Deletes are not checked.
        return success;
    }

    private void delete(ProductGroup productGroup) {
        Uri uri = Uri.parse(new StringBuilder("content://be.ralnotra.mcdo.contentprovider.ProductGroupsContentProvider/product_groups/").append(Integer.toString(productGroup.getId())).toString());
        resolver.delete(uri, null, null);
    }

    /**
     * Loads every stored group first, then deletes each by its id-based URI.
     */
    public final void deleteAll() {
        for (ProductGroup group : getAll()) {
            delete(group);
        }
    }
}
