// Stand-in for Facebook Audience Network's NativeBannerAd, written for this project: loads as
// StubAd says; the advertiser name is "Ad: <placement id>".
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends StubAd<NativeAdListener> {

    public NativeBannerAd(Context context, String placementId) {
        super(null, placementId);
    }

    public String getAdvertiserName() {
        return "Ad: " + getPlacementId();
    }
}
