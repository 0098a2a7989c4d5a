/*
 * Holds the id, visible name and importance for each of four notification channels, grouped as
 * triples so each channel's settings sit together. Only the alarm channel uses IMPORTANCE_MAX; the
 * report, lock and foreground channels use IMPORTANCE_LOW.
 */
package com.privovel.app.util;

import android.app.NotificationManager;

public class NotifiConstant {
    
    public static String REPORT_CHANNEL_ID = "report";
    public static String REPORT_CHANNEL_TEXT = "公司动态推送";
    public static int REPORT_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
    
    public static String ALARM_CHANNEl_ID = "alarm";
    public static String ALARM_CHANNEL_TEXT = "家居报警推送";
    public static int ALARM_IMPORTANCE = NotificationManager.IMPORTANCE_MAX;
    
    public static String LOCK_CHANNEL_ID = "xiaobalock";
    public static String LOCK_CHANNEL_TEXT = "智能锁门铃推送";
    public static int LOCK_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
  
    //前台常驻
    public static String FORE_CHANNEl_ID = "foreresident";
    public static String FORE_CHANNEl_TEXT = "前台常驻";
    public static int FORE_IMPORTANCE = NotificationManager.IMPORTANCE_LOW;
    
    
	
}
