/* Stand-in for the HMS ad SDK's native ad loader: one load, one answer on the main looper. */
package com.huawei.hms.ads.nativead;

import android.content.Context;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StubAdNetwork;

/**
 * Each loadAd takes the next ad queued for this id in StubAdNetwork; the Context and AdParam are
 * ignored in this stub, while HMS uses them to request an ad.
 */
public class NativeAdLoader {
    private final String adId;
    private final NativeAd.NativeAdLoadedListener loadedListener;
    private final AdListener adListener;

    private NativeAdLoader(Builder builder) {
        adId = builder.adId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdParam adParam) {
        StubAdNetwork.Fill fill = StubAdNetwork.take(adId);
        StubAdNetwork.later(0, () -> {
            if (fill != null) {
                loadedListener.onNativeAdLoaded(new NativeAd(fill, adListener));
            } else {
                adListener.onAdFailed(StubAdNetwork.NO_FILL);
            }
        });
    }

    public static class Builder {
        private final String adId;
        private NativeAd.NativeAdLoadedListener loadedListener;
        private AdListener adListener = new AdListener();

        public Builder(Context context, String adId) {
            this.adId = adId;
        }

        public Builder setNativeAdLoadedListener(NativeAd.NativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        public Builder setAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public NativeAdLoader build() {
            return new NativeAdLoader(this);
        }
    }
}
