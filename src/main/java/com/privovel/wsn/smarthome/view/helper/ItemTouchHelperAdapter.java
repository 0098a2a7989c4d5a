/*
 * Callback contract for moving an item between positions and dismissing one.
 */
package com.privovel.wsn.smarthome.view.helper;

public interface ItemTouchHelperAdapter {
  boolean onItemMove(int fromPosition, int toPosition);

  void onItemDismiss(int position);
}
