/*
 * Stand-in for the HMS ad network behind the ad SDK stand-ins of this folder. There is no ad unless a
 * test's own call queues one for an ad id: each load takes the next queued ad of its id, or fails
 * with NO_FILL. Every answer comes later on the main looper, never inside the call that asked.
 */
package com.huawei.hms.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

public final class StubAdNetwork {
    public static final int NO_FILL = 3;
    /** How long a shown splash or interstitial stays up before it is dismissed or closed. */
    public static final long DISPLAY_MS = 5000;

    private static final Map<String, Queue<Fill>> fills = new HashMap<>();

    /** The content of one filled ad. */
    public static final class Fill {
        public final String title;
        public final String source;
        public final String callToAction;

        Fill(String title, String source, String callToAction) {
            this.title = title;
            this.source = source;
            this.callToAction = callToAction;
        }
    }

    private StubAdNetwork() {
    }

    /** Test call: the next load of adId is filled with this ad. */
    public static synchronized void queueFill(String adId, String title, String source, String callToAction) {
        fills.computeIfAbsent(adId, id -> new ArrayDeque<>()).add(new Fill(title, source, callToAction));
    }

    public static synchronized void clear() {
        fills.clear();
    }

    /** The ad for one load of adId, or null when there is none. */
    public static synchronized Fill take(String adId) {
        Queue<Fill> queue = fills.get(adId);
        return queue == null ? null : queue.poll();
    }

    public static void later(long delayMs, Runnable answer) {
        new Handler(Looper.getMainLooper()).postDelayed(answer, delayMs);
    }
}
