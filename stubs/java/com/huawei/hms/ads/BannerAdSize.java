/* Stand-in for the HMS ad SDK's banner sizes. */
package com.huawei.hms.ads;

public class BannerAdSize {
    public static final BannerAdSize BANNER_SIZE_360_57 = new BannerAdSize();

    private BannerAdSize() {
    }
}
