// Stand-in for Google Mobile Ads' NativeAdView, written for this project: shows the
// headline of the native ad set on it in one plain text view of its own.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class NativeAdView extends FrameLayout {

    private TextView headlineView;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
        if (headlineView != null) {
            removeView(headlineView);
        }
        headlineView = new TextView(getContext());
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        headlineView.setPadding(padding, padding, padding, padding);
        headlineView.setText(ad != null ? ad.getHeadline() : null);
        addView(headlineView);
    }
}
