/*
 * Process-wide singleton, through its single enum constant, that holds mutable ad display flags
 * and the receivers used for reward and interstitial ad broadcasts. Nothing here locks or marks
 * fields volatile, so callers coordinate any use across threads themselves.
 */
package com.renvovia.liujiaoxbt.huawei.adconfig;

import com.renvovia.liujiaoxbt.huawei.ads.BroadcastReceiverInterface;
import com.renvovia.liujiaoxbt.huawei.ads.UBroadcastReceiver;

public enum AdState {
    /**
     * The only constant; every caller shares this one set of flags and receivers.
     */
    Instance;

    public boolean rewardAdShowing = false;
    public boolean interstitialShowing = false;
    public boolean bannerShown = false;
    public UBroadcastReceiver broadcastReceiver = null;
    private BroadcastReceiverInterface rewardAdReceiver = null;
    private BroadcastReceiverInterface interAdReceiver = null;

    public BroadcastReceiverInterface getRewardAdReceiver() {
        return rewardAdReceiver;
    }

    public void setRewardAdReceiver(BroadcastReceiverInterface rewardAdReceiver) {
        this.rewardAdReceiver = rewardAdReceiver;
    }

    public BroadcastReceiverInterface getInterAdReceiver() {
        return interAdReceiver;
    }

    public void setInterAdReceiver(BroadcastReceiverInterface interAdReceiver) {
        this.interAdReceiver = interAdReceiver;
    }
}
