package be.ralnotra.mcdo.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import app.core.ChapterActivity;
import app.core.FaqActivity;
import app.core.FeedbackDetailActivity;
import app.core.FeedbackFragment;
import app.core.LegalActivity;
import app.core.LegalActivity2;
import app.core.MainApplication;
import app.core.MyMcdoFragment;
import app.core.RegisterOptionsFragment;
import app.core.SplashesActivity;
import app.core.TabHostFragment;
import app.core.TutorialActivity;
import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.User;
import be.ralnotra.mcdo.startup.ui.GeneralStartupActivity;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The nl qualifier matches the default locale set in setUp, so texts such as "Nieuw in de app" are
 * expected in Dutch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class McdoMainActivityTest {
    private WebServiceStub stub;


    @Before
    public void setUp() {
        // Clearing before as well as after covers state left by any test class that ran earlier in
        // the same JVM.
        Screens.freshProcess();
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
    }

    @After
    public void tearDown() {
        stub.stop();
        Screens.freshProcess();
    }

    private static Intent startedBy(Activity activity) {
        // Pops the shadow's queue, so repeated calls walk through every start in order and return
        // null once it is drained.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String texts(Activity activity) {
        // Newline-joined so a test can search all visible texts with a single contains.
        return String.join("\n", Screens.visibleTexts(activity.getWindow().getDecorView()));
    }

    /** Runs the launcher up to the activity it starts after the sync. */
    private static Intent startFromLauncher(GeneralStartupActivity[] startup) throws Exception {
        startup[0] = Robolectric.buildActivity(GeneralStartupActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // One-slot arrays let the condition lambda store the intent it found and hand the startup
        // activity back, since lambdas capture only effectively final locals.
        Intent[] next = new Intent[1];
        // Allows up to 20 s for the sync; if nothing is started in that time, the caller gets
        // null.
        Screens.idleUntil(() -> (next[0] = startedBy(startup[0])) != null, 20000);
        return next[0];
    }

    @Test
    public void firstStartShowsTheTermsAndAcceptOpensTheMainScreen() throws Exception {
        GeneralStartupActivity[] startup = new GeneralStartupActivity[1];
        Intent legalIntent = startFromLauncher(startup);
        // With the terms not yet accepted, the first screen after the sync is the terms gate.
        assertEquals(LegalActivity.class.getName(), legalIntent.getComponent().getClassName());

        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, legalIntent).setup().get();
        // The button starts disabled; ticking cbAccept first is what lets the following click
        // finish the screen.
        assertFalse(legal.findViewById(R.id.btnAccept).isEnabled());
        legal.findViewById(R.id.cbAccept).performClick();
        legal.findViewById(R.id.btnAccept).performClick();
        Screens.idleUntil(legal::isFinishing, 2000);

        assertTrue(legal.isFinishing());
        assertTrue(MainApplication.getInstance().isLegalAccepted());
        // Robolectric does not pass a result back by itself, so the startup activity's request is
        // taken from its shadow and fed the legal screen's result code and intent; only then does
        // it start the main screen.
        ShadowActivity.IntentForResult request = shadowOf(startup[0]).getNextStartedActivityForResult();
        shadowOf(startup[0]).receiveResult(request.intent, shadowOf(legal).getResultCode(), shadowOf(legal).getResultIntent());
        Intent main = startedBy(startup[0]);
        assertEquals(McdoMainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("from_splash", false));
    }

    private static McdoMainActivity main(boolean fromSplash) {
        // fromSplash sets the same extra the startup flow puts on the main screen's intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), McdoMainActivity.class).putExtra("from_splash", fromSplash);
        return Robolectric.buildActivity(McdoMainActivity.class, intent).setup().get();
    }

    private static Fragment child(McdoMainActivity activity, int position) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Tab hosts carry a 1-based tab_type while pager positions are 0-based, so position 3
            // matches tab_type 4. The result is whatever child sits in frameContainer.
            if (f instanceof TabHostFragment && f.getArguments().getInt("tab_type") == position + 1) {
                return f.getChildFragmentManager().findFragmentById(R.id.frameContainer);
            }
        }
        // Null while no host for that position is attached yet, which is what the idleUntil
        // conditions wait past.
        return null;
    }

    private static String title(McdoMainActivity activity) {
        return ((TextView) activity.findViewById(R.id.textview_title)).getText().toString();
    }

    @Test
    public void theFiveTabsShowAndSwitchWithTheToolbarTitle() throws Exception {
        McdoMainActivity activity = main(false);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(5, activity.tabLayout.getTabCount());
        // With no saved user the account badge starts hidden.
        assertEquals(View.GONE, activity.tabLayout.iconTab.badgeView.getVisibility());
        assertEquals("Home", title(activity));

        activity.tabLayout.getTabAt(3).select();
        // A selected tab needs looper time before its host adds its child fragment, hence the wait
        // before reading the title.
        Screens.idleUntil(() -> child(activity, 3) != null, 1000);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Feedback", title(activity));
        assertTrue(child(activity, 3) instanceof FeedbackFragment);
        // Without a saved user, positions 1 and 2 both show the register options.
        assertTrue(child(activity, 1) instanceof RegisterOptionsFragment);
        assertTrue(child(activity, 2) instanceof RegisterOptionsFragment);

        activity.tabLayout.getTabAt(4).select();
        Screens.idleUntil(() -> child(activity, 4) != null, 1000);
        assertEquals(activity.getString(R.string.tab_title_settings), title(activity));
        assertNotNull(child(activity, 4));
    }

    @Test
    public void aRegisteredUserSeesTheAccountTabAndTheBadgeUntilVerified() throws Exception {
        MainApplication.getInstance().saveUser(new Gson().fromJson(ANNA, User.class));
        McdoMainActivity activity = main(false);
        activity.tabLayout.getTabAt(1).select();
        Screens.idleUntil(() -> child(activity, 1) != null && activity.tabLayout.iconTab.badgeView.getVisibility() == View.VISIBLE, 3000);
        assertTrue(child(activity, 1) instanceof MyMcdoFragment);
        assertEquals(View.VISIBLE, activity.tabLayout.iconTab.badgeView.getVisibility());

        stub.state().user(1).verified = true;
        McdoMainActivity verified = main(false);
        Screens.idleUntil(() -> verified.tabLayout.iconTab.badgeView.getVisibility() == View.GONE, 3000);
        assertEquals(View.GONE, verified.tabLayout.iconTab.badgeView.getVisibility());
    }

    @Test
    public void syncedSplashesShowBeforeTheTutorialWhichShowsOnce() throws Exception {
        GeneralStartupActivity[] startup = new GeneralStartupActivity[1];
        // With the terms already accepted, the launcher goes straight to the main screen after the
        // sync.
        MainApplication.getInstance().setLegalAccepted();
        Intent mainIntent = startFromLauncher(startup);
        McdoMainActivity activity = Robolectric.buildActivity(McdoMainActivity.class, mainIntent).setup().get();

        ShadowActivity.IntentForResult splashes = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(SplashesActivity.class.getName(), splashes.intent.getComponent().getClassName());
        // The splashes are started for a result with request code 100, which receiveResult below
        // answers.
        assertEquals(100, splashes.requestCode);
        SplashesActivity splashScreen = Robolectric.buildActivity(SplashesActivity.class, splashes.intent).setup().get();
        assertTrue(texts(splashScreen).contains("Nieuw in de app"));
        splashScreen.findViewById(R.id.closeButton).performClick();
        // Closing the splash marks it seen, so the syncer has none left to show.
        assertTrue(MainApplication.getInstance().accountSyncer.getSplashesToShow(false).isEmpty());

        // The cancelled result is delivered by hand. The main screen then starts the tutorial,
        // possibly after other intents, which the loop skips.
        shadowOf(activity).receiveResult(splashes.intent, Activity.RESULT_CANCELED, null);
        Intent tutorial = startedBy(activity);
        while (tutorial != null && !tutorial.getComponent().getClassName().equals(TutorialActivity.class.getName())) tutorial = startedBy(activity);
        assertNotNull(tutorial);
        TutorialActivity tutorialScreen = Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get();
        assertTrue(texts(tutorialScreen).contains(tutorialScreen.getString(R.string.tutorial_start_1_header)));
        tutorialScreen.findViewById(R.id.closeButton).performClick();
        // Recreated with its intent (the device turned, the process restored): every page is seen, so it closes.
        assertTrue(Robolectric.buildActivity(TutorialActivity.class, tutorial).setup().get().isFinishing());
        while (startedBy(activity) != null) ;

        // Splashes and tutorial are both seen now, so a main screen reached through the startup
        // flow starts nothing.
        McdoMainActivity again = main(true);
        assertNull(startedBy(again));
    }

    @Test
    public void aSplashPastItsEndDateIsLeftOutAndTheTutorialComesAtOnce() throws Exception {
        stub.state().changeEntity("C", 3, "expirationDate", "2021-01-01 00:00:00");
        MainApplication.getInstance().setLegalAccepted();
        McdoMainActivity activity = Robolectric.buildActivity(McdoMainActivity.class, startFromLauncher(new GeneralStartupActivity[1])).setup().get();

        // The tutorial being the first and only started intent shows that no splash screen was
        // started.
        assertEquals(TutorialActivity.class.getName(), startedBy(activity).getComponent().getClassName());
        assertNull(startedBy(activity));
    }

    @Test
    public void theSettingsMenuOpensTheLegalScreensWithTheirTexts() throws Exception {
        McdoMainActivity activity = main(false);
        activity.tabLayout.getTabAt(4).select();
        // Tab 4 is selected first, so the menu click is handled as on the settings tab.
        shadowOf(activity).clickMenuItem(R.id.legal_menu_item);
        Intent legalIntent = startedBy(activity);
        assertEquals(LegalActivity2.class.getName(), legalIntent.getComponent().getClassName());
        LegalActivity2 legal = Robolectric.buildActivity(LegalActivity2.class, legalIntent).setup().get();
        legal.findViewById(R.id.btnLicensePolicy).performClick();
        // btnLicensePolicy opens the terms chapter; the loop below clicks it again, and each click
        // queues its own intent.
        assertEquals(ChapterActivity.class.getName(), startedBy(legal).getComponent().getClassName()); // the terms

        // Each button must open a screen whose visible texts run past 40 characters, so an empty
        // layout fails; the class name labels the failure.
        for (int button : new int[]{R.id.btnFAQ, R.id.btnLicensePolicy, R.id.btnPrivacy, R.id.btnDisclaimer, R.id.btnMadeBy}) {
            legal.findViewById(button).performClick();
            Intent screen = startedBy(legal);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(screen.getComponent().getClassName());
            Activity shown = Robolectric.buildActivity(cls, screen).setup().get();
            assertTrue(cls.getSimpleName(), texts(shown).length() > 40);
        }
    }

    @Test
    public void theFeedbackTabOpensTheForm() throws Exception {
        McdoMainActivity activity = main(false);
        activity.tabLayout.getTabAt(3).select();
        Screens.idleUntil(() -> child(activity, 3) != null, 1000);
        child(activity, 3).getView().findViewById(R.id.button_feedback_to_form).performClick();
        Intent form = startedBy(activity);
        assertEquals(FeedbackDetailActivity.class.getName(), form.getComponent().getClassName());
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, form).setup().get();
        // Robolectric's WebView shadow records the last loadUrl call, so the form's address is
        // checked without a network.
        assertEquals("http://feedback.example", shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aLanguageChosenInTheProfileIsAppliedAfterTheRestart() throws Exception {
        McdoMainActivity activity = main(false);
        activity.tabLayout.getTabAt(4).select();
        Screens.idleUntil(() -> child(activity, 4) != null, 1000);
        child(activity, 4).getView().findViewById(R.id.language_layout).performClick();
        // The latest dialog here is the language picker opened by the click above.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Position 1 picks the second entry, which the asserts after the restart show to be
        // French.
        picker.getListView().performItemClick(null, 1, 1);
        // The item click replaces the picker with the restart confirmation as the latest dialog.
        AlertDialog restart = (AlertDialog) ShadowDialog.getLatestDialog();
        restart.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> false, 100);
        // The choice is not applied yet; the language stays Dutch until the application is created
        // again.
        assertEquals(Language.DUTCH, MainApplication.getInstance().getLanguage());

        // Calling onCreate again on the same application object plays the next process start,
        // which reads the saved choice.
        MainApplication.getInstance().onCreate(); // the app's next start
        McdoMainActivity restarted = main(false);
        assertEquals(Language.FRENCH, MainApplication.getInstance().getLanguage());
        assertEquals("fr", restarted.getResources().getConfiguration().locale.getLanguage());
    }

    private static final String ANNA = "{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\"}";

    private static LegalActivity acceptOnTheTermsGate() {
        // sync_success in the starting intent is handed back in the screen's result intent, as the
        // last assert checks.
        LegalActivity legal = Robolectric.buildActivity(LegalActivity.class, new Intent().putExtra("sync_success", true)).setup().get();
        legal.findViewById(R.id.cbAccept).performClick();
        legal.findViewById(R.id.btnAccept).performClick();
        return legal;
    }

    @Test
    public void aRegisteredUsersAcceptanceIsSavedOnlyOnceTheServerTookIt() throws Exception {
        MainApplication.getInstance().saveUser(new Gson().fromJson(ANNA, User.class));
        stub.stop();
        LegalActivity legal = acceptOnTheTermsGate();
        Screens.idleUntil(() -> legal.findViewById(R.id.btnAccept).isEnabled(), 5000);
        assertFalse(legal.isFinishing());
        assertEquals(legal.getString(R.string.msg4), ShadowToast.getTextOfLatestToast());
        assertFalse(MainApplication.getInstance().isLegalAccepted());

        stub = WebServiceStub.start(8089);
        legal.findViewById(R.id.btnAccept).performClick();
        Screens.idleUntil(legal::isFinishing, 5000);
        assertTrue(legal.isFinishing());
        assertTrue(stub.state().user(1).legalAccepted);
        assertTrue(MainApplication.getInstance().getUser().getLegalAccepted());
        assertTrue(MainApplication.getInstance().isLegalAccepted());
        assertTrue(shadowOf(legal).getResultIntent().getBooleanExtra("sync_success", false));
    }

    private static Menu optionsMenu(Activity activity) {
        Menu menu = new RoboMenu(activity);
        // Built on a fake menu from onCreateOptionsMenu directly, so it reflects the tab and user
        // at the moment of the call.
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void menusBackAndTabCallbacksFollowTheTabAndTheUser() throws Exception {
        McdoMainActivity activity = main(false);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        activity.tabLayout.getTabAt(2).select();
        // On tab 2 without a user, the options menu has no FAQ item.
        assertNull(optionsMenu(activity).findItem(R.id.faq_menu_item));

        // onLoginRequired moves the pager to position 4, and onSessionExpired moves it back to
        // position 1.
        activity.onLoginRequired();
        Screens.idleUntil(() -> pager.getCurrentItem() == 4, 1000);
        assertEquals(4, pager.getCurrentItem());
        activity.onSessionExpired();
        Screens.idleUntil(() -> pager.getCurrentItem() == 1, 1000);
        assertEquals(1, pager.getCurrentItem());

        // The host of position 1's child. Replacing that child with a back-stack entry gives Back
        // something to pop.
        Fragment tab = child(activity, 1).getParentFragment();
        tab.getChildFragmentManager().beginTransaction().replace(R.id.frameContainer, new FeedbackFragment()).addToBackStack(null).commit();
        Screens.idleUntil(() -> child(activity, 1) instanceof FeedbackFragment, 1000);
        // Back pops the tab's own back stack instead of finishing the activity.
        activity.onBackPressed();
        Screens.idleUntil(() -> child(activity, 1) instanceof RegisterOptionsFragment, 1000);
        assertTrue(child(activity, 1) instanceof RegisterOptionsFragment);
        assertFalse(activity.isFinishing());

        // Once a user is saved, a fresh main screen offers the FAQ item on tab 2, and clicking it
        // opens FaqActivity.
        MainApplication.getInstance().saveUser(new Gson().fromJson(ANNA, User.class));
        McdoMainActivity registered = main(false);
        registered.tabLayout.getTabAt(2).select();
        assertNotNull(optionsMenu(registered).findItem(R.id.faq_menu_item));
        shadowOf(registered).clickMenuItem(R.id.faq_menu_item);
        assertEquals(FaqActivity.class.getName(), startedBy(registered).getComponent().getClassName());
    }
}
