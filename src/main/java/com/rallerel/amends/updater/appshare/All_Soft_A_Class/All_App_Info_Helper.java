/*
 * Plain holder for one app's row data, with public fields set directly; Apps_Share_Activity fills
 * only name, package, icon and PackageInfo.
 */
package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;

/**
 * One app row of the app lists.
 */
public class All_App_Info_Helper {
    public String app_name;
    public String app_package;
    public String app_version;
    public String install_time;
    public String last_update_time;
    public Drawable icon_drawable;
    public PackageInfo packageInfo;
}
