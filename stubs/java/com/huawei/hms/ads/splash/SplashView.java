/*
 * Stand-in for the HMS ad SDK's splash view. It shows the slogan while it loads; a filled ad shows
 * its title, is dismissed after StubAdNetwork.DISPLAY_MS, and a tap on it reports a click.
 */
package com.huawei.hms.ads.splash;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.StubAdNetwork;

public class SplashView extends TextView {
    private SplashAdDisplayListener displayListener = new SplashAdDisplayListener();
    private boolean showing;

    public SplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public static class SplashAdLoadListener {
        public void onAdFailedToLoad(int errorCode) {
        }

        public void onAdLoaded() {
        }

        public void onAdDismissed() {
        }
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Ignored here; HMS's splash uses it to decide how a video ad takes audio focus.
     */
    public void setAudioFocusType(int type) {
    }

    public void setAdDisplayListener(SplashAdDisplayListener listener) {
        displayListener = listener;
    }

    /**
     * orientation and adParam are ignored here; HMS's splash lays out the ad for the given
     * orientation.
     */
    public void load(String adId, int orientation, AdParam adParam, SplashAdLoadListener listener) {
        StubAdNetwork.Fill fill = StubAdNetwork.take(adId);
        StubAdNetwork.later(0, () -> {
            if (fill == null) {
                listener.onAdFailedToLoad(StubAdNetwork.NO_FILL);
                return;
            }
            listener.onAdLoaded();
            setText(fill.title);
            setBackgroundColor(Color.WHITE);
            showing = true;
            displayListener.onAdShowed();
            StubAdNetwork.later(StubAdNetwork.DISPLAY_MS, () -> {
                showing = false;
                listener.onAdDismissed();
            });
        });
    }

    public void destroyView() {
        showing = false;
        setText(null);
    }

    @Override
    public boolean performClick() {
        if (showing) {
            displayListener.onAdClick();
        }
        return super.performClick();
    }
}
