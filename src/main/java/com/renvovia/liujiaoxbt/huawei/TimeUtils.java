/*
 * Static time helpers: the current epoch milliseconds, parsing formatted strings into
 * milliseconds, and an inclusive check of whether now falls in a range. It also runs a callback
 * after a delay or repeatedly, and converts dp to px. isNowInDateTimeRange feeds a fixed pattern
 * through parseTime into the numeric isNowBetween.
 */
package com.renvovia.liujiaoxbt.huawei;

import android.content.res.Resources;
import android.os.Handler;
import android.util.TypedValue;

import com.renvovia.liujiaoxbt.huawei.adconfig.Callbacks.VoidCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeUtils {

    // 获取当前时间
    public static long now()
    {
        return System.currentTimeMillis();
    }


    // 解析时间
    public static long parseTime(String timeString ,String formatPattern) {
        // SimpleDateFormat uses the default locale and time zone, so the strings are read as
        // device-local time.
        SimpleDateFormat dateFormat =  new SimpleDateFormat(formatPattern);

        // A failed parse is logged and returns 0. An unparsable start bound therefore lies before
        // any current time, while an unparsable end bound makes every range check false.
        long timestamp = 0;
        try {
            Date parsedDate = dateFormat.parse(timeString);
            timestamp = parsedDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timestamp;
    }


    public static boolean isNowBetween(String pattern ,String startTimeString , String endTimeString)
    {
        long startTime = parseTime(startTimeString,pattern);
        long endTime = parseTime(endTimeString,pattern);
        return isNowBetween(startTime,endTime);
    }
    public static boolean isNowBetween(long startTime , long endTime)
    {
        long currentTime = now();
        // Both ends are inclusive. If start is later than end, the result is always false.
        return startTime <= currentTime && currentTime <= endTime;
    }
    // 判断当前时间是否在指定的时间范围内
    public static boolean isNowInDateTimeRange(String startTimeString , String endTimeString)
    {
        return isNowBetween("yyyy-MM-dd HH:mm:ss",startTimeString,endTimeString);
    }


    public static void runDelayed(long delay , VoidCallback onReachTime)
    {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // with a Looper, and the callback runs on that same thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onReachTime.Invoke();
            }
        },delay);
    }

    public static Timer scheduleRepeating(String timerName , float interval , VoidCallback onReachTime)
    {
        Timer timer = new Timer(timerName);

        long delay = 0;
        // Seconds to milliseconds, so 2.5f gives 2500 ms. A period of 0 or less makes schedule
        // throw IllegalArgumentException.
        long period = (long)(interval*1000);

        // The task runs on the Timer's own background thread, not the UI thread, and the first run
        // happens at once because the delay is 0. It repeats until the caller cancels the returned
        // Timer.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onReachTime.Invoke();
            }
        }, delay, period);

        return timer;
    }

    // Scaled by the system display's density
    public static int dpToPx(float valueInDp) {
        // The system display metrics are used rather than an activity's, so no Context is needed.
        Resources r = Resources.getSystem();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, r.getDisplayMetrics());
    }

}
