/* Stand-in for the HMS JOS kit's entry point. */
package com.huawei.hms.jos;

import android.content.Context;

public class JosApps {
    public static AppUpdateClient getAppUpdateClient(Context context) {
        return new AppUpdateClient();
    }
}
