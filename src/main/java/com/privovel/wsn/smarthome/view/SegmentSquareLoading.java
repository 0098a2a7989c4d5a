/*
 * Animates a row of four small squares, lighting one at a time in turn, above an optional centred
 * title. frameTask advances activeIndex every 200 ms and reposts itself while animating is true.
 * updateAnimation starts or stops that loop on attachment and visibility changes, and detaching
 * always stops it. onMeasure sizes the view to the wider of the square row and the title, and
 * onDraw centres the squares and the text in whatever size the view gets.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 分段方块加载动画：一排方块依次点亮，下面显示标题文字(如"正在连接,请稍等...")。
 * The animation runs only while the view is attached and visible.
 */
public class SegmentSquareLoading extends View {
    private static final int SQUARE_COUNT = 4;
    /**
     * 点亮下一个方块的间隔
     */
    private static final long FRAME_DELAY = 200;

    private final Paint squarePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * One rectangle is reused for every square drawn.
     */
    private final RectF squareRect = new RectF();
    private final int activeColor = Color.parseColor("#1E90FF");
    private final int inactiveColor = Color.parseColor("#D0D0D0");

    private String title = "";
    /**
     * 当前点亮的方块
     */
    private int activeIndex = 0;
    /**
     * This flag is true while frameTask is posted or running, and clearing it ends the
     * self-reposting loop.
     */
    private boolean animating = false;

    private final Runnable frameTask = new Runnable() {
        @Override
        public void run() {
            // The index wraps after the last square: 0, 1, 2, 3, 0 and so on.
            activeIndex = (activeIndex + 1) % SQUARE_COUNT;
            invalidate();
            // The flag is checked after invalidate, so a task already running when the animation
            // stops still draws its frame but posts no further task.
            if (animating) {
                postDelayed(this, FRAME_DELAY);
            }
        }
    };

    public SegmentSquareLoading(Context context) {
        super(context);
        init();
    }

    public SegmentSquareLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SegmentSquareLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        squarePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.parseColor("#666666"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置标题文字
     */
    public void setTitle(String title) {
        // A null title becomes empty, so onMeasure and onDraw never see null.
        this.title = title != null ? title : "";
        // The title may be longer than the last one, so the width is measured again.
        requestLayout();
        invalidate();
    }

    private float squareSize() {
        // 12 dp in pixels; this is also the gap between squares and between the row and the text.
        return 12 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float square = squareSize();
        // Four squares with a one-square gap between each span seven square widths, which is 84 px
        // for 12 px squares.
        float squaresWidth = square * (SQUARE_COUNT * 2 - 1);
        float textWidth = TextUtils.isEmpty(title) ? 0 : textPaint.measureText(title);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        int desiredWidth = (int) Math.ceil(Math.max(squaresWidth, textWidth)) + getPaddingLeft() + getPaddingRight();
        // The height is one square, a square-sized gap, and the text line from the font's top to
        // its bottom.
        int desiredHeight = (int) Math.ceil(square * 2 + (fm.bottom - fm.top)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float square = squareSize();
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.bottom - fm.top;
        float contentHeight = square * 2 + textHeight;
        // The content is centred vertically, so any extra height from the layout is split evenly
        // above and below.
        float top = (getHeight() - contentHeight) / 2f;
        float squaresWidth = square * (SQUARE_COUNT * 2 - 1);
        float left = (getWidth() - squaresWidth) / 2f;
        for (int i = 0; i < SQUARE_COUNT; i++) {
            squarePaint.setColor(i == activeIndex ? activeColor : inactiveColor);
            // The squares sit two square sizes apart: with left 10 and square 12, x is 10, 34, 58
            // and 82.
            float x = left + i * square * 2;
            squareRect.set(x, top, x + square, top + square);
            canvas.drawRect(squareRect, squarePaint);
        }
        if (!TextUtils.isEmpty(title)) {
            // The text line starts two squares below the row's top; fm.top is negative, so
            // subtracting it puts the glyph tops on that line.
            canvas.drawText(title, getWidth() / 2f, top + square * 2 - fm.top, textPaint);
        }
    }

    private void updateAnimation() {
        // isShown also requires every ancestor to be visible, and the window token is null until
        // the view is attached.
        boolean shouldRun = isShown() && getWindowToken() != null;
        if (shouldRun && !animating) {
            animating = true;
            // The first step comes after one delay, so square 0 stays lit for 200 ms first.
            postDelayed(frameTask, FRAME_DELAY);
        } else if (!shouldRun && animating) {
            animating = false;
            removeCallbacks(frameTask);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop is stopped here directly instead of through updateAnimation, so no frame task
        // stays queued after detach.
        animating = false;
        removeCallbacks(frameTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This callback also fires when an ancestor's visibility changes, so hiding a parent
        // pauses the loop as well.
        updateAnimation();
    }
}
