/*
 * Builds the attachment panel item lists once and keeps them in static lists shared across the
 * app. The full list holds three entries with ids 0 to 2, and the client list holds one with id 0.
 * Icons are resolved by drawable name in the context's package.
 */
package com.privovel.app.help;

import android.content.Context;

import com.privovel.app.model.PanelItem;

import java.util.ArrayList;
import java.util.List;

public class PanelHelp {
	public static List<PanelItem> mPanelLists = new ArrayList<PanelItem>();
	public static List<PanelItem> mPanelClientLists = new ArrayList<PanelItem>();
	public static List<PanelItem> getPanelMap(Context context) {
		// The list is only filled while it is empty, so the context only matters on the first call
		// and later calls return the same list.
		boolean isFirst = mPanelLists.size() == 0;
       if(isFirst) {
 	    String[] strings = {"图片","名片", "位置"};
  	    String[] iconName = {"app_panel_pic_icon", "app_panel_friendcard_icon", "app_panel_location_icon"};
  	    int[] i = {0, 1, 2};
  	    for(int ii = 0; ii < 3; ii++) {
  	    	PanelItem item = new PanelItem();
  	    	item.setId(i[ii]);
  	    	item.setName(strings[ii]);
  	    	int path = context.getResources().getIdentifier(iconName[ii], "drawable", context.getPackageName());
  	    	item.setIcon(context.getResources().getDrawable(path));
  	    	mPanelLists.add(item);
  	    	
  	    }
       }
		return mPanelLists;
	}
	/**
	 * Each call appends another item with id -1, no name and the add icon. Repeated calls add
	 * repeated items.
	 */
	public static void addPanelAdd(Context context) {
		PanelItem item = new PanelItem();
		item.setId(-1);
    	int path = context.getResources().getIdentifier("app_panel_add_icon", "drawable", context.getPackageName());
    	item.setIcon(context.getResources().getDrawable(path));
		mPanelLists.add(item);
	}
	public static List<PanelItem> getPanelMapOfClient(Context context) {
		// Filled once, like the full list, but with only the entry with id 0.
		boolean isFirst = mPanelClientLists.size() == 0;
       if(isFirst) {
 	    String[] strings = {"图片"};
  	    String[] iconName = {"app_panel_pic_icon"};
  	    int[] i = {0};
  	    for(int ii = 0; ii < 1; ii++) {
  	    	PanelItem item = new PanelItem();
  	    	item.setId(i[ii]);
  	    	item.setName(strings[ii]);
  	    	int path = context.getResources().getIdentifier(iconName[ii], "drawable", context.getPackageName());
  	    	item.setIcon(context.getResources().getDrawable(path));
  	    	mPanelClientLists.add(item);
  	    	
  	    }
       }
		return mPanelClientLists;
	}
	
}
