/*
 * Passes each size change from onSizeChanged to the one registered listener, after LinearLayout
 * has handled it.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 尺寸变化时通知监听者的布局，用来发现软键盘弹出或收起（窗口高度变化）。
 */
public class ResizeLayout extends LinearLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeListener(OnResizeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mListener != null) {
			// Runs on every size change, including the first layout, where oldw and oldh are 0;
			// with no listener set, nothing is called.
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
