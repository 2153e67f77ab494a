// Stand-in for Facebook Audience Network's InterstitialAd, written for this project: a load
// fills when the placement id is non-empty (else AdError.NO_FILL), with the result posted to
// the main looper; show() reports displayed at once, then dismissed posted to the main
// looper, and works once per load. Load results still pending at destroy() are dropped.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;
    private boolean invalidated;
    private int generation;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public InterstitialAdLoadConfigBuilder buildLoadAdConfig() {
        return new InterstitialAdLoadConfigBuilder();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        final InterstitialAdListener loadListener = config != null ? config.listener : null;
        final boolean filled = placementId != null && !placementId.isEmpty();
        final int loadGeneration = generation;
        listener = loadListener;
        invalidated = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadGeneration != generation) {
                    return;
                }
                if (filled) {
                    loaded = true;
                    if (loadListener != null) {
                        loadListener.onAdLoaded(InterstitialAd.this);
                    }
                } else if (loadListener != null) {
                    loadListener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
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

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        invalidated = true;
        loaded = false;
        generation++;
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    public static final class InterstitialAdLoadConfigBuilder {

        private InterstitialAdListener listener;

        InterstitialAdLoadConfigBuilder() {
        }

        public InterstitialAdLoadConfigBuilder withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return new InterstitialLoadAdConfig(listener);
        }
    }

    public static final class InterstitialLoadAdConfig {

        private final InterstitialAdListener listener;

        InterstitialLoadAdConfig(InterstitialAdListener listener) {
            this.listener = listener;
        }
    }
}
