/*
 * Gives every item left, right and bottom gaps of space pixels. Only items in the first row also
 * get a top gap, and for grids the span count decides which items those are.
 */
package com.privovel.wsn.smarthome.adapter;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView的空白间隔：每一项四周留出space像素。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;
        // Only the first row gets a top gap, so rows are separated by one space, not two.
        if (parent.getLayoutManager() instanceof GridLayoutManager) {
            int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
            // With 3 spans, layout positions 0 to 2 get the top gap, and position 3 starts the
            // second row without one.
            if (parent.getChildLayoutPosition(view) < spanCount) {
                outRect.top = space;
            }
        } else if (parent.getChildLayoutPosition(view) == 0) {
            outRect.top = space;
        }
    }
}
