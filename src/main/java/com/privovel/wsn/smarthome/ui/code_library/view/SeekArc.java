/*
 * Keeps one progress value in 0..max. setProgress and touch both change it through updateProgress,
 * which clamps it, skips unchanged values, tells the listener and redraws. onDraw maps progress to
 * a sweep from 135 degrees, and updateOnTouch maps a finger's angle back to progress with the same
 * constants. Each touch sequence is bracketed by onStartTrackingTouch and onStopTrackingTouch, and
 * fromUser is true only for changes made by touch.
 */
package com.privovel.wsn.smarthome.ui.code_library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 弧形拖动条：一段270度的圆弧(缺口朝下)，从左下端到右下端表示0到max，
 * 拖动弧上的滑块改变进度，进度变化时通知OnSeekArcChangeListener。
 */
public class SeekArc extends View {
    /**
     * 圆弧的起始角度(从3点钟方向顺时针)和扫过的角度
     */
    private static final float START_ANGLE = 135f;
    /**
     * 135 + 270 = 405, which is 45 degrees, so the arc runs over the top and leaves the 90-degree
     * gap between 45 and 135 at the bottom. Canvas angles grow clockwise because y points down.
     */
    private static final float SWEEP_ANGLE = 270f;

    private int max = 100;
    private int progress = 0;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private OnSeekArcChangeListener onSeekArcChangeListener;

    public SeekArc(Context context) {
        super(context);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E90FF"));
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.parseColor("#1E90FF"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.onSeekArcChangeListener = listener;
    }

    private void updateProgress(int newProgress, boolean fromUser) {
        if (newProgress < 0) {
            newProgress = 0;
        } else if (newProgress > max) {
            newProgress = max;
        }
        // Equal values return here. With max 100, calling setProgress(150) twice stores 100 and
        // notifies the listener once, and the listener sees the new value before the redraw is
        // requested.
        if (newProgress == progress) {
            return;
        }
        progress = newProgress;
        if (onSeekArcChangeListener != null) {
            onSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller side sets the circle so it fits the content box. Before layout, or when
        // padding takes all the space, size is 0 or less and nothing is drawn.
        int size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        float stroke = size / 20f;
        float thumbRadius = stroke * 1.2f;
        arcPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        // For size 200: stroke 10, thumb radius 12 and arc radius 88, so a thumb centred on the
        // arc still ends inside the view.
        float radius = size / 2f - thumbRadius;
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Progress 50 of 100 gives a sweep of 135, which puts the thumb at 270 degrees, the top of
        // the view.
        float progressSweep = SWEEP_ANGLE * progress / max;
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, arcPaint);
        canvas.drawArc(arcRect, START_ANGLE, progressSweep, false, progressPaint);

        double thumbAngle = Math.toRadians(START_ANGLE + progressSweep);
        canvas.drawCircle((float) (cx + radius * Math.cos(thumbAngle)),
                (float) (cy + radius * Math.sin(thumbAngle)), thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // getAction keeps pointer-index bits for extra fingers, so their down and up events match
        // no case here and change nothing.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                // Stops a scrolling parent from taking over the gesture while the thumb is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStopTrackingTouch(this);
                }
                break;
        }
        // Returning true for DOWN is what makes the view receive the MOVE and UP events that
        // follow.
        return true;
    }

    /**
     * 按触点相对圆心的角度换算进度；落在下方缺口里的触点不改变进度
     */
    private void updateOnTouch(MotionEvent event) {
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        double angle = Math.toDegrees(Math.atan2(event.getY() - cy, event.getX() - cx));
        // Angle measured clockwise from the arc's start.
        double fromStart = (angle - START_ANGLE + 720) % 360;
        // A touch straight below the centre gives 90, and (90 - 135 + 720) % 360 = 315, which is
        // past 270, so it lies in the gap and is ignored. A touch straight above gives -90, then
        // 135, which maps to 50.
        if (fromStart > SWEEP_ANGLE) {
            return;
        }
        updateProgress((int) Math.round(fromStart / SWEEP_ANGLE * max), true);
    }

    /**
     * 进度变化的监听
     */
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }
}
