/*
 * Shows the privacy policy text in the user-notes layout it shares with the terms page; the page
 * has no controls of its own.
 */
package com.renvovia.liujiaoxbt.huawei.usernotes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.renvovia.liujiaoxbt.huawei.R;

public class PrivacyPolicyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_notes);
        ((TextView) findViewById(R.id.notes_text)).setText(R.string.privacy_policy_text);
    }
}
