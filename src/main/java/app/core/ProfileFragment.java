/*
 * Profile screen that shows the registered user's details, saves edits to the server, switches the
 * app language, links Facebook and resends the verification mail. refreshUser either fills the
 * form from the user held by MainApplication or starts a UserLoadTask, whose onUserLoaded or
 * onNotLoggedIn callback then picks the layout. The save button validates every field, builds an
 * UpdateUser and passes it to UpdateUserTask, whose result returns through updateListener. The
 * emailChanged flag carries state between those two steps. The save button's visibility is toggled
 * throughout, and verification state is rechecked on resume and whenever the page becomes visible.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.enumeration.Country;
import be.ralnotra.mcdo.enumeration.Gender;
import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.UpdateUser;
import be.ralnotra.mcdo.model.User;

import com.facebook.CallbackManager;
import com.facebook.login.LoginManager;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * One instance receives its own row clicks, text-field focus changes, verification and user-load
 * callbacks, and the OK click of the no-internet dialog.
 */
public final class ProfileFragment extends BaseFragment implements View.OnClickListener, View.OnFocusChangeListener, VerificationTask.VerificationCallback, UserLoadTask.UserLoadCallback, DialogInterface.OnClickListener {

    /**
     * Created in onCreate; Facebook login results reach FacebookLoginCallback only through this
     * manager, which onActivityResult feeds.
     */
    private CallbackManager callbackManager;
    /**
     * Made visible by showUser when the user has no Facebook id, and hidden again after a
     * successful Facebook update.
     */
    LinearLayout facebookLayout;
    /**
     * Banner for an unverified email; its visibility is set by updateVerificationView, onVerified
     * and ResendMailListener.
     */
    RelativeLayout verificationLayout;
    EditText firstNameField;
    EditText surnameField;
    TextView birthdateView;
    TextView genderView;
    EditText streetField;
    TextView countryView;
    EditText zipField;
    EditText emailField;
    Button saveButton;
    TextView languageView;
    private LinearLayout profileLayout;
    private ProgressBar progressBar;
    private LinearLayout loggedOutLayout;
    private Button loginButton;
    private Button godfatherButton;
    private View facebookButtonView;
    /**
     * Set on save when the trimmed email differs from the stored one; read and cleared only by an
     * HTTP_OK, non-Facebook response, so it stays set across saves that fail.
     */
    boolean emailChanged = false;

    public ProfileFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create a Facebook callback manager
        callbackManager = CallbackManager.Factory.create();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Sends a screen-view hit each time the view is created, so a recreated view counts again.
        Analytics.initialize(getActivity().getApplicationContext());
        Tracker t = Analytics.getTracker();
        t.setScreenName("More");
        t.send(new HitBuilders.AppViewBuilder().build());

        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() returns the view inflated in onCreateView, which is the same view passed in
        // here.
        profileLayout = (LinearLayout) getView().findViewById(R.id.profile_layout);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress_bar);
        // Tints the spinner with a fixed colour; the same value tints the alert icon further down.
        progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFD62E, PorterDuff.Mode.MULTIPLY);

        loggedOutLayout = (LinearLayout) getView().findViewById(R.id.logged_out_layout);
        loginButton = (Button) getView().findViewById(R.id.login_button);

        // Add listeners for all the rows
        ((TextView) getView().findViewById(R.id.first_name_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.last_name_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.birthdate_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.gender_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.street_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.country_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.zip_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.email_layout)).setOnClickListener(this);
        ((TextView) getView().findViewById(R.id.language_layout)).setOnClickListener(this);

        // Optional Facebook layout
        facebookLayout = (LinearLayout) getView().findViewById(R.id.facebook_layout);

        // Email verification
        verificationLayout = (RelativeLayout) getView().findViewById(R.id.verification_layout);
        // The alert icon is only tinted here; the banner's click behaviour is set later by
        // updateVerificationView.
        ImageView alertImage = (ImageView) getView().findViewById(R.id.alert_image);
        alertImage.setColorFilter(0xFFFFD62E, PorterDuff.Mode.SRC_IN);

        // Find the language view
        languageView = (TextView) getView().findViewById(R.id.language);
        // Both the language row and this text open the picker; only a click on the row also
        // reveals the save button.
        final Language language = ((MainApplication) getActivity().getApplicationContext()).getLanguage();
        languageView.setText(language.getName(getContext()));
        languageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showLanguagePicker();
            }
        });

        // Find the field views
        firstNameField = (EditText) getView().findViewById(R.id.first_name);
        // Each EditText gets the fragment as focus listener, which reveals the save button;
        // birthdate, gender and country are TextViews that depend on click handlers instead.
        firstNameField.setOnFocusChangeListener(this);

        surnameField = (EditText) getView().findViewById(R.id.last_name);
        surnameField.setOnFocusChangeListener(this);

        birthdateView = (TextView) getView().findViewById(R.id.birthdate);
        genderView = (TextView) getView().findViewById(R.id.gender);
        streetField = (EditText) getView().findViewById(R.id.street);
        streetField.setOnFocusChangeListener(this);

        countryView = (TextView) getView().findViewById(R.id.country);
        zipField = (EditText) getView().findViewById(R.id.zip);
        zipField.setOnFocusChangeListener(this);

        emailField = (EditText) getView().findViewById(R.id.email);
        emailField.setOnFocusChangeListener(this);

        facebookButtonView = getView().findViewById(R.id.facebook_button);
        facebookButtonView.setOnClickListener(this);

        // Save button
        saveButton = (Button) getView().findViewById(R.id.save_button);
        // Save flow: hide the button, validate, then send the update, show a no-internet dialog
        // whose OK re-shows the button, or re-show it at once on invalid input.
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButton.setVisibility(View.GONE);

                // Validate the data, running every check even after one fails
                boolean validate = true;
                // The check is called before && so it always runs; for example, a bad first name
                // makes validate false, yet the last name, gender, birthdate and email checks
                // still execute.
                validate = DateUtil.validator.validateFirstName(getContext(), firstNameField) && validate;
                validate = DateUtil.validator.validateLastName(getContext(), surnameField) && validate;
                // Gender and birthdate are parsed rather than validated; a null result fails the
                // form, and the parsed values are reused when building the request.
                Gender gender = DateUtil.validator.parseGender(getContext(), genderView);
                validate = (gender == null) ? false : validate;

                Date birthdate = DateUtil.validator.parseBirthDate(birthdateView);
                validate = (birthdate == null) ? false : validate;

                validate = DateUtil.validator.validateEmail(getContext(), emailField) && validate;

                // The zip code is checked only when the country label resolves to BELGIUM, the
                // same rule showCountryFields uses to show or hide and clear the zip row.
                Country country = Country.lookupFromLabel(getContext(), countryView.getText().toString());
                if (country == Country.BELGIUM) {
                    validate = DateUtil.validator.validateZipCode(getContext(), zipField) && validate;
                }

                if (validate) {
                    if (ViewModelFactoryHelper.isNetworkAvailable(getContext())) {
                        // Build the server request
                        String firstName = firstNameField.getText().toString().trim();
                        String surname = surnameField.getText().toString().trim();
                        String email = emailField.getText().toString().trim();
                        String street = streetField.getText().toString();
                        String zip = zipField.getText().toString().trim();

                        // The UpdateUser built here carries no Facebook id, so saveUser passes
                        // false and a successful reply takes the email-change branch.
                        UpdateUser user = new UpdateUser();
                        user.setFirstname(firstName);
                        user.setName(surname);
                        user.setBirthdate(birthdate);
                        user.setEmail(email);
                        user.setStreet(street);
                        // The country is looked up again from its visible label and sent as its
                        // code.
                        user.setCountry(Country.lookupFromLabel(getContext(), countryView.getText().toString()).getCode());
                        user.setZip(zip);
                        user.setGender(gender);

                        // The stored address is compared with the trimmed email; any difference
                        // sets emailChanged, which the HTTP_OK handler uses to mark the user
                        // unverified.
                        String oldEmail = ((MainApplication) getActivity().getApplicationContext()).getUser().getEmail();
                        if (!email.equals(oldEmail)) {
                            emailChanged = true;
                        }

                        // Save to the server
                        saveUser(user);
                    } else {
                        // The fragment is the OK listener, so pressing OK re-shows the save button
                        // through onClick(DialogInterface, int).
                        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                        builder.setTitle(getString(R.string.error_no_internet_title));
                        builder.setMessage(getString(R.string.error_no_internet_body));
                        builder.setPositiveButton(getString(R.string.ok),  ProfileFragment.this);
                        builder.create().show();
                    }
                }
                // If not valid, save button will show again for the user to re-check the data
                else {
                    saveButton.setVisibility(View.VISIBLE);
                }
            }
        });
        // Start invisible
        saveButton.setVisibility(View.GONE);

        // And find the Godfather button
        godfatherButton = (Button) getView().findViewById(R.id.godfather_button);
        // Default label; updateGodfatherButton replaces it with a countdown while days remain.
        godfatherButton.setText(getString(R.string.godfather_title));
        // The form is filled here and again whenever setUserVisibleHint reports the page visible.
        refreshUser();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reruns on every resume, after the view and its buttons already exist.
        updateGodfatherButton();

        // Check if user is verified
        updateVerificationView();
    }

    /**
     * A value of 0 enables the button to open GodfatherCodeActivity. Any other value dims it and
     * removes its click listener, e.g. 3 formats godfather_upcoming with 3 and sets alpha 0.6.
     */
    private void updateGodfatherButton() {
        int diff = AppPrefs.getGodfatherDaysLeft(getActivity());
        // Changes nothing when there is no view, as before onViewCreated or after the view is
        // destroyed.
        if (getView() != null) {
            if (diff == 0) {
                godfatherButton.setText(getString(R.string.godfather_title));
                godfatherButton.setAlpha(1f);
                godfatherButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Analytics.sendEvent(getContext(), "profile", "clickGodfatherCode", null);

                        Intent intent = new Intent(getActivity(), GodfatherCodeActivity.class);
                        startActivity(intent);
                    }
                });
            } else {
                godfatherButton.setText(String.format(getString(R.string.godfather_upcoming), diff));
                godfatherButton.setAlpha(0.6f);
                godfatherButton.setOnClickListener(null);
            }
        }
    }

    /**
     * Returns silently when not attached. An unregistered user gets the profile layout hidden and
     * nothing loaded; a registered user with missing or incomplete data triggers a UserLoadTask,
     * otherwise the stored user is shown directly.
     */
    void refreshUser() {
        if (isAdded()) {
            if (!((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
                profileLayout.setVisibility(View.GONE);
            } else {
                User user = ((MainApplication) getActivity().getApplicationContext()).getUser();
                if (user == null || !user.isUserDataComplete()) {
                    // Load the user
                    profileLayout.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    loggedOutLayout.setVisibility(View.GONE);

                    // The result arrives in onUserLoaded or onNotLoggedIn; the spinner stays
                    // visible until one of them runs.
                    new UserLoadTask((MainApplication) getActivity().getApplicationContext(), this).execute();
                } else {
                    // Show what we have
                    showUser(user);
                }

                // Runs in both branches, including while a load is still pending.
                updateGodfatherButton();
            }
        }
    }

    /**
     * Fills every field from the user and wires the gender and country pickers; choosing through
     * either picker reveals the save button.
     */
    private void showUser(User user) {
        profileLayout.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        loggedOutLayout.setVisibility(View.GONE);

        firstNameField.setText(user.getFirstName());
        surnameField.setText(user.getSurname());
        // Convert the date from yyyy-MM-dd to dd-MM-yyyy
        DateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd");
        // For example "1990-03-25" becomes "25-03-1990"; both patterns use the default locale.
        DateFormat formatTo = new SimpleDateFormat("dd-MM-yyyy");
        Date date = null;
        try {
            date = formatFrom.parse(user.getBirthdateString());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A date that can't be read is left empty, as when none is known.
        String formattedDate = date != null ? formatTo.format(date) : "";
        birthdateView.setText(formattedDate);
        // Only "M" and "F" set a label; any other value leaves the gender view's previous text.
        switch (user.getGender()) {
            case "M":
                genderView.setText(getString(R.string.male));
                break;
            case "F":
                genderView.setText(getString(R.string.female));
                break;
        }
        genderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButton.setVisibility(View.VISIBLE);
                showGenderPicker();
            }
        });

        // A missing country code defaults to BELGIUM, which also makes the zip row visible.
        Country country = Country.BELGIUM;
        if (user.getCountry() != null) {
            country = Country.lookupFromCode(user.getCountry());
        }
        countryView.setText(country.getLabel(getContext()));

        // Show/hide Belgium-only fields if applicable
        showCountryFields(country);
        // Allow changing the country
        countryView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveButton.setVisibility(View.VISIBLE);
                showCountryPicker();
            }
        });

        // A null street is replaced by an empty string before display.
        if (user.getStreet() == null) {
            streetField.setText("");
        } else {
            streetField.setText(user.getStreet());
        }
        zipField.setText(user.getZip());
        emailField.setText(user.getEmail());

        // The link row is only ever made visible here; a user who already has a Facebook id keeps
        // the visibility the layout defines.
        if (!user.hasFacebookId()) {
            facebookLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The third argument is true only when the update carries a non-empty Facebook id; it comes
     * back as isFacebook in updateListener.onSuccess.
     */
    final void saveUser(UpdateUser user) {
        new UpdateUserTask(getActivity().getApplicationContext(), updateListener, !TextUtils.isEmpty(user.getFacebookId())).execute(user);
    }

    /**
     * Handles UpdateUserTask results. Codes without a case, and HTTP_OK with neither a Facebook
     * update nor an email change, produce no dialog.
     */
    private UpdateUserTask.UpdateUserHandler updateListener = new UpdateUserTask.UpdateUserHandler() {
        @Override
        public void onSuccess(int code, boolean isFacebook) {
            switch (code) {
                case HttpURLConnection.HTTP_OK:
                    if (isFacebook) {
                        showDialog(R.string.success_facebook_title, R.string.success_facebook_body);
                        // Hide the link button
                        if (facebookLayout != null) {
                            facebookLayout.setVisibility(View.GONE);
                        }
                    }
                    // Mark the user as unverified again if the email changed
                    else if (emailChanged) {
                        // The flag is cleared even when the fragment is no longer added, in which
                        // case no dialog appears and verification state is left as it was.
                        emailChanged = false;
                        if (isAdded()) {
                            // Show an alert dialog
                            FileRollOverTask.showErrorDialog(getActivity(), getString(R.string.error_changed_email_body), getString(R.string.error_changed_email_title), null);

                            ((MainApplication) getActivity().getApplicationContext()).setVerified(false);

                            // Rerun so the banner reflects the new unverified state.
                            updateVerificationView();
                        }
                    }
                    break;

                // Partial, unauthorised and not-found results leave the save button hidden; only
                // 400 and 402 bring it back.
                case HttpURLConnection.HTTP_PARTIAL:
                    showDialog(0, R.string.error_partly_updated);
                    break;

                case HttpURLConnection.HTTP_BAD_REQUEST:
                    showDialog(0, R.string.error_not_found);
                    // Show the save button again, allows the user to try again
                    saveButton.setVisibility(View.VISIBLE);
                    break;

                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    showDialog(R.string.error_unauthorized_title, R.string.error_unauthorized_body);
                    // Don't show the save button again for this user
                    break;

                case HttpURLConnection.HTTP_PAYMENT_REQUIRED:
                    showDialog(0, R.string.error_payment_required_title);
                    // Show the save button again, allows the user to try again
                    saveButton.setVisibility(View.VISIBLE);
                    break;

                // Shows the same message as 400, but without re-showing the save button.
                case HttpURLConnection.HTTP_NOT_FOUND:
                    showDialog(0, R.string.error_not_found);
                    break;
            }
        }

        @Override
        public void onFailure() {
            showDialog(0, R.string.error_not_found);
        }

        // A title of 0 gives a message-only dialog. Nothing is shown when the fragment has no
        // context, as after detaching.
        private void showDialog(@StringRes int title, @StringRes int message) {
            Context context = getContext();
            if (context != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                if (title != 0) {
                    builder.setTitle(getString(title));
                }
                builder.setMessage(getString(message));
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            }
        }
    };

    /**
     * The chosen label is written to genderView and parsed back by parseGender when saving.
     */
    final void showGenderPicker() {
        final String[] genders = {getString(R.string.male), getString(R.string.female)};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setItems(genders, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        genderView.setText(genders[which]);
                    }
                })
                .setTitle(getString(R.string.profile_gender_title));
        builder.create().show();
    }

    /**
     * Offers five countries; the chosen label drives the zip-row visibility and is the text that
     * Country.lookupFromLabel reads on save.
     */
    final void showCountryPicker() {
        final String[] countries = {Country.BELGIUM.getLabel(getContext()), Country.NETHERLANDS.getLabel(getContext()),
                Country.LUXEMBOURG.getLabel(getContext()), Country.FRANCE.getLabel(getContext()), Country.GERMANY.getLabel(getContext())};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setItems(countries, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String value = countries[which];
                        // Show the fields for the country
                        showCountryFields(Country.lookupFromLabel(getContext(), value));

                        countryView.setText(value);
                    }
                });
        builder.create().show();
    }

    /**
     * Only BELGIUM shows the zip row and its info text; any other country hides both and empties
     * the zip field, so picking France saves an empty zip. Needs an existing view.
     */
    final void showCountryFields(Country country) {
        if (country == Country.BELGIUM) {
            getView().findViewById(R.id.zip_row).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.zip_info).setVisibility(View.VISIBLE);
        } else {
            getView().findViewById(R.id.zip_row).setVisibility(View.GONE);
            getView().findViewById(R.id.zip_info).setVisibility(View.GONE);
            zipField.setText("");
        }
    }

    /**
     * Indices 0 and 1 follow the order of the languages array. Picking the language already in use
     * marks the app initialized and stores it at once; picking the other marks it uninitialized
     * and shows a non-cancellable restart dialog, whose OK stores the choice through
     * LanguageClickListener.
     */
    final void showLanguagePicker() {
        final String[] languages = {"Nederlands", "Français"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setItems(languages, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        // The label changes immediately, before any restart dialog.
                        languageView.setText(languages[which]);

                        switch (which) {
                            case 0:
                                Language language = ((MainApplication) getActivity().getApplicationContext()).getLanguage();
                                // If the language did not change, okay. Otherwise, show a popup that we need to restart.
                                if (Language.DUTCH.getCode().equalsIgnoreCase(language.getCode())) {
                                    ((MainApplication) getActivity().getApplicationContext()).setInitialized(true);

                                    // Stored with commit(), which writes synchronously, even
                                    // though the language is unchanged.
                                    PreferenceManager.getDefaultSharedPreferences(((MainApplication) getActivity().getApplication()))
                                            .edit().putString("newLanguage", Language.DUTCH.getCode()).commit();
                                } else {
                                    ((MainApplication) getActivity().getApplicationContext()).setInitialized(false);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(R.string.dialog_restart_title));
                                    builder.setMessage(getString(R.string.dialog_restart_message));
                                    // The dialog cannot be cancelled, so OK is its only exit and
                                    // always stores the new language code.
                                    builder.setPositiveButton(R.string.ok, new LanguageClickListener(ProfileFragment.this, Language.DUTCH));
                                    builder.setCancelable(false);
                                    builder.create().show();
                                }
                                break;
                            case 1:
                                language = ((MainApplication) getActivity().getApplicationContext()).getLanguage();
                                // If the language did not change, okay. Otherwise, show a popup that we need to restart.
                                if (Language.FRENCH.getCode().equalsIgnoreCase(language.getCode())) {
                                    ((MainApplication) getActivity().getApplicationContext()).setInitialized(true);

                                    PreferenceManager.getDefaultSharedPreferences(((MainApplication) getActivity().getApplication()))
                                            .edit().putString("newLanguage", Language.FRENCH.getCode()).commit();
                                } else {
                                    ((MainApplication) getActivity().getApplicationContext()).setInitialized(false);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                                    builder.setTitle(getString(R.string.dialog_restart_title));
                                    builder.setMessage(getString(R.string.dialog_restart_message));
                                    builder.setPositiveButton(R.string.ok, new LanguageClickListener(ProfileFragment.this, Language.FRENCH));
                                    builder.setCancelable(false);
                                    builder.create().show();
                                }
                                break;
                        }
                    }
                })
                .setTitle(getString(R.string.profile_language_title));
        builder.create().show();
    }

    /**
     * Only a registered, unverified user gets the banner logic: with network, VerificationTask
     * sets visibility asynchronously through onVerified; without network the banner is shown
     * unchecked. Every other user has it hidden.
     */
    final void updateVerificationView() {
        if (((MainApplication) getActivity().getApplicationContext()).isRegistered() && !((MainApplication) getActivity().getApplicationContext()).isVerified()) {
            // Set click listener for resending the activation mail
            verificationLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (ViewModelFactoryHelper.isNetworkAvailable(getActivity())) {
                        Analytics.sendEvent(getActivity().getApplicationContext(), "verifcationMail", "resendVerificationMail", null);

                        // ResendMailListener shows the outcome and may hide this banner.
                        new SendVerificationMailTask((MainApplication) getActivity().getApplicationContext(), new ResendMailListener(ProfileFragment.this)).execute();
                    } else {
                        FileRollOverTask.showErrorDialog(getActivity(), getString(R.string.error_no_internet_body), getString(R.string.error_no_internet_title), null);
                    }
                }
            });

            if (ViewModelFactoryHelper.isNetworkAvailable(getActivity())) {
                new VerificationTask(getActivity().getApplicationContext(), this).execute();
            } else {
                verificationLayout.setVisibility(View.VISIBLE);
            }
        } else {
            verificationLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Clicks on text-field rows move focus into the matching EditText; picker rows open their
     * dialog and reveal the save button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.facebook_button:
                Analytics.sendEvent(getContext(), "profile", "clickConnectFacebook", null);

                // The callback is registered after login starts; its result arrives through
                // onActivityResult, which forwards it to the same callbackManager.
                LoginManager loginManager = LoginManager.getInstance();
                List<String> permissions = Arrays.asList("public_profile", "user_birthday", "email");
                // Login is launched from the parent fragment with profile, birthday and email read
                // permissions.
                loginManager.logInWithReadPermissions(getParentFragment(), permissions);
                loginManager.registerCallback(callbackManager, new FacebookLoginCallback(this));
                break;

            case R.id.first_name_layout:
                focusField(R.id.first_name);
                break;

            case R.id.last_name_layout:
                focusField(R.id.last_name);
                break;

            case R.id.gender_layout:
                showGenderPicker();
                saveButton.setVisibility(View.VISIBLE);
                break;

            case R.id.street_layout:
                focusField(R.id.street);
                break;

            case R.id.country_layout:
                showCountryPicker();
                saveButton.setVisibility(View.VISIBLE);
                break;

            case R.id.zip_layout:
                focusField(R.id.zip);
                break;

            case R.id.email_layout:
                focusField(R.id.email);
                break;

            case R.id.language_layout:
                saveButton.setVisibility(View.VISIBLE);
                showLanguagePicker();
                break;
        }
    }

    /**
     * Moves the cursor after the last character and requests the soft keyboard implicitly.
     */
    private void focusField(@IdRes int id) {
        EditText field = (EditText) getView().findViewById(id);
        field.requestFocus();
        field.setSelection(field.getText().length());

        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(field, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding here is what lets FacebookLoginCallback receive the login result.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Becoming visible rechecks verification and reloads or redisplays the user.
        if (isVisibleToUser) {
            // Check if user is verified
            updateVerificationView();

            refreshUser();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Fires on both gaining and losing focus, so just entering a field shows the save button.
        saveButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVerified(boolean isVerified) {
        // Called by VerificationTask; hides the banner only for a verified user.
        if (isVerified) {
            verificationLayout.setVisibility(View.GONE);
        } else {
            verificationLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConflictingTime() {
        // Show an alert dialog
        FileRollOverTask.showErrorDialog(getActivity(), getString(R.string.error_sync_time), "Error", null);
    }

    @Override
    public void onUserLoaded() {
        // The save button is shown right after a load, before any edit.
        progressBar.setVisibility(View.GONE);
        loggedOutLayout.setVisibility(View.GONE);
        saveButton.setVisibility(View.VISIBLE);

        // The form is filled only while attached to an activity; the layout changes above happen
        // either way.
        if (getActivity() != null) {
            showUser(((MainApplication) getActivity().getApplicationContext()).getUser());
        }
    }

    @Override
    public void onNotLoggedIn() {
        // Replaces the form with the logged-out layout, whose login button is handled by
        // ButtonClickListener.
        progressBar.setVisibility(View.GONE);
        saveButton.setVisibility(View.GONE);
        loggedOutLayout.setVisibility(View.VISIBLE);
        loginButton.setOnClickListener(new ButtonClickListener(this));
    }

    /**
     * Only the no-internet dialog in the save flow registers the fragment as its listener.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // After clicking ok for the no internet alert, show the save button again
        saveButton.setVisibility(View.VISIBLE);
    }
}
