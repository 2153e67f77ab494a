// Stand-in for ConsentSDK (com.ayoubfletcher.consentsdk), written for this project: decides
// from the device locale whether the user is in the EEA, asks for ad consent with a plain
// AlertDialog and keeps the choice in SharedPreferences "consent_sdk", key "consent_status"
// (-1 unknown, 0 non-personalized, 1 personalized).
package com.ayoubfletcher.consentsdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;

import com.google.android.gms.ads.AdRequest;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class ConsentSDK {

    private static final String PREFS_NAME = "consent_sdk";
    private static final String KEY_CONSENT_STATUS = "consent_status";

    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE",
            "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE",
            "IS", "LI", "NO"));

    private final Context context;
    private final String privacyPolicyUrl;
    private final String publisherId;

    private ConsentSDK(Context context, String privacyPolicyUrl, String publisherId) {
        this.context = context;
        this.privacyPolicyUrl = privacyPolicyUrl;
        this.publisherId = publisherId;
    }

    public static class Builder {

        private final Context context;
        private String privacyPolicyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addPrivacyPolicy(String url) {
            this.privacyPolicyUrl = url;
            return this;
        }

        public Builder addPublisherId(String id) {
            this.publisherId = id;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(context, privacyPolicyUrl, publisherId);
        }
    }

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public abstract static class ConsentStatusCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown, int isConsentPersonalized);
    }

    @SuppressWarnings("deprecation")
    public static boolean isUserLocationWithinEea(Context context) {
        Configuration configuration = context.getResources().getConfiguration();
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = configuration.getLocales().get(0);
        } else {
            locale = configuration.locale;
        }
        if (locale == null) {
            return false;
        }
        return EEA_COUNTRIES.contains(locale.getCountry().toUpperCase(Locale.ROOT));
    }

    /**
     * This stub ignores both the context and the stored choice and always builds a plain request,
     * unlike the real library, which adds the non-personalized-ads extra when the user chose
     * non-personalized ads.
     */
    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public void checkConsent(final ConsentCallback callback) {
        if (!isUserLocationWithinEea(context)) {
            callback.onResult(false);
            return;
        }
        if (getStoredStatus() != -1) {
            callback.onResult(true);
            return;
        }
        requestConsent(new ConsentStatusCallback() {
            @Override
            public void onResult(boolean isRequestLocationInEeaOrUnknown, int isConsentPersonalized) {
                callback.onResult(true);
            }
        });
    }

    public void requestConsent(final ConsentStatusCallback callback) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            callback.onResult(isUserLocationWithinEea(context), -1);
            return;
        }
        String message = "Ads in this app may be personalized from data held by the publisher"
                + (publisherId != null && !publisherId.isEmpty() ? " (" + publisherId + ")" : "")
                + ". Privacy policy: " + privacyPolicyUrl;
        new AlertDialog.Builder(context)
                .setTitle("Ad consent")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Personalized", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(1, callback);
                    }
                })
                .setNegativeButton("Non-personalized", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        choose(0, callback);
                    }
                })
                .show();
    }

    private void choose(int status, ConsentStatusCallback callback) {
        prefs().edit().putInt(KEY_CONSENT_STATUS, status).commit();
        callback.onResult(isUserLocationWithinEea(context), status);
    }

    private int getStoredStatus() {
        return prefs().getInt(KEY_CONSENT_STATUS, -1);
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
