/*
 * Drives the restaurant, promotion and product screens under Robolectric, in the Dutch locale,
 * against a web service stub on port 8089. Each test starts from a fresh process and stops the
 * stub afterwards. Data reaches the app in one of three ways: a sync run directly, the startup
 * screen's own sync, or the screens asking for it themselves. Device location is simulated on each
 * activity before its setup. List helpers either build adapter rows or lay a RecyclerView out on a
 * tall frame, then read the visible text, so assertions check what a user would see. Some tests
 * edit stub entities before syncing to set opening hours, usage locks or a new special promotion.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.model.Restaurant;
import be.ralnotra.mcdo.startup.ui.GeneralStartupActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import stubs.WebServiceStub;

import static app.core.LoyaltyTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Restaurants (list, map, search, one restaurant), restaurants with promotions and their use, the special-promotion alert, products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class RestaurantsTest {
    private WebServiceStub stub;
    private final MainApplication app = MainApplication.getInstance();


    @Before
    public void setUp() {
        // Resets process state at both ends of each test, so a test neither inherits nor leaves
        // stored data.
        Screens.freshProcess();
        // Sets the default locale to match the nl resource qualifier, so formatting and resource
        // strings agree with the Dutch data.
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
        // The fine location permission lets the screens read the fixes that locate simulates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void tearDown() {
        stub.stop();
        Screens.freshProcess();
    }

    /** Gives the device a location fix, as seen from this context (here each context has its own LocationManager). */
    private static void locate(Context context, double latitude, double longitude) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    /** Opens a screen on a device that stands in Gent. */
    private static <T extends Activity> T inGent(Class<T> cls, Intent intent) {
        // The fix is simulated before setup, so the screen already has it when it is created and
        // resumed, and sorts from Gent at once.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        locate(controller.get(), 51.05, 3.72);
        return controller.setup().get();
    }

    /** From the launcher to the main screen, as a user goes (terms accepted before), with the startup sync done. */
    private McdoMainActivity launch() throws Exception {
        // With the terms already accepted, the startup screen can go straight on to the main
        // screen once its sync is done.
        app.setLegalAccepted();
        GeneralStartupActivity startup = Robolectric.buildActivity(GeneralStartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] main = new Intent[1];
        // Waits up to 20 seconds for the startup screen to start its next activity; that intent
        // then builds the main screen.
        assertTrue(Screens.idleUntil(() -> (main[0] = shadowOf(startup).getNextStartedActivity()) != null, 20000));
        return Robolectric.buildActivity(McdoMainActivity.class, main[0]).setup().get();
    }

    /** The app synced with the stand-in, without going through the screens. */
    private void synced() throws Exception {
        ActionTracker.track(app, 0);
        // Waits up to 20 seconds until ActionTracker reports the data up to date.
        assertTrue(Screens.idleUntil(() -> ActionTracker.isUpToDate(), 20000));
    }

    /** Anna (id 1) registered on this device, with a card. */
    private void registered() {
        Screens.registeredWithCard(0);
    }

    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        // Builds the screen from the intent that started returns for this class, so extras such as
        // restaurantId reach it.
        return Robolectric.buildActivity(cls, started(cls)).setup().get();
    }

    private static ListView list(Activity screen, int holder) {
        // The ListView sits inside an InflatedContainerView and is reached through its
        // contentView.
        return (ListView) ((InflatedContainerView) screen.findViewById(holder)).contentView;
    }

    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<>();
        // Reads adapter items, not views, so the result is the adapter's own sort order.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(((Restaurant) list.getAdapter().getItem(i)).getName());
        return out;
    }

    private static View row(ListView list, int position) {
        // With no view to reuse, the adapter inflates and binds a fresh row for that position,
        // detached from the screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** The rows of a list laid out on a tall screen. */
    private static List<View> rows(RecyclerView list) {
        // A RecyclerView only creates children for the space it is laid out in; a 480 by 4000
        // pixel frame gives these short lists room to be laid out whole, so getChildCount covers
        // every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(list.getChildAt(i));
        return out;
    }

    private static String texts(View view) {
        // Joining with newlines lets a contains check match any one visible text.
        return String.join("\n", Screens.visibleTexts(view));
    }

    private static GoogleMap map(RestaurantsActivity screen) {
        // Stays null until the map fragment is added and its map is set, which is why callers wait
        // for a non-null map.
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof RestaurantMapFragment) return ((RestaurantMapFragment) f).map;
        }
        return null;
    }

    @Test
    public void theLocatorListsTheRestaurantsNearestFirstMarksThemOnTheMapAndOpensOne() throws Exception {
        McdoMainActivity main = launch();
        // The locator button must start RestaurantsActivity; started gives back that intent.
        main.findViewById(R.id.locator).performClick();
        RestaurantsActivity screen = inGent(RestaurantsActivity.class, started(RestaurantsActivity.class));
        ListView list = list(screen, R.id.restaurant_list_holder);
        // Three restaurants, sorted by distance from the Gent fix.
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000));
        assertEquals(Arrays.asList("Acme Gent Drive", "Acme Brussel Nieuwstraat", "Acme Antwerpen Meir"), names(list));

        assertTrue(Screens.idleUntil(() -> map(screen) != null && map(screen).getMarkers().size() == 3, 5000));
        GoogleMap map = map(screen);
        // The camera starts at a fixed target at zoom 7, not at the device.
        assertEquals(new LatLng(50.503887, 4.469936).toString(), map.getCameraTarget().toString());
        assertEquals(7f, map.getCameraZoom(), 0f);
        // Only the marker at latitude 51.2175 is clicked, and it must start the restaurant screen
        // with restaurantId 1.
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition().latitude == 51.2175) map.clickMarker(marker);
        }
        assertEquals(1, started(RestaurantActivity.class).getIntExtra("restaurantId", -1));
        // The my-location button moves the camera to the simulated fix.
        map.clickMyLocationButton();
        assertEquals(new LatLng(51.05, 3.72).toString(), map.getCameraTarget().toString());

        // Tapping the first, nearest row opens that restaurant's screen.
        list.performItemClick(row(list, 0), 0, 0);
        RestaurantActivity restaurant = open(RestaurantActivity.class);
        assertEquals("Acme Gent Drive", restaurant.getTitle().toString());
        String shown = texts(restaurant.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Kortrijksesteenweg 100, 9000 Gent") && shown.contains("Drive, Wifi"));

        restaurant.findViewById(R.id.restaurant_show_on_map).performClick(); // opens on the map, before the map has loaded
        RestaurantsActivity onMap = inGent(RestaurantsActivity.class, started(RestaurantsActivity.class));
        // The new screen must already stand on page 1 of its pager, even though its map was not
        // loaded when it was asked for.
        assertEquals(1, ((ViewPager) onMap.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void searchSortsFromTheLocalityAnUnknownNameSaysSoAndLocateSortsFromTheDeviceAgain() throws Exception {
        // Data comes from a direct sync, so the main screen is never opened.
        synced();
        RestaurantsActivity screen = inGent(RestaurantsActivity.class, new Intent(app, RestaurantsActivity.class));
        ListView list = list(screen, R.id.restaurant_list_holder);
        AutoCompleteTextView search = screen.findViewById(R.id.autoCompleteTextView);
        assertTrue(Screens.idleUntil(() -> search.getAdapter() != null, 5000));

        // A partial name completes to the matching locality, and the list re-sorts from there, so
        // the Gent restaurant, nearest the device, now comes last.
        search.setText("antw");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(Arrays.asList("Acme Antwerpen Meir", "Acme Brussel Nieuwstraat", "Acme Gent Drive"), names(list));
        assertEquals("Antwerpen", search.getText().toString());

        // An unknown name only shows a toast and leaves the last order in place.
        search.setText("Nergensdorp");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(app.getString(R.string.search_location_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals("Acme Antwerpen Meir", names(list).get(0));

        // The locate button sorts from the device fix again, which the list shows within 2
        // seconds.
        screen.findViewById(R.id.locate_button).performClick();
        assertTrue(Screens.idleUntil(() -> names(list).get(0).equals("Acme Gent Drive"), 2000));
    }

    /**
     * Builds a week of opening hours holding a single entry: a day number with from and to times,
     * in the shape the openingHours field takes.
     */
    private static JsonArray hours(int day, String from, String to) {
        JsonObject hours = new JsonObject();
        hours.addProperty("day", day);
        hours.addProperty("from", from);
        hours.addProperty("to", to);
        JsonArray week = new JsonArray();
        week.add(hours);
        return week;
    }

    @Test
    public void aRestaurantIsOpenOnlyWithinItsHoursOfTodayOrOfYesterdayPastMidnight() throws Exception {
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and the shifts below wrap
        // within that range.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        stub.state().changeEntity("R", 1, "openingHours", hours(today, "00:00", "23:59"));
        // For Saturday, 7, this gives 8 % 7 + 1 = 2, Monday, two days on.
        stub.state().changeEntity("R", 2, "openingHours", hours((today + 1) % 7 + 1, "00:00", "23:59")); // the day after tomorrow
        // For Sunday, 1, this gives 6 % 7 + 1 = 7, Saturday; its closing time runs past midnight
        // into today.
        stub.state().changeEntity("R", 3, "openingHours", hours((today + 5) % 7 + 1, "20:00", "1970-01-02 23:59:00")); // from yesterday
        synced();
        RestaurantsActivity screen = inGent(RestaurantsActivity.class, new Intent(app, RestaurantsActivity.class));
        ListView list = list(screen, R.id.restaurant_list_holder);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 5000));

        // Rows by distance from Gent: the Gent restaurant first, Brussel second, Antwerpen last.
        View antwerpen = row(list, 2), brussel = row(list, 1), gent = row(list, 0);
        // Today's hours and yesterday's hours past midnight both count as open; only hours on the
        // day after tomorrow show the closed icon.
        assertEquals(R.drawable.open_icon, shadowOf(((ImageView) gent.findViewById(R.id.item_restaurant_isopen)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.open_icon, shadowOf(((ImageView) antwerpen.findViewById(R.id.item_restaurant_isopen)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.close_icon, shadowOf(((ImageView) brussel.findViewById(R.id.item_restaurant_isopen)).getDrawable()).getCreatedFromResId());
        // The delivery marker follows the restaurant: visible on the Antwerpen row, gone on the
        // Brussel row.
        assertEquals(View.VISIBLE, antwerpen.findViewById(R.id.item_restaurant_isdelivery_available).getVisibility());
        assertEquals(View.GONE, brussel.findViewById(R.id.item_restaurant_isdelivery_available).getVisibility());

        // Restaurant 2, open only on the day after tomorrow, reads closed on its own screen too.
        RestaurantActivity closed = Robolectric.buildActivity(RestaurantActivity.class, new Intent(app, RestaurantActivity.class).putExtra("restaurantId", 2)).setup().get();
        assertEquals(app.getString(R.string.restaurant_closed), ((TextView) closed.findViewById(R.id.restaurant_open)).getText().toString());
    }

    @Test
    public void aRestaurantsCurrentAndUpcomingPromotionsShowAndUsingOneEndsOnItsQrCode() throws Exception {
        registered();
        synced();
        // This list is a RecyclerView, so its rows come from rows() and are clicked as views.
        RestaurantListActivity withPromotions = Robolectric.buildActivity(RestaurantListActivity.class).setup().get();
        for (View restaurant : rows(withPromotions.findViewById(R.id.restaurants))) {
            if (texts(restaurant).contains("Acme Antwerpen Meir")) restaurant.performClick();
        }
        // Three promotions for that restaurant: the current one first, then two upcoming ones in
        // no fixed order, so their texts are joined before checking.
        PromotionsActivity promotions = open(PromotionsActivity.class);
        List<View> rows = rows(promotions.findViewById(R.id.list));
        assertEquals(3, rows.size());
        assertTrue(texts(rows.get(0)).contains("Gratis ijsje"));
        String upcoming = texts(rows.get(1)) + texts(rows.get(2));
        assertTrue(upcoming.contains("Dubbele burger 20% korting") && upcoming.contains("Gratis cola bij een menu"));

        rows.get(0).performClick(); // the special promotion: "use now" locates the device first
        PromotionDetailActivity2 special = open(PromotionDetailActivity2.class);
        special.findViewById(R.id.button_use_promotion).performClick();
        // A condition that never holds makes this just run for 200 ms, so the use request is
        // already waiting for a location when the fix arrives on the promotion screen's own
        // LocationManager.
        Screens.idleUntil(() -> false, 200);
        locate(special, 51.2175, 4.4085); // the fix the location request waits for
        Navigator qr = open(Navigator.class);
        // Once the fix arrives, using the promotion ends on the QR screen, whose value starts with
        // this promotion's prefix.
        assertTrue(((TextView) qr.findViewById(R.id.tvQrValue)).getText().toString().startsWith("2010-1-"));

        // Picks the cola row by its text, as the two upcoming rows may come in either order.
        View cola = texts(rows.get(1)).contains("cola") ? rows.get(1) : rows.get(2);
        cola.performClick(); // a local promotion asks "use now?"
        Intent local = started(PromotionActivity.class);
        PromotionActivity use = Robolectric.buildActivity(PromotionActivity.class, local).setup().get();
        // The local promotion's screen shows the use-now dialog at once; its positive button uses
        // the promotion and opens the QR screen.
        AlertDialog useNow = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.usePromoDialogMessage), shadowOf(useNow).getMessage().toString());
        useNow.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Navigator qr2 = open(Navigator.class);
        assertTrue(((TextView) qr2.findViewById(R.id.tvQrValue)).getText().toString().startsWith("1020-1-"));
        // Hands the promotion screen's result back to the promotions screen, as when the user
        // comes back; that return must bring up the rating dialog.
        shadowOf(promotions).receiveResult(local, shadowOf(use).getResultCode(), null); // back on the promotions
        assertTrue(LoyaltyTest.dialogText().contains(app.getString(R.string.fb_restrict_rate_title)));
    }

    @Test
    public void aPromotionUsedUntilLaterIsLockedAndNotCountedForItsRestaurant() throws Exception {
        // One hour from now in Unix seconds: at 1,000,000,000,000 ms this gives 1,000,000,000 +
        // 3600 = 1,000,003,600.
        long later = System.currentTimeMillis() / 1000 + 3600;
        // Special promotion 201 and promotion 101 both become unusable until then.
        stub.state().changeEntity("SP", 201, "usageNextAvailable", new JsonPrimitive(later));
        stub.state().changeEntity("P", 101, "usageNextAvailable", new JsonPrimitive(later));
        registered();
        synced();
        RestaurantListActivity withPromotions = Robolectric.buildActivity(RestaurantListActivity.class).setup().get();
        // The Antwerpen row's promotion container is gone because its locked promotions no longer
        // count; every other row still shows one.
        for (View restaurant : rows(withPromotions.findViewById(R.id.restaurants))) {
            boolean antwerpen = texts(restaurant).contains("Acme Antwerpen Meir");
            assertEquals(antwerpen ? View.GONE : View.VISIBLE, restaurant.findViewById(R.id.promoContainer).getVisibility());
        }

        PromotionsActivity promotions = Robolectric.buildActivity(PromotionsActivity.class, new Intent(app, PromotionsActivity.class).putExtra("restaurant_id", 1)).setup().get();
        // Every promotion but the cola one is locked: its row shows the expired overlay and has no
        // click listener, while the cola row is the reverse.
        for (View row : rows(promotions.findViewById(R.id.list))) {
            boolean locked = !texts(row).contains("cola");
            assertEquals(locked ? View.VISIBLE : View.GONE, row.findViewById(R.id.promo_expired_overlay).getVisibility());
            assertEquals(!locked, row.hasOnClickListeners());
        }

        RecyclerView list = promotions.findViewById(R.id.list);
        for (View row : rows(list)) {
            if (!texts(row).contains("burger")) continue; // its hours show, and go when its row is recycled for the ice cream, which has none
            assertFalse(((TextView) row.findViewById(R.id.promo_validity)).getText().toString().isEmpty());
            // Rebinds this holder to position 0, as recycling would; the validity field must then
            // be cleared, not left showing the burger's hours.
            list.getAdapter().bindViewHolder(list.getChildViewHolder(row), 0);
            assertEquals("", ((TextView) row.findViewById(R.id.promo_validity)).getText().toString());
        }
    }

    @Test
    public void aSyncBringingANewSpecialPromotionShowsTheAlertWhoseAcceptOpensTheRestaurantsWithPromotions() throws Exception {
        registered();
        McdoMainActivity main = launch();
        open(ConfirmPromoActivity.class).findViewById(R.id.closeIcon).performClick(); // the startup sync's promotions
        // Closing the alert must store the new-special-promotion flag as false; the default of
        // true makes a missing value fail.
        assertFalse(app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getBoolean("has_new_special_promo", true));
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;

        // The loop above drains the activities already started for result, so the wait below sees
        // only what the next sync starts. A copy of special promotion 202, given id 203 and a new
        // title, makes that sync bring a new special promotion.
        JsonObject added = stub.state().entity("SP", 202).deepCopy();
        added.addProperty("id", 203);
        added.addProperty("title", "Gratis dessert");
        stub.state().putEntity("SP", added);
        ActionTracker.track(app, 4);
        // The sync runs in the background; the main screen must start the alert for result within
        // 10 seconds.
        assertTrue(Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null, 10000));
        ShadowActivity.IntentForResult alert = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ConfirmPromoActivity.class.getName(), alert.intent.getComponent().getClassName());

        ConfirmPromoActivity confirm = Robolectric.buildActivity(ConfirmPromoActivity.class, alert.intent).setup().get();
        confirm.findViewById(R.id.acceptButton).performClick();
        // Returns the accept result to the main screen, which must then start the list of
        // restaurants with promotions.
        shadowOf(main).receiveResult(alert.intent, shadowOf(confirm).getResultCode(), null);
        started(RestaurantListActivity.class);
        // openLocationList must start LocationListActivity.
        main.openLocationList(); // a promotions link opens the same list
        started(LocationListActivity.class);
    }

    @Test
    public void theProductGroupsAndTheProductsOfOneShow() throws Exception {
        McdoMainActivity main = launch();
        main.findViewById(R.id.products).performClick();
        // The products button must start the product overview, whose groups sit in a wrapped
        // ListView.
        ProductOverviewActivity groups = open(ProductOverviewActivity.class);
        ListView list = list(groups, R.id.wrapper_restaurant_list);
        assertEquals(3, list.getAdapter().getCount());
        // The group order is not assumed, so the drinks group is found by its text.
        int drinks = -1;
        for (int i = 0; i < 3; i++) {
            if (texts(row(list, i)).contains("Dranken")) drinks = i;
        }
        list.performItemClick(row(list, drinks), drinks, 0);
        ProductListActivity products = open(ProductListActivity.class);
        ListView productList = list(products, R.id.wrapper_restaurant_list);
        // The drinks group holds one product.
        assertEquals(1, productList.getAdapter().getCount());
        assertTrue(texts(row(productList, 0)).contains("Frisdrank, 40 cl."));
    }

    @Test
    public void withNothingStoredTheRestaurantsAndProductsAskTheSyncAndShowWhatItBrings() throws Exception {
        // No sync is run first: the restaurants screen and the product overview must each fetch
        // the data themselves, within 10 seconds.
        RestaurantsActivity screen = inGent(RestaurantsActivity.class, new Intent(app, RestaurantsActivity.class));
        ListView list = list(screen, R.id.restaurant_list_holder);
        assertTrue(Screens.idleUntil(() -> list.getAdapter().getCount() == 3, 10000));

        ProductOverviewActivity groups = Robolectric.buildActivity(ProductOverviewActivity.class).setup().get();
        // The product list may have no adapter before its data arrives, hence the null check.
        assertTrue(Screens.idleUntil(() -> list(groups, R.id.wrapper_restaurant_list).getAdapter() != null
                && list(groups, R.id.wrapper_restaurant_list).getAdapter().getCount() == 3, 10000));
    }
}
