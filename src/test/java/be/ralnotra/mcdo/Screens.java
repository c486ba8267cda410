package be.ralnotra.mcdo;

import android.app.Activity;
import android.app.Service;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.ActionTracker;
import app.core.BeaconDatabaseHelper;
import app.core.FidelityContract;
import app.core.MainApplication;
import be.ralnotra.mcdo.model.User;

import com.google.gson.Gson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Helpers shared by the tests and the launcher. */
public final class Screens {
    private Screens() {
    }

    /**
     * Statics outlive a test in this JVM, unlike in a process: the database helper (the data), the local broadcast
     * receivers, the sync progress and the work the screens left enqueued; and a provider that work still running after
     * the last test opened between two tests, when Robolectric attaches it to no application.
     */
    public static void freshProcess() {
        Map<String, ContentProvider> providers = ReflectionHelpers.getStaticField(ShadowContentResolver.class, "providers");
        providers.values().removeIf(provider -> provider.getContext() == null);
        ReflectionHelpers.setStaticField(BeaconDatabaseHelper.class, "instance", null);
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ActionTracker.class, "pending", 0);
        ReflectionHelpers.setStaticField(ActionTracker.class, "finished", false);
        HostJobScheduler.reset();
    }

    /** Anna (id 1 in the stand-in's seed) registered on this device, with a card of the given score. */
    public static void registeredWithCard(int score) {
        MainApplication app = MainApplication.getInstance();
        app.saveUser(new Gson().fromJson("{\"id\":1,\"firstName\":\"Anna\",\"surname\":\"Peeters\"}", User.class));
        ContentValues card = new ContentValues();
        card.put("score", score);
        card.put("templateId", 1);
        app.getContentResolver().insert(FidelityContract.FidelityCards.CONTENT_URI, card);
    }

    /**
     * Lets time pass as the device would until cond holds or ~timeoutMs of looper time passed: runs the main looper,
     * advancing the clock, the work enqueued for JobIntentServices and the services started.
     */
    public static boolean idleUntil(BooleanSupplier cond, long timeoutMs) throws Exception {
        for (long t = 0; t < timeoutMs; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            HostJobScheduler.runEnqueuedWork();
            for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
                Robolectric.buildService(cls, started).create().startCommand(0, 1);
            }
            if (cond.getAsBoolean()) return true;
            Thread.sleep(10); // lets background coroutines and web-service calls post back to the main looper
        }
        shadowOf(Looper.getMainLooper()).idle();
        return cond.getAsBoolean();
    }

    public static List<String> visibleTexts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) out.add(v.getClass().getSimpleName() + ": " + t);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Software-draws the activity window into a PNG. Needs @GraphicsMode(NATIVE). */
    public static File screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) {
            w = 480;
            h = 800;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }
}
