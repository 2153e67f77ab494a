package com.rallerel.amends.updater.appshare.All_Soft_A_Class;

import android.os.Handler;
import android.os.Looper;

import com.rallerel.amends.updater.appshare.ToolClass.Soft_Ad_Application;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the fields of a store details page (STORE_DETAILS_LINK + package), which lists them as
 * {@code <dt>Current Version</dt><dd>1.2</dd>}. The store lookups all read the page here.
 */
public class Play_Store_Page {
    public static final String VERSION = "Current Version";
    public static final String INSTALLS = "Installs";
    public static final String CATEGORY = "Category";
    public static final String RATING = "Rating";

    private static final ExecutorService LOOKUPS = Executors.newFixedThreadPool(4);

    public interface Result {
        void onResult(String value);
    }

    /**
     * The English details page of a package.
     */
    public static String detailsUrl(String packageName) {
        return Soft_Ad_Application.STORE_DETAILS_LINK + packageName + "&hl=en";
    }

    /**
     * The field's text, or null when the page can't be had (no network, 404) or lacks the field.
     */
    public static String read(String pageUrl, String field) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String page;
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                page = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            }
            Matcher matcher = Pattern.compile("<dt>" + Pattern.quote(field) + "</dt>\\s*<dd>(.*?)</dd>").matcher(page);
            return matcher.find() ? matcher.group(1).trim() : null;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Reads the field off the main thread and hands the text, or whenMissing, to result on the
     * main thread.
     */
    public static void lookup(String pageUrl, String field, String whenMissing, Result result) {
        lookup(pageUrl, field, whenMissing, new Handler(Looper.getMainLooper())::post, result);
    }

    /**
     * Reads the field off the main thread and hands the text, or whenMissing, to result through
     * deliver.
     */
    public static void lookup(String pageUrl, String field, String whenMissing, Executor deliver, Result result) {
        LOOKUPS.execute(() -> {
            String value = read(pageUrl, field);
            deliver.execute(() -> result.onResult(value != null ? value : whenMissing));
        });
    }
}
