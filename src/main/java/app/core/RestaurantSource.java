/*
 * Mirrors the restaurant list held by the entity repository into a content provider that stores
 * restaurants, plus per-restaurant opening hours and service codes under separate URIs. Reads
 * build a Restaurant from each row, and each row triggers two further queries for its child rows.
 * sync compares fetched entities with stored restaurants by id and timestamp. It inserts new ones,
 * rewrites changed ones by replacing their child rows, and deletes stored ones that were not
 * fetched. The repository and mapper come from MainApplication, so the context given to the
 * constructor must be that application.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.Day;
import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.Interval;
import be.ralnotra.mcdo.model.Restaurant;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class RestaurantSource {
    /**
     * toRestaurant looks up every one of these names by getColumnIndex, so each must be present in
     * the query result.
     */
    public static String[] restaurantColumns = {"id", "timestamp", "name", "telephone", "address", "zip", "locality", "longitude", "latitude", "venueId", "restaurantCode", "isDeliveryAvailable"};
    private static String[] openingHoursColumns = {"day", "begin", "end"};
    private static String[] restaurantServiceColumns = {"restaurant", "restaurantService"};
    public MainApplication appComponent;
    private ContentResolver contentResolver;
    private EntityRepository entityRepository;
    private EntityMapper entityMapper;

    public RestaurantSource(Context context) {
        // The cast throws ClassCastException unless the context passed in is the MainApplication
        // instance, so callers must pass the application context.
        appComponent = (MainApplication) context;
        contentResolver = context.getContentResolver();
        entityRepository = appComponent.entityRepository;
        entityMapper = appComponent.entityMapper;
    }


    /**
     * Issues one query for all rows and then two more per row through toRestaurant, so N
     * restaurants cost 1 + 2N provider queries.
     */
    public Set<Restaurant> getAllRestaurants() {
        Set<Restaurant> restaurants = new HashSet<>();

        Cursor cursor = contentResolver.query(ClosableResource.RestaurantsContract.CONTENT_URI,
                restaurantColumns, null, null, null);

        // moveToFirst is false on an empty result, so a table with no rows gives an empty set.
        if (cursor.moveToFirst()) {
            do {
                Restaurant restaurant = toRestaurant(cursor);
                restaurants.add(restaurant);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return restaurants;
    }

    public Restaurant getRestaurant(int id) {
        // Returns null when the id has no row; if several rows came back, only the first would be
        // read.
        Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider/restaurants/" + Integer.toString(id));
        Cursor cursor = contentResolver.query(uri,
                restaurantColumns, null, null, null);

        Restaurant restaurant = cursor.moveToFirst() ? toRestaurant(cursor) : null;

        cursor.close();
        return restaurant;
    }

    private List<Integer> getRestaurantServices(int restaurantId) {
        List<Integer> results = new ArrayList<>();

        Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                "/restaurants/restaurant_services/" + Integer.toString(restaurantId));

        Cursor cursor = contentResolver.query(uri, restaurantServiceColumns, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                int restaurantService = cursor.getInt(cursor.getColumnIndex("restaurantService"));
                results.add(restaurantService);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return results;
    }

    private List<Interval> getOpeningHours(int restaurantId) {
        List<Interval> results = new ArrayList<>();

        Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                "/restaurants/opening_hours/" + Integer.toString(restaurantId));
        Cursor cursor = contentResolver.query(uri, openingHoursColumns, null, null, null);
        if (cursor.moveToFirst()) {
            do {
                // The day is rebuilt from its stored integer code, and begin and end from epoch
                // milliseconds, matching the getCode() and getTime() values that sync writes.
                Day day = Day.lookupFromCode(cursor.getInt(cursor.getColumnIndex("day")));
                Date begin = new Date(cursor.getLong(cursor.getColumnIndex("begin")));
                Date end = new Date(cursor.getLong(cursor.getColumnIndex("end")));

                Interval interval = new Interval();
                interval.setDay(day);
                interval.setFrom(begin);
                interval.setTo(end);

                results.add(interval);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return results;
    }

    /**
     * The cursor must already be on a row; this reads that row without moving the cursor, then
     * queries both child tables using the row's id.
     */
    public Restaurant toRestaurant(Cursor cursor) {
        int id = cursor.getInt(cursor.getColumnIndex("id"));
        long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        String telephone = cursor.getString(cursor.getColumnIndex("telephone"));
        String address = cursor.getString(cursor.getColumnIndex("address"));
        String zip = cursor.getString(cursor.getColumnIndex("zip"));
        String locality = cursor.getString(cursor.getColumnIndex("locality"));
        double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        String venueId = cursor.getString(cursor.getColumnIndex("venueId"));
        String restaurantCode = cursor.getString(cursor.getColumnIndex("restaurantCode"));
        // sync stores 1 or 0; any other stored value reads as false.
        boolean isDeliveryAvailable = cursor.getInt(cursor.getColumnIndex("isDeliveryAvailable")) == 1;

        Restaurant restaurant = new Restaurant();
        restaurant.setId(id);
        restaurant.setTimestamp(timestamp);
        restaurant.setName(name);
        restaurant.setTelephone(telephone);
        restaurant.setAddress(address);
        restaurant.setZip(zip);
        restaurant.setLocality(locality);
        restaurant.setLongitude(longitude);
        restaurant.setLatitude(latitude);
        restaurant.setVenueId(venueId);
        restaurant.setRestaurantCode(restaurantCode);
        restaurant.setDeliveryAvailable(isDeliveryAvailable);

        restaurant.setOpeningHours(getOpeningHours(id));
        restaurant.setRestaurantServices(getRestaurantServices(id));
        return restaurant;

    }

    /**
     * Returns false if any insert or update threw SQLException. The remaining restaurants are
     * still processed and removals still run.
     */
    public boolean sync() {
        boolean success = true;

        // fetchedRestaurants is shrunk in place below, so after the matching loop it holds only
        // entities to add or update.
        Set<Entity> fetchedRestaurants = entityRepository.getEntities(EntityType.RESTAURANT);
        Set<Restaurant> existingRestaurants = getAllRestaurants();

        Set<Entity> removedRestaurants = new HashSet<>();
        Set<Entity> addedRestaurants = new HashSet<>();
        Set<Entity> updateRestaurants = new HashSet<>();

        // This must run before the loop below shrinks fetchedRestaurants. Otherwise the unchanged
        // restaurants it removes would also land here and be deleted. removedRestaurants holds
        // stored restaurants the fetched set does not contain, and they are deleted at the end.
        for (Restaurant restaurant : existingRestaurants) {
            if (!fetchedRestaurants.contains(restaurant)) {
                removedRestaurants.add(restaurant);
            }
        }

        for (Iterator<Entity> it = fetchedRestaurants.iterator(); it.hasNext(); ) {
            Entity fetchedRestaurant = it.next();

            // insert stays true only when no stored restaurant shares this entity's id.
            boolean insert = true;

            // Matching is by id, and the timestamp decides between skip and update. Example:
            // stored {1@5, 2@7}, fetched {1@5, 2@8, 4}. Entry 1 is removed and not written, 2 goes
            // to updateRestaurants, and 4 goes to addedRestaurants.
            for (Restaurant existingRestaurant : existingRestaurants) {
                if (existingRestaurant.getId() == fetchedRestaurant.getId()) {
                    insert = false;

                    if (existingRestaurant.getTimestamp() == fetchedRestaurant.getTimestamp()) {
                        // Removing through the iterator drops the current element without a
                        // ConcurrentModificationException, so unchanged entries are never mapped
                        // or written.
                        it.remove();
                        break;
                    } else {
                        updateRestaurants.add(fetchedRestaurant);
                    }
                }
            }

            if (insert) {
                addedRestaurants.add(fetchedRestaurant);
            }
        }

        // When every fetched entry was unchanged, mapping and writing are skipped, but the
        // deletions at the end still run.
        if (!fetchedRestaurants.isEmpty()) {
            // The branch a mapped restaurant takes depends on its being equal to an entity in
            // addedRestaurants or updateRestaurants; one found in neither set is mapped but not
            // written.
            Set<Restaurant> newRestaurants = entityMapper.toRestaurants(fetchedRestaurants);

            for (Restaurant restaurant : newRestaurants) {
                ContentValues restaurantValues = new ContentValues();
                restaurantValues.put("id", restaurant.getId());
                restaurantValues.put("timestamp", restaurant.getTimestamp());
                restaurantValues.put("name", restaurant.getName());
                restaurantValues.put("telephone", restaurant.getTelephone());
                restaurantValues.put("address", restaurant.getAddress());
                restaurantValues.put("zip", restaurant.getZip());
                restaurantValues.put("locality", restaurant.getLocality());
                restaurantValues.put("longitude", restaurant.getLongitude());
                restaurantValues.put("latitude", restaurant.getLatitude());
                restaurantValues.put("venueId", restaurant.getVenueId());
                restaurantValues.put("restaurantCode", restaurant.getRestaurantCode());
                // Written as 1 or 0 to match toRestaurant, which treats only 1 as true.
                if (restaurant.isDeliveryAvailable()) {
                    restaurantValues.put("isDeliveryAvailable", 1);
                } else {
                    restaurantValues.put("isDeliveryAvailable", 0);
                }

                try {
                    if (addedRestaurants.contains(restaurant)) {
                        // The main row is inserted before its child rows, and each child row
                        // carries the restaurant id both in its URI and in its restaurant column.
                        contentResolver.insert(ClosableResource.RestaurantsContract.CONTENT_URI, restaurantValues);

                        Uri uri1 = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                                "/restaurants/restaurant_services/" + Integer.toString(restaurant.getId()));
                        for (Integer restaurantService : restaurant.getRestaurantServices()) {
                            ContentValues restaurantServiceValues = new ContentValues();
                            restaurantServiceValues.put("restaurant", restaurant.getId());
                            restaurantServiceValues.put("restaurantService", restaurantService);

                            contentResolver.insert(uri1, restaurantServiceValues);
                        }

                        Uri uri2 = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                                "/restaurants/opening_hours/" + Integer.toString(restaurant.getId()));
                        for (Interval interval : restaurant.getOpeningHours()) {
                            ContentValues openingHoursValues = new ContentValues();
                            openingHoursValues.put("restaurant", restaurant.getId());
                            openingHoursValues.put("day", interval.getDay().getCode());
                            openingHoursValues.put("begin", interval.getFrom().getTime());
                            openingHoursValues.put("end", interval.getTo().getTime());

                            contentResolver.insert(uri2, openingHoursValues);
                        }
                    } else if (updateRestaurants.contains(restaurant)) {
                        Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider/restaurants/" + Integer.toString(restaurant.getId()));
                        // The row id is kept. The child rows are then cleared and rewritten in
                        // full, so a service or interval dropped from the fetched data disappears
                        // instead of staying.
                        contentResolver.update(uri, restaurantValues, null, null);

                        Uri uri1 = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                                "/restaurants/restaurant_services/" + Integer.toString(restaurant.getId()));
                        contentResolver.delete(uri1, null, null);
                        for (Integer restaurantService : restaurant.getRestaurantServices()) {
                            ContentValues restaurantServiceValues = new ContentValues();
                            restaurantServiceValues.put("restaurant", restaurant.getId());
                            restaurantServiceValues.put("restaurantService", restaurantService);

                            contentResolver.insert(uri1, restaurantServiceValues);
                        }

                        Uri uri2 = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                                "/restaurants/opening_hours/" + Integer.toString(restaurant.getId()));
                        contentResolver.delete(uri2, null, null);
                        for (Interval interval : restaurant.getOpeningHours()) {
                            ContentValues intervalValues = new ContentValues();
                            intervalValues.put("restaurant", restaurant.getId());
                            intervalValues.put("day", interval.getDay().getCode());
                            intervalValues.put("begin", interval.getFrom().getTime());
                            intervalValues.put("end", interval.getTo().getTime());

                            contentResolver.insert(uri2, intervalValues);
                        }

                    }

                } catch (SQLException e) {
                    // A failure stops only the remaining writes for this restaurant. Rows already
                    // written for it stay in place, for example the main row before a failing
                    // child insert.
                    success = false;
                    e.getMessage();
                }
            }
        }

        // Removals run after all inserts and updates; the cast holds because the first loop fills
        // this set only from stored Restaurant objects.
        for (Entity existingRestaurant : removedRestaurants) {
            deleteRestaurant((Restaurant) existingRestaurant);
        }
        return success;
    }

    /**
     * Loads every restaurant with its child rows only to get the ids, then deletes each one in
     * turn.
     */
    public void deleteAllRestaurants() {
        Set<Restaurant> restaurants = getAllRestaurants();
        for (Restaurant restaurant : restaurants) {
            deleteRestaurant(restaurant);
        }
    }

    /**
     * Three separate deletes with no transaction: the main row, then the services, then the
     * opening hours. If one throws, the later deletes do not run.
     */
    private void deleteRestaurant(Restaurant restaurant) {
        Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider/restaurants/" + Integer.toString(restaurant.getId()));
        contentResolver.delete(uri, null, null);

        Uri uri1 = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                "/restaurants/restaurant_services/" + Integer.toString(restaurant.getId()));
        contentResolver.delete(uri1, null, null);

        Uri uri2 = Uri.parse("content://be.ralnotra.mcdo.contentprovider.RestaurantsContentProvider" +
                "/restaurants/opening_hours/" + Integer.toString(restaurant.getId()));
        contentResolver.delete(uri2, null, null);
    }
}
