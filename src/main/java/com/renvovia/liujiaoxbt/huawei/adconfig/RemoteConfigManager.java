/*
 * Singleton that downloads two JSON documents, an ad configuration and a city lookup, on
 * background threads and turns each into a snapshot object that the query methods read.
 * fetchRemoteConfigs starts both requests, and each finished request hands its parsed JSON to
 * parseConfig or parseCityInfo, which build a fresh object and store it in a volatile field. Until
 * a snapshot arrives, or if its request fails, the getters return fixed defaults and the yes/no
 * checks answer on the side of no ads. Nothing waits for the downloads, so callers may see
 * defaults at first.
 */
package com.renvovia.liujiaoxbt.huawei.adconfig;

import android.os.NetworkOnMainThreadException;
import android.util.Log;

import com.renvovia.liujiaoxbt.huawei.TimeUtils;
import com.renvovia.liujiaoxbt.huawei.UnityAndroidMsg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public enum RemoteConfigManager {
    Instance;
    /**
     * Written by the request threads and read by callers on other threads; volatile makes each
     * newly stored snapshot visible to them.
     */
    private volatile CityInfo cityInfo;
    private volatile RemoteConfigData config;

    /**
     * Fire-and-forget: both requests run on their own threads at once, so either may finish first,
     * and this returns before either does.
     */
    public void fetchRemoteConfigs(){
        requestJson("https://config.example/ads/remote_config.json", this::parseConfig);
        requestJson("https://geo.example/citybyip", this::parseCityInfo);
    }
    private void parseConfig(JSONObject json) throws JSONException {

        // Clearing first means that while this parse runs, and if it throws partway, readers see
        // no config and fall back to defaults.
        this.config = null;
        // Filled here and published whole at the end, so other threads never see it half-filled.
        RemoteConfigData config = new RemoteConfigData();
        // optInt yields 0 for a missing key and optDouble below yields NaN, so absent numbers
        // never throw.
        config.systemCpAdsRate = json.optInt("systemCpAdsRate");
        config.cpAdsNumFrequence = json.optInt("cpAdsNumFrequence");
        config.cpAdsTimeFrequence = json.optInt("cpAdsTimeFrequence");
        config.ignoreVersion = json.optString("ignoreVersion");
        config.noPrivacyToggle = json.optInt("noPrivacyToogle");
        config.noPrivacyStartTime = json.optString("noPrivacyStartTime");
        config.noPrivacyEndTime = json.optString("noPrivacyEndTime");
        config.crazyAdsToggle = json.optInt("crazyAdsToogle");
        config.crazyAdsStartTime = json.optString("crazyAdsStartTime");
        config.crazyAdsEndTime = json.optString("crazyAdsEndTime");
        config.crazyAdsCpAdsXScaleRate = (float)json.optDouble("crazyAdsCpAdsXScaleRate");
        config.crazyAdsXDelayTime = (float)json.optDouble("crazyAdsXDelayTime");
        config.crazyAdsXRandPos = json.optInt("crazyAdsXRandPos");
        config.nextLevelAd = json.optInt("nextLevelAd");
        config.nextLevelAdProbability = json.optInt("nextLevelAdProbability");
        JSONArray array = json.optJSONArray("blackCity");
        // A missing blackCity array becomes an empty list, so once loaded no city matches it.
        if (array == null) array = new JSONArray();
        config.blackCity = new ArrayList<>(array.length());
        for (int i = 0; i < array.length(); i++) {
            String value = array.getString(i);
            config.blackCity.add(value);
        }
        this.config = config;
    }
    private void parseCityInfo(JSONObject json) throws JSONException {

        // Same clear-then-publish pattern as parseConfig.
        this.cityInfo = null;
        CityInfo cityInfo = new CityInfo();
        cityInfo.city = json.optString("city");
        cityInfo.timeZone = json.optString("timeZone2");
        this.cityInfo = cityInfo;
    }
    private void requestJson(String url, Callbacks.JsonCallback<JSONObject> callback) {
        // An empty URL starts no thread and the callback never runs.
        if(url.isEmpty()) return;
        // The callback runs on this new thread, not the caller's; Android forbids network I/O on
        // the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                InputStream input = null;
                BufferedReader reader = null;
                try {
                    URL u = new URL(url);
                    connection = (HttpURLConnection) u.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.connect();
                    // Any status other than 200 is dropped without a log and leaves the current
                    // snapshot unchanged.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        input = connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(input, "utf-8"));

                        // 将输入流中的信息分多次读取，放入StringBuilder
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine strips line breaks, so lines are joined directly; JSON treats
                        // those breaks as whitespace, so parsing is unaffected.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        String res = response.toString();
                        Log.i("[loadWebJson]", res);
                        JSONObject json = new JSONObject(res);
                        // A JSONException thrown by the parse callback is caught below, like one
                        // from the JSONObject constructor.
                        callback.Invoke(json);
                    }
                }
                catch (MalformedURLException e) {
                    // Failures are only logged; the thread ends and the fields keep whatever they
                    // held.
                    Log.e("[NetJson]", Log.getStackTraceString(e));
                }
                catch (ProtocolException e) {
                    Log.e("[NetJson]", Log.getStackTraceString(e));
                }
                catch (IOException e) {
                    Log.e("[NetJson]", Log.getStackTraceString(e));
                }
                catch (JSONException e) {
                    Log.e("[NetJson]", Log.getStackTraceString(e));
                }
                catch (NetworkOnMainThreadException e) {
                    Log.e("[NetJson]", Log.getStackTraceString(e));
                }
                finally {
                    // Cleanup runs on every path, including non-200 responses, where input and
                    // reader are still null.
                    if (connection != null) {
                        connection.disconnect();
                    }
                    try {
                        if (input != null) {
                            input.close();
                        }
                        if (reader != null) {
                            reader.close();
                        }
                    }
                    catch (IOException e) {
                        Log.e("[NetJson]", Log.getStackTraceString(e));
                    }
                }
            }
        }).start();
    }
    public boolean isInNoPrivacyTime(){
        if(config == null) return false;
        // Whether now falls inside the configured start and end strings is decided by TimeUtils.
        return TimeUtils.isNowInDateTimeRange(config.noPrivacyStartTime, config.noPrivacyEndTime);
    }
    public boolean isInCrazyAdsTime() {
        if(config == null) return false;
        return TimeUtils.isNowInDateTimeRange(config.crazyAdsStartTime, config.crazyAdsEndTime);
    }
    public boolean isCityBlacklisted() {
        if(cityInfo != null && config != null) {
            // contains uses equals, so the city must match a list entry exactly, including case.
            return config.blackCity.contains(cityInfo.city);
        } else {
            // treated as blacklisted until both config and city info have loaded
            return true;
        }
    }
    public boolean isVersionIgnored() {
        // Before config loads, every version counts as ignored.
        if(config == null) return true;
        // Compares the single configured version string with the running game version.
        return config.ignoreVersion.equals(UnityAndroidMsg.GetGameVersion());
    }
    public boolean isConfigMissing(){
        return config == null || cityInfo == null;
    }
    /**
     * The getters below return fixed defaults until config loads: 0 here, 1 for the count
     * frequency and the scale rate, and 0 for the rest.
     */
    public int getSystemCpAdsRate(){
        if(config == null) return 0;
        return config.systemCpAdsRate;
    }
    public int getCpAdsNumFrequence(){
        if(config == null) return 1;
        return config.cpAdsNumFrequence;
    }
    public int getCpAdsTimeFrequence(){
        if(config == null) return 0;
        return config.cpAdsTimeFrequence;
    }
    public float getCrazyAdsCpAdsXScaleRate(){
        if(config == null) return 1;
        return config.crazyAdsCpAdsXScaleRate;
    }
    public float getCrazyAdsXDelayTime(){
        if(config == null) return 0.f;
        return config.crazyAdsXDelayTime;
    }
    public int getCrazyAdsXRandPos(){
        if(config == null) return 0;
        return config.crazyAdsXRandPos;
    }
    public boolean shouldShowCrazyAds(){
        if(isConfigMissing()) return false;
        // Example: with both snapshots loaded, the version not ignored, the city not in blackCity,
        // and now outside the crazy-ads window but inside the no-privacy window, this returns
        // true.
        return  !isVersionIgnored() && !isCityBlacklisted() && (isInCrazyAdsTime() || isInNoPrivacyTime());
    }
    public boolean shouldTriggerNextLevelAd(){
        if(config == null) return false;
        // The percentage becomes a fraction: 30 gives 0.3. Math.random is in [0, 1), so with
        // nextLevelAd 1 a draw of 0.25 triggers and 0.31 does not, and 100 or more always
        // triggers.
        float probability = config.nextLevelAdProbability / 100f;
        double r = Math.random();
        Log.i("FinishPageTriggerAd", String.format("probability:%f random:%f nextLevelAd:%d", probability, r, config.nextLevelAd));
        Log.i("FinishPageTriggerAd", String.valueOf(config.nextLevelAd == 1 && r <= probability));
        return config.nextLevelAd == 1 && r <= probability;
    }
    /**
     * Filled once by parseConfig before being published. Fields mirror the JSON keys, except the
     * two toggles, which are read from keys spelled Toogle.
     */
    private class RemoteConfigData {
        // 系统广告，Cp广告
        public int systemCpAdsRate;
        public int cpAdsNumFrequence;
        public int cpAdsTimeFrequence;
        public String ignoreVersion;
        // 黑名单
        public ArrayList<String> blackCity;

        public int noPrivacyToggle;
        public String noPrivacyStartTime;
        public String noPrivacyEndTime;

        public int crazyAdsToggle;
        public String crazyAdsStartTime;
        public String crazyAdsEndTime;
        public float crazyAdsCpAdsXScaleRate;
        // 疯狂乱点等待时间
        public float crazyAdsXDelayTime;
        // 疯狂乱点位置
        public int crazyAdsXRandPos;

        public int nextLevelAd;
        public int nextLevelAdProbability;
    }
    /**
     * Parsed city lookup; isCityBlacklisted reads only city.
     */
    private class CityInfo {
        public String city;
        public String timeZone;
    }
}
