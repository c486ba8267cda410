/*
 * Hosts the campaign slot machine game, opened with a campaign id extra. A game model built lazily
 * from that id is shared with a presenter, which tells the activity which start screen to show,
 * and with the fragments through getPresenterScope. Fragment callbacks add play fragments onto the
 * back stack, open the rules or the gifts screen, or finish with a result intent for the caller.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import be.ralnotra.mcdo.enumeration.Language;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class SlotMachineActivity extends BaseActivity implements SlotMachineModel.StateListener, BaseGameFragment.GameCallbacks, StartFragment.Callbacks, FirstTimeFragment.Callbacks, SlotMachinePlayFragment.SlotMachineCallbacks {

    /**
     * The first getValue runs the initializer from the instance block, and later calls return the
     * same game instance.
     */
    private final Lazy controller;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Analytics.init(getApplicationContext());
        Tracker tracker = Analytics.getTracker();
        tracker.setScreenName("Slotmachine");
        tracker.send(new HitBuilders.AppViewBuilder().build());
        // Set before the presenter is built, because onChanged can place a fragment into
        // R.id.container right away.
        setContentView(R.layout.activity_slotmachine);
        setActivityTitle(R.string.big_mac_slot_page_header);
        // Building the presenter triggers the first getValue, which reads the campaign id from the
        // intent.
        this.presenter = new SlotMachinePresenter(
            this,
            (SlotMachineModel) controller.getValue()
        );
        this.presenter.onChanged();
    }

    @Override
    public void showStartFragment() {
        // Start and first-time fragments share one tag, so at most one of them is placed; a
        // request while either is present does nothing.
        if(getSupportFragmentManager().findFragmentByTag("startFragment") == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new StartFragment(), "startFragment").commit();
        }
    }

    @Override
    public void showFirstTimeFragment() {
        if(getSupportFragmentManager().findFragmentByTag("startFragment") == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new FirstTimeFragment(), "startFragment").commit();
        }
    }

    @Override
    public SlotMachineModel getPresenterScope() {
        return (SlotMachineModel)this.controller.getValue();
    }

    @Override
    public void onShowRulesClicked() {
        MainApplication application = MainApplication.getInstance();
        Language language;
        // French picks the French rules document; any other language, or none, picks the other
        // one.
        String url = (language = application.getLanguage()) != null?(language == Language.FRENCH?"https://burger.example/_webdata/bigmac50anssanschangement.pdf":"https://burger.example/_webdata/bigmac50yearsunchanged.pdf"):"https://burger.example/_webdata/bigmac50yearsunchanged.pdf";
        Intent intent;
        (intent = new Intent("android.intent.action.VIEW")).setData(Uri.parse(url));
        this.startActivity(intent);
    }

    @Override
    public void onGiftsRequested() {
        this.startActivity(new Intent(this, RewardsActivity.class));
        // This activity finishes so that back from the gifts screen does not return here.
        this.finish();
    }

    @Override
    public void onNewGameRequested() {
        // Play fragments are added over the container and pushed on the back stack. Only the
        // ParticipationType differs between the three entry points.
        SlotMachinePlayFragment fragment = SlotMachinePlayFragment.Companion.newInstance(ParticipationType.POINTS);
        this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onCreditsPlayRequested() {
        SlotMachinePlayFragment fragment = SlotMachinePlayFragment.Companion.newInstance(ParticipationType.CREDITS);
        this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onRulesAccepted() {
        SlotMachinePlayFragment fragment = SlotMachinePlayFragment.Companion.newInstance(ParticipationType.FREE);
        this.getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).addToBackStack(null).commit();
    }

    @Override
    public void onRegisterClicked() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(registerExtraKey, true);
        // MyMcdoFragment reads "extra_open_profile" for request code 303.
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    @Override
    public void onVerifyClicked() {
        Intent resultIntent = new Intent();
        // Sets the flag MyMcdoFragment checks for request code 303, which makes the host ask for
        // login.
        resultIntent.putExtra(profileExtraKey, true);
        this.setResult(RESULT_OK, resultIntent);
        this.finish();
    }

    @Override
    public void onSpinFinished() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("startFragment");
        if(fragment != null) {
            // commitAllowingStateLoss lets the removal run even after the state was saved, at the
            // cost of losing it on restore.
            getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onBackPressed() {
        // Back pops a play fragment only while the tagged start fragment is present and the stack
        // is not empty; otherwise the activity closes.
        if(this.getSupportFragmentManager().findFragmentByTag("startFragment") != null && this.getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        this.finish();
    }

    private HashMap viewCache;

    /**
     * Caches views by boxed id. A null result is stored too, but a stored null reads as a miss, so
     * that lookup repeats on the next call.
     */
    public View findCachedView(int viewId) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(viewId);
        if(view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        return view;
    }

    /**
     * Result extra keys, assigned in the static block below.
     */
    private static String registerExtraKey;

    private static String profileExtraKey;
    public static final Companion Companion;

    public static final class Companion {

        private Companion() {
        }

        public Companion(byte marker) {
            this();
        }
    }

    private SlotMachineModel.ChangeListener presenter;

    {
        final class CampaignInitializer extends Lambda implements Function0 {
            @Override
            public final Object invoke() {
                // A missing extra reads as 0; the activity is then finished, but a game for id 0
                // is still returned so the lazy value gets set.
                int campaignId = this.activity.getIntent().getIntExtra("extra_campaign_id", 0);
                if(campaignId == 0) {
                    this.activity.finish();
                }

                return new SlotMachineGame(campaignId);
            }

            CampaignInitializer(SlotMachineActivity activity) {
                super(0);
                this.activity = activity;
            }

            private SlotMachineActivity activity;
        }
        Function0 initializer = (Function0)(new CampaignInitializer(this));
        this.controller = LazyKt.lazy(initializer);
    }

    static {
        Companion = new SlotMachineActivity.Companion((byte)0);
        SlotMachineActivity.registerExtraKey = "extra_open_register";
        SlotMachineActivity.profileExtraKey = "extra_open_profile";
    }
}
