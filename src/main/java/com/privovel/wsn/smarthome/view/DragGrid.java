/*
 * Implements drag sorting with a snapshot bitmap whose presence marks a drag in progress.
 * dispatchTouchEvent records every touch point first. The long-click listener then calls
 * startDrag, which draws the pressed cell into dragBitmap and notes where the finger sits inside
 * it. While the bitmap exists, onTouchEvent consumes every event and asks the adapter to exchange
 * items, and dispatchDraw paints the bitmap under the finger. On release or cancel, stopDrag drops
 * the bitmap and tells the adapter and SortInterfaceListen that the drag is over.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.privovel.wsn.smarthome.adapter.DragAbstractAdapter;

/**
 * 可长按拖动排序的GridView，适配器须为DragAbstractAdapter。
 * A long press lifts the cell: a copy of it follows the finger, the cell itself is drawn as a
 * placeholder, and each cell the finger passes over takes the item's place in the adapter's list.
 * The grid measures all its rows, so it can sit inside a ListView or ScrollView.
 */
public class DragGrid extends GridView {
    /**
     * 拖动的项的图像
     */
    private Bitmap dragBitmap;
    /**
     * The alpha of 0xCC set in init draws the lifted copy at about 80 percent opacity.
     */
    private final Paint dragPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 拖动的项当前所在的位置
     */
    private int dragPosition = INVALID_POSITION;
    /**
     * 最近一次触摸的坐标
     */
    private int lastX, lastY;
    /**
     * 手指在被拖动的项里的偏移
     */
    private int offsetX, offsetY;
    private SortInterfaceListen sortInterfaceListen;

    public DragGrid(Context context) {
        super(context);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        dragPaint.setAlpha(0xCC);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true when a drag starts keeps the long press from also producing an
                // item click.
                return startDrag(view, position);
            }
        });
    }

    /**
     * 设置拖动开始/结束的监听
     */
    public void setSortInterfaceListen(SortInterfaceListen sortInterfaceListen) {
        this.sortInterfaceListen = sortInterfaceListen;
    }

    private DragAbstractAdapter<?> getDragAdapter() {
        ListAdapter adapter = getAdapter();
        // Any other adapter type disables dragging: startDrag refuses and no exchanges happen.
        if (adapter instanceof DragAbstractAdapter) {
            return (DragAbstractAdapter<?>) adapter;
        }
        return null;
    }

    private boolean startDrag(View view, int position) {
        DragAbstractAdapter<?> adapter = getDragAdapter();
        // A cell that has not been laid out has zero size and cannot be drawn into a bitmap.
        if (adapter == null || view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        dragBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(dragBitmap));
        // lastX and lastY hold the last touch point in grid coordinates. For example, a touch at
        // (130, 260) on a cell whose top left is (100, 200) gives an offset of (30, 60), so the
        // copy keeps the same point under the finger.
        offsetX = lastX - view.getLeft();
        offsetY = lastY - view.getTop();
        dragPosition = position;
        // The list or scroll view around the grid must not take over the move events.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        // setShowDropItem(false) here is paired with setShowDropItem(true) in stopDrag, and the
        // listener gets the same pair of calls.
        adapter.setHoldPosition(position);
        adapter.setShowDropItem(false);
        if (sortInterfaceListen != null) {
            sortInterfaceListen.showDropItem(false);
        }
        invalidate();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Recorded before any handling, so the long-click callback and dispatchDraw both see the
        // latest finger position.
        lastX = (int) ev.getX();
        lastY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragBitmap == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                // INVALID_POSITION, between cells or outside the grid, leaves the order as it is.
                // Each step exchanges the held item with the cell under the finger and then
                // follows it, so moving from 2 to 5 across 3 and 4 calls exchange(2,3),
                // exchange(3,4) and exchange(4,5).
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                DragAbstractAdapter<?> adapter = getDragAdapter();
                if (adapter != null && position != INVALID_POSITION && position != dragPosition) {
                    adapter.exchange(dragPosition, position);
                    dragPosition = position;
                }
                // Redraws on every move so the copy follows the finger even when no exchange
                // happens.
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stopDrag();
                break;
        }
        // Every event of a drag is consumed here, so GridView neither scrolls nor clicks during
        // it.
        return true;
    }

    private void stopDrag() {
        if (dragBitmap != null) {
            // Freeing and clearing the bitmap ends the drag state that onTouchEvent and
            // dispatchDraw check.
            dragBitmap.recycle();
            dragBitmap = null;
        }
        dragPosition = INVALID_POSITION;
        if (getParent() != null) {
            // Gives move events back to the enclosing list or scroll view.
            getParent().requestDisallowInterceptTouchEvent(false);
        }
        DragAbstractAdapter<?> adapter = getDragAdapter();
        if (adapter != null) {
            adapter.setShowDropItem(true);
        }
        if (sortInterfaceListen != null) {
            sortInterfaceListen.showDropItem(true);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the lifted copy lies above every cell.
        super.dispatchDraw(canvas);
        if (dragBitmap != null) {
            canvas.drawBitmap(dragBitmap, lastX - offsetX, lastY - offsetY, dragPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 显示全部的行，不在自身内部滚动
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // MeasureSpec keeps the mode in the top two bits, so Integer.MAX_VALUE >> 2 is the largest
        // size it can carry.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * showItem为false表示开始拖动，为true表示拖动结束、新的顺序已在适配器的列表里
     */
    public interface SortInterfaceListen {
        void showDropItem(boolean showItem);
    }
}
