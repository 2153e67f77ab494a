/*
 * Drives SplashActivity through each outcome of its start-up: served ad settings, unreadable
 * settings, a failed interstitial, a download error and no network. The downloaded JSON fills the
 * static ids in Soft_Ad_Application, and g_ad decides whether the Google or the Facebook
 * interstitial is tried. Whatever happens, the splash finishes and starts MainActivity: at once
 * after a shown ad or a download error, and after a three-second delay when the ad fails or the
 * device is offline.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.rallerel.amends.updater.appshare.AppTest;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The splash downloads the ad settings, checks consent, tries one interstitial and lands on the
 * home screen.
 */
public class SplashActivityTest extends AppTest {

    private void assertHomeStarted() {
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** A shown interstitial ends the splash at once; a failed one only after 3 s. */
    private void assertLeftWithinThreeSeconds(SplashActivity splash) {
        // Measured on the Robolectric uptime clock, which advances only as the looper is idled, so
        // the bound counts simulated time rather than wall time.
        long start = SystemClock.uptimeMillis();
        waitFor("the splash to end", splash::isFinishing);
        assertTrue(SystemClock.uptimeMillis() - start < 3000);
        assertHomeStarted();
    }

    @Test
    public void servedSettingsSelectGoogleAndItsInterstitialLeadsHome() throws Exception {
        // Resets the Google flag and the interstitial id first, so the assertions prove the served
        // JSON set them.
        Soft_Ad_Application.Show_G_Ad = false;
        Soft_Ad_Application.adinterstial_id = "";
        // g_ad "1" selects Google; the other fields fill adpub_id, adinterstial_id and
        // adbanner_id.
        serve("{\"ad_id\":[{\"g_ad\":\"1\",\"adpub_id\":\"pub-7\",\"adinterstial_id\":\"served-interstitial\",\"adbanner_id\":\"served-banner\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertLeftWithinThreeSeconds(splash);
        assertTrue(Soft_Ad_Application.Show_G_Ad);
        assertEquals("served-interstitial", Soft_Ad_Application.adinterstial_id);
        assertEquals("pub-7", Soft_Ad_Application.adpub_id);
        assertEquals("served-banner", Soft_Ad_Application.adbanner_id);
        // The splash clears mInterstitialAd once the ad has been shown.
        assertNull("the interstitial was shown", splash.mInterstitialAd);
    }

    @Test
    public void anyOtherAdFlagSelectsTheFbInterstitial() throws Exception {
        // With g_ad "0", Show_G_Ad stays false and the Facebook interstitial is built from
        // adfbinterstial_id.
        serve("{\"ad_id\":[{\"g_ad\":\"0\",\"adfbinterstial_id\":\"served-fb\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertLeftWithinThreeSeconds(splash);
        assertFalse(Soft_Ad_Application.Show_G_Ad);
        assertEquals("served-fb", splash.fbInterstitialAd.getPlacementId());
        // After it is shown, the Facebook ad no longer reports itself as loaded.
        assertFalse("the interstitial was shown", splash.fbInterstitialAd.isAdLoaded());
    }

    @Test
    public void badSettingsKeepTheEarlierIdsAndStillMoveOn() throws Exception {
        // An unparseable body leaves the statics with the values they held before the download and
        // still leads home.
        serve("this is not JSON");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertLeftWithinThreeSeconds(splash);
        assertEquals("g-interstitial", Soft_Ad_Application.adinterstial_id);
        assertTrue(Soft_Ad_Application.Show_G_Ad);
    }

    @Test
    public void aFailedInterstitialLeadsHomeAfterThreeSeconds() throws Exception {
        // An empty interstitial id makes the load fail. adPending is set once the settings are
        // parsed; at 2900 ms the splash is still open, and by 3100 ms it has finished.
        serve("{\"ad_id\":[{\"g_ad\":\"1\",\"adinterstial_id\":\"\"}]}");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the settings", () -> splash.adPending);
        idle(2900);
        assertFalse(splash.isFinishing());
        idle(200);
        assertTrue(splash.isFinishing());
        assertHomeStarted();
    }

    @Test
    public void aDownloadErrorLeadsHomeAtOnce() {
        // Nothing is served here, so the download errors: no ad is tried, consentSdk is never
        // created, and home starts at once.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertLeftWithinThreeSeconds(splash);
        assertFalse("no ad was tried", splash.adPending);
        assertNull(splash.consentSdk);
    }

    @Test
    public void offlineLeadsHomeAfterThreeSeconds() {
        // Offline, the splash starts nothing for 2900 ms and finishes by 3100 ms.
        goOffline();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle(2900);
        assertNull(nextStarted());
        idle(200);
        assertTrue(splash.isFinishing());
        assertHomeStarted();
    }
}
