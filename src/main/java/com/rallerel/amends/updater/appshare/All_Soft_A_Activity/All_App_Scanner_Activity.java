/*
 * Lists the device's packages in a two-column grid, limited by a two-tab switch to either system
 * packages or the rest, with a search box that filters the shown list. onCreate reads the package
 * list once, wires the search box, the reset card and the switch, then selects tab 0. Each tab
 * change sets scanMode, rebuilds the grid, shows the progress overlay and starts a BackgroundTask
 * that refills the shared appItems list and posts message 0 to data_handler, which attaches a
 * fresh adapter. onResume picks which banner to load from connectivity and the Show_G_Ad flag,
 * while onPause and onDestroy pass pause and destroy on to the application object.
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
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.rallerel.amends.updater.appshare.All_Soft_A_Adapter.All_Installed_Apps_Adapter;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.All_App_Info_Helper;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.BackgroundTask;
import com.rallerel.amends.updater.appshare.R;
import com.rallerel.amends.updater.appshare.ToolClass.ConsentSDKInit;
import com.rallerel.amends.updater.appshare.ToolClass.InternetConnection;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lib.kingja.switchbutton.SwitchMultiButton;

public class All_App_Scanner_Activity extends AppCompatActivity {

    PackageManager packageManager;
    /**
     * Read once in onCreate; every later scan filters this same snapshot, so packages installed
     * while the screen is open do not appear until it is reopened.
     */
    List<PackageInfo> installedPackages;
    /**
     * 1 keeps non-system packages and any other value keeps system ones; the scan reads this field
     * rather than GetApp's argument, so it must be set before GetApp starts the task.
     */
    int scanMode;
    RelativeLayout progressLayout;
    /**
     * Cleared and refilled by each scan and passed to the adapter both when it is built and in
     * showFullList.
     */
    ArrayList<Object> appItems = new ArrayList<>();
    All_Installed_Apps_Adapter appsAdapter;
    RecyclerView appsRecyclerView;
    /**
     * Holds only the most recently built row; each matching package gets its own new object before
     * it is added to appItems.
     */
    All_App_Info_Helper currentAppInfo;
    EditText searchEdit;
    ImageView searchIcon;


    // 0: scan finished, show the results; 99: hide the progress overlay
    @SuppressLint("HandlerLeak")
    private final Handler data_handler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {

                        // With no matches no adapter is created, so appsAdapter keeps its previous
                        // value, which is null if no earlier scan matched anything.
                        if (appItems.size() > 0) {
                            appsAdapter = new All_Installed_Apps_Adapter(All_App_Scanner_Activity.this, appItems);
                            appsRecyclerView.setAdapter(appsAdapter);
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 99:
                    dismissProgressBar();
                    break;
            }
        }
    };


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        BackScreen();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_app_scanner);

        packageManager = getPackageManager();
        // GET_PERMISSIONS asks the PackageManager to fill each PackageInfo's requested
        // permissions, and that PackageInfo is later stored whole in each row.
        installedPackages = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        progressLayout = findViewById(R.id.rel_scan_anim);
        searchEdit = findViewById(R.id.search_edit);
        searchIcon = findViewById(R.id.img_search);
        searchIcon.setBackgroundResource(R.drawable.search_img);


        // Acts as a reset: restores the full list, clears the query, puts back the search icon,
        // drops focus and hides the soft keyboard.
        findViewById(R.id.scan_apps_card).setOnClickListener(v -> {
            // appsAdapter is null until a scan has found at least one package.
            if (appsAdapter != null) {
                appsAdapter.showFullList(appItems);
            }
            searchEdit.setText("");
            // Must come after setText, because setText("") runs onTextChanged, which switches the
            // icon to the close drawable.
            searchIcon.setBackgroundResource(R.drawable.search_img);
            searchEdit.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

        });


        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try{

                    // Any edit, including clearing, shows the close icon; only the reset card
                    // switches back to the search icon.
                    searchIcon.setBackgroundResource(R.drawable.ic_baseline_close_24);
                    String searchString = searchEdit.getText().toString();

                    // An empty query restores the full appItems list instead of filtering with an
                    // empty string; while appsAdapter is still null either call ends in the catch
                    // block below.
                    if (!searchString.equals("")) {
                        appsAdapter.filter(searchString);
                    } else {
                        appsAdapter.showFullList(appItems);
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });



        // These labels are also the keys matched in ShowValue, so renaming a tab here needs the
        // same change there.
        String[] strings = new String[]{"System Apps", "Installed Apps"};

        SwitchMultiButton switchMultiButton = findViewById(R.id.switchmultibutton1);
        switchMultiButton.setText(strings).setOnSwitchListener((position, tabText) -> ShowValue(tabText));

        switchMultiButton.setSelectedTab(0);

    }


    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Maps a tab label to scanMode and starts a scan; any other label does nothing and leaves
     * scanMode as it was.
     */
    private void ShowValue(String string) {

        switch (string) {
            case "System Apps":
                scanMode = 0;
                GetApp(scanMode);
                break;
            case "Installed Apps":
                scanMode = 1;
                GetApp(scanMode);
                break;
        }
    }

    private void GetApp(int scanner) {

        // The layout manager is replaced on every tab change, giving two vertical columns each
        // time.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        appsRecyclerView = findViewById(R.id.apps_recyclerview_ins);
        // Tells RecyclerView that content changes do not change its own size, so it can skip a
        // full relayout on item updates.
        appsRecyclerView.setHasFixedSize(true);
        appsRecyclerView.setLayoutManager(gridLayoutManager);

        // The overlay stays visible until the task's onPostExecute hides it.
        showProgressBar();
        GetDataInBackground();

    }

    private void GetDataInBackground() {

        // The scan body is in doInBackground and the overlay is hidden in onPostExecute, while the
        // results reach the grid only by posting message 0 to data_handler.
        new BackgroundTask(this) {
            @Override
            public void doInBackground() {

                try {
                    // Clearing first makes each scan replace the previous results instead of
                    // appending to them.
                    appItems.clear();
                    for (PackageInfo packageInfo : installedPackages) {
                        boolean isSystemPackage = isSystemPackage(packageInfo);
                        // Both branches build identical rows; they differ only in keeping packages
                        // with or without FLAG_SYSTEM.
                        if (scanMode == 1) {
                            if (!isSystemPackage) {

                                String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                                String appPackage = packageInfo.packageName;
                                // Times are turned into local dd-MM-yyyy HH:mm text, so 0 ms would
                                // read 01-01-1970 00:00 in a UTC time zone.
                                String installTime = setDateFormat(packageInfo.firstInstallTime);
                                String lastUpdateTime = setDateFormat(packageInfo.lastUpdateTime);
                                Drawable appIcon = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                                currentAppInfo = new All_App_Info_Helper();
                                currentAppInfo.app_name = appName.trim();
                                currentAppInfo.app_package = appPackage.trim();
                                currentAppInfo.app_version = "";
                                currentAppInfo.install_time = installTime.trim();
                                currentAppInfo.last_update_time = lastUpdateTime.trim();
                                currentAppInfo.icon_drawable = appIcon;
                                currentAppInfo.packageInfo = packageInfo;
                                appItems.add(currentAppInfo);

                            }
                        } else {
                            if (isSystemPackage) {

                                String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
                                String appPackage = packageInfo.packageName;
                                String installTime = setDateFormat(packageInfo.firstInstallTime);
                                String lastUpdateTime = setDateFormat(packageInfo.lastUpdateTime);
                                Drawable appIcon = packageManager.getApplicationIcon(packageInfo.applicationInfo);

                                currentAppInfo = new All_App_Info_Helper();
                                currentAppInfo.app_name = appName.trim();
                                currentAppInfo.app_package = appPackage.trim();
                                currentAppInfo.app_version = "";
                                currentAppInfo.install_time = installTime.trim();
                                currentAppInfo.last_update_time = lastUpdateTime.trim();
                                currentAppInfo.icon_drawable = appIcon;
                                currentAppInfo.packageInfo = packageInfo;
                                appItems.add(currentAppInfo);

                            }
                        }

                    }
                    // Sent only when the whole loop completes; an exception on any package skips
                    // it, so no new adapter is set for that scan.
                    data_handler.sendMessage(data_handler.obtainMessage(0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                dismissProgressBar();

            }
        }.execute();
    }

    private boolean isSystemPackage(PackageInfo pkgInfo) {
        // True when the FLAG_SYSTEM bit is set, e.g. flags 0x81 AND FLAG_SYSTEM (1) gives 1, so
        // the package counts as a system one.
        return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private void showProgressBar() {
        progressLayout.setVisibility(View.VISIBLE);
    }

    private void dismissProgressBar() {
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {

            // Stores the application object in the static field that the banner calls here and in
            // onPause and onDestroy use; any exception is only logged below.
            Soft_Ad_Application.admobApp = (Soft_Ad_Application) All_App_Scanner_Activity.this.getApplication();
            // Offline both banner views are hidden; online, Show_G_Ad picks which banner loads and
            // which view is hidden.
            if ((InternetConnection.isOnline(All_App_Scanner_Activity.this))) {

                if (Soft_Ad_Application.Show_G_Ad) {
                    ConsentSDK consentSDK = ConsentSDKInit.ConsentSDKinit(All_App_Scanner_Activity.this);
                    // The banner is loaded whatever result the consent check reports, after hiding
                    // the adbanner_fb_view layout.
                    consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                        @Override
                        public void onResult(boolean result) {
                            try {
                                Soft_Ad_Application.admobApp.HideAd(findViewById(R.id.adbanner_fb_view));
                                loadBanner();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {

                    // Hides the adbanner_view layout before loading into adbanner_fb_view and its
                    // fb_banner_container.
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

    @Override
    public void onDestroy() {
        try {

            // Runs before super.onDestroy so the banner is torn down while the activity is still
            // alive; a failure is only logged.
            Soft_Ad_Application.admobApp.FBBannerDestroy();


        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        try {


            // A failure here, such as admobApp still being null, is only logged.
            Soft_Ad_Application.admobApp.FBBannerPause();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadFBBanner() {

        RelativeLayout adView = findViewById(R.id.adbanner_fb_view);
        LinearLayout container = findViewById(R.id.fb_banner_container);
        Soft_Ad_Application.admobApp.displayFBBannerLoadedAd(this, adView, container);
    }

    private void loadBanner() {

        RelativeLayout adView = findViewById(R.id.adbanner_view);
        Soft_Ad_Application.admobApp.displayBannerLoadedAd(this, adView);
    }

    @SuppressLint("SimpleDateFormat")
    public static String setDateFormat(long ts) {
        Date date = new Date(ts);
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy HH:mm");
        return formatter.format(date);
    }


}
