package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可拖动排序的GridView(DragGrid)的适配器基类。
 * DragGrid moves items with exchange() and hides the dragged item with setShowDropItem(false);
 * subclasses read isChanged, holdPosition and isItemShow in convert to draw the held cell as an
 * empty placeholder.
 */
public abstract class DragAbstractAdapter<T> extends BaseAdapter {
    protected Context context;
    /**
     * 当前显示的数据，拖动时直接在这个列表里换位置
     */
    protected List<T> list;
    /**
     * 数据或拖动状态有变化，convert处理一次后清掉
     */
    protected boolean isChanged = false;
    /**
     * 被拖动的项当前所在的位置
     */
    protected int holdPosition = -1;
    /**
     * 被拖动的项是否显示，拖动中为false
     */
    protected boolean isItemShow = true;
    /**
     * 最后一项是否正常显示
     */
    protected boolean isVisible = true;

    public DragAbstractAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list != null ? list : new ArrayList<T>();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        if (position >= 0 && position < list.size()) {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return convert(convertView, parent, position, getItem(position));
    }

    /**
     * 生成一项的View
     */
    public abstract View convert(View convertView, ViewGroup parent, int position, T item);

    /**
     * 拖动时交换位置：把dragPosition的项移到dropPosition，中间的项顺次挪动一位
     */
    public void exchange(int dragPosition, int dropPosition) {
        if (dragPosition == dropPosition || dragPosition < 0 || dropPosition < 0
                || dragPosition >= list.size() || dropPosition >= list.size()) {
            return;
        }
        holdPosition = dropPosition;
        T dragItem = list.remove(dragPosition);
        list.add(dropPosition, dragItem);
        isChanged = true;
        notifyDataSetChanged();
    }

    /**
     * 拖动开始时传false隐藏被拖动的项，放下时传true重新显示
     */
    public void setShowDropItem(boolean show) {
        isItemShow = show;
        isChanged = !show;
        notifyDataSetChanged();
    }

    /**
     * 设置被拖动的项的位置
     */
    public void setHoldPosition(int holdPosition) {
        this.holdPosition = holdPosition;
    }

    public List<T> getDatas() {
        return list;
    }

    /**
     * Keeps the given list itself, so dragging reorders the caller's list too. Does not notify.
     */
    public void setListDate(List<T> list) {
        this.list = list != null ? list : new ArrayList<T>();
    }
}
