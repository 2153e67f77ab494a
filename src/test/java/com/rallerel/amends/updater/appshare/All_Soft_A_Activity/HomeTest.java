/*
 * Covers the home screen and the screens it leads to: entry buttons, the storage permission gate,
 * back-press handling online and offline, the four scanner options and the phone details text.
 * assertOpens clicks an entry and checks the class of the activity that was started next. Each
 * test builds its own activity with Robolectric; only the offline test switches off the network
 * before doing so.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;

import com.rallerel.amends.updater.appshare.All_Soft_A_App_Share.Apps_Share_Activity;
import com.rallerel.amends.updater.appshare.AppTest;
import com.rallerel.amends.updater.appshare.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The home screen, the scanner options and the phone details.
 */
public class HomeTest extends AppTest {

    /**
     * Works for any activity and entry id; the click must start exactly the given screen class as
     * the next started activity.
     */
    private void assertOpens(Activity from, int entry, Class<?> screen) {
        from.findViewById(entry).performClick();
        assertEquals(screen.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void scannerOpensOnlyOnceStorageIsAllowed() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without READ_EXTERNAL_STORAGE granted, the scanner entry only shows a toast and starts
        // nothing; after the permission is granted, the same click opens the options screen.
        home.findViewById(R.id.rel_updateall).performClick();
        assertEquals("You have to allow storage permission", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        assertOpens(home, R.id.rel_updateall, Main_Scanner_Option_Activity.class);
    }

    @Test
    public void shareAndSettingsEntriesOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertOpens(home, R.id.rel_apk_share, Apps_Share_Activity.class);
        assertOpens(home, R.id.rel_setting_anim, AppInformation.class);
    }

    @Test
    public void backOnlineAsksBeforeClosing() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Online, back shows an exit dialog. No hides it and keeps the activity; on the second
        // press the test clicks yes on the same dialog object, and that finishes the activity.
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_exit_btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        exit.findViewById(R.id.dialog_exit_btn_yes).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void backOfflineClosesOnASecondPressWithinTwoSeconds() {
        // Offline there is no dialog: the first press toasts. After 2100 ms the two-second window
        // has passed, so the next press only re-arms it, and an immediate third press finishes.
        goOffline();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.onBackPressed();
        assertEquals("Press again to close App Update and Share", ShadowToast.getTextOfLatestToast());
        idle(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void scannerOptionsOpenTheFourScreens() {
        Main_Scanner_Option_Activity options = Robolectric.buildActivity(Main_Scanner_Option_Activity.class).setup().get();
        // Each option is clicked in turn on the same screen, and each click must start its own
        // screen.
        assertOpens(options, R.id.rel_all_apps, All_App_Scanner_Activity.class);
        assertOpens(options, R.id.rel_app_update_check, All_App_Update_Scanner_Activity.class);
        assertOpens(options, R.id.rel_backup, App_App_Backup_List_Activity.class);
        assertOpens(options, R.id.rel_phone_detail, App_Check_Software_Information_Activity.class);
    }

    @Test
    public void phoneDetailsShowTheBuildFields() {
        Activity details = Robolectric.buildActivity(App_Check_Software_Information_Activity.class).setup().get();
        String info = text(details, R.id.textViewSetInformation);
        // The details text uses "KEY : value" lines built from android.os.Build, with a blank line
        // before MANUFACTURER.
        assertTrue(info.contains("MODEL : " + Build.MODEL));
        assertTrue(info.contains("VERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT));
        assertTrue(info.contains("\n\nMANUFACTURER : " + Build.MANUFACTURER));
    }
}
