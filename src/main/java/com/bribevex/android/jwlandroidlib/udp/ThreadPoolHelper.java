/*
 * Holds one process-wide fixed pool of three threads, created lazily under a lock by
 * getInstance(), and runs submitted Runnables on it so UDP sends never block the caller.
 */
package com.bribevex.android.jwlandroidlib.udp;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * UDP 发包用的线程池，发包不占用调用者(主线程)
 */
public class ThreadPoolHelper {

    private static ThreadPoolHelper instance;

    private final ExecutorService executor = Executors.newFixedThreadPool(3);

    private ThreadPoolHelper() {
    }

    public static synchronized ThreadPoolHelper getInstance() {
        if (instance == null) {
            instance = new ThreadPoolHelper();
        }
        return instance;
    }

    public void run(Runnable runnable) {
        executor.execute(runnable);
    }
}
