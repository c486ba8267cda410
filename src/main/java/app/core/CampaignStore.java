package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Campaign;
import be.ralnotra.mcdo.model.CampaignScanCredits;
import be.ralnotra.mcdo.model.Entity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The campaigns (slot-machine games) kept in the campaigns content provider: synchronised with the
 * server's campaign entities and read by id.
 */
public final class CampaignStore {

    private static String[] columns = {"id", "timestamp", "title", "type", "startDate", "expirationDate", "identifier"};

    private ContentResolver resolver;
    private EntityRepository entityRepository;
    private EntityMapper entityMapper;

    public CampaignStore(Context context) {
        MainApplication app = (MainApplication) context;
        resolver = context.getContentResolver();
        entityRepository = app.dataManager;
        entityMapper = app.entityMapper;
    }

    /** The stored campaign with this id, or null when there is none. */
    public Campaign getCampaign(int id) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CampaignContract.CampaignColumns.getContentUri(), id), columns, null, null, null);
        Campaign campaign = cursor.moveToFirst() ? readCampaign(cursor) : null;
        cursor.close();
        return campaign;
    }

    /** All stored campaigns. */
    public List<Campaign> getCampaigns() {
        Cursor cursor = resolver.query(CampaignContract.CampaignColumns.getContentUri(), columns, null, null, null);
        List<Campaign> campaigns = new ArrayList<>();
        while (cursor.moveToNext()) {
            campaigns.add(readCampaign(cursor));
        }
        cursor.close();
        return campaigns;
    }

    /** The scan credits (slot-machine games) the user has for this campaign; 0 for none. */
    public int getCredits(int campaignId) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(CampaignContract.CampaignColumns.getContentUri(), campaignId), new String[]{"credits"}, null, null, null);
        int credits = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return credits;
    }

    public void setCredits(int campaignId, int credits) {
        ContentValues values = new ContentValues();
        values.put("credits", credits);
        resolver.update(ContentUris.withAppendedId(CampaignContract.CampaignColumns.getContentUri(), campaignId), values, null, null);
    }

    /** Stores the credits the server reports for each campaign. */
    public void setCampaignScanCredits(List<CampaignScanCredits> scanCredits) {
        for (CampaignScanCredits credits : scanCredits) {
            setCredits(credits.getCampaignId(), credits.getCredits());
        }
    }

    /** The type column holds the ordinal of Campaign.TYPE, the dates epoch milliseconds. */
    private static Campaign readCampaign(Cursor cursor) {
        Campaign campaign = new Campaign(cursor.getString(cursor.getColumnIndex("title")),
                Campaign.TYPE.values()[cursor.getInt(cursor.getColumnIndex("type"))],
                new Date(cursor.getLong(cursor.getColumnIndex("startDate"))),
                new Date(cursor.getLong(cursor.getColumnIndex("expirationDate"))),
                cursor.getString(cursor.getColumnIndex("identifier")));
        campaign.setId(cursor.getInt(cursor.getColumnIndex("id")));
        campaign.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        return campaign;
    }

    /**
     * Makes the stored campaigns match the server's: new and changed campaigns are written (the
     * provider's insert replaces a row of the same id, keeping its credits), and campaigns the
     * server no longer lists are deleted. Returns false if a write threw SQLException.
     */
    public boolean sync() {
        boolean success = true;
        Uri uri = CampaignContract.CampaignColumns.getContentUri();
        Set<Entity> entities = entityRepository.getEntities(EntityType.CAMPAIGN);

        Set<Entity> changed = new HashSet<>(entities);
        Set<Campaign> removed = new HashSet<>();
        Cursor cursor = resolver.query(uri, columns, null, null, null);
        while (cursor.moveToNext()) {
            Campaign stored = readCampaign(cursor);
            if (!entities.contains(stored)) {
                removed.add(stored);
            }
            for (Entity entity : entities) {
                if (entity.getId() == stored.getId() && entity.getTimestamp() == stored.getTimestamp()) {
                    changed.remove(entity);
                }
            }
        }
        cursor.close();
        for (Campaign campaign : removed) {
            resolver.delete(ContentUris.withAppendedId(uri, campaign.getId()), null, null);
        }

        if (!changed.isEmpty()) {
            for (Campaign campaign : entityMapper.toCampaigns(changed)) {
                ContentValues values = new ContentValues();
                values.put("id", campaign.getId());
                values.put("timestamp", campaign.getTimestamp());
                values.put("title", campaign.getTitle());
                values.put("type", campaign.getType().ordinal());
                values.put("startDate", campaign.getStartDate().getTime());
                values.put("expirationDate", campaign.getExpirationDate().getTime());
                values.put("identifier", campaign.getIdentifier());
                try {
                    resolver.insert(uri, values);
                } catch (SQLException e) {
                    success = false;
                }
            }
        }
        return success;
    }
}
