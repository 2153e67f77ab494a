// Stand-in for Facebook Audience Network's load-ad configs and their builders, written for
// this project: the listener for one load of an InterstitialAd, NativeBannerAd or AdView.
package com.facebook.ads;

public final class LoadAdConfig<L extends AdListener> {

    final L listener;

    LoadAdConfig(L listener) {
        this.listener = listener;
    }

    public static final class Builder<L extends AdListener> {

        private L listener;

        Builder() {
        }

        public Builder<L> withAdListener(L listener) {
            this.listener = listener;
            return this;
        }

        public LoadAdConfig<L> build() {
            return new LoadAdConfig<L>(listener);
        }
    }
}
