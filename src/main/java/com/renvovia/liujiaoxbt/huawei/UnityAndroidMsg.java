/*
 * Bridge whose public methods are called from Unity: fixed version and flag values, vibration,
 * clipboard access, and routing of ad requests. Reward ads go to RewardAdActivity, interstitials
 * to InterAdNative, and the banner slot to MainUnityActivity. It also opens the privacy and terms
 * screens. Receivers are stored in AdState.Instance so the ad screens can report back.
 * OnIntoUnityBackground marks the app as backgrounded after a delayed check, and
 * OnBackUnityForeground then opens SplashActivity once. ShowBannerView also starts one repeating
 * timer that re-shows the banner.
 */
package com.renvovia.liujiaoxbt.huawei;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.renvovia.liujiaoxbt.huawei.ads.BroadcastReceiverInterface;
import com.renvovia.liujiaoxbt.huawei.ads.InterAdNative;
import com.renvovia.liujiaoxbt.huawei.ads.RewardAdActivity;
import com.renvovia.liujiaoxbt.huawei.ads.SplashActivity;
import com.renvovia.liujiaoxbt.huawei.ads.UBroadcastReceiver;
import com.renvovia.liujiaoxbt.huawei.adconfig.AdState;
import com.renvovia.liujiaoxbt.huawei.adconfig.RemoteConfigManager;
import com.renvovia.liujiaoxbt.huawei.usernotes.PrivacyPolicyActivity;
import com.renvovia.liujiaoxbt.huawei.usernotes.TermsActivity;

import java.util.Timer;

public class UnityAndroidMsg {
    /**
     * Fetched on the first JVibrator call and cached afterwards.
     */
    private Vibrator m_Vibrator;

    //公共方法
    public static String GetGameVersion(){
        return "1.0.3";
    }

    public static boolean IsDebugMode(){
        return false;
    }

    public static boolean IsVideoAdEnable(){
        return true;
    }


    //Unity调用事件监听
    public enum CallbackEvent{
        onClose,
        onLoadComplete,//广告加载成功
        onLoadFail//广告加载失败
    }

    //应用生命周期
    private boolean isIntoBackground = false;
    //自动刷新banner广告
    private boolean isAutoRefreshBanner = false;
    private Timer autoRefreshBannerTimer;
    /**
     * Refresh period in seconds: 180f becomes 180000 ms.
     */
    private float autoRefreshBannerInterval = 180f;

    public void InitAndroid()
    {
    }

    //震动方法
    public void JVibrator(long milliseconds)
    {
        // If the service is unavailable, the call returns without vibrating, and the next call
        // tries to fetch it again.
        if(m_Vibrator == null )
        {
            m_Vibrator = (Vibrator) AppMainActivity.getInstance().getSystemService(Context.VIBRATOR_SERVICE);
            if( m_Vibrator == null ) {
                return;
            }
        }
        Log.i("[JVibrator]", String.format("ms:%d",milliseconds));
        // API 26 and above use a one-shot VibrationEffect at default amplitude. Older versions use
        // the duration-only overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            m_Vibrator.vibrate(VibrationEffect.createOneShot(milliseconds,VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            m_Vibrator.vibrate(milliseconds);
        }
    }

    //获取华为openid
    public String GetOpenHuaweiID()
    {
        return AppMainActivity.getInstance().getOpenId();
    }

    //复制单行文本到剪贴板
    public  void CopyToClipboard(String Key ,String Content)
    {
        // Below API 23 nothing is copied and no toast is shown.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ){
            ClipboardManager manager = (ClipboardManager) AppMainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText(Key, Content);
            manager.setPrimaryClip(clipData);
            Toast.makeText(AppMainActivity.getInstance(), "已复制",Toast.LENGTH_SHORT).show();
        }
    }

    public String GetNearClipboardTxt()
    {
        // Returns null below API 23, when the clipboard is empty, or when the first item has no
        // text. Only the first item is read.
        if( Build.VERSION.SDK_INT < Build.VERSION_CODES.M ){
            return null;
        }

        ClipboardManager clipboardManager = (ClipboardManager) AppMainActivity.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = clipboardManager.getPrimaryClip();

        if (clip != null && clip.getItemCount() > 0) {
            // 获取最近复制的文本
            ClipData.Item item = clip.getItemAt(0);
            CharSequence text = item.getText();
            if (text == null) {
                return null;
            }
            return text.toString();
        }
        return null;
    }

    //处理其他广告
    public void RewardAdAction2(UBroadcastReceiver broadcastReceiver)
    {
        // Only sign 1 is gated by remote config. Any other sign always opens the ad. The receiver
        // is stored before launch so RewardAdActivity can report back to it, and usemethod 1 here
        // versus 0 in OpenRewardAd tells the two entry points apart.
        if (broadcastReceiver.sign == 1 && !RemoteConfigManager.Instance.shouldTriggerNextLevelAd() ) {
            Log.i("RewardAdAction2", "NO");
            return;
        }
        Log.i("RewardAdAction2","Yes");
        AdState.Instance.broadcastReceiver = broadcastReceiver;

        Intent intent = new Intent(AppMainActivity.getInstance(), RewardAdActivity.class);
        intent.putExtra("rewardad_usemethod",1);
        AppMainActivity.getInstance().startActivity(intent);
    }

    public void OpenRewardAd(BroadcastReceiverInterface broadcastReceiver)
    {
        AdState.Instance.setRewardAdReceiver(broadcastReceiver);

        Intent intent = new Intent(AppMainActivity.getInstance(), RewardAdActivity.class);
        intent.putExtra("rewardad_usemethod",0);
        AppMainActivity.getInstance().startActivity(intent);
    }

    //Share 分享
    public void OpenHuaweiShare(BroadcastReceiverInterface broadcastReceiver)
    {
        // No share screen is shown. The receiver is called at once with SHARE_CODE 0 and the
        // MainUnityActivity instance as context.
        Intent intent = new Intent();
        intent.putExtra("SHARE_CODE",0);

        broadcastReceiver.onReceive(MainUnityActivity.getInstance(), intent);
    }

    public void OnBackUnityForeground()
    {
        Log.i("[OnBackForeground]", "Android Wgz Force");
        // Returns early unless the delayed check marked the app as backgrounded, so the splash
        // opens at most once per background period.
        if (!isIntoBackground) return;

        isIntoBackground = false;

        Intent intent = new Intent(AppMainActivity.getInstance(), SplashActivity.class);
        intent.putExtra("unity_call",true);
        AppMainActivity.getInstance().startActivity(intent);
    }

    public void OnIntoUnityBackground()
    {
        Log.i("[OnIntoBackground]","Android Wgz Back");

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isAppInForeground = AppMainActivity.getInstance().isAppInForeground();
                Log.i("[onPause-Unity-wgz]", String.valueOf(isAppInForeground));
                // Checked after 1000 ms. The interstitialShowing and rewardAdShowing flags suppress
                // marking the app as backgrounded.
                if (!isAppInForeground && !AdState.Instance.interstitialShowing && !AdState.Instance.rewardAdShowing) {
                    isIntoBackground = true;
                }
            }
        }, 1000);
    }

    public void ShowBannerView()
    {
        if(MainUnityActivity.getInstance() != null) {
            MainUnityActivity.getInstance().ShowBannerView();

            // Only the first call starts the timer. The cancel block below drops any timer already
            // held before the new one is stored.
            if (!isAutoRefreshBanner) {
                isAutoRefreshBanner = true;

                // The interval of 180f becomes a 180000 ms period, and the first tick runs at
                // once. Each tick runs on the Timer thread and hops to the UI thread before
                // calling ShowBannerView again. No new timer is started then because
                // isAutoRefreshBanner is already true.
                Timer autoRefreshBannerTimerTmp = TimeUtils.scheduleRepeating("autoBannerRefresh", autoRefreshBannerInterval, () -> {
                    MainUnityActivity.getInstance().runOnUiThread(() -> {
                        // HideBannerView sets bannerShown to false, so ticks do nothing while the
                        // slot is hidden, but the timer keeps running.
                        if(IsHaveBannerView()) {
                            ShowBannerView();
                        }
                        Log.i("autoBannerRefresh", "计时器刷新-Banner广告");
                    });
                });

                if (autoRefreshBannerTimer != null) {
                    autoRefreshBannerTimer.cancel();
                    autoRefreshBannerTimer.purge();
                    autoRefreshBannerTimer = null;
                }
                autoRefreshBannerTimer = autoRefreshBannerTimerTmp;
            }
        }
    }

    public void HideBannerView()
    {
        if(MainUnityActivity.getInstance() != null)
        {
            MainUnityActivity.getInstance().HideBannerView();
        }
    }

    public boolean IsHaveBannerView()
    {
        return AdState.Instance.bannerShown;
    }

    public void OpenInterAd(BroadcastReceiverInterface broadcastReceiver)
    {
        AdState.Instance.setInterAdReceiver(broadcastReceiver);

        InterAdNative.requestShow();
    }

    public void OpenPrivacyPolicyOrUserAgreement(int index)
    {
        // Nothing opens when the activity does not exist yet. Index 1 opens the privacy policy, 2
        // opens the terms, and any other value does nothing.
        MainUnityActivity activity = MainUnityActivity.getInstance();
        if (activity == null) {
            return;
        }
        if (index == 1) {
            Intent intent = new Intent(activity, PrivacyPolicyActivity.class);
            activity.startActivity(intent);
            Log.i("[OpenPolicyAgreement]", "展示隐私政策");
        } else if (index == 2) {
            Intent intent = new Intent(activity, TermsActivity.class);
            activity.startActivity(intent);
            Log.i("[OpenPolicyAgreement]", "展示用户协议");
        }
    }
}
