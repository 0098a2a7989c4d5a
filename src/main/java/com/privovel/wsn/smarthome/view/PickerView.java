/*
 * Draws a vertical wheel of strings around a selected index and lets the user drag it. Two fields
 * carry the state: mCurrentSelected is the row shown at the centre, and mMoveLen is the pixel
 * offset of the wheel from that row. Touch moves add to mMoveLen, and updateSelected turns each
 * half row of offset into one step of the index. onDraw places and sizes every row from both
 * values. On release, snapToSelected animates the offset back to 0.
 */
package com.privovel.wsn.smarthome.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 上下滑动选择的选择器：选中项显示在中间，字最大最深，离中间越远的项字越小越浅。
 * 手指松开后滚动到最近的一项，getSelectData()返回选中的文字。
 */
public class PickerView extends View {
    /**
     * 可见的行数，选中行上下各两行
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * After setData this is the caller's own list, not a copy, and it is never null.
     */
    private List<String> mDataList = new ArrayList<String>();
    /**
     * 选中的位置
     */
    private int mCurrentSelected = 0;
    /**
     * 手指滑动的距离(像素)，离开选中位置的偏移
     */
    private float mMoveLen = 0;
    private float mLastDownY;
    private ValueAnimator mSnapAnimator;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mColorText = Color.parseColor("#333333");

    public PickerView(Context context) {
        super(context);
        init();
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(mColorText);
    }

    /**
     * 设置选项，选中第一项
     */
    public void setData(List<String> datas) {
        mDataList = datas != null ? datas : new ArrayList<String>();
        // Resetting the offset too keeps an earlier drag from shifting the new rows.
        mCurrentSelected = 0;
        mMoveLen = 0;
        invalidate();
    }

    /**
     * 选中第index项；不在选项范围内时不变
     */
    public void setSelected(int index) {
        // The current drag offset is kept as it is.
        if (index >= 0 && index < mDataList.size()) {
            mCurrentSelected = index;
            invalidate();
        }
    }

    /**
     * 返回选中项的文字，没有选项时返回null
     */
    public String getSelectData() {
        if (mDataList.isEmpty()) {
            return null;
        }
        return mDataList.get(mCurrentSelected);
    }

    private float getItemHeight() {
        // Five rows share the height, for example 100 px each in a 500 px view.
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Without a fixed size the view asks for 100 x 200 dp. resolveSize keeps that within the
        // parent's limit, or uses the exact size if one is given.
        int width = resolveSize((int) (100 * density), widthMeasureSpec);
        int height = resolveSize((int) (200 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDataList.isEmpty() || getHeight() == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float maxTextSize = itemHeight * 0.6f;
        float minTextSize = itemHeight * 0.35f;
        for (int i = 0; i < mDataList.size(); i++) {
            // Example: in a 500 px view with 100 px rows, selected index 3 and no offset, row 4
            // sits at y 350, 100 px from the centre.
            float y = centerY + (i - mCurrentSelected) * itemHeight + mMoveLen;
            float distance = Math.abs(y - centerY);
            // Rows farther from the centre than half the height plus one row, 350 px in the
            // example, are skipped. The one extra row lets rows sliding in during a drag show.
            if (distance > getHeight() / 2f + itemHeight) {
                continue;
            }
            // 离中间越远字越小越浅
            float scale = Math.max(0f, 1f - distance / (getHeight() / 2f));
            // For row 4, scale is 1 - 100/250 = 0.6, giving a text size of 35 + 25 × 0.6 = 50 px
            // and an alpha of 80 + 175 × 0.6 = 185. The centre row gets 60 px at full alpha, and
            // rows half the height away get 35 px at alpha 80.
            mPaint.setTextSize(minTextSize + (maxTextSize - minTextSize) * scale);
            mPaint.setAlpha((int) (80 + 175 * scale));
            Paint.FontMetrics fm = mPaint.getFontMetrics();
            // Shifting by the middle of the font's top and bottom centres the glyphs vertically on
            // y.
            float baseline = y - (fm.top + fm.bottom) / 2f;
            canvas.drawText(mDataList.get(i), centerX, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDataList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mSnapAnimator != null) {
                    // Cancelling also runs the snap's end listener, so a new drag starts from a
                    // centred row.
                    mSnapAnimator.cancel();
                }
                mLastDownY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are added as deltas from the previous event. A finger moving down makes
                // mMoveLen positive and brings earlier rows toward the centre.
                mMoveLen += event.getY() - mLastDownY;
                mLastDownY = event.getY();
                updateSelected();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToSelected();
                break;
        }
        // Consuming every event keeps the rest of the gesture coming here.
        return true;
    }

    /**
     * 滑过半行就换到相邻的项；到两端后不能再滑出半行
     */
    private void updateSelected() {
        float itemHeight = getItemHeight();
        // With 100 px rows and index 3, an offset of 130 becomes index 2 with offset 30. The loops
        // handle a single event that moves over several rows.
        while (mMoveLen > itemHeight / 2 && mCurrentSelected > 0) {
            mCurrentSelected--;
            mMoveLen -= itemHeight;
        }
        while (mMoveLen < -itemHeight / 2 && mCurrentSelected < mDataList.size() - 1) {
            mCurrentSelected++;
            mMoveLen += itemHeight;
        }
        // At either end the index cannot move, so the offset is held to half a row; for example,
        // 80 at index 0 becomes 50.
        if (mMoveLen > itemHeight / 2) {
            mMoveLen = itemHeight / 2;
        } else if (mMoveLen < -itemHeight / 2) {
            mMoveLen = -itemHeight / 2;
        }
    }

    /**
     * 松手后把选中项移回正中间
     */
    private void snapToSelected() {
        // Runs for 150 ms from the current offset to 0; mCurrentSelected is already final by this
        // point.
        mSnapAnimator = ValueAnimator.ofFloat(mMoveLen, 0f);
        mSnapAnimator.setDuration(150);
        mSnapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mSnapAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Also reached on cancel, and sets the offset to exactly 0 in that case too.
                mMoveLen = 0;
                invalidate();
            }
        });
        mSnapAnimator.start();
    }
}
