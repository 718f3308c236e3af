/*
 * Helpers shared by the Robolectric tests. reset writes static fields through reflection so that
 * each test starts from a fresh app. follow takes the intent the app started, builds that
 * activity, and pauses and stops the one below it. Launch runs the whole start-up with these, and
 * Receiver records what the app sends to the game script.
 */
package com.renvovia.liujiaoxbt.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.huawei.hms.ads.StubAdNetwork;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.renvovia.liujiaoxbt.huawei.adconfig.AdState;
import com.renvovia.liujiaoxbt.huawei.adconfig.RemoteConfigManager;
import com.renvovia.liujiaoxbt.huawei.ads.BroadcastReceiverInterface;
import com.renvovia.liujiaoxbt.huawei.ads.InterAdNative;
import com.renvovia.liujiaoxbt.huawei.ads.SplashActivity;
import com.renvovia.liujiaoxbt.huawei.analytics.AdEventTracker;
import com.renvovia.liujiaoxbt.huawei.usernotes.ProtocolActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Resets the static state that outlives a test, and follows the activities that the app starts. */
final class TestApp {
    private TestApp() {
    }

    /**
     * Must run before each test, since these static fields keep their values across tests.
     */
    static void reset() throws Exception {
        set(AppMainActivity.class, null, "instance", null);
        set(MainUnityActivity.class, null, "instance", null);
        set(SharedPrefs.class, null, "prefs", null);
        set(AdEventTracker.class, null, "instance", null);
        set(RemoteConfigManager.class, RemoteConfigManager.Instance, "config", null);
        set(RemoteConfigManager.class, RemoteConfigManager.Instance, "cityInfo", null);
        AdState.Instance.rewardAdShowing = false;
        AdState.Instance.interstitialShowing = false;
        AdState.Instance.bannerShown = false;
        AdState.Instance.broadcastReceiver = null;
        AdState.Instance.setRewardAdReceiver(null);
        AdState.Instance.setInterAdReceiver(null);
        // The names must match InterAdNative's declared fields exactly, or getDeclaredField throws
        // NoSuchFieldException.
        for (String name : new String[] {"listener", "nativeAd", "interstitialAd", "currentStyle", "activeInstance"}) {
            set(InterAdNative.class, null, name, null);
        }
        set(InterAdNative.class, null, "canShow", true);
        set(InterAdNative.class, null, "showCount", 0);
        StubAdNetwork.clear();
        PlayersClient.setSignedInPlayer(null);
        AppUpdateClient.setStoreAnswer(null);
    }

    static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        // The owner is null for static fields; setAccessible lets private fields be written.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    static Intent nextStarted() {
        // Removes and returns a started intent, or null when none is waiting.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void idle(long millis) {
        // Runs the main-looper tasks due within millis and advances its clock; 0 runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Builds the activity that the app started last, as Android would, and stops the one it covers. */
    static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> next) {
        Intent intent = nextStarted();
        assertNotNull("no activity started", intent);
        // Fails unless something was started and it is of the expected class.
        assertEquals(next.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(next, intent).setup();
        // The old activity is stopped after the new one is set up, matching Android's order.
        from.pause().stop();
        // Only finishing activities are destroyed; the others stay stopped, as if under the new
        // one.
        if (from.get().isFinishing()) {
            from.destroy();
        }
        return controller;
    }

    static int eventCount(int id) {
        // The key is E plus the id in the hwevent preferences; it reads 0 when that id was never
        // counted.
        return RuntimeEnvironment.getApplication().getSharedPreferences("hwevent", Context.MODE_PRIVATE).getInt("E" + id, 0);
    }

    /** The launch as the app runs it: launcher, splash, agreement (agreed), game screen. */
    static final class Launch {
        final ActivityController<AppMainActivity> app;
        final ActivityController<MainUnityActivity> game;

        Launch() {
            app = Robolectric.buildActivity(AppMainActivity.class).setup();
            ActivityController<SplashActivity> splash = follow(app, SplashActivity.class);
            // Waiting the stub's display time lets the splash end.
            idle(StubAdNetwork.DISPLAY_MS);
            ActivityController<ProtocolActivity> protocol = follow(splash, ProtocolActivity.class);
            // Already finishing when the agreement was stored earlier in the same test.
            if (!protocol.get().isFinishing()) {
                protocol.get().findViewById(R.id.protocol_agree).performClick();
            }
            game = follow(protocol, MainUnityActivity.class);
        }
    }

    /** What the game's Unity script receives. */
    static final class Receiver implements BroadcastReceiverInterface {
        final List<Integer> codes = new ArrayList<>();
        final List<Intent> intents = new ArrayList<>();
        Context context;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps only the last context that was passed in.
            this.context = context;
            intents.add(intent);
        }

        @Override
        public void onReceiveInt(int code) {
            codes.add(code);
        }
    }
}
