/*
 * Checks the update checker and the App info store fields against the stub store's details pages.
 * serveStore answers the ad-settings request with an empty ad_id list before each test. appInfo
 * selects a package, opens App_Info_Activity and waits until the rating text leaves its "..."
 * placeholder, which marks the end of the store lookup. Each test installs its own packages and
 * compares installed versions with the store's.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Soft_Helper;
import com.rallerel.amends.updater.appshare.AppTest;
import com.rallerel.amends.updater.appshare.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * The update checker and App info's store fields, read off the stub store's
 * details pages (stubs/server/data/store.tsv: notes 2.0, weather 3.1, camera 5.2, maps "Varies with device"
 * with no rating; any other package is not listed).
 */
public class StoreLookupTest extends AppTest {

    @Before
    public void serveStore() throws Exception {
        // An empty ad_id array gives the app valid ad settings with no ids.
        serve("{\"ad_id\":[]}");
    }

    private App_Info_Activity appInfo(PackageInfo packageInfo) {
        Soft_Helper.selected_package_info = packageInfo;
        App_Info_Activity info = Robolectric.buildActivity(App_Info_Activity.class).setup().get();
        // The rating is the last field tests wait on; until the lookup answers it reads "...".
        waitFor("the rating", () -> !text(info, R.id.txt_show_app_rating).equals("..."));
        return info;
    }

    @Test
    public void updateCheckerListsOnlyAppsWhoseStoreVersionDiffers() throws Exception {
        // Only Notes (1.0 against 2.0) and Camera (5.1 against 5.2) should count: Weather matches,
        // Maps varies, Unlisted and No Version are not in the store, and System Notes is installed
        // as system.
        install("com.example.notes", "Notes", "1.0", false);
        install("com.example.weather", "Weather", "3.1", false);
        install("com.example.maps", "Maps", "1.0", false);
        install("com.example.camera", "Camera", "5.1", false);
        install("com.example.unlisted", "Unlisted", "1.0", false);
        install("com.example.noversion", "No Version", null, false);
        install("com.example.systemnotes", "System Notes", "1.0", true);
        All_App_Update_Scanner_Activity checker = Robolectric.buildActivity(All_App_Update_Scanner_Activity.class).setup().get();
        waitFor("the scan", () -> text(checker, R.id.txt_scanval).equals("Scanning Completed"));
        // The count text reads "2 New Updates Available" for the two differing apps.
        assertEquals("2 New Updates Available", text(checker, R.id.txt_new_scanval));
        assertTrue(shown(checker, R.id.txt_new_scanval));
        RecyclerView list = checker.findViewById(R.id.apps_recyclerview_ins);
        // Rows are sorted before comparing, so the assertion does not depend on scan order.
        assertEquals(Arrays.asList("Camera", "Notes"), rowNames(list).stream().sorted().collect(Collectors.toList()));
    }

    @Test
    public void appInfoShowsTheStoreFieldsAndAnAvailableUpdate() throws Exception {
        App_Info_Activity info = appInfo(install("com.example.notes", "Notes", "1.0", false));
        assertEquals("Notes", text(info, R.id.txt_app_name));
        assertEquals("1.0", text(info, R.id.txt_app_version));
        assertEquals("com.example.notes", text(info, R.id.txt_pkg_name));
        // The size shown is the installed package file's length, 24 bytes here.
        assertEquals("24 B", text(info, R.id.txt_app_size));
        assertEquals("1,000,000+", text(info, R.id.txt_show_total_download));
        assertEquals("Productivity", text(info, R.id.txt_show_app_cat));
        // The installed 1.0 differs from the store's 2.0, so the screen shows the store version.
        assertEquals("Update Available : 2.0", text(info, R.id.txt_app_update_check));
        assertEquals("4.4", text(info, R.id.txt_show_app_rating));
    }

    @Test
    public void appInfoUpToDateAndVariesWithDevice() throws Exception {
        App_Info_Activity weather = appInfo(install("com.example.weather", "Weather", "3.1", false));
        assertEquals("App is Up to Date...", text(weather, R.id.txt_app_update_check));
        // A matching version shows the up-to-date text and disables that view.
        assertFalse(weather.findViewById(R.id.txt_app_update_check).isEnabled());

        App_Info_Activity maps = appInfo(install("com.example.maps", "Maps", "1.0", false));
        // For Maps, "Varies with device" is shown as is, and its missing rating reads "Not
        // Available".
        assertEquals("Varies with device", text(maps, R.id.txt_app_update_check));
        assertEquals("Travel & Local", text(maps, R.id.txt_show_app_cat));
        assertEquals("Not Available", text(maps, R.id.txt_show_app_rating));

        App_Info_Activity noVersion = appInfo(install("com.example.notes", "Notes", null, false));
        // A package with no installed version still shows the store's 2.0 as an update.
        assertEquals("Update Available : 2.0", text(noVersion, R.id.txt_app_update_check));
    }

    @Test
    public void aPackageTheStoreDoesNotListIsNotAvailable() throws Exception {
        // A package the store does not list gets "Not Available" for every store field, and the
        // update check falls back to "Varies with device".
        App_Info_Activity info = appInfo(install("com.example.unlisted", "Unlisted", "1.0", false));
        assertEquals("Not Available", text(info, R.id.txt_show_total_download));
        assertEquals("Not Available", text(info, R.id.txt_show_app_cat));
        assertEquals("Varies with device", text(info, R.id.txt_app_update_check));
        assertEquals("Not Available", text(info, R.id.txt_show_app_rating));
    }
}
