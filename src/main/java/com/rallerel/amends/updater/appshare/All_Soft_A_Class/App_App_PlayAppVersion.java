package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

import com.pelnenor.rxmagneto.util.Constants;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The store's current version of a package, for the update checker. It answers for every package:
 * one the store can't tell about gets APP_VERSION_VARIES_WITH_DEVICE, which is counted as checked
 * but not listed as an update. Answers come one at a time on one worker thread, not the UI thread:
 * the update checker's callback counts them and posts its view updates.
 */
public class App_App_PlayAppVersion {
    private static final ExecutorService ANSWERS = Executors.newSingleThreadExecutor();
    private final String packageName;
    private final Play_Store_Page.Result result;

    public App_App_PlayAppVersion(String packageName, Play_Store_Page.Result result) {
        this.packageName = packageName;
        this.result = result;
    }

    public void execute() {
        Play_Store_Page.lookup(Play_Store_Page.detailsUrl(packageName), Play_Store_Page.VERSION,
                Constants.APP_VERSION_VARIES_WITH_DEVICE, ANSWERS, result);
    }
}
