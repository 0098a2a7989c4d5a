/*
 * Shows the images chosen for upload in a three-column grid, followed by an add cell while fewer
 * than limitMax are chosen. The list is a copy of Bimp's selection taken once in the constructor,
 * so later selection changes need a new adapter. After setUpload(true), each image cell shows a
 * progress ring filled from its item's rate.
 */
package com.privovel.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privovel.app.R;
import com.privovel.app.upload.mulimage.Bimp;
import com.privovel.app.upload.mulimage.BitmapDisplay;
import com.privovel.app.upload.mulimage.ImageItem;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ImageUploadAdapter extends BaseAdapter {

    List<ImageItem> dataList;

    int width , limitMax;

    boolean isUpload = false;

    Activity act;

    public ImageUploadAdapter(Activity act, int maxLimit) {
        super();
        this.act = act;
        this.limitMax = maxLimit;
        List<ImageItem> list = new ArrayList<>();
        list.addAll(Bimp.getListSelect());
        dataList = list;
        // Same thirds layout as the picker grid, but with a 65dp gap.
        width = (act.getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(act.getResources(), 65)) / 3;
    }

    public int getCount() {
        // With limitMax 9, three images give four cells, the last being the add cell; nine images
        // give nine cells and no add cell.
        if(dataList.size()<limitMax)
            return dataList.size()+1;
        return dataList.size();
    }

    /**
     * Valid only for positions below dataList.size(); the add cell has no item.
     */
    public ImageItem getItem(int position) {
        return dataList.get(position);
    }

    public List<ImageItem> getList() {
        return dataList;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Both cell kinds share one layout, so each branch below resets what the other one sets.
        if (convertView==null) {
            holder = new Holder();
            convertView = View.inflate(act,R.layout.item_select_photo, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.image);
            holder.proBar= (RoundProgressBar) convertView.findViewById(R.id.progressBar);
            // Max 100 so item.rate is read as a percentage.
            holder.proBar.setMax(100);
            holder.proBar.setTextColor(act.getResources().getColor(R.color.txt_green));
            holder.proBar.setCricleColor(act.getResources().getColor(R.color.light_green));
            holder.proBar.setCricleProgressColor(act.getResources().getColor(R.color.white));
            ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = width;
            holder.iv.setLayoutParams(params);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // The add cell sits at the position equal to the list size and exists only when getCount
        // added it.
        if(position ==dataList.size()){
            holder.proBar.setVisibility(View.GONE);
            holder.iv.setBackgroundDrawable(act.getResources().getDrawable(R.drawable.addicon));
            holder.iv.setImageDrawable(null);
        }else{
            holder.iv.setBackgroundDrawable(null);
            ImageItem item=getItem(position);
            if(isUpload){
                holder.proBar.setVisibility(View.VISIBLE);
                holder.proBar.setProgress(item.rate);
            }else{
                holder.proBar.setVisibility(View.GONE);
            }
            String thum=item.thumbnailPath;
            String path=item.imagePath;
            holder.iv.setTag(path);

            BitmapDisplay.getBitmapDisplay(act).Display(holder.iv, thum, path);
        }
        return convertView;
    }

    public class Holder{
        private ImageView iv;
        private RoundProgressBar proBar;
    }

    /**
     * Takes effect when cells are next bound, so the grid must be refreshed after calling.
     */
    public void setUpload(boolean isUpload){
        this.isUpload=isUpload;
    }
}
