/*
 * Scans the device's installed non-system apps, asks App_App_PlayAppVersion for each one's store
 * version, and lists those whose store version differs from the installed one in a searchable
 * two-column grid. onCreate counts the scannable packages to fix the progress total, then GetApp
 * binds the adapter to the shared appList and starts a BackgroundTask that starts one version
 * check per package. Each check's callback bumps checkedCount, refreshes the progress text on the
 * UI thread, and adds qualifying apps through showResult, which messages data_handler to redraw
 * the list. A FastSave flag marks the scan as running until back or destroy, and the lifecycle
 * methods drive the banner ads held by the application object.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.pelnenor.rxmagneto.util.Constants;
import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.rallerel.amends.updater.appshare.All_Soft_A_Adapter.All_Check_Update_Apps_Adapter;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.All_App_Info_Helper;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.App_App_PlayAppVersion;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.BackgroundTask;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Soft_Helper;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.ConsentSDKInit;
import com.rallerel.amends.updater.appshare.ToolClass.InternetConnection;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class All_App_Update_Scanner_Activity extends AppCompatActivity {
    /**
     * Built in GetApp around appList itself, so entries appended by showResult reach it through
     * updateList on message 1.
     */
    All_Check_Update_Apps_Adapter adapter;
    /**
     * Captured once in onCreate; the background loop walks this list, while the progress total
     * comes from the separate scannedPackages count.
     */
    List<PackageInfo> installedPackages;
    PackageManager packageManager;
    All_App_Info_Helper appInfoHelper;
    RecyclerView recyclerView;
    /**
     * currentPackageInfo, versionName and packageName are overwritten on every loop pass; each
     * version check gets its own copies as arguments, so later passes don't change what a pending
     * callback compares.
     */
    PackageInfo currentPackageInfo;
    RelativeLayout progressBar;

    TextView scanCountText, newUpdatesText;

    EditText searchEdit;
    ImageView searchIcon;
    /**
     * checkedCount counts finished version checks and is compared with scannedPackages.size();
     * updateCount counts apps shown as updatable.
     */
    int checkedCount, updateCount;
    ArrayList<All_App_Info_Helper> appList = new ArrayList<>();
    /**
     * Holds the non-system packages whose version lookup succeeded in onCreate; its size is the
     * denominator of the progress text.
     */
    List<PackageInfo> scannedPackages = new ArrayList<>();

    String versionName = "";
    String packageName = "";

    /**
     * Bound to the looper of the thread that constructs the activity, so messages sent from
     * version-check callbacks run their view work there.
     */
    @SuppressLint("HandlerLeak")
    private final Handler data_handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 re-pushes the whole appList to the adapter after each added entry,
                // rather than inserting a single row.
                case 1:
                    adapter.updateList(appList);
                    adapter.notifyDataSetChanged();
                    recyclerView.invalidate();
                    break;
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };

    /**
     * Order matters: the views and the scannedPackages total must exist before GetApp starts
     * checks, since their callbacks write into scanCountText and read that total.
     */
    @SuppressLint("QueryPermissionsNeeded")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_update_scanner);

        packageManager = getPackageManager();
        installedPackages = packageManager.getInstalledPackages(
                PackageManager.GET_PERMISSIONS);

        progressBar = findViewById(R.id.rel_scan_anim);
        searchEdit = findViewById(R.id.search_edit);
        searchIcon = findViewById(R.id.img_search);

        searchIcon.setBackgroundResource(R.drawable.search_img);

        PackageManager packageManager = getPackageManager();
        ArrayList<PackageInfo> pkgAppsList = new ArrayList<>();
        List<PackageInfo> packs = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        // Only packages passing the same system filter and lookup as the background loop are
        // counted, so the total matches how many checks that loop starts while the package set is
        // unchanged.
        for (PackageInfo packageInfo : packs) {
            if (!isSystemPackage(packageInfo)) {
                currentPackageInfo = packageInfo;
                packageName = packageInfo.applicationInfo.packageName;
                try {
                    versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                    scannedPackages.add(packageInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    // A package that disappears between the list query and the lookup is left out
                    // of the total.
                    versionName = "";
                }
            }
        }

        scanCountText = findViewById(R.id.txt_scanval);
        newUpdatesText = findViewById(R.id.txt_new_scanval);

        // The total is fixed here. updateScanCount compares progress against it.
        scanCountText.setText("Scanning 0/" + scannedPackages.size());

        // Tapping the scan card clears any search and restores the full result list, then hides
        // the keyboard.
        findViewById(R.id.scan_apps_card).setOnClickListener(v -> {
            adapter.showFullList(appList);
            searchEdit.setText("");
            // Must follow setText(""), because that call fires onTextChanged, which switches the
            // icon to the close image; resetting here leaves the search icon showing.
            searchIcon.setBackgroundResource(R.drawable.search_img);
            searchEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The close icon is set on every text change, including a change back to empty
                    // text.
                    searchIcon.setBackgroundResource(R.drawable.ic_baseline_close_24);
                    String enter_value = searchEdit.getText().toString();
                    // Non-empty text narrows the adapter through filter; empty text restores the
                    // full appList.
                    if (!enter_value.equals("")) {
                        adapter.filter(enter_value);
                    } else {
                        adapter.showFullList(appList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
            }
        });

        GetApp();
    }

    /**
     * Clears the running flag before finishing, and passes 0, 0 so the activity closes with no
     * transition animation.
     */
    private void BackScreen(){
        FastSave.getInstance().saveBoolean(Soft_Helper.p_running, false);
        this.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Uses two grid columns; the adapter is attached before the scan starts so results can stream
     * in while the overlay is visible.
     */
    private void GetApp() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        recyclerView = findViewById(R.id.apps_recyclerview_ins);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        adapter = new All_Check_Update_Apps_Adapter(All_App_Update_Scanner_Activity.this, appList);
        adapter.notifyDataSetChanged();
        recyclerView.setAdapter(adapter);
        recyclerView.invalidate();
        showProgressBar();
        GetDataInBackground();
    }

    /**
     * Only checkResult "0" builds an entry; any other value, such as the "1" sent after a matching
     * version, does nothing. app_version is left empty, and the dates are formatted by
     * setDateFormat.
     */
    private void showResult(String result, String checkResult, PackageInfo pInfo) {
        try {
            if (checkResult.equalsIgnoreCase("0")) {
                String app_name = packageManager.getApplicationLabel(pInfo.applicationInfo).toString();
                String app_package = pInfo.packageName;
                String install_date = setDateFormat(pInfo.firstInstallTime);
                String update_date = setDateFormat(pInfo.lastUpdateTime);
                Drawable drawable = packageManager.getApplicationIcon(pInfo.applicationInfo);

                appInfoHelper = new All_App_Info_Helper();
                appInfoHelper.app_name = app_name.trim();
                appInfoHelper.app_package = app_package.trim();
                appInfoHelper.app_version = "";
                appInfoHelper.install_time = install_date.trim();
                appInfoHelper.last_update_time = update_date.trim();
                appInfoHelper.icon_drawable = drawable;
                appInfoHelper.packageInfo = pInfo;

                // Appending here and then messaging the handler lets the adapter refresh without
                // this method touching views directly.
                appList.add(appInfoHelper);
                data_handler.sendMessage(data_handler.obtainMessage(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The background task walks installedPackages and starts a version check for each non-system
     * app; results arrive later through checkIsUpdateAvailable's callback.
     */
    private void GetDataInBackground() {
        new BackgroundTask(All_App_Update_Scanner_Activity.this) {
            @Override
            public void doInBackground() {
                try {
                    // Clearing first means a repeated run does not duplicate entries already
                    // shown.
                    appList.clear();
                    FastSave.getInstance().saveBoolean(Soft_Helper.p_running, true);
                    // Counters must start at zero, or the completion check in updateScanCount never
                    // matches.
                    checkedCount = 0;
                    updateCount = 0;
                    try {
                        // Mirrors the onCreate filter so the number of checks started can reach
                        // the scannedPackages total.
                        for (PackageInfo packageInfo : installedPackages) {
                            if (!isSystemPackage(packageInfo)) {
                                currentPackageInfo = packageInfo;
                                packageName = packageInfo.applicationInfo.packageName;
                                Log.d("App Pkg", packageName);
                                try {
                                    versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
                                    Log.d("App Pkg", String.valueOf(versionName));
                                    // Reached only when the lookup succeeds; a
                                    // NameNotFoundException skips the check for that package.
                                    checkIsUpdateAvailable(versionName, packageName, currentPackageInfo);
                                } catch (PackageManager.NameNotFoundException e) {
                                    versionName = "";
                                    Log.d("App Pkg", "No");
                                }

                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                // The overlay is hidden once the loop ends. updateScanCount also hides it when the
                // count completes.
                dismissProgressBar();
            }
        }.execute();
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void dismissProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void Get_Update_Result(String result, String name) {
    }

    // Method to check if an app is a system app or not
    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // Masks the FLAG_SYSTEM bit: flags containing it give a non-zero result and the package is
        // skipped, otherwise zero keeps it.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * super runs first and then BackScreen finishes again while clearing the running flag and
     * animation.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Clears the running flag and releases the banner; a failure here is logged so super.onDestroy
     * still runs.
     */
    @Override
    public void onDestroy() {
        try {
            FastSave.getInstance().saveBoolean(Soft_Helper.p_running, false);
            Soft_Ad_Application.admobApp.FBBannerDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Every callback increments checkedCount once, whatever the result, so each finished check
     * advances the progress by one. An app counts as updatable only when the store version differs
     * from pkgversion and is not the varies-with-device marker.
     */
    @SuppressLint("CheckResult")
    private void checkIsUpdateAvailable(String pkgversion, String pkgname, PackageInfo pInfo) {
        App_App_PlayAppVersion playAppVersion = new App_App_PlayAppVersion(pkgname, verName -> {
            try {
                if (verName.equals(pkgversion)) {
                    checkedCount += 1;
                    updateScanCount(scanCountText, checkedCount);
                } else {
                    checkedCount += 1;
                    updateScanCount(scanCountText, checkedCount);
                    // A store answer equal to this marker gives no comparable version, so the app
                    // is counted as checked but neither listed nor added to updateCount.
                    if (!verName.equals(Constants.APP_VERSION_VARIES_WITH_DEVICE)) {
                        updateCount += 1;
                        showResult("Update Available", "0", pInfo);
                        // The return skips the later showResult call with "1", which would add
                        // nothing anyway.
                        return;
                    }
                }
                showResult("Error", "1", pInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        playAppVersion.execute();
    }

    /**
     * Example: with 12 scannable apps, the fifth callback shows "Scanning 5/12"; the twelfth
     * replaces it with "Scanning Completed", hides the scan overlay and shows the updateCount
     * summary.
     */
    @SuppressLint("SetTextI18n")
    private void updateScanCount(TextView textview, int sCount) {
        // updateScanCount is reached from the version-check callback, so view updates are posted to
        // the UI thread.
        runOnUiThread(() -> {
            textview.setText("Scanning " + sCount + "/" + scannedPackages.size());
            // The completion branch is reached only when checkedCount lands exactly on the total,
            // so it needs one callback per counted package.
            if (sCount == scannedPackages.size()) {
                textview.setText("Scanning Completed");
                findViewById(R.id.rel_scan_anim).setVisibility(View.GONE);
                newUpdatesText.setVisibility(View.VISIBLE);
                newUpdatesText.setText(updateCount + " New Updates Available");
            }
        });
    }

    /**
     * admobApp is first assigned in onResume; the try block keeps a failing ad call from
     * interrupting the pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            Soft_Ad_Application.admobApp.FBBannerPause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String setDateFormat(long inputDate) {
        String outputPattern = "dd-MM-yyyy HH:mm";

        Date date = new Date(inputDate);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        return outputFormat.format(date);

    }

    /**
     * Shows the AdMob banner held by the application object in the adbanner_view container.
     */
    private void loadBanner() {
        RelativeLayout adContainer = findViewById(R.id.adbanner_view);
        Soft_Ad_Application.admobApp.displayBannerLoadedAd(this, adContainer);
    }

    /**
     * Shows the FB banner using both its outer container and the inner fb_banner_container.
     */
    private void loadFBBanner() {
        RelativeLayout adContainer = findViewById(R.id.adbanner_fb_view);
        LinearLayout fbAdContainer = findViewById(R.id.fb_banner_container);
        Soft_Ad_Application.admobApp.displayFBBannerLoadedAd(this, adContainer, fbAdContainer);
    }

    /**
     * Refreshes admobApp from the application each resume before any ad call uses it. Online with
     * Show_G_Ad set, the AdMob banner loads once the consent check answers; online without it the
     * FB banner loads; offline both containers are hidden.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            Soft_Ad_Application.admobApp = ((Soft_Ad_Application) getApplication());
            if (InternetConnection.isOnline(this)) {
                if (Soft_Ad_Application.Show_G_Ad) {
                    ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKinit(this);
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean isConsentGiven) {
                            try {
                                // The FB container is hidden whatever isConsentGiven reports,
                                // before the AdMob banner is requested.
                                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadBanner();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_view));
                    loadFBBanner();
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
