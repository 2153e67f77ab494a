/*
 * Registers itself in admobApp and starts FastSave in onCreate, so screens can use the static
 * settings and MyPurchase afterwards. Each display method first asks MyPurchase and hides the slot
 * for a buyer. Otherwise it builds the Google or FB view with the unit id from the static
 * settings, places it, and loads it with a listener that hides the slot on failure. The held
 * native ad, FB native banner and FB banner are destroyed before a new one replaces them, so at
 * most one of each is kept.
 */
package com.rallerel.amends.updater.appshare.ToolClass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.stepstone.apprating.AppRatingDialog;

/**
 * The application: holds the ad settings that SplashActivity downloads, loads the Google or FB ads
 * into the screens' containers, and serves the settings screen's rate, share and privacy actions.
 * No ad loads for a buyer of the ad-free item, and a container whose ad fails is hidden.
 */
public class Soft_Ad_Application extends Application {
    /**
     * Set in onCreate, so screens can reach the instance methods through it only after the
     * application object exists.
     */
    public static Soft_Ad_Application admobApp;

    /**
     * Ad settings JSON ({"ad_id":[{"g_ad":"1", "adinterstial_id":..., ...}]}). Placeholder
     * address of the ad settings server.
     */
    public static String App_Ad_Id_Link = "https://settings.example.com/appshare/ad_settings.json";
    public static String Privacy_Policy_Link = "https://settings.example.com/appshare/privacy_policy.html";
    /**
     * The product id that MyPurchase.handlePurchase looks for among a purchase's SKUs.
     */
    public static String Appinapp_product_code = "remove_ads";
    /**
     * The details page prefix: Play_Store_Page.detailsUrl, RateApp and ShareApp each append a
     * package name to it.
     */
    public static final String STORE_DETAILS_LINK = "https://play.google.com/store/apps/details?id=";

    /** True selects Google ads, false the FB ones; set from "g_ad" in the ad settings. */
    public static boolean Show_G_Ad = true;
    /**
     * Google unit and publisher ids, empty until set from the ad settings; adpub_id goes to the
     * consent helper.
     */
    public static String adpub_id = "", adapp_id = "", adappopen_id = "", adbanner_id = "",
            adbanner_rect_id = "", adinterstial_id = "", adnativebanner_id = "";
    /**
     * FB placement ids, which are also empty until set from the ad settings.
     */
    public static String adfbbanner_id = "", adfbinterstial_id = "", adfbnative_id = "",
            adfbnative_banner_id = "", adfbrectangle_banner_id = "";

    /**
     * Shared by every screen: a successful load sets it, a failed load clears it to null, and
     * isAdLoaded reads it.
     */
    public InterstitialAd mInterstitialAd;
    private NativeAd nativeAd;
    private NativeBannerAd fbNativeBannerAd;
    private com.facebook.ads.AdView fbBannerView;

    @Override
    public void onCreate() {
        super.onCreate();
        admobApp = this;
        // FastSave must be ready before any screen or display method reads MyPurchase.
        FastSave.init(this);
    }

    public void HideAd(View adContainer) {
        adContainer.setVisibility(View.GONE);
    }

    public boolean ProVersion() {
        return MyPurchase.IsPurchase();
    }

    /**
     * Loads the Google interstitial that a later back press shows through displayLoadedAd.
     */
    public void createWallAd(Activity activity, ConsentSDK consentSDK) {
        // A buyer gets no load, so mInterstitialAd keeps whatever it already held.
        if (MyPurchase.IsPurchase()) {
            return;
        }
        // The load is asynchronous, so isAdLoaded stays false until onAdLoaded runs; a failure
        // also drops an ad held from an earlier load.
        InterstitialAd.load(activity, adinterstial_id, ConsentSDK.getAdRequest(activity), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
    }

    public boolean isAdLoaded() {
        return mInterstitialAd != null;
    }

    public void displayLoadedAd(Activity activity) {
        // Calls show on the field directly, so isAdLoaded must be true first.
        mInterstitialAd.show(activity);
    }

    public boolean isFBAdLoaded(com.facebook.ads.InterstitialAd interstitialAd) {
        // A null FB interstitial counts as not loaded.
        return interstitialAd != null && interstitialAd.isAdLoaded();
    }

    public void FBInterstitialDestroy(com.facebook.ads.InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void displayBannerLoadedAd(Activity activity, RelativeLayout adContainer) {
        if (MyPurchase.IsPurchase()) {
            HideAd(adContainer);
            return;
        }
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adbanner_id);
        adView.setAdListener(hideOnFailure(adContainer));
        // Clearing the container first means a repeated call leaves one banner, not several.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adView.loadAd(ConsentSDK.getAdRequest(activity));
    }

    public void displayFBBannerLoadedAd(Activity activity, RelativeLayout adContainer, LinearLayout bannerContainer) {
        if (MyPurchase.IsPurchase()) {
            HideAd(adContainer);
            return;
        }
        // Releases the previous FB banner before the field is overwritten.
        FBBannerDestroy();
        fbBannerView = new com.facebook.ads.AdView(activity, adfbbanner_id, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.removeAllViews();
        bannerContainer.addView(fbBannerView);
        // On error the listener hides the outer adContainer, not bannerContainer, which holds the
        // view.
        fbBannerView.loadAd(fbBannerView.buildLoadAdConfig().withAdListener(new FBAdListener(adContainer)).build());
    }

    /**
     * Shows a Google native ad in adView, placed into frame. The consent helper only decides the
     * request, which ConsentSDK.getAdRequest builds.
     */
    public void displayNativeBannerLoadedAd(Activity activity, FrameLayout frame, RelativeLayout adContainer, NativeAdView adView, ConsentSDK consentSDK) {
        if (MyPurchase.IsPurchase()) {
            HideAd(adContainer);
            return;
        }
        new AdLoader.Builder(activity, adnativebanner_id)
                .forNativeAd(loadedAd -> {
                    // The old native ad is destroyed only when a new one arrives; after a failed
                    // load it stays held while hideOnFailure hides its container.
                    NativeBannerDestroy();
                    nativeAd = loadedAd;
                    // The ad is bound to its view before the view replaces whatever the frame
                    // showed.
                    adView.setNativeAd(loadedAd);
                    frame.removeAllViews();
                    frame.addView(adView);
                })
                .withAdListener(hideOnFailure(adContainer))
                .build()
                .loadAd(ConsentSDK.getAdRequest(activity));
    }

    /**
     * The exit dialog's native ad, the same load into the dialog's own containers.
     */
    public void displayNativeBannerLoadedAd_Exit(Activity activity, FrameLayout frame, RelativeLayout adContainer, NativeAdView adView, ConsentSDK consentSDK) {
        displayNativeBannerLoadedAd(activity, frame, adContainer, adView, consentSDK);
    }

    public void displayFBNativeLoadedAd(Activity activity, NativeAdLayout nativeAdLayout, RelativeLayout adContainer) {
        if (MyPurchase.IsPurchase()) {
            HideAd(adContainer);
            return;
        }
        FBNativeDestroy();
        // Kept in fbNativeBannerAd so FBNativeDestroy can release it on the next load.
        NativeBannerAd bannerAd = new NativeBannerAd(activity, adfbnative_banner_id);
        fbNativeBannerAd = bannerAd;
        bannerAd.loadAd(bannerAd.buildLoadAdConfig().withAdListener(new FBAdListener(adContainer) {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only the advertiser name is shown, as a plain TextView that replaces the
                // layout's children; errors still go to FBAdListener.onError.
                TextView adText = new TextView(activity);
                adText.setText(bannerAd.getAdvertiserName());
                nativeAdLayout.removeAllViews();
                nativeAdLayout.addView(adText);
            }
        }).build());
    }

    public void NativeBannerDestroy() {
        // Each destroy method checks for null and clears its field, so repeated calls do nothing.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
    }

    public void FBNativeDestroy() {
        if (fbNativeBannerAd != null) {
            fbNativeBannerAd.destroy();
            fbNativeBannerAd = null;
        }
    }

    public void FBBannerDestroy() {
        if (fbBannerView != null) {
            fbBannerView.destroy();
            fbBannerView = null;
        }
    }

    // The ads shown here have no refresh timer or media to hold while a screen is paused.
    public void NativeBannerPause() {
    }

    public void FBNativePause() {
    }

    public void FBBannerPause() {
    }

    /**
     * The rating dialog reports to the activity, which must implement RatingDialogListener.
     */
    public void Rate_App_showDialog(AppCompatActivity activity) {
        // Opens preset to five stars, with fixed English texts.
        new AppRatingDialog.Builder()
                .setPositiveButtonText("Submit")
                .setNegativeButtonText("Cancel")
                .setDefaultRating(5)
                .setTitle("Rate this app")
                .setDescription("Please select some stars and give your feedback")
                .create(activity)
                .show();
    }

    public void RateApp(Context context) {
        // Opens this app's own details page with ACTION_VIEW.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_DETAILS_LINK + getPackageName())));
    }

    public void ShareApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(com.rallerel.amends.updater.appshare.R.string.app_name));
        // The message carries the details link with this app's package name appended.
        intent.putExtra(Intent.EXTRA_TEXT, "Check for app updates and share apps: " + STORE_DETAILS_LINK + getPackageName());
        context.startActivity(Intent.createChooser(intent, "Share app via"));
    }

    public void PrivacyApp(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Privacy_Policy_Link)));
    }

    /**
     * Handles only failure; a loaded Google ad leaves the container as it is.
     */
    private AdListener hideOnFailure(View adContainer) {
        return new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                HideAd(adContainer);
            }
        };
    }

    /**
     * FB listener that hides the container when no ad comes.
     */
    private class FBAdListener implements NativeAdListener {
        /**
         * The slot to hide, which can be an outer container rather than the view the ad sits in.
         */
        private final View adContainer;

        FBAdListener(View adContainer) {
            this.adContainer = adContainer;
        }

        @Override
        public void onError(Ad ad, com.facebook.ads.AdError adError) {
            HideAd(adContainer);
        }

        /**
         * Does nothing here; displayFBNativeLoadedAd overrides it to show the ad.
         */
        @Override
        public void onAdLoaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }

        @Override
        public void onMediaDownloaded(Ad ad) {
        }
    }
}
