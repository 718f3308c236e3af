/*
 * Shows the launch splash ad and then leaves the screen exactly once. The jump runs on a load
 * failure, on dismissal, or after a 10-second timeout if the window still has focus. Unless the
 * launching intent carries unity_call, the jump opens ProtocolActivity; either way this screen
 * finishes. The jumped flag is the single guard. onStop sets it and removes the timeout, and
 * onRestart clears it and jumps, so a user who leaves through an ad and comes back continues from
 * there.
 */
package com.renvovia.liujiaoxbt.huawei.ads;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.splash.SplashAdDisplayListener;
import com.huawei.hms.ads.splash.SplashView;
import com.renvovia.liujiaoxbt.huawei.AppMainActivity;
import com.renvovia.liujiaoxbt.huawei.R;
import com.renvovia.liujiaoxbt.huawei.analytics.AdEventTracker;
import com.renvovia.liujiaoxbt.huawei.usernotes.ProtocolActivity;

public class SplashActivity extends Activity {
    /**
     * Guard so that jumpToNext acts at most once while the screen is in the foreground.
     */
    private boolean jumped = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_view);

        loadSplashAd();
    }

    // 屏蔽对应的返回键的方法。返回true，代表屏蔽此按钮。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void jumpToNext() {
        if (!jumped) {
            jumped = true;
            // When started with unity_call, the screen only finishes and returns to its caller.
            if (!getIntent().getBooleanExtra("unity_call", false)) {
                /* 开屏结束后进入协议页面 */
                Log.i("[Jump]", "dev+++++++++++++++++++++++++++++");
                startActivity(new Intent(AppMainActivity.getInstance(), ProtocolActivity.class));
            }
            finish();
        }
    }

    @Override
    protected void onStop() {
        /* 在onStop中移除消息, 避免在其他页面进行跳转 */
        timeoutHandler.removeMessages(MSG_TIMEOUT);
        // Blocks callbacks that fire while the screen is in the background, for example after an
        // ad click opens another page.
        jumped = true;
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        /* 结束本页面 */
        jumped = false;
        jumpToNext();
    }

    /**
     * What identifies the timeout message, so it can be removed before resending and in onStop.
     */
    private static final int MSG_TIMEOUT = 1001;

    /* 超时后若窗口仍有焦点则跳转 */
    private Handler timeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Without focus the timeout is ignored and not resent, so the exit then depends on
            // dismissal or onRestart.
            if (!hasWindowFocus()) {
                return false;
            }
            jumpToNext();
            return false;
        }
    });

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((SplashView) findViewById(R.id.splash_ad_view)).destroyView();
    }

    private void loadSplashAd() {
        AdParam adParam = new AdParam.Builder().build();
        // 开屏广告加载事件回调。
        SplashView.SplashAdLoadListener sListener = new SplashView.SplashAdLoadListener() {
            /**
             * 开屏广告加载失败的事件回调。
             * @param errorCode 广告错误码
             **/
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i("[loadAdSplash]", "onAdFailedToLoad:" + errorCode);
                jumpToNext();
            }

            @Override
            public void onAdLoaded() {
                //	开屏广告加载成功的事件回调。
            }

            @Override
            public void onAdDismissed() {
                //	点击展示广告信息按钮或广告展示时间结束后的事件回调。
                /* 结束logo广告页面 */
                jumpToNext();
            }
        };

        SplashAdDisplayListener displayListener = new SplashAdDisplayListener() {
            @Override
            public void onAdShowed() {
                // 开屏广告曝光的事件回调。
                /* 上报曝光 */
                AdEventTracker.getInstance().trackSplashEvent(11000);
            }

            @Override
            public void onAdClick() {
                // 点击开屏广告的事件回调。
                /* 上报点击 */
                AdEventTracker.getInstance().trackSplashEvent(12000);
            }
        };

        // Locks the current orientation so it stays fixed while the ad loads.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        SplashView splashView = findViewById(R.id.splash_ad_view);

        int orientation = getScreenOrientation();
        // The slogan image is set only in portrait.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            //加载slogan资源文件
            splashView.setSloganResId(R.drawable.sp_bg_2);
        }

        //设置开屏音频焦点类型
        splashView.setAudioFocusType(1);
        splashView.setAdDisplayListener(displayListener);
        //在开屏页面中加载开屏广告
        splashView.load("YOUR_SPLASH_AD_ID", orientation, adParam, sListener);

        timeoutHandler.removeMessages(MSG_TIMEOUT);
        // Removing first keeps only one pending timeout. 10000 ms gives a 10-second fallback exit.
        timeoutHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, 10000);
    }

    private int getScreenOrientation() {
        //横屏返回0，否则返回1
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }
}
