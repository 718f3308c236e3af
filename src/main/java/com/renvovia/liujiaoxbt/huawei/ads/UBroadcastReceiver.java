/*
 * Android BroadcastReceiver that forwards every broadcast it gets to one wrapped
 * BroadcastReceiverInterface, logging the reward and share codes first. The codes are read only
 * for that log, and the intent reaches the wrapped receiver unchanged, even when it is null.
 */
package com.renvovia.liujiaoxbt.huawei.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class UBroadcastReceiver extends BroadcastReceiver {
    private BroadcastReceiverInterface receiver;
    private String TAG= "UBroadcastReceiver";
    public int sign = 0;
    public UBroadcastReceiver(BroadcastReceiverInterface receiver){
        this.receiver = receiver;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "Android has receive broadcast");
        if(receiver != null) {
            // -1 is logged when the intent is null or lacks either extra.
            int rewardCode = -1, shareCode = -1;
            if(intent != null) {
                rewardCode = intent.getIntExtra("REWARD_AD_CODE", -1);
                shareCode = intent.getIntExtra("SHARE_CODE", -1);
            }
            Log.i("[UB_onReceive]", String.format("reward_code:%d, share_code:%d", rewardCode, shareCode));
            receiver.onReceive(context, intent);
        } else {
            // With no wrapped receiver the broadcast is dropped after this error log.
            Log.e(TAG, "BroadcastReceiverInterface receiver is null");
        }
    }
}
