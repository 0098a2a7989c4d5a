/*
 * Backs a list of camera items that can be reordered and removed. Pressing a row asks the
 * OnStartDragListener to start a drag. onItemMove swaps entries in the list as the row moves, and
 * onItemDismiss removes one. Each row shows the camera name, or its id when the name is empty, and
 * a thumbnail read from the local file named after the id, scaled to the image view's measured
 * size and cached per id. Callers read the new order from the list that getDatas returns.
 */
package com.privovel.wsn.smarthome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.util.BitmapUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.helper.ItemTouchHelperAdapter;
import com.privovel.wsn.smarthome.view.helper.ItemTouchHelperViewHolder;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.xb.R;
import com.velribex.bean.CameraSortItem;
import com.velribex.util.FileUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalCameraSortListAdapter extends RecyclerView.Adapter<PersonalCameraSortListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

	private List<CameraSortItem> datas;
	private Context context;
	private OnStartDragListener mDragStartListener = null;
	/**
	 * Keyed by camera id. A null value records that no image was loaded, so that file is not read
	 * again. The size from the first bind that had a measured size stays in use for that id.
	 */
	private Map<String, Drawable> cameraDrawableMap = new HashMap<String, Drawable>();
	private View view;
	/**
	 * The row is shaded while it is selected for a drag, and turns transparent again when it is
	 * released.
	 */
	public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder{
		TextView deviceName;
		ImageView cameraImageView;
		
		public ItemViewHolder(View view) {
			super(view);
			deviceName = (TextView) view.findViewById(R.id.camera_device_name);
			cameraImageView = (ImageView) view.findViewById(R.id.camera_device_image);
		}

		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.parseColor("#F0F0F0"));
		}
		@Override
		public void onItemClear() {
			itemView.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	public PersonalCameraSortListAdapter(Context context, List<CameraSortItem> data, OnStartDragListener dragListener){
		this.context = context;
		this.mDragStartListener = dragListener;
		if(data == null){
			data = new ArrayList<CameraSortItem>();
		}
		this.datas = data;
	}

	@Override
	public int getItemCount() {
		return this.datas.size();
	}

	@Override
	public void onBindViewHolder(final ItemViewHolder holder, final int position) {
		// The listener is reset on each bind. ACTION_DOWN starts the drag right away with no long
		// press, and returning false leaves the event unconsumed.
		holder.itemView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (MotionEventCompat.getActionMasked(event) ==  MotionEvent.ACTION_DOWN) {
					mDragStartListener.onStartDrag(holder);
				}
				return false;
			}
		});
		CameraSortItem obj = this.datas.get(position);
		final String uid = obj.getCameraId();
		String name = obj.getCameraName();
		holder.deviceName.setText(StringUtils.isEmpty(name)? uid : name);
		
		int width = holder.cameraImageView.getMeasuredWidth();
		int height = holder.cameraImageView.getMeasuredHeight();
		// Before layout the image has no measured size, so a placeholder is shown and nothing is
		// cached. The row is bound again once the image is laid out, which loads the real image.
		if(width==0 || height==0){
			holder.cameraImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.cameraImageView.setImageResource(R.drawable.dianqi_header_camera);
			// The listener removes itself so that it runs only once, and it does not rebind a
			// holder that no longer has an adapter position, such as one whose item was removed.
			holder.cameraImageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
				@Override
				public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
					v.removeOnLayoutChangeListener(this);
					if (holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
						onBindViewHolder(holder, holder.getAdapterPosition());
					}
				}
			});
			return;
		}
		// containsKey is used instead of a null check, so a cached miss is not loaded again on
		// every bind.
		if(!this.cameraDrawableMap.containsKey(uid)){
			// Example: a 200×150 image view scales the bitmap from "<uid>.jpg" to 200×150 before
			// it is wrapped and cached.
			Bitmap tmpBitmap = BitmapUtil.zoomImg(FileUtil.getLocalBitmap(uid + ".jpg"), width, height);
			if(tmpBitmap!=null){
			    BitmapDrawable drawable = new BitmapDrawable(context.getResources(), tmpBitmap);
			    this.cameraDrawableMap.put(uid, drawable);
			}else{
				this.cameraDrawableMap.put(uid, null);
			}
		}
		Drawable drawable = this.cameraDrawableMap.get(uid);
		if(drawable!=null){
			holder.cameraImageView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.cameraImageView.setImageDrawable(drawable);
		}else{
			holder.cameraImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.cameraImageView.setImageResource(R.drawable.dianqi_header_camera);
		}

	}

	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		view = LayoutInflater.from(parent.getContext()).inflate(R.layout.personal_camera_sort_item, parent, false);
        return new ItemViewHolder(view);
	}

	@Override
	public void onItemDismiss(int position) {
		// Later items move up by one position. The cache entry for the removed id is kept.
		datas.remove(position);
        notifyItemRemoved(position);
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {
		// Swaps only the two given entries. For example, onItemMove(0, 1) on [A, B, C] gives [B,
		// A, C]. The method always returns true.
		Collections.swap(datas, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
	}


	public List<CameraSortItem> getDatas() {
		return datas;
	}

	public void setDatas(List<CameraSortItem> datas) {
		this.datas = datas;
	}
	
}
