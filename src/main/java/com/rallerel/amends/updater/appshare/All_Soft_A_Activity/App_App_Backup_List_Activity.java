/*
 * Builds one text row per backup APK, with its file name over its converted size, and shows the
 * rows through a plain ArrayAdapter. The empty view takes over when getBackupApks finds nothing.
 * The listing is built once in onCreate, so a backup made while the screen is open appears only
 * when the screen opens again.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.rallerel.amends.updater.appshare.All_Soft_A_Class.Get_Backup_App_Data;
import com.rallerel.amends.updater.appshare.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the APKs that App info's Backup saved in Get_Backup_App_Data.BACKUP_FOLDER, with their sizes.
 */
public class App_App_Backup_List_Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup_list);
        List<String> backups = new ArrayList<>();
        for (File apk : Get_Backup_App_Data.getBackupApks()) {
            // The newline puts name and size in one row, because simple_list_item_1 has a single
            // text view.
            backups.add(apk.getName() + "\n" + App_Info_Activity.Size_Converter(apk.length()));
        }
        ListView backupList = findViewById(R.id.backup_list);
        backupList.setEmptyView(findViewById(R.id.backup_empty));
        backupList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, backups));
    }
}
