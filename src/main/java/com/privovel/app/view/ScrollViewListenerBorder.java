/*
 * A ScrollView that, when a vertical over-scroll is clamped, tells a listener whether the bottom
 * or the top was reached, then lets ScrollView handle the over-scroll as usual. Nothing is
 * reported for horizontal clamps or when no listener is set.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 
  * @ClassName: ScrollViewListenerBorder 
  * @Description: 监控scrollview滚动的自定义控件
 */
public class ScrollViewListenerBorder extends ScrollView{
	
	private OnMyScrollListener onMyScrollListener;
	

	public ScrollViewListenerBorder(Context context) {
		super(context);
	}
	
	public ScrollViewListenerBorder(Context context,AttributeSet attr){
		super(context, attr);
	}
	
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		if(onMyScrollListener!=null){
			if(clampedY){
				// Bottom when the visible bottom reaches the range, e.g. range 2000 and height
				// 800: scrollY 1200 gives 2000, so bottom, and scrollY 0 gives 800, so top.
				// Content shorter than the view reports bottom even at scrollY 0.
				if(scrollY+getHeight()>=computeVerticalScrollRange()){
					onMyScrollListener.onScrollBottom();
				}else{
					onMyScrollListener.onScrollTop();
				}
			}
			
		}
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	
	/**
	 * 设置监听事件
	 * @param onMyScrollListener
	 */
	public void setOnMyScrollListener(OnMyScrollListener onMyScrollListener){
		// Replaces any earlier listener; null turns reporting off.
		this.onMyScrollListener = onMyScrollListener;
	}
	/**
	 * 
	  * @ClassName: OnMyScrollListener 
	  * @Description: 设置监听动作
	 */
	public interface OnMyScrollListener{
		/**
		 * 
		    * @Title: onScrollBottom 
		    * @Description: 滚动到最底部 
		 */
		public  void onScrollBottom();
		/**
		 * 
		    * @Title: onScrollTop 
		    * @Description: 滚动到最顶部 
		 */
		public  void onScrollTop();
	}
}
