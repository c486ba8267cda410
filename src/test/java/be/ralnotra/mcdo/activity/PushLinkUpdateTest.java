/*
 * Robolectric tests of the ways the main screen is reached from outside the app. Pushes go to
 * McdoFirebaseMessagingService, and the intent saved in the notification it posts is given to
 * McdoMainActivity, either when the activity is built or through newIntent. Links reach the
 * activity the same two ways, or through GeneralStartupActivity, which must start McdoMainActivity
 * after its sync. Each check reads the selected ViewPager page or the next started activity. The
 * update-check tests change the update answer of the WebServiceStub started for each test and read
 * the latest dialog from ShadowDialog.
 */
package be.ralnotra.mcdo.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import app.core.ActionTracker;
import app.core.LocationListActivity;
import app.core.MainApplication;
import app.core.RestaurantListActivity;
import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.firebase.McdoFirebaseMessagingService;
import be.ralnotra.mcdo.model.User;
import be.ralnotra.mcdo.startup.ui.GeneralStartupActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What opens the main screen from outside: push messages, links, and the update check on its start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class PushLinkUpdateTest {
    private WebServiceStub stub;
    /**
     * The application singleton; its preferences, cache and saved user are what the tests set up
     * and read back.
     */
    private final MainApplication app = MainApplication.getInstance();


    @Before
    public void setUp() {
        Screens.freshProcess();
        // The Dutch default locale matches the nl qualifier, so strings such as the upgrade
        // message are compared in the language the app shows.
        Locale.setDefault(new Locale("nl"));
        // Each test gets its own WebServiceStub to answer the app's requests; tearDown stops it
        // before the next test starts another.
        stub = WebServiceStub.start(8089);
    }

    @After
    public void tearDown() {
        stub.stop();
        Screens.freshProcess();
    }

    private static int tab(McdoMainActivity activity) {
        // The ViewPager page index is what these tests call the tab, and it is compared with the
        // page each push type or link path should select.
        return ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem();
    }

    /** Runs the launcher with this intent up to the main screen it opens after the sync. */
    private McdoMainActivity throughTheLauncher(Intent launch) throws Exception {
        // The legal terms are marked accepted first, as the launcher is expected to reach the main
        // screen with no input.
        app.setLegalAccepted();
        GeneralStartupActivity startup = Robolectric.buildActivity(GeneralStartupActivity.class, launch).setup().get();
        // A one-element array lets the lambda below store the intent it finds, since a lambda can
        // only capture effectively final locals.
        Intent[] main = new Intent[1];
        // Polls for up to 20000 ms until the launcher has started another activity; that intent
        // must target McdoMainActivity and carries the launch data on to it.
        assertTrue(Screens.idleUntil(() -> (main[0] = shadowOf(startup).getNextStartedActivity()) != null, 20000));
        assertEquals(McdoMainActivity.class.getName(), main[0].getComponent().getClassName());
        McdoMainActivity activity = Robolectric.buildActivity(McdoMainActivity.class, main[0]).setup().get();
        // Waiting on a condition that never holds gives the posted work the full 300 ms; the
        // result is ignored.
        Screens.idleUntil(() -> false, 300); // the tab switches are posted
        return activity;
    }

    // ---- push messages

    @Test
    public void aPushShowsItsNotificationWhoseTapOpensTheTabForItsType() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is checked before any push is handled, so it must already exist without the
        // messaging service having run.
        assertNotNull(notifications.getNotificationChannel("mcdo_notification_channel"));
        // Type 2 with a body; a tap on its notification is expected to select page 1.
        Intent push = new Intent().putExtra("mcdoPushType", "2").putExtra(RemoteMessage.KEY_NOTIFICATION_BODY, "Je kreeg 10 punten van je peter");
        Robolectric.buildService(McdoFirebaseMessagingService.class, push).create().startCommand(0, 1);

        // Notification id 0 is read, so each push here posts under that id and the second push
        // below replaces the first.
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("mcdo_notification_channel", shown.getChannelId());
        assertEquals("Je kreeg 10 punten van je peter", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // The saved intent of the content PendingIntent is what a tap sends; building the activity
        // with it is a tap while the main screen is not open.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ActivityController<McdoMainActivity> main = Robolectric.buildActivity(McdoMainActivity.class, tap).setup();
        // Selecting the page is posted, so the test polls for up to a second instead of checking
        // at once.
        assertTrue(Screens.idleUntil(() -> tab(main.get()) == 1, 1000));

        // Page 3 is selected first so the REGULAR push can be shown to leave the page alone: had
        // it switched pages, the later check would not read 3.
        main.get().tabLayout.getTabAt(3).select();
        Intent regular = new Intent().putExtra(RemoteMessage.KEY_NOTIFICATION_BODY, "Nieuwe acties!"); // no type: REGULAR
        Robolectric.buildService(McdoFirebaseMessagingService.class, regular).create().startCommand(0, 1);
        // newIntent delivers the tap to the running activity, the path taken when the main screen
        // is already open.
        main.newIntent(shadowOf(shadowOf(notifications).getNotification(0).contentIntent).getSavedIntent());
        Screens.idleUntil(() -> false, 300);
        assertEquals(3, tab(main.get()));
    }

    @Test
    public void aPushTappedWhileTheAppIsClosedGoesThroughTheLauncherToItsTab() throws Exception {
        Intent tray = new Intent(Intent.ACTION_MAIN).putExtra("mcdoPushType", "4"); // the system puts the data on the launcher intent
        // Type 4 through the launcher is expected to end on page 1, the same page type 2 selects.
        assertEquals(1, tab(throughTheLauncher(tray)));
    }

    // ---- links

    @Test
    public void aLinkOpensTheAppThroughTheLauncherOnItsTab() throws Exception {
        // BROWSABLE is added so resolveActivity matches the link as a browser would send it, and
        // the manifest must route it to GeneralStartupActivity.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewards.example/app/scan")).addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo handler = app.getPackageManager().resolveActivity(link, 0);
        assertEquals(GeneralStartupActivity.class.getName(), handler.activityInfo.name);
        // The scan path ends on page 2, here and when the same link reaches an open main screen.
        assertEquals(2, tab(throughTheLauncher(link)));
    }

    private static Intent link(String pathAndQuery) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://rewards.example" + pathAndQuery));
    }

    private static String opened(McdoMainActivity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Null when nothing was started; reading the intent also takes it off the shadow's queue,
        // so each call sees only what was started since the previous one.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void eachLinkOpensItsScreenAndTheCodesFollowTheRegistration() throws Exception {
        ActivityController<McdoMainActivity> main = Robolectric.buildActivity(McdoMainActivity.class).setup();
        // Page 3 is selected first so the home link's move to page 0 can be seen.
        main.get().tabLayout.getTabAt(3).select();
        main.newIntent(link("/app/home"));
        assertEquals(0, tab(main.get()));
        // Without a saved user a gift code does nothing and a godfather code selects page 1; once
        // a user is saved the two swap, the gift code selecting page 2 and being stored, the
        // godfather code doing nothing.
        main.newIntent(link("/?giftCode=G-401")); // not registered: nothing
        assertEquals(0, tab(main.get()));
        main.newIntent(link("/?godfatherCode=ABC123"));
        assertEquals(1, tab(main.get()));
        main.newIntent(link("/app/restaurant/101")); // not registered: the tab only
        assertNull(opened(main.get()));

        app.saveUser(new Gson().fromJson("{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\"}", User.class));
        // The tracker call is expected to load promotions; the test waits up to 20 s for the cache
        // to fill so the promotion link below runs with promotions present.
        ActionTracker.track(app, 0);
        assertTrue(Screens.idleUntil(() -> !app.cacheManager.getCurrentPromotions().isEmpty(), 20000));
        main.newIntent(link("/app/scan"));
        assertEquals(2, tab(main.get()));
        main.newIntent(link("/app/promotion/1020"));
        assertEquals(1, tab(main.get()));
        assertEquals(LocationListActivity.class.getName(), opened(main.get()));
        main.newIntent(link("/app/restaurant/101"));
        // The restaurant code from the path is passed on as extra_restaurant_code, so the path
        // ending in 101 gives the extra "101".
        Intent restaurant = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(RestaurantListActivity.class.getName(), restaurant.getComponent().getClassName());
        assertEquals("101", restaurant.getStringExtra("extra_restaurant_code"));
        main.newIntent(link("/?giftCode=G-401"));
        assertEquals(2, tab(main.get()));
        // The gift code is also stored in data_prefs under gift_code_from_url, not only used to
        // switch the page.
        assertEquals("G-401", app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("gift_code_from_url", null));
        main.get().tabLayout.getTabAt(0).select();
        main.newIntent(link("/?godfatherCode=ABC123")); // registered: nothing
        assertEquals(0, tab(main.get()));
    }

    // ---- update check

    /** The dialog shown within ms, or null. */
    private static AlertDialog updateDialog(long ms) throws Exception {
        // Waits until any dialog exists or ms elapse; the latest dialog is returned either way, so
        // null means none appeared in time, and any dialog that is not the support AlertDialog
        // fails the cast.
        Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null, ms);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String texts(Dialog dialog) {
        // Gathers the texts of the dialog's whole window so a check can find the formatted message
        // anywhere in it.
        return Screens.visibleTexts(dialog.getWindow().getDecorView()).toString();
    }

    @Test
    public void theUpdateCheckShowsNothingWhenCurrentAndAnOptionalUpdateOnceADay() throws Exception {
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        // With the stub's default update answer the main screen shows no dialog within 1.5 s.
        assertNull(updateDialog(1500));

        // A current build of 60 above this build makes an optional update available, whose message
        // names version 2.5.0 and keeps the negative button visible.
        stub.state().updateCheck().addProperty("currentBuildNumber", 60); // this app is build 58
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        AlertDialog optional = updateDialog(5000);
        assertTrue(texts(optional), texts(optional).contains(app.getString(R.string.upgrade_message, "2.5.0")));
        assertEquals(View.VISIBLE, optional.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        // Dismissing with the negative button is expected to record today's check, so the next
        // start shows nothing.
        optional.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(Screens.idleUntil(() -> !optional.isShowing(), 500));

        // Clears the latest dialog, otherwise updateDialog would return the one just dismissed.
        ShadowDialog.reset();
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        assertNull(updateDialog(1500)); // asked today already
        // A last check stored 25 hours back is more than a day old, so the next start asks again.
        long yesterday = System.currentTimeMillis() - 25 * 3600_000L;
        app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putLong("last_update_checked", yesterday).commit();
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        assertNotNull(updateDialog(5000));
    }

    @Test
    public void aRequiredUpdateCannotBeDismissedAndItsButtonOpensTheStore() throws Exception {
        stub.state().updateCheck().addProperty("currentBuildNumber", 60);
        // A required build of 59 is above this build 58, so the update becomes mandatory; 60 stays
        // the offered version.
        stub.state().updateCheck().addProperty("requiredBuildNumber", 59);
        McdoMainActivity main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        AlertDialog forced = updateDialog(5000);
        assertTrue(texts(forced), texts(forced).contains(app.getString(R.string.upgrade_mandory_message, "2.5.0")));
        // The mandatory dialog hides its negative button and ignores back, leaving the store
        // button as the only action.
        assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());

        // The positive button opens the storeUrl from the stub's update answer as an ACTION_VIEW
        // intent, and the dialog stays showing after the click.
        forced.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(stub.state().updateCheck().get("storeUrl").getAsString(), store.getDataString());
        assertTrue(forced.isShowing());
    }
}
