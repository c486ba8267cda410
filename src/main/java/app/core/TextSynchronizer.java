package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.Text;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * The text synchronizer class compares the latest remote texts with the local texts and updates the local texts
 * when new text objects are received or existing text objects are changed/deleted.
 */
public final class TextSynchronizer {

    private static String[] columns = {"id", "timestamp", "key", "value"};

    private MainApplication app;
    private ContentResolver resolver;
    private EntityRepository entities;
    private EntityMapper mapper;

    public TextSynchronizer(Context context) {
        this.app = (MainApplication) context;
        this.resolver = context.getContentResolver();
        this.entities = app.dataManager;
        this.mapper = app.entityMapper;
    }

    /**
     * Reads every stored text into a set; an empty table gives an empty set.
     */
    private Set<Text> readTexts() {
        final Set<Text> texts = new HashSet<>();

        final Cursor resultCursor = this.resolver.query(TextContract.Texts.CONTENT_URI, columns, null, null, null);
        if (resultCursor.moveToFirst()) {
            do {
                int id = resultCursor.getInt(resultCursor.getColumnIndex("id"));
                long timestamp = resultCursor.getLong(resultCursor.getColumnIndex("timestamp"));
                String key = resultCursor.getString(resultCursor.getColumnIndex("key"));
                String value = resultCursor.getString(resultCursor.getColumnIndex("value"));
                Text text = new Text();
                text.setId(id);
                text.setTimestamp(timestamp);
                text.setKey(key);
                text.setValue(value);
                texts.add(text);
            } while (resultCursor.moveToNext());
        }
        resultCursor.close();
        return texts;
    }

    /**
     * This operation synchronizes the local texts with the latest remotely fetched texts.
     * @return True if all created texts were committed successfully, false otherwise.
     */
    public boolean syncTexts() {
        // True if no error occurred.
        boolean result = true;

        // Fetch the remote texts.
        final Set<Entity> remoteEntities = this.entities.getEntities(EntityType.TEXT);

        // Load the local texts into memory.
        final Set<Text> localTexts = this.readTexts();

        // The texts that are stored in the database but will no longer be present after the synchronization.
        final Set<Text> textsToDelete = new HashSet<>();

        // The new entities.
        final Set<Entity> entitiesToInsert = new HashSet<>();

        // The updated entities.
        final Set<Entity> entitiesToUpdate = new HashSet<>();

        // Collect the texts that are available locally but have been removed from the remote API.
        for (final Text text : localTexts) {
            // Membership relies on Text comparing equal to an Entity, so a local text is deleted
            // only when no remote entity compares equal to it.
            if (!remoteEntities.contains(text)) {
                textsToDelete.add(text);
            }
        }

        // There might be texts that:
        // - need to be updated
        // - need to be retained
        // - are new
        for (final Iterator<Entity> iterator = remoteEntities.iterator(); iterator.hasNext();) {
            // Check if the remote text needs to be added to the ContentProvider.
            final Entity remoteText = iterator.next();
            // Remote entities whose id and timestamp both match a local text are removed from
            // remoteEntities, so only new or changed ones reach the mapper. Example: local 1@5 and
            // 2@5 with remote 1@5, 2@6 and 3@1 leave 2 to update and 3 to insert.
            boolean textAlreadyStored = false;
            for (final Text text : localTexts) {
                if (text.getId() == remoteText.getId()) {
                    // The entry has already been stored. Update it, if necessary.
                    textAlreadyStored = true;

                    // If the timestamp has changed, mark the text as changed.
                    if (text.getTimestamp() == remoteText.getTimestamp()) {
                        // This text doesn't need any modifications.
                        // It still exists on the server and it doesn't need to be deleted.
                        // It doesn't need to be added to the ContentProvider, since it's already there.
                        iterator.remove();
                        break;
                    }
                    else {
                        entitiesToUpdate.add(remoteText);
                    }
                }
            }

            if (!textAlreadyStored) {
                // There is no record with that ID in the local database. Add it.
                entitiesToInsert.add(remoteText);
            }
        }

        // Actively create and update the texts. Remove them if necessary.
        if (!remoteEntities.isEmpty()) {
            // The mapper sees only new and changed entities. A mapped text found in neither set is
            // not written.
            final Set<Text> mappedTexts = this.mapper.toTexts(remoteEntities);

            for (final Text text : mappedTexts) {
                // Build the values of the text.
                final ContentValues contentValues = new ContentValues();
                contentValues.put("id", text.getId());
                contentValues.put("timestamp", text.getTimestamp());
                contentValues.put("key", text.getKey());
                contentValues.put("value", text.getValue());

                // A failed write sets the result to false, but the remaining texts are still
                // written.
                try {
                    if (entitiesToInsert.contains(text)) {
                        this.resolver.insert(TextContract.Texts.CONTENT_URI, contentValues);
                    }
                    else if (entitiesToUpdate.contains(text)) {
                        final Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.TextsContentProvider/texts/" + Integer.toString(text.getId()));
                        this.resolver.update(uri, contentValues, null, null);
                    }
                }
                catch (final SQLException e) {
                    // TODO: LOG THIS!
                    e.getMessage();
                    result = false;
                }
            }
        }

        // Deletions run after all writes, even when a write failed, and their outcome does not
        // affect the result.
        for (final Text text : textsToDelete) {
            this.deleteText(text);
        }

        return result;
    }

    /**
     * Deletes all the local texts.
     */
    public void clearTexts() {
        // Deletes row by row by id; nothing happens when the table is empty.
        final Set<Text> cachedTexts = this.readTexts();
        for (final Text text : cachedTexts) {
            this.deleteText(text);
        }
    }

    private void deleteText(final Text text) {
        // Delete it from the content provider.
        final Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.TextsContentProvider/texts/" + Integer.toString(text.getId()));
        this.resolver.delete(uri, null, null);
    }
}
