// Stand-in for Facebook Audience Network's NativeBannerAd, written for this project: a load
// fills when the placement id is non-empty (else AdError.NO_FILL), with the result posted to
// the main looper; the advertiser name is "Ad: <placement id>". Results still pending at
// destroy() are dropped.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class NativeBannerAd implements Ad {

    private final String placementId;
    private boolean loaded;
    private boolean invalidated;
    private int generation;

    public NativeBannerAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public NativeAdLoadConfigBuilder buildLoadAdConfig() {
        return new NativeAdLoadConfigBuilder();
    }

    public void loadAd(NativeLoadAdConfig config) {
        final NativeAdListener listener = config != null ? config.listener : null;
        final boolean filled = placementId != null && !placementId.isEmpty();
        final int loadGeneration = generation;
        invalidated = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadGeneration != generation) {
                    return;
                }
                if (filled) {
                    loaded = true;
                    if (listener != null) {
                        listener.onAdLoaded(NativeBannerAd.this);
                    }
                } else if (listener != null) {
                    listener.onError(NativeBannerAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public String getAdvertiserName() {
        return "Ad: " + placementId;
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

    public static final class NativeAdLoadConfigBuilder {

        private NativeAdListener listener;

        NativeAdLoadConfigBuilder() {
        }

        public NativeAdLoadConfigBuilder withAdListener(NativeAdListener listener) {
            this.listener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return new NativeLoadAdConfig(listener);
        }
    }

    public static final class NativeLoadAdConfig {

        private final NativeAdListener listener;

        NativeLoadAdConfig(NativeAdListener listener) {
            this.listener = listener;
        }
    }
}
