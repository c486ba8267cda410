/*
 * Robolectric tests, run against a WebServiceStub, of push-token upload, the beacon service,
 * reminder alarms, and server answers that end the session or reject the device's clock. setUp
 * saves user 1 directly into the app, and synced runs sync target 0 until a final result arrives
 * and three beacon rows are stored. The beacon tests get a BackgroundService through
 * beaconService, pass it one ranged beacon at a time in seen, and hand any broadcast it sends to
 * the receiver through deliver. The reminder test hands the scheduled alarms' intents to their
 * receivers the same way.
 */
package app.core;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.database.Cursor;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.firebase.McdoFirebaseInstanceIDService;
import be.ralnotra.mcdo.model.User;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push token, beacons, reminder alarms, and the server's logout and clock answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class SystemTest {
    /**
     * The same proximity UUID is used for the built beacons and for the region they are ranged in.
     */
    private static final String UUID = "f7826da6-4fa2-4e98-8024-bc5b71e0893e";
    private WebServiceStub stub;
    private final MainApplication app = MainApplication.getInstance();
    /**
     * Its shadow lets the tests read posted notifications by id.
     */
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);


    @Before
    public void setUp() {
        Screens.freshProcess();
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
        // User 1 is stored without going through registration; the server knows this user by the
        // same id.
        app.saveUser(new Gson().fromJson("{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\"}", User.class));
    }

    @After
    public void tearDown() {
        stub.stop();
        Screens.freshProcess();
    }

    /** Syncs the app with the stand-in as it does at start, until the beacons and restaurants are stored. */
    private void synced() throws Exception {
        boolean[] ended = new boolean[1];
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The |= keeps the flag set once a final result has arrived, even if more
                // broadcasts follow.
                ended[0] |= intent.getIntExtra("sync_result_type", 0) == 402;
            }
        }, new android.content.IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
        ActionTracker.track(app, 0);
        assertTrue(Screens.idleUntil(() -> ended[0], 20000));
        // Setup of a beacon test fails unless the sync stored exactly three beacons.
        assertEquals(3, rows(BeaconContract.CONTENT_URI, null));
    }

    private int rows(android.net.Uri uri, String where) {
        // A null where clause counts every row; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(uri, null, where, null, null)) {
            return c.getCount();
        }
    }

    /** A broadcast the app sent to one of its own receivers (an alarm, the beacon service) reaches it as on a device. */
    private void deliver(Intent intent) throws Exception {
        ((BroadcastReceiver) Class.forName(intent.getComponent().getClassName()).newInstance()).onReceive(app, intent);
    }

    private static String text(Notification n) {
        // String.valueOf turns a missing text into "null" instead of throwing.
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static String opens(Notification n) {
        // The class that the notification's PendingIntent would start.
        return shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void thePushTokenReachesTheServerAtStartAndWhenRefreshed() throws Exception {
        // The token comes from the FirebaseInstanceId library.
        String token = FirebaseInstanceId.getInstance().getToken();
        // Starting the main activity sends the token to the server, which the next line waits for.
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        assertTrue(Screens.idleUntil(() -> token.equals(stub.state().user(1).pushToken), 5000));

        stub.state().user(1).pushToken = null;
        // The token is asserted right after startCommand without any wait, so the upload must be
        // finished when the call returns.
        Robolectric.buildService(McdoFirebaseInstanceIDService.class).create().startCommand(0, 1);
        assertEquals(token, stub.state().user(1).pushToken);
    }

    // ---- beacons

    private void openAllWeek(int restaurantId, boolean open) {
        // When open is false the loop never runs and an empty list is stored, so the restaurant
        // has no opening hours at all.
        JsonArray hours = new JsonArray();
        for (int day = 1; open && day <= 7; day++) {
            JsonObject interval = new JsonObject();
            interval.addProperty("day", day);
            interval.addProperty("from", "00:00");
            interval.addProperty("to", "23:59");
            hours.add(interval);
        }
        // This changes only the server's data and must run before synced for the device to see it.
        stub.state().changeEntity("R", restaurantId, "openingHours", hours);
    }

    /** The main screen with location allowed and Bluetooth on starts the beacon service; the service as started. */
    private BackgroundService beaconService() throws Exception {
        // Location permission, Bluetooth LE support and Bluetooth switched on are all set before
        // the main activity starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setState(BluetoothAdapter.STATE_ON);
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        // Started services are taken off the queue until the BackgroundService turns up; the
        // others are dropped.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(BackgroundService.class.getName())) {
                // The service is built from the intent the app used, then created and started with
                // startId 1.
                return Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1).get();
            }
        }
        throw new AssertionError("the beacon service was not started");
    }

    /**
     * The radio ranges one beacon (the host's part); when the service passes it on, its intent reaches the receiver.
     * Gives the notification posted for it, or null when the service passed nothing on or none was posted.
     */
    private Notification seen(BackgroundService service, int major, int minor) throws Exception {
        // Clearing first means getNotification(1) below can only come from this sighting.
        notifications.cancelAll();
        // Broadcasts are counted beforehand, so any new one comes from this ranging.
        int sent = shadowOf(app).getBroadcastIntents().size();
        Beacon beacon = new Beacon.Builder().setId1(UUID).setId2(String.valueOf(major)).setId3(String.valueOf(minor)).build();
        service.didRangeBeaconsInRegion(Collections.singletonList(beacon), new Region(UUID, null, null, null));
        List<Intent> broadcasts = shadowOf(app).getBroadcastIntents();
        if (broadcasts.size() == sent) {
            return null;
        }
        // The service's last broadcast must be addressed to BeaconReceiver.
        Intent intent = broadcasts.get(broadcasts.size() - 1);
        assertEquals(BeaconReceiver.class.getName(), intent.getComponent().getClassName());
        // Taken before delivery, so notifiedSince checks for a stamp at or after this sighting.
        long now = System.currentTimeMillis();
        deliver(intent);
        Screens.idleUntil(() -> notifiedSince(now, major, minor), 2000); // the receiver's task ends by stamping the row
        // Beacon notifications use id 1.
        return shadowOf(notifications).getNotification(1);
    }

    private boolean notifiedSince(long when, int major, int minor) {
        // True only when exactly one row for this major and minor has been stamped at or after
        // when.
        return rows(BeaconContract.CONTENT_URI, "major = " + major + " AND minor = " + minor + " AND last_notification_shown >= " + when) == 1;
    }

    @Test
    public void aBeaconNearAnOpenRestaurantNotifiesItsPromotionOnceWithinTheInterval() throws Exception {
        openAllWeek(1, true);
        synced();
        // Beacon row 1 exists after the sync.
        assertEquals(1, rows(android.content.ContentUris.withAppendedId(BeaconContract.CONTENT_URI, 1), null));
        BackgroundService service = beaconService();
        long start = System.currentTimeMillis();

        // Beacon 101-1 near restaurant 1, open all week, gives a notification for promotion 102 at
        // that restaurant.
        Notification promo = seen(service, 101, 1);
        assertNotNull(promo);
        assertEquals("Gratis cola bij een menu", text(promo));
        Intent open = shadowOf(promo.contentIntent).getSavedIntent();
        assertEquals(PromotionActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(102, open.getIntExtra("promotion_id", 0));
        assertEquals(1, open.getIntExtra("restaurant_id", 0));
        assertTrue(notifiedSince(start, 101, 1));
        // Opening the notification's intent shows the dialog that offers to use the promotion now.
        Robolectric.buildActivity(PromotionActivity.class, open).setup(); // asks to use the promotion now
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 1000));
        assertTrue(dialogText().contains(app.getString(R.string.usePromoDialogMessage)));

        assertNull(seen(service, 101, 1)); // within the synced 7 days
        // 8 × 86,400,000 = 691,200,000 ms puts the last notification beyond the 7-day interval.
        ContentValues eightDaysAgo = new ContentValues();
        eightDaysAgo.put("last_notification_shown", start - 8 * 86400000L);
        // A null where clause moves every beacon row back by eight days.
        app.getContentResolver().update(BeaconContract.CONTENT_URI, eightDaysAgo, null, null);
        assertNotNull(seen(service, 101, 1));
    }

    @Test
    public void aClosedRestaurantGivesNoNotificationAndTheDailyMaximumHoldsBackTheNext() throws Exception {
        openAllWeek(1, true);
        // Restaurant 2 gets no opening hours, so it counts as closed.
        openAllWeek(2, false);
        // The beacon config allows one notification a day.
        stub.state().beacons().getAsJsonObject("config").addProperty("maxMessagesPerDay", 1);
        synced();
        // Location permission has not been granted yet at this point.
        Robolectric.buildActivity(McdoMainActivity.class).setup(); // without the location permission: no scanning
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            assertFalse(started.getComponent().getClassName().equals(BackgroundService.class.getName()));
        }
        BackgroundService service = beaconService();
        long start = System.currentTimeMillis();

        // Beacon 102-1 belongs to the closed restaurant: nothing is posted and its row gets no
        // stamp.
        assertNull(seen(service, 102, 1));
        assertFalse(notifiedSince(start, 102, 1));

        // Beacon 101-2 gives a plain notification that opens the main screen and carries the
        // beacon's name and ids in an extra.
        Notification plain = seen(service, 101, 2);
        assertEquals("Tot ziens!", text(plain));
        assertEquals(McdoMainActivity.class.getName(), opens(plain));
        assertEquals("Acme Antwerpen Meir(101-2)", shadowOf(plain.contentIntent).getSavedIntent().getStringExtra("beacon_notification"));

        assertNull(seen(service, 101, 1)); // one a day, though this beacon was never shown
        assertFalse(notifiedSince(start, 101, 1));
    }

    // ---- reminders

    @Test
    public void eachReminderAlarmPostsItsNotificationAndAnExpiryAlertAlreadyPastIsLeftOut() throws Exception {
        // The expiry is in seconds, 20 days from now, so a reminder 30 days before it would
        // already be in the past.
        long expiry = System.currentTimeMillis() / 1000 + 20 * 86400L;
        stub.state().user(1).pointsExpirationTimestamp = expiry;
        stub.state().user(1).points = 60;
        ContentValues card = new ContentValues();
        card.put("score", 60);
        card.put("templateId", 1);
        // A local card with 60 points on template 1, matching the server's 60.
        app.getContentResolver().insert(FidelityContract.FidelityCards.CONTENT_URI, card);
        synced();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

        McdoMainActivity main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1); // the card tab fetches the card's data
        assertTrue(Screens.idleUntil(() -> !alarms.getScheduledAlarms().isEmpty(), 5000));
        assertEquals(1, alarms.getScheduledAlarms().size()); // 30 days before is past
        // The alarm falls 14 days before expiry, about six days from now, in milliseconds; the
        // one-hour margin covers a daylight-saving change in between.
        assertEquals((expiry - 14 * 86400L) * 1000, alarms.getScheduledAlarms().get(0).triggerAtTime, 3600_000); // DST

        FidelityCardManager.scheduleRenewalReminders(app); // after a receipt or a promotion is used
        FidelityCardManager.scheduleFollowUp(app); // after registering
        // Iterating over a copy lets the list of scheduled alarms change while the receivers run.
        for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
            // The saved intent names the receiver class that deliver creates.
            deliver(shadowOf(alarm.operation).getSavedIntent());
        }
        // The notification ids are 70 for points expiry, 72 for the promotion reminder, 73 for the
        // unlocked promotion and 75 for the recurring reminder.
        assertEquals(app.getString(R.string.notification_points_expire_two_weeks, "Anna"), text(shadowOf(notifications).getNotification(70)));
        assertEquals(app.getString(R.string.notification_promotion, "Anna", 40, "Gratis koffie"), text(shadowOf(notifications).getNotification(72)));
        assertEquals(app.getString(R.string.notification_promotion_unlocked, "Anna"), text(shadowOf(notifications).getNotification(73)));
        assertEquals(app.getString(R.string.notify_demo_recurring_text), text(shadowOf(notifications).getNotification(75)));
        // All four open the main screen.
        for (int id : new int[]{70, 72, 73, 75}) {
            assertEquals(McdoMainActivity.class.getName(), opens(shadowOf(notifications).getNotification(id)));
        }
    }

    // ---- the server's answers: logout, wrong clock

    private static String dialogText() {
        // Reads the texts of the latest dialog as one string; it throws when no dialog has been
        // shown.
        return Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    private static Fragment cardTab(McdoMainActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tab type 2 is the card tab; what counts is the fragment in its frameContainer, and
            // null is returned when there is none.
            if (f instanceof TabHostFragment && f.getArguments().getInt("tab_type") == 2) {
                return f.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            }
        }
        return null;
    }

    @Test
    public void theServerEndingTheSessionLogsOutWithTheMessageForStatus4Or5() throws Exception {
        stub.state().user(1).surname = "Jacobs"; // the account changed on the server: the app's hash is refused (4)
        McdoMainActivity main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        // The refusal ends in a dialog shortly after start, and the user is logged out.
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 5000));
        assertTrue(dialogText().contains(app.getString(R.string.dialog_message_refresh_error)));
        assertFalse(app.isRegistered());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog leaves the card tab showing the registration options.
        assertTrue(Screens.idleUntil(() -> cardTab(main) instanceof RegisterOptionsFragment, 3000));

        // Resetting makes the next getLatestDialog check pass only for a dialog from this second
        // start.
        ShadowDialog.reset();
        // The saved surname now matches the server's, so this time only the installation check
        // fails.
        app.saveUser(new Gson().fromJson("{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Jacobs\"}", User.class));
        stub.state().user(1).installation = "another-device"; // the account was recovered on another device (5)
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        assertTrue(Screens.idleUntil(() -> ShadowDialog.getLatestDialog() != null, 5000));
        assertTrue(dialogText().contains(app.getString(R.string.dialog_message_multiple_tokens)));
        // Status 5 also logs the user out.
        assertFalse(app.isRegistered());
    }

    @Test
    public void aScanWithTheDeviceClockADayOffGivesTheClockMessage() throws Exception {
        // The offset puts the server's clock two days away from the device's.
        stub.state().clockOffsetSeconds = 2 * 86400L;
        // The screen gets receipt R-1001 and a current score of 3.
        Intent scan = new Intent(app, ScanResultActivity.class).putExtra("arg_scan_result", "R-1001").putExtra("arg_current_score", 3);
        ScanResultActivity screen = Robolectric.buildActivity(ScanResultActivity.class, scan).setup().get();
        assertTrue(Screens.idleUntil(screen::isFinishing, 5000));
        // The clock error comes back to the caller as the error_message extra.
        assertEquals(app.getString(R.string.scaner_fail_device_time), shadowOf(screen).getResultIntent().getStringExtra("error_message"));
        // A usedBy of 0 means the receipt was never credited to anyone.
        assertEquals(0, stub.state().receipt("R-1001").get("usedBy").getAsInt());
    }
}
