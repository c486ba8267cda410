/*
 * Robolectric tests of the launcher, GeneralStartupActivity, run against a WebServiceStub started
 * before and stopped after each test. Each test sets the default locale to match its @Config
 * qualifier, may save a registered user with an empty fidelity card, builds the activity and polls
 * until the fragment in general_startup_activity_container is a SyncFragment. Failures of the card
 * step are looked for instead as an ErrorFragment in activity_fidelity_flipper. The checks read
 * what the steps left behind: the installation id in data_prefs, the chosen language, the card's
 * points or the registration state.
 */
package be.ralnotra.mcdo.startup.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import app.core.ErrorFragment;
import app.core.FidelityContract;
import app.core.LanguageSelectionFragment;
import app.core.MainApplication;
import app.core.SyncFragment;
import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.User;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GeneralStartupActivityTest {
    private WebServiceStub stub;

    @Before
    public void startStandIn() {
        Screens.freshProcess();
        stub = WebServiceStub.start(8089);
    }

    @After
    public void stopStandIn() {
        stub.stop();
    }

    private static Fragment shown(GeneralStartupActivity activity) {
        // Only the main container is read here; the card step's error screen shows in
        // activity_fidelity_flipper instead.
        return activity.getSupportFragmentManager().findFragmentById(R.id.general_startup_activity_container);
    }

    private static String installationId() {
        // Null until the installation has been registered with the server, which is how the
        // unreachable-server test tells that none was made.
        return MainApplication.getInstance().getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
                .getString("app_installation_id", null);
    }

    @Test
    @Config(qualifiers = "nl")
    public void startRunsItsStepsAgainstTheStandInUpToTheSyncScreen() throws Exception {
        Locale.setDefault(new Locale("nl"));
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();

        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
        // The id saved locally must be one the stub recorded, tying the local and server sides of
        // the installation together.
        assertTrue(stub.state().installations().containsKey(installationId()));

        // A sync broadcast without extras must leave the SyncFragment in place; the main looper is
        // idled once so the receiver has run before the check.
        activity.sendBroadcast(new Intent("be.ralnotra.mcdo.sync.SyncIntentService")); // no sync extras
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity) instanceof SyncFragment);
    }

    @Test
    @Config(qualifiers = "en")
    public void aLocaleOtherThanDutchOrFrenchAsksForTheLanguageFirst() throws Exception {
        // English is neither Dutch nor French, so the language screen shows straight after setup.
        Locale.setDefault(Locale.ENGLISH);
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();
        assertTrue(shown(activity) instanceof LanguageSelectionFragment);

        // Picking French stores the language and marks it selected at once, as checked right after
        // the click; the start then goes on to the sync screen, whose text is French although the
        // qualifier is English.
        activity.findViewById(R.id.frenchButton).performClick();

        assertEquals(Language.FRENCH, MainApplication.getInstance().getLanguage());
        assertTrue(MainApplication.getInstance().isLanguageSelected());
        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
        assertTrue(Screens.visibleTexts(activity.getWindow().getDecorView()).toString().contains("Chargement des dernières données"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void anUnreachableServerLeavesNoInstallationIdButTheStartGoesOn() throws Exception {
        // The stub is stopped before the activity starts, so the requests fail; the launcher must
        // still reach the sync screen, storing no installation id.
        stub.stop();
        Locale.setDefault(Locale.FRENCH);
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();

        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
        assertNull(installationId());
    }

    /** A registered user with a card holding no points, as after a registration on this device. */
    private static void registered(String userJson) {
        MainApplication app = MainApplication.getInstance();
        app.saveUser(new Gson().fromJson(userJson, User.class));
        ContentValues card = new ContentValues();
        // The card is inserted straight through the content provider with score 0, so any other
        // score seen later came from the server.
        card.put("score", 0);
        card.put("templateId", 1);
        app.getContentResolver().insert(FidelityContract.FidelityCards.CONTENT_URI, card);
    }

    /**
     * The user the stub reports 120 points for; the same id with other names counts as unknown to
     * it.
     */
    private static final String ANNA = "{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\"}";

    @Test
    @Config(qualifiers = "nl")
    public void aRegisteredUsersCardTakesTheServersPoints() throws Exception {
        Locale.setDefault(new Locale("nl"));
        registered(ANNA);
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();

        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
        // The local 0 became 120, so the card step writes the server's points over the local
        // score.
        assertEquals(120, MainApplication.getInstance().fidelityCardService.getCard().getScore());
    }

    @Test
    @Config(qualifiers = "nl")
    public void pointsThatCantBeFetchedShowTheErrorAndRetryGoesOn() throws Exception {
        Locale.setDefault(new Locale("nl"));
        registered(ANNA);
        // Stopping the stub after the user is saved makes the points fetch fail, which shows
        // ErrorFragment in activity_fidelity_flipper.
        stub.stop();
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();
        // The wait's result is ignored because the next line asserts the same condition.
        Screens.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.activity_fidelity_flipper) instanceof ErrorFragment, 5000);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.activity_fidelity_flipper) instanceof ErrorFragment);

        // The server is back before Retry is clicked, so the retried fetch succeeds and the start
        // goes on to the sync screen.
        stub = WebServiceStub.start(8089);
        activity.findViewById(R.id.btnRetry).performClick();

        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
    }

    @Test
    @Config(qualifiers = "nl")
    public void aUserTheServerDoesNotKnowIsLoggedOut() throws Exception {
        Locale.setDefault(new Locale("nl"));
        registered("{\"id\":1,\"firstName\":\"Someone\",\"surname\":\"Else\"}");
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();

        Screens.idleUntil(() -> activity.getSupportFragmentManager().findFragmentById(R.id.activity_fidelity_flipper) instanceof ErrorFragment, 5000);
        // When the server does not know the saved user, the error screen shows and the local
        // registration is removed.
        assertFalse(MainApplication.getInstance().isRegistered());
    }
}
