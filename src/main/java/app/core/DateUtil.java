package app.core;

import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import be.ralnotra.mcdo.enumeration.Gender;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Date helpers. */
public final class DateUtil {

    /** The checks of the registration, profile and recovery forms. */
    public static final Validator validator = new Validator();

    /**
     * Each check marks the field it finds wrong (an error on a text field, a red hint on a picker
     * label) and answers false or null.
     */
    public static final class Validator {

        public boolean validateFirstName(Context context, EditText field) {
            return validateRequired(context, field);
        }

        public boolean validateLastName(Context context, EditText field) {
            return validateRequired(context, field);
        }

        public boolean validateCode(Context context, EditText field) {
            return validateRequired(context, field);
        }

        public boolean validateEmail(Context context, EditText field) {
            if (Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches()) {
                return true;
            }
            field.setError(context.getString(R.string.validation_email));
            return false;
        }

        /** A Belgian postal code: four digits, 1000 to 9999. */
        public boolean validateZipCode(Context context, EditText field) {
            if (field.getText().toString().trim().matches("[1-9][0-9]{3}")) {
                return true;
            }
            field.setError(context.getString(R.string.validation_zip));
            return false;
        }

        /** The gender whose label (R.string.male or female) the view shows, else null. */
        public Gender parseGender(Context context, TextView view) {
            String label = view.getText().toString();
            if (label.equals(context.getString(R.string.male))) {
                return Gender.MALE;
            }
            if (label.equals(context.getString(R.string.female))) {
                return Gender.FEMALE;
            }
            view.setHintTextColor(Color.RED);
            return null;
        }

        /** The date the view shows as dd-MM-yyyy, else null. */
        public Date parseBirthDate(TextView view) {
            try {
                return new SimpleDateFormat("dd-MM-yyyy").parse(view.getText().toString());
            } catch (ParseException e) {
                view.setHintTextColor(Color.RED);
                return null;
            }
        }

        private boolean validateRequired(Context context, EditText field) {
            if (!field.getText().toString().trim().isEmpty()) {
                return true;
            }
            field.setError(context.getString(R.string.validation_required));
            return false;
        }
    }

    /** Checks on a range of dates. */
    public static final class Range {

        /** True when date lies between start and end, both included; a null bound is open. */
        public static boolean isWithin(Date start, Date end, Date date) {
            return (start == null || !date.before(start)) && (end == null || !date.after(end));
        }

        /** True when both calendars fall on the same calendar day. */
        public static boolean isSameDay(Calendar first, Calendar second) {
            return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                    && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
        }
    }
}
