/*
 * Builds and shows the update dialog on the UI thread from an update check result. The status code
 * picks the text: 999 or more uses remote-config strings in Dutch or French; below that, the
 * forced flag picks a mandatory message, and otherwise an optional message is shown and the check
 * time is recorded. Each variant is non-cancelable, and its positive button opens the given url
 * with ACTION_VIEW.
 */
package be.ralnotra.mcdo.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;

import be.ralnotra.mcdo.R;
import be.ralnotra.mcdo.enumeration.Language;
import be.ralnotra.mcdo.model.User;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Calendar;

import app.core.MainApplication;

final class UpdateDialogRunnable implements Runnable, DialogInterface.OnClickListener {
    final UpdateResultCallback outer;
    private int code;
    final boolean forced;
    private String version;
    final String url;

    UpdateDialogRunnable(UpdateResultCallback updateCallback, int code, boolean forced, String version, String url) {
        this.outer = updateCallback;
        this.code = code;
        this.forced = forced;
        this.version = version;
        this.url = url;
    }

    @Override
    public final void run() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(outer.activity);
        // The 999+ branch takes precedence over forced, and like the forced branch it gets no
        // later button.
        if (this.code >= 999) {
            User user = MainApplication.getInstance().getUser();
            Language language = MainApplication.getInstance().getLanguage();
            String email = user.getEmail();
            FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
            String title;
            String contentWithEmail;
            String contentWithoutEmail;
            // DUTCH reads the _nl keys; every other language falls back to the _fr keys.
            switch (language) {
                case DUTCH:
                    title = remoteConfig.getString("gma_update_title_nl");
                    contentWithEmail = remoteConfig.getString("gma_update_message_nl");
                    contentWithoutEmail = remoteConfig.getString(("gma_update_message_no_email_nl"));
                    break;

                default:
                    title = remoteConfig.getString("gma_update_title_fr");
                    contentWithEmail = remoteConfig.getString("gma_update_message_fr");
                    contentWithoutEmail = remoteConfig.getString(("gma_update_message_no_email_fr"));
                    break;
            }
            alertDialogBuilder.setTitle(title);
            // A non-empty email is formatted into the with-email template as its argument; a null
            // or empty email selects the template without it.
            if (! TextUtils.isEmpty(email)) {
                alertDialogBuilder.setMessage(String.format(contentWithEmail, email));
            } else {
                alertDialogBuilder.setMessage(contentWithoutEmail);
            }
        } else if (this.forced) {
            alertDialogBuilder.setTitle(this.outer.activity.getString(R.string.upgrade_mandory_title));
            alertDialogBuilder.setMessage(String.format(this.outer.activity.getString(R.string.upgrade_mandory_message), this.version));
        } else {
            // Store last check
            Calendar currentCalendar = Calendar.getInstance();
            // Only this optional branch stores last_update_checked, which holds off the next check
            // in McdoMainActivity for 24 hours.
            Context context = outer.activity.getApplicationContext();
            long currentTime = currentCalendar.getTimeInMillis();
            context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE)
                    .edit()
                    .putLong("last_update_checked", currentTime)
                    .commit();
            alertDialogBuilder.setTitle(this.outer.activity.getString(R.string.upgrade_title));
            alertDialogBuilder.setMessage(String.format(this.outer.activity.getString(R.string.upgrade_message), this.version));
            alertDialogBuilder.setNegativeButton(this.outer.activity.getString(R.string.upgrade_later_button), null);
        }
        // Back and outside taps cannot close the dialog; only the later button in the optional
        // case, or the positive button when not forced, closes it.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton(this.outer.activity.getString(R.string.upgrade_now_button), this);

        // create alert dialog
        final AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
        // The listener is replaced after show() because the default button handler dismisses on
        // every click; this way a forced dialog stays open after launching the url, while other
        // cases dismiss it explicitly.
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                outer.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (!forced) {
                    alertDialog.dismiss();
                }
            }
        });
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
