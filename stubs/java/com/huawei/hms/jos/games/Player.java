/* Stand-in for the HMS games player: only its open id is used. */
package com.huawei.hms.jos.games;

public class Player {
    private final String openId;

    Player(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }
}
