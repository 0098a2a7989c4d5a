/*
 * Process-wide registry of activities opened during a call, so they can all be finished together.
 * addActivity and removeActivity are synchronized, and addActivity skips null and duplicates.
 * removeAll copies and clears the list under the lock, then finishes the copies outside it.
 */
package com.norvivex.jwl.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记下一次门铃通话中打开的界面(开锁设置、指纹密码管理、报警联系人等)，
 * 通话结束或来了新的通话时一起关闭
 */
public class OpenActivityManager {

    private static OpenActivityManager instance;

    private final List<Activity> activities = new ArrayList<>();

    private OpenActivityManager() {
    }

    public static synchronized OpenActivityManager getInstance() {
        if (instance == null) {
            instance = new OpenActivityManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭记下的所有界面
     */
    public void removeAll() {
        List<Activity> list;
        synchronized (this) {
            // Working on a copy keeps the loop unaffected if addActivity or removeActivity runs
            // while the activities are finishing.
            list = new ArrayList<>(activities);
            activities.clear();
        }
        for (Activity activity : list) {
            // Activities that are already finishing are skipped, so finish is not called on them a
            // second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
