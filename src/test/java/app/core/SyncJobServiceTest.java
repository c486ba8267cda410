/*
 * Robolectric tests of the sync that ActionTracker.track starts for a given target, run against a
 * WebServiceStub. setUp registers a local broadcast receiver on the sync action that collects
 * every result intent. sync counts the final results (type 402) already received, starts the
 * target, waits up to 20 s for a new final result and returns that result's status flag. The tests
 * then read the local database through the app's repositories, its cache manager and raw SQL. The
 * last test creates a version-6 database by hand and lets BeaconDatabaseHelper upgrade it when it
 * opens.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.LocalBroadcastManager;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.model.Promotion;
import be.ralnotra.mcdo.model.PromotionType;
import be.ralnotra.mcdo.model.Restaurant;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncJobServiceTest {
    private WebServiceStub stub;
    /**
     * Holds every sync broadcast of the test and is never cleared, so sync tells new final results
     * from old ones by counting.
     */
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        Screens.freshProcess();
        stub = WebServiceStub.start(8089);
        // The receiver is registered on the application's LocalBroadcastManager under the sync
        // action's name.
        LocalBroadcastManager.getInstance(MainApplication.getInstance()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.add(intent);
            }
        }, new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    /** Runs a sync target as the app asks for one and waits for its final (402) result. */
    private boolean sync(int target) throws Exception {
        // Counting first keeps a final result from an earlier sync from being taken for this one.
        int ends = finalResults().size();
        ActionTracker.track(MainApplication.getInstance(), target);
        // The boolean result is ignored; the status is read from the latest final result in the
        // list.
        Screens.idleUntil(() -> finalResults().size() > ends, 20000);
        List<Intent> finals = finalResults();
        // A result intent without the status extra reads as false.
        return finals.get(finals.size() - 1).getBooleanExtra("sync_result_status", false);
    }

    private List<Intent> finalResults() {
        List<Intent> finals = new ArrayList<>();
        for (Intent intent : results) {
            // Type 402 marks the end of a sync; other types are progress results and are skipped.
            if (intent.getIntExtra("sync_result_type", 0) == 402) finals.add(intent);
        }
        return finals;
    }

    private static Set<String> restaurantNames() {
        // A TreeSet sorts the names and drops duplicates, so the comparison with a set below
        // ignores order.
        Set<String> names = new TreeSet<>();
        for (Restaurant restaurant : MainApplication.getInstance().restaurantSource.getAllRestaurants()) {
            names.add(restaurant.getName());
        }
        return names;
    }

    @Test
    public void theSyncFillsTheDatabaseAndFollowsTheServersChanges() throws Exception {
        // A one-element array lets the anonymous observer set a flag the test can read.
        boolean[] listChanged = new boolean[1];
        // Passing true also reports changes to URIs below the regular promotions URI.
        MainApplication.getInstance().getContentResolver().registerContentObserver(PromotionsUris.REGULAR_PROMOTIONS, true, new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                listChanged[0] = true;
            }
        });
        sync(0);
        // The stub's data holds three restaurants.
        assertEquals(3, restaurantNames().size());
        assertFalse(MainApplication.getInstance().accountSyncer.getSplashesToShow(true).isEmpty());
        // Promotion 401 is stored with promotion code 4010.
        assertEquals(4010, MainApplication.getInstance().cacheManager.getPromotion(401).getPromotionCode());
        assertTrue(listChanged[0]); // a cursor over the regular promotions would reload
        // In the fresh schema, the promotion column of promotions_restaurants references the
        // promotions table.
        assertEquals("promotions", DatabaseUtils.stringForQuery(BeaconDatabaseHelper.getInstance(MainApplication.getInstance()).getReadableDatabase(),
                "SELECT \"table\" FROM pragma_foreign_key_list('promotions_restaurants') WHERE \"from\" = 'promotion'", null));

        stub.state().changeEntity("R", 1, "name", "Acme Antwerpen Centraal");
        stub.state().removeEntity("R", 3);
        // Target 2 applies the server's rename and removal, and the sync reports success.
        assertTrue(sync(2));

        assertEquals(new TreeSet<>(java.util.Arrays.asList("Acme Antwerpen Centraal", "Acme Brussel Nieuwstraat")), restaurantNames());
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheErrorResult() throws Exception {
        // With nothing answering on port 8089 the sync still ends, and its final result reports
        // false.
        stub.stop();
        assertFalse(sync(2));
    }

    @Test
    public void aSliderOrSplashWithoutAnEndDateIsShown() throws Exception {
        // Slider 5 and splash 3 lose their end dates on the server.
        stub.state().changeEntity("H", 5, "expirationDate", JsonNull.INSTANCE);
        stub.state().changeEntity("C", 3, "expirationDate", JsonNull.INSTANCE);
        sync(0);
        // Seven active sliders, the number SlotMachineTest waits for, means the slider without an
        // end date still counts.
        assertEquals(7, MainApplication.getInstance().homeSliderRepository.getActiveSliders().size());
        assertEquals(1, MainApplication.getInstance().accountSyncer.getSplashesToShow(true).size());
    }

    @Test
    public void aRemovedCardTemplateTakesAlongOnlyTheRewardsNoOtherTemplateHas() throws Exception {
        // Template 2 has one reward, id 21, whose promotion is the stub's own promotion 401.
        JsonObject second = new Gson().fromJson("{\"id\":2,\"maximumScore\":100,\"restaurantId\":0,\"fidelityPromotions\":"
                + "[{\"id\":21,\"requiredScore\":100,\"iconURL\":null,\"promotion\":" + stub.state().promotion(401) + "}]}", JsonObject.class);
        stub.state().putEntity("A", second);
        sync(0);

        stub.state().removeEntity("A", 1);
        // Target 7 applies the template removal: promotion 402 belonged only to template 1 and
        // goes, while 401 stays through template 2.
        sync(7);
        assertNotNull(MainApplication.getInstance().cacheManager.getPromotion(401)); // template 2 has it
        assertNull(MainApplication.getInstance().cacheManager.getPromotion(402));
        stub.state().removeEntity("A", 2);
        sync(7);
        // Once template 2 is removed too, no template holds 401 and it is deleted.
        assertNull(MainApplication.getInstance().cacheManager.getPromotion(401));
    }

    @Test
    public void aDatabaseOfVersion6IsUpgradedToTheFreshSchemaWithItsPromotions() throws Exception {
        MainApplication app = MainApplication.getInstance();
        // The file has the same name as the app's database, so the helper opens this file below.
        SQLiteDatabase old = app.openOrCreateDatabase("mcdonalds.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE promotions (id INTEGER PRIMARY KEY,promotionCode INTEGER,timestamp INTEGER,startDate INTEGER,"
                + "expirationDate INTEGER,thumbnailUrl TEXT,imageUrl TEXT,barcodeUrl TEXT,discount TEXT,coupon TEXT,free TEXT,"
                + "title TEXT,shared INTEGER,splashPromotion INTEGER,fidelityPromotion INTEGER DEFAULT 0);");
        old.execSQL("CREATE TABLE promotions_validities (id INTEGER PRIMARY KEY AUTOINCREMENT,promotion INTEGER,day INTEGER,begin INTEGER,end INTEGER);");
        // In this version-6 schema the promotion column's foreign key references restaurants(id),
        // unlike the fresh schema checked in the first test.
        old.execSQL("CREATE TABLE promotions_restaurants (id INTEGER PRIMARY KEY AUTOINCREMENT,promotion INTEGER,restaurant INTEGER,"
                + "FOREIGN KEY(promotion) REFERENCES restaurants(id) ON DELETE CASCADE,FOREIGN KEY(restaurant) REFERENCES restaurants(id) ON DELETE CASCADE);");
        old.execSQL("CREATE TABLE restaurants (id INTEGER PRIMARY KEY,timestamp INTEGER,name TEXT);");
        old.execSQL("CREATE TABLE homesliders (id INTEGER PRIMARY KEY,campaignId INTEGER);");
        // fidelityPromotion 1 marks this row as a fidelity promotion.
        old.execSQL("INSERT INTO promotions (id,promotionCode,title,splashPromotion,fidelityPromotion) VALUES (401,4010,'Gratis koffie',0,1);");
        old.execSQL("INSERT INTO promotions_restaurants (promotion,restaurant) VALUES (401,1);");
        // Version 6 makes the helper run its upgrade the next time it opens the file.
        old.setVersion(6);
        // Closing the database lets the helper open the file itself.
        old.close();

        // getWritableDatabase opens the file and runs the upgrade from version 6.
        SQLiteDatabase db = BeaconDatabaseHelper.getInstance(app).getWritableDatabase(); // as the start opens it
        Promotion kept = app.cacheManager.getPromotion(401);
        // The old fidelityPromotion flag becomes PromotionType.FIDELITY.
        assertEquals(PromotionType.FIDELITY, kept.getPromotionType());
        // The promotion's link to restaurant 1 survives the upgrade.
        assertEquals(java.util.Collections.singletonList(1), kept.getRestaurants());
        assertEquals(1, DatabaseUtils.longForQuery(db, "SELECT pk FROM pragma_table_info('promotions') WHERE name = 'id'", null));
    }
}
