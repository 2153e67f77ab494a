package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The folders on external storage that backed-up and shared APKs are copied into.
 */
public class Get_Backup_App_Data {
    public static final String BACKUP_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "AppUpdateShare" + File.separator + "Backup";
    public static final String Share_FOLDER = Environment.getExternalStorageDirectory() + File.separator + "AppUpdateShare" + File.separator + "Share";

    /**
     * The APK files in BACKUP_FOLDER by name; empty when there are none or no folder yet.
     */
    public static List<File> getBackupApks() {
        List<File> apks = new ArrayList<>();
        File[] files = new File(BACKUP_FOLDER).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                if (file.isFile() && file.getName().endsWith(".apk")) {
                    apks.add(file);
                }
            }
        }
        return apks;
    }

    /**
     * Copies the app's APK into folder as "<label>_.apk", made when missing, and returns it.
     */
    public static File copyApk(PackageManager packageManager, PackageInfo packageInfo, String folder) throws IOException {
        File dir = new File(folder);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String app_name = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        File outputFile = new File(dir, app_name + "_" + ".apk");
        try (InputStream input = new FileInputStream(packageInfo.applicationInfo.publicSourceDir);
             OutputStream output = new FileOutputStream(outputFile)) {
            byte[] data = new byte[1024];
            int count;
            while ((count = input.read(data)) > 0) {
                output.write(data, 0, count);
            }
        }
        return outputFile;
    }
}
