/*
 * Sends ad and activity events to a tracking endpoint, keyed by the device advertising ID (OAID).
 * The singleton's init must run first. It sets the SharedPreferences used for per-event counts,
 * queues an activation event and any recorded splash events, and starts a thread that fetches the
 * OAID. Each event is sent as its base id plus how many times it has already been counted, up to
 * eventMax times per base id. Events raised before the OAID is known go to a pending list. The
 * OAID thread flushes that list under the instance lock, and later events are posted straight away
 * on their own thread through OkHttp.
 */
package com.renvovia.liujiaoxbt.huawei.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.huawei.hms.ads.identifier.AdvertisingIdClient;
import com.renvovia.liujiaoxbt.huawei.MainUnityActivity;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdEventTracker {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AdEventTracker instance;

    private SharedPreferences prefs;
    private String pkgName = "com.example.liujiaoxbt.huawei";

    /**
     * Empty until the OAID thread fills it; reportEvent sends only when it is non-empty.
     */
    private String oaid = "";

    private String extraTag = "";
    private String extraSuffix = "";

    /**
     * Per-id cap. For example, the third time id 32000 is tracked it is sent as 32002, and nothing
     * is sent once the count reaches 100.
     */
    private int eventMax = 100;

    //splash事件
    private ArrayList<Integer> splashEventIds = new ArrayList<>();

    //在oaid未成功取到之前事件待上报池
    private ArrayList<Integer> pendingEventIds = new ArrayList<>();

    MainUnityActivity activity = null;
    public static AdEventTracker getInstance() {
        if (instance == null) {
            instance = new AdEventTracker();
        }
        return instance;
    }
    /**
     * Must run before trackAppEvent, which reads prefs. Because the OAID thread can be started
     * only once, init can run at most once per process.
     */
    public void init(MainUnityActivity activity) {
        this.activity = activity;

        pkgName = this.activity.getPackageName();
        prefs = this.activity.getSharedPreferences("hwevent", Context.MODE_PRIVATE);
        int count = prefs.getInt("EActive", 0);
        // The first launch queues id 1. Later launches queue 61000 plus the launch count, so the
        // third launch (count 2) queues 61002. From a count of 100, nothing is queued.
        if (count == 0) {
            pendingEventIds.add(1);
        } else if (count < eventMax) {
            pendingEventIds.add(61000 + count);//活跃事件
        }
        // commit writes synchronously, so the count is stored before the events go out.
        prefs.edit().putInt("EActive", count + 1).commit();

        if (splashEventIds.size() > 0) {
            for (int i = 0; i < splashEventIds.size(); i++) {
                int splashCount = prefs.getInt("E" + splashEventIds.get(i), 0);
                if (splashCount < eventMax) {
                    pendingEventIds.add(splashEventIds.get(i) + splashCount);
                    prefs.edit().putInt("E" + splashEventIds.get(i), splashCount + 1).commit();
                }
            }
        }

        oaidThread.start();
    }

    private Thread oaidThread = new Thread() {
        public void run() {
            try {
                AdvertisingIdClient.Info idInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
                if (idInfo != null) {
                    // Held against trackAppEvent, so no event is added to the pool after it is sent.
                    synchronized (getInstance()) {
                        getInstance().oaid = idInfo.getId();
                        Log.i("hwEvent", "getAdvertisingIdInfo id=" + idInfo.getId() + ", isLimitAdTrackingEnabled=" + idInfo.isLimitAdTrackingEnabled());
                        // Pending events are flushed only when a non-empty ID came back.
                        if (getInstance().oaid.length() > 0 && getInstance().pendingEventIds.size() > 0) {
                            for (int i = 0; i < getInstance().pendingEventIds.size(); i++) {
                                getInstance().reportEvent(getInstance().pendingEventIds.get(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Log.i("hwEvent", "getAdvertisingIdInfo Exception: " + e.toString());
            }
        }
    };

    //记录开屏事件，在init时加入待上报池
     public void trackSplashEvent(int id) {
        Log.e("hwEvent", "splashEve id ===  " + id);
        splashEventIds.add(id);
    }

    //应用内打点，每个事件id最多上报eventMax次
    public synchronized void trackAppEvent(int id) {
        Log.e("hwEvent", "appEve id ===  " + id);
        int count = prefs.getInt("E" + id, 0);
        if (count < eventMax) {
            int countedId = id + count;
            // When no OAID is known yet, the counted id is queued. The count still advances, so a
            // repeat gets the next number.
            if (!reportEvent(countedId))
                pendingEventIds.add(countedId);
            prefs.edit().putInt("E" + id, count + 1).commit();
        } else {
            Log.e("hwEvent", "最多上报eventMax次，以后不再上报");
        }
    }

    boolean reportEvent(int eventId) {
        if (oaid.length() > 0) {
            //请求上报
            Thread reportThread = new Thread() {
                public void run() {
                    MediaType postType = MediaType.parse("application/json;charset=utf-8");

                    JSONObject postJson=new JSONObject();
                    try {
                        postJson.put("pkg_name", pkgName);
                        postJson.put("oaid", oaid);
                        postJson.put("pf_os", "HUAWEI_APP");
                        // The activation event (id 1) is sent with dataType 1, and all other
                        // events with 20.
                        postJson.put("dataType", eventId > 1 ? 20 : eventId);
                        postJson.put("customType", eventId);
                        Log.e("hwEvent", postJson.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    OkHttpClient client = new OkHttpClient();
                    RequestBody body = RequestBody.create(
                            postType,
                            String.valueOf(postJson)
                    );
                    Request hwAttribute = new Request.Builder()
                            .url("https://tracker.example/adms/huawei/track")
                            .post(body)
                            .build();
                    client.newCall(hwAttribute).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.e("hwEvent", "onFailure = " + e);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            Log.e("hwEvent", "onResponse = " + response.body().string());
                        }
                    });
                }
            };
            reportThread.start();
            // True means the send was handed to a thread, not that the server accepted it.
            return true;
        } else {
            return false;
        }
    }
}
