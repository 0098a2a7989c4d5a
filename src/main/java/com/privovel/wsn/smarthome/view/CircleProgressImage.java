/*
 * Paints on top of the image: the ImageView draws first, then a dimming wedge over the part not
 * yet reached, then a faint full ring, then a blue arc for the reached part. All of these start at
 * 12 o'clock and run clockwise. progress is clamped to 0..100 when set, and with the zero flag
 * off, progress 0 shows the bare image.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带圆形进度的图片：图片上未完成的部分盖一层半透明阴影，外圈画出进度弧。
 * Used for window and curtain icons, where the progress is the opening percentage (0~100).
 */
public class CircleProgressImage extends ImageView {
    /**
     * 进度 0~100
     */
    private int progress = 0;
    /**
     * 进度为0时是否也画阴影和进度圈
     */
    private boolean showShadowAndProgressForZero = true;

    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public CircleProgressImage(Context context) {
        super(context);
        init();
    }

    public CircleProgressImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        shadowPaint.setStyle(Paint.Style.FILL);
        // Alpha 0x55 is a third of full opacity; the ring's 0x33 is fainter still.
        shadowPaint.setColor(Color.argb(0x55, 0, 0, 0));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.argb(0x33, 0, 0, 0));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#1E90FF"));
    }

    /**
     * 设置进度，超出0~100的值按边界处理
     */
    public void setProgress(int progress) {
        if (progress < 0) {
            progress = 0;
        } else if (progress > 100) {
            progress = 100;
        }
        this.progress = progress;
        invalidate();
    }

    /**
     * false时进度为0只显示图片本身
     */
    public void setShowShadowAndProgressForZero(boolean show) {
        this.showShadowAndProgressForZero = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so that the shadow and rings land on top of it.
        super.onDraw(canvas);
        if (progress == 0 && !showShadowAndProgressForZero) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(width, height);
        if (size <= 0) {
            return;
        }
        // The stroke is 1/16 of the size and at least 2px. For size 96 that gives stroke 6 and
        // radius 48 - 3 = 45, so the stroke's outer edge touches the content box.
        float stroke = Math.max(2f, size / 16f);
        ringPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeWidth(stroke);
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        float radius = size / 2f - stroke / 2f;
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);

        // Progress 25 gives a sweep of 90 degrees.
        float sweep = 360f * progress / 100f;
        // 未完成部分的阴影，从进度的终点顺时针到起点
        if (progress < 100) {
            // useCenter true fills a pie wedge from the centre. For progress 25 the wedge starts
            // at 0 degrees (3 o'clock) and covers 270 degrees back to 12 o'clock; at progress 0 it
            // covers the whole circle.
            canvas.drawArc(oval, -90 + sweep, 360 - sweep, true, shadowPaint);
        }
        // The ring is drawn after the shadow, so it stays visible over the dimmed part.
        canvas.drawCircle(cx, cy, radius, ringPaint);
        // At 0 there is no arc; with the zero flag on, the image is still fully shadowed and
        // ringed.
        if (progress > 0) {
            canvas.drawArc(oval, -90, sweep, false, progressPaint);
        }
    }
}
