/* Stand-in for the HMS ad SDK's listener of a user hiding a native ad. */
package com.huawei.hms.ads.nativead;

public interface DislikeAdListener {
    void onAdDisliked();
}
