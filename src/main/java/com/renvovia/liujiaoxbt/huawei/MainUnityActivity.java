/*
 * Hosts the Unity player inside a custom layout and manages one ad slot beside it that ends up as
 * either a native ad or a classic banner. ShowBannerView starts a fallback chain the first time:
 * one native slot, then a second native slot, then a banner. Once either view exists, later calls
 * reload that same kind. The static instance lets UnityAndroidMsg reach this activity, and
 * AdState.Instance.bannerShown records whether the slot is meant to be visible. The back key is
 * handed to AppMainActivity, and the game float window follows resume and pause.
 */
package com.renvovia.liujiaoxbt.huawei;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;
import com.huawei.hms.ads.nativead.NativeAd;
import com.huawei.hms.ads.nativead.NativeAdLoader;
import com.huawei.hms.ads.nativead.NativeView;
import com.huawei.hms.jos.games.Games;
import com.unity3d.player.UnityPlayerActivity;
import com.renvovia.liujiaoxbt.huawei.analytics.AdEventTracker;
import com.renvovia.liujiaoxbt.huawei.adconfig.AdState;
import com.renvovia.liujiaoxbt.huawei.adconfig.RemoteConfigManager;

public class MainUnityActivity extends UnityPlayerActivity {
    /**
     * Assigned in onCreate and never cleared here, so getInstance returns null until the first
     * onCreate runs.
     */
    private static MainUnityActivity instance = null;

    private BannerView bannerView;

    private NativeView nativeView;
    private NativeAd nativeAd;
    private NativeAdLoader nativeAdLoader;

    private Runnable pendingAction;

    public static synchronized MainUnityActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_unity_view);
        // The Unity player's view is added into this layout's container, so the ad views declared
        // in the same layout (hw_banner_view, banner_native) sit alongside it.
        FrameLayout container = findViewById(R.id.unityplayer_content);
        container.addView(this.mUnityPlayer);

        // Initialised here because the ad listeners below report opens and clicks through this
        // tracker.
        AdEventTracker.getInstance().init(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (bannerView != null) {
            bannerView.destroy();
        }

        // nativeAd is only set in bindNativeAd after nativeView has been assigned, so a non-null
        // nativeAd means nativeView is also set.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
            nativeView.destroy();
            nativeView = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the default back handling does not run and
        // AppMainActivity decides what happens.
        if (keyCode == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            AppMainActivity.getInstance().handleBackPress();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
        // Shown on every resume and hidden again in onPause, so the float window only appears
        // while this activity is in the foreground.
        Games.getBuoyClient(this).showFloatWindow();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Games.getBuoyClient(this).hideFloatWindow();
        super.onPause();
    }

    /**
     * Configures the banner view only on the first call: 60 s refresh, ad id, 360x57 size and
     * listener. Every call then requests a fresh ad, so ShowBannerView can reuse this to reload.
     */
    private void loadBannerAd() {
        if (bannerView == null) {
            bannerView = findViewById(R.id.hw_banner_view);
            bannerView.setBannerRefresh(60);
            bannerView.setAdId("v51o5bzsrb");
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
            AdListener adListener = new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailed(int errorCode) {
                }
                @Override
                public void onAdOpened() {
                    // Opens and clicks are each recorded under their own numeric event code. The
                    // other callbacks do nothing.
                    AdEventTracker.getInstance().trackAppEvent(71000);
                }
                @Override
                public void onAdClicked() {
                    AdEventTracker.getInstance().trackAppEvent(72000);
                }
                @Override
                public void onAdClosed() {
                }
                @Override
                public void onAdLeave() {
                }
            };
            bannerView.setAdListener(adListener);
        }
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
    }

    /**
     * The hidden state is recorded before any view check, so IsHaveBannerView turns false even
     * when no ad view exists. If both views exist, only the banner is handled. Objects are
     * destroyed but the fields keep them, so ShowBannerView still sees them as non-null and
     * reloads into them.
     */
    public void HideBannerView() {
        AdState.Instance.bannerShown = false;
        if (bannerView != null) {
            bannerView.pause();
            bannerView.setVisibility(View.INVISIBLE);
            bannerView.destroy();
        }else if (nativeView != null) {
            nativeView.pause();
            nativeView.setVisibility(View.INVISIBLE);
            nativeAd.destroy();
            nativeView.destroy();
        }
    }

    /**
     * The native view is checked before the banner here, which is the reverse of HideBannerView.
     * An existing native view gets a new request from the stored loader, and the result is rebound
     * through onNativeAdLoaded into the same view. An existing banner is reloaded through
     * loadBannerAd, which skips setup because bannerView is set.
     */
    public void ShowBannerView() {
        AdState.Instance.bannerShown = true;
        if (nativeView != null) {
            nativeAd.destroy();
            nativeView.destroy();
            nativeAdLoader.loadAd(new AdParam.Builder().build());
            nativeView.setVisibility(View.VISIBLE);
            nativeView.resume();
        }else if (bannerView != null) {
            bannerView.destroy();
            loadBannerAd();
            bannerView.setVisibility(View.VISIBLE);
            bannerView.resume();
        }else{
            //new native ad
            loadNativeAd("i4na8xwclt",1);
        }
    }

    /**
     * method picks the next step on failure: 1 retries with the second native id as method 2, and
     * 2 falls back to loadBannerAd. A full failure chain is therefore native, native, banner, and
     * any other value stops. The loader is kept so ShowBannerView can re-request from the same
     * slot.
     */
    private void loadNativeAd(String nativeAdId,int method) {
        NativeAdLoader.Builder builder = new NativeAdLoader.Builder(this, nativeAdId);
        builder.setNativeAdLoadedListener(new NativeAd.NativeAdLoadedListener() {
                @Override
                public void onNativeAdLoaded(NativeAd nativeAd) {
                    // Call this method when an ad is successfully loaded.
                    Log.i("[LoadNativeBanner]", "Load Native Ad Success");
                    // Binding happens before the load is tracked, so the view holds the new ad by
                    // the time the event is recorded.
                    bindNativeAd(nativeAd);
                    AdEventTracker.getInstance().trackAppEvent(31000);
                }
            })
            .setAdListener(new AdListener() {
                @Override
                public void onAdFailed(int errorCode) {
                    Log.i("[LoadNativeBanner]", "Load Native Ad Fail");
                    if (method == 1){
                        loadNativeAd("o2h9cnuao1",2);
                    }else if (method == 2){
                        loadBannerAd();
                    }
                }

                @Override
                public void onAdClicked() {
                    AdEventTracker.getInstance().trackAppEvent(32000);
                    Log.i("[LoadNativeBanner]", "Clicked Native Ad");
                }
            });
        AdParam adParam = new AdParam.Builder().build();
        NativeAdLoader adLoader = builder.build();
        adLoader.loadAd(adParam);

        nativeAdLoader = adLoader;
    }

    /**
     * The native layout is inflated and attached only while nativeView is null. Later loads reuse
     * that view and only swap the ad content in fillNativeAdView.
     */
    private void bindNativeAd(NativeAd ad) {
        if(nativeView == null){
            NativeView adView = (NativeView) getLayoutInflater().inflate(R.layout.dialog_banner_native, null);
            adView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    Log.i("[initNativeView]","背景点击");
                }
            });
            FrameLayout nativeContainer = findViewById(R.id.banner_native);
            nativeContainer.addView(adView);

            Button closeButton = adView.findViewById(R.id.ad_call_toclose);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closing goes through HideBannerView, so it also clears
                    // AdState.Instance.bannerShown and the auto-refresh in UnityAndroidMsg stops
                    // re-showing the slot.
                    HideBannerView();
                }
            });

            // Only when both remote-config checks pass does the video area get top padding. The
            // resource value is in dp.
            if(RemoteConfigManager.Instance.shouldShowCrazyAds() && RemoteConfigManager.Instance.isInCrazyAdsTime()){
                View mediaView = adView.findViewById(R.id.native_video_view);
                // Converted with TimeUtils.dpToPx, so for example a value of 20 at a density of
                // 2.0 gives 40 px of top padding.
                int paddingTop = TimeUtils.dpToPx(getResources().getInteger(R.integer.holiday_paddingarea));
                mediaView.setPadding(0, paddingTop, 0, 0);
            }
            nativeView = adView;
        }

        // Stored before filling so that HideBannerView, ShowBannerView and onDestroy destroy the
        // ad currently on screen.
        nativeAd = ad;
        fillNativeAdView(ad, nativeView);
    }

    // 填充Native广告
    private void fillNativeAdView(NativeAd ad, NativeView adView) {
        // Each asset view is registered with the NativeView before setNativeAd is called last.
        // Source and call-to-action use INVISIBLE when the ad lacks them, which keeps their layout
        // space.
        adView.setTitleView(adView.findViewById(R.id.ad_title));
        ((TextView) adView.getTitleView()).setText(ad.getTitle());

        adView.setMediaView(adView.findViewById(R.id.ad_media));
        adView.getMediaView().setMediaContent(ad.getMediaContent());
        adView.setAdSourceView(adView.findViewById(R.id.ad_source));

        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        if (ad.getAdSource() != null) {
            ((TextView) adView.getAdSourceView()).setText(ad.getAdSource());
        }
        adView.getAdSourceView().setVisibility(ad.getAdSource() != null ? View.VISIBLE : View.INVISIBLE);
        if (ad.getCallToAction() != null) {
            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }
        adView.getCallToActionView().setVisibility(ad.getCallToAction() != null ? View.VISIBLE : View.INVISIBLE);
        adView.setNativeAd(ad);
    }
}
