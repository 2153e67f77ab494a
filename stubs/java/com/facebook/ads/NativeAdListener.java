// Stand-in for Facebook Audience Network's NativeAdListener, written for this project: adds
// the media-downloaded callback of a native ad.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
