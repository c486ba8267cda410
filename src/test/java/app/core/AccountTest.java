/*
 * Robolectric tests that drive McdoMainActivity through the account screens against a
 * WebServiceStub. Each test reaches views by finding the TabHostFragment for a tab type, then a
 * child fragment by tag. It waits with Screens.idleUntil, asserting on the result when a condition
 * must come true, and checks both the stub's state and the user that MainApplication stores. Setup
 * resets Screens, the default locale, the stub and the Facebook account in that order. Teardown
 * ends every activity built through main before it stops the stub, and dialogs are read and tapped
 * through ShadowDialog's latest dialog.
 */
package app.core;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.model.User;

import com.facebook.login.LoginManager;
import com.google.gson.Gson;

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

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import stubs.StubUser;
import stubs.WebServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9-15: register (form, Facebook), recover, verify, profile; the main screen's tabs 2 and 5. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "en")
public class AccountTest {
    /**
     * The child-fragment tags of the register form inside tab type 2 and of the profile inside tab
     * type 5.
     */
    private static final String FORM = "tag_register_form_fragment", PROFILE = "tag_more_fragment";
    /**
     * Set anew in each setup; stub.state() exposes the server's users, which tests read and change
     * directly, user(n) being matched in the assertions with user id n.
     */
    private WebServiceStub stub;
    /** Paused at the end: LocalBroadcastManager outlives a test and would still call their receivers. */
    private static final List<ActivityController<McdoMainActivity>> started = new ArrayList<>();

    @Before
    public void startStandIn() {
        Screens.freshProcess();
        // Set along with the "en" qualifier, so anything the app formats with the default locale
        // agrees with the English resources the assertions compare against.
        Locale.setDefault(Locale.ENGLISH);
        stub = WebServiceStub.start(8089);
        // Without this, a Facebook account set by an earlier test would still be signed in.
        LoginManager.clearAccount();
    }

    @After
    public void stopStandIn() {
        // Each controller goes through pause, stop and destroy in lifecycle order. The list is
        // static, so clearing it keeps one test's activities out of the next test's teardown.
        for (ActivityController<McdoMainActivity> c : started) c.pause().stop().destroy();
        started.clear();
        stub.stop();
        Screens.freshProcess();
    }

    /**
     * A non-null link becomes the intent's data, as when the app is opened from a link. setup()
     * takes the activity through create, start and resume, and the controller is kept so teardown
     * can end it and tests can recreate it.
     */
    private static McdoMainActivity main(String link) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (link != null) intent.setData(Uri.parse(link));
        ActivityController<McdoMainActivity> c = Robolectric.buildActivity(McdoMainActivity.class, intent).setup();
        started.add(c);
        return c.get();
    }

    /**
     * Matches on the "tab_type" argument of each TabHostFragment the activity's fragment manager
     * holds; returns null when none matches yet.
     */
    private static TabHostFragment tab(McdoMainActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabHostFragment && f.getArguments().getInt("tab_type") == type) return (TabHostFragment) f;
        }
        return null;
    }

    /**
     * Returns null both when the tab is missing and when no fragment has the tag, which lets
     * idleUntil conditions test for a fragment appearing or going away.
     */
    private static Fragment child(McdoMainActivity activity, int type, String tag) {
        TabHostFragment tab = tab(activity, type);
        return tab == null ? null : tab.getChildFragmentManager().findFragmentByTag(tag);
    }

    /**
     * Unlike child, this throws a NullPointerException if the fragment or its view is missing, so
     * call it only once the fragment is known to be shown.
     */
    private static View view(McdoMainActivity activity, int type, String tag, int id) {
        return child(activity, type, tag).getView().findViewById(id);
    }

    private static void type(McdoMainActivity activity, int tab, String tag, int id, String text) {
        ((EditText) view(activity, tab, tag, id)).setText(text);
    }

    /**
     * The tests pair index 1 with tab type 2 and index 4 with tab type 5.
     */
    private static void page(McdoMainActivity activity, int index) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(index);
    }

    /**
     * Reads the badge on the icon tab; the tests expect VISIBLE while the user is unverified and
     * GONE after verification.
     */
    private static int badge(McdoMainActivity activity) {
        return ((IconTabLayout) activity.findViewById(R.id.tuple_tab_icon)).iconTab.badgeView.getVisibility();
    }

    /**
     * Returns an empty text when no dialog is showing or it has no message view, so a condition
     * comparing it with an expected string stays false until that dialog appears.
     */
    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    /**
     * The latest dialog may be a support AlertDialog or a framework one, and each has its own
     * getButton; which is a DialogInterface BUTTON_ constant.
     */
    private static void clickDialog(int which) {
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(which) : ((android.app.AlertDialog) d).getButton(which)).performClick();
    }

    /** Opens the form on the account tab (the "e-mail" option) and fills it; Belgium, the default, needs the zip. */
    private static McdoMainActivity form(String first, String email) throws Exception {
        McdoMainActivity activity = main(null);
        page(activity, 1);
        view(activity, 2, "tag_register_fragment", R.id.relativelayout_with_facebook).performClick();
        // The click adds the form to tab 2's child fragments under FORM, so its fields can be
        // typed into only after this wait.
        Screens.idleUntil(() -> child(activity, 2, FORM) != null, 2000);
        type(activity, 2, FORM, R.id.et_first_name, first);
        type(activity, 2, FORM, R.id.et_last_name, "Maes");
        type(activity, 2, FORM, R.id.et_email, email);
        type(activity, 2, FORM, R.id.et_zip, "2000");
        view(activity, 2, FORM, R.id.tv_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        // DatePickerDialog months count from 0, so month 6 is the seventh month, which is why the
        // first test expects the stored birth date to contain -07-.
        birthDate(activity, 1990, 6, 25);
        view(activity, 2, FORM, R.id.label_terms_conditions).performClick();
        return activity;
    }

    /**
     * Opens the picker from the form, sets the date, confirms with the positive button, then runs
     * the main looper's queued work so the form receives the chosen date before the next step.
     */
    private static void birthDate(McdoMainActivity activity, int year, int month, int day) {
        view(activity, 2, FORM, R.id.tv_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submit(McdoMainActivity activity) {
        // fbl_content is the control the tests tap to submit the form.
        view(activity, 2, FORM, R.id.fbl_content).performClick();
        // When a godfather code has been typed, the refusal test taps fbl_content with no prompt
        // to answer.
        clickDialog(DialogInterface.BUTTON_POSITIVE); // the godfather-code prompt: go on without one
    }

    @Test
    public void aNewUserRegistersWithTheFormAndIsSeenUnverified() throws Exception {
        McdoMainActivity activity = form("Sara", "sara.maes@example.test");
        submit(activity);

        // After registration, tab 2 shows tag_my_mcdo_fragment in place of the form.
        assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_my_mcdo_fragment") != null, 5000));
        StubUser user = stub.state().userByEmail("sara.maes@example.test");
        // The stored user's id must be the one the stub gave the new account.
        assertEquals(user.id, MainApplication.getInstance().getUser().getId());
        assertFalse(user.verified);
        assertEquals("1990-07-25", user.birthdate);

        // A second main screen is built, and on it the badge for the still-unverified account must
        // appear.
        McdoMainActivity again = main(null);
        assertTrue(Screens.idleUntil(() -> badge(again) == View.VISIBLE, 3000));
    }

    @Test
    public void emptyOrBadFieldsAndAnAgeUnder13AreRefusedBeforeAnyRequest() throws Exception {
        McdoMainActivity activity = form("", "sara@");
        // Tapped without answering a prompt: the checks below expect field errors, not the
        // godfather-code dialog.
        view(activity, 2, FORM, R.id.fbl_content).performClick();
        assertNotNull(((EditText) view(activity, 2, FORM, R.id.et_first_name)).getError());
        assertNotNull(((EditText) view(activity, 2, FORM, R.id.et_email)).getError());

        type(activity, 2, FORM, R.id.et_first_name, "Sara");
        type(activity, 2, FORM, R.id.et_email, "sara.maes@example.test");
        // A birth year recent enough that the user is younger than 13, while the other fields are
        // now valid, so only the age can refuse the form.
        birthDate(activity, 2020, 0, 1);
        view(activity, 2, FORM, R.id.fbl_content).performClick();
        assertEquals(activity.getString(R.string.error_register_minor), dialogText());

        // Leaves 300 ms for a request that should not have been sent, then checks that the stub
        // created no account.
        Screens.idleUntil(() -> false, 300);
        assertNull(stub.state().userByEmail("sara.maes@example.test"));
    }

    @Test
    public void anEmailWithAnAccountGetsARecoveryCodeAndOkOpensTheCodeDialog() throws Exception {
        // The e-mail belongs to the stub's existing user Anna, so the registration meets an
        // account that already exists.
        McdoMainActivity activity = form("Sara", "anna.peeters@example.test");
        submit(activity);

        assertTrue(Screens.idleUntil(() -> dialogText().equals(activity.getString(R.string.register_error_password)), 5000));
        // OK on the existing-account dialog must open the recovery-code dialog, and the stub must
        // have issued a recovery code.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_recovery_code") != null, 2000));
        assertNotNull(stub.state().userByEmail("anna.peeters@example.test").recoveryCode);
        assertFalse(MainApplication.getInstance().isRegistered());
    }

    @Test
    public void theServersRefusalsAreShownAndTheFormComesBack() throws Exception {
        McdoMainActivity activity = form("Sara", "sara.maes@example.test");
        // An unknown godfather code; the refusal must come back as the dialog this test compares
        // against, with the form still visible.
        type(activity, 2, FORM, R.id.edittext_godfather, "NOSUCH");
        view(activity, 2, FORM, R.id.fbl_content).performClick();
        assertTrue(Screens.idleUntil(() -> dialogText().equals(activity.getString(R.string.error_register_reserved_first_name)), 5000));
        assertEquals(View.VISIBLE, view(activity, 2, FORM, R.id.fbl_content).getVisibility());

        // With user 3 given a Facebook id, registering with the e-mail typed next must be refused
        // as invalid and leave the device unregistered.
        stub.state().user(3).facebookId = "fb-marie";
        type(activity, 2, FORM, R.id.edittext_godfather, "");
        type(activity, 2, FORM, R.id.et_email, "marie.janssens@example.test");
        submit(activity);
        assertTrue(Screens.idleUntil(() -> dialogText().equals(activity.getString(R.string.error_register_invalid)), 5000));
        assertFalse(MainApplication.getInstance().isRegistered());
    }

    @Test
    public void aSecondDeviceRecoversTheAccountByEmailAndCode() throws Exception {
        McdoMainActivity activity = main(null);
        page(activity, 1);
        view(activity, 2, "tag_register_fragment", R.id.register_account_recovery_text).performClick();
        assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_recovery_request") != null, 2000));
        type(activity, 2, "tag_recovery_request", R.id.editEmail, "nobody@example.test");
        view(activity, 2, "tag_recovery_request", R.id.btnRequestRecovery).performClick();
        // Any message counts: the unknown e-mail must be answered with a dialog and must not open
        // the code dialog.
        assertTrue(Screens.idleUntil(() -> dialogText().length() > 0, 3000));
        assertNull(child(activity, 2, "tag_recovery_code"));

        type(activity, 2, "tag_recovery_request", R.id.editEmail, "lucas.dubois@example.test");
        view(activity, 2, "tag_recovery_request", R.id.btnRequestRecovery).performClick();
        assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_recovery_code") != null, 3000));
        type(activity, 2, "tag_recovery_code", R.id.editCode, "WRONG1");
        view(activity, 2, "tag_recovery_code", R.id.btnApplyRecovery).performClick();
        // A 500 ms pause, then the wrong code must not have registered the device.
        Screens.idleUntil(() -> false, 500);
        assertFalse(MainApplication.getInstance().isRegistered());

        // The right code is read from the stub, and after it the stored user must be user 2,
        // Lucas.
        type(activity, 2, "tag_recovery_code", R.id.editCode, stub.state().user(2).recoveryCode);
        view(activity, 2, "tag_recovery_code", R.id.btnApplyRecovery).performClick();
        assertTrue(Screens.idleUntil(() -> MainApplication.getInstance().isRegistered(), 3000));
        assertEquals(2, MainApplication.getInstance().getUser().getId());
        assertEquals("Lucas", MainApplication.getInstance().getUser().getFirstName());
    }

    /** Taps the dialog's button and closes the dialog (back) before the server answers. */
    private void closeDuringRequest(McdoMainActivity activity, String tag, int button) throws Exception {
        // The click and the cancel happen while this thread holds the monitor of stub.state(). If
        // the stub locks that object to answer, the answer comes only after the dialog is gone;
        // the 1000 ms after release lets it arrive to a closed dialog.
        synchronized (stub.state()) {
            view(activity, 2, tag, button).performClick();
            Screens.idleUntil(() -> false, 100);
            ((DialogFragment) child(activity, 2, tag)).getDialog().cancel();
            Screens.idleUntil(() -> false, 100);
        }
        Screens.idleUntil(() -> false, 1000);
    }

    @Test
    public void aRecoveryDialogClosedDuringItsRequestEndsQuietly() throws Exception {
        McdoMainActivity activity = main(null);
        page(activity, 1);
        Thread mainThread = Thread.currentThread();
        // The handler is swapped so an exception thrown on this thread is collected instead of
        // ending the test. The finally block puts the previous handler back even when an assertion
        // fails.
        Thread.UncaughtExceptionHandler before = mainThread.getUncaughtExceptionHandler();
        List<Throwable> crashes = new ArrayList<>();
        mainThread.setUncaughtExceptionHandler((t, e) -> crashes.add(e)); // on a device it ends the app
        try {
            view(activity, 2, "tag_register_fragment", R.id.register_account_recovery_text).performClick();
            assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_recovery_request") != null, 2000));
            type(activity, 2, "tag_recovery_request", R.id.editEmail, "lucas.dubois@example.test");
            closeDuringRequest(activity, "tag_recovery_request", R.id.btnRequestRecovery);
            // After the request dialog is closed mid-request, the late answer must not open the
            // code dialog.
            assertNull(child(activity, 2, "tag_recovery_code"));

            view(activity, 2, "tag_register_fragment", R.id.register_account_recovery_text).performClick();
            assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_recovery_request") != null, 2000));
            type(activity, 2, "tag_recovery_request", R.id.editEmail, "lucas.dubois@example.test");
            // tvAlreadyCode opens the code dialog straight from the request dialog, without a new
            // recovery request.
            view(activity, 2, "tag_recovery_request", R.id.tvAlreadyCode).performClick();
            assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_recovery_code") != null, 2000));
            type(activity, 2, "tag_recovery_code", R.id.editCode, stub.state().user(2).recoveryCode);
            closeDuringRequest(activity, "tag_recovery_code", R.id.btnApplyRecovery);
        } finally {
            mainThread.setUncaughtExceptionHandler(before);
        }
        // Compared with an empty list, so a failure prints any exceptions that were caught.
        assertEquals(new ArrayList<Throwable>(), crashes);
        assertNull(child(activity, 2, "tag_recovery_code"));
    }

    @Test
    public void theRecoveryDialogsAfterARotationOpenTheCodeDialogAndRestoreTheAccount() throws Exception {
        McdoMainActivity activity = main(null);
        page(activity, 1);
        view(activity, 2, "tag_register_fragment", R.id.register_account_recovery_text).performClick();
        assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_recovery_request") != null, 2000));

        // recreate() rebuilds the activity as on a configuration change; the request dialog must
        // come back in the new activity's tab 2 for the typing to reach it.
        McdoMainActivity rotated = started.get(0).recreate().get();
        type(rotated, 2, "tag_recovery_request", R.id.editEmail, "lucas.dubois@example.test");
        view(rotated, 2, "tag_recovery_request", R.id.btnRequestRecovery).performClick();
        assertTrue(Screens.idleUntil(() -> child(rotated, 2, "tag_recovery_code") != null, 3000));

        // A second recreation while the code dialog is shown; applying the code must still end on
        // tag_my_mcdo_fragment.
        McdoMainActivity again = started.get(0).recreate().get();
        type(again, 2, "tag_recovery_code", R.id.editCode, stub.state().user(2).recoveryCode);
        view(again, 2, "tag_recovery_code", R.id.btnApplyRecovery).performClick();
        assertTrue(Screens.idleUntil(() -> child(again, 2, "tag_my_mcdo_fragment") != null, 3000));
        assertEquals(2, MainApplication.getInstance().getUser().getId());
    }

    @Test
    public void aRecoveryLinkDialogKeepsTheTypedCodeWhenTheScreenComesBack() throws Exception {
        // The link's code is refused, so the code dialog stays open with the invalid-code message.
        McdoMainActivity activity = main("https://acme.test/app?recoveryCode=OLD123&email=lucas.dubois@example.test");
        assertTrue(Screens.idleUntil(() -> dialogText().equals(activity.getString(R.string.error_invalid_recovery_code)), 3000));
        // The stub's code changes after the link was opened, and the same code is typed in.
        stub.state().user(2).recoveryCode = "NEW456";
        type(activity, 2, "tag_recovery_code", R.id.editCode, "NEW456");
        started.get(0).pause().resume(); // the user fetched the new code from the mail app
        // The pause and resume must not clear the typed code; the tap below then registers the
        // device with it.
        Screens.idleUntil(() -> false, 300);
        view(activity, 2, "tag_recovery_code", R.id.btnApplyRecovery).performClick();
        assertTrue(Screens.idleUntil(() -> MainApplication.getInstance().isRegistered(), 3000));
    }

    @Test
    public void aRecoveryLinkOpensTheCodeDialogAndRestoresTheAccount() throws Exception {
        // The link carries the code the stub holds, so the account is restored with no tap at all.
        stub.state().user(2).recoveryCode = "LINK42";
        main("https://acme.test/app?recoveryCode=LINK42&email=lucas.dubois@example.test");

        assertTrue(Screens.idleUntil(() -> MainApplication.getInstance().isRegistered(), 3000));
        assertEquals(2, MainApplication.getInstance().getUser().getId());
    }

    /** Anna of the stand-in's seed, saved as after a registration on this device. */
    private static void anna() {
        // Only id and names are saved, so User.isUserDataComplete is false for this user, with no
        // e-mail and no birth date.
        MainApplication.getInstance().saveUser(new Gson().fromJson(
                "{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\"}", User.class));
    }

    @Test
    public void anUnverifiedUserSeesTheBadgeAndVerifiesThroughTheLink() throws Exception {
        anna();
        McdoMainActivity before = main(null);
        assertTrue(Screens.idleUntil(() -> badge(before) == View.VISIBLE, 3000));

        McdoMainActivity activity = main("https://acme.test/app?verificationCode=" + stub.state().user(1).verificationCode);
        // getNextStartedActivity removes the intent it returns, so the array keeps it across the
        // polls of the condition once it has been found.
        Intent[] next = new Intent[1];
        assertTrue(Screens.idleUntil(() -> stub.state().user(1).verified && badge(activity) == View.GONE
                && (next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null), 3000));
        // A successful verification link must end by starting VerificationSuccessActivity.
        assertEquals(VerificationSuccessActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void aWrongVerificationCodeIsToldAndVerifiesNothing() throws Exception {
        anna();
        McdoMainActivity activity = main("https://acme.test/app?verificationCode=NOSUCH");

        assertTrue(Screens.idleUntil(() -> dialogText().equals(activity.getString(R.string.verification_dialog_message_notfound)), 3000));
        // The wrong code must leave the stub's user unverified.
        assertFalse(stub.state().user(1).verified);
    }

    @Test
    public void theProfileLoadsTheIncompleteUserAndSavesAnEditOnTheServer() throws Exception {
        anna();
        // Marked verified on the stub so the profile edit can be seen to reset verification.
        stub.state().user(1).verified = true;
        McdoMainActivity activity = main(null);
        page(activity, 4);
        // The local user has no e-mail, so the profile counts as loaded only once the field shows
        // the e-mail from the stub.
        assertTrue(Screens.idleUntil(() -> child(activity, 5, PROFILE) != null
                && "anna.peeters@example.test".equals(((TextView) view(activity, 5, PROFILE, R.id.email)).getText().toString()), 3000));

        type(activity, 5, PROFILE, R.id.first_name, "Annie");
        type(activity, 5, PROFILE, R.id.email, "annie@example.test");
        view(activity, 5, PROFILE, R.id.save_button).performClick();

        assertTrue(Screens.idleUntil(() -> "Annie".equals(stub.state().user(1).firstName), 3000));
        assertEquals("annie@example.test", stub.state().user(1).email);
        // The e-mail was changed, and the stub's user must be unverified again, as must the copy
        // MainApplication stores.
        assertFalse(stub.state().user(1).verified);
        assertTrue(Screens.idleUntil(() -> !MainApplication.getInstance().isVerified()
                && "Annie".equals(MainApplication.getInstance().getUser().getFirstName()), 2000));
    }

    @Test
    public void facebookSignInLogsInAKnownAccountOrOpensTheFormPrefilled() throws Exception {
        McdoMainActivity activity = main(null);
        page(activity, 1);
        // This tap and the next two end without the form opening, and the progress view must be
        // hidden again each time.
        view(activity, 2, "tag_register_fragment", R.id.relativelayout_with_form).performClick(); // no account: cancelled
        Screens.idleUntil(() -> false, 500);
        assertFalse(view(activity, 2, "tag_register_fragment", R.id.layout_progress).isShown());

        LoginManager.setAccount("fb-tom", "Tom", "Claes", "male", "07/25/1990", "tom.claes@example.test");
        view(activity, 2, "tag_register_fragment", R.id.relativelayout_with_form).performClick();
        LoginManager.clearAccount(); // signed in, but the profile request that follows fails
        Screens.idleUntil(() -> false, 500);
        assertFalse(view(activity, 2, "tag_register_fragment", R.id.layout_progress).isShown());

        LoginManager.setAccount("fb-tom", "Tom", "Claes", "male", "07/25/1990", "tom.claes@example.test");
        view(activity, 2, "tag_register_fragment", R.id.relativelayout_with_form).performClick();
        assertTrue(Screens.idleUntil(() -> child(activity, 2, FORM) != null, 3000));
        assertEquals("Tom", ((EditText) view(activity, 2, FORM, R.id.et_first_name)).getText().toString());
        // The Facebook birth date, given as month/day/year, must show on the form as
        // day-month-year.
        assertEquals("25-07-1990", ((TextView) view(activity, 2, FORM, R.id.tv_birth_date)).getText().toString());

        stub.state().user(2).facebookId = "fb-lucas";
        // User 2 gets a Facebook id and an installation other than this one, so signing in with
        // that id must still log this device in as user 2.
        stub.state().user(2).installation = "another-device"; // recovered on another device before
        LoginManager.setAccount("fb-lucas", "Lucas", "Dubois", "male", "01/02/1985", "lucas.dubois@example.test");
        McdoMainActivity second = main(null);
        page(second, 1);
        view(second, 2, "tag_register_fragment", R.id.relativelayout_with_form).performClick();
        assertTrue(Screens.idleUntil(() -> MainApplication.getInstance().isRegistered(), 3000));
        assertEquals(2, MainApplication.getInstance().getUser().getId());
        Robolectric.buildActivity(McdoMainActivity.class).setup(); // its signed requests come from this device
        Screens.idleUntil(() -> false, 2000);
        // After a further activity's requests have run for 2000 ms, the device must still be
        // registered.
        assertTrue(MainApplication.getInstance().isRegistered());
    }

    /**
     * Opens the profile tab and waits until the e-mail field is filled, so the profile's user data
     * has loaded.
     */
    private static McdoMainActivity profile() throws Exception {
        McdoMainActivity activity = main(null);
        page(activity, 4);
        assertTrue(Screens.idleUntil(() -> child(activity, 5, PROFILE) != null
                && ((TextView) view(activity, 5, PROFILE, R.id.email)).getText().length() > 0, 3000));
        return activity;
    }

    @Test
    public void theProfileBannerResendsTheVerificationMailButNotTwiceInAMinute() throws Exception {
        anna();
        McdoMainActivity activity = profile();
        assertTrue(Screens.idleUntil(() -> view(activity, 5, PROFILE, R.id.verification_layout).getVisibility() == View.VISIBLE, 3000));

        view(activity, 5, PROFILE, R.id.verification_layout).performClick();
        // The first tap must send a mail on the stub and show the resent dialog.
        assertTrue(Screens.idleUntil(() -> stub.state().user(1).verificationMailSent > 0, 3000));
        assertTrue(Screens.idleUntil(() -> dialogText().equals(activity.getString(R.string.verification_mail_resent_body)), 2000));

        // A second tap right after must show the warning dialog instead.
        view(activity, 5, PROFILE, R.id.verification_layout).performClick();
        assertTrue(Screens.idleUntil(() -> dialogText().equals(activity.getString(R.string.warning_send_activation_email_body)), 3000));
    }

    @Test
    public void aStoredBirthDateInAnotherFormatIsLeftEmptyInTheProfile() throws Exception {
        // The birth date is stored in a day/month/year layout, not yyyy-MM-dd, and the profile
        // must show the field empty.
        MainApplication.getInstance().saveUser(new Gson().fromJson("{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\","
                + "\"email\":\"anna.peeters@example.test\",\"gender\":\"F\",\"birthdate\":\"25/04/1990\"}", User.class));
        McdoMainActivity activity = profile();
        assertEquals("", ((TextView) view(activity, 5, PROFILE, R.id.birthdate)).getText().toString());
    }

    @Test
    public void facebookIsLinkedFromTheProfile() throws Exception {
        anna();
        LoginManager.setAccount("fb-anna", "Anna", "Peeters", "female", "03/04/1992", "anna.peeters@example.test");
        McdoMainActivity activity = profile();
        // The saved user has no Facebook id, so the profile shows the Facebook option.
        assertEquals(View.VISIBLE, view(activity, 5, PROFILE, R.id.facebook_layout).getVisibility());

        view(activity, 5, PROFILE, R.id.facebook_button).performClick();

        // The stub's user and the stored user must both get the Facebook id, and the option must
        // then hide.
        assertTrue(Screens.idleUntil(() -> "fb-anna".equals(stub.state().user(1).facebookId), 3000));
        assertTrue(Screens.idleUntil(() -> view(activity, 5, PROFILE, R.id.facebook_layout).getVisibility() == View.GONE, 2000));
        assertEquals("fb-anna", MainApplication.getInstance().getUser().getFacebookId());
    }
}
