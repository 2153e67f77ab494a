/*
 * Shows details of one installed app, offers open, update, backup and share actions for it, and
 * runs ads around the screen. onCreate copies Soft_Helper.selected_package_info into packageInfo
 * and calls setValues. setValues fills the labels from the PackageManager, wires the buttons, and
 * starts a chain of lookups in which each step begins inside the previous step's callback:
 * downloads, then category, then the store version check, then the rating. The action field is
 * shared between the button handlers and the confirmation dialog. onResume chooses Google or
 * Facebook ads by Soft_Ad_Application.Show_G_Ad, and onBackPressed shows a loaded interstitial
 * before the screen closes.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.pelnenor.rxmagneto.core.RxMagneto;
import com.pelnenor.rxmagneto.util.Constants;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.BackgroundTask;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.CheckUpdate_App;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Get_Backup_App_Data;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.GooglePlayAppVersion;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Soft_Helper;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.UrlResponce;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.ConsentSDKInit;
import com.rallerel.amends.updater.appshare.ToolClass.InternetConnection;
import com.rallerel.amends.updater.appshare.ToolClass.MyPurchase;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class App_Info_Activity extends AppCompatActivity {
    /**
     * Assigned only in onCreate, and only when Soft_Helper.selected_package_info is non-null.
     * setValues, GetAppSize and Back_Up_App all read it, so if it stays null setValues throws
     * inside onCreate's catch and the screen stays unfilled.
     */
    PackageInfo packageInfo;
    /**
     * Replaced with a new list on every share, filled on the background thread and read in
     * onPostExecute.
     */
    LinkedList<File> shareFiles;
    /**
     * Replaced on each loadFBInterstitial, shown from onBackPressed and destroyed in onDestroy.
     */
    InterstitialAd fbInterstitialAd;
    private RxMagneto rxMagneto;
    /**
     * Holds the kind of confirmation the last button asked for. The dialog reads it twice: when it
     * builds its texts and again when Yes is tapped.
     */
    String packageName, action = "uninstall";

    /**
     * Passing 0, 0 to overridePendingTransition removes the exit animation. Every back path ends
     * here, including the ad-closed callbacks.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Picks the header, message and button texts from the current action. An action matching none
     * of the three branches leaves all four texts empty.
     */
    private void Conform_Notify(String pkg_name) {
        final Dialog d = new Dialog(App_Info_Activity.this, R.style.TransparentBackground);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.show_info_dialog);
        Button yes = d.findViewById(R.id.dialog_conform_btn_yes);
        Button no = d.findViewById(R.id.dialog_conform_btn_no);
        TextView tvHeader = d.findViewById(R.id.dialog_conform_txt_header);
        TextView tvMessage = d.findViewById(R.id.dialog_conform_txt_message);
        String Header = "", Message = "", Yes = "", No = "";
        if (action.equalsIgnoreCase("update")) {
            Header = "Update";
            Message = "This function redirect you to Google play-store page for update your app.\n\nAre you sure you want to open google play-store?";
            Yes = "Continue";
            No = "Cancel";
        } else if (action.equalsIgnoreCase("uninstall")) {
            Header = "Uninstall";
            Message = "Are you sure you want to un-install this app?";
            Yes = "Uninstall";
            No = "Cancel";
        } else if (action.equalsIgnoreCase("launch")) {
            Header = "Open";
            Message = "Are you sure you want to open this app?";
            Yes = "Open";
            No = "Cancel";

        }
        tvHeader.setText(Header);
        tvMessage.setText(Message);
        yes.setText(Yes);
        no.setText(No);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
                if (action.equalsIgnoreCase("update")) {
                    // Opens the store listing for pkg_name with a plain ACTION_VIEW intent.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pkg_name)));
                } else if (action.equalsIgnoreCase("launch")) {
                    try {
                        // getLaunchIntentForPackage returns null when the package has no
                        // launchable entry. The catch keeps a failed start from ending the screen.
                        Intent intent = getPackageManager().getLaunchIntentForPackage(pkg_name);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Copies the APK of packageInfo into BACKUP_FOLDER off the main thread, then reports the
     * outcome in a toast.
     */
    private void Back_Up_App() {
        BackgroundTask task = new BackgroundTask(App_Info_Activity.this) {
            boolean saved;

            @Override
            public void doInBackground() {

                try {
                    Get_Backup_App_Data.copyApk(getPackageManager(), packageInfo, Get_Backup_App_Data.BACKUP_FOLDER);
                    // Set only after copyApk returns, so an IOException leaves saved false and the
                    // toast says the backup failed.
                    saved = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                Toast.makeText(App_Info_Activity.this, saved ? "Save to sdcard " : "Backup failed", Toast.LENGTH_LONG).show();
            }
        };
        task.execute();
    }

    private void Get_App_Cat(String cat) {
        TextView txt = findViewById(R.id.txt_show_app_cat);
        txt.setText(cat);
    }

    private void Get_Total_App_Download(String total) {
        TextView txt = findViewById(R.id.txt_show_total_download);
        txt.setText(total);
    }

    private void Get_Total_App_Rating(String rating) {
        TextView txt = findViewById(R.id.txt_show_app_rating);
        txt.setText(rating);
    }

    /**
     * Turns the status string into 0, 1 or 2. Any other string leaves -1, and no case matches, so
     * the views stay unchanged. Statuses 0 and 2 paint the red tab, show result and keep the text
     * enabled. Status 1 paints the green tab, replaces result with fixed text and disables the
     * text.
     */
    private void Get_Update_Result(String result, String status) {
        try {
            int value = -1;
            switch (status) {
                case "0":
                    value = 0;
                    break;
                case "1":
                    value = 1;
                    break;
                case "2":
                    value = 2;
                    break;
            }
            switch (value) {
                case 0:
                    findViewById(R.id.update_rel).setBackgroundResource(R.drawable.red_tab);
                    findViewById(R.id.app_updated_img).setBackgroundResource(R.drawable.rotate_icn);
                    TextView txt = findViewById(R.id.txt_app_update_check);
                    txt.setText(result);
                    txt.setTextColor(getResources().getColor(R.color.white));
                    findViewById(R.id.txt_app_update_check).setEnabled(true);
                    break;
                case 1:
                    findViewById(R.id.update_rel).setBackgroundResource(R.drawable.green_tab);
                    findViewById(R.id.app_updated_img).setBackgroundResource(R.drawable.updated_img);
                    TextView txt2 = findViewById(R.id.txt_app_update_check);
                    txt2.setText("App is Up to Date...");
                    txt2.setTextColor(getResources().getColor(R.color.white));
                    findViewById(R.id.txt_app_update_check).setEnabled(false);
                    break;
                case 2:
                    findViewById(R.id.update_rel).setBackgroundResource(R.drawable.red_tab);
                    findViewById(R.id.app_updated_img).setBackgroundResource(R.drawable.rotate_icn);
                    TextView txt3 = findViewById(R.id.txt_app_update_check);
                    txt3.setText(result);
                    txt3.setTextColor(getResources().getColor(R.color.white));
                    findViewById(R.id.txt_app_update_check).setEnabled(true);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the selected APK into Share_FOLDER in the background, then hands the resulting list
     * to shareMultiple on the main thread.
     */
    private void Open_Share_Dialog(final Context context) {

        BackgroundTask task = new BackgroundTask(App_Info_Activity.this) {

            @Override
            public void doInBackground() {
                // A new list is made each run, so files from an earlier share are not sent again.
                // If copyApk throws, the list stays empty, and the toast and the chooser still
                // follow.
                shareFiles = new LinkedList<>();
                // The APK is Soft_Helper.selected_package_info's, which onCreate also put in
                // packageInfo.
                try {
                    shareFiles.add(Get_Backup_App_Data.copyApk(getPackageManager(), Soft_Helper.selected_package_info, Get_Backup_App_Data.Share_FOLDER));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                Toast.makeText(App_Info_Activity.this, "Create apk Done", Toast.LENGTH_SHORT).show();
                shareMultiple(shareFiles, App_Info_Activity.this);
            }
        };
        task.execute();
    }

    /**
     * The unit index is the floor of log base 1024 of the byte count. For 1572864 bytes, 6.1967 /
     * 3.0103 gives 2.06, so the index is 2. Then 1572864 / 1048576 = 1.5, which gives "1.5 MB".
     * For 1023 bytes the index is 0, which gives "1,023 B". Zero or negative input returns "0"
     * with no unit and never reaches the logarithm.
     */
    public static String Size_Converter(long bytes) {
        int unit = 1024;
        if (bytes <= 0) return "0";
        int digitGroups = (int) (Math.log10(bytes) / Math.log10(unit));
        return new DecimalFormat("#,##0.#").format(bytes / Math.pow(unit, digitGroups)) + " " + new String[]{"B", "KB", "MB", "GB", "TB"}[digitGroups];
    }

    @SuppressLint("CheckResult")
    private void Fetch_Total_App_Rating(String packageName) {
        // The result is delivered on the main thread because it updates a TextView. Any error
        // shows "Not Available" in place of a rating.
        rxMagneto.grabAppRating(packageName).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> Get_Total_App_Rating(s), throwable -> Get_Total_App_Rating("Not Available"));
    }


    @SuppressLint("SimpleDateFormat")
    public static String setDateFormat(long dateMillis) {
        Date date = new Date(dateMillis);
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
        return sdf.format(date);
    }

    @SuppressLint("NewApi")
    private void setValues() {

        String app_name = getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
        TextView txt = findViewById(R.id.txt_app_name);
        txt.setText(app_name);

        Drawable drawable = getPackageManager().getApplicationIcon(packageInfo.applicationInfo);
        // packageName is set here, before the click handlers and the lookups below read it.
        packageName = packageInfo.packageName;
        ImageView img = findViewById(R.id.icon_iv);
        img.setImageDrawable(drawable);

        TextView txt_version_name = findViewById(R.id.txt_app_version);
        txt_version_name.setText(packageInfo.versionName);

        TextView txt_pkg_name = findViewById(R.id.txt_pkg_name);
        txt_pkg_name.setText(packageName);

        String install_date = setDateFormat(packageInfo.firstInstallTime);
        String update_date = setDateFormat(packageInfo.lastUpdateTime);

        TextView txt_install_date = findViewById(R.id.txt_app_install_date);
        txt_install_date.setText(install_date);

        TextView txt_update_date = findViewById(R.id.txt_app_update_date);
        txt_update_date.setText(update_date);

        // action must be set before Conform_Notify, because the dialog reads it to choose its
        // texts and its Yes behaviour.
        findViewById(R.id.open_rel).setOnClickListener(view -> {
            action = "launch";
            Conform_Notify(packageName);
        });

        findViewById(R.id.rel_share).setOnClickListener(view -> Open_Share_Dialog(App_Info_Activity.this));
        findViewById(R.id.rel_backup).setOnClickListener(view -> Back_Up_App());
        findViewById(R.id.update_rel).setOnClickListener(view -> {
            action = "update";
            Conform_Notify(packageName);
        });

        // The lookups are nested so they run one after another: downloads with code 1, category
        // with code 3, then the version check. Before each step starts, its code (1, 3, then 4) is
        // saved to FastSave under Soft_Helper.selected_val.
        FastSave.getInstance().saveInt(Soft_Helper.selected_val, 1);
        new GooglePlayAppVersion(packageName, 1, result -> {
            Get_Total_App_Download(result);
            FastSave.getInstance().saveInt(Soft_Helper.selected_val, 3);
            new GooglePlayAppVersion(packageName, 3, val -> {
                Get_App_Cat(val);
                FastSave.getInstance().saveInt(Soft_Helper.selected_val, 4);
                FastSave.getInstance().saveBoolean(Soft_Helper.p_running, true);
                new CheckUpdate_App("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en", new UrlResponce() {
                    @Override
                    public void onPreExecute() {
                    }

                    @Override
                    public void onPostExecute(String result) {
                        // An equal store version passes status 1, which shows the fixed up-to-date
                        // text, so the "Error" string is never displayed. Any other result passes
                        // status 0. The "varies with device" constant is shown as it is, and a
                        // real version is prefixed with "Update Available : ".
                        if (result.equals(packageInfo.versionName)) {
                            Get_Update_Result("Error", "1");
                        } else {
                            if (result.equals(Constants.APP_VERSION_VARIES_WITH_DEVICE))
                                Get_Update_Result(result, "0");
                            else
                                Get_Update_Result("Update Available : " + result, "0");
                        }
                        // The rating is fetched only after the version check has answered, so the
                        // rating request is the last step of the chain.
                        Fetch_Total_App_Rating(packageName);

                    }
                }).execute();
            }).execute();
        }).execute();
        // Runs right away, without waiting for the network chain, because it only reads the local
        // APK file.
        GetAppSize();
    }

    /**
     * Destroys the previous Facebook interstitial before creating a new one, since onResume can
     * call this many times. The ad loads only when MyPurchase.IsPurchase() is false, and any
     * exception during loading is ignored.
     */
    private void loadFBInterstitial() {
        Soft_Ad_Application.admobApp.FBInterstitialDestroy(fbInterstitialAd);
        fbInterstitialAd = new InterstitialAd(App_Info_Activity.this, Soft_Ad_Application.adfbinterstial_id);
        // Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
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
            if (!MyPurchase.IsPurchase()) {
                fbInterstitialAd.loadAd(
                        fbInterstitialAd.buildLoadAdConfig()
                                .withAdListener(interstitialAdListener)
                                .build());
            }
        } catch (Exception ignore) {
        }

    }

    private void loadFBNative() {
        // Passes the two Facebook ad containers from this layout to the application-wide helper.
        Soft_Ad_Application.admobApp.displayFBNativeLoadedAd(App_Info_Activity.this,
                findViewById(R.id.native_banner_ad_container),
                findViewById(R.id.adbanner_fb_view));
    }

    private void loadInterstitial(ConsentSDK consentSDK) {
        Soft_Ad_Application.admobApp.createWallAd(App_Info_Activity.this, consentSDK);
    }

    private void loadNativeBanner(ConsentSDK consentSDK) {
        try {
            // Inflates the native ad template with no parent and passes it to the helper, which
            // places it in the layout's containers. Any failure is only logged.
            NativeAdView nativeAdView = (NativeAdView) getLayoutInflater().inflate(R.layout.native_ad_unified, null);
            Soft_Ad_Application.admobApp.displayNativeBannerLoadedAd(App_Info_Activity.this, findViewById(R.id.adnative_banner_view), findViewById(R.id.adbanner_view), nativeAdView, consentSDK);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareMultiple(List<File> fileList, Context context) {
        ArrayList<Uri> files = new ArrayList<>();

        for (File file : fileList) {
            Uri uri = Uri.fromFile(file);
            files.add(uri);
        }

        try {
            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setType("application/*");
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            context.startActivity(Intent.createChooser(intent, "Share app via"));
        } catch (Exception e) {
        }
    }

    /**
     * Measures only the file at publicSourceDir. File.length() gives 0 for a missing file, which
     * Size_Converter shows as "0".
     */
    public void GetAppSize() {
        try {
            File file = new File(packageInfo.applicationInfo.publicSourceDir);
            long length = file.length();
            String result = Size_Converter(length);

            TextView txt = findViewById(R.id.txt_app_size);
            txt.setText(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // An ad is shown only when Soft_Helper.show_ad is set and the interstitial for the active
        // network has finished loading. Every other case falls through to BackScreen.
        if (Soft_Helper.show_ad) {
            if (Soft_Ad_Application.Show_G_Ad) {
                if (Soft_Ad_Application.admobApp != null && Soft_Ad_Application.admobApp.isAdLoaded()) {
                    Soft_Ad_Application.admobApp.mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                            // Code to be executed when the ad fails to show.
                            BackScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Code to be executed when the ad is displayed.
                            Soft_Ad_Application.admobApp.mInterstitialAd = null;
                        }

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Code to be executed when the ad is closed.
                            BackScreen();
                        }
                    });
                    // Returning here keeps the activity open. The callbacks above call BackScreen
                    // when the ad closes or fails to show.
                    Soft_Ad_Application.admobApp.displayLoadedAd(App_Info_Activity.this);
                    return;
                }
            } else {
                if (Soft_Ad_Application.admobApp != null && Soft_Ad_Application.admobApp.isFBAdLoaded(fbInterstitialAd)) {
                    fbInterstitialAd.show();
                    return;
                }
            }
        }

        BackScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_info);
        try {
            // An empty VM policy lets file:// URIs be shared with other apps
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            rxMagneto = RxMagneto.getInstance();
            rxMagneto.initialize(this);

            // When this is null, packageInfo stays null and setValues throws, and the catch below
            // logs the error.
            if (Soft_Helper.selected_package_info != null) {
                packageInfo = Soft_Helper.selected_package_info;
            }

            setValues();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The native-banner destroy has its own try, so its failure does not stop the Facebook
            // cleanup. Inside the second try, an exception from FBNativeDestroy skips
            // FBInterstitialDestroy.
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
    protected void onPause() {
        super.onPause();
        try {
            // Each pause call has its own try, so a failure in one still lets the other run.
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
            // admobApp is refreshed from the Application on every resume. The ad methods in this
            // class use it without a null check, while onBackPressed checks it.
            Soft_Ad_Application.admobApp = (Soft_Ad_Application) getApplication();
            if (InternetConnection.isOnline(this)) {
                if (Soft_Ad_Application.Show_G_Ad) {
                    ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKinit(App_Info_Activity.this);
                    // Google ads load only inside the consent callback, after the consent check
                    // has answered, whatever its result.
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsentGiven) {
                            try {
                                // With Google ads active, the Facebook container is hidden. The
                                // else branch does the opposite, and when offline both containers
                                // are hidden.
                                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadNativeBanner(consentSDK);
                                loadInterstitial(consentSDK);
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
    }
}
