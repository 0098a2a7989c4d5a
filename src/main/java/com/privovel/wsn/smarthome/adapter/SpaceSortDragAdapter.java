/*
 * Shows SpaceGroupItem names in a drag-sortable grid on top of DragAbstractAdapter, which calls
 * convert for each position. isChanged, holdPosition, isItemShow and isVisible are not declared
 * here and come from the parent adapter; convert reads them to hide the held row and to mark the
 * last row.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.obj.SpaceGroupItem;
import com.privovel.xb.R;

import java.util.List;

/**
 * 空间管理即调顺序
 */
public class SpaceSortDragAdapter extends DragAbstractAdapter<SpaceGroupItem> 
{
    public class GridViewHolder {
        TextView deviceName;
        ImageView  statcodeimage;
    }

    public SpaceSortDragAdapter(Context context, List<SpaceGroupItem> list) {
        super(context, list);

    }
    @Override
    public View convert(View convertView, ViewGroup parent, final int position, SpaceGroupItem item) 
    {
    	// A new holder and view are made on every call, and the incoming convertView is ignored.
    	GridViewHolder viewHolder = new GridViewHolder();
    	convertView = LayoutInflater.from(context).inflate(R.layout.adp_device_item, null);
    	
		viewHolder.deviceName = (TextView) convertView.findViewById(R.id.deviceName);
		viewHolder.statcodeimage = (ImageView) convertView.findViewById(R.id.statcodeimage);
        convertView.setTag(viewHolder);
 	    // A null item leaves the name unset.
 	    if(item!=null){
			viewHolder.deviceName.setText(item.getDeptName());
		}
       
    	 // When isChanged is set and this is holdPosition with isItemShow false, the row's name
    	 // and image are hidden; isChanged is reset so only the first matching bind hides them.
    	 if (isChanged && (position == holdPosition) && !isItemShow) {
    		 viewHolder.deviceName.setSelected(true);
    		 viewHolder.deviceName.setEnabled(true);
    		 viewHolder.statcodeimage.setVisibility(View.INVISIBLE);
    		 viewHolder.deviceName.setVisibility(View.INVISIBLE);
             isChanged = false;
         }
    	  // When isVisible is false, the last row's name is marked selected and enabled.
    	  if (!isVisible && (position == getCount() - 1)) {
    		   viewHolder.deviceName.setSelected(true);
    		   viewHolder.deviceName.setEnabled(true);
         }
        return convertView;
    }
}
