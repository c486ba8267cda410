/*
 * Runs the scan tab for the loyalty card. From the current card it shows the camera scanner, a
 * full-score message or a no-promotions message, and it also lets the user type a code by hand.
 * Each camera scan is armed by startScan with the current score. ScanResultHandler receives the
 * decoded text, and the code goes to the ScanCallback through submitCode. onActivityResult with
 * request code 301 reads the outcome, restarts decoding with the returned score and reports score
 * or gift changes to the callback; request code 302 ends in the host's session-expired handling.
 * Scans are rate-limited by a counter and a timestamp in the "data_prefs" shared preferences.
 * Camera permission, torch state and preview pause/resume follow the fragment lifecycle and tab
 * visibility.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import be.ralnotra.mcdo.model.FidelityCard;
import be.ralnotra.mcdo.model.Gift;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.journeyapps.barcodescanner.CameraPreview;

import java.util.Calendar;

public final class ScanFragment extends BaseFragment implements CameraPreview.StateListener, View.OnClickListener {

    /**
     * Receiver for scanned or typed codes and for their outcomes. submitCode gets the card score
     * current when the scan was started. addScore and addGift are called from onActivityResult
     * after an OK result.
     */
    public interface ScanCallback {
        void submitCode(String code, int newScore);
        void addScore(int newScore);
        void addGift(Gift gift);
    }

    /**
     * Set in onAttach from the host context; used to read the tab type and to report an expired
     * session.
     */
    private TabHostFragment.TabFragmentListener tabListener;
    private FrameLayout scanContainer;
    private FidelityCard card;
    /**
     * Package-private because ScanResultHandler reaches the ZXing surface through it, and
     * startScan arms decoding on its scannerView.
     */
    BarcodeView barcodeView;
    private RelativeLayout messageContainer;
    private ImageButton flashButton;
    /**
     * Mirrors the torch so onClick knows which way to toggle. previewStopped forces it back to
     * false together with the icon and the torch.
     */
    private boolean torchOn = false;
    /**
     * Package-private and read by ScanResultHandler. Every submit path dereferences it, so it must
     * be assigned before any code is scanned, typed or received from a URL.
     */
    ScanCallback callback;
    /**
     * Last code accepted from the manual entry dialog. It is kept so that reopening the dialog
     * prefills it, for example after the scan limit refused it.
     */
    String enteredCode;

    /**
     * Builds the limit or failure dialog. The flag picks the message for a typed code versus a
     * camera scan. Its retry button goes through ScanErrorDialogListener, which calls startScan
     * with the same score.
     */
    void showScanErrorDialog(final int score, boolean actionRelatedToEnteredCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(actionRelatedToEnteredCode ? R.string.scan_error_message_user_code : R.string.scan_error_message);
        builder.setPositiveButton(R.string.login_error_retry_button, new ScanErrorDialogListener(this, score));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Decides whether another scan is allowed, and updates the stored counters as a side effect.
     * With a count of 0, a scan is allowed unless a nonzero stored timestamp is still in the
     * future. Counts 1 to 4 allow a scan. A count of 5 or more resets the count to 0, stores now
     * plus 4 hours and refuses. Example: a count of 5 at 10:00 refuses and stores 14:00. The next
     * call sees a count of 0 and 14:00, so it refuses until the clock passes 14:00.
     */
    boolean hasScansLeft() {
        SharedPreferences prefs = getActivity().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
        int fcScanCount = prefs.getInt("fc_scan_count", 0);
        boolean hasScansLeft = false;

        // no scans counted: check whether the waiting period has passed
        if (fcScanCount == 0) {
            SharedPreferences scanAllowedPrefs = getActivity().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
            long fcScanAllowedTimestamp = scanAllowedPrefs.getLong("fc_scan_allowed_timestamp", 0);
            Calendar curDate = Calendar.getInstance();
            Calendar storedDate = Calendar.getInstance();
            storedDate.setTimeInMillis(fcScanAllowedTimestamp);
            // A zero timestamp means no block is in place; otherwise the current time must be
            // strictly after the stored time.
            if (fcScanAllowedTimestamp != 0 && !curDate.after(storedDate)) {
                // time has not passed: is not allowed to scan
            } else {
                // time has passed: user may scan
                getContext().getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putLong("fc_scan_allowed_timestamp", 0).apply();
                // The timestamp was rewritten to 0 just above, so the next call with a zero count
                // takes this branch without comparing dates.
                hasScansLeft = true;
            }
        } else

        // if number of scans has not exceeded 5
        if (fcScanCount < 5) {
            hasScansLeft = true;
        // scan limit reached: reset the count and block scanning for 4 hours
        } else {

            SharedPreferences fcScanPrefs = getActivity().getSharedPreferences("data_prefs", Context.MODE_PRIVATE);
            // The count is cleared at the moment the limit is hit, so during the wait only the
            // timestamp blocks scanning.
            fcScanPrefs.edit().putInt("fc_scan_count", 0).apply();

            // set new dates
            Calendar futureDate = Calendar.getInstance();
            // Calendar.add carries into the date fields, so 22:00 plus 4 hours gives 02:00 on the
            // next day.
            futureDate.add(Calendar.HOUR, 4);

            Context context = getContext();
            long timestamp = futureDate.getTimeInMillis();
            context.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().putLong("fc_scan_allowed_timestamp", timestamp).apply();
        }
        return hasScansLeft;
    }

    /**
     * The host context must implement TabFragmentListener. A mismatch fails here with a message
     * naming the context, instead of failing later at the first use.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            tabListener = (TabHostFragment.TabFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement TabFragmentListener");
        }
    }

    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reports a "Scan" screen view each time the view is created.
        Analytics.initialize(getActivity().getApplicationContext());
        Tracker t = Analytics.getTracker();
        t.setScreenName("Scan");
        t.send(new HitBuilders.AppViewBuilder().build());

        return inflater.inflate(R.layout.scan_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init ZXing
        scanContainer = (FrameLayout) getView().findViewById(R.id.scan_container);

        // Registers this fragment as a camera state listener on the ZXing surface inside
        // barcodeView, so previewStarted and previewStopped can drive the flash button.
        barcodeView = (BarcodeView) getView().findViewById(R.id.barcode_view);
        ((BarcodeScannerView)barcodeView.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface)).addStateListener(this);

        flashButton = (ImageButton) getView().findViewById(R.id.flash_button);
        flashButton.setOnClickListener(this);
        messageContainer = (RelativeLayout) getView().findViewById(R.id.message_container);

        // The show_permission_if_needed argument asks for camera permission right away.
        // requestCameraPermission still asks only when the tab type is 2 and the permission is
        // missing.
        if (getArguments() != null && getArguments().getBoolean("show_permission_if_needed", false)) {
            requestCameraPermission();
        }

        refreshState();
    }

    /**
     * Reloads the card from the application's card manager and picks the view. The scanner is
     * shown when the template has at least one promotion template and the score is below the
     * maximum. The full-score message is shown once the score reaches or passes the maximum. The
     * no-promotions message is shown otherwise, including when there is no card. Example: maximum
     * 10 and score 7 give showScanner(7); score 10 gives showScoreMessage(10).
     */
    void refreshState() {
        MainApplication mainApplication = (MainApplication) getActivity().getApplicationContext();
        card = mainApplication.cardManager.getCard();
        if (card != null && card.getTemplate() != null && card.getTemplate().getPromotionTemplates() != null && card.getTemplate().getPromotionTemplates().size() > 0) {
            if (card.getTemplate().getMaximumScore() - card.getScore() > 0) {
                showScanner(card.getScore());
            } else {
                showScoreMessage(card.getTemplate().getMaximumScore());
            }
        }
        else {
            showNoPromotions();
        }
    }

    /**
     * Shows the scanner area, loads the remote subtitle and wires the manual code link. It starts
     * decoding only if camera permission is granted; otherwise the permission message replaces the
     * scanner layout. score is captured both by the entry dialog and by startScan, so each
     * submission carries the score from the time the view was chosen.
     */
    private void showScanner(final int score) {
        scanContainer.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.GONE);

        fetchScanAgeLimit((TextView) getView().findViewById(R.id.sub_title));

        ((LinearLayout) getView().findViewById(R.id.code_link)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The fragment view is passed only so the dialog layout gets matching layout
                // parameters; false keeps it unattached so the dialog can own it.
                View userCodeView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_enter_code, (ViewGroup) getView(), false);
                final EditText codeEditText = (EditText) userCodeView.findViewById(R.id.code_input);

                // Prefills the last accepted code and puts the cursor at its end.
                if (enteredCode != null && !enteredCode.isEmpty()) {
                    codeEditText.setText(enteredCode);
                    codeEditText.setSelection(codeEditText.getText().length());
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getString(R.string.dialog_title_enter_code));
                builder.setView(userCodeView);
                builder.setPositiveButton(getString(R.string.login_button), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only input is ignored and the dialog just closes.
                        // Otherwise the untrimmed text is what gets stored and submitted.
                        if (!codeEditText.getText().toString().trim().equals("")) {
                            // A typed code is subject to the same hasScansLeft limit as a camera
                            // scan; when refused, the dialog uses the typed-code message.
                            if (hasScansLeft()) {
                                enteredCode = codeEditText.getText().toString();
                                Analytics.sendEvent(getActivity().getApplicationContext(), "scan", "didEnterCode", enteredCode);
                                callback.submitCode(enteredCode, score);
                            } else {
                                showScanErrorDialog(score, true);
                            }
                        }
                    }
                });

                final Dialog dialog = builder.create();
                // Asks for the soft keyboard to be shown as soon as the dialog window opens, so
                // the user can type at once.
                dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.show();
            }
        });

        // The permission is checked on every showScanner call, so granting it later and calling
        // showScanner again switches from the message to the live scanner.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            getView().findViewById(R.id.scanner_layout).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.permission_denied_message).setVisibility(View.GONE);
            startScan(score);
        } else {
            getView().findViewById(R.id.scanner_layout).setVisibility(View.GONE);
            ((TextView) getView().findViewById(R.id.permission_denied_message)).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fills the subtitle with the remote config value max_scan_age_in_hours. Defaults are loaded
     * from remote_config_defaults before the fetch, so the text is filled even when the fetch
     * fails. Fetched values take effect only after a successful fetch is activated.
     */
    private void fetchScanAgeLimit(final TextView ageLimitTextView) {
        final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config_defaults);

        // Cached values up to 3600 seconds (one hour) old are reused. Developer mode, switched off
        // just above, would lower this to 0.
        long cacheExpiration = 3600;
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        remoteConfig.fetch(cacheExpiration).addOnCompleteListener(getActivity(), new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    remoteConfig.activateFetched();
                }
                // The completion can arrive after the fragment has left its activity, and
                // getString would then throw. So the text is set only while the fragment is
                // attached.
                if (getActivity() != null && isAdded()) {
                    ageLimitTextView.setText(String.format(getString(R.string.scan_sub_title), remoteConfig.getString("max_scan_age_in_hours")));
                }
            }
        });
    }

    /**
     * Decode state and result listener must be set before restartDecoder so the first result
     * reaches a handler holding this score.
     */
    void startScan(final int score) {
        // A fresh handler is made on each call so that it holds the score passed in. Every restart
        // therefore reports with the score of that moment.
        BarcodeView view = barcodeView;
        ScanResultHandler handler = new ScanResultHandler(this, score);
        BarcodeScannerView scannerView = view.scannerView;
        BarcodeView.CallbackWrapper wrapper = view.new CallbackWrapper(handler);
        // start decoding and forward the results to the handler
        scannerView.decodeState = BarcodeScannerView.DecodeState.ONE_SHOT;
        scannerView.resultListener = wrapper;
        scannerView.restartDecoder();
    }

    /**
     * Hides the scanner and shows the bottom message filled with the given score; both callers
     * pass the template maximum.
     */
    private void showScoreMessage(int score) {
        scanContainer.setVisibility(View.GONE);
        messageContainer.setVisibility(View.VISIBLE);
        ((TextView) getView().findViewById(R.id.scan_bottom_message)).setText(String.format(getString(R.string.scan_score_bottom_message),score));
    }

    /**
     * Same view switch as showScoreMessage, but with the fixed no-promotions text.
     */
    private void showNoPromotions() {
        scanContainer.setVisibility(View.GONE);
        messageContainer.setVisibility(View.VISIBLE);
        ((TextView) getView().findViewById(R.id.scan_bottom_message)).setText(getString(R.string.scan_no_promotions_bottom_message));
    }

    /**
     * Handles request code 301, which carries the outcome of a submitted code, and 302, which ends
     * in the host's session-expired handling. Any other request code is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        MainApplication mainApplication = (MainApplication) getActivity().getApplicationContext();
        final FidelityCardManager cardManager = mainApplication.cardManager;

        switch (requestCode) {
            case 301:
                // Without extras neither the outcome type nor the score can be read. So a generic
                // error is shown, and its retry restarts decoding with score 0.
                if (intent == null || intent.getExtras() == null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.generic_error));
                    builder.setPositiveButton(getString(R.string.login_error_retry_button), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startScan(0);
                        }

                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    return;
                }
                if (resultCode == Activity.RESULT_OK) {
                    // code_type selects the outcome: 0 and 2 carry a new score in "score", while 1
                    // carries a Gift parcelable in "gift".
                    switch (intent.getExtras().getInt("code_type")) {
                        case 0:
                            int score = intent.getExtras().getInt("score");

                            // Only code_type 0 schedules renewal reminders; case 2 otherwise does
                            // the same work.
                            FidelityCardManager.scheduleRenewalReminders(getActivity().getApplicationContext());

                            // on success: start new scan
                            startScan(score);

                            // update view
                            callback.addScore(score);
                            break;
                        case 1:
                            // The gift store is looked up by gift id. A gift that is already
                            // present is neither stored nor reported again, so the same gift
                            // arriving twice changes nothing.
                            Gift gift = intent.getExtras().getParcelable("gift");
                            GiftStore giftStore = ((MainApplication) getActivity().getApplicationContext()).giftStore;

                            // add only if it wasn't scanned before
                            if (giftStore.getGift(gift.getId()) == null) {
                                giftStore.addGift(gift);
                                callback.addGift(gift);
                            }
                            break;
                        case 2:
                        	// This assigns the local declared in case 0; all cases of a switch
                        	// share one scope, so no new declaration is needed here.
                        	score = intent.getExtras().getInt("score");

                            // on success: start new scan
                            startScan(score);

                            // update view
                            callback.addScore(score);
                            break;
                    }
                }
                else {
                    // For any non-OK result, the extras supply the retry score and an optional
                    // title and message. Null or blank strings are left off the dialog, and retry
                    // restarts decoding with that score.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    final int score = intent.getExtras().getInt("score");
                    final String errorMessageTitle = intent.getExtras().getString("error_title");
                    final String errorMessage = intent.getExtras().getString("error_message");

                    if (!(errorMessageTitle == null || errorMessageTitle.trim().isEmpty())) {
                        builder.setTitle(errorMessageTitle);
                    }
                    if (!(errorMessage == null || errorMessage.trim().isEmpty())) {
                        builder.setMessage(errorMessage);
                    }
                    builder.setPositiveButton(getString(R.string.login_error_retry_button), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            startScan(score);
                        }

                    });
                    builder.create().show();
                }
                break;
            case 302:
                // If the card sits exactly at its template maximum, the full-score message is
                // shown before the host handles the expired session.
                if (!(cardManager.getCard() == null) && cardManager.getCard().getScore() == cardManager.getCard().getTemplate().getMaximumScore()) {
                    showScoreMessage(cardManager.getCard().getTemplate().getMaximumScore());
                }
                tabListener.onSessionExpired();
                break;
        }
    }

    /**
     * Resumes the camera preview, then forwards any pending code stored under gift_code_from_url.
     * The code is submitted with score 0.
     */
    @Override
    public void onResume() {
        super.onResume();
        barcodeView.scannerView.resume();

        // submit a gift code received from a URL
        if (getActivity().getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("gift_code_from_url", null) != null) {
            callback.submitCode(getActivity().getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("gift_code_from_url", null), 0);
            // commit writes synchronously, so the key is already gone when the next onResume reads
            // it, and the code is submitted only once.
            getActivity().getSharedPreferences("data_prefs", Context.MODE_PRIVATE).edit().remove("gift_code_from_url").commit();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeView.scannerView.pause();
    }

    /**
     * When the tab becomes visible, this may ask for camera permission, then re-evaluates which
     * view to show and resumes the preview. When the tab is hidden, it pauses the preview.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            requestCameraPermission();
        }
        if (isVisibleToUser) {
            refreshState();
            barcodeView.scannerView.resume();
        }
        else if (!isVisibleToUser){
            barcodeView.scannerView.pause();
        }
    }

    /**
     * Request code 70 matches the one used by requestCameraPermission. When the first result is
     * granted, the scanner is shown with the loaded card's score, or with 0 if no card was loaded.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 70: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (card != null) {
                        showScanner(card.getScore());
                    } else {
                        showScanner(0);
                    }
                }
                break;
            }
        }
    }

    /**
     * Asks only when the host reports tab type 2 and the camera permission is missing. The answer
     * arrives in onRequestPermissionsResult with code 70.
     */
    private void requestCameraPermission() {
        if (tabListener.getTabType() == 2 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[] {Manifest.permission.CAMERA}, 70);
        }
    }

    /**
     * Required by CameraPreview.StateListener; these three events need no handling here.
     */
    @Override
    public void previewSized() {

    }

    @Override
    public void cameraError(Exception e) {

    }

    @Override
    public void cameraClosed() {

    }

    /**
     * The flash button is shown only on devices that report a camera flash, and only once the
     * preview is running.
     */
    @Override
    public void previewStarted() {
        if (getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            flashButton.setVisibility(View.VISIBLE);
        } else {
            flashButton.setVisibility(View.GONE);
        }
    }

    /**
     * Forces the torch, its icon and torchOn back to off when the preview stops, so the next click
     * in onClick turns the torch on.
     */
    @Override
    public void previewStopped() {
        torchOn = false;
        flashButton.setImageResource(R.drawable.flash_button_off);
        barcodeView.setTorchOff();
    }

    /**
     * Only the flash button registers this fragment as its click listener. Each click flips
     * torchOn, swaps the icon, switches the torch and logs the new state; nothing happens before
     * barcodeView is bound.
     */
    @Override
    public void onClick(View v) {
        if (barcodeView != null) {
            if (torchOn) {
                torchOn = false;
                flashButton.setImageResource(R.drawable.flash_button_off);
                barcodeView.setTorchOff();
                Analytics.sendEvent(getActivity(), "scan", "clickFlashlight", "Off");
            }
            else {
                torchOn = true;
                flashButton.setImageResource(R.drawable.flash_button_on);
                barcodeView.setTorchOn();
                Analytics.sendEvent(getActivity(), "scan", "clickFlashlight", "On");
            }
        }
    }
}
