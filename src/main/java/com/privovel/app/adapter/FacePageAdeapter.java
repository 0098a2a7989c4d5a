/*
 * Pager adapter over page views that are built in advance. Each page object is the view itself, so
 * isViewFromObject compares identity. Views are reused each time a page is created, so they are
 * detached from any previous parent before being added.
 */
package com.privovel.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 表情面板的翻页适配器，每页是一个已建好的表情网格 View。
 */
public class FacePageAdeapter extends PagerAdapter {

	private List<View> lists;
	/** 显示这些页面的 ViewPager */
	private ViewPager mPager;

	public FacePageAdeapter(List<View> lists, ViewPager pager) {
		this.lists = lists;
		this.mPager = pager;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = lists.get(position);
		// 页面 View 是复用的，先从原来的父布局中移除
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page from the pager only; the view stays in lists to be shown again.
		container.removeView((View) object);
	}
}
