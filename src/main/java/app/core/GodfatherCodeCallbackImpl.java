/*
 * Handles the outcome of a GodfatherCodeTask for one GodfatherCodeActivity. A non-null code is
 * saved under "godfather_code" in "data_prefs" and then shown. A null code or a status leads to a
 * dialog that cannot be cancelled. Most of these dialogs finish the activity when their button is
 * pressed. After any status, the activity goes back to showing the request button. The class is
 * also the OK listener for the error dialog in onCode.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.support.v7.app.AlertDialog;
import android.view.View;

public final class GodfatherCodeCallbackImpl implements GodfatherCodeTask.GodfatherCodeCallback, DialogInterface.OnClickListener {
    final GodfatherCodeActivity activity;

    GodfatherCodeCallbackImpl(GodfatherCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCode(String code) {
        if (code != null) {
            SharedPreferences prefs = activity.getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
            // commit writes synchronously, so the code is stored before it is shown.
            // GodfatherCodeActivity reads the same key on later launches and skips the network
            // fetch.
            prefs.edit().putString("godfather_code", code).commit();
            activity.showCode(code);
        } else {
            // A null code gets a dialog whose only way out is OK, which finishes the activity
            // through this object's onClick.
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(activity.getString(R.string.godfather_code_error));
            builder.setCancelable(false);
            builder.setPositiveButton(activity.getString(R.string.godfather_code_ok), this);
            builder.create().show();
        }
    }

    @Override
    public final void onStatus(int status) {
        // For 410, 202, 600, 201 and any status not listed, pressing the button finishes the
        // activity. For 409 and 203 no listener is passed.
        switch (status) {
            case 410: {
                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.godfather_code_missing_birthday), activity.getString(R.string.godfather_code_missing_badge), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });

                break;
            }
            case 409: {
                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.godfather_code_error_409), "Error", null);
                break;
            }
            case 202: {
                // The days left from AppPrefs fill the limit message, e.g. 12 puts 12 into its
                // placeholder.
                int days = AppPrefs.getGodfatherDaysLeft(activity.getApplicationContext());
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(String.format(activity.getString(R.string.godfather_code_limit), days));
                builder.setCancelable(false);
                builder.setPositiveButton(activity.getString(R.string.godfather_code_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                builder.create().show();
                break;
            }
            case 600:
                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.godfather_code_card_error), activity.getString(R.string.godfather_code_error_title), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                break;
            case 203: {
                FileRollOverTask.showErrorDialog(activity, activity.getString(R.string.godfather_code_error_3days), null, null);
                break;
            }
            case 201: {
                AlertDialog.Builder builder201 = new AlertDialog.Builder(activity);
                // The status is added in parentheses, e.g. the generic error text followed by "
                // (201)".
                builder201.setMessage(activity.getString(R.string.godfather_code_error).concat(" (" + status + ")"));
                builder201.setCancelable(false);
                builder201.setPositiveButton(activity.getString(R.string.godfather_code_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                builder201.create().show();
                break;
            }
            default: {
                // A status not listed, e.g. 500, gets the same generic text with " (500)" added.
                AlertDialog.Builder builderDefault = new AlertDialog.Builder(activity);
                builderDefault.setMessage(activity.getString(R.string.godfather_code_error).concat(" (" + status + ")"));
                builderDefault.setCancelable(false);
                builderDefault.setPositiveButton(activity.getString(R.string.godfather_code_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                });
                builderDefault.create().show();
                break;
            }
        }

        // Runs after every status, including those whose dialog leaves the activity open, so the
        // request button is offered again in place of the code container.
        activity.requestButton.setVisibility(View.VISIBLE);
        activity.codeContainer.setVisibility(View.GONE);
    }

    /**
     * Listener for the dialog built in onCode: pressing OK ends the activity.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
