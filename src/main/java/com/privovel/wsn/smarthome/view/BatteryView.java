/*
 * Draws a horizontal battery whose fill width and colour follow one clamped percentage.
 * setBatteryValue stores it and invalidates, and onDraw derives every size from the content box,
 * so the icon scales with its layout. onMeasure only supplies a default size. Within each draw,
 * the frame, cap and fill reuse one RectF and levelPaint in that order.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 电池电量图标：电池外框加按电量比例填充的电芯，电量高为绿色，偏低为橙色，过低为红色。
 */
public class BatteryView extends View {
    /**
     * 电量百分比 0~100
     */
    private int batteryValue = 0;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint levelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public BatteryView(Context context) {
        super(context);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.GRAY);
        levelPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置电量百分比，超出0~100的值按边界处理
     */
    public void setBatteryValue(int value) {
        if (value < 0) {
            value = 0;
        } else if (value > 100) {
            value = 100;
        }
        this.batteryValue = value;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // density converts dp to pixels: at density 2 the default is 60 x 30 px plus padding.
        // resolveSize lets an exact spec win and caps the size at an at-most spec.
        float density = getResources().getDisplayMetrics().density;
        // Without a size from the layout the icon is 30dp x 15dp.
        int width = resolveSize((int) (30 * density) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize((int) (15 * density) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        // The stroke is a tenth of the height and at least 1px, so a height of 30 gives 3.
        float stroke = Math.max(1f, height / 10f);
        framePaint.setStrokeWidth(stroke);
        float capWidth = width / 12f;
        // The cap takes 1/12 of the width, so a width of 60 gives a cap of 5 and a body of 55.
        float bodyWidth = width - capWidth;
        float radius = height / 6f;

        // 外框
        rect.set(left + stroke / 2, top + stroke / 2, left + bodyWidth - stroke / 2, top + height - stroke / 2);
        // The frame rectangle is inset by half a stroke because a stroke is centred on its path;
        // without the inset, the outer half would be cut off at the view's edge.
        canvas.drawRoundRect(rect, radius, radius, framePaint);

        // 正极帽
        levelPaint.setColor(Color.GRAY);
        // The cap spans the middle third of the height, right of the body. It uses levelPaint in
        // grey, before the fill colour is chosen below.
        rect.set(left + bodyWidth, top + height / 3f, left + width, top + height * 2f / 3f);
        canvas.drawRect(rect, levelPaint);

        // 电量
        if (batteryValue > 50) {
            // Values 51–100 are green, 21–50 orange and 0–20 red.
            levelPaint.setColor(Color.parseColor("#4CAF50"));
        } else if (batteryValue > 20) {
            levelPaint.setColor(Color.parseColor("#FF9800"));
        } else {
            levelPaint.setColor(Color.parseColor("#F44336"));
        }
        // The fill sits two strokes in from each side, leaving a one-stroke gap inside the frame.
        // For 60 x 30: stroke 3, inner 6, full fill 55 - 12 = 43, and 50% fills 21.5px.
        float inner = stroke * 2;
        float levelMaxWidth = bodyWidth - inner * 2;
        float levelWidth = levelMaxWidth * batteryValue / 100f;
        // At 0% nothing is drawn. On a very small icon levelMaxWidth can be negative, and this
        // check skips the fill then too.
        if (levelWidth > 0) {
            rect.set(left + inner, top + inner, left + inner + levelWidth, top + height - inner);
            canvas.drawRect(rect, levelPaint);
        }
    }
}
