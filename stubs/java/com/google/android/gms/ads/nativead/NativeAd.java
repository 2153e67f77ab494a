// Stand-in for Google Mobile Ads' NativeAd, written for this project: a native ad that has
// only a headline.
package com.google.android.gms.ads.nativead;

public class NativeAd {

    private final String headline;
    private boolean destroyed;

    /** Used by this project's stand-in AdLoader to hand out a filled ad. */
    public NativeAd(String headline) {
        this.headline = headline;
    }

    public String getHeadline() {
        return headline;
    }

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
