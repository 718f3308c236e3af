/*
 * Robolectric tests of the calls that the Unity side makes into the app through UnityAndroidMsg.
 * Each test starts the app's activities, either through TestApp.Launch or Robolectric's builder,
 * calls UnityAndroidMsg and reads back the effects: activities started (through nextStarted), what
 * the HMS stub clients recorded (signed-in player, update dialog, buoy), and Android shadows for
 * the vibrator and toasts. The stubs answer later on the main looper, so a result is read only
 * after an activity's setup or an idle has let that looper run.
 */
package com.renvovia.liujiaoxbt.huawei;

import static com.renvovia.liujiaoxbt.huawei.TestApp.idle;
import static com.renvovia.liujiaoxbt.huawei.TestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.view.KeyEvent;

import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.hms.jos.games.BuoyClient;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.renvovia.liujiaoxbt.huawei.adconfig.AdState;
import com.renvovia.liujiaoxbt.huawei.ads.SplashActivity;
import com.renvovia.liujiaoxbt.huawei.usernotes.PrivacyPolicyActivity;
import com.renvovia.liujiaoxbt.huawei.usernotes.TermsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityCallsTest {
    /**
     * JUnit makes a new test object for each test, so every test gets its own UnityAndroidMsg; its
     * methods are called here as Unity would call them.
     */
    private final UnityAndroidMsg msg = new UnityAndroidMsg();

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the stub clients keep what a test sets in static fields
        // (PlayersClient's open id, AppUpdateClient's store answer, BuoyClient's flag), and those
        // outlive the test object.
        TestApp.reset();
    }

    /**
     * Class name of the next started activity, or null when nextStarted gives none, so a test can
     * assert that a call started nothing.
     */
    private static String startedClass() {
        Intent intent = nextStarted();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void shareVibrateAndClipboard() {
        MainUnityActivity game = new TestApp.Launch().game.get();
        TestApp.Receiver receiver = new TestApp.Receiver();
        // The share intent goes to the given receiver with the game activity as its context;
        // SHARE_CODE is read with -1 as the default, so a missing extra fails the check against 0.
        msg.OpenHuaweiShare(receiver);
        assertSame(game, receiver.context);
        assertEquals(0, receiver.intents.get(0).getIntExtra("SHARE_CODE", -1));

        // The shadow records the duration of the last vibrate call, so the 300 ms must reach the
        // Vibrator unchanged.
        msg.JVibrator(300);
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());

        // Before any copy there is no text, so null; after CopyToClipboard the same text comes
        // back and a confirmation toast has been shown.
        assertNull(msg.GetNearClipboardTxt());
        msg.CopyToClipboard("code", "HEX-42");
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        assertEquals("HEX-42", msg.GetNearClipboardTxt());
    }

    @Test
    public void openIdIsTheSignedInPlayers() {
        // With nobody signed in, PlayersClient gives a failed Task, whose success listener never
        // runs, so no open id is known.
        Robolectric.buildActivity(AppMainActivity.class).setup();
        assertNull(msg.GetOpenHuaweiID());

        // Once a player is signed in, the stub's Task succeeds and posts the player to the main
        // looper; setup of the new activity lets that run before the id is read.
        PlayersClient.setSignedInPlayer("open-id-7");
        Robolectric.buildActivity(AppMainActivity.class).setup();
        assertEquals("open-id-7", msg.GetOpenHuaweiID());
    }

    @Test
    public void backFromTheBackgroundOpensTheSplashOnceWithoutTheAgreement() {
        TestApp.Launch launch = new TestApp.Launch();
        msg.OnIntoUnityBackground();
        launch.game.pause().stop();
        idle(1000);
        // Coming back starts SplashActivity, marked with the unity_call extra; a second foreground
        // call with no background call in between starts nothing.
        msg.OnBackUnityForeground();
        Intent splash = nextStarted();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(splash.getBooleanExtra("unity_call", false));
        msg.OnBackUnityForeground();
        assertNull(nextStarted());

        // Started from that same intent, SplashActivity finishes during its setup and starts no
        // further screen.
        ActivityController<SplashActivity> again = Robolectric.buildActivity(SplashActivity.class, splash).setup();
        assertTrue(again.get().isFinishing());
        assertNull(nextStarted());

        // While an ad screen is open the app is not taken to be in the background.
        again.pause().stop().destroy();
        AdState.Instance.rewardAdShowing = true;
        msg.OnIntoUnityBackground();
        idle(1000);
        msg.OnBackUnityForeground();
        assertNull(nextStarted());
    }

    @Test
    public void updateCheckShowsTheStoreDialogAndACancelledCompulsoryUpdateExits() {
        ApkUpgradeInfo info = new ApkUpgradeInfo();
        AppUpdateClient.setStoreAnswer(new Intent().putExtra("updatesdk_update_info", info));
        AppMainActivity app = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        // The store answer carries the upgrade info, and the app must pass that same object on to
        // showUpdateDialog, which the stub records; the activity stays open.
        assertSame(info, AppUpdateClient.getDialogShownFor());
        assertFalse(app.isFinishing());

        // setStoreAnswer is static, so this answer replaces the first one; a cancelled compulsory
        // update makes the next AppMainActivity finish itself during setup.
        AppUpdateClient.setStoreAnswer(new Intent().putExtra("compulsoryUpdateCancel", true));
        assertTrue(Robolectric.buildActivity(AppMainActivity.class).setup().get().isFinishing());
    }

    @Test
    public void policyPagesOpenByIndex() {
        new TestApp.Launch();
        // Index 1 opens the privacy policy and 2 the terms, while 3 starts no activity.
        msg.OpenPrivacyPolicyOrUserAgreement(1);
        assertEquals(PrivacyPolicyActivity.class.getName(), startedClass());
        msg.OpenPrivacyPolicyOrUserAgreement(2);
        assertEquals(TermsActivity.class.getName(), startedClass());
        msg.OpenPrivacyPolicyOrUserAgreement(3);
        assertNull(startedClass());
    }

    @Test
    public void gameScreenShowsTheBuoyWhileResumedAndBackExits() {
        TestApp.Launch launch = new TestApp.Launch();
        // BuoyClient's flag is static and holds the last show or hide call, so it follows the game
        // screen: shown after launch, hidden once paused.
        assertTrue(BuoyClient.isFloatWindowShown());
        launch.game.pause();
        assertFalse(BuoyClient.isFloatWindowShown());
        launch.game.resume();

        // Back on the game screen is consumed (true) and also finishes launch.app, the other
        // activity of the launch.
        assertTrue(launch.game.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(launch.app.get().isFinishing());

        // Static values that Unity reads: version 1.0.3, debug mode off, video ads on.
        assertEquals("1.0.3", UnityAndroidMsg.GetGameVersion());
        assertFalse(UnityAndroidMsg.IsDebugMode());
        assertTrue(UnityAndroidMsg.IsVideoAdEnable());
    }
}
