/* Stand-in for the HMS ad SDK's view of a native ad's media: a plain view, as the media is empty. */
package com.huawei.hms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Draws nothing here; HMS's view shows the ad's image or video.
     */
    public void setMediaContent(MediaContent mediaContent) {
    }
}
