/*
 * Entry activity that starts the remote-config fetch, the update check and the player lookup, then
 * starts the splash and stays underneath it. It also acts as the application's activity lifecycle
 * listener. Every activity start and stop in the app moves the counter that isAppInForeground
 * reads. It keeps a static reference to itself that exitApp uses to close the task.
 */
package com.renvovia.liujiaoxbt.huawei;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.renvovia.liujiaoxbt.huawei.adconfig.RemoteConfigManager;
import com.renvovia.liujiaoxbt.huawei.ads.SplashActivity;

/**
 * Launcher. Starts the remote-config fetch, the update check and the sign-in, then opens the splash.
 * It stays at the root of the task, so exitApp closes the whole task from it.
 */
public class AppMainActivity extends Activity implements Application.ActivityLifecycleCallbacks {
    /**
     * Set in onCreate and null until the launcher has been created; exitApp checks for that null.
     */
    private static AppMainActivity instance = null;

    /**
     * Written later by the success listener in onCreate, so callers may read null until the lookup
     * succeeds.
     */
    private String openId = null;
    // Activities of the app that are started now, counted by the lifecycle callbacks below.
    private int startedActivities = 0;

    public static synchronized AppMainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // Registered before this activity's own onStart runs, so the launcher's own start is
        // counted too.
        getApplication().registerActivityLifecycleCallbacks(this);

        RemoteConfigManager.Instance.fetchRemoteConfigs();
        JosApps.getAppUpdateClient(this).checkAppUpdate(this, new UpdateCheckCallback(this));
        // Not signed in: the task fails and the open id stays null.
        Games.getPlayersClient(this).getCurrentPlayer().addOnSuccessListener(player -> openId = player.getOpenId());

        // Started without waiting for any of the three requests above.
        startActivity(new Intent(this, SplashActivity.class));
    }

    @Override
    protected void onDestroy() {
        // After this the counter no longer changes.
        getApplication().unregisterActivityLifecycleCallbacks(this);
        super.onDestroy();
    }

    public String getOpenId() {
        return openId;
    }

    public boolean isAppInForeground() {
        // True while any activity is between onStart and onStop. In a switch, the new activity
        // starts before the old one stops, so the count goes 1, 2, 1 and never touches zero.
        return startedActivities > 0;
    }

    public void handleBackPress() {
        exitApp();
    }

    public static void exitApp() {
        if (instance != null) {
            instance.finishAndRemoveTask();
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
