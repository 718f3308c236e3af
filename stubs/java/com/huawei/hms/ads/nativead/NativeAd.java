/* Stand-in for the HMS ad SDK's native ad: the content that a test queued in StubAdNetwork. */
package com.huawei.hms.ads.nativead;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.StubAdNetwork;

public class NativeAd {
    private final StubAdNetwork.Fill fill;
    private final MediaContent mediaContent = new MediaContent();
    final AdListener adListener;

    NativeAd(StubAdNetwork.Fill fill, AdListener adListener) {
        this.fill = fill;
        this.adListener = adListener;
    }

    public interface NativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public String getTitle() {
        return fill.title;
    }

    public MediaContent getMediaContent() {
        return mediaContent;
    }

    public String getAdSource() {
        return fill.source;
    }

    public String getCallToAction() {
        return fill.callToAction;
    }

    /**
     * Ignored, so no dislike is ever reported; HMS calls this listener when the user hides the ad.
     */
    public void setDislikeAdListener(DislikeAdListener listener) {
    }

    public void destroy() {
    }
}
