/*
 * Checks the home tab of the main screen under Robolectric against a local WebServiceStub: the
 * slider pager with its images and the action behind each slider type, the card promotion carousel
 * timer, the shortcut buttons and the video player screen. Each test starts from a fresh process
 * with a user registered with a card. It builds the main screen either through the launcher
 * (mainScreen) or only after the sync has stored seven active sliders (syncedMainScreen). It then
 * finds the home fragment and its pager with home and sliders, and reads single pages with page.
 * Started activities are taken off the application's shadow queue one by one, so the queue has to
 * be drained before asserting that a click started nothing.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.startup.ui.GeneralStartupActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the synced sliders and what each does, the card promotions, the shortcuts and the video. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class HomeTest {
    /**
     * Started fresh in setUp and stopped in tearDown; tests edit its state to change what the app
     * receives on its next sync.
     */
    private WebServiceStub stub;
    /**
     * The application shared by all tests; its repositories are polled directly to tell when a
     * sync has finished.
     */
    private final MainApplication app = MainApplication.getInstance();


    /** Anna (id 1) registered on this device with a card, the terms accepted. */
    @Before
    public void setUp() {
        Screens.freshProcess();
        Locale.setDefault(new Locale("nl"));
        // The port has to match the host in the link that the info slider is asserted to open.
        stub = WebServiceStub.start(8089);
        app.setLegalAccepted();
        Screens.registeredWithCard(0);
    }

    @After
    public void tearDown() {
        // Stopping the stub frees the port that the next test's setUp binds again, and
        // freshProcess clears the state this test left behind.
        stub.stop();
        Screens.freshProcess();
    }

    /** From the launcher to the main screen; its first tab is home. */
    private static McdoMainActivity mainScreen() throws Exception {
        // The launcher runs first, and the main-screen intent it starts is taken from the queue by
        // LoyaltyTest.started. That call fails if the intent does not come within 5 s, and using
        // it keeps whatever extras the launcher put on it.
        Robolectric.buildActivity(GeneralStartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        Intent main = LoyaltyTest.started(McdoMainActivity.class);
        return Robolectric.buildActivity(McdoMainActivity.class, main).setup().get();
    }

    /** The main screen after the app synced all with the stand-in. */
    private ActivityController<McdoMainActivity> syncedMainScreen() throws Exception {
        // Tracking with 0 sets off a sync. The wait polls the slider repository for up to 20 s
        // until exactly seven sliders are active, so the screen built afterwards reads stored data
        // instead of racing a sync that is still running.
        ActionTracker.track(app, 0);
        assertTrue(Screens.idleUntil(() -> app.homeSliderRepository.getActiveSliders().size() == 7, 20000));
        return Robolectric.buildActivity(McdoMainActivity.class).setup();
    }

    /**
     * Walks the activity's fragments for the tab host whose "tab_type" argument is 1 and casts the
     * fragment in its frame container. It returns null while no such host is attached, and callers
     * poll for that.
     */
    static HomeFragment home(McdoMainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabHostFragment && f.getArguments().getInt("tab_type") == 1) {
                return (HomeFragment) f.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            }
        }
        return null;
    }

    /** The home tab once its sliders show. */
    static ViewPager sliders(McdoMainActivity main) throws Exception {
        // Two 5 s waits, one for the fragment and its view and one for an adapter with at least
        // one page. Without them, getCount and the page lookups could run before the sliders load.
        assertTrue(Screens.idleUntil(() -> home(main) != null && home(main).getView() != null, 5000));
        ViewPager sliders = home(main).getView().findViewById(R.id.viewpager_slider);
        assertTrue(Screens.idleUntil(() -> sliders.getAdapter() != null && sliders.getAdapter().getCount() > 0, 5000));
        return sliders;
    }

    /** Swipes the pager to a position and gives the page shown there. */
    static View page(ViewPager pager, int position) throws Exception {
        // Smooth scrolling is off so the page is laid out at once, and the never-true 100 ms wait
        // only runs the looper. A page is matched by its left edge, so page 3 in a 1080 px wide
        // pager starts at 3240. The method throws if that page is not among the attached children.
        pager.setCurrentItem(position, false);
        Screens.idleUntil(() -> false, 100);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page " + position);
    }

    /**
     * After draining, a null from getNextStartedActivity proves that a click started nothing.
     * Otherwise an older start still in the queue could hide the result.
     */
    private void forgetStartedActivities() {
        while (shadowOf(app).getNextStartedActivity() != null) ;
    }

    private static String texts(View view) {
        // Returns the string form of visibleTexts, so asserts check with contains, as in the "…,
        // TextView: Gratis koffie" pair.
        return Screens.visibleTexts(view).toString();
    }

    /**
     * Index 1 of the outer pager is the card tab, which the points slider, the login dialog and
     * the fidelity shortcut all switch to.
     */
    private static int tab(McdoMainActivity main) {
        return ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem();
    }

    @Test
    public void theHomeTabShowsTheSyncedSlidersWithImagesAndItsShortcutsOpenTheirScreens() throws Exception {
        McdoMainActivity main = mainScreen();
        ViewPager sliders = sliders(main);
        assertEquals(7, sliders.getAdapter().getCount());
        assertEquals(View.VISIBLE, home(main).getView().findViewById(R.id.indicator_list).getVisibility());
        View first = page(sliders, 0);
        assertTrue(Screens.idleUntil(() -> ((ImageView) first.findViewById(R.id.image_view)).getDrawable() != null, 5000));
        // Page 3 is the points slider; with enough points it shows the reached-points text next to
        // the reward's title.
        assertTrue(texts(page(sliders, 3)).contains(app.getString(R.string.slider_text_you_have_enough_points) + ", TextView: Gratis koffie"));
        assertTrue(texts(home(main).getView().findViewById(R.id.list_promotions)).contains("120"));

        // Each shortcut must start its screen within the 5 s that LoyaltyTest.started waits, and
        // fidelity instead switches the main pager to tab 1.
        home(main).getView().findViewById(R.id.locator).performClick();
        LoyaltyTest.started(RestaurantsActivity.class);
        home(main).getView().findViewById(R.id.products).performClick();
        LoyaltyTest.started(ProductOverviewActivity.class);
        home(main).getView().findViewById(R.id.fidelity).performClick();
        assertTrue(Screens.idleUntil(() -> tab(main) == 1, 1000));
    }

    @Test
    public void eachSliderTypeDoesWhatItsTypeSays() throws Exception {
        McdoMainActivity main = syncedMainScreen().get();
        ViewPager sliders = sliders(main);
        // Clears any activities the sync or the main screen started, so the null check on page 0
        // stays meaningful.
        forgetStartedActivities();

        page(sliders, 0).performClick(); // a promotion image only shows
        // The 200 ms wait gives a delayed start time to appear before asserting that none
        // happened.
        Screens.idleUntil(() -> false, 200);
        assertEquals(null, shadowOf(app).getNextStartedActivity());
        page(sliders, 1).performClick();
        // Page 1 opens its link as a VIEW intent and does not start an in-app screen.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://127.0.0.1:8089/img/info.png", web.getDataString());
        // Pages 2, 5 and 6 react to their button, not to a tap on the page. The campaign id
        // default of 0 would show that the extra was missing.
        page(sliders, 2).findViewById(R.id.button).performClick();
        assertEquals(1, LoyaltyTest.started(SlotMachineActivity.class).getIntExtra("extra_campaign_id", 0));
        page(sliders, 4).performClick();
        assertEquals("vid-home-5", LoyaltyTest.started(YouTubeVideoActivity.class).getStringExtra(YouTubeVideoActivity.videoIdExtra));
        page(sliders, 5).findViewById(R.id.button).performClick();
        assertEquals("http://game.example/play", LoyaltyTest.started(RulesActivity.class).getStringExtra("extra_url"));
        page(sliders, 6).findViewById(R.id.button).performClick(); // no URL: the in-app game needs a newer app
        assertTrue(LoyaltyTest.dialogText().contains(app.getString(R.string.world_cup_dialog_msg_update)));
        // The points slider goes last because it moves the main pager away from home to tab 1.
        page(sliders, 3).performClick();
        assertTrue(Screens.idleUntil(() -> tab(main) == 1, 1000));
    }

    @Test
    public void anUnregisteredUserIsAskedToRegisterByThePointsAndWorldCupSliders() throws Exception {
        ActivityController<McdoMainActivity> controller = syncedMainScreen();
        // The stored "user" is removed from "data_prefs", and pause/resume makes the screen read
        // it again, so the sliders render their logged-out variants.
        app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().remove("user").commit();
        controller.pause().resume();
        McdoMainActivity main = controller.get();
        ViewPager sliders = sliders(main);
        assertTrue(texts(page(sliders, 3)).contains(app.getString(R.string.slider_text_points_action_not_logged)));
        // Without a user, the card promotions area shows its empty container.
        assertEquals(View.VISIBLE, home(main).getView().findViewById(R.id.empty_container).getVisibility());

        page(sliders, 6).findViewById(R.id.button).performClick();
        AlertDialog login = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(LoyaltyTest.dialogText().contains(app.getString(R.string.world_cup_dialog_msg)));
        // The positive button of the login prompt leads to the card tab, as the points slider
        // does.
        login.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Screens.idleUntil(() -> tab(main) == 1, 1000));
    }

    @Test
    public void aSliderSyncReloadsTheSlidersAndAnEndedOneLeaves() throws Exception {
        McdoMainActivity main = syncedMainScreen().get();
        ViewPager sliders = sliders(main);
        // Entity 5 of set "H" gets an expiration that has already passed. Tracking with 8 then
        // syncs the sliders again, and the pager must drop to six pages within 10 s.
        stub.state().changeEntity("H", 5, "expirationDate", "2021-01-01 00:00:00");
        ActionTracker.track(app, 8);
        assertTrue(Screens.idleUntil(() -> sliders.getAdapter().getCount() == 6, 10000));
        // The video slider that sat at index 4 has left, so the slider that was at 5 now answers
        // at 4.
        page(sliders, 4).performClick(); // the rules game moved up
        assertEquals("http://game.example/play", LoyaltyTest.started(RulesActivity.class).getStringExtra("extra_url"));
    }

    @Test
    public void theCardPromotionsTurnEveryFiveSecondsWhileTheTabShows() throws Exception {
        ActivityController<McdoMainActivity> controller = syncedMainScreen();
        McdoMainActivity main = controller.get();
        sliders(main);
        ViewPager promotions = home(main).getView().findViewById(R.id.list_promotions);
        // Two card promotions, so the carousel alternates between 0 and 1.
        assertEquals(2, promotions.getAdapter().getCount());
        promotions.setCurrentItem(0);
        // Resuming restarts the timer, so the timings below count from this point.
        controller.pause().resume(); // the user comes back to the app
        // At 4900 ms the carousel is still on 0 and at 5100 ms it is on 1. After another 5000 ms
        // it wraps back to 0, because it has only two pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(0, promotions.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, promotions.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(0, promotions.getCurrentItem());

        // While the screen is paused, 10 s pass with no turn, so the timer is stopped on pause.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        assertEquals(0, promotions.getCurrentItem());
    }

    @Test
    public void theVideoSliderPlaysTheVideoAndClosesAtItsEndOrHandsItOnWhenThePlayerFails() throws Exception {
        ViewPager sliders = sliders(syncedMainScreen().get());
        // Page 4 is the video slider, and its intent is replayed into a real YouTubeVideoActivity.
        page(sliders, 4).performClick();
        Intent video = LoyaltyTest.started(YouTubeVideoActivity.class);
        YouTubeVideoActivity screen = Robolectric.buildActivity(YouTubeVideoActivity.class, video).setup().get();
        YouTubePlayerView player = screen.findViewById(R.id.player_view);
        // The player has to be playing the slider's video id, and ending the video finishes the
        // screen.
        assertTrue(Screens.idleUntil(player::isPlaying, 2000));
        assertEquals("vid-home-5", player.getCuedVideoId());
        assertTrue(player.endVideo());
        assertTrue(screen.isFinishing());

        // With the next player initialization failing, the screen finishes and hands the same
        // video id on as a VIEW intent to the video site.
        YouTubePlayerView.failNextInitialization(YouTubeInitializationResult.SERVICE_MISSING);
        YouTubeVideoActivity failed = Robolectric.buildActivity(YouTubeVideoActivity.class, video).setup().get();
        Screens.idleUntil(failed::isFinishing, 1000);
        assertTrue(failed.isFinishing());
        assertTrue(shadowOf(failed).getNextStartedActivity().getDataString().endsWith("/watch?v=vid-home-5")); // the video site
    }
}
