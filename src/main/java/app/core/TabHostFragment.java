/*
 * Hosts one bottom tab, chosen by the "tab_type" argument, and swaps the matching child fragment
 * into frameContainer: home, account or registration options, scan or registration options,
 * feedback, or profile. It is the callback for registration options, the form, recovery dialogs,
 * scanning and Facebook login; a finished registration leads to a "register_message" broadcast,
 * whose receiver clears the child back stack and redraws the tab. Three local receivers are
 * registered in onResume and removed in onPause, so broadcasts reach a tab only while it is
 * resumed. Activity results, permission results and visibility hints are forwarded to child
 * fragments looked up by tag.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import be.ralnotra.mcdo.model.Gift;
import be.ralnotra.mcdo.model.User;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

public final class TabHostFragment extends Fragment implements RegisterFragment.RegisterCallback, ScanFragment.ScanCallback,
        RecoveryDialog.RecoveryListener, RecoveryCodeDialog.RegistrationListener {

    /**
     * Set in onAttach; an attaching context that doesn't implement TabFragmentListener makes
     * onAttach throw.
     */
    private TabFragmentListener tabListener;

    /**
     * Created in onCreateView; startFacebookLogin registers the login callback on it and
     * onActivityResult feeds it results, so both depend on the view having been created.
     */
    private CallbackManager callbackManager;
    // 1 = home, 2 = account, 3 = scan, 4 = feedback, 5 = more
    int tabType;
    /**
     * Acts only on sync_result_type 401 and ignores intents without extras.
     */
    private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b == null) {
                return;
            }
            switch (b.getInt("sync_result_type", 0)) {
                case 401:
                    int resultItem = b.getInt("sync_result_item");
                    boolean result = b.getBoolean("sync_result_status");
                    // A success for any item except 102 goes to onSyncResult; a failure or item
                    // 102 goes to reloadTab. Example: on tab 1 a success for item 110 and a
                    // failure both end in showTab(false), while on tab 2 a failure does nothing.
                    if (result && resultItem != 102) {
                        onSyncResult(resultItem);
                    } else {
                        reloadTab();
                    }
                    break;
            }
        }
    };
    /**
     * Handles "register_message", which is sent once registration has completed or its
     * confirmation dialog is dismissed with its button.
     */
    private BroadcastReceiver registerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // popBackStack is asynchronous, so the count stays the same during the loop and one
            // pop is requested for each entry present at the start.
            for (int i = 0; i < getChildFragmentManager().getBackStackEntryCount(); i++) {
                getChildFragmentManager().popBackStack();
            }
            if (tabType == 3) {
                // true makes a newly created ScanFragment get show_permission_if_needed; other
                // tabs pass clicked=true, which the account tab passes on as
                // arg_comes_from_register.
                showScanOrRegister(true);
            } else {
                showTab(true);
            }
            if (tabType == 2) {
                MainApplication app = (MainApplication) getActivity().getApplicationContext();
                User user = app.getUser();
                // True only when a user exists and its legal flag is explicitly false; a null flag
                // opens nothing.
                boolean accepted = user != null && user.getLegalAccepted() != null && !user.getLegalAccepted();
                if (accepted) {
                    startActivity(new Intent(getActivity(), LegalActivity.class));
                }
            }
        }
    };
    private BroadcastReceiver recoveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each resumed tab clears its back stack here, even one that then doesn't open the
            // dialog.
            for (int i = 0; i < getChildFragmentManager().getBackStackEntryCount(); i++) {
                getChildFragmentManager().popBackStack();
            }
            String email = "";
            int registerType = 0;
            if (intent.getExtras() != null) {
                email = intent.getExtras().getString("email", "");
                registerType = intent.getExtras().getInt("registerType", 0);
            }
            // Register type 4 maps to the scan tab (3), and any other type, including the default
            // 0, maps to the account tab (2), matching the types each tab passes to
            // RegisterOptionsFragment.newInstance. Example: type 3 gives validTab 2, so only the
            // account tab opens the code dialog.
            int validTab = registerType == 4 ? 3 : 2;
            if (tabType == validTab) {
                onRecoverySubmitted(email, registerType);
            }
        }
    };

    public interface TabFragmentListener {
        void onLoginRequired();

        void onSessionExpired();

        int getTabType();
    }

    public TabHostFragment() {
        super();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at attach time rather than later, with a message that names the context.
        try {
            tabListener = (TabFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TabFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (DebugFlags.isEnabled()) {
            Crashlytics.log("TabFragment: onCreate");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The SDK is initialised before the CallbackManager is created; each view creation
        // replaces callbackManager, so a callback registered on an earlier one gets no further
        // results.
        FacebookSdk.sdkInitialize(getContext());
        callbackManager = CallbackManager.Factory.create();
        if (DebugFlags.isEnabled()) {
            Crashlytics.log("TabFragment: onCreateView");
        }
        return inflater.inflate(R.layout.container_tab_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments must be present; a missing "tab_type" gives 0, which matches no case in
        // showTab, so nothing is shown.
        tabType = getArguments().getInt("tab_type");
        if (DebugFlags.isEnabled()) {
            Crashlytics.log("TabFragment: onViewCreated: type=" + tabType);
        }
        // false marks a normal display, not one triggered by the register broadcast.
        showTab(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(registerReceiver,
                new IntentFilter("register_message"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(recoveryReceiver,
                new IntentFilter("account_recovery_message"));
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(syncReceiver,
                new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));

        // Checked on each resume: a link with both recoveryCode and email opens the code dialog
        // only while the user isn't registered, and handleRecoveryLink clears the data so the next
        // resume skips it.
        Intent intent = getActivity().getIntent();

        if (intent.getData() != null) {
            String recoveryCode = intent.getData().getQueryParameter("recoveryCode");
            String email = intent.getData().getQueryParameter("email");

            if (recoveryCode != null && email != null) {
                if (!((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
                    handleRecoveryLink(recoveryCode, email);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(registerReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(recoveryReceiver);
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(syncReceiver);
    }

    /**
     * Creates the tab's child fragment or refreshes the existing one; a fragment found by tag but
     * without a view counts as absent and is replaced. clicked is true only when called from the
     * register broadcast.
     */
    public void showTab(boolean clicked) {
        switch (tabType) {
            case 1:
                HomeFragment homeFragment = (HomeFragment) getChildFragmentManager()
                        .findFragmentByTag("tag_home_fragments");
                if (homeFragment == null || homeFragment.getView() == null) {
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.frameContainer, new HomeFragment(),
                                    "tag_home_fragments")
                            .commit();
                } else {
                    if (DebugFlags.isEnabled()) {
                        Crashlytics.log("HomeFragment: reloadData");
                    }
                    homeFragment.reloadData();
                }
                break;
            case 2:
                // Registered users get the account fragment; otherwise registration options of
                // type 3 are shown, unless the options or the form already has a view, so an open
                // form isn't replaced.
                if (((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
                    MyMcdoFragment myAccountFragment = (MyMcdoFragment) getChildFragmentManager()
                            .findFragmentByTag("tag_my_mcdo_fragment");
                    if (myAccountFragment == null || myAccountFragment.getView() == null) {
                        Fragment fragment = new MyMcdoFragment();
                        Bundle args = new Bundle();
                        // Tells a new account fragment whether it follows a registration; an
                        // existing one gets the same flag through reloadData.
                        args.putBoolean("arg_comes_from_register", clicked);
                        fragment.setArguments(args);
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.frameContainer, fragment,
                                        "tag_my_mcdo_fragment")
                                .commit();
                    } else {
                        myAccountFragment.reloadData(clicked);
                    }
                } else {
                    RegisterOptionsFragment registerFragment = (RegisterOptionsFragment)
                            getChildFragmentManager().findFragmentByTag("tag_register_fragment");
                    RegisterFragment registerFormFragment = (RegisterFragment)
                            getChildFragmentManager().findFragmentByTag("tag_register_form_fragment");
                    if ((registerFragment == null || registerFragment.getView() == null)
                            && (registerFormFragment == null || registerFormFragment.getView() == null)) {
                        // Type 3 links these options to the account tab; recoveryReceiver maps
                        // every type except 4 back to tab 2.
                        registerFragment = RegisterOptionsFragment.newInstance(3, this);
                        getChildFragmentManager().beginTransaction()
                                .replace(R.id.frameContainer, registerFragment,
                                        "tag_register_fragment")
                                .commit();
                    }
                }
                break;
            case 3:
                showScanOrRegister(false);
                break;
            case 4:
                FeedbackFragment feedbackFragment = (FeedbackFragment) getChildFragmentManager()
                        .findFragmentByTag("tag_feedback_fragment");
                if (feedbackFragment == null || feedbackFragment.getView() == null) {
                    feedbackFragment = new FeedbackFragment();
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.frameContainer, feedbackFragment,
                                    "tag_feedback_fragment")
                            .commit();
                }
                break;
            case 5:
                ProfileFragment profileFragment = (ProfileFragment) getChildFragmentManager()
                        .findFragmentByTag("tag_more_fragment");
                if (profileFragment == null || profileFragment.getView() == null) {
                    profileFragment = new ProfileFragment();
                    getChildFragmentManager().beginTransaction()
                            .replace(R.id.frameContainer, profileFragment,
                                    "tag_more_fragment")
                            .commit();
                } else {
                    // A profile that is already shown has its verification view updated and its
                    // user refreshed instead of being recreated.
                    profileFragment.updateVerificationView();
                    profileFragment.refreshUser();
                }
                break;
        }
    }

    /**
     * Registered users get the scan fragment, other users registration options of type 4.
     * reloadForRegister only affects a newly created ScanFragment; an existing one just refreshes
     * its state.
     */
    void showScanOrRegister(boolean reloadForRegister) {
        if (((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
            // Asks the activity to rebuild its options menu before the scan fragment is shown.
            getActivity().invalidateOptionsMenu();
            ScanFragment scanFragment = (ScanFragment) getChildFragmentManager()
                    .findFragmentByTag("tag_scan_fragment");
            if (scanFragment == null || scanFragment.getView() == null) {
                scanFragment = new ScanFragment();
                // The callback is set as a field rather than through arguments, so scan results
                // reach submitCode, addScore and addGift here.
                scanFragment.callback = this;
                Bundle args = new Bundle();
                args.putBoolean("show_permission_if_needed", reloadForRegister);
                scanFragment.setArguments(args);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.frameContainer, scanFragment,
                                "tag_scan_fragment")
                        .commit();
            } else {
                scanFragment.refreshState();
            }
        } else {
            RegisterOptionsFragment registerFragment = (RegisterOptionsFragment)
                    getChildFragmentManager().findFragmentByTag("tag_register_fragment");
            // Only a null lookup counts as absent here, unlike showTab, which also replaces a
            // fragment that has no view.
            if (registerFragment == null) {
                registerFragment = RegisterOptionsFragment.newInstance(4, this);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.frameContainer, registerFragment,
                                "tag_register_fragment")
                        .commit();
            }
        }
    }

    /**
     * Only two pairs cause a reload: tab 1 with item 110 and tab 2 with item 109; every other
     * combination is ignored.
     */
    protected void onSyncResult(int resultItem) {
        switch (tabType) {
            case 1:
                switch (resultItem) {
                    case 110:
                        showTab(false);
                        break;
                }
                break;
            case 2:
                switch (resultItem) {
                    case 109:
                        showTab(false);
                        break;
                }
                break;
        }
    }

    /**
     * Only the home tab reloads on a failed or item-102 sync result.
     */
    protected void reloadTab() {
        switch (tabType) {
            case 1:
                showTab(false);
                break;
        }
    }

    @Override
    public void openRegisterForm(int registerType, String godfatherCode) {
        RegisterFragment fragment = (RegisterFragment) getChildFragmentManager()
                .findFragmentByTag("tag_register_form_fragment");
        // Does nothing if a form with this tag already exists, so repeated taps don't stack forms.
        if (fragment == null) {
            // Epoch seconds, by integer division: 1,234,567 ms gives 1,234.
            long timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
            fragment = new RegisterFragment();
            fragment.callback = this;
            Bundle args = new Bundle();
            args.putInt("type", registerType);
            args.putString("godfather_code", godfatherCode);
            args.putLong("request_timestamp", timestamp);
            fragment.setArguments(args);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.frameContainer, fragment, "tag_register_form_fragment")
                    .addToBackStack("tag_register_form_fragment")
                    .commit();
        }
    }

    @Override
    public void openRecovery(int registerType) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        // show(ft, tag) commits this transaction, so the dialog is on the back stack and Back
        // dismisses it.
        ft.addToBackStack("backstack_recovery");

        RecoveryDialog recoveryDialog = new RecoveryDialog();
        recoveryDialog.setListener(this);
        recoveryDialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FragmentDialogTheme);
        Bundle arguments = new Bundle();
        arguments.putInt("registerType", registerType);
        recoveryDialog.setArguments(arguments);
        recoveryDialog.show(ft, "tag_recovery_request");
    }

    @Override
    public void onRecoverySubmitted(String email, int registerType) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();

        // The request dialog is removed in the same transaction that shows the code dialog, so
        // only the code dialog remains.
        Fragment prev = getChildFragmentManager().findFragmentByTag("tag_recovery_request");
        if (prev != null) {
            ft.remove(prev);
        }

        // A null code means the dialog starts without one; handleRecoveryLink passes the code from
        // the link instead.
        RecoveryCodeDialog recoveryDialog = RecoveryCodeDialog.newInstance(this, email, registerType, null);
        recoveryDialog.show(ft, "tag_recovery_code");
    }

    /**
     * Only the account tab takes the link, and it passes tabType (2) as the register type. Any
     * open request or code dialog is removed first so only the new code dialog remains. The link
     * is also taken off the activity's intent, so a later resume doesn't reopen the dialog.
     */
    public void handleRecoveryLink(String recoveryCode, String email) {
        if (tabType == 2) {
            getActivity().getIntent().setData(null);
            FragmentTransaction ft = getChildFragmentManager().beginTransaction();

            Fragment prev = getChildFragmentManager().findFragmentByTag("tag_recovery_request");
            if (prev != null) {
                ft.remove(prev);
            }

            Fragment prev2 = getChildFragmentManager().findFragmentByTag("tag_recovery_code");
            if (prev2 != null) {
                ft.remove(prev2);
            }

            RecoveryCodeDialog recoveryDialog = RecoveryCodeDialog.newInstance(this, email, tabType, recoveryCode);
            recoveryDialog.show(ft, "tag_recovery_code");
        }
    }

    @Override
    public void startFacebookLogin(int registerType, String godfatherCode) {
        // Shows the progress view and removes both click listeners so no second login or form can
        // be started; setupOptions restores them on cancel, error, a failed profile request or a
        // 409/420 register reply.
        RegisterOptionsFragment fragment = (RegisterOptionsFragment) getChildFragmentManager()
                .findFragmentByTag("tag_register_fragment");
        // Without an options fragment the login still starts; only the disabling is skipped.
        if (fragment != null) {
            fragment.getView()
                    .findViewById(R.id.layout_progress)
                    .setVisibility(View.VISIBLE);
            fragment.formLayout.setOnClickListener(null);
            fragment.facebookLayout.setOnClickListener(null);
        }
        // Epoch seconds, as in openRegisterForm; it travels through FacebookLoginCallback to the
        // register task and the prefilled form.
        long timestamp = Calendar.getInstance().getTimeInMillis() / 1000;
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logInWithReadPermissions(
                this, Arrays.asList("public_profile", "user_birthday", "email"));
        // The login result comes back later through onActivityResult and callbackManager, so
        // registering the callback after starting the login still catches it.
        loginManager.registerCallback(callbackManager,
                new FacebookLoginCallback(this, registerType, godfatherCode, timestamp));
    }

    @Override
    public void onRegisterTypeSelected(int registerType) {
        // A null message makes onRegistrationComplete broadcast "register_message" directly
        // instead of showing a dialog.
        onRegistrationComplete(null, registerType);
    }

    /**
     * Starts FirebaseTokenTask and CreateFidelityCardTask. Whatever message the card task's
     * handler gets, a null errorMessage broadcasts "register_message" at once, and a non-null one
     * shows a dialog whose button sends the same broadcast, so both paths end in registerReceiver.
     */
    public void onRegistrationComplete(final String errorMessage, final int type) {
        AsyncTask asyncTask = new FirebaseTokenTask((MainApplication)
                getActivity().getApplicationContext());
        asyncTask.execute(new Void[0]);
        AsyncTask asyncTask2 = new CreateFidelityCardTask(getActivity().getApplicationContext(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (errorMessage == null) {
                    LocalBroadcastManager.getInstance(getActivity())
                            .sendBroadcast(new Intent("register_message"));
                } else {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
                    dialogBuilder.setMessage(getString(R.string.error_confirmation_missing));
                    dialogBuilder.setPositiveButton(getString(R.string.text_ok),
                            new RegisterSuccessDialogListener(TabHostFragment.this));
                    AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                }
            }
        });
        asyncTask2.execute(new Void[0]);

        // The stored user is dereferenced without a check, so it must already be set when
        // registration completes.
        User user = ((MainApplication) getActivity().getApplicationContext()).getUser();
        int age = User.getAge(new Date(user.getBirthDateLong()));
        String gender = user.getGender();
        // The analytics event is sent only for types 2 and 3, with the user's age and gender; both
        // tracker actions below run for every type.
        switch (type) {
            case 2:
            case 3:
                Analytics.sendCustomEvent(getActivity().getApplicationContext(),
                        "register",
                        "didRegister",
                        "fidelity", age, gender);
                break;
        }


        ActionTracker.track(getActivity(), 4);
        ActionTracker.track(getActivity(), 8);
    }

    @Override
    public void submitCode(String code, int transactionNumber) {
        Intent intent = new Intent(getActivity(), ScanResultActivity.class);
        intent.putExtra("arg_scan_result", code);
        intent.putExtra("arg_current_score", transactionNumber);
        // Result code 301 here and 302 for the points splash; both results come back through
        // onActivityResult, which forwards them to the scan fragment among others.
        startActivityForResult(intent, 301);
    }

    @Override
    public void addScore(int point) {
        Intent intent = new Intent(getActivity(), PointsSplashActivity.class);
        intent.putExtra("points", point);
        startActivityForResult(intent, 302);
    }

    @Override
    public void addGift(Gift gift) {
        Intent intent = new Intent(getActivity(), PointsSplashActivity.class);
        intent.putExtra("gift", gift);
        startActivityForResult(intent, 302);
    }

    /**
     * Every result goes to each listed child that exists, whatever its request code. Facebook
     * results reach callbackManager only while the registration options fragment exists, as it
     * does when startFacebookLogin is called from it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getChildFragmentManager().findFragmentByTag("tag_home_fragments") != null) {
            getChildFragmentManager().findFragmentByTag("tag_home_fragments")
                    .onActivityResult(requestCode, resultCode, data);
        }
        if (getChildFragmentManager().findFragmentByTag("tag_register_fragment") != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        if (getChildFragmentManager().findFragmentByTag("tag_more_fragment") != null) {
            getChildFragmentManager().findFragmentByTag("tag_more_fragment")
                    .onActivityResult(requestCode, resultCode, data);
        }
        if (getChildFragmentManager().findFragmentByTag("tag_my_mcdo_fragment") != null) {
            getChildFragmentManager().findFragmentByTag("tag_my_mcdo_fragment")
                    .onActivityResult(requestCode, resultCode, data);
        }
        if (getChildFragmentManager().findFragmentByTag("tag_scan_fragment") != null) {
            getChildFragmentManager().findFragmentByTag("tag_scan_fragment")
                    .onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the scan fragment receives permission results.
        if (getChildFragmentManager().findFragmentByTag("tag_scan_fragment") != null) {
            getChildFragmentManager().findFragmentByTag("tag_scan_fragment")
                    .onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Hints are passed only to the current tab's own child and only for registered users. The scan
     * tab passes both true and false, so its fragment also learns when it is hidden; the other
     * tabs pass only true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (tabType == 2 && isVisibleToUser) {
            if (((MainApplication) getActivity().getApplicationContext()).isRegistered() &&
                    getChildFragmentManager().findFragmentByTag("tag_my_mcdo_fragment") != null) {
                getChildFragmentManager().findFragmentByTag("tag_my_mcdo_fragment")
                        .setUserVisibleHint(isVisibleToUser);
            }
        }
        if (tabType == 3) {
            if (((MainApplication) getActivity().getApplicationContext()).isRegistered() &&
                    getChildFragmentManager().findFragmentByTag("tag_scan_fragment") != null) {
                getChildFragmentManager().findFragmentByTag("tag_scan_fragment")
                        .setUserVisibleHint(isVisibleToUser);
            }
        }
        if (tabType == 1 && isVisibleToUser) {
            if (((MainApplication) getActivity().getApplicationContext()).isRegistered() &&
                    getChildFragmentManager().findFragmentByTag("tag_home_fragments") != null) {
                getChildFragmentManager().findFragmentByTag("tag_home_fragments")
                        .setUserVisibleHint(isVisibleToUser);
            }
        }
        if (tabType == 5 && isVisibleToUser) {
            if (((MainApplication) getActivity().getApplicationContext()).isRegistered() &&
                    getChildFragmentManager().findFragmentByTag("tag_more_fragment") != null) {
                getChildFragmentManager().findFragmentByTag("tag_more_fragment")
                        .setUserVisibleHint(isVisibleToUser);
            }
        }
    }
}
