/*
 * Shows the feedback screen and logs a "Feedback" screen view to Google Analytics when the view is
 * created. It picks a flag image that matches the application's language and loads it with
 * Picasso. A tap on the button opens FeedbackDetailActivity.
 */
package app.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import be.ralnotra.mcdo.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

public final class FeedbackFragment extends BaseFragment implements View.OnClickListener {
    private ImageView flagImage;
    private TextView feedbackButton;

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // init runs before getTracker, so the tracker exists before the screen name is set and the
        // hit is sent.
        Analytics.init(getActivity().getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("Feedback");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        return inflater.inflate(R.layout.fragment_feedback, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getView() returns the layout inflated in onCreateView, the same view passed in here.
        this.feedbackButton = (TextView) getView().findViewById(R.id.button_feedback_to_form);
        this.feedbackButton.setOnClickListener(this);
        this.flagImage = (ImageView) getView().findViewById(R.id.image_form_flag);
        // The Dutch flag is the default and covers every language that is neither FRENCH nor
        // DUTCH, because the switch has no default branch.
        int imageId = R.drawable.form_flag_nl;
        switch (((MainApplication) getActivity().getApplicationContext()).getLanguage()) {
            case FRENCH:
                imageId = R.drawable.form_flag_fr;
                break;
            case DUTCH:
                imageId = R.drawable.form_flag_nl;
                break;
        }
        // Picasso loads the chosen drawable into the flag view.
        Picasso.with(getActivity().getApplicationContext()).load(imageId).into(this.flagImage);
    }

    @Override
    public final void onClick(View v) {
        startActivity(new Intent(getActivity(), FeedbackDetailActivity.class));
    }
}
