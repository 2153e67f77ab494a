// Stand-in for Google Mobile Ads' AdListener, written for this project: the result of a
// banner or native ad load.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
