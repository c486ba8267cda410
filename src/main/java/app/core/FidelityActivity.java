/*
 * Shows the user's fidelity card: progress toward the next promotion, or toward the maximum score
 * once no next promotion is left, plus a row for every promotion on the card's template. onCreate
 * inflates the layout into the base activity's content frame and caches the views. onResume
 * rebuilds the displayed values from the card held by the application's cardManager, so changes
 * show each time the screen comes back. Reached promotions open PromotionDetailActivity for a
 * result, and a matching result may bring up the rate-app dialog in onActivityResult.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.FidelityCardPromotionTemplate;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

public class FidelityActivity extends BaseActivity {

    private TextView headerText;
    private TextView remainingScoreText;
    private TextView remainingUnitText;
    private TextView promotionTitleText;
    private ProgressView promotionView;
    private LinearLayout promotionsContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Analytics

        Analytics.init(getApplicationContext());
        Tracker tracker = Analytics.getTracker();

        // Set screen name.
        tracker.setScreenName("Fidelity");

        // Send a screen view.
        tracker.send(new HitBuilders.AppViewBuilder().build());

        // Inflate view

        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent, so the layout root's own layout params are dropped and the
        // FrameLayout's defaults apply when the view is added below.
        View child = inflater.inflate(R.layout.activity_fidelity, null);

        FrameLayout container = (FrameLayout) findViewById(R.id.layout_content);

        container.addView(child);

        setActivityTitle(R.string.title_card);

        // These lookups search the activity's view tree, so they find the inflated views only
        // because the child was added to the container first.
        headerText = (TextView) findViewById(R.id.textHeader);
        remainingScoreText = (TextView) findViewById(R.id.textRemainingScore);
        remainingUnitText = (TextView) findViewById(R.id.textRemainingUnit);
        promotionTitleText = (TextView) findViewById(R.id.textPromotionTitle);
        promotionView = (ProgressView) findViewById(R.id.promotionView);
        promotionsContainer = (LinearLayout) findViewById(R.id.layoutPromotions);
    }


    @Override
    public void onResume() {
        super.onResume();
        MainApplication application = (MainApplication)getApplicationContext();
        final FidelityCard card = application.cardManager.getCard();
        // Nothing is updated unless a card exists with at least one promotion template; otherwise
        // the views keep whatever they showed before.
        if (card != null && card.getTemplate() != null && card.getTemplate().getPromotionTemplates() != null && card.getTemplate().getPromotionTemplates().size() > 0) {

            // Log the display event to crashlytics.
            if (DebugFlags.isDebug()) {
                Crashlytics.log("MyMcdoFragment: loadFidelityCard");
            }

            // Find the next promotion, if any
            getApplicationContext();
            // When a next promotion exists, the number shown is its required score minus the
            // card's score: 50 required with 35 scored shows 15.
            final FidelityCardPromotionTemplate template = FidelityCardTemplateStore.nextPromotionTemplate(card);
            if (template != null) {
                headerText.setText(getString(R.string.lblMyMcDoFidelityTitleScore));
                remainingScoreText.setVisibility(View.VISIBLE);
                remainingUnitText.setVisibility(View.VISIBLE);
                promotionTitleText.setVisibility(View.VISIBLE);
                remainingScoreText.setText(String.valueOf(template.getRequiredScore() - card.getScore()));
                if (template.getPromotion() != null) {
                    promotionTitleText.setText(template.getPromotion().getTitle());
                }
                promotionView.showPromotion(template, card.getScore());
            } else {
                // Find the last promotion, if any
                getApplicationContext();
                final FidelityCardPromotionTemplate lastTemplate = FidelityCardTemplateStore.lastPromotionTemplate(card);
                // If there is neither a next nor a last promotion template, the header, count and
                // title views are left as they were.
                if (lastTemplate != null) {
                    promotionView.showProgress(lastTemplate, card.getTemplate().getMaximumScore(), card.getScore());
                    // Distance to the template's maximum: with a maximum of 100, a score of 80
                    // shows 20 with the score title and unit, while a score of 100 gives 0, so the
                    // header switches to the max-score text and the counts are hidden.
                    final int remaining = card.getTemplate().getMaximumScore() - card.getScore();
                    if (remaining > 0) {
                        headerText.setText(getString(R.string.lblMyMcDoFidelityScoreTitle));
                        remainingScoreText.setText(String.valueOf(remaining));
                        remainingUnitText.setText(getString(R.string.lblMyMcDoFidelityScoreNumber));
                        remainingScoreText.setVisibility(View.VISIBLE);
                        remainingUnitText.setVisibility(View.VISIBLE);
                        promotionTitleText.setVisibility(View.GONE);
                    } else {
                        headerText.setText(getString(R.string.lblMyMcDoFidelityScoreMax));
                        remainingScoreText.setVisibility(View.GONE);
                        remainingUnitText.setVisibility(View.GONE);
                        promotionTitleText.setVisibility(View.GONE);
                    }
                }
            }

            // Fill our list of promotions
            promotionsContainer.removeAllViews();
            // The container is emptied just before this loop because onResume runs on every return
            // to the screen; without that, each visit would append another copy of the rows.
            for (final FidelityCardPromotionTemplate promotionTemplate : card.getTemplate().getPromotionTemplates()) {
                // Inflate a view
                View promotionRow = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_fidelity_promotions_row, null);
                ImageView imgPromotion = (ImageView)promotionRow.findViewById(R.id.imgPromotion);
                TextView txtPoints = (TextView)promotionRow.findViewById(R.id.textPoints);
                // The string resource acts as a format pattern that receives the required score.
                txtPoints.setText(String.format(getResources().getString(R.string.lblMyMcDoPointsThreshold), promotionTemplate.getRequiredScore()));
                TextView txtPromotion = (TextView)promotionRow.findViewById(R.id.textPromotion);
                if (promotionTemplate.getPromotion() != null) {
                    String thumbnailUrl = ImageUrls.buildImageUrl((MainApplication)getApplicationContext(), promotionTemplate.getPromotion().getThumbnailUrl());

                    // Load the thumbnail into the row with Picasso
                    Picasso.with(getApplicationContext()).load(thumbnailUrl)
                            .fit()
                            .centerCrop()
                            .into(imgPromotion);
                    txtPromotion.setText(promotionTemplate.getPromotion().getTitle());
                }
                // Add the view
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // LayoutParams margins are in pixels, so this gap is 20 px on every screen
                // density.
                params.bottomMargin = 20;
                // Rows the score has not yet reached are faded to 40% opacity and get no click
                // listener; reached rows are clickable only when they carry a promotion.
                if (card.getScore() < promotionTemplate.getRequiredScore()) {
                    promotionRow.setAlpha(0.4f);
                } else if (promotionTemplate.getPromotion() != null) {
                    promotionRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Launch the promotion detail view
                            Intent intent = PromotionDetailActivity.newFidelityIntent(FidelityActivity.this, promotionTemplate.getPromotion().getId(), promotionTemplate.getRequiredScore(), card.getScore());
                            // Request code 712 is the value onActivityResult checks for.
                            FidelityActivity.this.startActivityForResult(intent, 712);
                        }
                    });
                }
                promotionsContainer.addView(promotionRow, params);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The dialog is built only on a return from the detail screen with result code 2001, and
        // it is shown only when shouldAskToRate() returns true.
        if (requestCode == 712 && resultCode == 2001) {
            // Show the rate app dialog
            RateAppDialog dialog = new RateAppDialog(this);
            if (dialog.shouldAskToRate()) {
                dialog.showRateDialog();
            }
        }
    }
}
