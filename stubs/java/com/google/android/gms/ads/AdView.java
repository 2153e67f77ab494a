// Stand-in for Google Mobile Ads' AdView, written for this project: a banner that, when its
// ad unit id is non-empty, shows one plain "Ad: <unit id>" text and reports onAdLoaded, and
// otherwise reports "No fill." (code 3). Results are posted to the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    // The stand-in's banner takes the size of its text.
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        final String unitId = adUnitId;
        StubLoad.post(unitId, new StubLoad.Result() {
            @Override
            public void onFilled() {
                if (destroyed) {
                    return;
                }
                removeAllViews();
                TextView view = new TextView(getContext());
                int padding = (int) (4 * getResources().getDisplayMetrics().density);
                view.setPadding(padding, padding, padding, padding);
                view.setText("Ad: " + unitId);
                addView(view);
                if (adListener != null) {
                    adListener.onAdLoaded();
                }
            }

            @Override
            public void onFailed(LoadAdError error) {
                if (!destroyed && adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        removeAllViews();
    }
}
