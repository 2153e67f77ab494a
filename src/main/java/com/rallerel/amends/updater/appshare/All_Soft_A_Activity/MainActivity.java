/*
 * Serves as the home screen, with three tiles that open the app-share list, the settings/info
 * screen, or (after a storage permission check) the scanner options screen. Each resume decides
 * which banner ad to show: if the device is offline, both banners are hidden; if online, either a
 * consent-gated native banner or the other network's native ad is shown, picked by
 * Soft_Ad_Application.Show_G_Ad. Each resume also rebuilds the exit dialog, which onBackPressed
 * shows when online. Offline, a second back press within two seconds is needed to close the
 * screen. onPause and onDestroy pause or release both ad kinds through the shared application
 * object.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.rallerel.amends.updater.appshare.All_Soft_A_App_Share.Apps_Share_Activity;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.ConsentSDKInit;
import com.rallerel.amends.updater.appshare.ToolClass.InternetConnection;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Set by the first offline back press and cleared by mRunnable 2000 ms later, so a second
     * press only closes the screen inside that window.
     */
    private boolean doubleBackToExitPressedOnce;
    /**
     * Bound to the looper of the thread that builds the activity, so mRunnable runs on that
     * thread; its pending callback is removed in onDestroy.
     */
    private final Handler mHandler = new Handler(Looper.myLooper());
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };
    /**
     * Kept so the second back press can cancel the "press again" toast before the screen closes.
     */
    Toast exitToast;
    Dialog exitDialog;
    private void BackScreen() {
        MainActivity.this.finish();

    }

    /**
     * Example: a press at t=0 sets the flag, shows the toast and schedules the reset for t=2000; a
     * press at t=1500 finds the flag set and closes the screen; a press at t=2500 finds it cleared
     * and starts over.
     */
    private void DoubleClick() {

        if (doubleBackToExitPressedOnce) {

            exitToast.cancel();
            // Calls the superclass directly, because this class's own onBackPressed would route
            // back here or to the dialog instead of closing.
            super.onBackPressed();
            BackScreen();
            return;
        }
        this.doubleBackToExitPressedOnce = true;

        exitToast = Toast.makeText(this, "Press again to close " + getApplicationContext().getString(R
                .string.app_name), Toast.LENGTH_SHORT);

        exitToast.show();

        mHandler.postDelayed(mRunnable, 2000);
    }



    private void GoMainAppSharePage() {
        Intent intent = new Intent(MainActivity.this, Apps_Share_Activity.class);
        startActivity(intent);
    }

    /**
     * The scanner options screen opens only once READ_EXTERNAL_STORAGE is granted; on denial a
     * toast is shown and the user stays on this screen.
     */
    private void GoMainScannerPage() {
        TedPermission.with(MainActivity.this).setRationaleMessage(
                "It is compulsory to enable Storage permission for accessing files from SD Card.So please allow it for further use of app.").setPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE
        ).setPermissionListener(new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Intent intent = new Intent(MainActivity.this, Main_Scanner_Option_Activity.class);
                startActivity(intent);
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(MainActivity.this, "You have to allow storage permission", Toast.LENGTH_SHORT).show();
            }
        }).check();
    }

    private void GoMainSettingPage() {
        Intent intent = new Intent(MainActivity.this, AppInformation.class);
        startActivity(intent);
    }

    private void loadFBNative() {

        Soft_Ad_Application.admobApp.displayFBNativeLoadedAd(MainActivity.this, findViewById(R.id.native_banner_ad_container), findViewById(R.id.adbanner_fb_view));

    }

    /**
     * The ad layout is inflated with no parent and handed, with both banner views and the consent
     * object, to the application; any exception is printed so an ad failure cannot crash the
     * screen.
     */
    private void loadNativeBanner(ConsentSDK consentSDKinit) {
        try {
            NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);

            Soft_Ad_Application.admobApp.displayNativeBannerLoadedAd(MainActivity.this, findViewById(R.id.adnative_banner_view), findViewById(R.id.adbanner_view), adView, consentSDKinit);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a new Dialog on every call and replaces exitDialog. The dialog's ad is requested only
     * when online, after the consent check; when offline its ad view is hidden instead.
     */
    public void ExitDialog() {
        exitDialog = new Dialog(MainActivity.this,R.style.TransparentBackground);
        exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        exitDialog.setContentView(R.layout.activity_dialog_exit);
        Button dialog_btn_yes = exitDialog.findViewById(R.id.dialog_exit_btn_yes);
        Button dialog_btn_no = exitDialog.findViewById(R.id.dialog_exit_btn_no);
        // The static admobApp is set from the Application here, before any ad call below uses it.
        Soft_Ad_Application.admobApp = (Soft_Ad_Application) getApplication();


        if (InternetConnection.isOnline(this)) {
            ConsentSDK consentSDKinit = ConsentSDKInit.ConsentSDKinit(MainActivity.this);

            // The dialog ad is requested whatever isConsentGiven is; the consent object itself is
            // passed on to the ad call.
            consentSDKinit.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean isConsentGiven) {
                    NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
                    try {
                        Soft_Ad_Application.admobApp.displayNativeBannerLoadedAd_Exit(MainActivity.this, exitDialog.findViewById(R.id.adnative_banner_view_exit), exitDialog.findViewById(R.id.adbanner_view_exit), adView, consentSDKinit);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } else {

            Soft_Ad_Application.admobApp.HideAd(exitDialog.findViewById(R.id.adbanner_view_exit));
        }

        // "Yes" finishes the activity and then dismisses the dialog; "No" only dismisses it.
        dialog_btn_yes.setOnClickListener(v -> {
            BackScreen();
            exitDialog.dismiss();
        });

        dialog_btn_no.setOnClickListener((v) -> {
            exitDialog.dismiss();

        });

    }
    @Override
    public void onBackPressed() {
        // Reads connectivity at the moment back is pressed, not at the moment the dialog was
        // built.
        if (InternetConnection.isOnline(this)) {
            exitDialog.show();
        } else {
            DoubleClick();
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.rel_updateall).setOnClickListener((v) -> GoMainScannerPage());
        findViewById(R.id.rel_apk_share).setOnClickListener((v) -> GoMainAppSharePage());
        findViewById(R.id.rel_setting_anim).setOnClickListener((v) -> GoMainSettingPage());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each release call has its own try block, so one that throws does not stop the other from
        // running.
        try {
            Soft_Ad_Application.admobApp.NativeBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Soft_Ad_Application.admobApp.FBNativeDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Drops any pending flag reset so the runnable does not fire after the activity is gone.
        if (mHandler != null) {
            mHandler.removeCallbacks(mRunnable);
        }
    }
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

            Soft_Ad_Application.admobApp = (Soft_Ad_Application) getApplication();

            // Example: online with Show_G_Ad true hides the other network's view and loads the
            // native banner after consent; online with it false hides adbanner_view and loads the
            // other network's native ad; offline hides both.
            if (InternetConnection.isOnline(this)) {
                if (Soft_Ad_Application.Show_G_Ad) {
                    ConsentSDK consentSDKinit = ConsentSDKInit.ConsentSDKinit(MainActivity.this);
                    consentSDKinit.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsentGiven) {
                            try {
                                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consentSDKinit);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });

                } else {
                    Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBNative();
                }
            } else {
                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_view));
            }


            // Rebuilt on every resume, after the ad choice, so the dialog's ad matches the current
            // connection state.
            ExitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
