/*
 * Hosts a reward video ad and passes the reward to a receiver handed over through AdState. The
 * intent extra picks the source: 0 wraps AdState's reward receiver in a UBroadcastReceiver, and 1
 * takes a prebuilt receiver. Either one is registered for the "rewardad" action. The ad is loaded,
 * then shown as soon as it is ready. onRewarded sends a "rewardad" broadcast limited to this
 * package, which the registered receiver picks up. The screen finishes on a load or show failure
 * or on close, and onDestroy unregisters the receiver.
 */
package com.renvovia.liujiaoxbt.huawei.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.VideoConfiguration;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;
import com.renvovia.liujiaoxbt.huawei.R;
import com.renvovia.liujiaoxbt.huawei.adconfig.AdState;
import com.renvovia.liujiaoxbt.huawei.analytics.AdEventTracker;

public class RewardAdActivity extends Activity {
    private RewardAd rewardAd;
    /**
     * Owned by this screen and carried across configuration recreation through
     * onRetainNonConfigurationInstance.
     */
    private UBroadcastReceiver rewardReceiver = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewardad);
        AdState.Instance.rewardAdShowing = true;
        int adType = getIntent().getIntExtra("rewardad_usemethod", 0);
        Log.i("RewardAdActivity", String.valueOf(adType));
        // Recreated, e.g. on rotation, the screen keeps the receiver that was handed over at first.
        UBroadcastReceiver kept = (UBroadcastReceiver) getLastNonConfigurationInstance();
        // Any value other than 0 or 1 registers no receiver.
        if (adType == 0) {
            IntentFilter iFilter = new IntentFilter("rewardad");
            rewardReceiver = kept != null ? kept : new UBroadcastReceiver(AdState.Instance.getRewardAdReceiver());
            registerRewardReceiver(iFilter);
            // The AdState slot is cleared so the receiver is handed over only once.
            AdState.Instance.setRewardAdReceiver(null);
        } else if (adType == 1) {
            IntentFilter iFilter = new IntentFilter("rewardad");
            rewardReceiver = kept != null ? kept : AdState.Instance.broadcastReceiver;
            registerRewardReceiver(iFilter);
            AdState.Instance.broadcastReceiver = null;
        }
        loadRewardAd();
    }

    private void registerRewardReceiver(IntentFilter filter) {
        // From API 33, registration takes an export flag. RECEIVER_NOT_EXPORTED stops other apps
        // from delivering "rewardad" to this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(rewardReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(rewardReceiver, filter);
        }
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        return rewardReceiver;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistered before being nulled, so the rewarded broadcast cannot reach a closed
        // screen.
        unregisterReceiver(rewardReceiver);
        rewardReceiver = null;
        AdState.Instance.rewardAdShowing = false;
    }

    private void loadRewardAd() {
        // Created once per screen instance and reused if loading runs again.
        if (rewardAd == null) {
            rewardAd = new RewardAd(this, "YOUR_REWARD_AD_ID");
        }
        RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
            @Override
            public void onRewardedLoaded() {
                showRewardAd();
            }

            @Override
            public void onRewardAdFailedToLoad(int errorCode) {
                // 广告加载失败时调用
                Log.i("[loadRewardAd]", "errorCode:" + errorCode);
                // A load failure closes the screen, and no reward broadcast is sent.
                finish();
            }
        };

        AdParam adParam = new AdParam.Builder().build();

        rewardAd.loadAd(adParam, rewardAdLoadListener);
    }

    private void showRewardAd() {
        // Guard: showing is skipped if the ad is not marked as loaded.
        if (!rewardAd.isLoaded()) {
            return;
        }
        VideoConfiguration.Builder builder = new VideoConfiguration.Builder();
        builder.setAutoPlayNetwork(0);
        //视频静音播放
        builder.setStartMuted(true);
        rewardAd.setVideoConfiguration(builder.build());

        rewardAd.show(this, new RewardAdStatusListener() {
            @Override
            public void onRewardAdOpened() {
                // 广告打开时调用
                AdEventTracker.getInstance().trackAppEvent(21000);
            }

            @Override
            public void onRewardAdFailedToShow(int errorCode) {
                //广告展示失败时调用
                finish();
            }

            @Override
            public void onRewardAdClosed() {
                // 广告关闭时调用
                finish();
            }

            @Override
            public void onRewarded(Reward reward) {
                // 用户完成视频播放任务，可给与用户奖励
                Intent intent = new Intent("rewardad");
                // setPackage keeps the broadcast inside this app. The receiver gets reward code 0.
                intent.setPackage(getPackageName());
                intent.putExtra("REWARD_AD_CODE", 0);
                sendBroadcast(intent);
            }
        });
    }
}
