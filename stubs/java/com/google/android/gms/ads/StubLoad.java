// Shared code of the Google Mobile Ads stand-ins (AdView, AdLoader, InterstitialAd), written for
// this project: a load's result is posted to the main looper, filled when the ad unit id is
// non-empty, else "No fill." (code 3).
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public final class StubLoad {

    public interface Result {
        void onFilled();

        void onFailed(LoadAdError error);
    }

    private StubLoad() {
    }

    public static void post(String adUnitId, final Result result) {
        final boolean filled = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (filled) {
                    result.onFilled();
                } else {
                    result.onFailed(new LoadAdError(3, "No fill.", "com.google.android.gms.ads"));
                }
            }
        });
    }
}
