/*
 * A ListView that passes the vertical clamp flag to a listener on every over-scroll, then lets
 * ListView handle the over-scroll as usual.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ListView;

/**
 * 
  * @ClassName: ListViewListenBorder 
  * @Description: 监听划到顶端还是底端
 */
public class ListViewListenBorder extends ListView{
	private OnScrollToBottomListener onScrollToBottom;
	public interface OnScrollToBottomListener{
		void onScrollBottomListener(boolean isBottom);
	}
	/**
	 * 设置监听器
	 * @param listener
	 */
	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener){
		onScrollToBottom=listener;
	}
	public ListViewListenBorder(Context context) {
		super(context);
	}
	public ListViewListenBorder(Context context,AttributeSet attr){
		super(context, attr);
	}	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
	// Logs the scroll offset plus height against the scroll range each time.
	Log.i("aaa", getScrollY()+getHeight()+"--"+computeVerticalScrollRange());
		if(onScrollToBottom!=null){
				// clampedY is true at either vertical edge, so the top reports true as well as the
				// bottom.
				onScrollToBottom.onScrollBottomListener(clampedY);
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

}
