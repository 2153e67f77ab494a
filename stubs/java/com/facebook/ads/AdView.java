// Stand-in for Facebook Audience Network's AdView, written for this project: a banner that
// loads through a StubAd and, when its placement id is non-empty, shows one plain
// "Ad: <placement id>" text.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private final StubAd<AdListener> ad;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.ad = new StubAd<AdListener>(this, placementId);
    }

    public LoadAdConfig.Builder<AdListener> buildLoadAdConfig() {
        return ad.buildLoadAdConfig();
    }

    public void loadAd(LoadAdConfig<AdListener> config) {
        if (ad.isFilled()) {
            removeAllViews();
            TextView view = new TextView(getContext());
            int padding = (int) (4 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setText("Ad: " + getPlacementId());
            addView(view);
        }
        ad.loadAd(config);
    }

    @Override
    public String getPlacementId() {
        return ad.getPlacementId();
    }

    @Override
    public void destroy() {
        ad.destroy();
        removeAllViews();
    }
}
