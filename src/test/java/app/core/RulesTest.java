/*
 * Tests the rules screen opened from the home tab's game slider, against the web service stub, for
 * a user registered with a card and synced. setUp keeps the intent that started the rules screen,
 * and rules() builds a new screen from it each time, so a second screen shows what the first one
 * stored. Accepting means checking the terms box, then tapping play. A verified user then goes on
 * to the game. Anyone else gets a dialog whose OK finishes the screen and sends its result to the
 * main screen, which moves to a tab.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules screen of the web game on the home tab: accepting the rules and who may start the game. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class RulesTest {
    private WebServiceStub stub;
    private final MainApplication app = MainApplication.getInstance();
    private McdoMainActivity main;
    /**
     * Intent of the last rules screen started from the slider; startAndConfirm replaces it.
     */
    private Intent request;


    /** Anna (id 1) registered with a card; the synced home tab's rules-game slider opened the rules screen. */
    @Before
    public void setUp() throws Exception {
        Screens.freshProcess();
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
        Screens.registeredWithCard(0);
        ActionTracker.track(app, 0);
        // The sliders come from the sync; waiting for all seven makes sure page 5 exists before it
        // is tapped.
        assertTrue(Screens.idleUntil(() -> app.homeSliderRepository.getActiveSliders().size() == 7, 20000));
        main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        HomeTest.page(HomeTest.sliders(main), 5).findViewById(R.id.button).performClick();
        request = LoyaltyTest.started(RulesActivity.class);
    }

    @After
    public void tearDown() {
        stub.stop();
        Screens.freshProcess();
    }

    private RulesActivity rules() {
        return Robolectric.buildActivity(RulesActivity.class, request).setup().get();
    }

    private static void accept(RulesActivity rules) {
        rules.findViewById(R.id.cbTerms).performClick();
        rules.findViewById(R.id.btnPlay).performClick();
    }

    @Test
    public void aVerifiedUserAcceptsTheRulesOnceAndPlaysTheGameAtItsUrl() throws Exception {
        app.setVerified(true);
        RulesActivity rules = rules();
        // Play stays disabled until the terms box is checked.
        assertFalse(rules.findViewById(R.id.btnPlay).isEnabled());
        // The rules link opens its address in another activity.
        rules.findViewById(R.id.tvRules).performClick();
        assertEquals("http://rules.example", shadowOf(rules).getNextStartedActivity().getDataString());

        accept(rules);
        // Accepting finishes the rules screen and starts the game, whose web view loads the game
        // page.
        assertTrue(rules.isFinishing());
        Intent game = shadowOf(rules).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), game.getComponent().getClassName());
        GameActivity screen = Robolectric.buildActivity(GameActivity.class, game).setup().get();
        WebView page = (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://game.example/play", shadowOf(page).getLastLoadedUrl());

        assertTrue(rules().findViewById(R.id.btnPlay).isEnabled()); // accepted before
    }

    /** Opens the rules screen from its slider, taps start, then OK on the dialog it shows, and hands the answer to the main screen. */
    private void startAndConfirm(String dialogMessage) throws Exception {
        HomeTest.page(HomeTest.sliders(main), 5).findViewById(R.id.button).performClick();
        request = LoyaltyTest.started(RulesActivity.class);
        RulesActivity rules = rules();
        accept(rules);
        // Without verification, accepting leaves the screen open and shows a dialog instead.
        assertFalse(rules.isFinishing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(dialogMessage, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // OK finishes the screen, waited for up to 1 second; its result code and data then reach
        // the main screen as the rules request's result.
        assertTrue(Screens.idleUntil(rules::isFinishing, 1000));
        shadowOf(main).receiveResult(request, shadowOf(rules).getResultCode(), shadowOf(rules).getResultIntent());
    }

    @Test
    public void theUnverifiedAreSentToTheirProfileAndTheUnregisteredToRegister() throws Exception {
        ViewPager tabs = main.findViewById(R.id.viewpager);
        // setVerified is never called here, so the user is unverified and ends on tab 4.
        startAndConfirm(app.getString(R.string.start_game_error_active));
        assertTrue(Screens.idleUntil(() -> tabs.getCurrentItem() == 4, 1000));

        // Removing the stored user leaves the app unregistered, which brings the register message
        // and tab 1.
        app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().remove("user").commit();
        startAndConfirm(app.getString(R.string.start_game_error_register));
        assertTrue(Screens.idleUntil(() -> tabs.getCurrentItem() == 1, 1000));
        assertFalse(((CheckBox) rules().findViewById(R.id.cbTerms)).isChecked()); // nobody accepted for good
    }
}
