/*
 * Static wrapper around a single private preferences file named "liujiaoxbt". The file is opened
 * on first access through AppMainActivity's instance and then cached. The typed accessors for
 * interstitial mode and policy agreement delegate to the generic put and get methods. Missing keys
 * read as false or 0.
 */
package com.renvovia.liujiaoxbt.huawei;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static SharedPreferences prefs;

    /**
     * The first call must come after AppMainActivity.getInstance returns a non-null activity.
     * After that the cached object is reused.
     */
    private static SharedPreferences getPrefs() {
        if(prefs == null) {
            prefs = AppMainActivity.getInstance().getSharedPreferences("liujiaoxbt", Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static int getInterAdMode() {
        return getInt("interAdMode");
    }

    public static void setInterAdMode(int mode) {
        putInt("interAdMode",mode);
    }

    public static boolean getPolicyAgreed(){
        return getBoolean("PolicyAgreement");
    }
    public static void setPolicyAgreed(boolean enable){
        putBoolean("PolicyAgreement",enable);
    }

    //----------------------------------------------------
    public static void putBoolean(String key, boolean value) {
        // commit writes synchronously and blocks the calling thread until the file is saved.
        // putInt below does the same.
        getPrefs().edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key) {
        return getPrefs().getBoolean(key, false);
    }

    public static void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public static int getInt(String key) {
        return getPrefs().getInt(key, 0);
    }
}
