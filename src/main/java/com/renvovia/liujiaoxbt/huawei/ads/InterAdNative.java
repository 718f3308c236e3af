/*
 * Shows a full-screen interstitial ad, either a native ad drawn into this activity's layout or a
 * system interstitial. requestShow gates requests with a time cooldown plus an every-Nth-request
 * override, picks a style once and persists it, and takes the waiting receiver from AdState. It
 * then starts a load chain whose success callback stores the ad in a static field, reports
 * onLoadComplete and starts this activity. onCreate shows whichever static ad is held. onDestroy
 * releases it and resets the shared flags. All state lives in static fields, so only one ad flow
 * is tracked at a time.
 */
package com.renvovia.liujiaoxbt.huawei.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.nativead.DislikeAdListener;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.renvovia.liujiaoxbt.huawei.AppMainActivity;
import com.renvovia.liujiaoxbt.huawei.R;
import com.renvovia.liujiaoxbt.huawei.SharedPrefs;
import com.renvovia.liujiaoxbt.huawei.TimeUtils;
import com.renvovia.liujiaoxbt.huawei.UnityAndroidMsg;
import com.renvovia.liujiaoxbt.huawei.adconfig.AdState;
import com.renvovia.liujiaoxbt.huawei.adconfig.RemoteConfigManager;
import com.renvovia.liujiaoxbt.huawei.analytics.AdEventTracker;

import java.util.Random;

public class InterAdNative extends Activity {
    private NativeView nativeView;
    // 插屏原生广告策略
    private enum AdStyle {
        None,
        NATIVE,
        INTERSTITIAL
    }

    /**
     * Cooldown flag: cleared on every request that passes, and set back only by the delayed
     * allowNextShow.
     */
    private static boolean canShow = true;
    /**
     * Filled from AdState only while null, so the first receiver taken is reused for all later
     * shows.
     */
    private static BroadcastReceiverInterface listener;
    /**
     * Holds a loaded ad between the load callback and onCreate; showLoadedAd checks the native ad
     * first.
     */
    private static NativeAd nativeAd;
    private static InterstitialAd interstitialAd;
    private static AdStyle currentStyle;
    /**
     * Counts every request, including ones turned away, and drives the every-Nth override.
     */
    private static int showCount;
    /**
     * Set in onCreate and cleared in onDestroy, so that ad callbacks can close the screen that is
     * showing.
     */
    private static InterAdNative activeInstance;

    public static void requestShow() {
        int c = ++showCount;
        // A request passes if the cooldown is over, or if the count is a multiple of the
        // frequency. With frequency 3 and the cooldown still running, requests 3, 6 and 9 pass. A
        // frequency of 0 or less turns off the count path, and the > 0 test runs first so the
        // modulo never divides by zero.
        if (canShow || (RemoteConfigManager.Instance.getCpAdsNumFrequence() > 0 && c % RemoteConfigManager.Instance.getCpAdsNumFrequence() == 0)) {
            canShow = false;
            // The cooldown restarts on every show that passes, including one let through by the
            // count.
            TimeUtils.runDelayed(RemoteConfigManager.Instance.getCpAdsTimeFrequence(), InterAdNative::allowNextShow);
            // The style is drawn only once and then reused from SharedPrefs. With a rate of 30,
            // draws 0–29 pick INTERSTITIAL, so the chance is about 30%.
            if (SharedPrefs.getInterAdMode() == AdStyle.None.ordinal()) {
                int style = new Random().nextInt(100) < RemoteConfigManager.Instance.getSystemCpAdsRate() ? AdStyle.INTERSTITIAL.ordinal() : AdStyle.NATIVE.ordinal();
                SharedPrefs.setInterAdMode(style);
                currentStyle = AdStyle.values()[style];
            } else {
                currentStyle = AdStyle.values()[SharedPrefs.getInterAdMode()];
            }
            if (listener == null) {
                listener = AdState.Instance.getInterAdReceiver();
            }
            // The AdState slot is cleared on both branches, so each receiver is handed over at
            // most once.
            AdState.Instance.setInterAdReceiver(null);
            if (currentStyle == AdStyle.NATIVE) {
                loadNative("YOUR_NATIVE_INTER_AD_ID_1", 1);
            } else {
                loadInterstitial();
            }
        } else {
            // A turned-away request drops the pending receiver, which then gets no callbacks.
            AdState.Instance.setInterAdReceiver(null);
        }
    }

    private static void allowNextShow() {
        canShow = true;
    }

    /**
     * step is the position in the fallback chain: 1 for the first native slot, 2 for the backup.
     */
    private static void loadNative(String adCode, int step) {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(AppMainActivity.getInstance(), adCode);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                // 加载成功后保存NativeAd对象并打开展示页面。
                Log.i("[LoadNativeBanner]", "Load Native Ad Success");
                nativeAd = ad;
                ad.setDislikeAdListener(new DislikeAdListener() {
                    @Override
                    public void onAdDisliked() {
                        // 用户屏蔽广告时调用。
                        Log.i("[onNativeAdLoaded]", "onAdDisliked");
                    }
                });
                if (listener != null) {
                    listener.onReceiveInt(UnityAndroidMsg.CallbackEvent.onLoadComplete.ordinal());
                }
                // The activity is launched only after the ad is in memory, so onCreate always
                // finds nativeAd set on this path.
                AppMainActivity.getInstance().startActivity(new Intent(AppMainActivity.getInstance(), InterAdNative.class));
            }
        }).setAdListener(new AdListener() {
            // 原生广告加载失败时，按当前策略换用备用广告位或插屏广告。
            @Override
            public void onAdFailed(int errorCode) {
                Log.i("[LoadNativeBanner]", "Load Native Ad Fail");
                // Fallback under NATIVE style: native 1, then native 2, then the interstitial.
                // Under INTERSTITIAL style: the interstitial, then native 1, then native 2. Each
                // chain ends after its third failure, because the interstitial's failure handler
                // retries native only under INTERSTITIAL style, and step 2 here does nothing for
                // that style.
                switch (currentStyle) {
                    case NATIVE:
                        if (step == 1) {
                            loadNative("YOUR_NATIVE_INTER_AD_ID_2", 2);
                        } else if (step == 2) {
                            loadInterstitial();
                        }
                        break;
                    case INTERSTITIAL:
                        if (step == 1) {
                            loadNative("YOUR_NATIVE_INTER_AD_ID_2", 2);
                        }
                        break;
                    default:
                        break;
                }
            }

            // 用户点击原生广告时回传事件。如，用户的操作进入了广告详情页。
            @Override
            public void onAdClicked() {
                Log.i("[LoadNativeBanner]", "Clicked Native Ad");
                AdEventTracker.getInstance().trackAppEvent(32000);//原生广告-Click
                // A click takes the user to the ad, so the overlay screen is closed.
                if (activeInstance != null) {
                    activeInstance.finish();
                }
            }
        });

        // 调用Builder的build方法构造NativeAdLoader对象
        NativeAdLoader nativeAdLoader = builder.build();
        nativeAdLoader.loadAd(new AdParam.Builder().build());
    }

    private static void loadInterstitial() {
        AppMainActivity mainActivity = AppMainActivity.getInstance();
        // This local shadows the static field; the static field is set only once the ad has
        // loaded.
        InterstitialAd interstitialAd = new InterstitialAd(mainActivity);
        interstitialAd.setAdId("YOUR_INTERSTITIAL_AD_ID");
        interstitialAd.loadAd(new AdParam.Builder().build());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Log.i("[loadInterAd]", "onAdLoaded");
                // Publishes the loaded ad for showLoadedAd, which runs after the activity starts.
                InterAdNative.interstitialAd = interstitialAd;
                if (listener != null) {
                    listener.onReceiveInt(UnityAndroidMsg.CallbackEvent.onLoadComplete.ordinal());
                }
                AppMainActivity.getInstance().startActivity(new Intent(AppMainActivity.getInstance(), InterAdNative.class));
            }

            @Override
            public void onAdFailed(int i) {
                Log.i("[loadInterAd]", "onAdFailed");
                if (currentStyle == AdStyle.INTERSTITIAL) {
                    loadNative("YOUR_NATIVE_INTER_AD_ID_1", 1);
                }
            }

            @Override
            public void onAdClosed() {
                Log.i("[loadInterAd]", "onAdClosed");
                // onClose for the interstitial path is reported only here, because onDestroy
                // reports it just for native ads.
                if (listener != null) {
                    listener.onReceiveInt(UnityAndroidMsg.CallbackEvent.onClose.ordinal());
                }
                if (activeInstance != null) {
                    activeInstance.finish();
                }
            }

            @Override
            public void onAdClicked() {
                Log.i("[loadInterAd]", "onAdClicked");
                AdEventTracker.getInstance().trackAppEvent(42000);
                if (activeInstance != null) {
                    activeInstance.finish();
                }
            }

            @Override
            public void onAdLeave() {
                Log.i("[loadInterAd]", "onAdLeave");
                if (activeInstance != null) {
                    activeInstance.finish();
                }
            }

            @Override
            public void onAdOpened() {
                Log.i("[loadInterAd]", "onAdOpened");
                AdEventTracker.getInstance().trackAppEvent(41000);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inter_native);
        // Marks an interstitial as on screen for the rest of the app until onDestroy clears it.
        AdState.Instance.interstitialShowing = true;
        activeInstance = this;
        showLoadedAd();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Native path cleanup: the ad and its view are released, onClose is reported, and both
        // fields are nulled so a later show begins empty.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeView.destroy();
            if (listener != null) {
                listener.onReceiveInt(UnityAndroidMsg.CallbackEvent.onClose.ordinal());
            }
            nativeView = null;
            nativeAd = null;
        }
        if (InterAdNative.interstitialAd != null) {
            // Clears the ad's metadata and drops the reference, so the next showLoadedAd cannot
            // show this ad again.
            InterAdNative.interstitialAd.getAdMetadata().clear();
            InterAdNative.interstitialAd = null;
        }
        AdState.Instance.interstitialShowing = false;
        activeInstance = null;
    }

    private void showLoadedAd() {
        // The native ad takes precedence. If neither ad is held, the method returns and nothing is
        // shown.
        if (nativeAd != null) {
            setBackgroundVisible(true);
            bindNativeAd(nativeAd);
        } else {
            if (interstitialAd == null) {
                return;
            }
            // The own background is hidden because the system interstitial draws its own
            // full-screen view.
            setBackgroundVisible(false);
            interstitialAd.show(this);
        }
    }

    private void bindNativeAd(NativeAd nativeAd) {
        // The view is bound once per screen; the field is assigned only at the end of this block.
        if (nativeView == null) {
            // 从容器中获取广告填充后的NativeView。
            NativeView nativeView = findViewById(R.id.native_inter_view);
            // 填充原生广告素材（自定义视图取代NativeView）。
            fillNativeView(nativeAd, nativeView);
            /*** 上报曝光 */
            AdEventTracker.getInstance().trackAppEvent(31000);//原生广告-Exposure

            nativeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.i("[nativeView]", "背景点击");
                }
            });

            Button button = nativeView.findViewById(R.id.ad_call_close);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing runs onDestroy, which destroys the ad and reports onClose.
                    finish();
                }
            });

            // In this mode the close control is enlarged, placed by config, hidden and revealed
            // after a delay.
            if (RemoteConfigManager.Instance.shouldShowCrazyAds() && RemoteConfigManager.Instance.isInCrazyAdsTime()) {
                final View callLayout = nativeView.findViewById(R.id.ad_call_layout);

                ViewGroup.LayoutParams lb = button.getLayoutParams();
                // Example: a scale rate of 1.5 turns a 40 px button into 60 px, truncated to int.
                lb.height = (int) (lb.height * RemoteConfigManager.Instance.getCrazyAdsCpAdsXScaleRate());
                lb.width = (int) (lb.width * RemoteConfigManager.Instance.getCrazyAdsCpAdsXScaleRate());

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) callLayout.getLayoutParams();
                // 0 pins the layout to the right, 1 picks left or right at random, and any other
                // value keeps the rule from the layout file.
                int xPos = RemoteConfigManager.Instance.getCrazyAdsXRandPos();
                if (xPos == 0) {
                    lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                } else if (xPos == 1) {
                    boolean left = Math.random() <= 0.5;
                    if (left) {
                        lp.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    } else {
                        lp.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    }
                }

                callLayout.setVisibility(View.INVISIBLE);
                // The delay config is in seconds and is scaled to milliseconds; 2.5 gives 2500 ms.
                TimeUtils.runDelayed((long) (RemoteConfigManager.Instance.getCrazyAdsXDelayTime() * 1000.0F), () -> {
                    makeVisible(callLayout);
                });
            }

            this.nativeView = nativeView;
        }
    }

    private static void makeVisible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    private void fillNativeView(NativeAd nativeAd, NativeView nativeView) {
        // 注册原生广告标题视图。
        nativeView.setTitleView(nativeView.findViewById(R.id.ad_title_inter));
        // 填充原生广告标题。
        ((TextView) nativeView.getTitleView()).setText(nativeAd.getTitle());

        // 注册MediaView来展示原生广告多媒体内容。
        nativeView.setMediaView(nativeView.findViewById(R.id.ad_media_inter));
        nativeView.getMediaView().setMediaContent(nativeAd.getMediaContent());

        // 注册原生广告来源信息视图。
        nativeView.setAdSourceView(nativeView.findViewById(R.id.ad_source_inter));
        // 注册标识下载类广告的CallToAction按钮。
        nativeView.setCallToActionView(nativeView.findViewById(R.id.ad_call_to_action_inter));
        // 填充原生广告来源信息。
        if (nativeAd.getAdSource() != null) {
            ((TextView) nativeView.getAdSourceView()).setText(nativeAd.getAdSource());
        }
        // 有广告来源时显示来源视图，否则隐藏。
        nativeView.getAdSourceView().setVisibility(nativeAd.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);

        // 填充标识下载类广告的CallToAction按钮。
        if (nativeAd.getCallToAction() != null) {
            ((Button) nativeView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }
        // The call-to-action button is hidden when the ad has no call-to-action text.
        nativeView.getCallToActionView().setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);

        // 将原生广告对象注册到NativeView中。
        nativeView.setNativeAd(nativeAd);
    }

    private void setBackgroundVisible(boolean show) {
        RelativeLayout background = findViewById(R.id.background_inter);
        if (show) {
            background.setVisibility(View.VISIBLE);
        } else {
            background.setVisibility(View.INVISIBLE);
        }
    }

    // 屏蔽所有按键。返回true，代表已处理此按键。
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return true;
    }
}
