package com.renvovia.liujiaoxbt.huawei.adconfig;

import com.renvovia.liujiaoxbt.huawei.ads.BroadcastReceiverInterface;
import com.renvovia.liujiaoxbt.huawei.ads.UBroadcastReceiver;

public enum AdState {
    Instance;

    public boolean interstitialShown = false;
    public boolean rewardReady = false;
    public boolean broadcastRegistered = false;
    public UBroadcastReceiver broadcastReceiver = null;
    private BroadcastReceiverInterface primaryReceiver = null;
    private BroadcastReceiverInterface secondaryReceiver = null;

    public BroadcastReceiverInterface getPrimaryReceiver() {
        return primaryReceiver;
    }

    public void setPrimaryReceiver(BroadcastReceiverInterface primaryReceiver) {
        this.primaryReceiver = primaryReceiver;
    }

    public BroadcastReceiverInterface getSecondaryReceiver() {
        return secondaryReceiver;
    }

    public void setSecondaryReceiver(BroadcastReceiverInterface secondaryReceiver) {
        this.secondaryReceiver = secondaryReceiver;
    }
}
