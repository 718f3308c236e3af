/*
 * Stand-in for the HMS ad SDK's interstitial ad. A filled ad shows as a full-screen view over the
 * activity: opened at once, closed after StubAdNetwork.DISPLAY_MS; a tap on it reports a click.
 */
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class InterstitialAd {
    private final Bundle adMetadata = new Bundle();
    private String adId;
    private AdListener adListener = new AdListener();
    private StubAdNetwork.Fill fill;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdParam adParam) {
        StubAdNetwork.Fill next = StubAdNetwork.take(adId);
        StubAdNetwork.later(0, () -> {
            fill = next;
            if (fill != null) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailed(StubAdNetwork.NO_FILL);
            }
        });
    }

    public void show(Activity activity) {
        if (fill == null) {
            return;
        }
        TextView adView = new TextView(activity);
        adView.setText(fill.title);
        adView.setGravity(Gravity.CENTER);
        adView.setBackgroundColor(Color.WHITE);
        adView.setTextColor(Color.BLACK);
        adView.setOnClickListener(v -> adListener.onAdClicked());
        activity.addContentView(adView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        StubAdNetwork.later(0, () -> adListener.onAdOpened());
        // Closes by itself after DISPLAY_MS, whereas HMS's interstitial closes only when the user
        // dismisses it.
        StubAdNetwork.later(StubAdNetwork.DISPLAY_MS, () -> adListener.onAdClosed());
    }

    public Bundle getAdMetadata() {
        return adMetadata;
    }
}
