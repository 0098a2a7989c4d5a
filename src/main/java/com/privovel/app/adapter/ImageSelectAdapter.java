/*
 * Backs a photo-picking grid for one album. Position 0 is a take-photo cell, and every later
 * position shows list entry position-1. The list is the imageList of dataList entry nowIndex,
 * shared rather than copied, and it is swapped only when init() runs, so a folder switch needs
 * setNowIndex, then init, then a refresh. Cell taps do not act here: they post Handler messages,
 * what 112 from the camera cell and what 122 with the list index in arg1. Selection state comes
 * from Bimp.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privovel.app.R;
import com.privovel.app.upload.mulimage.Bimp;
import com.privovel.app.upload.mulimage.BitmapDisplay;
import com.privovel.app.upload.mulimage.ImageBucket;
import com.privovel.app.upload.mulimage.ImageItem;
import com.privovel.app.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectAdapter extends BaseAdapter {

    final String TAG = getClass().getSimpleName();
    private Handler mHandler;

    /**
     * Index into dataList of the album shown; only init() reads it to pick the list.
     */
    private int nowIndex;
    private List<ImageItem> list = new ArrayList<ImageItem>();

    int width;
    Activity act;
    /**文件夹切换数据集合**/
    List<ImageBucket> dataList;
    public ImageSelectAdapter(Activity act,List<ImageBucket> dataList, Handler mHandler){
        this.act = act;
        this.dataList = dataList;
        this.mHandler = mHandler;
        // Cell side length is the screen width less a 40dp gap, split in three. With a 1080 px
        // screen and a gap that converts to 120 px, each cell is 320 px.
        width = (act.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(act.getResources(), 40)) / 3;
        init();
    }

    @Override
    public int getCount() {
        // One extra cell for the camera entry, so an empty album still yields a count of 1.
        return list.size()+1;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Two view types keep the camera cell and image cells from being recycled into each other.
     */
    @Override
    public int getItemViewType(int position) {
        if(position==0){
            return 0;
        }else{
            return 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    class Holder{
        private ImageView iv;
    }

    public List<ImageItem> getList() {
        return list;
    }

    public int getNowIndex() {
        return nowIndex;
    }

    public void setNowIndex(int nowIndex) {
        this.nowIndex = nowIndex;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        if(type==0){
            // The camera cell is inflated anew on every call, with its height set to the cell
            // width.
            convertView = View.inflate(act,R.layout.item_take_photo,null);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,width));
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage();
                    // Position is always 0 in this branch.
                    msg.arg1 = position;
                    msg.what = 112;
                    msg.sendToTarget();
                }
            });
        }else if(type==1){
            Holder holder;
            // A view is reused only if it carries a Holder tag; the camera cell's view is never
            // tagged, so it would be replaced.
            if (convertView == null || convertView != null && convertView.getTag() == null) {
                holder = new Holder();
                convertView = View.inflate(act, R.layout.item_image_grid, null);
                holder.iv = (ImageView) convertView.findViewById(R.id.image);
                ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                params.height = width;
                holder.iv.setLayoutParams(params);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            // Shift by one to skip the camera cell: grid position 1 is list index 0.
            ImageItem item = list.get(position-1);
            // Items already in the Bimp selection are marked selected; this line never clears the
            // flag.
            if(Bimp.isAdd(item))item.isSelected = true;
            holder.iv.setTag(item.imagePath);
            BitmapDisplay.getBitmapDisplay(act).Display(holder.iv,item.thumbnailPath,item.imagePath);
            // Border or no border mirrors isSelected on every bind, so a recycled cell does not
            // keep an old border.
            convertView.setBackgroundResource(item.isSelected ? R.drawable.bg_border : R.drawable.bg_no_border);
            holder.iv.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = mHandler.obtainMessage();
                    // arg1 carries the list index, not the grid position as in the camera message.
                    msg.arg1 = position-1;
                    msg.what = 122;
                    msg.sendToTarget();
                }
            });
        }
        return convertView;
    }

    /**
     * 切换文件夹，更新数据集
     */
    public void init() {
        // The adapter shares the bucket's list; it does not copy it. With no album the list stays
        // empty (SelectPicActivity then opens the system picker).
        if (nowIndex < dataList.size())
            list = dataList.get(nowIndex).imageList;
    }

}
