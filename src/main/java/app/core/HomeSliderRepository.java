/*
 * Keeps the home-screen slider rows in a content provider in step with the slider entities from
 * EntityRepository, and serves them to the screen. getActiveSliders reads the rows ordered by
 * weight and keeps those whose date window contains the current time. It drops slot-machine
 * sliders that have no active campaign and may swap the first two. syncWithServer compares stored
 * rows with server entities by id and timestamp, then inserts new ones, updates changed ones and
 * deletes rows the server no longer lists. Every read goes through readSlider and the shared
 * column list, and both deletion paths go through deleteSlider.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.model.Campaign;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.HomeSlider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Provides basic data access to the home screen image slider
 */
public final class HomeSliderRepository {

  /**
   * Projection for every query. readSlider looks columns up by these names, so a name missing here
   * makes getColumnIndex return -1 for it.
   */
  private static String[] COLUMNS = {
    "id",
    "timestamp",
    "type",
    "weight",
    "imageUrl",
    "promotionId",
    "webpageUrl",
    "youtubeVideoId",
    "startDate",
    "expirationDate",
    "campaignId"
  };

  private ContentResolver resolver;
  private EntityRepository entityRepository;
  private EntityMapper entityMapper;
  private MainApplication app;

  public HomeSliderRepository(Context context) {
    // The context must be the MainApplication itself, or this cast throws ClassCastException; the
    // entity repository and mapper are taken from it once, here.
    app = (MainApplication) context;
    resolver = context.getContentResolver();
    entityRepository = app.dataManager;
    entityMapper = app.entityMapper;
  }

  /** Returns all locally stored sliders. */
  private Set<HomeSlider> loadAll() {

    // A TreeSet, so iteration order and the handling of duplicates follow HomeSlider's natural
    // ordering.
    Set<HomeSlider> sliders = new TreeSet<>();

    Cursor cursor = resolver.query(
      HomeSliderPresenter.HomeSliderContract.CONTENT_URI,
      COLUMNS,
      null,
      null,
      null);

    if (cursor.moveToFirst()) {
      do {
        sliders.add(readSlider(cursor));
      }
      while (cursor.moveToNext());
    }
    cursor.close();

    return sliders;
  }

  public final ArrayList<HomeSlider> getActiveSliders() {
    ArrayList<HomeSlider> sliders = new ArrayList<>();
    boolean campaigned = false;
    Cursor cursor = resolver.query(
      HomeSliderPresenter.HomeSliderContract.CONTENT_URI,
      COLUMNS,
      null,
      null,
      "weight ASC");
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        do {
          HomeSlider slider = readSlider(cursor);
          // A slider counts as active when DateUtil.Range.isWithin places the current time between
          // its start and expiration dates; either date may be null, because readSlider leaves a
          // missing date null.
          if (DateUtil.Range.isWithin(slider.getStartDate(), slider.getExpirationDate(), new Date())) {
            sliders.add(slider);
            // Slot-machine sliders are added first and taken back out unless the bridge returns a
            // campaign that is active; campaigned records that at least one of them stayed.
            if (slider.getType() == HomeSlider.HomeSliderType.SLOTMACHINE.code()) {
              int campaignId = slider.getCampaignId();
              Campaign campaign = app.bridge.getCampaign(campaignId);
              if (!(campaign != null && campaign.isActive())) {
                sliders.remove(slider);
              } else {
                campaigned = true;
              }
            }
          }
        }
        while (cursor.moveToNext());
      }
      cursor.close();
    }

    // When no slot-machine slider was kept, the first two sliders trade places half the time: with
    // weights 1, 2 and 3 the order is A, B, C or B, A, C. With a campaign, or with fewer than two
    // sliders, the weight order stands.
    if (!campaigned && new Random().nextBoolean()) {
      if (sliders.size() > 1) {
        Collections.swap(sliders, 0, 1);
      }
    }
    return sliders;
  }

  /** Reads the slider from the cursor's current row. */
  private static HomeSlider readSlider(Cursor cursor) {
    // Each value is read at the index of its named column, so every name used here has to appear
    // in COLUMNS.
    int id = cursor.getInt(cursor.getColumnIndex("id"));
    long timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
    int type = cursor.getInt(cursor.getColumnIndex("type"));
    int weight = cursor.getInt(cursor.getColumnIndex("weight"));
    String imageUrl = cursor.getString(cursor.getColumnIndex("imageUrl"));
    int promotionId = cursor.getInt(cursor.getColumnIndex("promotionId"));
    String webpageUrl = cursor.getString(cursor.getColumnIndex("webpageUrl"));
    String youtubeVideoId = cursor.getString(cursor.getColumnIndex("youtubeVideoId"));
    int campaignId = cursor.getInt(cursor.getColumnIndex("campaignId"));
    // A NULL date column would read as 0 (1970), so it is left null.
    Date startDate = null;
    try {
      if (!cursor.isNull(cursor.getColumnIndex("startDate"))) {
        startDate = new Date(cursor.getLong(cursor.getColumnIndex("startDate")));
      }
    } catch (Exception ex) {
      /*do nothing*/
    }
    Date expirationDate = null;
    try {
      if (!cursor.isNull(cursor.getColumnIndex("expirationDate"))) {
        expirationDate = new Date(cursor.getLong(cursor.getColumnIndex("expirationDate")));
      }
    } catch (Exception ex) {
      /*do nothing*/
    }

    HomeSlider slider = new HomeSlider();
    slider.setId(id);
    slider.setTimestamp(timestamp);
    slider.setType(type);
    slider.setWeight(weight);
    slider.setImageUrl(imageUrl);
    slider.setPromotionId(promotionId);
    slider.setWebpageUrl(webpageUrl);
    slider.setYoutubeVideoId(youtubeVideoId);
    slider.setStartDate(startDate);
    slider.setExpirationDate(expirationDate);
    slider.setCampaignId(campaignId);
    return slider;
  }

  /**
   * Ensures local slider records match the server.
   *
   * @return {@code false} if a database error occurred.
   */
  public final boolean syncWithServer() {

    Set<Entity> sliders = entityRepository.getEntities(EntityType.HOME_SLIDER);
    Set<HomeSlider> localSliders = loadAll();

    // Force update when worldcup is present
    for (HomeSlider item : localSliders) {
      // World Cup sliders get timestamp 0 in memory, so the timestamp comparison below fails
      // unless the server's timestamp is also 0, and these sliders are rewritten on each sync.
      HomeSlider.HomeSliderType type = HomeSlider.HomeSliderType.lookup(item.getType());
      if (type.equals(HomeSlider.HomeSliderType.WORLDCUP)) {
        item.setTimestamp(0);
      }
    }

    Set<HomeSlider> slidersToBeDeleted = new HashSet<>();
    Set<Entity> slidersToBeInserted =  new HashSet<>();
    Set<Entity> slidersToBeUpdated =  new HashSet<>();

    // Prepare a strategy for updating

    // First, mark all local sliders that do not appear in the server collection for deletion
    for (HomeSlider localSlider : localSliders) {
      // A local slider is marked for deletion when the server set does not contain it, which
      // depends on how HomeSlider and Entity objects compare for equality.
      if (!sliders.contains(localSlider)) {
        slidersToBeDeleted.add(localSlider);
      }
    }

    // 2. Decide which of the server resources should be updated / inserted

    Iterator<Entity> iter = sliders.iterator();

    while (iter.hasNext()) {
      Entity serverSlider = iter.next();

      // absent stays true only when no local slider has this id, and that sends the entity to
      // insertion.
      boolean absent = true;
      // Each server entity is matched by id against every local slider. An equal timestamp removes
      // the entity from the server set through iter.remove, so only new or changed entities remain
      // to be saved. For example, local id 7 at timestamp 100 against server id 7 at 100 is
      // dropped, while server id 7 at 120 goes to the update set.
      for (HomeSlider localSlider : localSliders) {
        if (localSlider.getId() == serverSlider.getId()) {
          absent = false;
          if (localSlider.getTimestamp() == serverSlider.getTimestamp()) {
            // The slider has not changed and is already cached
            iter.remove();
            break;
          }
          slidersToBeUpdated.add(serverSlider);
        }
      }
      if (absent) {
        slidersToBeInserted.add(serverSlider);
      }
    }

    boolean success = true;

    // Update / insert the sliders

    if (!sliders.isEmpty()) {

      // Only the entities still left in the set are mapped; each resulting row is inserted or
      // updated according to the set it was placed in.
      List<HomeSlider> slidersForSave = entityMapper.toSliders(sliders);

      for (HomeSlider slider : slidersForSave) {
        ContentValues values = new ContentValues();
        values.put("id", slider.getId());
        values.put("timestamp", slider.getTimestamp());
        values.put("imageUrl", slider.getImageUrl());
        values.put("promotionId", slider.getPromotionId());
        values.put("type", slider.getType());
        values.put("weight", slider.getWeight());
        values.put("webpageUrl", slider.getWebpageUrl());
        values.put("youtubeVideoId", slider.getYoutubeVideoId());
        values.put("campaignId", slider.getCampaignId());
        Date startDate = slider.getStartDate();
        // Dates are stored as epoch millis or SQL NULL, which matches how readSlider turns NULL
        // back into a null Date.
        values.put("startDate", startDate != null ? startDate.getTime() : null);
        Date expirationDate = slider.getExpirationDate();
        values.put("expirationDate", expirationDate != null ? expirationDate.getTime() : null);

        try {
          if (slidersToBeInserted.contains(slider)) {
            resolver.insert(HomeSliderPresenter.HomeSliderContract.CONTENT_URI, values);
          } else if (slidersToBeUpdated.contains(slider)) {
            // The update targets a single row, through a URI that ends in the slider's id.
            Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.HomeSliderContentProvider/homeSliders/" + Integer.toString(slider.getId()));
            resolver.update(uri, values, null, null);
          }
        } catch (SQLException exception) {
          exception.getMessage();
          // A failed row marks the sync as failed, but the loop goes on with the remaining rows,
          // and the deletions below still run.
          success = false;
        }
      }
    }

    // Delete the slides that should not be there

    for (HomeSlider slider : slidersToBeDeleted) {
      // Deletions run after the inserts and updates and do not change the returned flag.
      deleteSlider(slider);
    }

    return success;
  }

  /** Removes the database record for {@code slider}. */
  private void deleteSlider(HomeSlider slider) {
    Uri uri = Uri.parse("content://be.ralnotra.mcdo.contentprovider.HomeSliderContentProvider/homeSliders/" + Integer.toString(slider.getId()));
    resolver.delete(uri, null, null);
  }

  /** Removes all locally stored sliders. */
  public final void clearAll() {
    // Deletes the stored sliders one at a time through deleteSlider, issuing one delete per row.
    Set<HomeSlider> sliders = loadAll();
    for (HomeSlider slider : sliders) {
      deleteSlider(slider);
    }
  }
}
