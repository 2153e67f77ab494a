/*
 * Base for Robolectric tests of the app: before each test it puts the app's static ad settings and
 * selected-package state back to known values, because statics outlive a single test in the same
 * JVM. Tests then pick helpers as needed: serve starts a stub server from a temporary data folder,
 * which stopServer shuts after the test, goOffline drops the network, and install adds fake
 * packages backed by small temporary files. The main looper is driven by idle and waitFor, and
 * waitFor also gives worker threads real time to post back. Views are read by id, and list rows
 * are created and bound straight through the adapter.
 */
package com.rallerel.amends.updater.appshare;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Soft_Helper;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Shared set-up: ad settings as SplashActivity leaves them, the stub server on demand, installed
 * packages, and waiting for the app's worker threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Holds the data folder and the fake APK files, and is wiped after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    protected Application app;
    private StubServer server;

    @Before
    public void setUpApp() {
        app = RuntimeEnvironment.getApplication();
        Soft_Ad_Application.Show_G_Ad = true;
        Soft_Ad_Application.adbanner_id = "g-banner";
        Soft_Ad_Application.adinterstial_id = "g-interstitial";
        Soft_Ad_Application.adnativebanner_id = "g-native";
        Soft_Ad_Application.adfbbanner_id = "fb-banner";
        Soft_Ad_Application.adfbinterstial_id = "fb-interstitial";
        Soft_Ad_Application.adfbnative_banner_id = "fb-native";
        // Static state from an earlier test would otherwise carry into this one.
        Soft_Helper.selected_package_info = null;
        Soft_Helper.show_ad = false;
    }

    @After
    public void stopServer() {
        // The server is null in tests that never called serve.
        if (server != null) {
            server.stop();
        }
    }

    /** Serves stubs/server/data/store.tsv and the given ad settings. */
    protected void serve(String adSettings) throws Exception {
        // newFolder throws if "data" already exists, so serve works once per test.
        Path data = folder.newFolder("data").toPath();
        // Both this path and the keystore path below are relative to the working directory, so
        // tests must run from the project root.
        Files.copy(Paths.get("stubs/server/data/store.tsv"), data.resolve("store.tsv"));
        Files.write(data.resolve("ad_settings.json"), adSettings.getBytes(StandardCharsets.UTF_8));
        server = new StubServer(443, data, Paths.get("target/stub.jks"));
    }

    protected void goOffline() {
        // With no active network info, the app's connectivity checks see the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Installs a package whose APK is a small file of its own. */
    protected PackageInfo install(String packageName, String label, String version, boolean system) throws Exception {
        // The file is named after the package, and newFile throws on an existing name, so each
        // package can be installed only once per test.
        File apk = folder.newFile(packageName + ".apk");
        Files.write(apk.toPath(), ("apk of " + packageName).getBytes(StandardCharsets.UTF_8));
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // A system app gets exactly FLAG_SYSTEM; otherwise the flags are 0, so no other flag is
        // ever set.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // Returns what the package manager reports for the package, which is the same view the app
        // code gets, rather than the object built above.
        return app.getPackageManager().getPackageInfo(packageName, 0);
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs every task that falls due
        // within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds, while worker threads do their part. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        // Allows 500 rounds of 10 ms looper time plus 20 ms real sleep. That is 5 s of looper time
        // and at least 10 s of wall time before the test fails.
        for (int i = 0; i < 500; i++) {
            idle(10);
            // The condition is checked right after idling, so results that workers posted to the
            // main looper are already handled.
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt fails the test instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        fail("Timed out waiting for " + what);
    }

    protected Intent nextStarted() {
        // Each call consumes the next recorded start and gives null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The names the list's rows show, bound as the list binds them. */
    protected static List<String> rowNames(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.appname)).getText().toString());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    protected static View row(RecyclerView list, int position) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // Creates and binds a fresh holder for each position without laying out the list, so rows
        // can be read even when the list has never been measured.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static int children(Activity activity, int id) {
        return ((ViewGroup) activity.findViewById(id)).getChildCount();
    }
}
