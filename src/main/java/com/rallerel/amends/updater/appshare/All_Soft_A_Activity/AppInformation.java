/*
 * Shows an information screen with rate, share, privacy-policy, consent and ad-removal cards, and
 * sells a one-time in-app product through the Play Billing client opened in onCreate. onResume
 * stores the Application object in the static Soft_Ad_Application.admobApp field, which every ad
 * and dialog call here goes through. It then loads either AdMob ads after a consent check or
 * Facebook ads, chosen by the static Show_G_Ad flag. Purchase results arrive in
 * onPurchasesUpdated, which records them through MyPurchase and hides the ad-free card. Back
 * navigation shows a loaded interstitial first and finishes only once that ad closes or fails to
 * show.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.ConsentSDKInit;
import com.rallerel.amends.updater.appshare.ToolClass.InternetConnection;
import com.rallerel.amends.updater.appshare.ToolClass.MyPurchase;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;
import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener so that billing results for purchases started in BuyInApp
 * come back to onPurchasesUpdated, and RatingDialogListener for the rating dialog's buttons.
 */
public class AppInformation extends AppCompatActivity implements PurchasesUpdatedListener, RatingDialogListener {
    /**
     * Replaced by loadFBInterstitial on each resume that takes the Facebook branch, after the
     * previous instance is passed to FBInterstitialDestroy. It stays null if that branch never
     * ran, and onBackPressed and onDestroy both read it.
     */
    com.facebook.ads.InterstitialAd fbInterstitialAd;
    /**
     * Built and connected in onCreate. BuyInApp queries and launches purchases with it, and
     * onPurchasesUpdated hands it to MyPurchase.handlePurchase.
     */
    private BillingClient mBillingClient;

    /**
     * Builds a confirmation dialog whose texts are set in code rather than in the layout. BUY
     * starts the purchase query, and both buttons close the dialog.
     */
    public void InAppDialog(final Context context) {
        final Dialog dialog = new Dialog(context, R.style.TransparentBackground);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.inapp_dialog);
        Button dialogbtn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button dialogbtn_no = dialog.findViewById(R.id.dialog_conform_btn_no);
        TextView dialog_message = dialog.findViewById(R.id.dialog_conform_txt_header);
        TextView dialog_set_message = dialog.findViewById(R.id.dialog_conform_txt_message);
        dialog_message.setText("Confirm Your In-App Purchase");
        dialog_set_message.setText("With purchasing this item all ads from application will be removed.");

        dialogbtn_yes.setText("BUY");
        dialogbtn_no.setText("Cancel");
        // dismiss sits after the try, so the dialog closes even if BuyInApp throws. The billing
        // screen opens later, from the asynchronous callback, after the dialog is already gone.
        dialogbtn_yes.setOnClickListener(v -> {
            try {
                BuyInApp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog.dismiss();

        });
        dialogbtn_no.setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Asks for details of the single configured product as an INAPP item. The callback launches
     * the billing flow for the matching entry; the purchase outcome arrives later in
     * onPurchasesUpdated, not through the launch response code.
     */
    private void BuyInApp() {
        List<String> skuList = new ArrayList<>();
        skuList.add(Soft_Ad_Application.Appinapp_product_code);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        mBillingClient.querySkuDetailsAsync(params.build(),
                (billingResult, skuDetailsList) -> {
                    // Process the result.
                    for (Object skuDetailsObject : skuDetailsList) {
                        SkuDetails skuDetails = (SkuDetails) skuDetailsObject;
                        String sku = skuDetails.getSku();
                        // Only an entry whose id equals the configured product code starts a flow,
                        // so an empty result or one with other ids launches nothing.
                        if (Soft_Ad_Application.Appinapp_product_code.equals(sku)) {
                            BillingFlowParams purchaseParams =
                                    BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetails)
                                            .build();
                            int responseCode = mBillingClient.launchBillingFlow(AppInformation.this, purchaseParams).getResponseCode();
                        }
                    }

                });
    }

    /**
     * Runs only when online and when AdMob is selected. It shows the consent request, logs the
     * answer, then checks consent again and reloads the native banner and interstitial so the ads
     * follow the new choice.
     */
    private void UpdateGDPR() {
        if (InternetConnection.isOnline(this)) {
            if (Soft_Ad_Application.Show_G_Ad) {
                ConsentSDK  consentSdk = ConsentSDKInit.ConsentSDKinit(this);
                consentSdk.requestConsent(new ConsentSDK.ConsentStatusCallback() {
                    @Override
                    public void onResult(boolean isRequestLocationInEeaOrUnknown, int consentStatus) {
                        // Maps the status to a log message: 0 non-personalized, 1 personalized, -1
                        // error, and any other value an empty message. Whatever the status, the ad
                        // reload after the switch still runs.
                        switch (consentStatus) {
                            case 0:
                                Log.v("choice", "Non-Personalize");

                                break;
                            case 1:
                                Log.v("choice", "Personalized");
                                break;
                            case -1:
                                Log.v("choice", "Error accrued");
                                break;
                            default:
                                Log.v("choice", "");
                        }
                        // A fresh ConsentSDK instance is passed to the loaders, so they use the
                        // state after the user's answer.
                        ConsentSDK consentSdk1 = ConsentSDKInit.ConsentSDKinit(AppInformation.this);
                        consentSdk1.checkConsent(new ConsentSDK.ConsentCallback() {
                            @Override
                            public void onResult(boolean isConsentAvailable) {
                                loadNativeBanner(consentSdk1);
                                loadInterstitial(consentSdk1);
                            }
                        });
                    }
                });
            }
        }

    }

    /**
     * Hides only the ad-free card; every place that detects a purchase calls this.
     */
    private void HideViews() {
        findViewById(R.id.cv_ad_free).setVisibility(View.GONE);

    }

    @Override
    public void onBackPressed() {
        // Show_G_Ad picks the AdMob interstitial path, otherwise the Facebook path. In both paths
        // the activity finishes through BackScreen, at once when no ad is loaded, or after the ad
        // closes.
        if (Soft_Ad_Application.Show_G_Ad) {
            if (Soft_Ad_Application.admobApp != null && Soft_Ad_Application.admobApp.isAdLoaded()) {
                // The callback is set before display so that dismissal or a failure to show still
                // finishes the screen. Clearing mInterstitialAd once shown stops the same ad from
                // being displayed twice.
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
                        Soft_Ad_Application.admobApp.mInterstitialAd = null;
                    }
                });
                Soft_Ad_Application.admobApp.displayLoadedAd(this);
            } else {
                BackScreen();
            }

        } else {
            // Here finishing is left to onInterstitialDismissed in the listener registered by
            // loadFBInterstitial, so show() alone does not close the screen.
            if (Soft_Ad_Application.admobApp != null && Soft_Ad_Application.admobApp.isFBAdLoaded(fbInterstitialAd)) {
                fbInterstitialAd.show();
            } else {
                BackScreen();

            }

        }

    }


    /**
     * Finishes with both transition animations set to 0, so the screen closes without animation.
     */
    private void BackScreen() {
        AppInformation.this.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_information);
        // The connection callbacks are empty, so BuyInApp relies on the connection having
        // completed by the time the user taps BUY.
        mBillingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // The consent card is shown only when ConsentSDK reports the user inside the EEA.
        if (ConsentSDK.isUserLocationWithinEea(this)) {
            findViewById(R.id.cv_consent_free).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.cv_consent_free).setVisibility(View.GONE);

        }
        // These lambdas read admobApp when clicked, which is after onResume has assigned it.
        findViewById(R.id.cv_rate_us).setOnClickListener(view -> Soft_Ad_Application.admobApp.Rate_App_showDialog(AppInformation.this));
        findViewById(R.id.cv_share_us).setOnClickListener(view -> Soft_Ad_Application.admobApp.ShareApp(AppInformation.this));
        findViewById(R.id.cv_ad_free).setOnClickListener(view -> InAppDialog(AppInformation.this));
        findViewById(R.id.cv_privacy_policy).setOnClickListener(view -> Soft_Ad_Application.admobApp.PrivacyApp(AppInformation.this));
        findViewById(R.id.cv_consent_free).setOnClickListener(view -> UpdateGDPR());
        // Hides the ad-free card at startup if a purchase is already recorded; an exception is
        // only logged and the card stays visible.
        try {
            if (MyPurchase.IsPurchase()) {
                HideViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The AdMob cleanup has its own try, so a failure there does not skip the Facebook
        // cleanup. The two Facebook calls share one try, so if FBNativeDestroy throws,
        // FBInterstitialDestroy is skipped.
        try {
            Soft_Ad_Application.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Soft_Ad_Application.admobApp.FBNativeDestroy();
            Soft_Ad_Application.admobApp.FBInterstitialDestroy(fbInterstitialAd);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNegativeButtonClicked() {

    }

    @Override
    public void onNeutralButtonClicked() {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's home button goes through onBackPressed, so it gets the same
        // interstitial-before-finish behaviour as the back key.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Separate try blocks let the Facebook pause run even when the AdMob pause throws.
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
    public void onPositiveButtonClicked(int rateNumber, String reviewDescription) {
        // The rating value and review text are not used; any positive click calls RateApp.
        Soft_Ad_Application.admobApp.RateApp(this);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // On OK, each purchase is passed to MyPurchase.handlePurchase and the purchase state is
        // checked again. USER_CANCELED does nothing, and any other response code is ignored.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                MyPurchase.handlePurchase(mBillingClient, purchase);
                try {
                    if (MyPurchase.IsPurchase()) {
                        HideViews();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Nothing to do when the user cancels the purchase flow.
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            try {
                // An already-owned item is recorded with SetPro(true) before the check, so the
                // ad-free card is hidden even without a new purchase.
                MyPurchase.SetPro(true);
                if (MyPurchase.IsPurchase()) {
                    HideViews();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Assigned on every resume. Everything below, and the click listeners from onCreate,
            // depend on this static field being set.
            Soft_Ad_Application.admobApp = ((Soft_Ad_Application) getApplication());
            if (InternetConnection.isOnline(AppInformation.this)) {
                // The AdMob branch hides the Facebook container and loads after the consent check.
                // The Facebook branch hides the AdMob container and loads at once. Offline, both
                // containers are hidden.
                if (Soft_Ad_Application.Show_G_Ad) {
                    ConsentSDK consentSdk = ConsentSDKInit.ConsentSDKinit(this);
                    consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsentAvailable) {
                            try {
                                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consentSdk);
                                loadInterstitial(consentSdk);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBNative();
                    loadFBInterstitial();
                }

            } else {
                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        try {
            // Pro status is checked through ProVersion here, in its own try so an ad-loading
            // failure above does not skip it.
            if (Soft_Ad_Application.admobApp.ProVersion()) {
                HideViews();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFBInterstitial() {
        // The previous instance is released before a new one is created, so repeated resumes do
        // not pile up interstitials.
        Soft_Ad_Application.admobApp.FBInterstitialDestroy(fbInterstitialAd);
        fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, Soft_Ad_Application.adfbinterstial_id);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                BackScreen();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed

            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        };

        try {
            // The ad loads only when no purchase is recorded. Exceptions are swallowed, leaving
            // the ad unloaded, so onBackPressed then finishes directly.
            if (!MyPurchase.IsPurchase()) {
                fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
            }
        } catch (Exception ignored) {
        }
    }

    private void loadFBNative() {
        com.facebook.ads.NativeAdLayout nativeBannerAdView = this.findViewById(R.id.native_banner_ad_container);
        RelativeLayout nativeBannerLayout = this.findViewById(R.id.adbanner_fb_view);
        // Passes the ad container and its surrounding layout so the loader can fill or manage
        // both.
        Soft_Ad_Application.admobApp.displayFBNativeLoadedAd(this, nativeBannerAdView, nativeBannerLayout);

    }

    private void loadInterstitial(ConsentSDK consentSdk) {
        // The consent instance is passed through so the interstitial request can use the user's
        // consent state.
        Soft_Ad_Application.admobApp.createWallAd(AppInformation.this, consentSdk);
    }

    private void loadNativeBanner(ConsentSDK consentSdk) {
        try {
            // Inflated with no parent; the view is handed to displayNativeBannerLoadedAd together
            // with the placeholder it is meant to go into.
            NativeAdView nativeAdLayout = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.native_ad_unified, null);
            FrameLayout nativeAdPlaceholder = this.findViewById(R.id.adnative_banner_view);
            RelativeLayout nativeBannerLayout = this.findViewById(R.id.adbanner_view);
            Soft_Ad_Application.admobApp.displayNativeBannerLoadedAd(this, nativeAdPlaceholder, nativeBannerLayout, nativeAdLayout, consentSdk);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
