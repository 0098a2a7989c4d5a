/*
 * A ViewPager subclass with no behavior of its own; both constructors only forward to ViewPager.
 */
package com.privovel.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 登录界面的账号翻页控件，每页一个账号，最后一页为登录面板。
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
