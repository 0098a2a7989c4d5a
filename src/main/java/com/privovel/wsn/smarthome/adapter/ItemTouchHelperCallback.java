/*
 * Gives ItemTouchHelper drag-only movement flags chosen by layout manager and starts a drag on
 * long press. Each move step is forwarded to the listener with adapter positions. The listener's
 * return value tells ItemTouchHelper whether the move was accepted.
 */
package com.privovel.wsn.smarthome.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 长按拖动调整RecyclerView中各项的位置，拖动结果交给OnItemPositionChangeListener处理；不支持滑动删除。
 */
public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Required; a null listener makes the first move throw.
     */
    private final OnItemPositionChangeListener listener;

    public ItemTouchHelperCallback(OnItemPositionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        // A grid can move items in all four directions, a list only up and down.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The second argument 0 sets no swipe directions, so rows cannot be swiped away.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // ItemTouchHelper calls this each time the dragged row crosses another, so one long drag
        // can produce several onItemMove calls in a row.
        return listener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Swiping is switched off in getMovementFlags, so this is never called.
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 拖动时位置变化的监听
     */
    public interface OnItemPositionChangeListener {
        /**
         * fromPosition的项被拖到toPosition，返回true表示接受这次移动
         */
        boolean onItemMove(int fromPosition, int toPosition);
    }
}
