// Stand-in for Facebook Audience Network's AdView, written for this project: a banner that,
// when its placement id is non-empty, shows one plain "Ad: <placement id>" text and posts
// onAdLoaded to the main looper, and otherwise posts onError with AdError.NO_FILL. Results
// still pending at destroy() are dropped.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class AdView extends RelativeLayout implements Ad {

    private final String placementId;
    private final AdSize adSize;
    private boolean invalidated;
    private int generation;

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.placementId = placementId;
        this.adSize = size;
    }

    public AdViewLoadConfigBuilder buildLoadAdConfig() {
        return new AdViewLoadConfigBuilder();
    }

    public void loadAd(AdViewLoadConfig config) {
        final AdListener listener = config != null ? config.listener : null;
        final boolean filled = placementId != null && !placementId.isEmpty();
        final int loadGeneration = generation;
        invalidated = false;
        if (filled) {
            removeAllViews();
            TextView view = new TextView(getContext());
            int padding = (int) (4 * getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            view.setText("Ad: " + placementId);
            addView(view);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (loadGeneration != generation || listener == null) {
                    return;
                }
                if (filled) {
                    listener.onAdLoaded(AdView.this);
                } else {
                    listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public void destroy() {
        invalidated = true;
        generation++;
        removeAllViews();
    }

    @Override
    public boolean isAdInvalidated() {
        return invalidated;
    }

    public static final class AdViewLoadConfigBuilder {

        private AdListener listener;

        AdViewLoadConfigBuilder() {
        }

        public AdViewLoadConfigBuilder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return new AdViewLoadConfig(listener);
        }
    }

    public static final class AdViewLoadConfig {

        private final AdListener listener;

        AdViewLoadConfig(AdListener listener) {
            this.listener = listener;
        }
    }
}
