/*
 * Generic BaseAdapter base class. getView gets or creates a CommonViewHolder for layoutId and
 * hands it, with the item, to the subclass's convert. The data list may be null until setDatas
 * supplies one or addItem creates one.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.privovel.app.adapter.viewholder.CommonViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：每行用 layoutId 布局，子类在 convert 中把数据填到 CommonViewHolder 的控件里。
 * datas 可以为 null，此时列表为空。
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected List<T> datas;
	protected int layoutId;

	public CommonAdapter(Context mContext, List<T> datas, int layoutId) {
		this.mContext = mContext;
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		// Unlike getCount, this assumes datas is non-null; it is reached only for positions below
		// getCount.
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommonViewHolder holder = CommonViewHolder.get(mContext, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * The holder may be a recycled row, so convert should set every view for each item.
	 */
	public abstract void convert(CommonViewHolder holder, T item, int position);

	public List<T> getDatas() {
		return datas;
	}

	/**
	 * Does not notify the list; call refresh afterwards.
	 */
	public void setDatas(List<T> datas) {
		this.datas = datas;
	}

	/** 加一条数据并刷新 */
	public void addItem(T item) {
		// Creates the list on first use, so addItem also works when no list was given.
		if (datas == null) {
			datas = new ArrayList<T>();
		}
		datas.add(item);
		refresh();
	}

	public void refresh() {
		notifyDataSetChanged();
	}
}
