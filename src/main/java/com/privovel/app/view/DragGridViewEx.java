/*
 * Subclasses GridView and only passes each of its three standard constructors straight to
 * GridView, so measuring, layout and item handling are all GridView's own.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * DragGridViewForShortcutSelect 拖放的目标网格：拖动开始时显示，放下的位置按它在屏幕上的范围判断。
 */
public class DragGridViewEx extends GridView {

	public DragGridViewEx(Context context) {
		super(context);
	}

	public DragGridViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DragGridViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
