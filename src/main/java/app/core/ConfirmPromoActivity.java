/*
 * Shows a promotion confirmation screen and clears the wallet's new special promo flag as soon as
 * it opens. Accepting finishes the screen with result code 1. Closing finishes it without setting
 * a result.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import be.ralnotra.mcdo.R;

public class ConfirmPromoActivity extends LocationActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // layout
        setContentView(R.layout.fragment_promo_confirm);

        // remove special promo icon in wallet
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the flag is already false when onCreate goes on to
        // bind the buttons.
        prefs.edit()
                .putBoolean("has_new_special_promo", false)
                .commit();

        // bind widget
        final ConfirmPromoActivity activity = this;

        // accept
        Button acceptButton = (Button) findViewById(R.id.acceptButton);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Only this button returns 1 to the caller; the close icon leaves the default
                // result.
                activity.setResult(1);
                activity.finish();
            }
        });

        // close icon
        ImageView closeButton = (ImageView) findViewById(R.id.closeIcon);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                activity.finish();
            }
        });
    }
}
