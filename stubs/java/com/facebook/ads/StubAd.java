// Shared code of the stand-ins for Facebook Audience Network's InterstitialAd, NativeBannerAd
// and AdView, written for this project: a load fills when the placement id is non-empty (else
// AdError.NO_FILL), with the result posted to the main looper; results still pending at
// destroy() are dropped.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class StubAd<L extends AdListener> implements Ad {

    private final Ad ad;
    private final String placementId;
    L listener;
    boolean loaded;
    private int generation;

    // ad is the ad that listeners are told about, null for this one.
    StubAd(Ad ad, String placementId) {
        this.ad = ad != null ? ad : this;
        this.placementId = placementId;
    }

    public LoadAdConfig.Builder<L> buildLoadAdConfig() {
        return new LoadAdConfig.Builder<L>();
    }

    public void loadAd(LoadAdConfig<L> config) {
        final L loadListener = config != null ? config.listener : null;
        final boolean filled = isFilled();
        final int loadGeneration = generation;
        listener = loadListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadGeneration != generation) {
                    return;
                }
                if (filled) {
                    loaded = true;
                    if (loadListener != null) {
                        loadListener.onAdLoaded(ad);
                    }
                } else if (loadListener != null) {
                    loadListener.onError(ad, AdError.NO_FILL);
                }
            }
        });
    }

    boolean isFilled() {
        return placementId != null && !placementId.isEmpty();
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        loaded = false;
        generation++;
    }
}
