/*
 * Stand-in for the HMS games players client (sign-in). Nobody is signed in unless a test's own call
 * signs a player in.
 */
package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;

public class PlayersClient {
    private static String signedInOpenId;

    /** Test call: the player with this open id is signed in; null signs out. */
    public static void setSignedInPlayer(String openId) {
        signedInOpenId = openId;
    }

    public Task<Player> getCurrentPlayer() {
        String openId = signedInOpenId;
        return openId == null ? Task.failed() : Task.succeeded(new Player(openId));
    }
}
