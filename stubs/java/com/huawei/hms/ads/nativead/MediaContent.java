/* Stand-in for the HMS ad SDK's media of a native ad: the stand-in ads carry no image or video. */
package com.huawei.hms.ads.nativead;

public class MediaContent {
}
