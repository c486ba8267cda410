package be.ralnotra.mcdo;

import android.app.Activity;
import android.content.Intent;

import be.ralnotra.mcdo.startup.ui.GeneralStartupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Locale;

import stubs.WebServiceStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, under Robolectric (the host): the web-service stand-in on 127.0.0.1:8089, the
 * device locale, the launcher activity; then it lets the main looper run, follows each activity the app starts,
 * prints the texts of each screen and saves it as target/screens/N-Activity.png. It does the host's part only.
 * Not matched by surefire's *Test pattern:  mvn -q test -Dtest=Launcher [-Dlocale=fr] [-DserverOff=true]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Launcher {

    @Test
    public void launch() throws Exception {
        String locale = System.getProperty("locale", "nl");
        RuntimeEnvironment.setQualifiers("+" + locale);
        Locale.setDefault(new Locale(locale));
        WebServiceStub stub = Boolean.getBoolean("serverOff") ? null : WebServiceStub.start(8089);
        try {
            Class<?> cls = GeneralStartupActivity.class;
            Intent intent = new Intent(Intent.ACTION_MAIN);
            for (int screen = 1; cls != null && screen <= 12; screen++) {
                @SuppressWarnings("unchecked")
                Activity activity = Robolectric.buildActivity((Class<? extends Activity>) cls, intent).setup().get();
                Screens.idleUntil(() -> false, Long.getLong("waitMs", 3000));
                System.out.println("=== " + screen + " " + cls.getSimpleName() + " ===");
                for (String text : Screens.visibleTexts(activity.getWindow().getDecorView())) {
                    System.out.println("  " + text);
                }
                File png = Screens.screenshot(activity, new File("target/screens", screen + "-" + cls.getSimpleName() + ".png"));
                System.out.println("  screenshot: " + png.getPath());
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                cls = intent == null ? null : Class.forName(intent.getComponent().getClassName());
            }
        } finally {
            if (stub != null) stub.stop();
        }
    }
}
