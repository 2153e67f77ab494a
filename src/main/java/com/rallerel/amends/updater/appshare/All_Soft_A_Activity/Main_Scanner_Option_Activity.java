/*
 * Offers four tool screens: all-app scanner, update checker, backup list and phone details. It
 * shows ads on each visit using the same online check and Show_G_Ad choice as the home screen, and
 * adds an interstitial for the chosen network. On back, it shows a loaded interstitial if there is
 * one and closes the screen when that ad is dismissed (or, for the Show_G_Ad path, fails to show).
 * Otherwise it closes at once. Closing skips the exit animation.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.ConsentSDKInit;
import com.rallerel.amends.updater.appshare.ToolClass.InternetConnection;
import com.rallerel.amends.updater.appshare.ToolClass.MyPurchase;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

public class Main_Scanner_Option_Activity extends AppCompatActivity {
    /**
     * Holds the non-Show_G_Ad interstitial, recreated on each such resume. Left unset on the
     * Show_G_Ad path, and released in onDestroy.
     */
    InterstitialAd interstitialAd;

    /**
     * Passing zero to overridePendingTransition suppresses the exit animation; every back path and
     * every ad-dismiss callback ends here.
     */
    private void BackScreen() {
        Main_Scanner_Option_Activity.this.finish();
        Main_Scanner_Option_Activity.this.overridePendingTransition(0, 0);


    }

    private void GoAppScannerPage() {
        Intent intent = new Intent(Main_Scanner_Option_Activity.this, All_App_Scanner_Activity.class);
        startActivity(intent);
    }

    private void GoBackupsListPage() {
        Intent intent = new Intent(Main_Scanner_Option_Activity.this, App_App_Backup_List_Activity.class);
        startActivity(intent);
    }

    private void GoPhoneDetailPage() {
        Intent intent = new Intent(Main_Scanner_Option_Activity.this, App_Check_Software_Information_Activity.class);
        startActivity(intent);
    }

    private void GoUpdateCheckerPage() {
        Intent intent = new Intent(Main_Scanner_Option_Activity.this, All_App_Update_Scanner_Activity.class);
        startActivity(intent);
    }


    /**
     * Releases the previous instance first, so repeated resumes do not keep stale ads, then builds
     * a new one with the shared placement id. Only the dismiss callback acts: since the ad is
     * shown only from onBackPressed, dismissing it finishes the screen.
     */
    private void loadFBInterstitial() {
        Soft_Ad_Application.admobApp.FBInterstitialDestroy(interstitialAd);
        interstitialAd = new InterstitialAd(Main_Scanner_Option_Activity.this, Soft_Ad_Application.adfbinterstial_id);
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };


        try {
            // No ad is requested once MyPurchase reports a purchase; any load exception is
            // swallowed so the screen keeps working.
            if (!MyPurchase.IsPurchase()) {
                interstitialAd.loadAd(
                        interstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }
        } catch (Exception ignored) {

        }

    }

    private void loadFBNative() {

        Soft_Ad_Application.admobApp.displayFBNativeLoadedAd(Main_Scanner_Option_Activity.this, findViewById(R.id.native_banner_ad_container), findViewById(R.id.adbanner_fb_view));

    }


    /**
     * Creation is left to the application's createWallAd; onBackPressed later reads the result
     * through admobApp.mInterstitialAd.
     */
    private void loadInterstitial(ConsentSDK consentSDKinit) {

        Soft_Ad_Application.admobApp.createWallAd(Main_Scanner_Option_Activity.this, consentSDKinit);

    }

    private void loadNativeBanner(ConsentSDK consentSDKinit) {
        try {
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

            Soft_Ad_Application.admobApp.displayNativeBannerLoadedAd(Main_Scanner_Option_Activity.this, findViewById(R.id.adnative_banner_view), findViewById(R.id.adbanner_view), adView, consentSDKinit);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Case table: with Show_G_Ad, a set admobApp and a loaded ad, the ad is shown and the screen
     * closes on dismiss or show failure; without Show_G_Ad, the other network's ad is shown if
     * loaded; any other case closes at once.
     */
    @Override
    public void onBackPressed() {
        if (Soft_Ad_Application.Show_G_Ad) {
            if (Soft_Ad_Application.admobApp != null) {
                if (Soft_Ad_Application.admobApp.isAdLoaded()) {
                    // The callback is attached before displayLoadedAd so that dismissal and show
                    // failure are both caught.
                    Soft_Ad_Application.admobApp.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            BackScreen();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            BackScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Clears the shared reference once the ad is on screen, so the same ad
                            // is never reused; a new one is only loaded on the next resume.
                            Soft_Ad_Application.admobApp.mInterstitialAd = null;
                        }
                    });
                    Soft_Ad_Application.admobApp.displayLoadedAd(Main_Scanner_Option_Activity.this);
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        } else {
            if (Soft_Ad_Application.admobApp != null) {
                if (Soft_Ad_Application.admobApp.isFBAdLoaded(interstitialAd)) {
                    // No BackScreen call here; the screen closes from onInterstitialDismissed in
                    // the listener set in loadFBInterstitial.
                    interstitialAd.show();
                } else {
                    BackScreen();
                }
            } else {
                BackScreen();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_option_main);
        findViewById(R.id.rel_all_apps).setOnClickListener((v) -> GoAppScannerPage());
        findViewById(R.id.rel_app_update_check).setOnClickListener((v) -> GoUpdateCheckerPage());
        findViewById(R.id.rel_backup).setOnClickListener((v) -> GoBackupsListPage());
        findViewById(R.id.rel_phone_detail).setOnClickListener((v) -> GoPhoneDetailPage());
    }

    /**
     * The two release calls for the other network share one try block, so if the native release
     * throws, the interstitial release is not reached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            Soft_Ad_Application.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Soft_Ad_Application.admobApp.FBNativeDestroy();
            Soft_Ad_Application.admobApp.FBInterstitialDestroy(interstitialAd);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Only the banner ads are paused here; interstitial objects are left untouched until
     * onDestroy.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Soft_Ad_Application.admobApp.NativeBannerPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Soft_Ad_Application.admobApp.FBNativePause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {

            // The static admobApp is refreshed from the Application before any ad call, and
            // onBackPressed relies on it.
            Soft_Ad_Application.admobApp = (Soft_Ad_Application) getApplication();

            if (InternetConnection.isOnline(this)) {
                if (Soft_Ad_Application.Show_G_Ad) {
                    ConsentSDK consentSDKinit = ConsentSDKInit.ConsentSDKinit(Main_Scanner_Option_Activity.this);
                    consentSDKinit.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsentGiven) {
                            try {
                                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consentSDKinit);
                                // The Show_G_Ad interstitial is requested inside the consent
                                // callback, after the banner, so it waits for the consent result.
                                loadInterstitial(consentSDKinit);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });


                } else {
                    Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBNative();

                    // The other network's interstitial is requested without a consent step, unlike
                    // the Show_G_Ad path.
                    loadFBInterstitial();


                }
            } else {
                // Offline, both banners are hidden and no interstitial is requested on this
                // resume.
                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
