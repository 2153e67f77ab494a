// Stand-in for Google Mobile Ads' AdLoader, written for this project: loads one native ad
// whose headline is "Ad: <unit id>" when the unit id is non-empty, and otherwise reports
// "No fill." (code 3). Results are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    AdLoader(String adUnitId, NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener,
            AdListener adListener) {
        this.adUnitId = adUnitId;
        this.nativeAdLoadedListener = nativeAdLoadedListener;
        this.adListener = adListener;
    }

    /**
     * The request is ignored in this stub, and only the ad unit id decides the result, whereas
     * Google Mobile Ads sends the request's contents with the load.
     */
    public void loadAd(AdRequest request) {
        StubLoad.post(adUnitId, new StubLoad.Result() {
            @Override
            public void onFilled() {
                if (nativeAdLoadedListener != null) {
                    nativeAdLoadedListener.onNativeAdLoaded(new NativeAd("Ad: " + adUnitId));
                }
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(LoadAdError error) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public static class Builder {

        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adUnitId, nativeAdLoadedListener, adListener);
        }
    }
}
