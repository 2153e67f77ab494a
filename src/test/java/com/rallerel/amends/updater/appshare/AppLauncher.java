/*
 * Launches the app the way the Android launcher would and follows it for twenty seconds of
 * simulated time. launch resolves the LAUNCHER activity and hands it to start, then idles the main
 * looper in 100 ms steps. Whenever the app starts another activity, that activity replaces the
 * current screen. At the end it prints the last screen's texts and renders its decor view to a
 * PNG. start and printTexts are shared by the first screen and every later one; the stub server,
 * when used, is stopped in finally even if a step throws.
 */
package com.rallerel.amends.updater.appshare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import stubserver.StubServer;

/**
 * The start: does the Android launcher's part under Robolectric. It resolves the LAUNCHER
 * activity, starts it, runs the main looper with time advanced, starts each screen the app asks
 * for, prints it with its texts and saves target/screen.png of the last one. With -Doffline=true
 * the device has no network; otherwise the stub server answers for the app's servers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Boolean.getBoolean reads the "offline" system property; only the text "true" (case
        // ignored) turns it on.
        boolean offline = Boolean.getBoolean("offline");
        StubServer server = null;
        if (offline) {
            // A null active network makes the app's connectivity check see no network.
            shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        } else {
            // The stub server listens on port 443, answers from stubs/server/data and uses the
            // keystore at target/stub.jks.
            server = new StubServer(443, Paths.get("stubs/server/data"), Paths.get("target/stub.jks"));
        }
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
            Activity screen = start(context.getPackageManager().resolveActivity(intent, 0), intent);
            // 200 steps of 100 ms give 20 s of looper time; step / 10.0 converts a step into
            // seconds, so step 35 prints 3.5 s.
            for (int step = 0; step < 200; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // The looper clock is frozen between idles, so a short real sleep gives background
                // threads such as network calls wall time to finish.
                Thread.sleep(20);
                // Only one started intent is taken per step; a second one waits for the next step.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) {
                    System.out.println("(" + (step / 10.0) + " s) " + screen.getClass().getSimpleName() + " starts the next screen");
                    // The next screen is built fresh from its resolved class; the previous
                    // activity is left as it was.
                    screen = start(context.getPackageManager().resolveActivity(next, 0), next);
                }
            }
            System.out.println("Last screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            View decor = screen.getWindow().getDecorView();
            // Rendering into the bitmap produces real pixels only because the class runs in native
            // graphics mode.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/screen.png");
        } finally {
            if (server != null) {
                server.stop();
            }
        }
    }

    private static Activity start(ResolveInfo target, Intent intent) throws Exception {
        // The resolved activity name is loaded by reflection and must be an Activity subclass,
        // otherwise asSubclass throws.
        Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Idling runs work the new screen posted during setup before its texts are printed.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen: " + type.getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    private static void printTexts(View view) {
        // An invisible or gone view is skipped along with all its children, so hidden texts are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become " | " so each TextView prints on one line.
            System.out.println("  " + ((TextView) view).getText().toString().replace("\n", " | "));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
