/*
 * Stand-in for the HMS ad SDK's banner view. A filled ad shows its title; a tap on it reports the
 * click and the opening of the ad to the listener.
 */
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.StubAdNetwork;

public class BannerView extends TextView {
    private String adId;
    private AdListener adListener = new AdListener();
    private boolean loaded;

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    /**
     * Ignored, so this banner never refreshes, whereas HMS's BannerView reloads an ad at this
     * interval in seconds.
     */
    public void setBannerRefresh(long seconds) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    /**
     * Ignored here; HMS's banner loads an ad of this size.
     */
    public void setBannerAdSize(BannerAdSize size) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        StubAdNetwork.Fill fill = StubAdNetwork.take(adId);
        StubAdNetwork.later(0, () -> {
            loaded = fill != null;
            if (loaded) {
                setText(fill.title);
                setBackgroundColor(Color.WHITE);
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailed(StubAdNetwork.NO_FILL);
            }
        });
    }

    @Override
    public boolean performClick() {
        if (loaded) {
            adListener.onAdClicked();
            adListener.onAdOpened();
        }
        return super.performClick();
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        loaded = false;
        setText(null);
        setBackground(null);
    }
}
