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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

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
    private WebServiceStub stub;

    @Before
    public void startStandIn() {
        Locale.setDefault(Locale.ENGLISH);
        stub = WebServiceStub.start(8089);
        LoginManager.clearAccount();
    }

    @After
    public void stopStandIn() {
        stub.stop();
    }

    private static McdoMainActivity main(String link) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (link != null) intent.setData(Uri.parse(link));
        return Robolectric.buildActivity(McdoMainActivity.class, intent).setup().get();
    }

    private static TabHostFragment tab(McdoMainActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabHostFragment && f.getArguments().getInt("tab_type") == type) return (TabHostFragment) f;
        }
        return null;
    }

    private static Fragment child(McdoMainActivity activity, int type, String tag) {
        TabHostFragment tab = tab(activity, type);
        return tab == null ? null : tab.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static View view(McdoMainActivity activity, int type, String tag, int id) {
        return child(activity, type, tag).getView().findViewById(id);
    }

    private static int badge(McdoMainActivity activity) {
        return ((IconTabLayout) activity.findViewById(R.id.tuple_tab_icon)).iconTab.badgeView.getVisibility();
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing()) return "";
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    private static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
    }

    /** Opens the form on the account tab (the "e-mail" option) and fills it; Germany needs no zip. */
    private static McdoMainActivity form(String first, String email) throws Exception {
        McdoMainActivity activity = main(null);
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        view(activity, 2, "tag_register_fragment", R.id.relativelayout_with_facebook).performClick();
        Screens.idleUntil(() -> child(activity, 2, "tag_register_form_fragment") != null, 2000);
        String tag = "tag_register_form_fragment";
        ((EditText) view(activity, 2, tag, R.id.et_first_name)).setText(first);
        ((EditText) view(activity, 2, tag, R.id.et_last_name)).setText("Maes");
        ((EditText) view(activity, 2, tag, R.id.et_email)).setText(email);
        ((EditText) view(activity, 2, tag, R.id.et_zip)).setText("2000");
        view(activity, 2, tag, R.id.tv_gender).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        view(activity, 2, tag, R.id.tv_birth_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 6, 25);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        view(activity, 2, tag, R.id.label_terms_conditions).performClick();
        return activity;
    }

    private static void submit(McdoMainActivity activity) {
        view(activity, 2, "tag_register_form_fragment", R.id.fbl_content).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE); // the godfather-code prompt: go on without one
    }

    @Test
    public void aNewUserRegistersWithTheFormAndIsSeenUnverified() throws Exception {
        McdoMainActivity activity = form("Sara", "sara.maes@example.test");
        submit(activity);

        assertTrue(Screens.idleUntil(() -> child(activity, 2, "tag_my_mcdo_fragment") != null, 5000));
        StubUser user = stub.state().userByEmail("sara.maes@example.test");
        assertEquals(user.id, MainApplication.getInstance().getUser().getId());
        assertFalse(user.verified);
        assertEquals("1990-07-25", user.birthdate);

        McdoMainActivity again = main(null);
        assertTrue(Screens.idleUntil(() -> badge(again) == View.VISIBLE, 3000));
    }
}
