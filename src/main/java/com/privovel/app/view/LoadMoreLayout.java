/*
 * A LinearLayout whose first child is an inflated loading section, hidden until ShowLoading shows
 * its progress part and hides its retry button. removeAllViewsNoLoad clears the other children but
 * puts the section back first and hides it. In the layout editor nothing is inflated, so mTopView
 * stays null and the show and hide methods would throw.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privovel.app.R;

/**
 * 
  * @ClassName: LoadMoreLayout 
  * @Description: 上拉加载元件
 */
public class LoadMoreLayout extends LinearLayout{
	private View mTopView;
	private LinearLayout mLayLoad;
	private Button mLoadAgain;
	public LoadMoreLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTop(context);
	}

	public LoadMoreLayout(Context context) {
		super(context);
		initTop(context);
	}
	/**
	 * 
	    * @Title: HideLoading 
	    * @Description: 隐藏加载 
	 */
	public void HideLoading(){
		// Hides the whole section, including the progress and retry parts.
		mTopView.setVisibility(View.GONE);
	}
	/**
	 * 
	    * @Title: initTop 
	    * @Description: 初始化上拉加载条件 
	    * @param context     
	 */
	private void initTop(Context context) {
		
		// Skipped in the layout editor, leaving all three fields null.
		if (!isInEditMode()) {
			mTopView = LayoutInflater.from(context).inflate(
					R.layout.lay_load_more, null);
			mLayLoad=(LinearLayout)mTopView.findViewById(R.id.lineay_layout_loading);
			mLoadAgain=(Button)mTopView.findViewById(R.id.btnLoadAgain);
			mTopView.setVisibility(View.GONE);
			// Inserted at index 0 so the section stays above any children added later.
			addView(mTopView,0);
		}
	}
	/**
	 * 
	    * @Title: removeAllViewsNoLoad 
	    * @Description: 清空所有view 不包括加载更多部分 
	 */
	public void removeAllViewsNoLoad(){
		// removeAllViews removes the loading section too, so it is added back at index 0 and
		// hidden.
		removeAllViews();
		addView(mTopView, 0);
		HideLoading();
	}
	/**
	 * 
	    * @Title: ShowLoading 
	    * @Description: 显示动画 
	 */
	public void ShowLoading(){		
		mTopView.setVisibility(View.VISIBLE);
		// The retry button and the progress layout are never visible together after this call.
		mLoadAgain.setVisibility(View.GONE);
		mLayLoad.setVisibility(View.VISIBLE);
	}
}
