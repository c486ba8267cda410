package be.ralnotra.mcdo.startup.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

import app.core.LanguageSelectionFragment;
import app.core.MainApplication;
import app.core.SyncFragment;
import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.enumeration.Language;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GeneralStartupActivityTest {
    private WebServiceStub stub;

    @Before
    public void startStandIn() {
        stub = WebServiceStub.start(8089);
    }

    @After
    public void stopStandIn() {
        stub.stop();
    }

    private static Fragment shown(GeneralStartupActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.general_startup_activity_container);
    }

    private static String installationId() {
        return MainApplication.getInstance().getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
                .getString("app_installation_id", null);
    }

    @Test
    @Config(qualifiers = "nl")
    public void startRunsItsStepsAgainstTheStandInUpToTheSyncScreen() throws Exception {
        Locale.setDefault(new Locale("nl"));
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();

        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
        assertTrue(stub.state().installations().containsKey(installationId()));
    }

    @Test
    @Config(qualifiers = "en")
    public void aLocaleOtherThanDutchOrFrenchAsksForTheLanguageFirst() throws Exception {
        Locale.setDefault(Locale.ENGLISH);
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();
        assertTrue(shown(activity) instanceof LanguageSelectionFragment);

        activity.findViewById(R.id.frenchButton).performClick();

        assertEquals(Language.FRENCH, MainApplication.getInstance().getLanguage());
        assertTrue(MainApplication.getInstance().isLanguageSelected());
        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
    }

    @Test
    @Config(qualifiers = "fr")
    public void anUnreachableServerLeavesNoInstallationIdButTheStartGoesOn() throws Exception {
        stub.stop();
        Locale.setDefault(Locale.FRENCH);
        GeneralStartupActivity activity = Robolectric.buildActivity(GeneralStartupActivity.class).setup().get();

        assertTrue(Screens.idleUntil(() -> shown(activity) instanceof SyncFragment, 5000));
        assertNull(installationId());
    }
}
