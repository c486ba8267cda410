/*
 * Inflates the redeem layout into the toolbar activity's content frame. It reads the promotion and
 * required score from the intent and fills the toolbar title, explanation text and image from
 * them.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Promotion;

import com.squareup.picasso.Picasso;

/**
 * How to get a loyalty reward at the counter: the promotion (extra "arg_promotion") and the
 * points it takes (extra "arg_required_score").
 */
public class RedeemActivity extends TitledToolbarActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = findViewById(R.id.content);
        container.addView(getLayoutInflater().inflate(R.layout.activity_redeem, container, false));

        // The promotion extra is required, because every line below reads from it.
        Promotion promotion = getIntent().getParcelableExtra("arg_promotion");
        // With no score extra, the text shows 0 points.
        int requiredScore = getIntent().getIntExtra("arg_required_score", 0);
        setToolbarTitle(promotion.getTitle());

        ((TextView) findViewById(R.id.redeem_text)).setText(String.format(getString(R.string.redeem_text), promotion.getTitle(), requiredScore));
        // ImageUrls builds the full address from the promotion's image URL and the application
        // context.
        Picasso.with(this).load(ImageUrls.buildImageUrl((MainApplication) getApplicationContext(), promotion.getImageUrl()))
                .into((ImageView) findViewById(R.id.redeem_image));
    }
}
