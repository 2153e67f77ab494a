// Stand-in for Facebook Audience Network's InterstitialAd, written for this project: loads as
// StubAd says; show() reports displayed at once, then dismissed posted to the main looper,
// and works once per load.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd extends StubAd<InterstitialAdListener> {

    public InterstitialAd(Context context, String placementId) {
        super(null, placementId);
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        final InterstitialAdListener showListener = listener;
        if (showListener != null) {
            showListener.onInterstitialDisplayed(this);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showListener.onInterstitialDismissed(InterstitialAd.this);
                }
            });
        }
        return true;
    }
}
