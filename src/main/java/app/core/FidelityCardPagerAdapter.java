/*
 * Pages a fidelity card in a ViewPager. Page 0 shows the score and progress toward the next
 * promotion tier. Page 1 exists only when at least one promotion template is unlocked, and it
 * shows the last unlocked template in list order. The constructor keeps the card's promotion
 * templates whose required score is at most the card's score, in their original order. Each page's
 * view is inflated, added to the container and returned as its own key, which isViewFromObject
 * matches by identity.
 */
package app.core;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.FidelityCardPromotionTemplate;
import be.ralnotra.mcdo.model.Promotion;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FidelityCardPagerAdapter extends PagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private FidelityCard card;
    private List<FidelityCardPromotionTemplate> templates;

    public FidelityCardPagerAdapter(Context context, FidelityCard card) {
        super();
        this.context = context;
        this.inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
        this.card = card;

        FidelityCardPromotionTemplate template;
        this.templates = new ArrayList<>();

        // For example, a score of 7 with templates requiring 5 and 10 keeps only the template
        // requiring 5.
        Iterator<FidelityCardPromotionTemplate> iterator = this.card.getTemplate().getPromotionTemplates().iterator();
        while (iterator.hasNext()) {
            template = iterator.next();
            if (this.card.getScore() >= template.getRequiredScore()) {
                this.templates.add(template);
            }
        }
    }

    @Override
    public final int getCount() {
        // Two pages when any template is unlocked, otherwise only the score page.
        byte count = 2;
        if (this.templates.size() <= 0) {
            count = 1;
        }
        return count;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        boolean same = false;
        if (view == object) {
            same = true;
        }
        return same;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View view;
        if (position == 0) {
            view = this.inflater.inflate(R.layout.item_fidelity_card_score, container, false);
            TextView scoreText = (TextView) view.findViewById(R.id.fidelity_card_text);
            ProgressView progressView = (ProgressView) view.findViewById(R.id.fidelity_card_progress);

            if (this.card != null) {
                FidelityCardPromotionTemplate lastTemplate;
                // With no next tier, the progress uses the last template against the template's
                // maximum score and the text shows the bare score. With a next tier, the text
                // reads score/required, for example "7/10". If both lookups return null, the page
                // keeps its layout defaults.
                FidelityCardPromotionTemplate nextTemplate = FidelityCardTemplateStore.nextPromotionTemplate(this.card);
                if (nextTemplate == null) {
                    lastTemplate = FidelityCardTemplateStore.lastPromotionTemplate(this.card);
                    if (lastTemplate != null) {
                        progressView.showProgress(lastTemplate, this.card.getTemplate().getMaximumScore(), this.card.getScore());
                        scoreText.setText(String.valueOf(this.card.getScore()));
                    }
                }
                else {
                    progressView.showPromotion(nextTemplate, this.card.getScore());
                    scoreText.setText(this.card.getScore() + "/" + nextTemplate.getRequiredScore());
                }
            }
        }
        else {
            view = this.inflater.inflate(R.layout.item_fidelity_card_promotion, container, false);
            ImageView iconView = (ImageView) view.findViewById(R.id.fidelity_card_icon);
            TextView headerText = (TextView) view.findViewById(R.id.fidelity_card_header);
            TextView titleText = (TextView) view.findViewById(R.id.fidelity_card_text);
            if (this.templates.size() > 0) {
                headerText.setText(this.context.getString(R.string.fidelity_card_unlocked_header));
                // Takes the last entry of the filtered list. For example, with unlocked templates
                // requiring 5 and then 8, the entry requiring 8 is used.
                Promotion promotion = this.templates.get(this.templates.size() - 1).getPromotion();
                if (promotion != null) {
                    titleText.setText(promotion.getTitle());
                }

                String iconUrl = this.templates.get(this.templates.size() - 1).getIconUrl();
                // The cast requires the adapter to be built with the MainApplication context; any
                // other Context throws ClassCastException.
                String imageUrl = ImageUrls.buildImageUrl((MainApplication) this.context, iconUrl);
                // When the URL is null or empty, no image is loaded and the icon stays as
                // inflated.
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    Picasso.with(this.context).load(imageUrl).into(iconView);
                }
            }
        }

        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The cast assumes both page layouts have a RelativeLayout root; any other root type
        // throws ClassCastException.
        container.removeView(((RelativeLayout) object));
    }

    @Override
    public final int getItemPosition(Object object) {
        // notifyDataSetChanged recreates every page.
        return POSITION_NONE;
    }
}
