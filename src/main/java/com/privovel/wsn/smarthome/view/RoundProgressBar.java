/*
 * Draws a grey ring with a blue arc that runs clockwise from the top in proportion to progress
 * over max, plus the rounded-down percentage centred inside. max is read once from android:max in
 * the constructor, and a value of zero or less falls back to 100. setProgress clamps its argument
 * into 0 to max under the object lock and requests a redraw through postInvalidate. onDraw copies
 * progress and max under the same lock before drawing. The preferred size is 80 dp square.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条：灰色圆环上画出进度弧，中间显示百分比。
 * The maximum is android:max from the layout (100 when not set). setProgress may be called from a
 * worker thread, as the search timer does.
 */
public class RoundProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * After construction this is always positive, which keeps the divisions in onDraw defined.
     */
    private int max = 100;
    private int progress = 0;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            // Only android:max is requested, so index 0 of the result is that attribute.
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
            max = a.getInt(0, 100);
            a.recycle();
        }
        // A zero or negative max is replaced with 100 because onDraw divides by it.
        if (max <= 0) {
            max = 100;
        }
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.parseColor("#DDDDDD"));
        progressPaint.setStyle(Paint.Style.STROKE);
        // Round caps give the arc rounded ends; at progress 0 the sweep is 0.
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E90FF"));
        textPaint.setColor(Color.parseColor("#1E90FF"));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置进度，大于max时按max显示；可在非UI线程调用
     */
    public synchronized void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress > max ? max : progress;
        // postInvalidate is used instead of invalidate because callers may be off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred size is 80 dp; resolveSize applies it only where the measure spec allows.
        int size = (int) (80 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (size <= 0) {
            return;
        }
        int currentProgress;
        int currentMax;
        // Both values are copied under the lock that setProgress holds, so a frame always draws a
        // progress already clamped against max.
        synchronized (this) {
            currentProgress = progress;
            currentMax = max;
        }
        // The stroke is one twelfth of the usable size. For 240 px it is 20 px and the radius is
        // 120 - 10 = 110 px, which keeps the stroke inside the padding box.
        float stroke = size / 12f;
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float radius = size / 2f - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // A start angle of -90 is twelve o'clock; for example, progress 30 of max 120 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * currentProgress / currentMax, false, progressPaint);

        // The percentage is truncated, so 30 of 120 shows 25% and 119 of 120 shows 99%.
        int percent = (int) (100f * currentProgress / currentMax);
        textPaint.setTextSize(size / 5f);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Moving the baseline down by minus the average of the top and bottom metrics centres the
        // glyphs vertically on cy.
        canvas.drawText(percent + "%", cx, cy - (fm.top + fm.bottom) / 2f, textPaint);
    }
}
