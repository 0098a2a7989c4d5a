package com.privovel.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Waiting in the app-core tests: the main looper runs while the stand-ins answer on their threads. */
public final class Wait {

    private Wait() {
    }

    /** Runs the main looper (its clock going on, for delays and animations) until condition holds (10 s at most); fails otherwise. */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Boolean ok = condition.call();
            if (ok != null && ok) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** The next activity the given one starts (waits for it). */
    public static Intent started(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        until("an activity started by " + activity.getClass().getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The first start of an activity of the given type from the application's context (waits for it). */
    public static Intent started(Class<? extends Activity> type) throws Exception {
        Intent[] next = new Intent[1];
        until("a start of " + type.getSimpleName(), () -> {
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** The next activity the given one starts for a result (waits for it). */
    public static ShadowActivity.IntentForResult startedForResult(Activity activity) throws Exception {
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        until("an activity started for a result by " + activity.getClass().getSimpleName(), () -> (next[0] = shadowOf(activity).getNextStartedActivityForResult()) != null);
        return next[0];
    }
}
