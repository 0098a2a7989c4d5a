package com.privovel.wsn.smarthome.stickylistheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 带分组头的列表适配器：相邻且getHeaderId相同的项属于同一组，组的第一项上方显示getHeaderView返回的头。
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    /**
     * 返回position所在分组的头部View；convertView为可复用的旧头部，可能为null
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * 返回position所在分组的id，同一组的各项必须返回相同的值
     */
    long getHeaderId(int position);
}
