/*
 * Stores and reads string, boolean and int settings in one shared-preferences file named by
 * CIM_CONFIG_INFO, which each accessor opens in multi-process mode. The key constants form two
 * parallel sets: both have host, port, account and manual-stop entries, the car set adds
 * KEY_CAR_IM_DESTORYED, and the home set adds id and key. Every accessor first checks for a null
 * context, and then does nothing or returns a fixed default.
 */
package com.privovel.im.home;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class CIMDataConfig {
    /**
     * Every getter and setter opens this same file, so the car and home keys share one store and
     * must keep distinct strings.
     */
    public static String CIM_CONFIG_INFO = "IM_CONFIG_INFO";


    public static String KEY_CAR_IM_SERVIER_HOST = "KEY_CAR_IM_SERVIER_HOST";
    public static String KEY_CAR_IM_SERVIER_PORT = "KEY_CAR_IM_SERVIER_PORT";
    public static String KEY_CAR_IM_DESTORYED = "KEY_CAR_IM_DESTORYED";
    public static String KEY_CAR_ACCOUNT = "KEY_CAR_ACCOUNT";
    public static String KEY_CAR_MANUAL_STOP ="KEY_CAR_MANUAL_STOP";


    public static String KEY_HOME_IM_SERVIER_HOST = "KEY_HOME_IM_SERVIER_HOST";
    public static String KEY_HOME_ID ="KEY_HOME_ID";
    public static String KEY_HOME_KEY ="KEY_HOME_KEY";
    public static String KEY_HOME_IM_SERVIER_PORT = "KEY_HOME_IM_SERVIER_PORT";
    public static String KEY_HOME_ACCOUNT = "KEY_HOME_ACCOUNT";
    public static String KEY_HOME_MANUAL_STOP = "KEY_HOME_MANUAL_STOP";


    public static void putString(Context context, String key, String value) {
        if (context == null) {
            return;
        }
        // apply() updates the in-memory copy at once and writes to disk in the background, so a
        // following read in this process already sees the new value.
        SharedPreferences pref = context.getSharedPreferences(CIM_CONFIG_INFO, Activity.MODE_MULTI_PROCESS);
        pref.edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A null context yields the empty string, but an absent key yields null from the default
        // below, so callers must handle both.
        if (context == null) {
            return "";
        }
        SharedPreferences pref = context.getSharedPreferences(CIM_CONFIG_INFO, Activity.MODE_MULTI_PROCESS);
        return pref.getString(key, null);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(CIM_CONFIG_INFO, Activity.MODE_MULTI_PROCESS);
        pref.edit().putBoolean(key, value).apply();
    }


    public static boolean getBoolean(Context context, String key) {
        if (context == null) {
            return false;
        }
        SharedPreferences pref = context.getSharedPreferences(CIM_CONFIG_INFO, Activity.MODE_MULTI_PROCESS);
        // False comes back both for a null context and for a key never written, so a stored false
        // can't be told apart from no entry.
        return pref.getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        if (context == null) {
            return;
        }
        SharedPreferences pref = context.getSharedPreferences(CIM_CONFIG_INFO, Activity.MODE_MULTI_PROCESS);
        pref.edit().putInt(key, value).apply();
    }


    public static int getInt(Context context, String key) {
        if (context == null) {
            return 0;
        }
        SharedPreferences pref = context.getSharedPreferences(CIM_CONFIG_INFO, Activity.MODE_MULTI_PROCESS);
        // As with booleans, zero means a stored 0, a missing key or a null context.
        return pref.getInt(key, 0);
    }
}
