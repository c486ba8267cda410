/*
 * Checks the card tab and the loyalty screens against a local WebServiceStub: the score and next
 * reward, the reasons screen for new points, redeeming a reward level and a gift through the QR
 * screen, and the redeem errors. setUp gives user 1 sixty points, registers with a card, syncs,
 * and waits up to 20 s until promotion 401 and the card with its template are cached. Tests change
 * the stub's users before the screens fetch from it, then read the stub back to see what the
 * server side recorded. The static helpers started and dialogText are shared with HomeTest. redeem
 * drives a detail screen through the redeem tap and a location fix.
 */
package app.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The card tab, the reasons, the reward levels, the gifts and using a promotion with its QR code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class LoyaltyTest {
    /**
     * Started per test; each user's points, gifts and fidelityPoints are edited directly to steer
     * what the app fetches.
     */
    private WebServiceStub stub;
    /**
     * The application singleton; its cacheManager, cardManager and giftStore are polled to know
     * when data arrived.
     */
    private final MainApplication app = MainApplication.getInstance();

    /** Anna (id 1) registered with a card, and the app synced with the stand-in. */
    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
        // Set before the first sync, so the card first shows 60 against the 100 of the first
        // level.
        stub.state().user(1).points = 60;
        Screens.registeredWithCard(0);
        ActionTracker.track(app, 0);
        // Both the promotion and the card template have to be cached, or the card tab and the
        // detail screens would open with nothing to show.
        assertTrue(Screens.idleUntil(() -> app.cacheManager.getPromotion(401) != null && app.cardManager.getCard() != null
                && app.cardManager.getCard().getTemplate() != null, 20000));
    }

    @After
    public void tearDown() {
        stub.stop();
        Screens.freshProcess();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads the whole window of the latest dialog, title and message together, so a dialog must
     * already have been shown.
     */
    static String dialogText() {
        return Screens.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString();
    }

    /** Waits until the app starts an activity of this class and gives its intent. */
    static Intent started(Class<? extends Activity> cls) throws Exception {
        // The one-element array lets the lambda keep its match. Each poll pulls queued starts
        // until a match, and starts of other classes are consumed and lost. After 5 s with no
        // match, assertNotNull fails with the class name.
        Intent[] found = new Intent[1];
        Screens.idleUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            }
            return found[0] != null;
        }, 5000);
        assertNotNull(cls.getSimpleName() + " started", found[0]);
        return found[0];
    }

    /** The main screen on the card tab once it shows the given score. */
    private ActivityController<McdoMainActivity> cardTab(String score) throws Exception {
        // Selects the card tab, then waits up to 5 s until the score text equals the given value.
        ActivityController<McdoMainActivity> main = Robolectric.buildActivity(McdoMainActivity.class).setup();
        ((ViewPager) main.get().findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(Screens.idleUntil(() -> shows(main.get(), score), 5000));
        return main;
    }

    private static boolean shows(Activity main, String score) {
        // The null check covers the card tab before its view is inflated.
        return main.findViewById(R.id.score_text) != null && score.equals(text(main, R.id.score_text));
    }

    /** Opens the detail of a reward level (or of a gift), skips the tutorial and taps redeem at Meir. */
    private PromotionDetailActivity redeem(Intent detail) throws Exception {
        // The redeem tap comes before the location fix, as on a device. The method waits up to 5 s
        // for the screen to finish but returns it either way, so error tests can read its dialog.
        PromotionDetailActivity activity = Robolectric.buildActivity(PromotionDetailActivity.class, detail).setup().get();
        activity.findViewById(R.id.promotionDetail_redeem).performClick();
        Location meir = new Location("fused");
        meir.setLatitude(51.2175);
        meir.setLongitude(4.4085);
        activity.onLocationReceived(meir); // the device's location fix
        Screens.idleUntil(activity::isFinishing, 5000);
        return activity;
    }

    @Test
    public void theCardShowsTheServersPointsAndNextRewardAndFollowsAChange() throws Exception {
        ActivityController<McdoMainActivity> main = cardTab("60");
        // With 60 points the next level asks for 100 and offers the coffee reward.
        assertEquals("/100", text(main.get(), R.id.required_score));
        assertTrue(text(main.get(), R.id.promotion_title_text).contains("Gratis koffie"));
        // A broadcast on this action without the sync extras must leave the score as it was once
        // the looper has run.
        app.sendBroadcast(new Intent("be.ralnotra.mcdo.sync.SyncIntentService")); // another app's, without the sync extras
        Screens.idleUntil(() -> false, 100);
        assertTrue(shows(main.get(), "60"));

        // The server's points change, and the resume refetches them, so the next level moves to
        // 200.
        stub.state().user(1).points = 120;
        main.pause().resume(); // the user comes back to the card
        assertTrue(Screens.idleUntil(() -> shows(main.get(), "120"), 5000));
        assertEquals("/200", text(main.get(), R.id.required_score));
    }

    @Test
    public void newPointsOpenTheReasons() throws Exception {
        // A reason entry with points, image id and message. The card fetch finds it and starts
        // GiftReasonsActivity, which must show the message.
        JsonObject reason = new JsonObject();
        reason.addProperty("points", 2);
        reason.addProperty("reasonImageId", 1);
        reason.addProperty("reasonMessage", "Kasticket gescand");
        stub.state().user(1).fidelityPoints.add(reason);
        cardTab("60");
        Activity screen = Robolectric.buildActivity(GiftReasonsActivity.class, started(GiftReasonsActivity.class)).setup().get();
        assertTrue(Screens.visibleTexts(screen.getWindow().getDecorView()).toString().contains("Kasticket gescand"));
    }

    @Test
    public void aReachedRewardIsRedeemedShowsItsQrCodeAsksToRateOnceAndIsThenLocked() throws Exception {
        stub.state().user(1).points = 120;
        // The card's score is set locally as well, so the levels screen shows both levels as rows
        // right away.
        app.cardManager.updateScore(120);
        FidelityActivity levels = Robolectric.buildActivity(FidelityActivity.class).setup().get();
        ViewGroup rows = levels.findViewById(R.id.layoutPromotions);
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(0).performClick();
        Intent detail = started(PromotionDetailActivity.class);
        PromotionDetailActivity used = redeem(detail);
        // The detail screen's result is fed back to the levels screen, which then asks for a
        // rating.
        shadowOf(levels).receiveResult(detail, shadowOf(used).getResultCode(), null);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains(app.getString(R.string.fb_restrict_rate_title)));
        ((AlertDialog) rate).getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // later
        Screens.idleUntil(() -> false, 100);
        // A second result must not open a new dialog; the latest dialog is still the same object.
        levels.onActivityResult(712, 2001, null); // the next redeem asks no more for this version
        assertSame(rate, ShadowDialog.getLatestDialog());

        // The QR screen shows a value starting with the promotion's prefix and a drawn code. The
        // server's points fall from 120 by the level's 100 to 20.
        Navigator screen = Robolectric.buildActivity(Navigator.class, started(Navigator.class)).setup().get();
        assertTrue(text(screen, R.id.tvQrValue).startsWith("4010-1-"));
        assertNotNull(((android.widget.ImageView) screen.findViewById(R.id.ivQrCode)).getDrawable());
        assertEquals(20, stub.state().user(1).points);
        // The next-available time is in seconds, so it is compared with the current time divided
        // by 1000.
        assertTrue(app.cacheManager.getPromotion(401).getUsageNextAvailable() > System.currentTimeMillis() / 1000);

        // Redeeming 401 again with 20 points keeps the screen open and shows the already-used
        // dialog, with the next-available seconds times 1000 formatted as dd/MM/yyyy. The server's
        // points stay at 20.
        PromotionDetailActivity again = redeem(PromotionDetailActivity.newFidelityIntent(app, 401, 100, 20));
        assertFalse(again.isFinishing());
        assertTrue(dialogText().contains(app.getString(R.string.promo_already_used_title)));
        assertTrue(dialogText().contains(String.format(app.getString(R.string.promo_available_again_on),
                new java.text.SimpleDateFormat("dd/MM/yyyy").format(app.cacheManager.getPromotion(401).getUsageNextAvailable() * 1000))));
        assertEquals(20, stub.state().user(1).points);
    }

    @Test
    public void aGiftIsUsedWithItsCountdownAndLeavesTheList() throws Exception {
        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", 77);
        // deepCopy keeps the gift from sharing promotion 101's JSON with the stub. The gift
        // expires 86400 s, one day, from now.
        gift.add("promotion", stub.state().promotion(101).deepCopy());
        gift.addProperty("expirationTimestamp", System.currentTimeMillis() / 1000 + 86400);
        stub.state().user(1).gifts.add(gift);
        cardTab("60");
        assertTrue(Screens.idleUntil(() -> app.giftStore.getGifts().size() == 1, 5000));

        ActivityController<RewardsActivity> rewards = Robolectric.buildActivity(RewardsActivity.class).setup();
        ViewGroup list = rewards.get().findViewById(R.id.rewards_list);
        // the card tab's own fetches may still be storing the gifts again
        assertTrue(Screens.idleUntil(() -> { rewards.pause().resume(); return list.getChildCount() == 1; }, 5000));
        list.getChildAt(0).performClick();
        redeem(started(PromotionDetailActivity.class));
        ActivityController<Navigator> qr = Robolectric.buildActivity(Navigator.class, started(Navigator.class)).setup();
        Navigator screen = qr.get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rlCountdown).getVisibility());
        // The countdown starts at 20 minutes, and the pattern also accepts 19m50s to 19m59s for
        // time spent getting here.
        assertTrue(text(screen, R.id.tvCountdown).matches("(20m00|19m5\\d)s"));
        // The text is sampled after destroy, and 3 s later it must be unchanged.
        qr.pause().resume().pause().stop().destroy(); // away and back, then closed: its countdown stops
        String left = text(screen, R.id.tvCountdown);
        Screens.idleUntil(() -> false, 3000);
        assertEquals(left, text(screen, R.id.tvCountdown));

        // The used gift is gone from the list and from the server's list of gifts.
        rewards.pause().resume();
        assertEquals(0, list.getChildCount());
        assertEquals(0, stub.state().user(1).gifts.size());
    }

    @Test
    public void aRedeemWithoutEnoughPointsOrOfflineShowsTheError() throws Exception {
        // The intent claims 120 points while the server has 20, so the redeem fails with error 111
        // and the points stay unchanged.
        stub.state().user(1).points = 20; // the server's points went down since the card was shown
        PromotionDetailActivity detail = redeem(PromotionDetailActivity.newFidelityIntent(app, 401, 100, 120));
        assertFalse(detail.isFinishing());
        assertTrue(dialogText().contains(app.getString(R.string.use_promo_error_111_message)));
        assertEquals(20, stub.state().user(1).points);

        // With no active network, the redeem tap shows the no-network message; no location step is
        // fed here.
        shadowOf((ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        PromotionDetailActivity offline = Robolectric.buildActivity(PromotionDetailActivity.class,
                PromotionDetailActivity.newFidelityIntent(app, 401, 100, 120)).setup().get();
        offline.findViewById(R.id.promotionDetail_redeem).performClick();
        Screens.idleUntil(() -> false, 200);
        assertTrue(dialogText().contains(app.getString(R.string.label_activity_detail_gifts_no_network)));
    }
}
