/*
 * Inflates the rewards layout once in onCreate and keeps the list container and empty text. Each
 * onResume clears the container and rebuilds one row per gift from the application's gift store,
 * showing title, expiry and thumbnail, with a tap that opens the gift's detail.
 */
package app.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Gift;
import be.ralnotra.mcdo.model.Promotion;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The user's gifts not used yet; a gift opens its detail (PromotionDetailActivity in gift mode),
 * where it is used. The list is rebuilt on every resume, so a used gift is gone when the user
 * comes back.
 */
public class RewardsActivity extends TitledToolbarActivity {
    private LinearLayout list;
    private TextView emptyText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = findViewById(R.id.content);
        container.addView(getLayoutInflater().inflate(R.layout.activity_rewards, container, false));
        setToolbarTitle(getString(R.string.rewards_title));

        list = findViewById(R.id.rewards_list);
        emptyText = findViewById(R.id.rewards_empty);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainApplication application = (MainApplication) getApplicationContext();
        List<Gift> gifts = application.giftStore.getGifts();

        list.removeAllViews();
        // The empty text depends only on the gift count, so if every gift lacks its promotion, no
        // rows show and the empty text stays hidden.
        emptyText.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
        for (final Gift gift : gifts) {
            final Promotion promotion = gift.getPromotion();
            // A gift whose promotion is not stored cannot be shown or used.
            if (promotion == null) {
                continue;
            }
            View row = LayoutInflater.from(this).inflate(R.layout.layout_fidelity_promotions_row, list, false);
            ((TextView) row.findViewById(R.id.textPromotion)).setText(promotion.getTitle());
            // An expiration of 0 means the row gets no validity line.
            if (gift.getExpirationTimestamp() != 0) {
                // The timestamp is in seconds; multiplying by 1000L turns it into milliseconds in
                // long arithmetic, so 86400 becomes 86400000, one day past the epoch.
                String date = new SimpleDateFormat("dd/MM/yyyy").format(gift.getExpirationTimestamp() * 1000L);
                ((TextView) row.findViewById(R.id.textPoints)).setText(String.format(getString(R.string.rewards_valid_until), date));
            }
            // fit and centerCrop scale the thumbnail to the ImageView's measured size and crop
            // whatever overflows.
            Picasso.with(this).load(ImageUrls.buildImageUrl(application, promotion.getThumbnailUrl()))
                    .fit()
                    .centerCrop()
                    .into((ImageView) row.findViewById(R.id.imgPromotion));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The final promotion and gift captured here give the detail screen both ids,
                    // which gift mode needs.
                    startActivity(PromotionDetailActivity.newGiftIntent(RewardsActivity.this, promotion.getId(), gift.getId()));
                }
            });
            list.addView(row);
        }
    }
}
