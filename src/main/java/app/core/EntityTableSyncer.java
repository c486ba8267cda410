/*
 * Subclasses say how changed entities become full rows (toRows) and how a row becomes column
 * values (toValues). sync then compares the server's id and timestamp pairs from EntityRepository
 * with the table's id and timestamp columns. It fetches only the new or changed entities, writes
 * them, and finally deletes stale rows. The resolver, repository and mapper all come from the
 * MainApplication passed in.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the rows of one content provider synchronised with the server's entities of one type.
 */
abstract class EntityTableSyncer<T extends Entity> {

    /**
     * Only these two columns are read, because the comparison needs nothing else.
     */
    private static String[] columns = {"id", "timestamp"};

    private ContentResolver resolver;
    private EntityRepository entityRepository;
    EntityMapper entityMapper;
    private EntityType type;
    private Uri contentUri;

    /**
     * The context must be the MainApplication instance, or this cast throws ClassCastException.
     */
    EntityTableSyncer(Context context, EntityType type, Uri contentUri) {
        MainApplication app = (MainApplication) context;
        resolver = context.getContentResolver();
        entityRepository = app.dataManager;
        entityMapper = app.entityMapper;
        this.type = type;
        this.contentUri = contentUri;
    }

    /** The changed entities read in full, as the table stores them. */
    abstract List<T> toRows(Set<Entity> changed);

    abstract ContentValues toValues(T row);

    /**
     * Inserts the entities new on the server, rewrites the ones whose timestamp changed and deletes
     * the ones the server no longer lists. Returns false if a write threw SQLException.
     */
    final boolean sync() {
        boolean success = true;
        Set<Entity> entities = entityRepository.getEntities(type);

        // changed starts as every server entity and loses each one whose id and timestamp both
        // match a stored row. For example, server {1@10, 2@20} against table {1@10, 2@15} leaves
        // only 2@20.
        Set<Entity> changed = new HashSet<>(entities);
        Set<Entity> stored = new HashSet<>();
        Cursor cursor = resolver.query(contentUri, columns, null, null, null);
        while (cursor.moveToNext()) {
            Entity row = new Entity();
            row.setId(cursor.getInt(cursor.getColumnIndex("id")));
            row.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
            stored.add(row);
            for (Entity entity : entities) {
                if (entity.getId() == row.getId() && entity.getTimestamp() == row.getTimestamp()) {
                    changed.remove(entity);
                }
            }
        }
        cursor.close();

        if (!changed.isEmpty()) {
            for (T row : toRows(changed)) {
                ContentValues values = toValues(row);
                try {
                    // Whether a fetched row counts as stored depends on Entity's equals and
                    // hashCode, since stored holds the table's id and timestamp pairs.
                    if (stored.contains(row)) {
                        resolver.update(ContentUris.withAppendedId(contentUri, row.getId()), values, null, null);
                    } else {
                        resolver.insert(contentUri, values);
                    }
                } catch (SQLException e) {
                    // A failed write only clears the flag. The loop goes on with the next row, and
                    // the deletion pass still runs.
                    success = false;
                }
            }
        }

        // Rows whose entity the server no longer lists are deleted one at a time by id, again
        // using Entity's equality.
        for (Entity row : stored) {
            if (!entities.contains(row)) {
                resolver.delete(ContentUris.withAppendedId(contentUri, row.getId()), null, null);
            }
        }
        return success;
    }
}
