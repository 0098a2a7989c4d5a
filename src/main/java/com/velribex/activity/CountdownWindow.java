/*
 * Shows a full-screen count from 0 to 60 with a growing green ring, then returns RESULT_OK to its
 * caller and closes. A one-shot layout listener captures the content size and posts delayRunnable,
 * which builds a grey full ring, the green progress arc and the number, then starts countRunnable.
 * countRunnable redraws and reschedules itself each second until count passes 60, then sends a
 * message to msgHandler, which sets the result and finishes. finish and onDestroy remove pending
 * callbacks so no tick runs after closing.
 */
package com.velribex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.wsn.smarthome.ui.BaseActivity;
import com.privovel.xb.R;
import com.velribex.customView.UCCircleView;
import com.velribex.util.UtilDimension;

public class CountdownWindow extends BaseActivity {
    private UCCircleView circleView;
    /**
     * Main-thread handlers: one for the setup post and one for the per-second tick; both are
     * cleared in finish and onDestroy.
     */
    Handler delayHandler = new Handler();
    Handler countHandler = new Handler();

    private TextView textViewCount;
    /**
     * Content size captured after first layout; used to centre both circles.
     */
    private int layContentWidth;
    private int layContentHeight;
    private RelativeLayout layContent = null;
    /**
     * Seconds shown; also drives the arc angle at 6 degrees per unit.
     */
    private int count = 0;
    /**
     * Set once count passes 60; stops the rescheduling and triggers finishing.
     */
    private Boolean isStop = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_down_window);
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    private void initView() {
        layContent = (RelativeLayout) findViewById(R.id.id_lay_content);
        layContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // The listener can still fire while the activity is closing, so nothing is built
                // then.
                if (isFinishing()) {
                    return;
                }

                // Removed after the first call so the views are built once; later layouts would
                // otherwise add more circles.
                layContent.getViewTreeObserver().removeGlobalOnLayoutListener(
                        this);
                layContentWidth = layContent.getWidth();
                layContentHeight = layContent.getHeight();
                delayHandler.postDelayed(delayRunnable, 0);
            }
        });
    }

    Runnable delayRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }

            // Background ring drawn as a full 360 degrees in light grey and added first, so the
            // green arc lies on top.
            UCCircleView ucCircleView = new UCCircleView(CountdownWindow.this);
            ucCircleView.setSweepAngle(360);
            // Radius and stroke are given in dp and converted to pixels.
            int radius = UtilDimension.dip2px(CountdownWindow.this, 130);
            ucCircleView.setRadius(radius);
            ucCircleView.setCenter(layContentWidth / 2, layContentHeight / 2);
            int strokeWidth = UtilDimension.dip2px(CountdownWindow.this, 35);
            ucCircleView.setStrokeWidth(strokeWidth);
            ucCircleView.setRgb(240, 240, 240);
            ucCircleView.invalidate();
            layContent.addView(ucCircleView);

            // Progress arc starts empty and is kept in a field so each tick can update it.
            circleView = new UCCircleView(CountdownWindow.this);
            circleView.setSweepAngle(0);
            circleView.setRadius(radius);
            circleView.setCenter(layContentWidth / 2, layContentHeight / 2);
            circleView.setStrokeWidth(strokeWidth);
            circleView.setRgb(43, 213, 132);
            circleView.invalidate();
            layContent.addView(circleView);

            TextView textView = new TextView(CountdownWindow.this);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            param.gravity = Gravity.CENTER;
            textView.setLayoutParams(param);
            textView.setText("0");
            textView.setTextSize(100);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.parseColor("#2bd584"));
            textView.setTypeface(Typeface.DEFAULT_BOLD, Typeface.BOLD);
            layContent.addView(textView);
            textViewCount = textView;

            // First tick runs right away, showing 0.
            countHandler.postDelayed(countRunnable, 0);
        }

    };

    Runnable countRunnable = new Runnable() {
        @Override
        public void run() {
            if (isFinishing()) {
                return;
            }
            // Trace: count 60 draws 360 degrees; the next tick sees 61, resets to 0, sets isStop
            // and sends the finish message, about 61 seconds after the start.
            if (count > 60) {
                count = 0;
                isStop = true;
            }
            textViewCount.setText(count + "");
            // 6 degrees per unit, so 60 fills the circle: 6 × 60 = 360.
            circleView.setSweepAngle(6 * count);
            circleView.invalidate();
            // While running, the next tick is posted 1000 ms later and count advances after the
            // current value is shown.
            if (!isStop) {
                if (count == 60) {
                    countHandler.postDelayed(this, 1000);
                } else {
                    countHandler.postDelayed(this, 1000);
                }

                count++;
            } else {
                // The last tick hands off to msgHandler instead of finishing directly.
                Message message = new Message();
                msgHandler.sendMessage(message);
            }
        }

    };

    /**
     * Created on the main thread, so handleMessage runs there and may touch views and finish.
     */
    private Handler msgHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            CountdownWindow.this.setResult(Activity.RESULT_OK);
            finish();
        }
    };

    @Override
    public void finish() {
        try {
            // Pending ticks are removed before closing so none touches views afterwards; any error
            // is logged so super.finish still runs.
            delayHandler.removeCallbacks(delayRunnable);
            countHandler.removeCallbacks(countRunnable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cleared again on destroy, covering paths where finish was not called.
        delayHandler.removeCallbacks(delayRunnable);
        countHandler.removeCallbacks(countRunnable);
        super.onDestroy();
    }
}
