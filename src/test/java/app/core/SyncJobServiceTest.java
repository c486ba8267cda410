package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.model.Restaurant;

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
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncJobServiceTest {
    private WebServiceStub stub;
    private final List<Intent> results = new ArrayList<>();

    @Before
    public void setUp() {
        Screens.freshProcess();
        stub = WebServiceStub.start(8089);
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
        int ends = finalResults().size();
        ActionTracker.track(MainApplication.getInstance(), target);
        Screens.idleUntil(() -> finalResults().size() > ends, 20000);
        List<Intent> finals = finalResults();
        return finals.get(finals.size() - 1).getBooleanExtra("sync_result_status", false);
    }

    private List<Intent> finalResults() {
        List<Intent> finals = new ArrayList<>();
        for (Intent intent : results) {
            if (intent.getIntExtra("sync_result_type", 0) == 402) finals.add(intent);
        }
        return finals;
    }

    private static Set<String> restaurantNames() {
        Set<String> names = new TreeSet<>();
        for (Restaurant restaurant : MainApplication.getInstance().historyManager.getAllRestaurants()) {
            names.add(restaurant.getName());
        }
        return names;
    }

    @Test
    public void theSyncFillsTheDatabaseAndFollowsTheServersChanges() throws Exception {
        sync(0);
        assertEquals(3, restaurantNames().size());
        assertFalse(MainApplication.getInstance().accountSyncer.getSplashesToShow(true).isEmpty());

        stub.state().changeEntity("R", 1, "name", "Acme Antwerpen Centraal");
        stub.state().removeEntity("R", 3);
        assertTrue(sync(2));

        assertEquals(new TreeSet<>(java.util.Arrays.asList("Acme Antwerpen Centraal", "Acme Brussel Nieuwstraat")), restaurantNames());
    }

    @Test
    public void aServerThatDoesNotAnswerGivesTheErrorResult() throws Exception {
        stub.stop();
        assertFalse(sync(2));
    }
}
