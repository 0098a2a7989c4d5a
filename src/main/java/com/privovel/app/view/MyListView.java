/*
 * Inherits the all-rows measuring of ListViewForScrollView unchanged; its constructors only
 * forward to the parent.
 */
package com.privovel.app.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不自己滚动、按全部条目高度显示的列表，同 ListViewForScrollView。
 */
public class MyListView extends ListViewForScrollView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
