// Stand-in for Google Mobile Ads' LoadAdError, written for this project: the error passed
// to load callbacks (code 3, "No fill." when a request has no ad unit id).
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
