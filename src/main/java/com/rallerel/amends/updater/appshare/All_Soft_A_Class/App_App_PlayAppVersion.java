package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

import com.pelnenor.rxmagneto.util.Constants;
import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

/**
 * The store's current version of a package, for the update checker. It answers for every package:
 * one the store can't tell about gets APP_VERSION_VARIES_WITH_DEVICE, which is counted as checked
 * but not listed as an update.
 */
public class App_App_PlayAppVersion {
    private final String packageName;
    private final Play_Store_Page.Result result;

    public App_App_PlayAppVersion(String packageName, Play_Store_Page.Result result) {
        this.packageName = packageName;
        this.result = result;
    }

    public void execute() {
        Play_Store_Page.lookup(Soft_Ad_Application.STORE_DETAILS_LINK + packageName + "&hl=en", Play_Store_Page.VERSION,
                Constants.APP_VERSION_VARIES_WITH_DEVICE, result);
    }
}
