/*
 * Robolectric tests against a StubServer that answers the remote-config and city-by-IP requests
 * and collects the posted events. serve builds a config whose crazy-ads window sits around the
 * current time, and fetch clears the cached answers and fetches again. awaitConfig polls, because
 * the fetch finishes off the test thread. The tests cover the crazy-ads layout, the conditions
 * that turn crazy ads on, the interstitial caps and the event posts.
 */
package com.renvovia.liujiaoxbt.huawei;

import static com.renvovia.liujiaoxbt.huawei.TestApp.follow;
import static com.renvovia.liujiaoxbt.huawei.TestApp.idle;
import static com.renvovia.liujiaoxbt.huawei.TestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.huawei.hms.ads.StubAdNetwork;
import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.renvovia.liujiaoxbt.huawei.adconfig.RemoteConfigManager;
import com.renvovia.liujiaoxbt.huawei.ads.InterAdNative;
import com.renvovia.liujiaoxbt.huawei.ads.RewardAdActivity;
import com.renvovia.liujiaoxbt.huawei.ads.UBroadcastReceiver;
import com.renvovia.liujiaoxbt.huawei.analytics.AdEventTracker;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServersTest {
    /**
     * One day in milliseconds, used to place the window a day before and after now.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    private static final RemoteConfigManager CONFIG = RemoteConfigManager.Instance;

    private StubServer server;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        // A new server for each test, stopped in tearDown.
        server = new StubServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A remote config whose crazy-ads window runs from now + fromMs to now + toMs. */
    private void serve(long fromMs, long toMs, String blackCity, String ignoreVersion, int nextLevelAd, String city) {
        // Formats the times in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        // serve(-DAY, DAY, ...) gives a window from yesterday to tomorrow, with now inside it.
        // serve(-2 * DAY, -DAY, ...) gives a window that ended a day ago.
        server.answer("config.example", "/ads/remote_config.json", "{\"systemCpAdsRate\":100,"
                + "\"cpAdsNumFrequence\":2,\"cpAdsTimeFrequence\":60000,\"ignoreVersion\":\"" + ignoreVersion + "\","
                + "\"crazyAdsToogle\":1,\"crazyAdsStartTime\":\"" + format.format(new Date(now + fromMs)) + "\","
                + "\"crazyAdsEndTime\":\"" + format.format(new Date(now + toMs)) + "\",\"crazyAdsCpAdsXScaleRate\":1.5,"
                + "\"crazyAdsXDelayTime\":2,\"crazyAdsXRandPos\":0,\"nextLevelAd\":" + nextLevelAd + ","
                + "\"nextLevelAdProbability\":100,\"blackCity\":[\"" + blackCity + "\"]}");
        server.answer("geo.example", "/citybyip", "{\"city\":\"" + city + "\",\"timeZone2\":\"Asia/Shanghai\"}");
    }

    private void fetch() throws Exception {
        // Nulled through reflection, so isConfigMissing stays true until the new answers arrive.
        TestApp.set(RemoteConfigManager.class, CONFIG, "config", null);
        TestApp.set(RemoteConfigManager.class, CONFIG, "cityInfo", null);
        CONFIG.fetchRemoteConfigs();
        awaitConfig();
    }

    private static void awaitConfig() throws InterruptedException {
        // Up to 100 waits of 100 ms, about 10 s, before the assert fails.
        for (int i = 0; i < 100 && CONFIG.isConfigMissing(); i++) {
            Thread.sleep(100);
        }
        assertFalse("config and city not fetched", CONFIG.isConfigMissing());
    }

    /** The events posted until all of customTypes have come, by customType. */
    private Map<Integer, JSONObject> awaitPosts(Integer... customTypes) throws Exception {
        Map<Integer, JSONObject> events = new HashMap<>();
        // Posts of other types are kept too; a later post with the same customType replaces the
        // earlier one.
        while (!events.keySet().containsAll(List.of(customTypes))) {
            String body = server.awaitPost(10);
            // Null means nothing was posted in time; the failure message lists the types seen so
            // far.
            assertNotNull("events not posted: " + List.of(customTypes) + ", seen: " + events.keySet(), body);
            JSONObject json = new JSONObject(body);
            events.put(json.getInt("customType"), json);
        }
        return events;
    }

    @Test
    public void crazyAdsPadTheBannerAndMoveScaleAndDelayTheCloseButton() throws Exception {
        // The served city is not the blacklisted one, and 1.0.0 is the ignored version.
        serve(-DAY, DAY, "北京", "1.0.0", 0, "上海");
        TestApp.Launch launch = new TestApp.Launch();
        awaitConfig();
        assertTrue(CONFIG.shouldShowCrazyAds());

        UnityAndroidMsg msg = new UnityAndroidMsg();
        StubAdNetwork.queueFill("i4na8xwclt", "广告", "来源", "打开");
        StubAdNetwork.queueFill("i4na8xwclt", "广告", "来源", "打开");
        msg.ShowBannerView();
        idle(0);
        // Crazy ads give the native video view a top padding of 20.
        assertEquals(20, launch.game.get().findViewById(R.id.native_video_view).getPaddingTop());

        // systemCpAdsRate 100 picks the interstitial style; with no interstitial it falls back to native.
        StubAdNetwork.queueFill("YOUR_NATIVE_INTER_AD_ID_1", "插屏", "来源", "打开");
        msg.OpenInterAd(new TestApp.Receiver());
        idle(0);
        // The served rate of 100 stored mode 2.
        assertEquals(2, SharedPrefs.getInterAdMode());
        InterAdNative inter = follow(launch.game, InterAdNative.class).get();
        ViewGroup.LayoutParams button = inter.findViewById(R.id.ad_call_close).getLayoutParams();
        // With the served scale rate of 1.5, the close button is 90 by 60.
        assertEquals(90, button.width);
        assertEquals(60, button.height);
        View callLayout = inter.findViewById(R.id.ad_call_layout);
        RelativeLayout.LayoutParams place = (RelativeLayout.LayoutParams) callLayout.getLayoutParams();
        // With crazyAdsXRandPos 0, the call layout is pinned to the right, not the left.
        assertEquals(RelativeLayout.TRUE, place.getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        assertEquals(0, place.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(View.INVISIBLE, callLayout.getVisibility());
        // crazyAdsXDelayTime 2 keeps the layout hidden until the clock passes 2000 ms.
        idle(2000);
        assertEquals(View.VISIBLE, callLayout.getVisibility());
    }

    @Test
    public void crazyAdsNeedConfigCityVersionAndTime() throws Exception {
        // Before any fetch, the defaults give a frequency of 1 and a rate of 0, and count both
        // city and version as blocked.
        assertEquals(1, CONFIG.getCpAdsNumFrequence());
        assertEquals(0, CONFIG.getSystemCpAdsRate());
        assertTrue(CONFIG.isCityBlacklisted());
        assertTrue(CONFIG.isVersionIgnored());
        assertFalse(CONFIG.shouldShowCrazyAds());

        // The served blacklist holds the served city.
        serve(-DAY, DAY, "上海", "1.0.0", 0, "上海");
        fetch();
        assertTrue(CONFIG.isCityBlacklisted());
        assertFalse(CONFIG.shouldShowCrazyAds());

        // Serving 1.0.3 as the ignored version makes isVersionIgnored true, where 1.0.0 left crazy
        // ads on.
        serve(-DAY, DAY, "北京", "1.0.3", 0, "上海");
        fetch();
        assertTrue(CONFIG.isVersionIgnored());
        assertFalse(CONFIG.shouldShowCrazyAds());

        serve(-2 * DAY, -DAY, "北京", "1.0.0", 0, "上海");
        fetch();
        assertFalse(CONFIG.shouldShowCrazyAds());
    }

    @Test
    public void nextLevelRewardAndInterstitialCapsFollowTheConfig() throws Exception {
        serve(-DAY, DAY, "北京", "1.0.0", 1, "上海");
        new TestApp.Launch();
        awaitConfig();
        UnityAndroidMsg msg = new UnityAndroidMsg();
        UBroadcastReceiver nextLevel = new UBroadcastReceiver(new TestApp.Receiver());
        nextLevel.sign = 1;
        // With nextLevelAd 1, sign 1 starts the reward screen.
        msg.RewardAdAction2(nextLevel);
        assertEquals(RewardAdActivity.class.getName(), nextStarted().getComponent().getClassName());

        serve(-DAY, DAY, "北京", "1.0.0", 0, "上海");
        fetch();
        msg.RewardAdAction2(nextLevel);
        // With nextLevelAd 0, the same request starts nothing.
        assertNull(nextStarted());

        // Every 2nd request shows, and otherwise only once cpAdsTimeFrequence has passed.
        TestApp.Receiver receiver = new TestApp.Receiver();
        SharedPrefs.setInterAdMode(1);
        for (int i = 0; i < 3; i++) {
            StubAdNetwork.queueFill("YOUR_NATIVE_INTER_AD_ID_1", "插屏", "来源", "打开");
            msg.OpenInterAd(receiver);
        }
        idle(0);
        // Three requests produced two codes.
        assertEquals(2, receiver.codes.size());

        // Without blackCity and cpAdsNumFrequence no city is blacklisted and only the time cap holds.
        server.answer("config.example", "/ads/remote_config.json", "{\"cpAdsTimeFrequence\":60000}");
        fetch();
        assertFalse(CONFIG.isCityBlacklisted());
        // Moves the main-looper clock past the 60000 ms cap.
        idle(60000);
        for (int i = 0; i < 2; i++) {
            StubAdNetwork.queueFill("YOUR_NATIVE_INTER_AD_ID_1", "插屏", "来源", "打开");
            msg.OpenInterAd(receiver);
        }
        idle(0);
        // Two more requests produced only one more code, because the second falls inside the new
        // 60000 ms window.
        assertEquals(3, receiver.codes.size());
    }

    @Test
    public void eventsWaitForTheAdIdThenPostAndStopAfterAHundred() throws Exception {
        StubAdNetwork.queueFill("YOUR_SPLASH_AD_ID", "开屏", "来源", "打开");
        new TestApp.Launch();
        Map<Integer, JSONObject> first = awaitPosts(1, 11000);
        JSONObject install = first.get(1);
        assertEquals("com.renvovia.liujiaoxbt.huawei", install.getString("pkg_name"));
        // The oaid field holds the id from the advertising id client.
        assertEquals(AdvertisingIdClient.getAdvertisingIdInfo(null).getId(), install.getString("oaid"));
        assertEquals("HUAWEI_APP", install.getString("pf_os"));
        assertEquals(1, install.getInt("dataType"));
        assertEquals(20, first.get(11000).getInt("dataType"));

        AdEventTracker tracker = AdEventTracker.getInstance();
        tracker.trackAppEvent(71000);
        assertEquals(20, awaitPosts(71000).get(71000).getInt("dataType"));
        tracker.trackAppEvent(71000);
        // The repeated 71000 is posted with customType 71001.
        awaitPosts(71001);
        RuntimeEnvironment.getApplication().getSharedPreferences("hwevent", Context.MODE_PRIVATE)
                .edit().putInt("E71000", 100).commit();
        tracker.trackAppEvent(71000);
        tracker.trackAppEvent(72000);
        assertFalse(awaitPosts(72000).containsKey(71100));

        // The next run reports itself as active event 61000 + n.
        TestApp.set(AdEventTracker.class, null, "instance", null);
        Robolectric.buildActivity(MainUnityActivity.class).setup();
        awaitPosts(61001);
    }
}
