/*
 * Shows the device's build and OS properties in a text view and surrounds them with ads from one
 * of two networks. onResume picks the network: when online, the static Show_G_Ad flag chooses
 * Google ads behind a consent check, otherwise Facebook ads, and when offline both banner views
 * are hidden. The application object in the static admobApp field is refreshed on each resume and
 * shared by the pause, destroy and back-press code. A back press shows a loaded interstitial first
 * and finishes the activity once it is dismissed, or at once when none is ready.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import static com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application.Show_G_Ad;
import static com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application.admobApp;

import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.widget.FrameLayout;
import android.widget.TextView;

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

public class App_Check_Software_Information_Activity extends AppCompatActivity {
    /**
     * Facebook interstitial created on each Facebook-path resume; it stays null until
     * loadFBInterstitial runs, and onDestroy and onBackPressed both pass it to admobApp helpers.
     */
    InterstitialAd fbInterstitialAd;

    /**
     * Builds one string with a "LABEL : value" entry per android.os.Build field, separated by a
     * blank line, e.g. "VERSION.RELEASE : <release>", two newlines, then "VERSION.INCREMENTAL :
     * <incremental>". Values are read at call time.
     */
    private String getHardwareAndSoftwareInfo() {

        return "VERSION.RELEASE : " + Build.VERSION.RELEASE
                +"\n\nVERSION.INCREMENTAL : " + Build.VERSION.INCREMENTAL
                +"\n\nVERSION.SDK.NUMBER : " + Build.VERSION.SDK_INT
                +"\n\nBOARD : " + Build.BOARD
                +"\n\nBOOTLOADER : " + Build.BOOTLOADER
                +"\n\nBRAND : " + Build.BRAND
                +"\n\nCPU_ABI : " + Build.CPU_ABI
                +"\n\nCPU_ABI2 : " + Build.CPU_ABI2
                +"\n\nDISPLAY : " + Build.DISPLAY
                +"\n\nFINGERPRINT : " + Build.FINGERPRINT
                +"\n\nHARDWARE : " + Build.HARDWARE
                +"\n\nHOST : " + Build.HOST
                +"\n\nID : " + Build.ID
                +"\n\nMANUFACTURER : " + Build.MANUFACTURER
                +"\n\nMODEL : " + Build.MODEL
                +"\n\nPRODUCT : " + Build.PRODUCT
                +"\n\nSERIAL : " + Build.SERIAL
                +"\n\nTYPE : " + Build.TYPE
                +"\n\nUNKNOWN : " + Build.UNKNOWN
                +"\n\nUSER : " + Build.USER;
    }
    /**
     * Shared exit for every back-press and ad-dismissal route; passing 0 for both animations after
     * finish turns off the closing transition.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software_info);

        // An empty builder yields a VM policy with no checks enabled, and setting it replaces
        // whatever process-wide VM policy was active.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The info text is set once here and is not refreshed on resume.
        TextView textView = findViewById(R.id.textViewSetInformation);
        textView.setText(getHardwareAndSoftwareInfo());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The two cleanups sit in separate try blocks so an exception from the Google native
        // banner does not skip the Facebook destroys.
        try {
            admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            admobApp.FBNativeDestroy();
            admobApp.FBInterstitialDestroy(fbInterstitialAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same split as onDestroy: a failure pausing one network's native ad still lets the other
        // be paused.
        try {
            admobApp.NativeBannerPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            admobApp.FBNativePause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Refreshes the static admobApp on every resume; onBackPressed and the pause and
            // destroy callbacks read this shared field.
            admobApp = (Soft_Ad_Application) getApplication();
            if (InternetConnection.isOnline(this)) {
                if (Soft_Ad_Application.Show_G_Ad) {

                    // Ads load only inside the consent callback, so the Google banner and
                    // interstitial wait until checkConsent reports; the boolean result itself is
                    // not used here.
                    ConsentSDK consentSdk = ConsentSDKInit.ConsentSDKinit(this);
                    consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isUserPersonalized) {
                            try {
                                // Hides the Facebook banner view because only Google serves ads on
                                // this path.
                                admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consentSdk);
                                loadInterstitial(consentSdk);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // Facebook path: hides the Google banner view before loading the Facebook
                    // native and interstitial ads.
                    admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBNative();
                    loadFBInterstitial();
                }
            } else {
                // Offline, neither network loads, so both banner views are hidden.
                admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                admobApp.HideAd(findViewById(R.id.adbanner_view));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFBInterstitial() {
        // Only dismissal is acted on, finishing the activity through BackScreen; display, error,
        // load, click and impression events are ignored.
        final InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                BackScreen();
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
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

        // Each resume on the Facebook path destroys and replaces the instance held in this field.
        // It is assigned even if loading is skipped or fails, so later calls get a non-null object.
        admobApp.FBInterstitialDestroy(fbInterstitialAd);
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, Soft_Ad_Application.adfbinterstial_id);
        try {
            // Skips loading when MyPurchase.IsPurchase() reports a purchase; any exception thrown
            // while loading is swallowed.
            if (!MyPurchase.IsPurchase()){
                fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .build());
            }

        }catch (Exception ignored) {
        }
    }

    @Override
    public void onBackPressed() {
        // Branches on the same static flag as onResume, so the interstitial checked here comes
        // from the network that resume set up.
        if (Show_G_Ad){
            if (admobApp != null && admobApp.isAdLoaded()) {
                // The callback is attached before display so that both a dismissal and a failed
                // show still finish the activity.
                admobApp.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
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
                        // Clears the shared Google interstitial once it is showing so the same ad
                        // object is not shown again on a later back press.
                        admobApp.mInterstitialAd = null;
                    }
                });
                admobApp.displayLoadedAd(this);
            } else {
                BackScreen();
            }
        }else {
            if (admobApp != null && admobApp.isFBAdLoaded(fbInterstitialAd)) {
                // No BackScreen here: the listener from loadFBInterstitial finishes the activity
                // when the user dismisses this ad.
                fbInterstitialAd.show();
            } else {
                BackScreen();
            }
        }
    }

    private void loadFBNative() {
        admobApp.displayFBNativeLoadedAd(this , findViewById(R.id.native_banner_ad_container),
                findViewById(R.id.adbanner_fb_view));
    }

    private void loadNativeBanner(ConsentSDK consentSdk) {
        try {
            FrameLayout frameLayout = findViewById(R.id.adnative_banner_view);
            // Inflated with a null parent and cast to NativeAdView, then handed with the frame,
            // the banner view and the consent object to displayNativeBannerLoadedAd; a failed
            // inflate or cast is caught below.
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
            admobApp.displayNativeBannerLoadedAd(this,frameLayout, findViewById(R.id.adbanner_view),adView,consentSdk);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitial(ConsentSDK consentSdk) {
        // Delegates Google interstitial setup to admobApp with this activity and the consent
        // object; onBackPressed later reads admobApp.mInterstitialAd to display it.
        admobApp.createWallAd(this,consentSdk);
    }

}
