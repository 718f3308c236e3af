/*
 * Stand-in for the HMS app update client and the app store behind it. The store answers "no update"
 * unless a test's own call sets its answer; the update dialog only records what it was asked to show.
 */
package com.huawei.hms.jos;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {
    private static final int STATUS_NO_UPDATE = 3;

    private static Intent storeAnswer;
    private static ApkUpgradeInfo dialogShownFor;

    /** Test call: the store's answer to update checks; null answers "no update". */
    public static void setStoreAnswer(Intent answer) {
        storeAnswer = answer;
    }

    public static ApkUpgradeInfo getDialogShownFor() {
        return dialogShownFor;
    }

    public void checkAppUpdate(Context context, CheckUpdateCallBack callback) {
        Intent answer = storeAnswer != null ? storeAnswer : new Intent().putExtra("status", STATUS_NO_UPDATE);
        new Handler(Looper.getMainLooper()).post(() -> callback.onUpdateInfo(answer));
    }

    /**
     * Shows nothing and ignores forceUpdate; HMS opens the store's update dialog here.
     */
    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean forceUpdate) {
        dialogShownFor = info;
    }
}
