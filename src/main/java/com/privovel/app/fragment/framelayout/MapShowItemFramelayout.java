/*
 * Fragment that renders one MapShowActivity.ItemData as a card with a head image, title and
 * message. The item must be set with setmItemData before the view is created; a null item returns
 * the inflated layout unchanged.
 */
package com.privovel.app.fragment.framelayout;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.MapShowActivity;
import com.privovel.app.util.ImageDisplayUtil;

public class MapShowItemFramelayout extends Fragment{
	
	private View view;
	
	
	MapShowActivity.ItemData mItemData;
	
	
	public MapShowActivity.ItemData getmItemData() {
		return mItemData;
	}

	public void setmItemData(MapShowActivity.ItemData mItemData) {
		this.mItemData = mItemData;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment manager adds the returned view to
			// container itself.
			view= inflater.inflate(R.layout.adapter_map_show_item, container,false); 
		ImageView imgHead=(ImageView)view.findViewById(R.id.imgHead);
		TextView  tvTitle=(TextView)view.findViewById(R.id.tvTitle);
		TextView  tvMessage=(TextView)view.findViewById(R.id.tvMessage);
		TextView  tvTime=(TextView)view.findViewById(R.id.tvTime);
		if(mItemData==null){
			return view;
		}
		tvTitle.setText(mItemData.name);
		tvMessage.setText(mItemData.info);
		// A null or empty logoUrl hides the image; otherwise the image is shown and loaded through
		// ImageDisplayUtil.getAvatar with argument 4.
		if(mItemData.logoUrl!=null && mItemData.logoUrl.length()>0){
			imgHead.setVisibility(View.VISIBLE);
			ImageDisplayUtil.getAvatar(getActivity(), imgHead, mItemData.logoUrl, 4);
		}else{
			imgHead.setVisibility(View.GONE);
		}
		return view;
	}
	

}
