/*
 * Single callback that receives a RecyclerView view holder when dragging starts.
 */
package com.privovel.wsn.smarthome.view.helper;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {

  void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
