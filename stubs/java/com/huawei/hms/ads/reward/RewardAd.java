/*
 * Stand-in for the HMS ad SDK's reward ad. A filled ad's show runs through on the main looper:
 * opened, rewarded, closed.
 */
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StubAdNetwork;
import com.huawei.hms.ads.VideoConfiguration;

public class RewardAd {
    private final String adId;
    private boolean loaded;

    public RewardAd(Context context, String adId) {
        this.adId = adId;
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        StubAdNetwork.Fill fill = StubAdNetwork.take(adId);
        StubAdNetwork.later(0, () -> {
            loaded = fill != null;
            if (loaded) {
                listener.onRewardedLoaded();
            } else {
                listener.onRewardAdFailedToLoad(StubAdNetwork.NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setVideoConfiguration(VideoConfiguration configuration) {
    }

    /**
     * Grants the reward at once; HMS grants it only after the user has watched the video.
     */
    public void show(Activity activity, RewardAdStatusListener listener) {
        loaded = false;
        StubAdNetwork.later(0, () -> {
            listener.onRewardAdOpened();
            listener.onRewarded(new Reward());
            listener.onRewardAdClosed();
        });
    }
}
