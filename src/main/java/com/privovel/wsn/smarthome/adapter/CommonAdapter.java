package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用适配器：每一项用itemLayoutId布局显示，由子类在convert中通过CommonViewHolder填充。
 * The list is kept by reference, so changes made to it show after refresh().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    /**
     * A null list is replaced by an empty one, so the adapter can be built before its data arrives.
     */
    public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
        this.context = context;
        this.mDatas = mDatas != null ? mDatas : new ArrayList<T>();
        this.mItemLayoutId = itemLayoutId;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.get(context, convertView, parent, mItemLayoutId, position);
        convert(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    /**
     * 填充一项的内容
     */
    public abstract void convert(CommonViewHolder holder, T item, int position);

    /**
     * 刷新列表
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * Replaces the list without notifying; callers call refresh() or notifyDataSetChanged() after.
     */
    public void setDatas(List<T> datas) {
        this.mDatas = datas != null ? datas : new ArrayList<T>();
    }
}
