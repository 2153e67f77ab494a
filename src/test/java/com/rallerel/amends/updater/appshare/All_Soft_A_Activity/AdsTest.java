/*
 * Builds each screen with Robolectric's setup, which takes it through create, start and resume. It
 * then checks which ad slots are shown or filled and what a back press does. Each test sets its
 * static settings, such as Show_G_Ad, the unit ids or the purchase, before building the screen,
 * because the screens read them while loading ads. The helpers idle, children, shown and goOffline
 * come from AppTest.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Soft_Helper;
import com.rallerel.amends.updater.appshare.AppTest;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.MyPurchase;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/**
 * Ads: Show_G_Ad picks the Google or the FB slots; offline, a failed load or a buyer leaves no ad;
 * back shows a loaded interstitial.
 */
public class AdsTest extends AppTest {

    /**
     * Shared setup for the option screen, with a pause before any check.
     */
    private Main_Scanner_Option_Activity options() {
        Main_Scanner_Option_Activity options = Robolectric.buildActivity(Main_Scanner_Option_Activity.class).setup().get();
        idle(100);
        return options;
    }

    @Test
    public void googleAdsFillTheGoogleSlotsAndBackShowsTheInterstitial() {
        Main_Scanner_Option_Activity options = options();
        assertEquals(1, children(options, R.id.adnative_banner_view));
        assertFalse(shown(options, R.id.adbanner_fb_view));
        assertTrue(Soft_Ad_Application.admobApp.isAdLoaded());
        options.onBackPressed();
        idle(100);
        // Expects the back press to use up the interstitial and close the screen.
        assertFalse("shown once", Soft_Ad_Application.admobApp.isAdLoaded());
        assertTrue(options.isFinishing());
    }

    @Test
    public void fbAdsFillTheFbSlotsAndBackShowsTheInterstitial() {
        // Switched before building so the screen takes the FB slots; here the activity holds the
        // interstitial, not the application.
        Soft_Ad_Application.Show_G_Ad = false;
        Main_Scanner_Option_Activity options = options();
        assertEquals(1, children(options, R.id.native_banner_ad_container));
        assertFalse(shown(options, R.id.adbanner_view));
        assertTrue(options.interstitialAd.isAdLoaded());
        options.onBackPressed();
        idle(100);
        assertFalse("shown once", options.interstitialAd.isAdLoaded());
        assertTrue(options.isFinishing());
    }

    @Test
    public void backOnPhoneDetailsAndAppInfoClosesOnlyOnceTheInterstitialIsDismissed() {
        // With show_ad set, both screens must stay open while the interstitial shows and close
        // only after the following pause.
        Soft_Helper.show_ad = true;
        for (Class<? extends Activity> screen : Arrays.asList(App_Check_Software_Information_Activity.class, App_Info_Activity.class)) {
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            idle(100);
            activity.onBackPressed();
            assertFalse("the ad shows first", activity.isFinishing());
            idle(100);
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void bannersFillTheListScreens() {
        All_App_Scanner_Activity google = Robolectric.buildActivity(All_App_Scanner_Activity.class).setup().get();
        idle(100);
        assertTrue(shown(google, R.id.adbanner_view));
        assertFalse(shown(google, R.id.adbanner_fb_view));
        // Building the same screen again after the switch shows the choice is read when a screen
        // is created.
        Soft_Ad_Application.Show_G_Ad = false;
        All_App_Scanner_Activity fb = Robolectric.buildActivity(All_App_Scanner_Activity.class).setup().get();
        idle(100);
        assertEquals(1, children(fb, R.id.fb_banner_container));
        assertFalse(shown(fb, R.id.adbanner_view));
    }

    @Test
    public void anEmptyUnitIdGetsNoFillAndHidesItsSlot() {
        // Empty ids are set before the screen loads; with no interstitial, back closes the screen
        // at once, without a pause.
        Soft_Ad_Application.adnativebanner_id = "";
        Soft_Ad_Application.adinterstial_id = "";
        Main_Scanner_Option_Activity options = options();
        assertFalse(shown(options, R.id.adbanner_view));
        assertFalse(Soft_Ad_Application.admobApp.isAdLoaded());
        options.onBackPressed();
        assertTrue(options.isFinishing());
    }

    @Test
    public void offlineHidesBothSlots() {
        // Offline, neither the Google nor the FB banner slot stays shown.
        goOffline();
        Main_Scanner_Option_Activity options = options();
        assertFalse(shown(options, R.id.adbanner_view));
        assertFalse(shown(options, R.id.adbanner_fb_view));
    }

    @Test
    public void noAdLoadsForABuyer() {
        // The purchase is saved before either screen is built, and the Google and FB paths are
        // both checked.
        MyPurchase.SetPro(true);
        Main_Scanner_Option_Activity options = options();
        assertFalse(shown(options, R.id.adbanner_view));
        assertFalse(Soft_Ad_Application.admobApp.isAdLoaded());
        Soft_Ad_Application.Show_G_Ad = false;
        Main_Scanner_Option_Activity fb = options();
        assertFalse(shown(fb, R.id.adbanner_fb_view));
        assertFalse(fb.interstitialAd.isAdLoaded());
    }
}
