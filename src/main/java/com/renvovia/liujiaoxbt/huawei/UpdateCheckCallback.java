/*
 * Receives the result of an app update check. onUpdateInfo logs the status and failure extras, and
 * shows the update dialog when the intent carries ApkUpgradeInfo and the context is still alive.
 * It exits the app when a compulsory update was cancelled. The other three callbacks ignore their
 * errors. The context is held weakly, so this callback does not keep an activity in memory.
 */
package com.renvovia.liujiaoxbt.huawei;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.jos.JosApps;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

import java.io.Serializable;
import java.lang.ref.WeakReference;

public class UpdateCheckCallback implements CheckUpdateCallBack {
    private WeakReference<Context> contextRef;

    public UpdateCheckCallback(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void onUpdateInfo(Intent intent) {
        if (intent != null) {
            // -99 is logged when the status or failcause extra is absent.
            Log.i("[CheckUpdateCallback]","check update status is:" + intent.getIntExtra("status", -99));
            int rtnCode = intent.getIntExtra("failcause", -99);
            String rtnMessage = intent.getStringExtra("failreason");
            boolean isExit = intent.getBooleanExtra("compulsoryUpdateCancel", false);
            Log.i("[CheckUpdateCallback]","rtnCode = " + rtnCode + "rtnMessage = " + rtnMessage);
            Serializable info = intent.getSerializableExtra("updatesdk_update_info");
            // instanceof is also false for a null extra, so a missing update info skips the
            // dialog.
            if (info instanceof ApkUpgradeInfo) {
                // 获取Context并更新
                Context context = contextRef.get();
                // Once the context has been collected, the dialog is skipped but the flow below
                // still runs.
                if (context != null) {
                    JosApps.getAppUpdateClient(context).showUpdateDialog(context, (ApkUpgradeInfo) info, false);
                }
                Log.i("[CheckUpdateCallback]","check update success and there is a new update");
            }
            Log.i("[CheckUpdateCallback]","check update isExit=" + isExit);
            // Exit happens whenever the flag is set, whether or not a dialog was shown.
            if (isExit) {
                AppMainActivity.exitApp();
            }
        }
    }

    @Override
    public void onMarketInstallInfo(Intent intent) {
    }

    @Override
    public void onMarketStoreError(int rtnCode) {
    }

    @Override
    public void onUpdateStoreError(int rtnCode) {
    }
}
