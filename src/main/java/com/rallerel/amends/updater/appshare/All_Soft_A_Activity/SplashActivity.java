/*
 * Decides how the launch screen moves on to MainActivity. When online, onCreate fetches ad
 * settings with Volley, copies them into static fields of Soft_Ad_Application, and posts message 0
 * (reply received) or 1 (request error) to mHandler. Message 0 runs the consent check and then
 * goToMainwithad, which races a 15-second timeout against a Google or Facebook interstitial load.
 * The adPending flag is shared by every path: whichever of ad loaded, ad failed or timeout acts
 * first clears it, so the later ones do nothing. When offline, the screen simply moves on after 3
 * seconds.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.ConsentSDKInit;
import com.rallerel.amends.updater.appshare.ToolClass.InternetConnection;
import com.rallerel.amends.updater.appshare.ToolClass.MyPurchase;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {

    /**
     * One-shot guard for the ad wait. It is set when a load starts and cleared by goToAppMain or
     * by an ad that loads in time. Every delayed fallback checks it, so only the first path to
     * finish opens MainActivity.
     */
    boolean adPending = false;
    /**
     * Created in onCreate and stopped in onDestroy; it is never restarted, so each splash instance
     * builds its own queue.
     */
    RequestQueue requestQueue;

    /**
     * Static reference to the Application object, assigned in onCreate; the Facebook listener
     * calls it to check the loaded ad.
     */
    public static Soft_Ad_Application s_admobApp;
    /**
     * Set when the Google interstitial loads, and set back to null once it is shown or fails to
     * load.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    ConsentSDK consentSdk;
    InterstitialAd fbInterstitialAd;

    /**
     * Public static pointer to the live splash screen, assigned in onCreate and cleared again in
     * onDestroy and onBackPressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static Activity mSplashActivity;

    /**
     * Runs on the main thread. Message 0 means the settings request answered and 1 means it
     * failed; any other value, such as 99, falls to default and does nothing.
     */
    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Connectivity is checked again here. If it is gone, the consent and ad steps
                    // are skipped and MainActivity opens after 3 seconds.
                    if (InternetConnection.isOnline(SplashActivity.this)) {
                        consentSdk = ConsentSDKInit.ConsentSDKinit(SplashActivity.this);
                        // goToMainwithad runs whatever the consent result is; isConsentGiven is
                        // not read.
                        consentSdk.checkConsent(new ConsentSDK.ConsentCallback() {
                            @Override
                            public void onResult(boolean isConsentGiven) {
                                goToMainwithad();
                            }
                        });
                    } else {
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        goToAppMain(true);
                                    }
                                },
                                3000);
                    }

                    break;
                case 1:
                    // A failed settings request opens MainActivity and finishes the splash with no
                    // ad attempted.
                    goToAppMain(true);
                    break;

                default:
                    break;
            }
        }
    };

    private void GetAdSettingsVolleyProcess() {
        StringRequest req;

        // Drops any cached response for this URL, so the ad settings are fetched from the network
        // on each launch rather than served from Volley's cache.
        requestQueue.getCache().remove(Soft_Ad_Application.App_Ad_Id_Link);

        req = new StringRequest(Request.Method.GET,
                Soft_Ad_Application.App_Ad_Id_Link, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONObject settings = null;
                JSONArray adIds = null;
                try {
                    settings = new JSONObject(response);
                } catch (Exception e) {
                    Log.e("JSON", e.toString());
                }

                // A body that is not valid JSON leaves settings null. mHandler ignores message 99,
                // and message 0 below is still sent, so the flow continues with whatever values
                // the static ad fields already hold.
                if (settings == null) {
                    mHandler.sendMessage(mHandler.obtainMessage(99));
                }
                if (settings != null) {
                    adIds = settings.optJSONArray("ad_id");
                }
                if (adIds == null) {
                    mHandler.sendMessage(mHandler.obtainMessage(99));
                }
                if (adIds != null) {
                    // Each element overwrites the same static fields, so with several entries the
                    // last one wins; for example, two objects with different adinterstial_id
                    // values leave the second one's id.
                    for (int i = 0; i < adIds.length(); i++) {

                        JSONObject obj = adIds.optJSONObject(i);
                        String g_ad = obj.optString("g_ad");
                        obj.optString("fb_ad");
                        // optString returns an empty string for a missing key, so only an explicit
                        // "1" selects Google ads. Anything else, including absence, sends
                        // goToMainwithad down the Facebook path.
                        Soft_Ad_Application.Show_G_Ad = g_ad.equals("1");

                        Soft_Ad_Application.adpub_id = obj.optString("adpub_id");
                        Soft_Ad_Application.adapp_id = obj.optString("adapp_id");
                        Soft_Ad_Application.adappopen_id = obj.optString("adappopen_id");
                        Soft_Ad_Application.adbanner_id = obj.optString("adbanner_id");
                        Soft_Ad_Application.adbanner_rect_id = obj.optString("adbanner_rect_id");
                        Soft_Ad_Application.adinterstial_id = obj.optString("adinterstial_id");
                        Soft_Ad_Application.adnativebanner_id = obj.optString("adnativebanner_id");

                        Soft_Ad_Application.adfbbanner_id = obj.optString("adfbbanner_id");
                        Soft_Ad_Application.adfbinterstial_id = obj.optString("adfbinterstial_id");
                        Soft_Ad_Application.adfbnative_id = obj.optString("adfbnative_id");
                        Soft_Ad_Application.adfbnative_banner_id = obj.optString("adfbnative_banner_id");
                        Soft_Ad_Application.adfbrectangle_banner_id = obj.optString("adfbrectangle_banner_id");

                    }
                }
                // Sent after every successful reply, even one that already produced message 99, so
                // the consent and ad steps always follow a response.
                mHandler.sendMessage(mHandler.obtainMessage(0));
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("JSON", "Error: " + error.getMessage());
                // Network or server errors skip the ad entirely by way of message 1.
                mHandler.sendMessage(mHandler.obtainMessage(1));
            }
        });
        requestQueue.add(req);
    }

    /**
     * Loads the Facebook interstitial whose id came from the settings request. onAdLoaded shows
     * the ad only while adPending is true, onError moves on after 3 seconds, and the 15-second
     * timer in goToMainwithad covers any remaining case.
     */
    private void LoadFBAd() {
        fbInterstitialAd = new InterstitialAd(this, Soft_Ad_Application.adfbinterstial_id);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            // Finishing here closes the splash after the ad, leaving the MainActivity that was
            // started before show().
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                finish();
            }

            // After a load error the app waits 3 seconds, then moves on unless the timeout or
            // another path has already cleared adPending.
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                new Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                if (adPending) {
                                    goToAppMain(true);
                                }
                            }
                        },
                        3000);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if (s_admobApp.isFBAdLoaded(fbInterstitialAd) && adPending) {
                    // Clearing the flag first turns the pending timeouts into no-ops once the ad
                    // is about to show.
                    adPending = false;

                    // MainActivity starts without finishing the splash, so the ad is shown from
                    // this activity on top of it, and onInterstitialDismissed finishes the splash
                    // later.
                    goToAppMain(false);

                    fbInterstitialAd.show();
                    overridePendingTransition(0, 0);
                }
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
            // Purchasers get no load, but adPending is still set below, so for them only the
            // 15-second timer in goToMainwithad opens MainActivity.
            if (!MyPurchase.IsPurchase()) {
                // load the ad
                fbInterstitialAd.loadAd(
                        fbInterstitialAd
                                .buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }
        } catch (Exception e) {

        }

        adPending = true;
    }

    /**
     * Google counterpart of LoadFBAd. The request comes from ConsentSDK.getAdRequest, and the same
     * adPending rules decide whether a loaded ad is shown or whether a failure moves on after 3
     * seconds.
     */
    private void LoadAd(ConsentSDK consentSdk) {
        adPending = true;
        com.google.android.gms.ads.interstitial.InterstitialAd.load(
                this,
                Soft_Ad_Application.adinterstial_id,
                ConsentSDK.getAdRequest(this),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        if (mInterstitialAd != null) {
                            // An ad that arrives after the 15-second timeout has already opened
                            // MainActivity finds adPending false; it is only logged and never
                            // shown.
                            if (adPending) {
                                adPending = false;

                                goToAppMain(false);

                                mInterstitialAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                Log.d("TAG", "The ad was dismissed.");
                                                finish();

                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // The reference is dropped once shown; dismissal
                                                // still finishes the splash through
                                                // onAdDismissedFullScreenContent.
                                                mInterstitialAd = null;
                                                Log.d("TAG", "The ad was shown.");
                                            }
                                        });
                                mInterstitialAd.show(SplashActivity.this);
                                overridePendingTransition(0, 0);
                            } else {
                                Log.d("TAG", "The interstitial ad wasn't ready yet.");
                            }
                        }
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                        // For example, a failure at 2 s opens MainActivity at 5 s through
                        // goToAppMain, which clears adPending so the 15-second timer then does
                        // nothing.
                        new Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        if (adPending) {
                                            goToAppMain(true);
                                        }
                                    }
                                },
                                3000);
                    }
                });
    }

    /**
     * Clears adPending and starts MainActivity. A status of true also finishes the splash; false
     * keeps it alive so an interstitial can be shown from it and finish it on dismissal.
     */
    private void goToAppMain(boolean status) {
        adPending = false;
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        if (status) {
            finish();
        }
    }

    /**
     * Arms the 15-second upper bound before either load begins. For example, a load that succeeds
     * at 20 s finds adPending already cleared by this timer, so the ad is not shown.
     */
    private void goToMainwithad() {
        new Handler(Looper.getMainLooper()).postDelayed(
                new Runnable() {
                    public void run() {
                        if (adPending) {
                            goToAppMain(true);
                        }
                    }
                },
                15000);

        if (Soft_Ad_Application.Show_G_Ad) {
            LoadAd(consentSdk);
        } else {
            LoadFBAd();
        }
    }

    /**
     * Clears the static reference, moves the task back and ends the whole process, so pending
     * timers and ad callbacks never run afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        mSplashActivity = null;
        moveTaskToBack(true);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //APP FULL SCREEN
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_splash);

        // The cast requires the app's Application class to be Soft_Ad_Application; otherwise it
        // throws ClassCastException.
        s_admobApp = (Soft_Ad_Application) getApplication();

        requestQueue = Volley.newRequestQueue(this);
        mSplashActivity = this;

        // When offline at launch there is no settings fetch and no ad; MainActivity opens after 3
        // seconds.
        if (InternetConnection.isOnline(this)) {
            GetAdSettingsVolleyProcess();
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            goToAppMain(true);
                        }
                    },
                    3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue created in onCreate.
        requestQueue.stop();
        mSplashActivity = null;
    }
}
