/*
 * Robolectric tests of the campaign-1 slot machine, run against a WebServiceStub. setUp pauses the
 * Choreographer, registers a card user, runs the sync and the fidelity data service, and waits
 * until campaign 1 has 3 credits and 7 sliders are active. open and the slider button start
 * SlotMachineActivity, shown finds the added fragment of a class, spin presses play and waits for
 * a result or a refusal dialog, and pointsAndCredits reads the play-again panel. Each test runs
 * its steps in order, since every step relies on the server state, preferences and dialogs the
 * step before left behind.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The slot machine of campaign 1: the first-time steps, playing for points or credits and the server's answers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class SlotMachineTest {
    /**
     * Started in setUp and stopped in tearDown; tests set points, verification and credits through
     * its state.
     */
    private WebServiceStub stub;
    private final MainApplication app = MainApplication.getInstance();


    /** Anna (id 1, 120 points and 3 credits on the server) registered with a card, the app synced and the card tab seen. */
    @Before
    public void setUp() throws Exception {
        // The same reset runs again at the end of tearDown.
        Screens.freshProcess();
        // Frames run as the clock moves only: the wheels, left spinning after a refusal, spin on for ever.
        ShadowChoreographer.setPaused(true);
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
        // The server's 120 points reach the card through the sync started below, not through this
        // call.
        Screens.registeredWithCard(0);
        ActionTracker.track(app, 0);
        app.startService(new Intent(app, GetFidelityDataService.class)); // as the card tab does
        // The first test plays on credits and starts the game from slider page 2, so both must be
        // stored before it runs.
        assertTrue(Screens.idleUntil(() -> app.bridge.getCredits(1) == 3 && app.homeSliderRepository.getActiveSliders().size() == 7, 20000));
    }

    @After
    public void tearDown() {
        stub.stop();
        // The paused state is static, so it is undone here to keep it from reaching other test
        // classes.
        ShadowChoreographer.setPaused(false);
        Screens.freshProcess();
    }

    /** A verified user who played before: the server knows and so does the device. */
    private void verifiedPlayer() {
        // Verification is set both on the server and on the device, which each check it.
        stub.state().user(1).verified = true;
        app.setVerified(true);
        // Once a game has been marked as played, the activity opens on StartFragment instead of
        // FirstTimeFragment.
        new SlotMachineSharedPrefs().markPlayed();
    }

    private static SlotMachineActivity open() {
        // Campaign 1 is the campaign the stub gives 3 credits to.
        Intent intent = new Intent().putExtra("extra_campaign_id", 1);
        return Robolectric.buildActivity(SlotMachineActivity.class, intent).setup().get();
    }

    private static <T extends Fragment> T shown(SlotMachineActivity activity, Class<T> cls) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Only a fragment that is still added counts, so a start screen that was removed gives
            // null.
            if (cls.isInstance(f) && f.isAdded()) return cls.cast(f);
        }
        return null;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Taps the play button of the play screen and waits until the wheels stop on a result or a refusal shows. */
    private static SlotMachinePlayFragment spin(SlotMachineActivity activity) throws Exception {
        // Waits up to 2 s for the play screen, which appears only after a game has been started.
        assertTrue(Screens.idleUntil(() -> shown(activity, SlotMachinePlayFragment.class) != null, 2000));
        SlotMachinePlayFragment play = shown(activity, SlotMachinePlayFragment.class);
        play.getView().findViewById(R.id.btnPlay).performClick();
        // A dialog still showing from an earlier step ends this wait at once, so the refusal test
        // dismisses each dialog before its next spin.
        Screens.idleUntil(() -> play.getView().findViewById(R.id.playContainer).getVisibility() != View.VISIBLE
                || ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 60000); // the 5 s wait runs on a background pool, in real time
        shadowOf(Looper.getMainLooper()).idle(); // the spin's end removes the start screen
        return play;
    }

    private static String dialogText() {
        return LoyaltyTest.dialogText();
    }

    /** The points and credits the play-again panel shows. */
    private static String pointsAndCredits(Fragment fragment) {
        View panel = fragment.getView().findViewById(R.id.viewPointsCredits);
        // Gives "points/credits", for example "120/3".
        return ((TextView) panel.findViewById(R.id.tvPoints)).getText() + "/" + ((TextView) panel.findViewById(R.id.tvCredits)).getText();
    }

    /**
     * The slot machine's dialogs are framework AlertDialogs, not the support-library ones.
     */
    private static void tapPositive() {
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void playingForPointsAndCreditsPaysTheServersCountAndTheThirdGameWinsAGift() throws Exception {
        verifiedPlayer();
        McdoMainActivity main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        // The button on slider page 2 starts the slot machine for result.
        HomeTest.page(HomeTest.sliders(main), 2).findViewById(R.id.button).performClick();
        SlotMachineActivity activity = Robolectric.buildActivity(SlotMachineActivity.class, LoyaltyTest.started(SlotMachineActivity.class)).setup().get();
        // Runs the looper for 200 ms so the start screen can fill in the points and credits.
        Screens.idleUntil(() -> false, 200);
        StartFragment start = shown(activity, StartFragment.class);
        assertEquals("120/3", pointsAndCredits(start));

        // The first game played on points asks for confirmation first.
        start.getView().findViewById(R.id.llPlayPoints).performClick();
        Screens.idleUntil(() -> false, 100);
        assertTrue(dialogText().contains(app.getString(R.string.report_sdk_standalone_login_try_again_dialog_message)));
        tapPositive(); // a game costs 10 points: play
        // The game costs 10 points and is lost: the server goes from 120 to 110 and the start
        // screen is removed.
        SlotMachinePlayFragment play = spin(activity);
        assertEquals(app.getString(R.string.lbl_game_lost_title), text(play, R.id.tvLostTitle));
        assertNull(shown(activity, StartFragment.class));
        assertEquals(110, stub.state().user(1).points);
        assertTrue(Screens.idleUntil(() -> "110/3".equals(pointsAndCredits(play)), 1000));

        // Playing on credits takes a credit from the server (3 to 2) and leaves the points at 110.
        play.getView().findViewById(R.id.llCreditsContainer).performClick();
        spin(activity);
        assertEquals(2, stub.state().user(1).campaignScanCredits.get(0).getAsJsonObject().get("credits").getAsInt());
        assertTrue(Screens.idleUntil(() -> "110/2".equals(pointsAndCredits(play)), 1000));
        assertEquals(0, app.giftStore.getGifts().size());

        play.getView().findViewById(R.id.llPointsContainer).performClick(); // asked once: it plays at once
        spin(activity);
        // The third game wins a gift for the 10 points it costs, and the card's score follows the
        // server's 100.
        assertEquals(app.getString(R.string.lbl_game_won_points_title), text(play, R.id.tvWonTitle));
        assertEquals(100, stub.state().user(1).points);
        assertEquals(100, app.fidelityCardService.getCard().getScore());
        assertEquals(1, app.giftStore.getGifts().size());
        assertEquals("Gratis Dubbele burger", app.giftStore.getGifts().get(0).getPromotion().getTitle());
        // The gifts button starts RewardsActivity and finishes the slot machine.
        play.getView().findViewById(R.id.btnGifts).performClick();
        LoyaltyTest.started(RewardsActivity.class);
        assertTrue(activity.isFinishing());
    }

    private static View view(Fragment fragment, int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void theServersRefusalsShowTheirMessages() throws Exception {
        stub.state().user(1).verified = true;
        app.setVerified(true);
        // The server lists campaign 1's free game as already played, while this device has never
        // marked it.
        stub.state().user(1).slotMachineFreeGames.add(1); // played on another device
        SlotMachineActivity first = open();
        FirstTimeFragment rules = shown(first, FirstTimeFragment.class);
        // A user who has not played yet sees the rules form.
        assertEquals(View.VISIBLE, view(rules, R.id.llRulesForm).getVisibility());
        // Pressing continue without ticking the rules sets an error on the checkbox and does not
        // continue.
        view(rules, R.id.btnContinue).performClick();
        assertEquals(app.getString(R.string.acceptRulesError), ((CheckBox) view(rules, R.id.cbRules)).getError().toString());
        view(rules, R.id.cbRules).performClick();
        view(rules, R.id.btnContinue).performClick();
        // Once the rules are accepted, the free game is played and lost.
        assertEquals(app.getString(R.string.lbl_game_lost_title), text(spin(first), R.id.tvLostTitle));
        assertNotNull(shown(open(), StartFragment.class)); // the free game counts as played

        // With playing for points marked on the device, the points button starts a game without
        // the confirmation dialog.
        new SlotMachineSharedPrefs().markPlayedForPoints();
        // The card still shows 120, so the device starts the game and the server refuses it for
        // lack of points.
        stub.state().user(1).points = 5; // spent elsewhere: the card here still shows 120
        SlotMachineActivity second = open();
        view(shown(second, StartFragment.class), R.id.llPlayPoints).performClick();
        spin(second);
        // The server's refusal shows the processing-error message and leaves the server's 5 points
        // as they were.
        assertTrue(dialogText().contains(app.getString(R.string.report_sdk_standalone_processing_error_dialog_message)));
        assertEquals(5, stub.state().user(1).points);
        // Dismissed so that spin's wait for the next game is not ended by this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        stub.state().user(1).points = 120;
        // Unverified only on the server: the device still believes the user is verified and starts
        // the game.
        stub.state().user(1).verified = false;
        SlotMachineActivity third = open();
        view(shown(third, StartFragment.class), R.id.llPlayPoints).performClick();
        spin(third);
        // The server's own text is shown, and no points are taken.
        assertTrue(dialogText().contains("_USER NOT VERIFIED YET_"));
        assertEquals(120, stub.state().user(1).points);
        ShadowDialog.getLatestDialog().dismiss();

        app.cardManager.updateScore(5); // too few on the card: no game starts
        SlotMachineActivity fourth = open();
        view(shown(fourth, StartFragment.class), R.id.llPlayPoints).performClick();
        // The condition never holds, so this only runs the looper for 200 ms.
        Screens.idleUntil(() -> false, 200);
        assertTrue(dialogText().contains(app.getString(R.string.report_sdk_standalone_processing_error_dialog_message)));
        // Too few points on the card means the play screen never appears.
        assertNull(shown(fourth, SlotMachinePlayFragment.class));
    }

    @Test
    public void theFirstTimeScreenSendsTheUnverifiedToTheirProfileAndTheUnregisteredToRegister() throws Exception {
        McdoMainActivity main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        ViewPager tabs = main.findViewById(R.id.viewpager);
        ViewPager sliders = HomeTest.sliders(main);

        HomeTest.page(sliders, 2).findViewById(R.id.button).performClick();
        Intent request = LoyaltyTest.started(SlotMachineActivity.class);
        SlotMachineActivity unverified = Robolectric.buildActivity(SlotMachineActivity.class, request).setup().get();
        // An unverified user gets the verify panel instead of the rules form.
        FirstTimeFragment first = shown(unverified, FirstTimeFragment.class);
        assertEquals(View.VISIBLE, view(first, R.id.flVerify).getVisibility());
        assertEquals(View.GONE, view(first, R.id.llRulesForm).getVisibility());
        // The verify button finishes the activity with a result for main.
        view(first, R.id.btnVerify).performClick();
        assertTrue(unverified.isFinishing());
        shadowOf(main).receiveResult(request, shadowOf(unverified).getResultCode(), shadowOf(unverified).getResultIntent());
        // main reacts to the result by moving its pager to page 4.
        assertTrue(Screens.idleUntil(() -> tabs.getCurrentItem() == 4, 1000));

        // Without the stored user the app treats the person as unregistered.
        app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().remove("user").commit();
        HomeTest.page(sliders, 2).findViewById(R.id.button).performClick();
        request = LoyaltyTest.started(SlotMachineActivity.class);
        SlotMachineActivity unregistered = Robolectric.buildActivity(SlotMachineActivity.class, request).setup().get();
        first = shown(unregistered, FirstTimeFragment.class);
        assertEquals(View.VISIBLE, view(first, R.id.flRegister).getVisibility());
        assertEquals(View.GONE, view(first, R.id.flVerify).getVisibility());
        view(first, R.id.btnRegister).performClick();
        // The result from the register button moves main's pager to page 1.
        shadowOf(main).receiveResult(request, shadowOf(unregistered).getResultCode(), shadowOf(unregistered).getResultIntent());
        assertTrue(Screens.idleUntil(() -> tabs.getCurrentItem() == 1, 1000));
    }
}
