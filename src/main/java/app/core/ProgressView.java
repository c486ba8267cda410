package app.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import be.ralnotra.mcdo.model.FidelityCardPromotionTemplate;

/**
 * The card's progress bar: the score against the next reward's required score, or, past the last
 * reward, against the card's maximum score.
 */
public class ProgressView extends ProgressBar {

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public void showPromotion(FidelityCardPromotionTemplate nextTemplate, int score) {
        setMax(nextTemplate.getRequiredScore());
        setProgress(score);
    }

    public void showProgress(FidelityCardPromotionTemplate lastTemplate, int maximumScore, int score) {
        setMax(maximumScore);
        setProgress(score);
    }
}
