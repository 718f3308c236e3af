/*
 * Callback contract through which ad screens pass broadcast intents and integer result codes.
 */
package com.renvovia.liujiaoxbt.huawei.ads;

import android.content.Context;
import android.content.Intent;

public interface BroadcastReceiverInterface {
    void onReceive(Context context, Intent intent);

    void onReceiveInt(int rewardCode);
}
