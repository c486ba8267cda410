/*
 * Hosts the main tabbed screen: a ViewPager fed by MainPagerAdapter and mirrored by IconTabLayout,
 * whose selection drives the toolbar title, the options menu and the resetting of child back
 * stacks. onCreate runs the start-up steps in order: splashes then tutorial, deep links, a pending
 * godfather check, notification extras, the Bluetooth service start, an update check at most once
 * per 24 hours, and the verification badge. onNewIntent repeats the notification and deep-link
 * steps for later intents. Four broadcast receivers are registered in onResume and removed in
 * onPause, reacting to sync results, Bluetooth turning on, verification results and new special
 * promotions. Tabs are switched by index (0, 1, 2 and 4), directly or through a Runnable posted
 * 100 ms later. The helper classes in this package read the package-private viewPager and
 * tabLayout fields.
 */
package be.ralnotra.mcdo.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.PushType;
import be.ralnotra.mcdo.model.Splash;
import be.ralnotra.mcdo.model.User;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import app.core.SplashSyncer;
import app.core.Analytics;
import app.core.BackgroundService;
import app.core.CheckGodfatherCodeTask;
import app.core.ClientInfo;
import app.core.ConfirmPromoActivity;
import app.core.EntityStore;
import app.core.FaqActivity;
import app.core.FirebaseTokenTask;
import app.core.HomeUriHandler;
import app.core.IconTabLayout;
import app.core.LegalActivity2;
import app.core.LocationActivity;
import app.core.LocationListActivity;
import app.core.MainApplication;
import app.core.MainPagerAdapter;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import app.core.PromotionUriHandler;
import okhttp3.Request;
import okhttp3.RequestBody;
import app.core.RestaurantListActivity;
import app.core.RestaurantUriHandler;
import app.core.ScanUriHandler;
import app.core.SplashesActivity;
import app.core.TabHostFragment;
import app.core.TutorialActivity;
import app.core.TutorialItemProvider;
import app.core.ServiceUrls;
import app.core.UpdateChecker;
import app.core.UriHandler;
import app.core.UserValidator;
import app.core.VerificationTask;
import app.core.VerifyCodeTask;
import app.core.ViewModelFactoryHelper;

/**
 * Main activity, handling the view pager
 */
public class McdoMainActivity extends LocationActivity implements TabHostFragment.TabFragmentListener, UriHandler.Listener, IconTabLayout.TabInteractionListener {
    /**
     * Package-private so VerificationBadgeCallback can reach iconTab.badgeView through it; it is
     * assigned in onCreate, and the receivers and callbacks that touch the badge rely on that
     * having happened.
     */
    IconTabLayout tabLayout;
    /**
     * Package-private for SecondTabRunnable; it is null until onCreate assigns it, which
     * getTabType and the open* methods check before use.
     */
    ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * Set only by checkLocationSettings once location permission, BLE support and a powered
     * adapter are all present, and never reset to false, so from then on any STATE_ON broadcast
     * restarts the background service.
     */
    private boolean bluetoothReady = false;

    /**
     * Only result type 401 is handled, and only a successful result for item 108 re-runs
     * checkLocationSettings; missing extras read as 0 and false, so such intents change nothing.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            int resultType = intent.getIntExtra("sync_result_type", 0);
            switch (resultType) {
                case 401:
                    int syncItem = intent.getIntExtra("sync_result_item", 0);
                    boolean success = intent.getBooleanExtra("sync_result_status", false);
                    if (success && (syncItem == 108)) {
                        checkLocationSettings();
                    }
                    break;
            }
        }
    };

    /**
     * Acts only on STATE_ON and only after bluetoothReady is true, so this receiver never starts
     * the service before checkLocationSettings has passed its own checks.
     */
    private BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_ON:
                            if (bluetoothReady) {
                                restartBluetoothService();
                            }
                            break;
                    }
            }
        }
    };


    /**
     * Called whenever an Activity is (re-)created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new FirebaseTokenTask(((MainApplication) getApplicationContext())).execute();
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        viewPager = findViewById(R.id.viewpager);
        pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
        // Populate the ViewPager
        pagerAdapter.notifyDataSetChanged();
        viewPager.setAdapter(pagerAdapter);
        // Pages within three positions of the current one stay attached instead of being
        // destroyed, so switching tabs by index keeps those fragments' state.
        viewPager.setOffscreenPageLimit(3);
        // The toolbar title starts as tab 0's title; onTabInteraction replaces it on each later
        // selection.
        String title = pagerAdapter.getTabTitle(0);
        TextView titleTextView = findViewById(R.id.textview_title);
        titleTextView.setText(title);
        Typeface font = ResourcesCompat.getFont(getApplicationContext(), R.font.mc_donald);
        titleTextView.setTypeface(font);

        // Populate the IconTabLayout
        tabLayout = findViewById(R.id.tuple_tab_icon);
        tabLayout.setTabInteractionListener(this);
        tabLayout.setupWithViewPager(viewPager);

        // Splashes and the tutorial run only for a launch whose intent carries from_splash=true.
        // When getSplashesToShow(false) yields at least one splash, SplashesActivity runs first
        // under request code 100 and onActivityResult then shows the tutorial; otherwise the
        // tutorial is shown at once.
        if (getIntent().getBooleanExtra("from_splash", false)) {
            // Render splashes
            SplashSyncer syncer = ((MainApplication) getApplicationContext()).accountSyncer;
            ArrayList<Splash> splashes = new ArrayList<>();
            for (Splash splash : syncer.getSplashesToShow(false)) {
                splashes.add(splash);
            }

            if (splashes.size() > 0) {
                final Intent intent = new Intent(this, SplashesActivity.class);
                intent.putExtra("show_seen_splashes", false);
                startActivityForResult(intent, 100);
            } else {
                showTutorial();
            }
        }

        // Check deep link
        handleDeepLink(getIntent());

        // Check Godfather
        String godfatherCode = getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("godfather_code", null);
        // A stored godfather code is rechecked only when a network is available; without one
        // nothing happens until a later onCreate finds the code again.
        if (godfatherCode != null) {
            if (ViewModelFactoryHelper.isNetworkAvailable(getApplicationContext())) {
                new CheckGodfatherCodeTask(getApplicationContext()).execute();
            }
        }

        // Handle notification extras
        handleNotificationIntent(getIntent());

        // Start the bluetooth service when location permission and bluetooth are available
        checkLocationSettings();

        // Check for an app update at most once every 24 hours
        Context applicationContext = getApplicationContext();
        // With no stored value the last check reads as 0 ms, the epoch, so the hour difference is
        // far above 24 and the check runs.
        Calendar lastCheck = Calendar.getInstance();
        lastCheck.setTimeInMillis(applicationContext.getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
                .getLong("last_update_checked", 0L));
        Calendar now = Calendar.getInstance();
        // Whole hours, truncated by integer division: a check stored 30.5 hours ago gives
        // 109,800,000 / 3,600,000 = 30, which passes the threshold, while 23.9 hours gives 23 and
        // skips the check.
        int hoursSinceLastCheck = lastCheck != null && now != null
                ? (int) ((now.getTimeInMillis() - lastCheck.getTimeInMillis()) / 3600000L) : 0;
        // UpdateDialogRunnable writes last_update_checked only in its optional-update branch; its
        // forced and 999+ branches leave the value as it was, so those results do not hold off the
        // next check.
        if (hoursSinceLastCheck >= 24) {
            User user = MainApplication.getInstance().getUser();
            int userId = user.getId();
            // The hex SHA-1 of id, first name and surname travels next to the plain id, so the two
            // can be compared on the receiving side.
            String userHash = computeUserHash(user);
            Language language = MainApplication.getInstance().getLanguage();
            final Uri uri = Uri.parse(ServiceUrls.UPDATE_CHECK_URL).buildUpon()
                    .appendQueryParameter("user", String.valueOf(userId))
                    .appendQueryParameter("hash", userHash)
                    .appendQueryParameter("locale", language.getCode())
                    .build();

            UpdateChecker updateChecker = new UpdateChecker(getApplicationContext().getApplicationContext());
            updateChecker.url = uri.toString();
            // OkHttp delivers responses on a background thread, and UpdateResultCallback posts its
            // dialog back to the UI thread with runOnUiThread.
            updateChecker.callback = new UpdateResultCallback(this);
            OkHttpClient client = new OkHttpClient();
            try {
                // The installed versionCode of this package goes into the JSON body; if the
                // package lookup throws, the stack trace is printed and no request is sent.
                int versionCode = updateChecker.context.getPackageManager()
                        .getPackageInfo(updateChecker.context.getPackageName(), 0).versionCode;
                ClientInfo clientInfo = new ClientInfo("mcdonalds", versionCode);
                // Post the client info as JSON; the update checker receives the response
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                RequestBody body = RequestBody.create(mediaType, updateChecker.gson.toJson(clientInfo));
                Request request = new Request.Builder().url(updateChecker.url).method("POST", body).build();
                // enqueue returns at once with updateChecker as the OkHttp Callback, so onCreate
                // never waits on the network.
                client.newCall(request).enqueue(updateChecker);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // Check verification status
        if (!((MainApplication) getApplicationContext()).isRegistered() || ((MainApplication) getApplicationContext()).isVerified()) {
            tabLayout.iconTab.badgeView.setVisibility(View.GONE);
        } else {
            if (ViewModelFactoryHelper.isNetworkAvailable(getApplicationContext())) {
                new VerificationTask(getApplicationContext(), new VerificationBadgeCallback(this))
                        .execute();
            } else {
                tabLayout.iconTab.badgeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Check verification code and recovery code received from a deep link
     */
    private void handleDeepLink(Intent intent) {
        // Intents without data are ignored. The four URI handlers get the link first, in order,
        // and the first whose handle returns true ends processing; only unhandled links reach the
        // query-parameter checks below, which are independent of one another, so one link can
        // trigger several.
        if (intent != null && intent.getData() != null) {
            Uri data = intent.getData();
            // Let the URI handlers try the link first
            List<UriHandler> uriHandlers = Arrays.asList(new HomeUriHandler(this), new ScanUriHandler(this),
                    new PromotionUriHandler(this), new RestaurantUriHandler(this));
            boolean handled = false;
            for (UriHandler uriHandler : uriHandlers) {
                if (uriHandler.handle(data)) {
                    handled = true;
                    break;
                }
            }
            if (handled) {
                return;
            }
            // Check Godfather
            if (intent.getData().getQueryParameter("godfatherCode") != null) {
                // Only works when not registered yet
                if (!((MainApplication) getApplicationContext()).isRegistered()) {
                    // Tab 1 is selected for a godfather link only while the install is not
                    // registered yet.
                    viewPager.setCurrentItem(1);
                }
            }
            // Check Gift
            if (intent.getData().getQueryParameter("giftCode") != null) {
                // Only works when registered
                if (((MainApplication) getApplicationContext()).isRegistered()) {
                    // commit writes synchronously, so the gift code is already stored when tab 2
                    // is selected.
                    getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putString("gift_code_from_url", intent.getData().getQueryParameter("giftCode")).commit();
                    viewPager.setCurrentItem(2);
                }
            }
            // Check verification code
            if (intent.getData().getQueryParameter("verificationCode") != null) {
                // Only works when registered
                if (((MainApplication) getApplicationContext()).isRegistered()) {
                    String verificationCode = intent.getData().getQueryParameter("verificationCode");
                    // The code is checked asynchronously; VerifyCodeCallback receives the outcome
                    // later, not this method.
                    new VerifyCodeTask(getApplicationContext(), verificationCode, new VerifyCodeCallback(this))
                            .execute();

                }
            }
            // Check recovery code
            String recoveryCode = intent.getData().getQueryParameter("recoveryCode");
            String email = intent.getData().getQueryParameter("email");
            // Both recoveryCode and email must be present; either one alone is ignored.
            if (recoveryCode != null && email != null) {
                // Only if not registered yet
                if (!((MainApplication) getApplicationContext()).isRegistered()) {
                    viewPager.setCurrentItem(1);
                    if (getSupportFragmentManager().getFragments() != null) {
                        // Every attached TabHostFragment receives the code and email, not just the
                        // visible one.
                        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                            if (fragment instanceof TabHostFragment) {
                                ((TabHostFragment) fragment).handleRecoveryLink(recoveryCode, email);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Calculate user hash
     *
     * @param user User
     * @return user hash
     */
    private static String computeUserHash(User user) {
        // Builds the text from the decimal id followed by first name and surname with no
        // separator, e.g. id 42, Ann, Lee gives "42AnnLee" (a null name adds the text "null"). Any
        // exception, such as an unknown algorithm or charset, yields an empty string instead of
        // propagating.
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            String id = user.getId() + user.getFirstName() + user.getSurname();
            // The string is encoded to UTF-8 twice, once for the data and once for the length;
            // both calls give the same bytes, so the whole array is hashed.
            digester.update(id.getBytes("utf8"), 0, id.getBytes("utf8").length);
            return toHex(digester.digest());
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Convert user hash from byte[] to hex string
     *
     * @param bytes bytes of user hash
     * @return string of user hash
     */
    private static String toHex(byte[] bytes) {
        // Each byte becomes exactly two lowercase hex digits, high nibble first, so a 20-byte
        // SHA-1 digest yields 40 characters.
        StringBuilder stringBuilder = new StringBuilder();
        for (byte b : bytes) {
            // The mask undoes sign extension: byte 0xAF (-81) widens to 0xFFFFFFAF, >>> 4 gives
            // 0x0FFFFFFA, and & 0x0F leaves 0xA, written as 'a'; the low nibble then gives 'f'.
            stringBuilder.append(Character.forDigit((b >>> 4) & 0x0F, 16));
            stringBuilder.append(Character.forDigit(b & 0x0F, 16));
        }
        return stringBuilder.toString();
    }

    /**
     * Called when an explicit Intent is sent
     */
    @Override
    public void onNewIntent(final Intent intent) {
        // Same order as onCreate, notification extras before the deep link, but both read the new
        // intent rather than getIntent().
        super.onNewIntent(intent);
        handleNotificationIntent(intent);
        handleDeepLink(intent);
    }

    /**
     * Switches to the second tab with smooth scrolling after a short delay
     */
    @Override
    public final void onSessionExpired() {
        // The tab switch is posted and runs after the current message finishes instead of inside
        // this callback; smooth scrolling is on here, unlike the notification paths.
        new Handler().postDelayed(new SecondTabRunnable(McdoMainActivity.this, true), 100L);
    }

    /**
     * Switches to the fifth tab with smooth scrolling after a short delay
     */
    @Override
    public final void onLoginRequired() {
        // Same delayed pattern as onSessionExpired but to index 4; the anonymous Runnable reads
        // viewPager only when it runs.
        final Handler handler = new Handler();

        handler.postDelayed(new Runnable() {
            private boolean smoothScroll = true;

            public final void run() {
                viewPager.setCurrentItem(4, smoothScroll);
            }
        }, 100L);
    }

    /**
     * Handles all the different incoming Push Notification use cases
     */
    private void handleNotificationIntent(Intent intent) {
        // The flag is cleared on this Intent object after the analytics event, so a later pass
        // over the same object neither reports nor routes it again.
        if (intent.getBooleanExtra("isNotification", false)) {
            Analytics.sendEvent(getApplicationContext(), "Notification", "openNotification", intent.getStringExtra("notificationMessage"));
            intent.putExtra("isNotification", false);
            // A missing push type is looked up as 0. All four listed types switch to tab 1 without
            // smooth scrolling after 100 ms; any other type only gets the analytics event.
            PushType pushType = PushType.lookup(intent.getIntExtra("notificationPushType", 0));
            switch (pushType) {
                case BIRTHDAY_FIDELITY_POINTS:
                case GODFATHER_FIDELITY_POINTS:
                case BACK_OFFICE_FORM_FIDELITY_POINTS:
                    // Switch to the second tab after a short delay
                    new Handler().postDelayed(new SecondTabRunnable(McdoMainActivity.this, false), 100L);
                    break;
                case BACK_OFFICE_FORM_FIDELITY_GIFTS:
                    // Switch to the second tab after a short delay
                    new Handler().postDelayed(new SecondTabRunnable(McdoMainActivity.this, false), 100L);
                    break;
            }
        }
        // Beacon notifications are tracked independently of the isNotification flag, so one intent
        // can send both events.
        if (intent.getExtras() != null && intent.getExtras().containsKey("beacon_notification")) {
            Analytics.sendEvent(getApplicationContext(), "beacon", "openBeaconNotification", intent.getExtras().getString("beacon_notification"));
        }
    }

    /**
     * Called when the Activity is visible
     */
    @Override
    public void onResume() {
        super.onResume();
        // Each registration here is paired with an unregister in onPause, and the pairing must
        // stay intact because unregistering a receiver that is not registered throws
        // IllegalArgumentException. The sync receiver goes through LocalBroadcastManager, the
        // other three through the context.
        LocalBroadcastManager.getInstance(this).registerReceiver(syncReceiver, new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        registerReceiver(verificationReceiver, new IntentFilter("CheckVerificationTask"));
        registerReceiver(specialPromoReceiver, new IntentFilter(EntityStore.SPECIAL_PROMO_ADDED_ACTION));
        // The promo prompt opens on each resume while has_new_special_promo is true; its result
        // comes back in onActivityResult under 900.
        if (getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getBoolean("has_new_special_promo", false)) {
            startActivityForResult(new Intent(this, ConfirmPromoActivity.class), 900);
        }
    }

    /**
     * Called when the Activity isn't visible anymore
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(syncReceiver);
        unregisterReceiver(bluetoothStateReceiver);
        unregisterReceiver(verificationReceiver);
        unregisterReceiver(specialPromoReceiver);
    }

    /**
     * Called whenever an Activity started for result finishes
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 comes from SplashesActivity and leads to the tutorial whatever the
        // result. 900 comes from ConfirmPromoActivity, and only result code 1 moves to tab 1 and,
        // for registered users, opens the restaurant list.
        switch(requestCode) {
            case 100:
                showTutorial();
                break;
            case 900:
                if (resultCode == 1) {
                    new Handler().postDelayed(new SecondTabRunnable(McdoMainActivity.this, false), 100L);
                    if (((MainApplication) getApplicationContext()).isRegistered()) {
                        startActivity(new Intent(this, RestaurantListActivity.class));
                    }
                }
                break;
        }
    }

    /**
     * A missing arg_is_verified counts as unverified, so the badge is shown.
     */
    private BroadcastReceiver verificationReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra("arg_is_verified", false)) {
                tabLayout.iconTab.badgeView.setVisibility(View.GONE);
            } else {
                tabLayout.iconTab.badgeView.setVisibility(View.VISIBLE);
            }
        }
    };



    /**
     * Starts the background service only when fine location permission is granted, the device runs
     * API 18 or later with a Bluetooth adapter and BLE support, and the adapter is ON or
     * TURNING_ON. It runs from onCreate and again from syncReceiver after a successful sync.
     */
    protected final void checkLocationSettings() {
        boolean isBluetoothEnabled = false;

        int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        // We can only access bluetooth from Android >= 4.3 (API 18) on
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Make sure the device supports all we need
            isBluetoothEnabled = ((BluetoothManager) this.getSystemService(BLUETOOTH_SERVICE)).getAdapter() != null
                    && this.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        }

        // When the adapter is off, bluetoothReady keeps its previous value, so
        // bluetoothStateReceiver can start the service on STATE_ON only if an earlier call already
        // set it.
        if (permissionCheck == PackageManager.PERMISSION_GRANTED && isBluetoothEnabled==true) {
            boolean isBluetoothRunning = false;

            BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) this.getApplicationContext().getSystemService(BLUETOOTH_SERVICE)).getAdapter();
            if (mBluetoothAdapter != null)
                switch (mBluetoothAdapter.getState()) {
                    case BluetoothAdapter.STATE_ON:
                    case BluetoothAdapter.STATE_TURNING_ON:
                        isBluetoothRunning = true;
                        break;
                }
            if (isBluetoothRunning == true) {
                bluetoothReady = true;
                // Restart bluetooth service
                restartBluetoothService();
            }
        }
    }

    /**
     * A running service is stopped before the start, so the start creates a fresh instance instead
     * of only delivering another start command to the running one; the check relies on
     * UserValidator.isServiceRunning.
     */
    protected final void restartBluetoothService() {
        Intent startServiceIntent = new Intent(this, BackgroundService.class);
        if (UserValidator.isServiceRunning(getApplicationContext())) {
            stopService(startServiceIntent);
        }
        startService(startServiceIntent);
    }

    /**
     * Called whenever a tab item is selected
     */
    @Override
    public final void onTabInteraction() {
        // update toolbar
        String title = pagerAdapter.getTabTitle(tabLayout.getSelectedTabPosition());
        // The title comes from the same tab-title lookup as in onCreate, now for the selected
        // position, and invalidateOptionsMenu below makes onCreateOptionsMenu build the menu for
        // that tab.
        TextView titleTextView = findViewById(R.id.textview_title);
        titleTextView.setText(title);
        Typeface interstateBold = ResourcesCompat.getFont(getApplicationContext(), R.font.mc_donald);
        titleTextView.setTypeface(interstateBold);

        // update overflow menu
        invalidateOptionsMenu();
        // Each visible fragment's child back stack is emptied. popBackStack is asynchronous, so
        // the count does not shrink inside the loop and one pop is queued per entry: three entries
        // queue three pops.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment != null && fragment.isVisible()) {
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    for (int i = 0; i < childFragmentManager.getBackStackEntryCount(); i++) {
                        childFragmentManager.popBackStack();
                    }
                }
            }
        }
    }

    /**
     * Shows a simple tutorial when tutorial items are available
     */
    private void showTutorial() {
        if (TutorialItemProvider.buildTutorialItems(getApplicationContext()) != null) {
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("tutorial_type", 0);
            startActivity(intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to every attached top-level fragment, visible or not; child
        // fragments are not reached by this loop.
        if (getSupportFragmentManager().getFragments() != null) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment != null) {
                    fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Back pops one entry from the first visible fragment whose child back stack is non-empty;
        // only when none has entries does the activity handle back itself.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                if (childFragmentManager.getBackStackEntryCount() > 0) {
                    childFragmentManager.popBackStack();
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu depends on the selected tab: tab 2 gets the FAQ menu for registered users only,
        // tab 4 the account menu, and any other tab none.
        switch (tabLayout.getSelectedTabPosition()) {
            case 2:
                if (((MainApplication) getApplicationContext()).isRegistered()) {
                    MenuInflater inflater = getMenuInflater();
                    inflater.inflate(R.menu.faq_menu, menu);
                }
                break;

            case 4:
                MenuInflater inflater = getMenuInflater();
                inflater.inflate(R.menu.account_menu, menu);
                break;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item ids are matched against the tab whose menu was inflated: the FAQ item on tab 2, the
        // legal item on tab 4.
        switch (tabLayout.getSelectedTabPosition()) {
            case 2:
                if (item.getItemId() == R.id.faq_menu_item) {
                    startActivity(new Intent(this, FaqActivity.class));
                }
                break;
            case 4:
                if (item.getItemId() == R.id.legal_menu_item) {
                    startActivity(new Intent(this, LegalActivity2.class));
                }
            default:
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called whenever the current User is logged out
     */
    @Override
    public final void onLoggedOut() {
        super.onLoggedOut();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment instanceof TabHostFragment) {
                    ((TabHostFragment) fragment).showTab(false);
                }
            }
        }
    }

    /**
     * Getter for the current tab position
     *
     * @return current tab position, or -1 without a view pager
     */
    @Override
    public final int getTabType() {
        if (viewPager != null) {
            return viewPager.getCurrentItem();
        }
        return -1;
    }

    /**
     * Switches to the first tab
     */
    @Override
    public final void openHomeTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(0);
        }
    }

    /**
     * Switches to the third tab
     */
    @Override
    public final void openGiftsTab() {
        if (viewPager != null) {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Switches to the second tab and, when registered and items are available, opens their list
     */
    @Override
    public final void openLocationList() {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
        // The list opens only for registered users when at least one promotion is stored.
        if (MainApplication.getInstance().isRegistered() && MainApplication.getInstance().cacheManager.getCurrentPromotions().size() > 0) {
            startActivity(new Intent(this, LocationListActivity.class));
        }
    }

    /**
     * Switches to the second tab and, when registered, opens the given restaurant
     */
    @Override
    public final void openRestaurant(String restaurantCode) {
        if (viewPager != null) {
            viewPager.setCurrentItem(1);
        }
        // The restaurant opens only for registered users, passing the code as
        // extra_restaurant_code; unregistered users just land on tab 1.
        if (MainApplication.getInstance().isRegistered()) {
            Intent intent = new Intent(this, RestaurantListActivity.class);
            intent.putExtra("extra_restaurant_code", restaurantCode);
            startActivity(intent);
        }
    }

    /**
     * Unlike onResume, this opens the promo prompt without checking has_new_special_promo; the
     * receiver is registered only while the activity is resumed.
     */
    private BroadcastReceiver specialPromoReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context, Intent intent) {
            startActivityForResult(new Intent(McdoMainActivity.this, ConfirmPromoActivity.class), 900);
        }
    };
}
