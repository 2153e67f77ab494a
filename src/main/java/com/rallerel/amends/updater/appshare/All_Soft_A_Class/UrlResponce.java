package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

/**
 * Callbacks of CheckUpdate_App, both on the main thread.
 */
public interface UrlResponce {
    void onPreExecute();

    void onPostExecute(String result);
}
