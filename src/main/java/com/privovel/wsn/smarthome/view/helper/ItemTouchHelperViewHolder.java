/*
 * Two no-argument callbacks a view holder implements for selection and clearing.
 */
package com.privovel.wsn.smarthome.view.helper;

public interface ItemTouchHelperViewHolder {

  void onItemSelected();

  void onItemClear();
}
