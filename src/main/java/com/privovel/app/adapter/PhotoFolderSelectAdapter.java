/*
 * Lists image folders (ImageBucket) for a photo picker, each row showing the first image as a
 * cover, the folder name and its image count, with a check mark on one selected row. The selected
 * row is kept in checkIndex, which callers change through setCheckIndex; nothing here asks the
 * list to redraw after that change. Every bucket must hold at least one image, because the cover
 * is read from its first entry.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.upload.mulimage.BitmapDisplay;
import com.privovel.app.upload.mulimage.ImageBucket;

import java.util.List;

public class PhotoFolderSelectAdapter extends BaseAdapter {
    Context mContext;
    List<ImageBucket> list;
    /**
     * Position of the selected folder; it starts at the first row.
     */
    int checkIndex = 0;

    public int getCheckIndex() {
        return checkIndex;
    }

    public void setCheckIndex(int checkIndex) {
        this.checkIndex = checkIndex;
    }

    public PhotoFolderSelectAdapter(Context mContext, List<ImageBucket> list) {
        this.mContext = mContext;
        this.list = list;

    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ImageBucket getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder h;
        if (convertView == null) {
            h = new Holder();
            convertView = View.inflate(mContext, R.layout.item_photo_folder, null);
            h.iv = (ImageView) convertView.findViewById(R.id.imgPic);
            h.cb = (CheckBox) convertView.findViewById(R.id.checkBox);
            h.tvName = (TextView) convertView.findViewById(R.id.tvName);
            h.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }
        h.tvNum.setVisibility(View.VISIBLE);

        ImageBucket item = list.get(position);
        // The bucket's first image is the cover; an empty imageList throws
        // IndexOutOfBoundsException here.
        String thumbnailPath = item.imageList.get(0).thumbnailPath;
        String imagePath = item.imageList.get(0).imagePath;


        // Passes both the thumbnail path and the full image path of the cover to
        // BitmapDisplay.Display, which loads the picture into the ImageView.
        BitmapDisplay.getBitmapDisplay(mContext).Display(h.iv, thumbnailPath, imagePath);

        h.tvName.setText(item.bucketName);
        // The count is followed by 张, the measure word for pictures.
        h.tvNum.setText(item.count + "张");
        // The checkbox is disabled, so tapping it can't toggle it; it only marks the selection.
        h.cb.setEnabled(false);
        // Only the selected row shows the box; other rows hide it with GONE instead of unchecking
        // it, so a checked state left on a recycled view is never visible.
        if (checkIndex == position) {
            h.cb.setChecked(true);
            h.cb.setVisibility(View.VISIBLE);
        } else {
            h.cb.setVisibility(View.GONE);
        }


        return convertView;

    }

    public class Holder {
        private ImageView iv;
        private CheckBox cb;
        private TextView tvName, tvNum;
    }

}
