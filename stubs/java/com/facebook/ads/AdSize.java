// Stand-in for Facebook Audience Network's AdSize, written for this project: only the
// 50 dp high banner.
package com.facebook.ads;

public final class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
