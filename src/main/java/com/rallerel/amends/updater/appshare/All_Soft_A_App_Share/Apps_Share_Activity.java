/*
 * Scans the installed packages on a BackgroundTask worker, keeps those without the system flag as
 * All_App_Info_Helper rows, and then fills a two-column grid with them on the UI thread. A click
 * on a bound row starts a second BackgroundTask, which copies that package's APK into Share_FOLDER
 * through Get_Backup_App_Data.copyApk. It then hands the copied file to
 * App_Info_Activity.shareMultiple. The scan list is written only by the worker and read only in
 * onPostExecute, which BackgroundTask runs after doInBackground returns.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_App_Share;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rallerel.amends.updater.appshare.All_Soft_A_Activity.App_Info_Activity;
import com.rallerel.amends.updater.appshare.All_Soft_A_Adapter.All_Installed_Apps_Adapter;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.All_App_Info_Helper;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.BackgroundTask;
import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Get_Backup_App_Data;
import com.rallerel.amends.updater.appshare.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the installed (non-system) apps; tapping one copies its APK into Share_FOLDER and opens
 * the share chooser.
 */
public class Apps_Share_Activity extends AppCompatActivity {
    /**
     * The adapter reads these rows and onBindViewHolder indexes them by position, so the list must
     * match what the adapter shows. It is filled once, on the UI thread.
     */
    private final ArrayList<Object> appItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps_share);
        RecyclerView appsRecyclerView = findViewById(R.id.apps_recyclerview_ins);
        appsRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        PackageManager packageManager = getPackageManager();
        // Worker-side buffer: doInBackground adds to it off the UI thread, and onPostExecute
        // copies it into appItems only after that returns.
        List<Object> scanned = new ArrayList<>();
        new BackgroundTask(this) {
            @Override
            public void doInBackground() {
                for (PackageInfo packageInfo : packageManager.getInstalledPackages(0)) {
                    // Keeps a package only when FLAG_SYSTEM is clear, so updated system apps,
                    // which still carry the flag, are left out too.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                        All_App_Info_Helper item = new All_App_Info_Helper();
                        item.app_name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString().trim();
                        item.app_package = packageInfo.packageName;
                        item.icon_drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);
                        item.packageInfo = packageInfo;
                        scanned.add(item);
                    }
                }
            }

            @Override
            public void onPostExecute() {
                appItems.addAll(scanned);
                // The scanning animation is hidden only once the rows are ready.
                findViewById(R.id.rel_scan_anim).setVisibility(View.GONE);
                appsRecyclerView.setAdapter(new All_Installed_Apps_Adapter(Apps_Share_Activity.this, appItems) {
                    @Override
                    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
                        super.onBindViewHolder(viewHolder, position);
                        // The listener is set on every bind, so a recycled row view gets the
                        // package of its new position.
                        PackageInfo packageInfo = ((All_App_Info_Helper) appItems.get(position)).packageInfo;
                        viewHolder.itemView.findViewById(R.id.app_row_main_layout).setOnClickListener(view -> ShareApk(packageInfo));
                    }
                });
            }
        }.execute();
    }

    private void ShareApk(PackageInfo packageInfo) {
        List<File> shareFiles = new ArrayList<>();
        new BackgroundTask(this) {
            @Override
            public void doInBackground() {
                try {
                    // If the copy throws, the stack trace is printed and shareFiles stays empty,
                    // and onPostExecute still passes that empty list on.
                    shareFiles.add(Get_Backup_App_Data.copyApk(getPackageManager(), packageInfo, Get_Backup_App_Data.Share_FOLDER));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPostExecute() {
                App_Info_Activity.shareMultiple(shareFiles, Apps_Share_Activity.this);
            }
        }.execute();
    }
}
