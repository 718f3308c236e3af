/* Stand-in for the HMS games buoy (floating window): it records whether it was last shown or hidden. */
package com.huawei.hms.jos.games;

public class BuoyClient {
    private static boolean floatWindowShown;

    public static boolean isFloatWindowShown() {
        return floatWindowShown;
    }

    public void showFloatWindow() {
        floatWindowShown = true;
    }

    public void hideFloatWindow() {
        floatWindowShown = false;
    }
}
