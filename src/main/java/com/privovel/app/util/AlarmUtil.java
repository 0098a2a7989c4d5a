/*
 * Schedules reminders with AlarmManager from AlarmInfo JSON. Each alarm is a broadcast
 * PendingIntent to RepeatingAlarmReceiver, keyed by the alarm's request ID, and that ID is also
 * recorded in the local-storage key cacheAlarmRequestIDs. Repeating alarms whose start time has
 * passed are moved to the next future slot of their interval. Removal rebuilds a matching
 * PendingIntent from the same ID and cancels it.
 */
package com.privovel.app.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.AlarmInfo;
import com.privovel.app.receiver.RepeatingAlarmReceiver;

import java.util.Date;

/**
 * 提醒工具类
 */
public class AlarmUtil {

    /**
     * 添加闹钟
     * 
     * @param context
     * @param json
     *            AlarmInfo 的 JSON
     */
    public static void addAlarm(Context context, String json) {
        AlarmInfo info = JSONObject.parseObject(json, AlarmInfo.class);
        int requestID = info.getRequestID();
        // The ID is recorded before the repeat unit is checked, so an unknown unit still leaves
        // its ID in the list.
        LocalStorageDBHelp.getInstance().append("cacheAlarmRequestIDs", info.getRequestID(), ",");
        Intent intent = new Intent(context, RepeatingAlarmReceiver.class);
        intent.putExtra("info", json);
        // The request code is the alarm's ID, and FLAG_UPDATE_CURRENT replaces the extras, so
        // adding the same ID again overwrites the earlier alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, requestID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // 重复时间单位
        String repeatTime = info.getRepeatTime();
        long time = info.getTime();
        System.out.println(new Date(time));
        // An empty repeat unit means a one-shot alarm; "sec", "min", "hour" and "day" repeat, and
        // any other value returns without scheduling anything.
        if (repeatTime.length() > 0) {
            // 重复间隔
            long interval = 0;
            if (repeatTime.equals("sec")) {
                interval = 1000;
            } else if (repeatTime.equals("min")) {
                interval = 60 * 1000;
            } else if (repeatTime.equals("hour")) {
                interval = 60 * 60 * 1000;
            } else if (repeatTime.equals("day")) {
                interval = 24 * 60 * 60 * 1000;
            } else {
                return;
            }
            // A past start time is moved forward so the first repeat does not fire at once for an
            // old time.
            if (System.currentTimeMillis() > time) {
                System.out.println("DD:" + new Date(getTime(time, interval)));
                am.setRepeating(AlarmManager.RTC_WAKEUP, getTime(time, interval), interval, pi);
            } else {
                am.setRepeating(AlarmManager.RTC_WAKEUP, time, interval, pi);
            }
        } else {
            am.set(AlarmManager.RTC_WAKEUP, time, pi);
        }
    }

    /**
     * Example: origin 1000, now 3500, interval 1000. Long division gives 2500/1000 = 2, so origin
     * becomes 3000, and addTime then steps it to 4000, the first slot after now.
     */
    private static long getTime(long orginTime, long interval) {
        long currentTime = System.currentTimeMillis();
        if (currentTime > orginTime) {
            double num = Math.ceil((currentTime - orginTime) / interval);
            orginTime = (long) (orginTime + num * interval);
            orginTime = addTime(currentTime, orginTime, interval);
        }
        // sec 1000 min 60000 hour 3600000 day24*3600*1000
        return orginTime;
    }

    /**
     * Keeps adding one interval until the time is no longer before currentTime.
     */
    private static long addTime(long currentTime, long orginTime, long interval) {
        if (currentTime > orginTime) {
            orginTime = orginTime + interval;
            orginTime = addTime(currentTime, orginTime, interval);
        }
        return orginTime;
    }

    /**
     * 取消闹钟
     * 
     * @param ctx
     * @param requestID
     */
    public static void removeAlarm(Context ctx, int requestID) {
        LocalStorageDBHelp.getInstance().suffix("cacheAlarmRequestIDs", requestID, ",");
        Intent intent = new Intent(ctx, RepeatingAlarmReceiver.class);
        PendingIntent pi = PendingIntent.getBroadcast(ctx, requestID, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * Only the request ID is read from the JSON.
     */
    public static void removeAlarm(Context ctx, String json) {
        AlarmInfo info = JSONObject.parseObject(json, AlarmInfo.class);
        int requestID = info.getRequestID();
        removeAlarm(ctx, requestID);
    }
}
