/*
 * Builds a wheel 100 px wide and 500 px high over six rows. Each test drives it with a synthetic
 * down, move and up, then lets the main looper run. It then checks the single endSelect report,
 * recorded as index:text. JUnit makes a new instance for each test, so ended starts empty every
 * time.
 */
package com.privovel.wsn.smarthome.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.privovel.host.AppTestCase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The time picker's wheel: a drag moves the choice by whole rows, reported when the wheel stops. */
public class WheelViewTest extends AppTestCase {

    private WheelView wheel;
    private final List<String> ended = new ArrayList<>();

    @Before
    public void wheelOfFiveRowsOfOneHundredPixels() {
        wheel = new WheelView(RuntimeEnvironment.getApplication());
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        parent.addView(wheel);
        wheel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 100, 500);
        // Six items, indices 0 to 5, more than the five rows the height shows.
        wheel.setData(new ArrayList<>(Arrays.asList("00", "01", "02", "03", "04", "05")));
        wheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                ended.add(id + ":" + text);
            }

            @Override
            public void selecting(int id, String text) {
            }
        });
    }

    /**
     * The three events share one down time at 10 ms steps; idling for a second lets the wheel
     * settle so endSelect has fired before the assertion.
     */
    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        wheel.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
        wheel.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void draggingUpTwoRowsChoosesTwoFurther() {
        wheel.setDefault(1);
        // 250 to 60 is 190 px upward, nearly two rows, which settles on two: row 1 becomes row 3,
        // text 03.
        drag(250, 60);
        assertEquals(Arrays.asList("3:03"), ended);
    }

    @Test
    public void aDragPastTheEndStopsAtTheLastRow() {
        wheel.setDefault(4);
        // 450 px upward from row 4 would pass several rows, but the choice stops at the last
        // index, 5.
        drag(450, 0);
        assertEquals(Arrays.asList("5:05"), ended);
    }

    @Test
    public void aDefaultBeyondTheDataChoosesTheLastRow() {
        wheel.setDefault(9);
        // A drag of zero length only produces the report; the default of 9 has already become the
        // last row, 5.
        drag(250, 250);
        assertEquals(Arrays.asList("5:05"), ended);
    }
}
