/*
 * Robolectric tests of the launch path: launcher, splash, agreement and game. They also cover the
 * second launch that skips the agreement, and the agreement's links and disagree button. Each step
 * builds the started activity from its recorded intent and stops the one below it, as a real task
 * would.
 */
package com.renvovia.liujiaoxbt.huawei;

import static com.renvovia.liujiaoxbt.huawei.TestApp.follow;
import static com.renvovia.liujiaoxbt.huawei.TestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvovia.liujiaoxbt.huawei.ads.SplashActivity;
import com.renvovia.liujiaoxbt.huawei.usernotes.PrivacyPolicyActivity;
import com.renvovia.liujiaoxbt.huawei.usernotes.ProtocolActivity;
import com.renvovia.liujiaoxbt.huawei.usernotes.TermsActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @Test
    public void launchGoesThroughSplashAndAgreementToTheGame() {
        // Launch waits out the splash and clicks agree, so the flag is stored from here on.
        TestApp.Launch launch = new TestApp.Launch();

        FrameLayout content = launch.game.get().findViewById(R.id.unityplayer_content);
        // The game screen placed a UnityPlayer as the first child of its content frame.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(SharedPrefs.getPolicyAgreed());

        // A second launch finds the agreement given and goes straight on to the game.
        ActivityController<AppMainActivity> app = Robolectric.buildActivity(AppMainActivity.class).setup();
        ActivityController<ProtocolActivity> protocol = follow(follow(app, SplashActivity.class), ProtocolActivity.class);
        // It finishes in onCreate because the first launch stored the agreement, and the stored
        // preference lasts for the whole test.
        assertTrue(protocol.get().isFinishing());
        // The started intent names the game screen.
        assertEquals(MainUnityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void agreementLinksOpenTheirPagesAndDisagreeExits() {
        ActivityController<AppMainActivity> app = Robolectric.buildActivity(AppMainActivity.class).setup();
        // No splash fill is queued, yet the splash starts the agreement without any idle.
        ActivityController<ProtocolActivity> page = follow(follow(app, SplashActivity.class), ProtocolActivity.class);
        ProtocolActivity protocol = page.get();

        protocol.findViewById(R.id.protocol_privacy).performClick();
        TextView policy = follow(page, PrivacyPolicyActivity.class).get().findViewById(R.id.notes_text);
        assertEquals(protocol.getString(R.string.privacy_policy_text), policy.getText().toString());
        protocol.findViewById(R.id.protocol_terms).performClick();
        TextView terms = follow(page, TermsActivity.class).get().findViewById(R.id.notes_text);
        assertEquals(protocol.getString(R.string.terms_text), terms.getText().toString());

        protocol.findViewById(R.id.protocol_disagree).performClick();
        // Disagree finished the launcher through exitApp and left the flag unset.
        assertTrue(app.get().isFinishing());
        assertFalse(SharedPrefs.getPolicyAgreed());
    }
}
