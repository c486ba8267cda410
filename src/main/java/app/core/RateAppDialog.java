/*
 * Shows a rate prompt and records the user's answer. shouldAskToRate reads a "don't ask again"
 * flag from the data_prefs preferences and the list returned by AppPrefs.getAppRateVersions.
 * showRateDialog builds the dialog with three buttons. The positive button is this object: it
 * opens the store page through a VIEW intent and then calls AppPrefs.addAppRateVersion. The
 * negative button only calls addAppRateVersion, and the neutral button sets the flag.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import be.ralnotra.mcdo.R;

public final class RateAppDialog implements DialogInterface.OnClickListener {

    Context context;

    public RateAppDialog(Context ctx) {
        this.context = ctx;
    }

    public final boolean shouldAskToRate() {
        boolean dontAskToRate = context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getBoolean("app_rate_dont_ask_again", false);
        // Asks only when the flag is unset and the version list lacks 58; either condition on its
        // own suppresses the prompt.
        return !dontAskToRate && !AppPrefs.getAppRateVersions(context).contains(58);
    }

    public final void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // With cancel turned off, the dialog closes only through one of its three buttons.
        builder.setCancelable(false);
        builder.setTitle(context.getString(R.string.fb_restrict_rate_title));
        builder.setMessage(context.getString(R.string.fb_restrict_rate_description));
        builder.setPositiveButton(context.getString(R.string.fb_restrict_rate_position_button), this);
        builder.setNegativeButton(context.getString(R.string.fb_restrict_rate_cancel_button), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                AppPrefs.addAppRateVersion(context);
            }
        });
        builder.setNeutralButton(context.getString(R.string.fb_restrict_rate_do_not_ask_button), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // commit writes synchronously, so the flag is stored before this handler returns.
                context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putBoolean("app_rate_dont_ask_again", true).commit();
            }
        });
        builder.create().show();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.context.startActivity(new Intent(
            "android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.app")
        ));
        AppPrefs.addAppRateVersion(context);
    }

}
