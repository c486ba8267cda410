/*
 * Shows the loyalty card tab. It displays the stored fidelity card with progress toward its next
 * promotion, or a login prompt when no card with promotion templates is stored. It also shows a
 * gift count, a registration info banner and an optional campaign entry. Stored data from the
 * application's card manager and gift store flows through refreshData into showCardDetails,
 * bindPromotion and setupPointsView. fetchFidelityData starts a background service, and
 * localReceiver redraws the same views when its broadcast arrives. The views bound in
 * onViewCreated must exist before any of these run, and onActivityResult handles what the slot
 * machine and code screens return.
 */
package app.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.Campaign;
import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.FidelityCardPromotionTemplate;
import be.ralnotra.mcdo.model.Gift;

import com.crashlytics.android.Crashlytics;
import com.facebook.R;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * "MCDO ID" tab for logged in users.
 */
public final class MyMcdoFragment extends BaseFragment implements View.OnClickListener,
        DialogInterface.OnClickListener {

    /**
     * syncReceiver and localReceiver are both registered on LocalBroadcastManager, and only
     * between onResume and onPause.
     */
    private BroadcastReceiver syncReceiver, localReceiver;
    /**
     * Bound once in onViewCreated, except pointsText and rewardsCountText, which setupPointsView
     * looks up again each time it rebuilds the points area.
     */
    private TextView scoreText, rewardsCountText, pointsText, requiredScoreText, infoText;
    TextView promotionTitleText;
    private ImageView promotionIcon, cardImage;
    private LinearLayout pointsLayout, detailsLayout;
    /**
     * Package-visible and read by SyncReceiver and SyncResultHandler, which make it visible again
     * after a failed login sync.
     */
    Button loginButton;
    private PercentRelativeLayout cardDetailsLayout;
    private RelativeLayout noCardLayout, registerLayout;
    /**
     * Host activity cast in onAttach; asked for login when the slot machine returns the profile
     * flag.
     */
    private TabHostFragment.TabFragmentListener listener;
    /**
     * While true, each refreshData that finds a card also starts a backend fetch;
     * setUserVisibleHint clears it and reloadData overwrites it.
     */
    private boolean fromRegistration;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host must implement the listener; a failed cast is rethrown with the context's
            // description in the message.
            listener = (TabHostFragment.TabFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabFragmentListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        syncReceiver = new SyncReceiver(this);
        // Handles the fidelity fetch result: redraws the card, undoes showLoadingState, reports a
        // 409 error, refreshes the campaign entry and opens the reasons screen when reasons came
        // along.
        localReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showCardIfAvailable(MyMcdoFragment.this);

                // These three changes reverse showLoadingState, and they are skipped when there is
                // no view.
                if (getView() != null) {
                    getView().findViewById(R.id.loading_spinner).setVisibility(View.GONE);
                    getView().findViewById(R.id.reward_error).setVisibility(View.GONE);
                    promotionTitleText.setVisibility(View.VISIBLE);
                }

                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("extra_error_code")) {
                    int error = extras.getInt("extra_error_code");
                    switch (error) {
                        // Only 409 produces a dialog; any other error code is ignored here.
                        case 409:
                            FileRollOverTask.showErrorDialog(getActivity(), getString(R.string.error_invalid_code_generic), "Error", null);
                            break;
                        default:
                            break;
                    }
                }

                // Update campaign UI.
                updateCampaign();

                if (extras != null && extras.containsKey("extra_reasons")) {
                    ArrayList<Parcelable> reasons = extras.getParcelableArrayList("extra_reasons");
                    // The reasons screen opens only for a non-empty list and while an activity is
                    // attached, since the intent needs it as context.
                    if (reasons != null && reasons.size() > 0 && getActivity() != null) {
                        Intent reasonIntent = new Intent(getActivity(), GiftReasonsActivity.class);
                        reasonIntent.putParcelableArrayListExtra("arg_reasons", reasons);
                        MyMcdoFragment.this.startActivity(reasonIntent);
                    }
                }

                // Rebuilt last so both counts read the gift store as it stands after the
                // broadcast.
                setupPointsView();
            }
        };

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onCreate");
        }

        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle; a missing key reads as false.
        fromRegistration = getArguments().getBoolean("arg_comes_from_register", false);
    }

    /**
     * Static so SyncResultHandler can call it with its receiver's fragment. Returns true only when
     * a stored card has a non-empty promotion template list and the fragment is added, and in that
     * case the card is already drawn; SyncResultHandler treats false as a cue to show the login
     * button again.
     */
    static boolean showCardIfAvailable(MyMcdoFragment fragment) {
        FidelityCard card = MainApplication.getInstance().cardManager.getCard();
        if (card != null && card.getTemplate() != null && card.getTemplate().getPromotionTemplates() != null &&
                card.getTemplate().getPromotionTemplates().size() > 0 && fragment.isAdded()) {

            fragment.showCardDetails(card);

            return true;
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Analytics is initialised before the tracker is fetched, and a screen hit is sent on
        // every view creation, so a recreated view counts as a new screen view.
        Analytics.init(getActivity().getApplicationContext());

        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("My-Mcdo");
        tracker.send(new HitBuilders.AppViewBuilder().build());

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onCreateView");
        }

        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.fragment_myid, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onViewCreated");
        }

        scoreText = (TextView) getView().findViewById(R.id.score_text);
        requiredScoreText = (TextView) getView().findViewById(R.id.required_score);
        promotionTitleText = (TextView) getView().findViewById(R.id.promotion_title_text);
        promotionIcon = (ImageView) getView().findViewById(R.id.promotion_icon);
        cardImage = (ImageView) getView().findViewById(R.id.card_picture);

        // SRC_ATOP paints the light background colour only where the card picture already has
        // pixels, keeping its transparent areas.
        cardImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.cardview_light_background), PorterDuff.Mode.SRC_ATOP);

        cardDetailsLayout = (PercentRelativeLayout) getView().findViewById(R.id.card_details_layout);
        noCardLayout = (RelativeLayout) getView().findViewById(R.id.card_not_available);
        loginButton = (Button) getView().findViewById(R.id.start_login_button);
        infoText = (TextView) getView().findViewById(R.id.info_text);
        registerLayout = (RelativeLayout) getView().findViewById(R.id.register_layout);

        // Must follow the lookups above, since updateInfoText writes to infoText and
        // registerLayout.
        updateInfoText();
    }

    /**
     * Rebuilds the points area from the gift store; removing the old child first keeps repeated
     * calls from stacking layouts. Example: with 3 stored gifts the points layout and the rewards
     * badge both show 3, while with none the zero layout is used and the badge is hidden. Needs
     * the view to exist.
     */
    private void setupPointsView() {
        FrameLayout pointsHolderLayout = (FrameLayout) getView().findViewById(R.id.points_holder_layout);
        pointsHolderLayout.removeAllViews();

        int points = ((MainApplication) getActivity().getApplicationContext()).giftStore.getGifts().size();
        if (points == 0) {
            // Inflated without a parent, so the inflated root's layout params are dropped and the
            // FrameLayout applies its defaults.
            pointsHolderLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_points_zero, null));
        } else {
            pointsHolderLayout.addView(LayoutInflater.from(getContext()).inflate(R.layout.layout_points, null));

            // Found through the whole view, which works only because the inflated layout was
            // attached just above.
            pointsLayout = (LinearLayout) getView().findViewById(R.id.points_layout);
            // The fragment's own onClick handles this tap and opens the rewards screen.
            pointsLayout.setOnClickListener(this);

            pointsText = (TextView) getView().findViewById(R.id.points_text);
            pointsText.setText(String.valueOf(points));


        }


        detailsLayout = (LinearLayout) getView().findViewById(R.id.card_details_layout_footer);
        detailsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RewardsActivity.class);
                startActivity(intent);
            }
        });

        rewardsCountText = (TextView) getView().findViewById(R.id.card_details_layout_rewards_value);

        int giftCount = ((MainApplication) getActivity().getApplicationContext()).giftStore.getGifts().size();

        // A zero count hides the badge instead of showing 0.
        if (giftCount == 0) {
            rewardsCountText.setVisibility(View.GONE);
        } else {
            rewardsCountText.setVisibility(View.VISIBLE);
            rewardsCountText.setText(String.valueOf(giftCount));
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onResume");
        }

        // Keep this paired with onPause: a receiver registered twice gets each broadcast twice.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(syncReceiver, new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(localReceiver, new IntentFilter("be.ralnotra.mcdo.intentservice.GetFidelityDataIntentService"));

        // Registered users get a backend fetch on each resume, while refreshData below draws the
        // stored data until the fetch result arrives.
        if (((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
            fetchFidelityData();
        }

            // Refresh data.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onPause");
        }

        // Mirrors onResume, so no broadcast reaches the fragment while it is paused.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(syncReceiver);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(localReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onStop");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onDestroyView");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: onDestroy");
        }
    }

    // Reloads card data (from storage) and updates UI.
    private void refreshData() {
        // Read before the isAdded check, so getActivity() must already be non-null when this runs.
        FidelityCard card = ((MainApplication) getActivity().getApplicationContext()).cardManager.getCard();

        if (isAdded()) {
            // A card without promotion templates counts as no card and gets the login prompt, the
            // same rule showCardIfAvailable applies.
            if (card != null && card.getTemplate() != null && card.getTemplate().getPromotionTemplates() != null &&
                    card.getTemplate().getPromotionTemplates().size() > 0) {
                showCardDetails(card);
                updateInfoText();
                setupPointsView();

                // With fromRegistration set, a backend fetch follows the redraw of stored data.
                if (fromRegistration && ((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
                    fetchFidelityData();
                }
            } else {
                showLoginPrompt();
            }
        }
    }

    /**
     * Shows the login prompt in case the user isn't logedin or fidelity data couldn't be retrieved.
     */
    private void showLoginPrompt() {
        // Show prompt layout.
        noCardLayout.setVisibility(View.VISIBLE);
        cardDetailsLayout.setVisibility(View.GONE);
        // The listener is set anew each time the prompt shows. A tap does nothing offline; online
        // it records a tracking action and hides the button until SyncReceiver or
        // SyncResultHandler shows it again on failure.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewModelFactoryHelper.isNetworkAvailable(getActivity())) {
                    ActionTracker.track(getActivity(), 7);
                    loginButton.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the FidelityCard contents.
     *
     * @param card The card.
     */
    final void showCardDetails(FidelityCard card) {
        // Reverse of showLoginPrompt. It needs the view, since details_button is looked up through
        // getView().
        noCardLayout.setVisibility(View.GONE);
        cardDetailsLayout.setVisibility(View.VISIBLE);

        getView().findViewById(R.id.details_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FidelityActivity.class);
                startActivity(intent);
            }
        });

        getActivity().getApplicationContext();
        // Null when no further promotion is left, in which case bindPromotion falls back to the
        // last template.
        FidelityCardPromotionTemplate nextPromotionTemplate = FidelityCardTemplateStore.nextPromotionTemplate(card);
        bindPromotion(nextPromotionTemplate, card);
    }

    /**
     * Shows promotional details based on the next promotion template.
     *
     * @param nextPromotionTemplate Next promotion template, or null if the user is on the max level.
     * @param card                  The current card.
     */
    private void bindPromotion(FidelityCardPromotionTemplate nextPromotionTemplate, FidelityCard card) {
        if (nextPromotionTemplate != null) {
            // Example: required score 50 and card score 35 give 15 points left, shown with the
            // promotion title, while the score reads 35 and the target reads /50.
            int pointsLeft = nextPromotionTemplate.getRequiredScore() - card.getScore();

            promotionTitleText.setText(String.format(getString(R.string.points_until_next_promotion), pointsLeft, nextPromotionTemplate.getPromotion().getTitle()));
            scoreText.setText(String.valueOf(card.getScore()));
            requiredScoreText.setText("/" + nextPromotionTemplate.getRequiredScore());

            Picasso.with(getContext()).load(nextPromotionTemplate.getIconUrl()).into(promotionIcon);
            // The tint is set on the ImageView, so it also covers the image Picasso loads into it.
            promotionIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_ATOP);
        } else {
            // No next template, so we use the last one.
            getActivity().getApplicationContext();
            FidelityCardPromotionTemplate lastPromotionTemplate = FidelityCardTemplateStore.lastPromotionTemplate(card);
            // With no last template either, the promotion views keep whatever they showed before.
            if (lastPromotionTemplate != null) {

                Picasso.with(getContext()).load(lastPromotionTemplate.getIconUrl()).into(promotionIcon);
                promotionIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.accent), PorterDuff.Mode.SRC_ATOP);
                scoreText.setText(String.valueOf(card.getScore()));
                requiredScoreText.setText("");

                // Distance to the template's maximum: maximum 100 and score 90 give 10, shown as
                // points-left text; a score of 100 or more shows the max-level text.
                int pointsLeft = card.getTemplate().getMaximumScore() - card.getScore();
                if (pointsLeft > 0) {
                    String promotionTitleLabel = getString(R.string.points_left) + " " +
                            String.valueOf(pointsLeft) + " " + getString(R.string.points_till_mac_legend);
                    promotionTitleText.setText(promotionTitleLabel);
                } else {
                    promotionTitleText.setText(getString(R.string.max_level_reached));
                }
            }
        }
    }

    /**
     * Fetches fidelity data from the backend
     */
    private void fetchFidelityData() {
        // Offline nothing happens: no loading state and no service, so the stored data stays on
        // screen.
        if (ViewModelFactoryHelper.isNetworkAvailable(getActivity())) {
            // localReceiver is where this loading state is cleared again.
            showLoadingState();

            // Fetch data from API.
            Intent service = new Intent(getActivity(), GetFidelityDataService.class);
            getActivity().startService(service);
        }
    }

    /**
     * Hides the campaign UI.
     */
    private void hideCampaign() {
        // getView() has nothing to update when the fragment is not added.
        if (!isAdded()) {
            return;
        }

        // Show register layout, hide campaign layout.
        getView().findViewById(R.id.register_layout).setVisibility(View.VISIBLE);
        getView().findViewById(R.id.campaign).setVisibility(View.GONE);
    }

    private void showCampaign(final int campaignId, int score) {
        if (!isAdded()) {
            return;
        }

        // Hide register layout, show campaign layout.
        getView().findViewById(R.id.register_layout).setVisibility(View.INVISIBLE);
        getView().findViewById(R.id.campaign).setVisibility(View.VISIBLE);

        // Show score.
        TextView scoreView = (TextView) getView().findViewById(R.id.campaign_score_text);
        scoreView.setText(String.valueOf(score));
        // The campaign id is captured by the listener, and request code 303 brings the slot
        // machine's answer back to onActivityResult.
        getView().findViewById(R.id.campaign).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start campaign screen.
                Intent intent = new Intent(MyMcdoFragment.this.getActivity(), SlotMachineActivity.class);
                intent.putExtra("extra_campaign_id", campaignId);
                startActivityForResult(intent, 303);
            }
        });
    }

    /**
     * Shows the loading state when getting fidelity data from the backend service.
     */
    private void showLoadingState() {
        // Skipped without a view; localReceiver reverses these three changes.
        if (getView() != null) {
            getView().findViewById(R.id.loading_spinner).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.reward_error).setVisibility(View.GONE);
            promotionTitleText.setVisibility(View.GONE);
        }
    }

    /**
     * Updates the info text on the My-MCDO screen.
     */
    private void updateInfoText() {
        if (getView() == null) {
            return;
        }

        // Zero days left switches the banner to godfather-code entry, with the connector shown,
        // dark text and a tap opening the code screen. Any other value, for example 5, shows the
        // days-left text formatted with that number in grey and clears the tap listener, so the
        // banner does nothing when tapped.
        int days = AppPrefs.getGodfatherDaysLeft(getActivity());
        if (days == 0) {
            getView().findViewById(R.id.register_connector).setVisibility(View.VISIBLE);
            infoText.setText(getString(R.string.enter_godfather_code));
            getResources();
            infoText.setTextColor(0xFF05430D);
            registerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), GodfatherCodeActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            getView().findViewById(R.id.register_connector).setVisibility(View.GONE);
            infoText.setText(String.format(getString(R.string.register_x_days_left), days));
            getResources();
            infoText.setTextColor(0xFFD8D8D8);
            registerLayout.setOnClickListener(null);
        }
    }

    /**
     * Lets the host redraw with a new fromRegistration value, which is set first because
     * refreshData reads it.
     */
    protected void reloadData(boolean fromRegistration) {
        if (DebugFlags.isLoggingEnabled()) {
            Crashlytics.log("MyMcdoFragment: reloadData");
        }

        this.fromRegistration = fromRegistration;
        refreshData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // fromRegistration is cleared so refreshData starts no fetch of its own, and a fetch is
        // then started here only for registered users.
        if (isVisibleToUser) {
            if (DebugFlags.isLoggingEnabled()) {
                Crashlytics.log("MyMcdoFragment: reloadData");
            }

            this.fromRegistration = false;
            refreshData();

            // Update campaign UI.
            updateCampaign();

           if (((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
               fetchFidelityData();
           }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 303 answers the campaign opened in showCampaign; 301 results carry a code_type and
        // either a gift or error texts.
        switch(requestCode) {
            case 303: {
                // Only the profile flag is read, and the result code is not checked; a screen
                // closed without data gives false.
                boolean loginRequested = data != null &&
                        data.getBooleanExtra("extra_open_profile", false);

                // Check if user tapped login.
                if (loginRequested) {
                    listener.onLoginRequired();
                }

                break;
            }

            case 301: {
                if (data != null && data.getExtras() != null) {
                    int codeType = data.getExtras().getInt("code_type");
                    // Type 1 with RESULT_OK stores the gift unless one with the same id is already
                    // stored, so a repeated result adds no duplicate. Any other type or result
                    // code shows an error dialog.
                    if (resultCode == Activity.RESULT_OK && codeType == 1) {
                        Gift gift = data.getExtras().getParcelable("gift");
                        GiftStore giftDatabase = MainApplication.getInstance().giftStore;
                        if (giftDatabase.getGift(gift.getId()) == null) {
                            giftDatabase.addGift(gift);
                        }
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        String errorTitle = data.getExtras().getString("error_title");
                        String errorMessage = data.getExtras().getString("error_message");
                        // A blank or missing title or message is left out, so the dialog may show
                        // only its OK button.
                        if (errorTitle != null && !errorTitle.trim().isEmpty()) {
                            builder.setTitle(errorTitle);
                        }
                        if (errorMessage != null && !errorMessage.trim().isEmpty()) {
                            builder.setMessage(errorMessage);
                        }
                        builder.setPositiveButton(getString(R.string.ok), this);
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                } else {
                    // Without data or extras, only a generic scan error can be shown.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.error_message_scan));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }

                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only pointsLayout registers this listener, so any view click here opens the gifts
        // screen.
        Intent intent = new Intent(getActivity(), RewardsActivity.class);
        startActivity(intent);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

    /**
     * Null and inactive campaigns are skipped, and the loop stops at the first active one.
     * Example: with an inactive campaign followed by an active one with the matching identifier,
     * id 12 and 3 credits, campaign 12 is shown with score 3. An empty list, another identifier or
     * zero credits hides the entry.
     */
    public void updateCampaign() {
        CampaignStore appComponent = MainApplication.getInstance().bridge;
        List<Campaign> campaigns = appComponent.getCampaigns();

        for (Campaign campaign : campaigns) {
            if (campaign == null || !campaign.isActive()) { continue; }

            int campaignId = campaign.getId();
            // The credit count kept per campaign id is what the entry shows as its score.
            int score = appComponent.getCredits(campaignId);

            // Only the first active campaign is checked for the slot machine.
            if ("OAB_BigMac2018a".equals(campaign.getIdentifier()) && score > 0) {
                showCampaign(campaignId, score);
                return;
            }

            break;
        }

        hideCampaign();
    }
}
