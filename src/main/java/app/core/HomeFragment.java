/*
 * Drives a home screen with a promotions pager, a slider pager with a page indicator, and three
 * buttons. onViewCreated binds the views. onResume then registers a local sync receiver, builds
 * the slider adapter, refreshes the promotions and starts a five-second self-reposting callback,
 * and onPause undoes this. Promotions come from the application's fidelity card and appear only
 * for a registered user with at least one promotion template; otherwise a notifications
 * placeholder is shown. Slider taps and results from launched screens become host-listener calls,
 * intents or dialogs.
 */
package app.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.HomeSlider;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

/**
 * This instance serves as its own auto-scroll Runnable, button click listener, slider callback
 * target and dialog-button listener, so each of these roles routes back into this fragment.
 */
public final class HomeFragment extends BaseFragment implements View.OnClickListener, Runnable, HomeSliderAdapter.HomeSliderListener, DialogInterface.OnClickListener {
    /**
     * Both request codes get identical handling in onActivityResult, so they only record which
     * launch a result belongs to.
     */
    private static final int SLOT_REQUEST_CODE = 302;
    private static final int MCFLURRY_NINJA_REQUEST_CODE = 303;

    private TabHostFragment.TabFragmentListener tabListener;
    private RelativeLayout emptyContainer;
    private ViewPager promotionsList;
    private TextView headerText;
    private TextView subHeaderText;
    private ImageView placeholderImage;
    private RelativeLayout productsButton;
    private RelativeLayout locatorButton;
    private LinearLayout fidelityButton;
    private ViewPager sliderPager;
    /**
     * A new handler is created on each onResume, and onPause removes the pending callback so no
     * scroll step runs while paused.
     */
    private Handler autoScrollHandler;
    private Runnable autoScrollRunnable;

    /**
     * Fails fast with a clearer message when the host does not implement the listener, since every
     * later tabListener call relies on this cast.
     */
    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            this.tabListener = (TabHostFragment.TabFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement TabFragmentListener");
        }
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public final void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyContainer = view.findViewById(R.id.empty_container);
        locatorButton = view.findViewById(R.id.locator);
        locatorButton.setOnClickListener(this);
        productsButton = view.findViewById(R.id.products);
        productsButton.setOnClickListener(this);
        promotionsList = view.findViewById(R.id.list_promotions);
        fidelityButton = view.findViewById(R.id.fidelity);
        fidelityButton.setOnClickListener(this);
        subHeaderText = view.findViewById(R.id.subHeaderText);
        headerText = view.findViewById(R.id.headerText);
        placeholderImage = view.findViewById(R.id.placeholderImage);
        sliderPager = view.findViewById(R.id.viewpager_slider);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(this.syncReceiver, new IntentFilter("be.ralnotra.mcdo.sync.SyncIntentService"));
        // This must come before reloadData, which calls notifyDataSetChanged on the slider pager's
        // adapter and would find no adapter if none had been set yet.
        loadSliders();
        reloadData();
        autoScrollHandler = new Handler();
        autoScrollRunnable = this;
        // The first scroll step fires after 5000 ms, and run schedules each following step with
        // the same delay.
        autoScrollHandler.postDelayed(this.autoScrollRunnable, 5000L);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so sync broadcasts reach the receiver only
        // while the fragment is resumed.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(this.syncReceiver);
        if (autoScrollHandler != null && autoScrollRunnable != null) {
            autoScrollHandler.removeCallbacks(this.autoScrollRunnable);
        }
    }

    /**
     * Shows the empty container, hides the promotions pager and sets the header to the
     * notifications prompt. Each view is null-checked, so the call does nothing to views that have
     * not been bound yet.
     */
    private void showPlaceholder() {
        if (emptyContainer != null) {
            emptyContainer.setVisibility(View.VISIBLE);
        }
        if (promotionsList != null) {
            promotionsList.setVisibility(View.GONE);
        }
        if (headerText != null) {
            headerText.setText(this.getString(R.string.home_enable_notifications));
        }
    }

    private void loadPromotions() {
        FidelityCard card = ((MainApplication) this.getActivity().getApplicationContext()).fidelityCardManager.getCard();
        // Each link of the chain is checked, so a missing card, template or template list, or an
        // empty list, falls back to the placeholder.
        if (card != null && card.getTemplate() != null && card.getTemplate().getPromotionTemplates() != null && card.getTemplate().getPromotionTemplates().size() > 0) {
            if (emptyContainer != null) {
                emptyContainer.setVisibility(View.GONE);
            }
            if (promotionsList != null) {
                promotionsList.setVisibility(View.VISIBLE);
                promotionsList.setAdapter(new FidelityCardPagerAdapter(getActivity().getApplicationContext(), card));
            }
        } else {
            showPlaceholder();
        }

    }

    final void reloadData() {
        // setUserVisibleHint can call this while the fragment is detached, when getActivity would
        // return null, and the isAdded check skips that case.
        if (isAdded()) {
            if (((MainApplication) getActivity().getApplicationContext()).isRegistered()) {
                loadPromotions();
                sliderPager.getAdapter().notifyDataSetChanged();
            } else {
                showPlaceholder();
            }
        }
    }

    final void loadSliders() {
        // Skipped when detached. getView is then dereferenced directly, so this must run after
        // onViewCreated.
        if (this.getActivity() != null) {
            ArrayList<HomeSlider> homeSliders = ((MainApplication) this.getActivity().getApplicationContext()).homeSliderRepository.getActiveSliders();
            HomeSliderAdapter adapter = new HomeSliderAdapter((MainApplication) this.getActivity().getApplicationContext(), homeSliders, this);
            sliderPager.setAdapter(adapter);
            PageIndicatorView indicator = getView().findViewById(R.id.indicator_list);
            indicator.setViewPager(sliderPager);
            // With zero or one slider the indicator is INVISIBLE and keeps its layout space; for
            // example, 1 slider hides it and 2 sliders show it.
            if (homeSliders.size() < 2) {
                indicator.setVisibility(View.INVISIBLE);
            } else {
                indicator.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public final void onClick(View view) {
        // Views are compared by identity with the three bound buttons, and any other view is
        // ignored.
        if (view == fidelityButton) {
            Analytics.sendEvent(getActivity().getApplicationContext(), "home", "openFidelity", null);
            this.tabListener.onSessionExpired();
        } else if (view == locatorButton) {
            Analytics.sendEvent(getActivity().getApplicationContext(), "home", "openLocator", null);
            Intent intent = new Intent(getActivity(), RestaurantsActivity.class);
            startActivity(intent);
        } else if (view == productsButton) {
            Analytics.sendEvent(getActivity().getApplicationContext(), "home", "openProductOverview", null);
            Intent intent = new Intent(getActivity(), ProductOverviewActivity.class);
            startActivity(intent);
        }

    }

    @Override
    public final void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (DebugFlags.isDebugEnabled()) {
                Crashlytics.log("HomeFragment: reloadData");
            }

            // Only becoming visible triggers a refresh; being hidden does nothing.
            reloadData();
        }

    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SLOT_REQUEST_CODE:
            case MCFLURRY_NINJA_REQUEST_CODE:
                // A result that carries no data intent is ignored.
                if (data == null) {
                    break;
                }

                // The register flag wins: when both extras are true, only onSessionExpired runs,
                // because of the break.
                if (data.getBooleanExtra("extra_open_register", false)) {
                    tabListener.onSessionExpired();
                    break;
                }

                if (data.getBooleanExtra("extra_open_profile", false)) {
                    tabListener.onLoginRequired();
                }
                break;
        }
    }

    // Recarga los sliders cuando la sincronización de los sliders termina con éxito
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            // Missing int extras default to 0, which never matches the codes below, so such a
            // broadcast is ignored.
            int resultCode = extras.getInt("sync_result_type", 0);
            int itemCode = extras.getInt("sync_result_item", 0);
            boolean status = extras.getBoolean("sync_result_status");
            // Only result type 401 with item 110 and a true status reloads the sliders; every
            // other combination is ignored.
            if (resultCode == 401) {
                switch (itemCode) {
                    case 110:
                        if (status) {
                            HomeFragment.this.loadSliders();
                        }
                        break;
                }
            }
        }
    };

    @Override
    public final void run() {
        // Toggles the promotions pager between pages 0 and 1 with animation. On any other page it
        // stays where it is, but the next step is still scheduled.
        switch (promotionsList.getCurrentItem()) {
            case 0:
                promotionsList.setCurrentItem(1, true);
                break;
            case 1:
                promotionsList.setCurrentItem(0, true);
                break;
        }
        // Reposting itself keeps the loop going every 5000 ms until onPause removes the callback.
        autoScrollHandler.postDelayed(this, 5000L);
    }

    @Override
    public final void openYoutube(String videoId) {
        if (videoId != null) {
            if (!videoId.isEmpty()) {
                Intent intent = new Intent(this.getActivity(), YouTubeVideoActivity.class);
                intent.putExtra(YouTubeVideoActivity.videoIdExtra, videoId);
                startActivity(intent);
            }
        }
    }

    /**
     * Null or empty URLs are ignored; any other URL goes to whichever app resolves an ACTION_VIEW
     * intent.
     */
    @Override
    public final void openWebpage(String url) {
        if (url != null) {
            if (!url.isEmpty()) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            }
        }
    }

    @Override
    public final void onPointsClicked() {
        this.tabListener.onSessionExpired();
    }

    @Override
    public final void openSlotMachine(int campaignId) {
        FragmentActivity context = this.getActivity();
        Intent intent = new Intent(context, SlotMachineActivity.class);
        intent.putExtra("extra_campaign_id", campaignId);
        // Launched for a result so the slot screen's extras reach onActivityResult under
        // SLOT_REQUEST_CODE.
        this.startActivityForResult(intent, SLOT_REQUEST_CODE);
    }

    @Override
    public final void openLogin() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert);
        builder.setMessage(R.string.world_cup_dialog_msg);
        // Passing this sends the positive button to onClick(DialogInterface, int), which calls
        // onSessionExpired.
        builder.setPositiveButton(R.string.world_cup_dialog_positive_btn, this);
        builder.setNegativeButton(R.string.world_cup_dialog_negative_btn, new NoOpDialogClickListener(this));
        builder.create().show();
    }

    @Override
    public final void openWorldCup() {
        String title = this.getString(R.string.world_cup_dialog_title);
        String msg = this.getString(R.string.world_cup_dialog_msg_update);
        FileRollOverTask.showErrorDialog(getActivity(), msg, title, new DialogNoOpListener(this));
    }

    @Override
    public final void openMcFlurryNinja(String url) {
        Intent intent = new Intent(getActivity(), RulesActivity.class);
        intent.putExtra("extra_url", url);
        // This launch has its own request code, yet onActivityResult handles its result exactly
        // like the slot machine result.
        startActivityForResult(intent, MCFLURRY_NINJA_REQUEST_CODE);
    }

    /**
     * Ignores which button was pressed, so any dialog button wired to this fragment leads to
     * onSessionExpired.
     */
    @Override
    public final void onClick(@Nullable DialogInterface dialog, int which) {
        tabListener.onSessionExpired();
    }
}
