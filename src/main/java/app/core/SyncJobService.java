/*
 * Runs background data synchronization as queued work. Each job picks a list of sync IDs from its
 * "sync_target" extra, runs the matching sync method for each ID, and reports per-item and overall
 * results through local broadcasts. Items only run when the network is available. An ID that
 * succeeded is recorded in syncedIds, so later work handled by the same service instance skips it.
 * Each sync method gets its collaborator from the MainApplication instance and turns exceptions
 * into a false result, so one failing item does not stop the rest; after the items, a registered
 * user whose data is missing or incomplete is revalidated.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;

import be.ralnotra.mcdo.beacon.model.Beacon;
import be.ralnotra.mcdo.beacon.model.BeaconCollection;
import be.ralnotra.mcdo.enumeration.EntityType;
import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.Entity;
import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.SyncBeacon;
import be.ralnotra.mcdo.model.User;
import be.ralnotra.mcdo.ws.model.response.BeaconsResponse;
import be.ralnotra.mcdo.ws.model.response.CreateFidelityCardResponse;

import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SyncJobService extends JobIntentService {

    /**
     * IDs whose sync returned true. syncItems checks this list, so within one service instance an
     * ID succeeds at most once, while failed IDs stay eligible for retry.
     */
    private ArrayList<Integer> syncedIds = new ArrayList<>();

    /**
     * Entry point for callers: queues the intent under job ID 2000, so all sync requests share one
     * job queue and are handled one at a time by onHandleWork.
     */
    static void enqueueSync(Context context, Intent work) {
        enqueueWork(context, SyncJobService.class, 2000, work);
    }

    /**
     * Runs on the background thread JobIntentService provides. An intent without extras is ignored
     * entirely and produces no broadcast.
     */
    @Override
    public void onHandleWork(@NonNull Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing target reads as 0, the full sync. A value with no case below, such as 1,
            // leaves the list empty.
            int syncTarget = bundle.getInt("sync_target", 0);
            final ArrayList<Integer> syncIds = new ArrayList<>();
            // The order in each case is the order the items run in; for target 0, ID 111 runs
            // first and 109 last. Example: target 2 yields [103, 104], which runs syncStores and
            // then syncRestaurants.
            switch (syncTarget) {
                case 0:
                    syncIds.add(111);
                    syncIds.add(100);
                    syncIds.add(101);
                    syncIds.add(113);
                    syncIds.add(110);
                    syncIds.add(105);
                    syncIds.add(106);
                    syncIds.add(107);
                    syncIds.add(112);
                    syncIds.add(108);
                    syncIds.add(103);
                    syncIds.add(104);
                    syncIds.add(109);
                    break;
                case 2:
                    syncIds.add(103);
                    syncIds.add(104);
                    break;
                case 3:
                    syncIds.add(105);
                    syncIds.add(106);
                    break;
                case 4:
                    syncIds.add(107);
                    syncIds.add(112);
                    break;
                case 5:
                    syncIds.add(101);
                    syncIds.add(113);
                    syncIds.add(110);
                    syncIds.add(105);
                    syncIds.add(106);
                    break;
                case 6:
                    syncIds.add(100);
                    break;
                case 7:
                    syncIds.add(109);
                    break;
                case 8:
                    syncIds.add(110);
                    break;
                default:
                    break;
            }
            // Starts true, so an empty ID list with network counts as success. Without network
            // nothing is synced and the result is false.
            boolean success = true;
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                if (syncIds.size() > 0) {
                    success = syncItems(syncIds);
                }
            }else{
                success = false;
            }
            // Once extras exist, tracking and the final broadcast happen on every path, including
            // the offline and empty-list cases.
            ActionTracker.onSyncEnded();
            broadcastResult(success);
        }
    }

    /**
     * Runs every pending ID even after a failure, because syncItem is called before its result is
     * combined. The returned value is the AND of the items run in this call, so already-synced IDs
     * do not affect it.
     */
    private boolean syncItems(ArrayList<Integer> syncList) {
      boolean success = true;
      for (int i = 0; i < syncList.size(); i++) {
          final int syncId = syncList.get(i);
          if (!syncedIds.contains(syncId)) {
              final boolean result = syncItem(syncId);
              success = success && result;
          }
      }

      // The user check below runs after the items. Its outcome, including a caught IOException or
      // JsonSyntaxException, does not change the returned success.
      MainApplication application = (MainApplication) getApplicationContext();
      if (application.isRegistered()) {
          User user = application.getUser();
          boolean updateUser = false;
          // A null user is treated like incomplete data, so both cases trigger isValidUser.
          if (user == null) {
              updateUser = true;
          } else {
              updateUser = !user.isUserDataComplete();
          }

          if (updateUser) {
              try {
                  application.userValidator.isValidUser();
              } catch (IOException e) {
                  e.printStackTrace();
              } catch (JsonSyntaxException jse) {
                  jse.printStackTrace();
              }
          }
      }
      return success;
    }
    
    /**
     * Maps one ID to its sync method and, for most IDs, sends a per-item broadcast with the
     * result; 101, 103 and 105 send none.
     */
    private boolean syncItem(int id){
        boolean syncResult = true;
        switch (id) {
            case 113:
                syncResult = syncConfig();
                broadcastItemResult(syncResult, 113);
                break;
            case 100:
                try {
                    // Waits 1.5 seconds before the account sync. An interrupt is printed and the
                    // sync still runs.
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                syncResult = syncAccount();
                broadcastItemResult(syncResult, 100);
                break;
            case 101:
                syncResult = syncSettings();
                break;
            case 110:
                syncResult = syncPoints();
                broadcastItemResult(syncResult, 110);
                break;
            case 111:
                syncResult = syncCards();
                broadcastItemResult(syncResult, 111);
                break;
            case 107:
                syncResult = syncPromotions();
                broadcastItemResult(syncResult, 107);
                break;
            case 112:
                syncResult = syncSpecialPromotions();
                broadcastItemResult(syncResult, 112);
                break;
            case 103:
                syncResult = syncStores();
                break;
            case 104:
                syncResult = syncRestaurants();
                broadcastItemResult(syncResult, 104);
                break;
            case 109:
                syncResult = syncLoyalty();
                createFidelityCard();
                broadcastItemResult(syncResult, 109);
                break;
            case 108:
                syncResult = syncBeacons();
                broadcastItemResult(syncResult, 108);
                break;
            case 105:
                syncResult = syncCoupons();
                break;
            case 106:
                syncResult = syncMenus();
                broadcastItemResult(syncResult, 106);
                break;
            // An unknown ID leaves syncResult true, so it is recorded as synced without any work
            // being done.
            default:
                break;
        }

        // Only successes are recorded, so a failed ID is attempted again on the next work item.
        if(syncResult)
            syncedIds.add(id);

        return syncResult;
    }

    /**
     * Sends the per-item report: type 0x191 marks it as an item result, carrying the status and
     * the item ID. It uses the same action as the overall report.
     */
    private void broadcastItemResult(boolean success, int itemId) {
        Intent intent = new Intent("be.ralnotra.mcdo.sync.SyncIntentService");
        intent.putExtra("sync_result_type", 0x191);
        intent.putExtra("sync_result_status", success);
        intent.putExtra("sync_result_item", itemId);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Sends the overall report on the same action as the item broadcast, but with type 0x192 and
     * no item ID, so receivers tell the two apart by the type extra.
     */
    private void broadcastResult(boolean success) {
        Intent intent = new Intent("be.ralnotra.mcdo.sync.SyncIntentService");
        intent.putExtra("sync_result_type", 0x192);
        intent.putExtra("sync_result_status", success);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returns false for an unregistered user without calling the syncer. Only IOException and
     * JsonSyntaxException are turned into false here; other exceptions leave the method.
     */
    private boolean syncCards() {
        MainApplication application = (MainApplication) getApplicationContext();
        if (application.isRegistered()) {
            try {
                application.cardSyncer.sync();
                return true;
            } catch (IOException e) {
                return false;
            } catch (JsonSyntaxException jse) {
                return false;
            }
        }
        return false;
    }

    /**
     * This and the similar wrappers below return the collaborator's own boolean, and print any
     * exception before returning false.
     */
    private boolean syncAccount() {
        SplashSyncer accountSyncer = ((MainApplication) getApplicationContext()).accountSyncer;
        try {
            return accountSyncer.sync();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean syncSettings() {
        TextSynchronizer textSynchronizer = ((MainApplication) getApplicationContext()).textSynchronizer;
        try {
            return textSynchronizer.syncTexts();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean syncPoints() {
        HomeSliderRepository userRepository = ((MainApplication) getApplicationContext()).homeSliderRepository;
        try {
            return userRepository.syncWithServer();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean syncStores() {
        StoreSyncer databaseCleaner = ((MainApplication) getApplicationContext()).storeSyncer;
        try {
            return databaseCleaner.syncStores();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean syncRestaurants() {
        RestaurantSource historyManager = ((MainApplication) getApplicationContext()).restaurantSource;
        try {
            return historyManager.sync();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean syncCoupons() {
        ProductGroupStore networkClient = ((MainApplication) getApplicationContext()).productGroupStore;
        try {
            return networkClient.sync();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean syncMenus() {
        MenuSyncer syncManager = ((MainApplication) getApplicationContext()).syncManager;
        try {
            return syncManager.syncMenus();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Syncs the full promotion set under EntityType.PROMOTION. The "promotions_has_data" flag is
     * set once syncPromotions returns, whether its result is true or false, but not when an
     * exception is thrown.
     */
    private boolean syncPromotions() {
        EntityStore cacheManager = ((MainApplication) getApplicationContext()).cacheManager;
        if (((MainApplication) getApplicationContext()).isRegistered()) {
            try {
                final Set<Promotion> promotions = cacheManager.getAllPromotions();
                boolean success = cacheManager.syncPromotions(EntityType.PROMOTION, promotions);
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("promotions_has_data", true).apply();
                return success;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Same flow as syncPromotions, but with only the current promotions, stored under
     * EntityType.SPECIAL_PROMOTION.
     */
    private boolean syncSpecialPromotions() {
        EntityStore cacheManager =  ((MainApplication) getApplicationContext()).cacheManager;
        if (((MainApplication) getApplicationContext()).isRegistered()) {
            try {
                final Set<Promotion> promotions = cacheManager.getCurrentPromotions();
                boolean success = cacheManager.syncPromotions(EntityType.SPECIAL_PROMOTION, promotions);
                SharedPreferences prefs = getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
                prefs.edit().putBoolean("promotions_has_data", true).apply();
                return success;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Syncs card templates and, on return, sets the same "promotions_has_data" flag as the
     * promotion syncs.
     */
    private boolean syncLoyalty() {
        FidelityCardTemplateStore imageLoader = ((MainApplication) getApplicationContext()).fidelityCardTemplateStore;
        try {
            boolean success = imageLoader.syncTemplates();
            SharedPreferences prefs = getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
            prefs.edit().putBoolean("promotions_has_data", true).apply();
            return success;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Static, so it reaches the application through MainApplication.getInstance() instead of
     * through this service's context.
     */
    private static boolean syncConfig() {
        final CampaignStore bridge = MainApplication.getInstance().bridge;
        try {
            return bridge.sync();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Creates a first card only for a registered user with no cards, using the ID of the first
     * template. syncItem calls it right after syncLoyalty and ignores its result.
     */
    private boolean createFidelityCard() {
        try {
            if (((MainApplication) getApplicationContext()).isRegistered()) {
                FidelityCardManager cardManager = ((MainApplication) getApplicationContext()).cardManager;
                if (cardManager.getAllCards().size() == 0) {
                    final FidelityCardTemplateStore cache = ((MainApplication) getApplicationContext()).fidelityCardTemplateStore;
                    Entity e = cache.getFirstTemplate();
                    if (e != null) {
                        int target = e.getId();
                        CreateFidelityCardResponse response = cardManager.repository.createCard(target);
                        // Only status 200 credits the returned points and expiration date. Any
                        // other status, a missing template or existing cards give false.
                        if (response.getStatus() == 200) {
                            cardManager.addScore(response.getPoints(), response.getExpirationDate());
                            return true;
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        }
        return false;
    }

    /**
     * Replaces the stored beacons with the server's list. It saves the push settings, flattens the
     * collections into SyncBeacon rows, deletes stored rows missing from the response and
     * bulk-inserts the response rows.
     */
    private boolean syncBeacons() {
        MainApplication couponManager = (MainApplication) getApplicationContext();
        try {
            BeaconsApi api = new BeaconsApi(couponManager);
            BeaconsResponse response = api.fetchBeacons();
            // A null response returns false before any preference or stored beacon is changed.
            if (response == null) return false;
            //Set interval in number of days;
            int interval = response.getConfig().getPushIntervalInDays();
            SharedPreferences prefs = couponManager.getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
            prefs.edit().putInt("beacon_push_interval", interval).apply();
            //Set max messages per day
            int maxPerDay = response.getConfig().getMaxMessagesPerDay();
            prefs = couponManager.getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
            prefs.edit().putInt("beacon_max_per_day", maxPerDay).apply();
            Language language = couponManager.getLanguage();
            // Each beacon becomes one row keyed by the response UUID, its collection's major and
            // its own minor. For example, a collection with major 5 holding minors 1 and 2 yields
            // rows (uuid, 5, 1) and (uuid, 5, 2).
            ArrayList<SyncBeacon> collections = new ArrayList<>();
            final String uuid = response.getUuid();
            for (BeaconCollection item : response.getBeaconCollections()) {
                final int major = item.getMajor();
                final int restaurant = item.getRestaurantCode();
                Collection<Beacon> beacons = item.getBeacons();
                for (Beacon beacon : beacons) {
                    SyncBeacon sync = new SyncBeacon();
                    sync.setUuid(uuid);
                    sync.setMajor(major);
                    sync.setRestaurantId(restaurant);
                    sync.setMinor(beacon.getMinor());
                    // Dutch selects the Nl texts; any other language, including null, gets the Fr
                    // texts.
                    if (language == Language.DUTCH) {
                        sync.setMessage(beacon.getMessageNl());
                    } else {
                        sync.setMessage(beacon.getMessageFr());
                    }

                    if (language == Language.DUTCH) {
                        sync.setPromoMessage(beacon.getPromoMessageNl());
                    } else {
                        sync.setPromoMessage(beacon.getPromoMessageFr());
                    }

                    sync.setPromoCode(beacon.getPromoCode());
                    sync.setType(beacon.getType());
                    collections.add(sync);
                }
            }

            // Stored rows are read through the content provider into a set. With a null cursor the
            // set stays empty and nothing is deleted.
            Set<SyncBeacon> existingBeacons = new HashSet<>();
            Cursor existing = couponManager.getContentResolver().query(BeaconContract.CONTENT_URI, null, null, null, null);
            if (existing != null) {
                while (existing.moveToNext()) {
                    SyncBeacon sync = BeaconContract.readSyncBeacon(existing);
                    existingBeacons.add(sync);
                }
                existing.close();
            }

            // Remove stored beacons that are no longer part of the server response
            for (SyncBeacon beacon : existingBeacons) {
                // Membership uses SyncBeacon.equals, and an unmatched stored row is deleted by
                // uuid, major and minor. For example, a stored (uuid, 5, 3) is removed when the
                // response only has minors 1 and 2.
                if (!collections.contains(beacon)) {
                    couponManager.getContentResolver().delete(BeaconContract.CONTENT_URI, "uuid = ? AND major = ? AND minor = ?", new String[]{beacon.getUuid(), String.valueOf(beacon.getMajor()), String.valueOf(beacon.getMinor())});
                }
            }

            List<ContentValues> values = new ArrayList<>();
            for (SyncBeacon item : collections) {
                ContentValues b = new ContentValues();
                b.put("restaurant_id", item.getRestaurantId());
                b.put("uuid", item.getUuid());
                b.put("major", item.getMajor());
                b.put("minor", item.getMinor());
                b.put("message", item.getMessage());
                b.put("promo_message", item.getPromoMessage());
                b.put("promotion_code", item.getPromoCode());
                b.put("beacon_type", item.getType());
                values.add(b);
            }

            // All response rows are inserted, including ones already stored. The method returns
            // true once bulkInsert returns, without checking its count.
            ContentValues[] vals = values.toArray(new ContentValues[values.size()]);
            couponManager.getContentResolver().bulkInsert(BeaconContract.CONTENT_URI, vals);
            return true;
        } catch (JsonSyntaxException jse) {
            jse.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
