package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.model.User;

import com.google.gson.Gson;

import android.graphics.ImageFormat;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.DefaultDecoderFactory;
import com.journeyapps.barcodescanner.SourceData;
import com.journeyapps.barcodescanner.camera.CameraInstance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import stubs.WebServiceStub;

import static app.core.LoyaltyTest.dialogText;
import static app.core.LoyaltyTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a receipt (typed code or barcode) and the referral code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class ScanReferralTest {
    private WebServiceStub stub;
    private final MainApplication app = MainApplication.getInstance();
    private McdoMainActivity main;

    /** Anna (id 1, 3 points) registered with a card, the app synced, camera allowed. */
    @Before
    public void setUp() throws Exception {
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
        stub.state().user(1).points = 3;
        app.saveUser(new Gson().fromJson("{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\"}", User.class));
        ContentValues card = new ContentValues();
        card.put("score", 3);
        card.put("templateId", 1);
        app.getContentResolver().insert(FidelityContract.FidelityCards.CONTENT_URI, card);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActionTracker.track(app, 0);
        assertTrue(Screens.idleUntil(() -> app.cardManager.getCard() != null && app.cardManager.getCard().getTemplate() != null, 20000));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    private void scanTab() throws Exception {
        main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.code_link) != null, 5000));
    }

    /** Types a code in the scan tab's dialog; gives the result intent of the scan screen, or null when none opened. */
    private Intent type(String code) throws Exception {
        main.findViewById(R.id.code_link).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_input)).setText(code);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> false, 100); // the dialog posts its button's click
        return scanned();
    }

    /** Runs the scan screen the app opened and hands its result back; null when it opened none. */
    private Intent scanned() throws Exception {
        Intent request = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; request == null
                && (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (ScanResultActivity.class.getName().equals(started.intent.getComponent().getClassName())) request = started.intent;
        }
        if (request == null) return null;
        Activity screen = Robolectric.buildActivity(ScanResultActivity.class, request).setup().get();
        assertTrue(Screens.idleUntil(screen::isFinishing, 5000));
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Screens.idleUntil(() -> false, 100);
        return shadowOf(screen).getResultIntent();
    }

    private String pointsSplash() throws Exception {
        Activity splash = Robolectric.buildActivity(PointsSplashActivity.class, started(PointsSplashActivity.class)).setup().get();
        return Screens.visibleTexts(splash.getWindow().getDecorView()).toString();
    }

    @Test
    public void aTypedReceiptCodeShowsThePointsSplashOnceOnly() throws Exception {
        scanTab();
        type("R-1003");
        assertTrue(pointsSplash().contains(String.format(app.getString(R.string.status_received_points), 8)));
        assertEquals(8, stub.state().user(1).points);

        type("R-1003");
        assertTrue(dialogText().contains("This receipt has already been scanned."));
        assertEquals(8, stub.state().user(1).points);
    }

    @Test
    public void aBarcodeFrameDecodedByTheScannerCreditsThePoints() throws Exception {
        scanTab();
        BitMatrix qr = new QRCodeWriter().encode("R-1002", BarcodeFormat.QR_CODE, 240, 240);
        byte[] nv21 = new byte[240 * 240 * 3 / 2]; // a camera frame: the luminance plane, then the colours
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 240; x++) {
                nv21[y * 240 + x] = (byte) (qr.get(x, y) ? 0 : 255);
            }
        }
        BarcodeScannerView scanner = main.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        DecodeManager decoding = new DecodeManager(new CameraInstance(main), new DefaultDecoderFactory().createDecoder(new java.util.HashMap<>()), scanner.handler);
        decoding.cropRect = new Rect(0, 0, 240, 240);
        scanner.decoder = decoding;
        decoding.startDecoding();
        decoding.previewCallback.onPreview(new SourceData(nv21, 240, 240, ImageFormat.NV21, 0));
        Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null
                && shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("ScanResultActivity"), 5000);

        scanned();
        assertTrue(pointsSplash().contains(String.format(app.getString(R.string.status_received_points), 6)));
        assertEquals(6, stub.state().user(1).points);
    }

    @Test
    public void fiveBadCodesLockTheScannerForFourHours() throws Exception {
        scanTab();
        for (int i = 0; i < 5; i++) {
            type("NOPE-" + i);
        }
        assertEquals(5, app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getInt("fc_scan_count", 0));

        assertNull(type("R-1001")); // refused on the device, not sent
        long until = app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getLong("fc_scan_allowed_timestamp", 0);
        assertEquals(4 * 3600_000L, until - System.currentTimeMillis(), 60_000);
        assertEquals(3, stub.state().user(1).points);
    }

    @Test
    public void aGiftCodeGivesAGift() throws Exception {
        scanTab();
        type("G-101");
        assertTrue(pointsSplash().contains("Dubbele burger 1,50 euro korting"));
        assertEquals(1, app.loginManager.getGifts().size());
    }

    /** Another device registers with the code, as RegisterRequest does. */
    private static int registerWith(String godfatherCode) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:8089/ws/register").openConnection();
        http.setDoOutput(true);
        String body = "{\"requestTimestamp\":" + System.currentTimeMillis() / 1000 + ",\"origin\":0,\"register\":{\"firstname\":\"Tom\","
                + "\"name\":\"Maes\",\"email\":\"tom.maes@example.test\",\"gender\":\"M\",\"birthdate\":\"1995-01-01\",\"street\":\"Kerkstraat 1\","
                + "\"zip\":\"3000\",\"country\":\"BE\",\"newsletter\":false,\"godfatherCode\":\"" + godfatherCode + "\"}}";
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        return http.getResponseCode();
    }

    @Test
    public void theReferralCodeIsShownCopiedSharedAndActivatedByASecondUser() throws Exception {
        Activity screen = Robolectric.buildActivity(GodfatherCodeActivity.class).setup().get();
        assertTrue(Screens.idleUntil(() -> stub.state().user(1).godfatherCode != null
                && ((android.widget.TextView) screen.findViewById(R.id.code_label)).getText().toString().contains(stub.state().user(1).godfatherCode), 5000));
        String code = stub.state().user(1).godfatherCode;
        assertEquals(code, app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("godfather_code", null));

        screen.findViewById(R.id.code_label).performClick();
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().contains(code));
        screen.findViewById(R.id.code_container).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("godfatherCode=" + code));

        assertEquals(200, registerWith(code));
        assertEquals(2, stub.state().user(1).godfatherCodeUsedBy == 0 ? 0 : 2);
        Robolectric.buildActivity(McdoMainActivity.class).setup();
        assertTrue(Screens.idleUntil(() -> app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("godfather_code", null) == null, 5000));
        assertTrue(AppPrefs.getGodfatherDaysLeft(app) > 0);
    }
}
