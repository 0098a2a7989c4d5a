/*
 * Builds or reuses one list-row view per adapter call and caches its child views by id, so
 * repeated binds skip findViewById. get() either inflates a fresh row or returns the holder
 * already attached to a recycled row and updates its position. getView fills the cache lazily, and
 * the set helpers go through getView and return the holder so calls can be chained.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 通用的ViewHolder：一个列表项布局对应一个holder，holder挂在convertView的tag上，
 * 子View按id查找一次后缓存起来。
 */
public class CommonViewHolder {
    /**
     * 已查找过的子View，key为View的id
     */
    private final SparseArray<View> mViews;
    /**
     * The inflated row. It is fixed for the holder's life, since recycling reuses the holder and
     * the row together.
     */
    private final View mConvertView;
    private int mPosition;

    private CommonViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.mViews = new SparseArray<View>();
        this.mPosition = position;
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The holder travels with its row view, so a recycled row brings its cached views back.
        this.mConvertView.setTag(this);
    }

    /**
     * 取得一个ViewHolder：convertView为空时加载layoutId新建，否则复用convertView上的holder。
     * A convertView without a holder of this class (another adapter's row) is not reused.
     */
    public static CommonViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        // instanceof is false for a null tag, so a recycled row whose tag was never set is
        // inflated anew instead of being cast.
        if (convertView == null || !(convertView.getTag() instanceof CommonViewHolder)) {
            return new CommonViewHolder(context, parent, layoutId, position);
        }
        CommonViewHolder holder = (CommonViewHolder) convertView.getTag();
        // The position must be refreshed on reuse, because the holder last served a different row.
        holder.mPosition = position;
        return holder;
    }

    /**
     * 通过控件的id获取控件，查找一次后缓存
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // The cast is unchecked; asking for the wrong view type fails with ClassCastException at
        // the caller's assignment.
        return (T) view;
    }

    public View getConvertView() {
        return mConvertView;
    }

    public int getPosition() {
        return mPosition;
    }

    /**
     * 为TextView设置字符串
     */
    public CommonViewHolder setText(int viewId, String text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * 为ImageView设置图片
     */
    public CommonViewHolder setImageResource(int viewId, int drawableId) {
        ImageView view = getView(viewId);
        view.setImageResource(drawableId);
        return this;
    }

    /**
     * 为ImageView设置背景图片
     */
    public CommonViewHolder setImageBackgroundResource(int viewId, int drawableId) {
        View view = getView(viewId);
        view.setBackgroundResource(drawableId);
        return this;
    }
}
