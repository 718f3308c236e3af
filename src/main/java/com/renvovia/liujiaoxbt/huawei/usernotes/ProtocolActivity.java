/*
 * Gate between the splash and the game. When the agreement flag is already stored, it forwards at
 * once. Otherwise it shows the agreement with links to the policy and terms pages. Agreeing stores
 * the flag before forwarding, so later launches skip the screen.
 */
package com.renvovia.liujiaoxbt.huawei.usernotes;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.renvovia.liujiaoxbt.huawei.AppMainActivity;
import com.renvovia.liujiaoxbt.huawei.MainUnityActivity;
import com.renvovia.liujiaoxbt.huawei.R;
import com.renvovia.liujiaoxbt.huawei.SharedPrefs;

/**
 * The privacy agreement, shown after the splash until it is agreed to. Disagreeing leaves the app.
 */
public class ProtocolActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set, so a user who has agreed never sees this screen.
        if (SharedPrefs.getPolicyAgreed()) {
            openGame();
            return;
        }
        setContentView(R.layout.activity_protocol);
        findViewById(R.id.protocol_privacy).setOnClickListener(v -> startActivity(new Intent(this, PrivacyPolicyActivity.class)));
        findViewById(R.id.protocol_terms).setOnClickListener(v -> startActivity(new Intent(this, TermsActivity.class)));
        findViewById(R.id.protocol_agree).setOnClickListener(v -> {
            SharedPrefs.setPolicyAgreed(true);
            openGame();
        });
        // Nothing is stored, so the agreement is shown again on the next launch.
        findViewById(R.id.protocol_disagree).setOnClickListener(v -> AppMainActivity.exitApp());
    }

    private void openGame() {
        startActivity(new Intent(this, MainUnityActivity.class));
        // Finished so the agreement leaves the back stack once the game is open.
        finish();
    }
}
