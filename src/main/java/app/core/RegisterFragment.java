/*
 * Shows the registration form, fills it from fragment arguments, validates it and submits it in
 * the background. onCreate reads the registration type. onViewCreated wires the terms links, the
 * pickers and the prefilled values. A tap on the content layout calls attemptRegister, which
 * checks every field, may prompt for a godfather code, and starts RegisterWithCallbackTask behind
 * a progress dialog the user cannot cancel. The task answers through onSuccess or onError, which
 * dismiss that dialog: success then starts the token and fidelity-card tasks, while failure shows
 * a message and shows the form again.
 */
package app.core;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.enumeration.Country;
import be.ralnotra.mcdo.enumeration.Gender;
import be.ralnotra.mcdo.model.FbRegisterObject;
import be.ralnotra.mcdo.model.Register;
import be.ralnotra.mcdo.model.RegisterOrigin;
import be.ralnotra.mcdo.model.User;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The fragment is its own listener in four roles: the negative button of the godfather prompt, the
 * register task callback, the date picker, and the click on the content layout.
 */
public final class RegisterFragment extends Fragment implements DialogInterface.OnClickListener, RegisterWithCallbackTask.RegisterCallback, DatePickerDialog.OnDateSetListener, View.OnClickListener
{
    EditText zipField;
    EditText emailField;
    TextView genderView;
    TextView countryView;
    String[] genderLabels;
    String[] countryLabels;
    /**
     * Only a starting value; attemptRegister overwrites it from countryView's text before it is
     * used.
     */
    Country country = Country.BELGIUM;
    private ImageView helpButton;
    /**
     * Stays 0 when the fragment has no arguments at all, and becomes 1 when arguments exist but
     * lack "type". Types 3 and 4 select the fidelity origin and event label; type 1 selects the
     * promotion event.
     */
    int registrationType;
    RegisterCallback callback;
    private EditText firstNameField, lastNameField, streetField, godfatherCodeField;
    private TextView birthdayView;
    private Gender gender;
    private Date birthDate;
    /**
     * Set only from the fb_register_object argument; otherwise it stays null and is copied into
     * the Register as null.
     */
    private String facebookId;
    private ProgressDialog progressDialog;
    /**
     * Shows dates as two-digit day, two-digit month and four-digit year separated by dashes. The
     * birthday view's text is later handed to parseBirthDate.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    /**
     * Stays 0 unless a non-zero request_timestamp argument is given; it is passed unchanged to the
     * register task.
     */
    private long requestTimestamp;

    /**
     * Gives the date picker this fragment as its OnDateSetListener, so a chosen date reaches
     * onDateSet.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = this;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Analytics is initialized before getTracker is read, and a screen view is sent each time
        // the fragment is created.
        Analytics.initialize(getActivity().getApplicationContext());
        Tracker mTracker = Analytics.getTracker();
        mTracker.setScreenName("Register-screen");
        mTracker.send(new HitBuilders.AppViewBuilder().build());

        // Only runs when arguments exist; without them registrationType keeps its default of 0.
        if (getArguments() != null)
        {
            if (getArguments().containsKey("type"))
            {
                registrationType = getArguments().getInt("type");
            }
            else
            {
                registrationType = 1;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.core_fragment_register, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The terms text sits on a checkbox; attemptRegister looks it up again to require that it
        // be checked.
        CheckBox labelTerms = (CheckBox) getView().findViewById(R.id.label_terms_conditions);

        String mServerTermsConditions = getString(R.string.terms_and_conditions_register);

        // Strip the three <span> markers and remember where each link starts and ends
        int indexLicenseStart = mServerTermsConditions.indexOf("<span>");
        mServerTermsConditions = mServerTermsConditions.replaceFirst("<span>", "");

        // Each index is taken after the earlier markers are removed and before the later ones are,
        // so every index points into the final text as long as the markers appear in order.
        // Example: "See <span>license</span> now" gives start 4, then end 11 in "See
        // license</span> now", so the span covers "license".
        int indexLicenseEnd = mServerTermsConditions.indexOf("</span");
        mServerTermsConditions = mServerTermsConditions.replaceFirst("</span>", "");

        int indexDisclaimerStart = mServerTermsConditions.indexOf("<span>");
        mServerTermsConditions = mServerTermsConditions.replaceFirst("<span>", "");

        int indexDisclaimerEnd = mServerTermsConditions.indexOf("</span");
        mServerTermsConditions = mServerTermsConditions.replaceFirst("</span>", "");

        int indexPrivacyStart = mServerTermsConditions.indexOf("<span>");
        mServerTermsConditions = mServerTermsConditions.replaceFirst("<span>", "");

        int indexPrivacyEnd = mServerTermsConditions.indexOf("</span");
        mServerTermsConditions = mServerTermsConditions.replaceFirst("</span>", "");


        // All six markers must be found. If any is missing, the text is shown without links, with
        // the markers that were found already removed.
        if (indexLicenseStart != -1 && indexLicenseEnd != -1 && indexDisclaimerStart != -1 && indexDisclaimerEnd != -1 && indexPrivacyStart != -1 && indexPrivacyEnd != -1)
        {
            Spannable s = new SpannableString(mServerTermsConditions);

            // Each span opens its own activity. The LinkMovementMethod set below is what makes the
            // spans respond to taps on the checkbox text.
            ClickableSpan licenseClickableSpan = new ClickableSpan()
            {
                public void onClick(View textView)
                {
                    RegisterFragment.this.startActivity(new Intent(RegisterFragment.this.getActivity(), LicenseActivity.class));
                }
            };
            s.setSpan(licenseClickableSpan, indexLicenseStart, indexLicenseEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan disclaimerClickableSpan = new ClickableSpan()
            {
                public void onClick(View textView)
                {
                    RegisterFragment.this.startActivity(new Intent(RegisterFragment.this.getActivity(), DisclaimerActivity.class));
                }
            };
            s.setSpan(disclaimerClickableSpan, indexDisclaimerStart, indexDisclaimerEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ClickableSpan privacyClickableSpan = new ClickableSpan()
            {
                public void onClick(View textView)
                {
                    RegisterFragment.this.startActivity(new Intent(RegisterFragment.this.getActivity(), PrivacyActivity.class));
                }
            };
            s.setSpan(privacyClickableSpan, indexPrivacyStart, indexPrivacyEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            labelTerms.setText(s);
            labelTerms.setMovementMethod(LinkMovementMethod.getInstance());
            labelTerms.setLinkTextColor(0xFF05430D);
        }
        else
        {
            labelTerms.setText(mServerTermsConditions);
        }

        // Label order fixes what a dialog index means: gender index 0 is male and 1 is female, and
        // the prefill below relies on the same positions.
        genderLabels = new String[]{getString(R.string.male), getString(R.string.female)};
        // The country labels come from the enum, so Country.lookupFromLabel can map a chosen or
        // shown label back to a Country.
        countryLabels = new String[]{Country.BELGIUM.getLabel(getContext()), Country.NETHERLANDS.getLabel(getContext()), Country.LUXEMBOURG.getLabel(getContext()), Country.FRANCE.getLabel(getContext()), Country.GERMANY.getLabel(getContext())};

        // Tapping this layout submits the registration
        LinearLayout layout = ((LinearLayout) getView().findViewById(R.id.fbl_content));
        layout.setOnClickListener(this);

        firstNameField = (EditText) getView().findViewById(R.id.et_first_name);
        lastNameField = (EditText) getView().findViewById(R.id.et_last_name);

        genderView = (TextView) getView().findViewById(R.id.tv_gender);
        genderView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder selectGenderDialog = new AlertDialog.Builder(getActivity());

                selectGenderDialog.setItems(genderLabels, genderClickListener).setTitle(getString(R.string.gender));
                selectGenderDialog.create().show();
            }
        });
        birthdayView = (TextView) getView().findViewById(R.id.tv_birth_date);
        birthdayView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // The three fields stay 0 until a date is set. In that case the picker opens on
                // today minus 13 years, which is the youngest age attemptRegister accepts. The
                // month is 0-based, as in Calendar, so only the day and year tell an unset date.
                if (birthDay == 0 || birthYear == 0)
                {
                    Calendar c = new GregorianCalendar();
                    birthDay = c.get(Calendar.DATE);
                    birthMonth = c.get(Calendar.MONTH);
                    birthYear = c.get(Calendar.YEAR) - 13;
                }

                ContextWrapper context = getActivity();

                // Samsung devices on API 21-22 get a Holo dialog theme for the date picker
                if (Build.MANUFACTURER.equalsIgnoreCase("samsung") && Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT <= 22)
                {
                    context = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog);
                }

                // The picker opens on the stored parts, so opening it again shows the last choice.
                // The chosen date comes back through dateSetListener to onDateSet.
                DatePickerDialog datePickerDialog = new DatePickerDialog(context, R.style.DialogStyle, dateSetListener, birthYear, birthMonth, birthDay);


                if (android.os.Build.VERSION.SDK_INT < 21)
                {
                    datePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }

                datePickerDialog.setTitle(getString(R.string.birthdate));
                datePickerDialog.show();
            }
        });
        emailField = (EditText) getView().findViewById(R.id.et_email);
        streetField = (EditText) getView().findViewById(R.id.et_street);
        zipField = (EditText) getView().findViewById(R.id.et_zip);
        countryView = (TextView) getView().findViewById(R.id.tv_country);
        countryView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AlertDialog.Builder selectCountryDialog = new AlertDialog.Builder(getActivity());

                selectCountryDialog.setItems(countryLabels, countryClickListener);
                selectCountryDialog.create().show();
            }
        });
        countryView.setText(getString(R.string.country_DE));

        godfatherCodeField = (EditText) getView().findViewById(R.id.edittext_godfather);
        helpButton = (ImageView) getView().findViewById(R.id.register_help_button);
        helpButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent tutorialIntent = new Intent(RegisterFragment.this.getActivity(), TutorialActivity.class);
                tutorialIntent.putExtra("tutorial_type", 1);
                RegisterFragment.this.startActivity(tutorialIntent);
            }
        });


        // The prefill only fills fields whose value is non-null. A gender other than "male" or
        // "female" leaves the gender view unchanged.
        if (getArguments() != null && getArguments().containsKey("fb_register_object"))
        {
            FbRegisterObject fbRegisterObject = getArguments().getParcelable("fb_register_object");

            if (fbRegisterObject.getFirstName() != null)
            {
                firstNameField.setText(fbRegisterObject.getFirstName());
            }

            if (fbRegisterObject.getLastName() != null)
            {
                lastNameField.setText(fbRegisterObject.getLastName());
            }

            if (fbRegisterObject.getEmail() != null)
            {
                emailField.setText(fbRegisterObject.getEmail());
            }

            if (fbRegisterObject.getGender() != null)
            {
                if (fbRegisterObject.getGender().equals("male"))
                {
                    genderView.setText(genderLabels[0]);
                }
                else if (fbRegisterObject.getGender().equals("female"))
                {
                    genderView.setText(genderLabels[1]);
                }
            }

            if (fbRegisterObject.getBirthday() != null)
            {
                // Birthday arrives as month/day/year
                String[] birthDate = fbRegisterObject.getBirthday().split("/");

                // The parts map as birthDay = second, birthMonth = first minus 1 and birthYear =
                // third, because Calendar months start at 0; a month part of 12 becomes 11. The
                // value needs three numeric parts.
                birthDay = Integer.valueOf(birthDate[1]);
                birthMonth = Integer.valueOf(birthDate[0]) - 1;
                birthYear = Integer.valueOf(birthDate[2]);

                Calendar calendar = new GregorianCalendar(birthYear, birthMonth, birthDay);
                birthdayView.setText(dateFormat.format(calendar.getTime()));
            }

            // Kept so that attemptRegister can copy it into the Register.
            facebookId = fbRegisterObject.getId();
        }

        // A missing or null godfather_code leaves the field empty, so the first submit still
        // prompts for a code.
        if (getArguments() != null && getArguments().containsKey("godfather_code"))
        {
            String godCode = getArguments().getString("godfather_code");

            if (godCode != null)
            {
                godfatherCodeField.setText(godCode);
            }
        }

        if (getArguments() != null && getArguments().containsKey("request_timestamp"))
        {
            long requestTs = getArguments().getLong("request_timestamp", 0);

            if (requestTs != 0)
            {
                requestTimestamp = requestTs;
            }
        }
    }

    /**
     * Birth date parts in the form Calendar takes them, with the month in 0 to 11. A day or year
     * of 0 means no date has been chosen or prefilled yet.
     */
    int birthDay;
    int birthMonth;
    int birthYear;

    /**
     * Index i follows genderLabels. Only the view's text changes; attemptRegister later parses the
     * gender back from that text.
     */
    DialogInterface.OnClickListener genderClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            genderView.setText(genderLabels[i]);
            genderView.setTextColor(0xFF004412);
        }
    };

    DialogInterface.OnClickListener countryClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {

            // The Country is found from the label text, so countryLabels and the enum labels must
            // agree.
            country = Country.lookupFromLabel(getContext(), countryLabels[i]);

            // Only Belgium uses a postal code. For any other country the field is hidden and
            // cleared, so an empty zip is sent and attemptRegister skips the zip check.
            if(country == Country.BELGIUM)
            {
                zipField.setVisibility(View.VISIBLE);
                getView().findViewById(R.id.fl_zip).setVisibility(View.VISIBLE);
            }
            else {
                zipField.setVisibility(View.GONE);
                zipField.setText("");
                getView().findViewById(R.id.fl_zip).setVisibility(View.GONE);
            }
            countryView.setText(countryLabels[i]);
            countryView.setTextColor(0xFF004412);
        }
    };

    /**
     * checkForCode is true for a tap on the form and false once the user has chosen to go on
     * without a godfather code. Each check only clears valid, so every field is checked in one
     * pass even after an earlier failure.
     */
    public void attemptRegister(boolean checkForCode)
    {

        ((InputMethodManager) getActivity().getSystemService(Service.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getView().getWindowToken(), 0);

        // Street and godfather code are kept as typed, without trimming; the prompt test below
        // trims its own copy of the code.
        String firstName = firstNameField.getText().toString().trim();
        String lastName = lastNameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String street = streetField.getText().toString();
        String zip = zipField.getText().toString().trim();
        String godfatherCode = godfatherCodeField.getText().toString();


        boolean valid = true;

        if (!DateUtil.validator.validateFirstName(getContext(), firstNameField))
        {
            valid = false;
        }

        if (!DateUtil.validator.validateLastName(getContext(), lastNameField))
        {
            valid = false;
        }


        // gender and birthDate are stored in fields because onSuccess reads them after the task
        // returns.
        gender = DateUtil.validator.parseGender(getContext(), genderView);
        if (gender == null)
        {
            valid = false;
        }

        birthDate = DateUtil.validator.parseBirthDate(birthdayView);
        if (birthDate == null)
        {
            valid = false;
        }

        if (!DateUtil.validator.validateEmail(getContext(), emailField))
        {
           valid = false;
        }

        // The country is read again from the shown label, so that label decides both the country
        // code sent and whether the zip is checked.
        country = Country.lookupFromLabel(getContext(), countryView.getText().toString());

        if(country == Country.BELGIUM && !DateUtil.validator.validateZipCode(getContext(), zipField)) {
            valid = false;
        }

        final CheckBox labelTerms = (CheckBox) getView().findViewById(R.id.label_terms_conditions);

        // An unchecked box recolors the terms text and installs a listener that restores the color
        // when the box is ticked, then removes itself. Each failed attempt installs a new one in
        // place of the last.
        if (!labelTerms.isChecked())
        {
            valid = false;
            labelTerms.setTextColor(0xFFFF0000);
            labelTerms.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {

                    if (isChecked)
                    {
                        labelTerms.setTextColor(0xFF9B9D9F);
                        labelTerms.setOnCheckedChangeListener(null);
                    }
                }
            });
        }

        boolean newsLetter = ((CheckBox)(getView().findViewById(R.id.checkbox_newsletter))).isChecked();

        if (valid)
        {
            // Age limits apply only after every field has passed, so at most one age dialog
            // appears. An age from User.getAge below 13 or above 95 is refused; 13 through 95
            // passes.
            if (User.getAge(this.birthDate) < 13)
            {
                FileRollOverTask.showErrorDialog(getActivity(), getString(R.string.error_register_minor), null, null);
                valid = false;
            }
            else if (User.getAge(this.birthDate) > 95)
            {
                FileRollOverTask.showErrorDialog(getActivity(), getString(R.string.error_register_major), null, null);
                valid = false;
            }

            if (valid)
            {
                // The prompt appears only when code checking is on and the trimmed code is empty.
                // Its yes button goes to ProceedClickListener, which calls back with checkForCode
                // false; its no button goes to this fragment's empty onClick.
                if (checkForCode && godfatherCodeField.getText().toString().trim().isEmpty())
                {
                    AlertDialog.Builder godfatherCodeDialog = new AlertDialog.Builder(getActivity());

                    godfatherCodeDialog.setTitle(getString(R.string.godfather_prompt_title)).setMessage(getString(R.string.godfather_prompt_text));
                    godfatherCodeDialog.setPositiveButton(getString(R.string.godfather_prompt_yes), new ProceedClickListener(this)).setNegativeButton(getString(R.string.godfather_prompt_no), this);
                    godfatherCodeDialog.create().show();
                }
                else
                {
                    Analytics.sendEvent(getActivity().getApplicationContext(), "register", "clickRegister", null);

                    Register register = new Register();
                    register.setBirthdate(this.birthDate);
                    register.setEmail(email);
                    register.setFirstname(firstName);
                    register.setGender(this.gender);
                    register.setName(lastName);
                    register.setStreet(street);
                    register.setZip(zip);
                    register.setCountry(country.getCode());
                    register.setNewsletter(newsLetter);

                    register.setFacebookId(facebookId);

                    if (godfatherCode != null && godfatherCode.isEmpty() == false)
                    {
                        register.setGodfatherCode(godfatherCode);
                    }

                    // Types 3 and 4 register with the FIDELITY origin; any other type, including
                    // the default 0, uses MOBILE_PROMOTION.
                    RegisterOrigin registerOrigin = RegisterOrigin.MOBILE_PROMOTION;

                    if (registrationType == 3 || registrationType == 4)
                    {
                        registerOrigin = RegisterOrigin.FIDELITY;
                    }

                    RegisterWithCallbackTask registerTask = new RegisterWithCallbackTask(getActivity().getApplicationContext(), this, registerOrigin, requestTimestamp);

                    // The task runs in the background and reports back through this fragment's
                    // onSuccess or onError.
                    registerTask.execute(register);

                    // The dialog cannot be cancelled by the user, so it stays until onSuccess or
                    // onError dismisses it. The form stays hidden until onError shows it again.
                    progressDialog = new ProgressDialog(getActivity());
                    progressDialog.setTitle(getString(R.string.register_progress_title));
                    progressDialog.setMessage(getString(R.string.register_progress_message));
                    progressDialog.setIndeterminate(true);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    getView().findViewById(R.id.fbl_content).setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Negative button of the godfather prompt. It does nothing, so nothing is submitted and the
     * form stays for editing.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {

    }

    /**
     * Called by RegisterWithCallbackTask after a successful registration. It sends the didRegister
     * event, then gets the loyalty card through CreateFidelityCardTask with a UserInfoCallback.
     */
    @Override
    public void onSuccess()
    {

        // progressDialog is null only when no submit has run in this fragment instance.
        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }

        new FirebaseTokenTask(((MainApplication) getActivity().getApplicationContext())).execute();

        int age = User.getAge(birthDate);
        // this.gender is non-null here, because the task is started only after parseGender has
        // returned a value.
        String gender = this.gender.getCode();

        // Types other than 1, 3 and 4, including the default 0, send no didRegister event.
        switch (registrationType)
        {
            case 1:
                Analytics.sendCustomEvent(getActivity().getApplicationContext(), "register", "didRegister", "promotion", age, gender);
                break;

            case 3:
            case 4:
                Analytics.sendCustomEvent(getActivity().getApplicationContext(), "register", "didRegister", "fidelity", age, gender);
                break;
        }

        CreateFidelityCardTask cardTask = new CreateFidelityCardTask(getActivity().getApplicationContext(), new UserInfoCallback(this));
        cardTask.execute();
    }

    @Override
    public void onError(int errorCode)
    {

        if (progressDialog != null)
        {
            progressDialog.dismiss();
        }

        // Only code 201 attaches an ErrorDialogListener to its dialog. Every other code shows a
        // plain dialog, and codes not listed fall back to the unknown-error message.
        if (errorCode == 201)
        {
            String message = getString(R.string.register_error_password);
            FileRollOverTask.showErrorDialog(getActivity(), message, null, new ErrorDialogListener(this));
        }
        else
        {
            String message = getString(R.string.error_unknown);

            switch (errorCode)
            {
                case 202:
                    message = getString(R.string.error_register_invalid);
                    break;
                case 204:
                    message = getString(R.string.error_register_reserved_first_name);
                    break;
                case 205:
                    message = getString(R.string.error_register_reserved_last_name);
                    break;
                case 206:
                    message = getString(R.string.error_register_reserved_email);
                    break;
                case 409:
                    message = getString(R.string.error_email_taken);
                    break;
            }

            FileRollOverTask.showErrorDialog(getContext(), message, null, null);
        }

        // attemptRegister hid the form when the task started, so it is shown again here for
        // correction.
        getView().findViewById(R.id.fbl_content).setVisibility(View.VISIBLE);
    }

    /**
     * DatePicker gives a 0-based month, which is stored as it is to match birthMonth's Calendar
     * convention. The view then shows the date in dateFormat.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day)
    {
        this.birthDay = day;
        this.birthMonth = month;
        this.birthYear = year;

        Calendar calendar = new GregorianCalendar(year, month, day);
        birthdayView.setTextColor(0xFF004412);
        birthdayView.setText(dateFormat.format(calendar.getTime()));
    }

    @Override
    public void onClick(View v)
    {
        // A tap on the form always asks for the godfather code check first.
        attemptRegister(true);
    }

    /**
     * Declares three methods that each take a registration type, two of them also a godfather
     * code.
     */
    public interface RegisterCallback
    {
        void startFacebookLogin(int registerType, String godfatherCode);

        void openRecovery(int registerType);

        void openRegisterForm(int registerType, String godfatherCode);
    }


}
