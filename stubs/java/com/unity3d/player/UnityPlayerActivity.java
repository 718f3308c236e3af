/*
 * Stand-in for the Unity engine's UnityPlayerActivity (the engine is not part of this project).
 * It only makes the player view that subclasses put into their own layout.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unity's activity also sets the player view as its content view; this one does not.
        mUnityPlayer = new UnityPlayer(this);
    }
}
