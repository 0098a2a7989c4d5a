/*
 * Holds one static list of IReload listeners for the whole process and passes each onRefresh call
 * to them in the order they were added. An exception from one listener is printed and the loop
 * goes on to the next. A listener added twice is called twice per refresh.
 */
package com.velribex.interfaces;

import com.velribex.activity.IReload;

import java.util.ArrayList;
import java.util.List;

public class CameraListenerHelper {

    private static List<IReload> listeners = new ArrayList<IReload>();

    public static void addReloadListener(IReload listener) {
        listeners.add(listener);
    }

    /**
     * List.remove drops only the first matching entry.
     */
    public static void removeReloadListener(IReload listener) {
        try {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void onRefresh(String devId, int model) {
        try {
            for (IReload listerner : listeners) {
                try {
                    listerner.onReload(devId,model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void clearAllListener() {
        try {
            listeners.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
