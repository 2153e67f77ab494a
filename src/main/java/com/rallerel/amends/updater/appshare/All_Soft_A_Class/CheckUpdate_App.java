package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

import com.pelnenor.rxmagneto.util.Constants;

/**
 * The store's current version from a details page URL. A page that can't be read gives no fixed
 * version, so it reports APP_VERSION_VARIES_WITH_DEVICE.
 */
public class CheckUpdate_App {
    private final String pageUrl;
    private final UrlResponce urlResponce;

    public CheckUpdate_App(String pageUrl, UrlResponce urlResponce) {
        this.pageUrl = pageUrl;
        this.urlResponce = urlResponce;
    }

    public void execute() {
        urlResponce.onPreExecute();
        Play_Store_Page.lookup(pageUrl, Play_Store_Page.VERSION, Constants.APP_VERSION_VARIES_WITH_DEVICE, urlResponce::onPostExecute);
    }
}
