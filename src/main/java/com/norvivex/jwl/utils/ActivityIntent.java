/*
 * Builds Intents for a target activity and fills them with string or Serializable extras. Every
 * plain start goes through one private start method, which adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity. The result helpers use the given Activity directly instead: one sets
 * a result and finishes it, and two start a target with a request code. intentString5 and
 * intentString5ForResult share the same five-extra builder.
 */
package com.norvivex.jwl.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

/**
 * 界面跳转，intentStringN 带 N 组字符串参数
 */
public class ActivityIntent {

    /**
     * 回到(或打开)cls：已在栈中时清掉它上面的界面并交给它的 onNewIntent，不再新建
     */
    public static void intent(Context context, Class<? extends Activity> cls) {
        Intent intent = new Intent(context, cls);
        // CLEAR_TOP combined with SINGLE_TOP reuses the existing instance; without SINGLE_TOP,
        // that instance would be destroyed and created again.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        start(context, intent);
    }

    public static void intentString1(Context context, Class<? extends Activity> cls, String key1, String value1) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key1, value1);
        start(context, intent);
    }

    public static void intentString2(Context context, Class<? extends Activity> cls, String key1, String value1,
                                     String key2, String value2) {
        Intent intent = new Intent(context, cls);
        // A repeated key overwrites the earlier value, so in the multi-key methods the later pair
        // wins.
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        start(context, intent);
    }

    public static void intentString3(Context context, Class<? extends Activity> cls, String key1, String value1,
                                     String key2, String value2, String key3, String value3) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        start(context, intent);
    }

    public static void intentString4(Context context, Class<? extends Activity> cls, String key1, String value1,
                                     String key2, String value2, String key3, String value3,
                                     String key4, String value4) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.putExtra(key4, value4);
        start(context, intent);
    }

    public static void intentString5(Context context, Class<? extends Activity> cls, String key1, String value1,
                                     String key2, String value2, String key3, String value3,
                                     String key4, String value4, String key5, String value5) {
        // Uses the shared builder, so the plain start and the for-result variant carry identical
        // extras.
        start(context, string5(context, cls, key1, value1, key2, value2, key3, value3, key4, value4, key5, value5));
    }

    /** 带一个序列化对象 */
    public static void intentSeria(Context context, Class<? extends Activity> cls, String key, Serializable value) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        start(context, intent);
    }

    /** 带一个序列化对象和一组字符串 */
    public static void intentSeriaString1(Context context, Class<? extends Activity> cls, String key, Serializable value,
                                          String key1, String value1) {
        Intent intent = new Intent(context, cls);
        // The Serializable and the string go under separate keys; if key1 equals key, the string
        // replaces the object.
        intent.putExtra(key, value);
        intent.putExtra(key1, value1);
        start(context, intent);
    }

    /**
     * 把 key/value 作为结果(resultCode)交回打开 activity 的界面，并关闭 activity
     */
    public static void intentString1ReturnResult(Context context, Activity activity, Class<? extends Activity> cls,
                                                 int resultCode, String key, String value) {
        // cls only names the component of the result Intent, which setResult hands back as data to
        // the caller's onActivityResult; context is used only to build it.
        Intent intent = new Intent(context, cls);
        intent.putExtra(key, value);
        activity.setResult(resultCode, intent);
        // finish comes after setResult, because a result set after finishing may not reach the
        // caller.
        activity.finish();
    }

    /** 打开 cls 并等它的结果(requestCode) */
    public static void intentString2ForResult(Context context, Activity activity, Class<? extends Activity> cls,
                                              int requestCode, String key1, String value1, String key2, String value2) {
        Intent intent = new Intent(context, cls);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        // This starts through activity rather than through start, so no NEW_TASK flag is added,
        // which would make the result arrive as cancelled straight away.
        activity.startActivityForResult(intent, requestCode);
    }

    /** 打开 cls 并等它的结果(requestCode) */
    public static void intentString5ForResult(Context context, Activity activity, Class<? extends Activity> cls,
                                              int requestCode, String key1, String value1, String key2, String value2,
                                              String key3, String value3, String key4, String value4,
                                              String key5, String value5) {
        // Carries the same extras as intentString5, but is started for a result on activity.
        activity.startActivityForResult(string5(context, cls, key1, value1, key2, value2, key3, value3, key4, value4,
                key5, value5), requestCode);
    }

    private static Intent string5(Context context, Class<? extends Activity> cls, String key1, String value1,
                                  String key2, String value2, String key3, String value3,
                                  String key4, String value4, String key5, String value5) {
        // Every call builds a new Intent, so callers never share extras.
        Intent intent = new Intent(context, cls);
        intent.putExtra(key1, value1);
        intent.putExtra(key2, value2);
        intent.putExtra(key3, value3);
        intent.putExtra(key4, value4);
        intent.putExtra(key5, value5);
        return intent;
    }

    private static void start(Context context, Intent intent) {
        // 不是从界面打开时需要新任务
        if (!(context instanceof Activity)) {
            // Starting from an Application or Service context without this flag throws
            // AndroidRuntimeException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
