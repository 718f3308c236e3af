/* Stand-in for the HMS ad SDK's reward that a watched reward ad grants. */
package com.huawei.hms.ads.reward;

public class Reward {
}
