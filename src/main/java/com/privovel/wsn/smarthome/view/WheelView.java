/*
 * Implements a vertical picker that shows five rows, centred on the selected item, and lets the
 * user drag through a list of strings. Dragging adds the finger's movement to moveLen.
 * updateSelected turns each half-row of offset into a change of selected, and selecting is
 * reported on each change. It also keeps moveLen within half a row. On release, snapToSelected
 * animates moveLen back to zero and reports endSelect, unless a new touch cancels the snap first.
 * onDraw positions every item from selected and moveLen, skipping items far outside the view.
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

/**
 * 滚轮选择控件：上下滚动选择，选中项在两条分隔线之间。
 * 滚动中选中项变化时回调selecting，滚动停下后回调endSelect；回调的id是选中项在数据中的位置。
 */
public class WheelView extends View {
    /**
     * 可见的行数
     */
    private static final int VISIBLE_ITEMS = 5;

    /**
     * The list is never null, because setData replaces null with an empty list; the list passed to
     * setData is held as given.
     */
    private ArrayList<String> itemList = new ArrayList<String>();
    /**
     * 选中的位置
     */
    private int selected = 0;
    /**
     * 滚动的偏移(像素)
     */
    private float moveLen = 0;
    /**
     * This is the Y of the previous touch event, so each move adds only the change since then.
     */
    private float lastY;
    /**
     * The animator is kept so that a new ACTION_DOWN can cancel a running snap.
     */
    private ValueAnimator snapAnimator;
    private OnSelectListener onSelectListener;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int selectedColor = Color.parseColor("#1E90FF");
    private final int normalColor = Color.parseColor("#999999");

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#DDDDDD"));
        linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
    }

    /**
     * 设置数据；已设的选中位置超出新数据时选中最后一项
     */
    public void setData(ArrayList<String> data) {
        itemList = data != null ? data : new ArrayList<String>();
        if (selected >= itemList.size()) {
            // An empty list leaves selected at 0; with 5 new items, a selection of 7 becomes 4.
            selected = Math.max(0, itemList.size() - 1);
        }
        moveLen = 0;
        invalidate();
    }

    /**
     * 设置默认选中的位置，可以在setData之前调用
     */
    public void setDefault(int index) {
        if (index < 0) {
            index = 0;
        }
        // The index is clamped only against a non-empty list. If this is called before setData,
        // the index is kept as set and setData clamps it later.
        if (!itemList.isEmpty() && index >= itemList.size()) {
            index = itemList.size() - 1;
        }
        selected = index;
        moveLen = 0;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    private float getItemHeight() {
        // Each row is one fifth of the view height, so the 180 dp default gives 36 dp rows.
        return getHeight() / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // The preferred size is 60 by 180 dp unless the parent's measure spec dictates otherwise.
        int width = resolveSize((int) (60 * density), widthMeasureSpec);
        int height = resolveSize((int) (180 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getHeight() == 0) {
            return;
        }
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // 选中区域的上下分隔线
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
        for (int i = 0; i < itemList.size(); i++) {
            // Each item sits one row per index away from the centre, plus the drag offset. With 72
            // px rows, selected 3 and moveLen 20, item 4 is at the centre plus 92.
            float y = centerY + (i - selected) * itemHeight + moveLen;
            // Items more than one row outside the view are not drawn.
            if (y < -itemHeight || y > getHeight() + itemHeight) {
                continue;
            }
            boolean isSelected = i == selected;
            textPaint.setColor(isSelected ? selectedColor : normalColor);
            // Selected text is 0.55 of the row height and the others are 0.45.
            textPaint.setTextSize(itemHeight * (isSelected ? 0.55f : 0.45f));
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            canvas.drawText(itemList.get(i), getWidth() / 2f, y - (fm.top + fm.bottom) / 2f, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no items, the touch is left to View's default handling.
        if (itemList.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (snapAnimator != null) {
                    snapAnimator.cancel();
                }
                lastY = event.getY();
                // This keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                moveLen += event.getY() - lastY;
                lastY = event.getY();
                int before = selected;
                // A single large move can change selected by several steps; selecting is reported
                // once, with the final item.
                updateSelected();
                if (before != selected && onSelectListener != null) {
                    onSelectListener.selecting(selected, itemList.get(selected));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                snapToSelected();
                break;
        }
        // Consuming every event, including DOWN, keeps the rest of the gesture coming to this
        // view.
        return true;
    }

    private void updateSelected() {
        float itemHeight = getItemHeight();
        // Dragging down by more than half a row selects the previous item and shifts the offset
        // back one row: with 72 px rows, moveLen 40 becomes moveLen -32 on the item above.
        while (moveLen > itemHeight / 2 && selected > 0) {
            selected--;
            moveLen -= itemHeight;
        }
        while (moveLen < -itemHeight / 2 && selected < itemList.size() - 1) {
            selected++;
            moveLen += itemHeight;
        }
        // At the first or last item the loops stop early, so this cap keeps the list from being
        // dragged past its ends.
        if (moveLen > itemHeight / 2) {
            moveLen = itemHeight / 2;
        } else if (moveLen < -itemHeight / 2) {
            moveLen = -itemHeight / 2;
        }
    }

    /**
     * 松手后回到选中项的位置，停下时回调endSelect
     */
    private void snapToSelected() {
        // The snap starts from the current offset, at most half a row, and eases to 0 over 150 ms.
        snapAnimator = ValueAnimator.ofFloat(moveLen, 0f);
        snapAnimator.setDuration(150);
        snapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        snapAnimator.addListener(new AnimatorListenerAdapter() {
            // Each snap gets a new listener, so this flag applies only to its own animation.
            private boolean cancelled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A new touch cancels the snap; the selection is reported when that touch ends.
                if (cancelled) {
                    return;
                }
                moveLen = 0;
                invalidate();
                // The list is checked again because setData may have emptied it while the snap was
                // running.
                if (onSelectListener != null && !itemList.isEmpty()) {
                    onSelectListener.endSelect(selected, itemList.get(selected));
                }
            }
        });
        snapAnimator.start();
    }

    /**
     * 选择监听：id为选中项的位置，text为它的文字
     */
    public interface OnSelectListener {
        /**
         * 滚动停下后的选中项
         */
        void endSelect(int id, String text);

        /**
         * 滚动中的选中项
         */
        void selecting(int id, String text);
    }
}
