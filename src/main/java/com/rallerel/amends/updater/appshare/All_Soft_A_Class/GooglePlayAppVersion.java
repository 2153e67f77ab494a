package com.rallerel.amends.updater.appshare.All_Soft_A_Class;


/**
 * One field of a package's store page: mode 1 the downloads, mode 3 the category. "Not Available"
 * when the store can't tell.
 */
public class GooglePlayAppVersion {
    private final String packageName;
    private final int mode;
    private final Play_Store_Page.Result result;

    public GooglePlayAppVersion(String packageName, int mode, Play_Store_Page.Result result) {
        this.packageName = packageName;
        this.mode = mode;
        this.result = result;
    }

    public void execute() {
        String field = mode == 1 ? Play_Store_Page.INSTALLS : Play_Store_Page.CATEGORY;
        Play_Store_Page.lookup(Play_Store_Page.detailsUrl(packageName), field, "Not Available", result);
    }
}
