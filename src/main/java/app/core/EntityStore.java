/*
 * Reads, filters and writes promotions through the app's ContentResolver, mapping each promotion
 * row and its child restaurant and validity rows to and from Promotion objects. Query methods pull
 * rows from the regular or special promotions URI, and readPromotion turns each row into a
 * Promotion, issuing two further queries per row for its validities and restaurant ids. Insert,
 * update and delete each handle the child rows keyed by the same promotion id along with the main
 * row, using toContentValues for the main row. syncPromotions compares a caller-supplied promotion
 * set with the repository's entities of one type. It fetches full promotions through the mapper
 * and then inserts, updates or deletes them.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.Day;
import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.Interval;
import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.PromotionType;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class EntityStore {
  /**
   * Projection for every promotion query; readPromotion looks each column up by name, so any
   * column read there must also be listed here.
   */
  private static String[] promotionColumns = {
      "id", "promotionCode", "timestamp",
      "startDate", "expirationDate",
      "thumbnailUrl",  "imageUrl", "barcodeUrl",
      "discount", "coupon", "free", "title",
      "shared", "type", "usageTimeout", "usageNextAvailable"
  };

  /**
   * Projection for the validity rows read in getValidities; begin and end hold epoch milliseconds.
   */
  private static String[] validityColumns = {
      "day", "begin", "end"
  };

  /**
   * Projection for the promotion-to-restaurant link rows; only restaurant is read back.
   */
  private static String[] restaurantColumns = {
      "promotion", "restaurant"
  };
  /**
   * Broadcast action sent by syncPromotions when a special-promotion sync finds entities with no
   * matching promo id.
   */
  public static String SPECIAL_PROMO_ADDED_ACTION = "special_promo_added";
  public MainApplication appComponents;
  public PromotionUsageRequester usageRequester;
  private EntityMapper entityMapper;
  private ContentResolver resolver;
  private EntityRepository entityRepository;
  private RestaurantStore restaurantStore;

  /**
   * The context must be the MainApplication instance, otherwise the cast throws
   * ClassCastException; the repository, mapper, usage requester and restaurant store are copied
   * from it once, so they must already be set when this store is built.
   */
  public EntityStore(Context context) {
    this.appComponents = (MainApplication) context;
    this.resolver = context.getContentResolver();
    this.entityRepository = this.appComponents.dataManager;
    this.entityMapper = this.appComponents.entityMapper;
    this.usageRequester = this.appComponents.promotionUsageRequester;
    this.restaurantStore = this.appComponents.restaurantStore;
  }

  /**
   * Loads every row under the regular-promotions URI with validities and restaurants attached;
   * duplicates collapse according to Promotion's equals and hashCode, and an empty table yields an
   * empty set.
   */
  public final Set<Promotion> getAllPromotions() {
    Set<Promotion> promotions = new HashSet<>();
    Cursor cursor = this.resolver.query(PromotionsUris.REGULAR_PROMOTIONS, promotionColumns, null, null, null);
    // moveToFirst returns false for an empty cursor, so the do/while body runs only when at least
    // one row exists.
    if (cursor.moveToFirst()) {
      do {
        promotions.add(readPromotion(cursor));
      } while (cursor.moveToNext());
    }

    cursor.close();
    return promotions;
  }

  /**
   * Filters in memory after reading all regular promotions, so cost grows with the whole table;
   * for restaurantId 12, a promotion linked to restaurants [3, 12] is kept and one linked only to
   * [3] is dropped.
   */
  public final Set<Promotion> getPromotionsForRestaurant(int restaurantId) {
    Set<Promotion> allPromotions = new HashSet<>();
    Cursor cursor = this.resolver.query(PromotionsUris.REGULAR_PROMOTIONS, promotionColumns, null, null, null);
    if (cursor.moveToFirst()) {
      do {
        allPromotions.add(readPromotion(cursor));
      } while (cursor.moveToNext());
    }
    cursor.close();

    Set<Promotion> filteredPromotions = new HashSet<>();
    for (Promotion promotion : allPromotions) {
      if (promotion.getRestaurants().contains(restaurantId)) {
        filteredPromotions.add(promotion);
      }
    }

    return filteredPromotions;
  }

  /**
   * Same read as getAllPromotions, but against the special-promotions URI.
   */
  public final Set<Promotion> getCurrentPromotions() {
    Set<Promotion> promotions = new HashSet<>();
    Cursor cursor = this.resolver.query(PromotionsUris.SPECIAL_PROMOTIONS, promotionColumns, null, null, null);
    if (cursor.moveToFirst()) {
      do {
        Promotion promotion = readPromotion(cursor);
        promotions.add(promotion);

      } while (cursor.moveToNext());
    }

    cursor.close();
    return promotions;
  }

  /**
   * Keeps special promotions that have not expired and whose usage cooldown has passed; both
   * comparisons are strict, so a promotion expiring exactly now is excluded.
   */
  public final List<Promotion> getAvailablePromotions() {
    Date now = new Date();

    Set<Promotion> promotions = getCurrentPromotions();
    List<Promotion> availablePromotions = new ArrayList<>();

    for (Promotion promotion : promotions) {
      // usageNextAvailable is treated as seconds, hence the factor 1000: a value of 1700 becomes
      // 1,700,000 ms. A value of 0 maps to the epoch and so passes this test.
      if (promotion.getExpirationDate().after(now) && now.after(new Date(promotion.getUsageNextAvailable() * 1000L))) {
        availablePromotions.add(promotion);
      }
    }

    return availablePromotions;
  }

  /**
   * Like getPromotionsForRestaurant, but over special promotions and dropping expired ones; unlike
   * getAvailablePromotions, it ignores the usage cooldown.
   */
  public final Set<Promotion> getActivePromotionsForRestaurant(int restaurantId) {
    Date now = new Date();

    Set<Promotion> allPromotions = new HashSet<>();
    Cursor cursor = this.resolver.query(PromotionsUris.SPECIAL_PROMOTIONS, promotionColumns, null, null, null);
    if (cursor.moveToFirst()) {
      do {
        allPromotions.add(readPromotion(cursor));
      } while (cursor.moveToNext());
    }
    cursor.close();

    Set<Promotion> filteredPromotions = new HashSet<>();
    for (Promotion promotion : allPromotions) {
      if (promotion.getRestaurants().contains(restaurantId) && promotion.getExpirationDate().after(now)) {
        filteredPromotions.add(promotion);
      }
    }

    return filteredPromotions;
  }

  /**
   * Returns null when no row matches the id or when the query throws SQLException; the id is
   * appended as the last path segment of the promotions URI.
   */
  public final Promotion getPromotion(int promotionId) {
    Promotion promotion = null;
    Uri promotionUri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/" + Integer.toString(promotionId));
    try {
      Cursor c = this.resolver.query(promotionUri, promotionColumns, null, null, null);

      if (c.moveToFirst()) {
        promotion = readPromotion(c);
      }

      c.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return promotion;
  }

  /**
   * Reads the link rows for one promotion; an id with no links yields an empty list, not null.
   */
  private List<Integer> getRestaurantIds(int promotionId) {
    List<Integer> restaurants = new ArrayList<>();

    Uri restaurantsForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/restaurants/" + Integer.toString(promotionId));
    Cursor c = this.resolver.query(restaurantsForId, restaurantColumns, null, null, null);

    if (c.moveToFirst()) {
      do {
        int rest = c.getInt(c.getColumnIndex("restaurant"));
        restaurants.add(rest);
      } while (c.moveToNext());
    }

    c.close();
    return restaurants;
  }

  /**
   * Rebuilds each validity as an Interval of weekday plus begin and end times, in the order the
   * provider returns the rows.
   */
  private List<Interval> getValidities(int promotionId) {
    List<Interval> validities = new ArrayList<>();

    Uri validitiesForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/validities/" + Integer.toString(promotionId));
    Cursor c = this.resolver.query(validitiesForId, validityColumns, null, null, null);

    if (c.moveToFirst()) {
      do {
        // lookupFromCode maps the stored integer back, mirroring the getDay().getCode() used when
        // writing.
        Day day = Day.lookupFromCode(c.getInt(c.getColumnIndex("day")));
        Date begin = new Date(c.getLong(c.getColumnIndex("begin")));
        Date end = new Date(c.getLong(c.getColumnIndex("end")));

        Interval interval = new Interval();
        interval.setDay(day);
        interval.setFrom(begin);
        interval.setTo(end);

        validities.add(interval);
      } while (c.moveToNext());
    }

    c.close();
    return validities;
  }

  /**
   * Maps the cursor's current row to a Promotion; the cursor must already sit on a row and carry
   * the promotionColumns projection. Each call runs two extra queries, so reading n rows costs 2n
   * + 1 queries in all.
   */
  private Promotion readPromotion(Cursor c) {
    int id = c.getInt(c.getColumnIndex("id"));
    int promotionCode = c.getInt(c.getColumnIndex("promotionCode"));
    long timestamp = c.getLong(c.getColumnIndex("timestamp"));
    Date startDate = null, expirationDate = null;
    // Any exception while reading the date leaves startDate null instead of aborting the whole
    // row.
    try {
      startDate = new Date(c.getLong(c.getColumnIndex("startDate")));
    } catch (Exception e) {
    }

    try {
      expirationDate = new Date(c.getLong(c.getColumnIndex("expirationDate")));
    } catch (Exception e) {
    }

    String thumbnailUrl = c.getString(c.getColumnIndex("thumbnailUrl"));
    String imageUrl = c.getString(c.getColumnIndex("imageUrl"));
    String barcodeUrl = c.getString(c.getColumnIndex("barcodeUrl"));
    String discount = c.getString(c.getColumnIndex("discount"));
    String coupon = c.getString(c.getColumnIndex("coupon"));
    String free = c.getString(c.getColumnIndex("free"));
    String title = c.getString(c.getColumnIndex("title"));
    int shared = c.getInt(c.getColumnIndex("shared"));
    PromotionType type = PromotionType.lookup(c.getInt(c.getColumnIndex("type")));
    int usageTimeout = c.getInt(c.getColumnIndex("usageTimeout"));
    long usageNextAvailable = c.getLong(c.getColumnIndex("usageNextAvailable"));

    Promotion promotion = new Promotion();

    promotion.setId(id);

    promotion.setPromotionCode(promotionCode);

    promotion.setTimestamp(timestamp);

    promotion.setStartDate(startDate);

    promotion.setExpirationDate(expirationDate);

    promotion.setThumbnailUrl(thumbnailUrl);

    promotion.setImageUrl(imageUrl);

    promotion.setBarcodeUrl(barcodeUrl);

    promotion.setDiscount(discount);

    promotion.setCoupon(coupon);

    promotion.setFree(free);

    promotion.setTitle(title);

    promotion.setShared(shared);

    promotion.setPromotionType(type);

    promotion.setUsageTimeout(usageTimeout);

    promotion.setUsageNextAvailable(usageNextAvailable);

    // Child rows are keyed by the same id, which is why they are loaded only after id has been
    // read.
    promotion.setValidities(getValidities(id));

    promotion.setRestaurants(getRestaurantIds(id));

    return promotion;
  }

  /**
   * Uses the repository's entities of the given type as the reference: promos absent from them are
   * deleted, entities whose id matches a promo are updated and the rest are inserted. Returns
   * false if any insert or update threw SQLException; deletions do not affect the result.
   */
  public final boolean syncPromotions(EntityType type, Set<Promotion> promos) {
    boolean insertedOrUpdated = true;
    final Set<Entity> entities = this.entityRepository.getEntities(type);
    Set<Promotion> deleted = new HashSet<>();
    Set<Entity> added = new HashSet<>();
    Set<Entity> modified = new HashSet<>();
    for (final Promotion promo : promos) {
      // Membership uses the set's equals and hashCode, so a promo counts as present only when it
      // compares equal to one of the entities.
      if (!entities.contains(promo)) {
        deleted.add(promo);
      }
    }

    // Entities with a matching local promotion are updated, the rest are inserted
    for (final Entity current : entities) {
      boolean toInsert = true;
      for (final Promotion promo : promos) {
        // Matching here is by id only. Example: entities with ids {1, 2} and promos with ids {2,
        // 3} give modified = {2} and added = {1}.
        if (promo.getId() == current.getId()) {
          toInsert = false;
          modified.add(current);
        }
      }

      if (toInsert) {
        added.add(current);
      }
    }

    // New special promotions are announced before they are fetched and written below, so a
    // receiver that queries at once may not see them yet; commit writes the has_new_special_promo
    // flag synchronously.
    if (type == EntityType.SPECIAL_PROMOTION && added.size() > 0) {
      Intent intent = new Intent(SPECIAL_PROMO_ADDED_ACTION);
      this.appComponents.sendBroadcast(intent);

      SharedPreferences.Editor editor = this.appComponents.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit();
      editor.putBoolean("has_new_special_promo", true);
      editor.commit();
    }

    // The mapper is asked only when there are entities; with none, every promo goes to the
    // deletion step.
    if (!entities.isEmpty()) {
      final Set<Promotion> newPromos = this.entityMapper.fetchPromotions(type, entities);

      for (Promotion promo : newPromos) {
        try {
          // Each fetched promotion is routed by its membership in added or modified, and one in
          // neither is skipped. A SQLException marks the result false, but the loop goes on with
          // the next promotion.
          if (added.contains(promo)) {
            insertPromotion(promo);
          } else if (modified.contains(promo)) {
            updatePromotion(promo);
          }
        } catch (SQLException e) {
          e.getMessage();
          insertedOrUpdated = false;
        }
      }
    }

    // Deletion runs last, after all inserts and updates.
    for (final Promotion promo : deleted) {
      deletePromotion(promo);
    }

    return insertedOrUpdated;
  }

  /**
   * Writes the main row and its restaurant and validity rows only when no row with this id exists;
   * an existing id makes the call a no-op, so changes to a stored promotion go through
   * updatePromotion or savePromotion.
   */
  public final void insertPromotion(Promotion promo) {
    Cursor cursor = this.resolver.query(
        PromotionsUris.ALL_PROMOTIONS,
        null,
        "id = ?",
        new String[]{String.valueOf(promo.getId())},
        null
    );

    if (cursor.getCount() == 0) {
      this.resolver.insert(PromotionsUris.PROMOTIONS, toContentValues(promo));

      Uri restaurantsUri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/restaurants/" + Integer.toString(promo.getId()));

      for (Integer restaurant : promo.getRestaurants()) {
        ContentValues values = new ContentValues();
        values.put("promotion", promo.getId());
        values.put("restaurant", restaurant);

        this.resolver.insert(restaurantsUri, values);
      }

      Uri validitiesUri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/validities/" + Integer.toString(promo.getId()));

      for (Interval validity : promo.getValidities()) {
        ContentValues values = new ContentValues();
        values.put("promotion", promo.getId());
        // Times are stored as epoch milliseconds and the day as its code, matching how
        // getValidities reads them back.
        values.put("day", validity.getDay().getCode());
        values.put("begin", validity.getFrom().getTime());
        values.put("end", validity.getTo().getTime());

        this.resolver.insert(validitiesUri, values);
      }
    }
    cursor.close();
  }

  /**
   * Returns false both when no row has this id and when the query throws SQLException.
   */
  private boolean promotionExists(int promotionId) {
    boolean promotionExists = false;

    Uri promotionForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/" + Integer.toString(promotionId));
    try {
      Cursor c = this.resolver.query(promotionForId, promotionColumns, null, null, null);
      if (c.getCount() > 0) {
        promotionExists = true;
      }
      c.close();
    } catch (SQLException e) {
      e.printStackTrace();
    }

    return promotionExists;
  }

  /**
   * Upserts by id; the existence check and the write are separate provider calls.
   */
  public final void savePromotion(Promotion promo) {
    if (promotionExists(promo.getId())) {
      updatePromotion(promo);
    } else {
      insertPromotion(promo);
    }
  }

  /**
   * Overwrites the main row, then replaces the child rows by deleting all of them for this id
   * before inserting the current ones; without the delete, restaurants and validities would pile
   * up duplicates on every update. Nothing checks the update count, so an id with no main row
   * still gets child rows.
   */
  public final void updatePromotion(Promotion promo) {
    ContentValues values = toContentValues(promo);
    Uri promotionForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/" + Integer.toString(promo.getId()));
    this.resolver.update(promotionForId, values, null, null);

    Uri restaurantsForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/restaurants/" + Integer.toString(promo.getId()));
    this.resolver.delete(restaurantsForId, null, null);
    for (Integer restaurant : promo.getRestaurants()) {
      ContentValues restaurantValues = new ContentValues();
      restaurantValues.put("promotion", promo.getId());
      restaurantValues.put("restaurant", restaurant);

      this.resolver.insert(restaurantsForId, restaurantValues);
    }

    Uri validitiesForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/validities/" + Integer.toString(promo.getId()));
    this.resolver.delete(validitiesForId, null, null);
    for (Interval validity : promo.getValidities()) {
      ContentValues validityValues = new ContentValues();
      validityValues.put("promotion", promo.getId());
      validityValues.put("day", validity.getDay().getCode());
      validityValues.put("begin", validity.getFrom().getTime());
      validityValues.put("end", validity.getTo().getTime());

      this.resolver.insert(validitiesForId, validityValues);
    }
  }

  /**
   * Changes only the usageNextAvailable column and leaves the rest of the row and its child rows
   * as they are; getAvailablePromotions reads the value as seconds.
   */
  public final void updateUsageNextAvailable(int promotionId, long usageNextAvailable) {
    ContentValues values = new ContentValues();
    values.put("usageNextAvailable", usageNextAvailable);

    Uri promotionForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/" + Integer.toString(promotionId));
    this.resolver.update(promotionForId, values, null, null);
  }

  /**
   * Builds the main-row values only: dates become epoch milliseconds, a null date is stored as
   * null, and child rows are written separately by the callers.
   */
  private static ContentValues toContentValues(Promotion promo) {
    ContentValues values = new ContentValues();

    values.put("id", promo.getId());
    values.put("promotionCode", promo.getPromotionCode());
    values.put("timestamp", promo.getTimestamp());

    Date startDate = promo.getStartDate();
    values.put("startDate", startDate != null ? startDate.getTime() : null);

    Date expirationDate = promo.getExpirationDate();
    values.put("expirationDate", expirationDate != null ? expirationDate.getTime() : null);

    values.put("thumbnailUrl", promo.getThumbnailUrl());
    values.put("imageUrl", promo.getImageUrl());
    values.put("barcodeUrl", promo.getBarcodeUrl());
    values.put("discount", promo.getDiscount());
    values.put("coupon", promo.getCoupon());
    values.put("free", promo.getFree());
    values.put("title", promo.getTitle());
    values.put("shared", promo.getShared());
    values.put("type", promo.getType());
    values.put("usageTimeout", promo.getUsageTimeout());
    values.put("usageNextAvailable", promo.getUsageNextAvailable());

    return values;
  }

  /**
   * Deletes each promotion that getAllPromotions returns, which means only those under the
   * regular-promotions URI, one at a time and with their child rows.
   */
  public final void clearPromotions() {
    Set<Promotion> promotions = getAllPromotions();
    for (Promotion promo : promotions) {
      deletePromotion(promo);
    }
  }

  /**
   * Removes the main row first, then the restaurant and validity rows keyed by the same id.
   */
  public final void deletePromotion(Promotion promo) {
    Uri promotionForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/" + Integer.toString(promo.getId()));
    this.resolver.delete(promotionForId, null, null);

    Uri restaurantsForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/restaurants/" + Integer.toString(promo.getId()));
    this.resolver.delete(restaurantsForId, null, null);

    Uri validitiesForId = Uri.parse("content://be.ralnotra.mcdo.contentprovider.PromotionsContentProvider/promotions/validities/" + Integer.toString(promo.getId()));
    this.resolver.delete(validitiesForId, null, null);
  }
}
