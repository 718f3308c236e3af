/*
 * Robolectric tests of the ad screens and slots, driven through UnityAndroidMsg as the game script
 * would drive them. Each test resets static state, queues fills in StubAdNetwork by ad id and
 * triggers a show. It then steps the main looper with idle, so posted work and timers run, and
 * builds each started activity with follow. Results are read from the views, from the per-id
 * counters in the hwevent preferences, and from a TestApp.Receiver that records codes and intents.
 */
package com.renvovia.liujiaoxbt.huawei;

import static com.renvovia.liujiaoxbt.huawei.TestApp.eventCount;
import static com.renvovia.liujiaoxbt.huawei.TestApp.follow;
import static com.renvovia.liujiaoxbt.huawei.TestApp.idle;
import static com.renvovia.liujiaoxbt.huawei.TestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.huawei.hms.ads.StubAdNetwork;
import com.renvovia.liujiaoxbt.huawei.ads.InterAdNative;
import com.renvovia.liujiaoxbt.huawei.ads.RewardAdActivity;
import com.renvovia.liujiaoxbt.huawei.ads.SplashActivity;
import com.renvovia.liujiaoxbt.huawei.ads.UBroadcastReceiver;
import com.renvovia.liujiaoxbt.huawei.usernotes.ProtocolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Timer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The receiver gets these codes through onReceiveInt, so they are compared as ordinals of
     * UnityAndroidMsg.CallbackEvent.
     */
    private static final int LOADED = UnityAndroidMsg.CallbackEvent.onLoadComplete.ordinal();
    private static final int CLOSED = UnityAndroidMsg.CallbackEvent.onClose.ordinal();

    private final UnityAndroidMsg msg = new UnityAndroidMsg();
    private final TestApp.Receiver receiver = new TestApp.Receiver();

    @Before
    public void setUp() throws Exception {
        // Clears the static state that earlier tests left behind.
        TestApp.reset();
    }

    /** Queues two ads for adId, as the banner's refresh timer may ask for one more at once. */
    private static void fill(String adId, String title) {
        StubAdNetwork.queueFill(adId, title, "来源", "打开");
        StubAdNetwork.queueFill(adId, title, "来源", "打开");
    }

    /**
     * Throws if the view with that id is missing or is not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Searches the whole content frame, so views added at run time are found as well.
     */
    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void splashShowsCountsItsEventsBlocksBackAndGoesOnWhenDismissed() {
        StubAdNetwork.queueFill("YOUR_SPLASH_AD_ID", "开屏", "来源", "打开");
        ActivityController<AppMainActivity> app = Robolectric.buildActivity(AppMainActivity.class).setup();
        ActivityController<SplashActivity> splash = follow(app, SplashActivity.class);
        View splashView = splash.get().findViewById(R.id.splash_ad_view);
        assertEquals("开屏", text(content(splash.get()), R.id.splash_ad_view));
        // One click, made before the display time runs out.
        splashView.performClick();
        // Back is consumed, since onKeyDown returns true, and nothing new is started.
        assertTrue(splash.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(nextStarted());

        // Advancing the clock by the stub's display time ends the splash, and the app moves on.
        idle(StubAdNetwork.DISPLAY_MS);
        assertTrue(splash.get().isFinishing());
        ActivityController<ProtocolActivity> protocol = follow(splash, ProtocolActivity.class);
        protocol.get().findViewById(R.id.protocol_agree).performClick();
        follow(protocol, MainUnityActivity.class);
        // After the single display and the single click, the counters 11000 and 12000 each stand
        // at exactly one.
        assertEquals(1, eventCount(11000));
        assertEquals(1, eventCount(12000));
    }

    @Test
    public void bannerSlotShowsTheNativeAdAndItsCloseButtonHidesIt() {
        MainUnityActivity game = new TestApp.Launch().game.get();
        fill("i4na8xwclt", "原生");
        // ShowBannerView posts its work; idle(0) runs what is already due without moving the
        // clock.
        msg.ShowBannerView();
        idle(0);
        // The native ad view is the first child placed in the banner_native container.
        View ad = ((ViewGroup) game.findViewById(R.id.banner_native)).getChildAt(0);
        assertEquals("原生", text(ad, R.id.ad_title));
        assertEquals("来源", text(ad, R.id.ad_source));
        assertEquals("打开", text(ad, R.id.ad_call_to_action));
        // The check is at least one rather than exactly one, because a refresh may show the second
        // queued fill.
        assertTrue(eventCount(31000) >= 1);
        assertTrue(msg.IsHaveBannerView());
        ad.findViewById(R.id.ad_call_to_action).performClick();
        assertEquals(1, eventCount(32000));

        // Close sets the view to INVISIBLE, so it keeps its space, and IsHaveBannerView turns
        // false.
        ad.findViewById(R.id.ad_call_toclose).performClick();
        assertFalse(msg.IsHaveBannerView());
        assertEquals(View.INVISIBLE, ad.getVisibility());

        // Showing again reloads the slot that exists.
        fill("i4na8xwclt", "新广告");
        // The same child view is reused: its visibility and title change in place.
        msg.ShowBannerView();
        idle(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals("新广告", text(ad, R.id.ad_title));
    }

    @Test
    public void refreshTimerTakesFractionalSeconds() throws InterruptedException {
        CountDownLatch ticks = new CountDownLatch(3);
        // Runs on a real Timer thread, not the looper, hence the latch. At 0.5 s per tick, three
        // ticks fit well inside the 2000 ms wait, where whole seconds would not.
        Timer timer = TimeUtils.scheduleRepeating("refresh", 0.5f, ticks::countDown);
        assertTrue(ticks.await(2000, TimeUnit.MILLISECONDS));
        // Cancelled so the timer thread does not keep ticking into later tests.
        timer.cancel();
    }

    @Test
    public void bannerSlotFallsBackFromBothNativeIdsToTheHmsBanner() {
        MainUnityActivity game = new TestApp.Launch().game.get();
        fill("v51o5bzsrb", "横幅");
        msg.ShowBannerView();
        idle(0);
        // With a fill queued only under v51o5bzsrb, the native container stays empty and the HMS
        // banner view shows that ad.
        assertEquals(0, ((ViewGroup) game.findViewById(R.id.banner_native)).getChildCount());
        View banner = game.findViewById(R.id.hw_banner_view);
        assertEquals("横幅", text(content(game), R.id.hw_banner_view));
        banner.performClick();
        // One click moves both counters 71000 and 72000 to one.
        assertEquals(1, eventCount(71000));
        assertEquals(1, eventCount(72000));
    }

    @Test
    public void nativeInterstitialOpensItsScreenAndReportsTheClose() {
        TestApp.Launch launch = new TestApp.Launch();
        StubAdNetwork.queueFill("YOUR_NATIVE_INTER_AD_ID_1", "插屏", "来源", "打开");
        msg.OpenInterAd(receiver);
        idle(0);
        // No mode was set beforehand, and the mode reads 1 afterwards.
        assertEquals(1, SharedPrefs.getInterAdMode());
        assertEquals(List.of(LOADED), receiver.codes);

        // The interstitial screen is started from the game screen.
        ActivityController<InterAdNative> inter = follow(launch.game, InterAdNative.class);
        assertEquals("插屏", text(content(inter.get()), R.id.ad_title_inter));
        assertEquals(1, eventCount(31000));
        inter.get().findViewById(R.id.ad_call_close).performClick();
        assertTrue(inter.get().isFinishing());
        // Taken through to destroy before checking that CLOSED followed LOADED.
        inter.pause().stop().destroy();
        assertEquals(List.of(LOADED, CLOSED), receiver.codes);
    }

    @Test
    public void interstitialStyleShowsOverAHiddenBackgroundAndTracksOpenAndClick() {
        TestApp.Launch launch = new TestApp.Launch();
        // Mode 2 with an interstitial fill shows the ad over a hidden background.
        SharedPrefs.setInterAdMode(2);
        StubAdNetwork.queueFill("YOUR_INTERSTITIAL_AD_ID", "插屏", "来源", "打开");
        msg.OpenInterAd(receiver);
        idle(0);
        InterAdNative inter = follow(launch.game, InterAdNative.class).get();
        assertEquals(View.INVISIBLE, inter.findViewById(R.id.background_inter).getVisibility());
        assertEquals(1, eventCount(41000));

        ViewGroup content = (ViewGroup) content(inter);
        // The view added last to the content frame is the interstitial, and clicking it finishes
        // the screen.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertEquals(1, eventCount(42000));
        assertTrue(inter.isFinishing());
        // Advancing by the display time lets the close come through to the receiver.
        idle(StubAdNetwork.DISPLAY_MS);
        assertEquals(List.of(LOADED, CLOSED), receiver.codes);
    }

    @Test
    public void interstitialFallbackChainsOfBothStyles() {
        TestApp.Launch launch = new TestApp.Launch();
        SharedPrefs.setInterAdMode(1);
        // Mode 1 with only an interstitial fill ends on the interstitial style. Later, mode 2 with
        // a fill only under YOUR_NATIVE_INTER_AD_ID_2 ends on that native ad.
        StubAdNetwork.queueFill("YOUR_INTERSTITIAL_AD_ID", "插屏", "来源", "打开");
        msg.OpenInterAd(receiver);
        idle(0);
        ActivityController<InterAdNative> inter = follow(launch.game, InterAdNative.class);
        assertEquals(View.INVISIBLE, inter.get().findViewById(R.id.background_inter).getVisibility());
        inter.pause().stop().destroy();

        SharedPrefs.setInterAdMode(2);
        StubAdNetwork.queueFill("YOUR_NATIVE_INTER_AD_ID_2", "备用", "来源", "打开");
        msg.OpenInterAd(receiver);
        idle(0);
        InterAdNative second = follow(launch.game, InterAdNative.class).get();
        assertEquals("备用", text(content(second), R.id.ad_title_inter));
    }

    @Test
    public void rewardAdRewardsTheReceiverAndClosesAndWithoutFillJustCloses() {
        TestApp.Launch launch = new TestApp.Launch();
        StubAdNetwork.queueFill("YOUR_REWARD_AD_ID", "奖励", "来源", "打开");
        msg.OpenRewardAd(receiver);
        // The screen is followed before idle, so the reward is delivered once it is set up.
        ActivityController<RewardAdActivity> reward = follow(launch.game, RewardAdActivity.class);
        idle(0);
        assertEquals(1, receiver.intents.size());
        // The reward intent carries 0 in its REWARD_AD_CODE extra.
        assertEquals(0, receiver.intents.get(0).getIntExtra("REWARD_AD_CODE", -1));
        assertEquals(1, eventCount(21000));
        assertTrue(reward.get().isFinishing());

        TestApp.Receiver unrewarded = new TestApp.Receiver();
        // Nothing is queued this time, so the screen finishes and this receiver gets no intent.
        msg.OpenRewardAd(unrewarded);
        RewardAdActivity empty = follow(reward, RewardAdActivity.class).get();
        idle(0);
        assertTrue(empty.isFinishing());
        assertTrue(unrewarded.intents.isEmpty());
    }

    @Test
    public void rewardAction2OpensForSign0AndNotForSign1WithoutConfig() {
        TestApp.Launch launch = new TestApp.Launch();
        UBroadcastReceiver broadcastReceiver = new UBroadcastReceiver(receiver);
        broadcastReceiver.sign = 1;
        // Sign 1 with no remote config starts nothing.
        msg.RewardAdAction2(broadcastReceiver);
        assertNull(nextStarted());

        broadcastReceiver.sign = 0;
        StubAdNetwork.queueFill("YOUR_REWARD_AD_ID", "奖励", "来源", "打开");
        msg.RewardAdAction2(broadcastReceiver);
        ActivityController<RewardAdActivity> reward = follow(launch.game, RewardAdActivity.class);
        idle(0);
        assertEquals(0, receiver.intents.get(0).getIntExtra("REWARD_AD_CODE", -1));

        // Turned before the ad comes, the recreated screen still hands the reward on, and closes.
        reward.pause().stop().destroy();
        StubAdNetwork.queueFill("YOUR_REWARD_AD_ID", "奖励", "来源", "打开");
        msg.RewardAdAction2(broadcastReceiver);
        // Built from the started intent, then recreated before idle delivers the fill.
        ActivityController<RewardAdActivity> turned = Robolectric.buildActivity(RewardAdActivity.class, nextStarted()).setup().recreate();
        idle(0);
        // Two intents in total, one from each reward.
        assertEquals(2, receiver.intents.size());
        turned.pause().stop().destroy();
    }
}
