/*
 * Exercises the all-apps scanner, the app info actions (open, update, share, backup), the backups
 * list and the app share screen against three installed packages. installApps runs before every
 * test: it installs one system app and two user apps and empties the backup and share folders, so
 * each file assertion sees only the files that test made. sharedApk reads the chooser that a share
 * starts and returns its single file. assertCopyOfNotes then checks that this file has the
 * expected name and holds the same bytes as the installed Notes package.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.amends.updater.appshare.All_Soft_A_App_Share.Apps_Share_Activity;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Get_Backup_App_Data;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Soft_Helper;
import com.rallerel.amends.updater.appshare.AppTest;
import com.rallerel.amends.updater.appshare.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * All apps, the app info actions, the backups list and app share.
 */
public class AppListsTest extends AppTest {
    /**
     * Kept so tests can select Notes through Soft_Helper.selected_package_info and compare copied
     * APK bytes against its publicSourceDir.
     */
    private PackageInfo notes;

    @Before
    public void installApps() throws Exception {
        // Only System Clock passes true as the last flag; the all-apps test expects it in the
        // first list and absent from the installed list.
        install("com.example.systemclock", "System Clock", "1", true);
        notes = install("com.example.notes", "Notes", "1.0", false);
        install("com.example.weather", "Weather", "3.1", false);
        // Both folders are cleared because share and backup copies from an earlier test would
        // otherwise be counted by the backups list or replace the copy under test.
        for (String folder : new String[]{Get_Backup_App_Data.BACKUP_FOLDER, Get_Backup_App_Data.Share_FOLDER}) {
            // listFiles returns null when the folder does not exist yet, so the loop falls back to
            // an empty array; only the top-level entries are deleted.
            File[] files = new File(folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                file.delete();
            }
        }
    }

    /** The chooser that shareMultiple opens, and the one APK it carries. */
    private File sharedApk() {
        // Expects a chooser that wraps an ACTION_SEND_MULTIPLE intent carrying exactly one stream
        // Uri, and turns that Uri's path back into a File.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, files.size());
        return new File(files.get(0).getPath());
    }

    private void assertCopyOfNotes(File copy, String folder) throws Exception {
        // The copy is named after the app label with "_.apk" appended, so the label Notes becomes
        // Notes_.apk inside the given folder.
        assertEquals(new File(folder, "Notes_.apk"), copy);
        // A byte-for-byte comparison with the installed package file proves the copy is complete
        // and not just present.
        assertArrayEquals(Files.readAllBytes(new File(notes.applicationInfo.publicSourceDir).toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void allAppsListsSystemOrInstalledAppsSearchesAndOpensAppInfo() {
        All_App_Scanner_Activity screen = Robolectric.buildActivity(All_App_Scanner_Activity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.apps_recyclerview_ins);
        // The list is ready only once its adapter is set and the scanning animation view is
        // hidden.
        waitFor("the system apps", () -> list.getAdapter() != null && !shown(screen, R.id.rel_scan_anim));
        assertTrue(rowNames(list).contains("System Clock"));
        assertFalse(rowNames(list).contains("Notes"));

        ((ViewGroup) screen.findViewById(R.id.switchmultibutton1)).getChildAt(1).performClick();
        waitFor("the installed apps", () -> rowNames(list).contains("Notes"));
        assertFalse(rowNames(list).contains("System Clock"));
        // The installed-apps list lays rows out in two columns.
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());

        EditText search = screen.findViewById(R.id.search_edit);
        // The filter ignores case: "NOT" still matches Notes and leaves it as the only row.
        search.setText("NOT");
        assertEquals(Arrays.asList("Notes"), rowNames(list));
        search.setText("");
        assertTrue(rowNames(list).containsAll(Arrays.asList("Notes", "Weather")));
        search.setText("wea");
        // Clicking the scan card clears the search box and restores the full list, so "wea" no
        // longer filters anything.
        screen.findViewById(R.id.scan_apps_card).performClick();
        assertEquals("", search.getText().toString());
        assertTrue(rowNames(list).containsAll(Arrays.asList("Notes", "Weather")));

        // Tapping a row opens App_Info_Activity and stores that row's package in the static
        // Soft_Helper.selected_package_info, which the info screen reads.
        row(list, rowNames(list).indexOf("Notes")).findViewById(R.id.app_row_main_layout).performClick();
        assertEquals(App_Info_Activity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("com.example.notes", Soft_Helper.selected_package_info.packageName);
    }

    @Test
    public void scanCardBeforeAnyAppIsListedKeepsTheScreen() {
        // Removing the only system app leaves the first list empty, so the scan card is clicked
        // with no app listed and must not close the screen.
        shadowOf(app.getPackageManager()).deletePackage("com.example.systemclock");
        All_App_Scanner_Activity screen = Robolectric.buildActivity(All_App_Scanner_Activity.class).setup().get();
        waitFor("the empty scan", () -> !shown(screen, R.id.rel_scan_anim));
        screen.findViewById(R.id.scan_apps_card).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void appInfoOpenAndUpdateAskFirst() {
        // Registers a launcher activity for Notes so the Open action has a MAIN/LAUNCHER target to
        // resolve.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.example.notes");
        ResolveInfo main = new ResolveInfo();
        main.activityInfo = new ActivityInfo();
        main.activityInfo.packageName = "com.example.notes";
        main.activityInfo.name = "com.example.notes.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, main);
        Soft_Helper.selected_package_info = notes;
        App_Info_Activity info = Robolectric.buildActivity(App_Info_Activity.class).setup().get();

        info.findViewById(R.id.open_rel).performClick();
        // Open asks first: nothing has started while the confirmation dialog is showing.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Open", ((TextView) ask.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        assertNull(nextStarted());
        ask.findViewById(R.id.dialog_conform_btn_yes).performClick();
        assertEquals("com.example.notes.Main", nextStarted().getComponent().getClassName());

        info.findViewById(R.id.update_rel).performClick();
        ask = ShadowDialog.getLatestDialog();
        assertEquals("Update", ((TextView) ask.findViewById(R.id.dialog_conform_txt_header)).getText().toString());
        // Answering no closes the update prompt without starting anything; only a second prompt
        // answered yes opens the store page.
        ask.findViewById(R.id.dialog_conform_btn_no).performClick();
        assertNull(nextStarted());
        info.findViewById(R.id.update_rel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_conform_btn_yes).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.notes", store.getDataString());
    }

    @Test
    public void appInfoShareAndBackupCopyTheApk() throws Exception {
        Soft_Helper.selected_package_info = notes;
        App_Info_Activity info = Robolectric.buildActivity(App_Info_Activity.class).setup().get();
        info.findViewById(R.id.rel_share).performClick();
        // The APK copy runs asynchronously, so the test waits for the "Create apk Done" toast
        // before reading the chooser.
        waitFor("the share chooser", () -> "Create apk Done".equals(ShadowToast.getTextOfLatestToast()));
        assertCopyOfNotes(sharedApk(), Get_Backup_App_Data.Share_FOLDER);

        info.findViewById(R.id.rel_backup).performClick();
        // The backup lands in BACKUP_FOLDER under the same Notes_.apk name as the share copy.
        waitFor("the backup", () -> "Save to sdcard ".equals(ShadowToast.getTextOfLatestToast()));
        assertCopyOfNotes(new File(Get_Backup_App_Data.BACKUP_FOLDER, "Notes_.apk"), Get_Backup_App_Data.BACKUP_FOLDER);

        // Deleting the installed package file makes the next backup fail, which the screen reports
        // with the "Backup failed" toast.
        new File(notes.applicationInfo.publicSourceDir).delete();
        info.findViewById(R.id.rel_backup).performClick();
        waitFor("the failed backup", () -> "Backup failed".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backupsListShowsTheSavedApksOnly() throws Exception {
        App_App_Backup_List_Activity none = Robolectric.buildActivity(App_App_Backup_List_Activity.class).setup().get();
        // With no backup folder at all, the adapter is empty and the empty-state view is shown.
        assertEquals(0, ((ListView) none.findViewById(R.id.backup_list)).getAdapter().getCount());
        assertTrue(shown(none, R.id.backup_empty));

        File folder = new File(Get_Backup_App_Data.BACKUP_FOLDER);
        folder.mkdirs();
        // 1536 bytes is 1536 / 1024 = 1.5 KB, matching the row text below; the .txt file must be
        // skipped because only APKs are listed.
        Files.write(new File(folder, "Notes_.apk").toPath(), new byte[1536]);
        Files.write(new File(folder, "notes.txt").toPath(), new byte[10]);
        App_App_Backup_List_Activity backups = Robolectric.buildActivity(App_App_Backup_List_Activity.class).setup().get();
        ListView list = backups.findViewById(R.id.backup_list);
        assertEquals(1, list.getAdapter().getCount());
        // Each item is the file name, a newline, and the formatted size.
        assertEquals("Notes_.apk\n1.5 KB", list.getAdapter().getItem(0));
    }

    @Test
    public void appShareListsInstalledAppsAndSharesTheChosenApk() throws Exception {
        Apps_Share_Activity share = Robolectric.buildActivity(Apps_Share_Activity.class).setup().get();
        RecyclerView list = share.findViewById(R.id.apps_recyclerview_ins);
        // The share screen fills its list in the background, so the test waits for the adapter
        // before reading rows.
        waitFor("the apps", () -> list.getAdapter() != null);
        assertTrue(rowNames(list).containsAll(Arrays.asList("Notes", "Weather")));
        assertFalse(rowNames(list).contains("System Clock"));

        row(list, rowNames(list).indexOf("Notes")).findViewById(R.id.app_row_main_layout).performClick();
        // Tapping a row copies the APK first, so the chooser appears only after that copy
        // finishes.
        waitFor("the share chooser", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertCopyOfNotes(sharedApk(), Get_Backup_App_Data.Share_FOLDER);
    }
}
