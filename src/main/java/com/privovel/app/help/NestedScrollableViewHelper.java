/*
 * Reports how far a ListView or GridView inside a sliding-up panel is scrolled, so the panel knows
 * whether the list is at its edge. The value is estimated from the height of one visible child.
 * Any other view, an empty list or a list without an adapter reports 0.
 */
package com.privovel.app.help;

import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.sothree.slidinguppanel.ScrollableViewHelper;

public class NestedScrollableViewHelper extends ScrollableViewHelper {
	public NestedScrollableViewHelper() {
		super();
	}
	
	@Override
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
		// Because && binds tighter than ||, the test reads as "a ListView with children, or a
		// GridView with children".
		if(scrollableView instanceof ListView &&
       		  ((ListView) scrollableView).getChildCount() > 0 || scrollableView instanceof GridView &&
       		  ((GridView) scrollableView).getChildCount() >0) {
			if(((AbsListView) scrollableView).getAdapter() == null) return 0;
			if(isSlidingUp) {
               View child = ((AbsListView) scrollableView).getChildAt(0);
              	int flv = ((AbsListView) scrollableView).getFirstVisiblePosition();
               // This is the offset from the top. With first visible position 3, child height 100
               // and top -20, it gives 300 + 20 = 320.
               return flv * child.getHeight() - child.getTop();
            } else {
               View child = ((AbsListView) scrollableView).getChildAt(((AbsListView) scrollableView).getChildCount() - 1);
               // This is the distance still to scroll at the bottom. With 10 items and last
               // visible 7, lvm is 3, so with height 100, last child bottom 550 and view bottom
               // 500 it gives 2*100 + 550 - 500 = 250.
               int lvm = ((AbsListView) scrollableView).getAdapter().getCount() - ((AbsListView) scrollableView).getLastVisiblePosition();
               return (lvm - 1)* child.getHeight() + child.getBottom() - ((AbsListView) scrollableView).getBottom();
            }
		} else {
			return 0;
		}
	}
	
}
