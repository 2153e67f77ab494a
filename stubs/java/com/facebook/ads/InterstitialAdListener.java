// Stand-in for Facebook Audience Network's InterstitialAdListener, written for this
// project: adds the display and dismiss callbacks of an interstitial.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
