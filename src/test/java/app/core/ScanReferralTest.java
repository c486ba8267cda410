/*
 * Robolectric tests of the scan tab and the referral code, run against a WebServiceStub whose
 * state stands for the server's data, with checks on both that state and the device's preferences.
 * setUp starts every test from a reset process, with a registered card user at 50 points, the
 * camera allowed and a sync finished. scanTab opens the main activity on page 2 and must run
 * before type or scanned, which read the main field it sets. type enters a code in the tab's
 * dialog and then calls scanned, which runs the ScanResultActivity the app asked for and feeds its
 * result back to main. pointsSplash builds the splash the app started and returns its visible
 * texts.
 */
package app.core;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.TextureView;
import android.widget.EditText;

import be.ralnotra.mcdo.Screens;
import be.ralnotra.mcdo.activity.McdoMainActivity;
import be.ralnotra.mcdo.enumeration.Gender;
import be.ralnotra.mcdo.model.Register;
import be.ralnotra.mcdo.model.RegisterOrigin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.Locale;

import stubs.WebServiceStub;

import static app.core.LoyaltyTest.dialogText;
import static app.core.LoyaltyTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scanning a receipt (typed code or barcode) and the referral code. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "nl")
public class ScanReferralTest {
    /**
     * Started on port 8089 in setUp and stopped in tearDown; tests change and read the server's
     * users through state().
     */
    private WebServiceStub stub;
    private final MainApplication app = MainApplication.getInstance();
    /**
     * Set by scanTab; type and scanned use it, so calling them before scanTab ends in a
     * NullPointerException.
     */
    private McdoMainActivity main;

    /** Anna (id 1, a referral's 50 points) registered with a card, the app synced, camera allowed. */
    @Before
    public void setUp() throws Exception {
        // Screens.freshProcess also runs in tearDown, so each test is bracketed by it.
        Screens.freshProcess();
        // Matches the class's "nl" qualifier, so the Dutch server messages asserted below and the
        // app's Locale-based formatting agree.
        Locale.setDefault(new Locale("nl"));
        stub = WebServiceStub.start(8089);
        // Server-side points are set to 50 before the device registers with 50, so both sides
        // start from the same count.
        stub.state().user(1).points = 50;
        Screens.registeredWithCard(50);
        // Without this permission the scan tab's scanner cannot open the emulated camera that the
        // barcode test drives.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Target 0 is the same sync target that SyncJobServiceTest and SystemTest run first.
        ActionTracker.track(app, 0);
        // Setup fails if the card and its template are not stored within 20 s.
        assertTrue(Screens.idleUntil(() -> app.cardManager.getCard() != null && app.cardManager.getCard().getTemplate() != null, 20000));
    }

    /**
     * The stub stops before the process reset, so requests still in flight fail instead of
     * reaching a later test's stub.
     */
    @After
    public void tearDown() {
        stub.stop();
        Screens.freshProcess();
    }

    /**
     * setup() takes the activity through create, start and resume; page 2 of the pager is the scan
     * tab.
     */
    private void scanTab() throws Exception {
        main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        // type clicks code_link, so the wait makes sure the page's views exist first.
        assertTrue(Screens.idleUntil(() -> main.findViewById(R.id.code_link) != null, 5000));
    }

    /** Types a code in the scan tab's dialog; gives the result intent of the scan screen, or null when none opened. */
    private Intent type(String code) throws Exception {
        // Clicking the link opens the code dialog, which is then taken as the latest dialog shown.
        main.findViewById(R.id.code_link).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code_input)).setText(code);
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idleUntil(() -> false, 100); // the dialog posts its button's click
        // After the posted click has run, the app may or may not have asked for a scan screen;
        // scanned settles which.
        return scanned();
    }

    /** Runs the scan screen the app opened and hands its result back; null when it opened none. */
    private Intent scanned() throws Exception {
        // Started-for-result intents are taken off the queue one by one until one names
        // ScanResultActivity; the others are dropped.
        Intent request = null;
        for (org.robolectric.shadows.ShadowActivity.IntentForResult started; request == null
                && (started = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (ScanResultActivity.class.getName().equals(started.intent.getComponent().getClassName())) request = started.intent;
        }
        // Null here means the app refused the code itself, as the lock test expects after five bad
        // codes.
        if (request == null) return null;
        // The screen sends the code to the server and finishes with a result code and intent.
        Activity screen = Robolectric.buildActivity(ScanResultActivity.class, request).setup().get();
        // Fails the test if the screen has not finished within 5 s.
        assertTrue(Screens.idleUntil(screen::isFinishing, 5000));
        // Hands the result back to main as a device would, so the tab reacts by showing a dialog
        // or starting the points splash.
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // The condition never holds, so this runs the looper for the full 100 ms and lets main's
        // reaction finish.
        Screens.idleUntil(() -> false, 100);
        return shadowOf(screen).getResultIntent();
    }

    private String pointsSplash() throws Exception {
        // LoyaltyTest.started supplies the intent the app used to start the splash, and the splash
        // is built from it.
        Activity splash = Robolectric.buildActivity(PointsSplashActivity.class, started(PointsSplashActivity.class)).setup().get();
        // Returns the visible texts as one string, so tests check it with contains.
        return Screens.visibleTexts(splash.getWindow().getDecorView()).toString();
    }

    @Test
    public void aTypedReceiptCodeShowsThePointsSplashOnceOnly() throws Exception {
        // From 50 points, R-1003 brings the server to 100, and the splash text is formatted with
        // that same 100.
        scanTab();
        type("R-1003");
        assertTrue(pointsSplash().contains(String.format(app.getString(R.string.status_received_points), 100)));
        assertEquals(100, stub.state().user(1).points);

        // The same code a second time is refused by the server, and the points stay at 100.
        type("R-1003");
        assertTrue(dialogText().contains("Al gescand") && dialogText().contains("Dit kasticket is al gescand.")); // the server's words
        assertEquals(100, stub.state().user(1).points);
    }

    /** The tab's scanner opens the (emulated) camera; a frame showing a receipt's QR code reaches its decoder. */
    @Test
    public void aBarcodeSeenByTheCameraIsDecodedByTheScannerAndCreditsThePoints() throws Exception {
        // Registers camera 0 so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        scanTab();
        BarcodeScannerView scanner = main.findViewById(com.google.zxing.client.android.R.id.zxing_barcode_surface);
        // The scanner's first child is the TextureView that the preview draws on.
        TextureView surface = (TextureView) scanner.getChildAt(0);
        surface.setSurfaceTexture(new SurfaceTexture(0)); // the device's display surface becomes ready
        // Calls the listener by hand, as the test sets the surface itself and does not wait for a
        // real display.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(surface.getSurfaceTexture(), surface.getWidth(), surface.getHeight());
        // The camera is reached through the scanner instance's private cameraManager field.
        Camera camera = ReflectionHelpers.<CameraManager>getField(scanner.getCameraInstance(), "cameraManager").getCamera();
        // A frame can only be decoded once both the decoder and the preview callback exist.
        assertTrue(Screens.idleUntil(() -> scanner.decoder != null && ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null, 5000));

        Camera.Size size = camera.getParameters().getPreviewSize();
        // The QR square is half the preview height; for a 640×480 preview it is 240 pixels wide.
        int side = size.height / 2;
        BitMatrix qr = new QRCodeWriter().encode("R-1002", BarcodeFormat.QR_CODE, side, side);
        // An NV21 frame holds width×height luminance bytes followed by half as many colour bytes;
        // 640×480 gives 460800.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2]; // the camera's frame: luminance plane, then colours
        // A value of 255 makes every pixel white, so only the QR's dark modules, set to 0 below,
        // stand out.
        java.util.Arrays.fill(nv21, (byte) 255);
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                // The square is centred in the luminance plane: with 640×480 and side 240, rows
                // 120 to 359 and columns 200 to 439.
                if (qr.get(x, y)) nv21[(y + side / 2) * size.width + x + (size.width - side) / 2] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
        // peek leaves the request queued so that scanned can take it next.
        Screens.idleUntil(() -> shadowOf(main).peekNextStartedActivityForResult() != null
                && shadowOf(main).peekNextStartedActivityForResult().intent.getComponent().getClassName().endsWith("ScanResultActivity"), 5000);

        scanned();
        // R-1002 credits 30 points, so the count goes from 50 to 80 on both the splash and the
        // server.
        assertTrue(pointsSplash().contains(String.format(app.getString(R.string.status_received_points), 80)));
        assertEquals(80, stub.state().user(1).points);
    }

    @Test
    public void fiveBadCodesLockTheScannerForFourHours() throws Exception {
        scanTab();
        for (int i = 0; i < 5; i++) {
            // Each invalid code goes through the scan screen and adds one to fc_scan_count.
            type("NOPE-" + i);
        }
        assertEquals(5, app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getInt("fc_scan_count", 0));

        // The sixth attempt opens no scan screen, so type returns null and R-1001 is never sent.
        assertNull(type("R-1001")); // refused on the device, not sent
        assertTrue(dialogText().contains(app.getString(R.string.scan_error_message_user_code)));
        assertNull(type("R-1001")); // still refused once the count was reset: the lock holds
        // The lock's end time is stored as milliseconds since the epoch.
        long until = app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getLong("fc_scan_allowed_timestamp", 0);
        // The lock should end four hours from now (14,400,000 ms), with a minute's margin for the
        // time the test takes.
        assertEquals(4 * 3600_000L, until - System.currentTimeMillis(), 60_000);
        // No code was ever credited, so the points stay at 50.
        assertEquals(50, stub.state().user(1).points);
    }

    /** The server's refusals come in the app's language. */
    @Test
    @Config(qualifiers = "fr")
    public void aTooOldOrUnknownCodeIsRefusedInFrench() throws Exception {
        // The method's "fr" qualifier overrides the class's "nl", and the default Locale is set to
        // match it.
        Locale.setDefault(Locale.FRENCH);
        scanTab();
        // R-0999 is refused as too old, and NOPE below as not a valid code; neither changes the
        // points.
        type("R-0999");
        assertTrue(dialogText().contains("Seuls les tickets des dernières 24 heures peuvent être scannés."));
        type("NOPE");
        assertTrue(dialogText().contains("Ce code n'est pas un code de ticket ou de cadeau valide."));
        assertEquals(50, stub.state().user(1).points);
    }

    @Test
    public void aGiftCodeGivesAGift() throws Exception {
        scanTab();
        // A G- code gives a gift rather than points: the splash shows the gift's title and the
        // gift store holds one gift.
        type("G-101");
        assertTrue(pointsSplash().contains("Dubbele burger 20% korting"));
        assertEquals(1, app.giftStore.getGifts().size());
    }

    /** Another user registers with the code through the app's registration request. */
    private int registerWith(String godfatherCode) {
        Register form = new Register();
        form.setFirstname("Tom");
        form.setName("Maes");
        form.setEmail("tom.maes@example.test");
        form.setGender(Gender.MALE);
        form.setBirthdate(new Date(788918400000L));
        form.setStreet("Kerkstraat 1");
        form.setZip("3000");
        form.setCountry("BE");
        form.setGodfatherCode(godfatherCode);
        // The call is synchronous and takes the current time in whole seconds; the test reads only
        // the status the server returns.
        return new RegistrationService(app).register(form, RegisterOrigin.FIDELITY, System.currentTimeMillis() / 1000).getStatus();
    }

    @Test
    public void theReferralCodeIsShownCopiedSharedAndActivatedByASecondUser() throws Exception {
        // Opening the screen makes the server issue a code for user 1.
        Activity screen = Robolectric.buildActivity(GodfatherCodeActivity.class).setup().get();
        // Waits until the code exists on the server and the label shows it.
        assertTrue(Screens.idleUntil(() -> stub.state().user(1).godfatherCode != null
                && ((android.widget.TextView) screen.findViewById(R.id.code_label)).getText().toString().contains(stub.state().user(1).godfatherCode), 5000));
        String code = stub.state().user(1).godfatherCode;
        // The screen also stores the code in data_prefs under godfather_code.
        assertEquals(code, app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("godfather_code", null));

        // Tapping the label copies the code to the clipboard.
        screen.findViewById(R.id.code_label).performClick();
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString().contains(code));
        // Tapping the container starts a share chooser; the share intent travels inside it as
        // EXTRA_INTENT.
        screen.findViewById(R.id.code_container).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("godfatherCode=" + code));

        // The referrer's points are read before registration so the 50-point bonus can be checked
        // as an increase.
        int godfatherPoints = stub.state().user(1).points;
        // A status of 200 means the server accepted the registration with the code.
        assertEquals(200, registerWith(code));
        assertTrue(stub.state().user(1).godfatherCodeUsedBy != 0);
        // The new user starts with 50 points.
        assertEquals(50, stub.state().userByEmail("tom.maes@example.test").points);
        McdoMainActivity main = Robolectric.buildActivity(McdoMainActivity.class).setup().get();
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1); // the card tab refreshes the card
        // The referrer's card must show the old points plus 50 once the card tab has refreshed.
        assertTrue(Screens.idleUntil(() -> app.fidelityCardService.getCard().getScore() == godfatherPoints + 50, 5000));
        // After the code has been used, the app removes it from the preferences.
        assertTrue(Screens.idleUntil(() -> app.getSharedPreferences("data_prefs", Context.MODE_PRIVATE).getString("godfather_code", null) == null, 5000));
        assertTrue(AppPrefs.getGodfatherDaysLeft(app) > 0);
    }
}
