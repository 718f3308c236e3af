/*
 * Stand-in for the HMS ad SDK's native ad container. Once an ad is set, a tap on its call-to-action
 * view reports the click to the ad's listener.
 */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the asset views of an ad layout; in this stub, setNativeAd only wires the call-to-action
 * click, and pause and resume do nothing.
 */
public class NativeView extends FrameLayout {
    private View titleView;
    private MediaView mediaView;
    private View adSourceView;
    private View callToActionView;

    public NativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public View getTitleView() {
        return titleView;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setAdSourceView(View view) {
        adSourceView = view;
    }

    public View getAdSourceView() {
        return adSourceView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setNativeAd(NativeAd nativeAd) {
        callToActionView.setOnClickListener(v -> nativeAd.adListener.onAdClicked());
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        if (callToActionView != null) {
            callToActionView.setOnClickListener(null);
        }
    }
}
