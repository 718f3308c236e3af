/* Stand-in for the HMS ad SDK's request parameters: the project sends none. */
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
