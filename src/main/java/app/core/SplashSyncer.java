/*
 * Keeps the splash rows held by a content provider in line with the splash entities from the
 * application's repository, and picks which splashes to show. sync compares provider rows with
 * repository entities by id and timestamp. It inserts new rows, updates changed ones and deletes
 * rows the repository no longer has, keeping cached promotions in step. getSplashesToShow reads
 * the type 3 rows and filters them by their used and seen flags and by a date, birthday or install
 * window. The passed Context must be the MainApplication itself, since its repository, mapper and
 * cache are taken from it.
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
import be.ralnotra.mcdo.model.Splash;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

public final class SplashSyncer {

    /**
     * Projection for loadAll and loadPromoSplashes. readSplash looks each column up by name, so
     * order is irrelevant but every name must exist in the provider.
     */
    private static String[] columns = new String[] {
            "id",
            "timestamp",
            "startDate",
            "expirationDate",
            "type",
            "coupon",
            "priority",
            "timeToLive",
            "title",
            "description",
            "url",
            "imageUrl",
            "promotion_id",
            "seen",
            "used"
    };

    private MainApplication application;
    private ContentResolver resolver;
    private EntityRepository entities;
    private EntityMapper entityMapper;

    public SplashSyncer(Context context) {
        // The cast throws ClassCastException unless the context passed in is the application
        // object, not an Activity.
        application = (MainApplication) context;
        resolver = context.getContentResolver();
        entities = application.dataManager;
        entityMapper = application.entityMapper;
    }

    /**
     * Reads every splash row, highest priority first, and builds each one with readSplash. sync
     * and deleteAll rely on it covering the whole table.
     */
    private ArrayList<Splash> loadAll() {
        Uri uri = SplashesContract.Splashes.CONTENT_URI;

        ArrayList<Splash> splashes = new ArrayList<>();
        Cursor cursor = resolver.query(uri, columns, null, null, "priority DESC");
        while(cursor.moveToNext()) {
            splashes.add(readSplash(cursor));
        }
        cursor.close();

        return splashes;
    }

    private ArrayList<Splash> loadPromoSplashes() {
        ArrayList<Splash> splashes = new ArrayList<>();

        // Selects only rows whose type column is 3; no sort order is given, so the provider's
        // default order applies.
        Cursor cursor = resolver.query(SplashesContract.Splashes.CONTENT_URI,
                columns,
                "type = ?",
                new String[] {
                        "3"
                },
                null);

        while(cursor.moveToNext()) {
            splashes.add(readSplash(cursor));
        }
        cursor.close();

        return splashes;
    }

    /**
     * Returns the promo splashes to display now. Used splashes are always dropped, and seen ones
     * are kept only when ignoreSeen is true. Type 1 must also fall in the birthday window and type
     * 2 in the install window. Every other type must simply have the current time inside its start
     * and expiration range.
     */
    public final ArrayList<Splash> getSplashesToShow(boolean ignoreSeen) {
        ArrayList<Splash> splashes = new ArrayList<>();

        ArrayList<Splash> promoSplashes = loadPromoSplashes();
        for(Splash splash : promoSplashes) {
            if(!splash.isUsed() && (ignoreSeen || (!ignoreSeen && !splash.isSeen()))) {
                switch(splash.getType()) {
                    case 0:
                        if (DateUtil.Range.isWithin(splash.getStartDate(), splash.getExpirationDate(), new Date())) {
                            splashes.add(splash);
                        }
                        break;
                    case 1:
                        if (isWithinBirthdayWindow(application, splash)) {
                            splashes.add(splash);
                        }
                        break;
                    case 2:
                        if (isWithinInstallWindow(application, splash)) {
                            splashes.add(splash);
                        }
                        break;
                    default:
                        if (DateUtil.Range.isWithin(splash.getStartDate(), splash.getExpirationDate(), new Date())) {
                            splashes.add(splash);
                        }
                }
            }
        }

        return splashes;
    }

    /**
     * True when the user is registered, now is inside the splash date range, and the birthday's
     * anniversary this year is today or fell within the last timeToLive days. Example: for a
     * birthday on 20 December and today on 2 January, the anniversary moved to this year lies in
     * the future. It is moved back a year, giving 13 days, which is within the default of 14.
     */
    private static boolean isWithinBirthdayWindow(Context context, Splash splash) {
        Calendar today = Calendar.getInstance();

        if (((MainApplication) context.getApplicationContext()).isRegistered() &&
                DateUtil.Range.isWithin(splash.getStartDate(), splash.getExpirationDate(), new Date())) {
            Date birthDate = new Date(((MainApplication) context.getApplicationContext()).getUser().getBirthDateLong());

            Calendar birthday = Calendar.getInstance();
            birthday.setTime(birthDate);
            birthday.set(Calendar.YEAR, today.get(Calendar.YEAR));

            if (DateUtil.Range.isSameDay(birthday, today)) {
                return true;
            }

            // A birthday later this year has not happened yet, so the previous year's anniversary
            // is used; this keeps dayDifference non-negative across the turn of the year.
            if (birthday.after(today)) {
                birthday.add(Calendar.YEAR, -1);
            }

            int dayDifference = 0;
            long diffMillis;
            if (birthday != null && today != null) {
                diffMillis = today.getTimeInMillis() - birthday.getTimeInMillis();
                // Milliseconds per day
                dayDifference = (int) (diffMillis / 86400000L);
            }

            // Default 14 days
            int timeToLive = splash.getTimeToLive() > 0 ? splash.getTimeToLive() : 14;
            // Both ends are inclusive: with the default of 14, days 0 through 14 qualify.
            if (dayDifference >= 0 && dayDifference <= timeToLive) {
                return true;
            }
        }

        return false;
    }

    /**
     * True when now is inside the splash date range and no more than timeToLive days (31 when
     * unset) have passed since the first startup timestamp. Example: a first startup 40 days ago
     * with timeToLive 0 gives 40 > 31, so the result is false.
     */
    private static boolean isWithinInstallWindow(Context context, Splash splash) {
        Calendar today = Calendar.getInstance();

        if (DateUtil.Range.isWithin(splash.getStartDate(), splash.getExpirationDate(), new Date())) {
            Calendar installDate = Calendar.getInstance();
            installDate.setTimeInMillis(((MainApplication) context.getApplicationContext()).getFirstStartupTimestamp());

            int dayDifference = 0;
            long diffMillis;
            if (installDate != null && today != null) {
                diffMillis = today.getTimeInMillis() - installDate.getTimeInMillis();
                // Milliseconds per day
                dayDifference = (int) (diffMillis / 86400000L);
            }

            // Default 31 days
            int timeToLive = splash.getTimeToLive() > 0 ? splash.getTimeToLive() : 31;
            // Inclusive bounds, and a negative difference, from a startup timestamp in the future,
            // is rejected.
            if (dayDifference >= 0 && dayDifference <= timeToLive) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds a Splash from the cursor's current row. Null or unreadable start and expiration dates
     * become null instead of failing the whole row. seen and used are true only when stored as
     * exactly 1.
     */
    private Splash readSplash(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));

        Date startDate = null;
        try {
            if (!cursor.isNull(cursor.getColumnIndex("startDate"))) {
                startDate = new Date(cursor.getLong(cursor.getColumnIndex("startDate")));
            }
        } catch(Exception withoutStartDate) {
            /* Ignore */
        }

        Date expirationDate = null;
        try {
            if (!cursor.isNull(cursor.getColumnIndex("expirationDate"))) {
                expirationDate = new Date(cursor.getLong(cursor.getColumnIndex("expirationDate")));
            }
        } catch(Exception withNoExpirationDate) {
            /* Ignore */
        }

        int type = cursor.getInt(cursor.getColumnIndex("type"));
        String coupon = cursor.getString(cursor.getColumnIndex("coupon"));
        int priority = cursor.getInt(cursor.getColumnIndex("priority"));
        int timeToLive = cursor.getInt(cursor.getColumnIndex("timeToLive"));
        String title = cursor.getString(cursor.getColumnIndex("title"));
        String description = cursor.getString(cursor.getColumnIndex("description"));
        String url = cursor.getString(cursor.getColumnIndex("url"));
        String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
        boolean seen = cursor.getInt(cursor.getColumnIndex("seen")) == 1;
        boolean used = cursor.getInt(cursor.getColumnIndex("used")) == 1;

        final Splash splash = new Splash();
        splash.setId(id);
        splash.setTimestamp(timestamp);
        splash.setStartDate(startDate);
        splash.setExpirationDate(expirationDate);
        splash.setType(type);
        splash.setCoupon(coupon);
        splash.setPriority(priority);
        splash.setTimeToLive(timeToLive);
        splash.setTitle(title);
        splash.setDescription(description);
        splash.setUrl(url);
        splash.setImageUrl(imageUrl);
        splash.setSeen(seen);
        splash.setUsed(used);

        int promotionId = cursor.getInt(cursor.getColumnIndex("promotion_id"));
        // The promotion comes from the cache by the row's promotion_id, so it is present only if
        // the cache holds that id.
        splash.setPromotion(application.cacheManager.getPromotion(promotionId));

        return splash;
    }

    /**
     * Brings the provider table into line with the repository's splash entities. It returns false
     * if any insert or update threw SQLException, and the remaining rows are still processed.
     */
    public final boolean sync() {
        boolean success = true;
        EntityStore cache = application.cacheManager;

        Set<Entity> splashEntities = entities.getEntities(EntityType.SPLASH);
        ArrayList<Splash> externalSplashes = loadAll();

        Set<Splash> deleteSet = new TreeSet<>();
        Set<Entity> insertSet = new HashSet<>();
        Set<Entity> updateSet = new HashSet<>();

        // Provider rows whose splash is not in the repository set are scheduled for deletion. The
        // match depends on how equals compares a Splash with an Entity.
        for(Splash externalSplash : externalSplashes) {
            if(!splashEntities.contains(externalSplash)) {
                deleteSet.add(externalSplash);
            }
        }

        for(Iterator<Entity> iterator = splashEntities.iterator(); iterator.hasNext();) {
            Entity splashEntity = iterator.next();

            // An entity whose id has no provider row is inserted. An id match with an equal
            // timestamp is dropped as unchanged. An id match with another timestamp is updated.
            boolean isNew = true;
            for(Splash externalSplash : externalSplashes) {
                if(externalSplash.getId() == splashEntity.getId()) {
                    isNew = false;
                    if(externalSplash.getTimestamp() == splashEntity.getTimestamp()) {
                        // Dropping unchanged entities here leaves only inserts and updates for
                        // toSplashes below.
                        iterator.remove();
                        break;
                    }
                    updateSet.add(splashEntity);
                }
            }

            if(isNew) {
                insertSet.add(splashEntity);
            }
        }

        // Only new or changed entities remain here. Each is mapped to a Splash, and its promotion
        // is saved to the cache and linked through promotion_id before the row is written.
        if(!splashEntities.isEmpty()) {
            for (Splash splash: entityMapper.toSplashes(splashEntities)) {
                ContentValues values = new ContentValues();
                values.put("id", splash.getId());
                values.put("timestamp", splash.getTimestamp());
                Date startDate = splash.getStartDate();
                values.put("startDate", startDate != null ? startDate.getTime() : null);
                Date expirationDate = splash.getExpirationDate();
                values.put("expirationDate", expirationDate != null ? expirationDate.getTime() : null);
                values.put("type", splash.getType());
                values.put("coupon", splash.getCoupon());
                values.put("priority", splash.getPriority());
                values.put("timeToLive", splash.getTimeToLive());
                values.put("title", splash.getTitle());
                values.put("description", splash.getDescription());
                values.put("url", splash.getUrl());
                values.put("imageUrl", splash.getImageUrl());

                try {
                    // insertSet and updateSet hold Entity objects, so this lookup relies on the
                    // mapped Splash hashing and comparing equal to its Entity. A splash found in
                    // neither set is not written.
                    if (insertSet.contains(splash)) {
                        if (splash.getPromotion() != null) {
                            cache.insertPromotion(splash.getPromotion());
                            values.put("promotion_id", splash.getPromotion().getId());
                        }

                        resolver.insert(SplashesContract.Splashes.CONTENT_URI, values);
                    } else if (updateSet.contains(splash)) {
                        if (splash.getPromotion() != null) {
                            cache.updatePromotion(splash.getPromotion());
                            values.put("promotion_id", splash.getPromotion().getId());
                        }

                        // The single-row address is the splashes path with the id appended; for
                        // example, id 42 targets the path ending in splashes/42.
                        Uri update = Uri.parse("content://be.ralnotra.mcdo.contentprovider.SplashesContentProvider/splashes/" + Integer.toString(splash.getId()));
                        resolver.update(update, values, null, null);
                    }
                } catch(SQLException sql) {
                    sql.getMessage();
                    success = false;
                }
            }
        }

        // Each stale row is removed first, so the count of rows that still reference its promotion
        // excludes it. The promotion is dropped from the cache only when no remaining row uses it.
        for(Splash splash : deleteSet) {
            deleteSplash(splash);

            if (splash.getPromotion() != null) {
                Cursor query = resolver.query(
                        SplashesContract.Splashes.CONTENT_URI,
                        null,
                        "promotion_id = ?",
                        new String[]{
                                String.valueOf(splash.getPromotion().getId())
                        },
                        null);

                if (query.getCount() == 0) {
                    cache.deletePromotion(splash.getPromotion());
                }
                query.close();
            }
        }

        return success;
    }

    /**
     * Deletes one row, addressed by appending the splash id to the splashes path.
     */
    private void deleteSplash(Splash splash) {
        Uri delete = Uri.parse("content://be.ralnotra.mcdo.contentprovider.SplashesContentProvider/splashes/" + Integer.toString(splash.getId()));
        resolver.delete(delete, null, null);
    }

    /**
     * Removes every row one at a time, using the ids from loadAll; cached promotions are left as
     * they are.
     */
    public final void deleteAll() {
        for(Splash splash : loadAll()) {
            deleteSplash(splash);
        }
    }
}
