// Stand-in for Google Mobile Ads' AdSize, written for this project: only the 320x50 banner
// size.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
