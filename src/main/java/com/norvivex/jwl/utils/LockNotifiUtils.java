/*
 * Enum singleton for doorbell calls that closes screens left from an earlier call and posts
 * missed-call notifications. closeOpenActivity sets the static isOpen flag only while
 * OpenActivityManager.removeAll runs, then clears it. sendNotification makes sure the lock channel
 * exists, then posts a notification that opens MainActivity when tapped and replaces any earlier
 * one with the same id.
 */
package com.norvivex.jwl.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.privovel.app.util.NotifiConstant;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.MainActivity;
import com.norvivex.jwl.bean.CallInfo;

/**
 * 门铃来电的通知
 */
public enum LockNotifiUtils {
    INSTANCE;

    /**
     * 为 true 时正在因为新的来电关闭上一次通话的界面；此时通话界面关闭时不再发挂断(新来电可能来自同一把锁)
     */
    public static boolean isOpen = false;

    /**
     * 新来电的界面出现时，关闭上一次通话打开的界面
     */
    public void closeOpenActivity() {
        // The finally block clears the flag even if removeAll throws, so the flag does not stay
        // true after this call returns.
        isOpen = true;
        try {
            OpenActivityManager.getInstance().removeAll();
        } finally {
            isOpen = false;
        }
    }

    /**
     * 未接来电通知，点开进入智能锁列表
     *
     * @param time 来电时间 yyyy-MM-dd HH:mm:ss
     * @param id   通知id，同一来电的通知互相替换
     */
    public void sendNotification(Context context, CallInfo info, String time, int id) {
        if (context == null || info == null) {
            return;
        }
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm == null) {
            return;
        }
        // Notification channels exist only from Android O; creating one with an ID that already
        // exists does not add a duplicate, so this can run before every notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nm.createNotificationChannel(new NotificationChannel(NotifiConstant.LOCK_CHANNEL_ID,
                    NotifiConstant.LOCK_CHANNEL_TEXT, NotifiConstant.LOCK_IMPORTANCE));
        }
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id is also the request code, so each id keeps its own PendingIntent,
        // and FLAG_UPDATE_CURRENT refreshes it when the same id is used again.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // An incallType of 1 labels the call as an alarm; every other value labels it as a
        // doorbell.
        String type = info.getIncallType() == 1 ? "报警" : "门铃";
        String name = info.getDeviceName() == null ? "" : info.getDeviceName();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotifiConstant.LOCK_CHANNEL_ID);
        builder.setContentIntent(pendingIntent).setAutoCancel(true);
        builder.setSmallIcon(R.drawable.notic_ico_small);
        builder.setContentTitle(name + " 未接" + type);
        builder.setContentText(time == null ? "" : time);
        builder.setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Posting with an id that is already shown replaces that notification instead of adding a
        // second one.
        nm.notify(id, notification);
    }
}
