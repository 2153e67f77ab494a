package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

import android.content.pm.PackageInfo;

/**
 * State shared between the screens: FastSave keys, and the app chosen for App_Info_Activity.
 */
public class Soft_Helper {
    /** FastSave key: true while a store scan is running. */
    public static final String p_running = "p_running";
    /** FastSave key: the store lookup App_Info_Activity is on. */
    public static final String selected_val = "selected_val";

    public static PackageInfo selected_package_info;
    /** Set when a list opens App_Info_Activity, whose back press then tries an interstitial. */
    public static boolean show_ad;
}
