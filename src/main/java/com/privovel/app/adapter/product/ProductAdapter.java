/*
 * Shows a list of BusProModle products, one row per item in the adp_productadapter layout. Each
 * row shows the item's title and description and loads its image. The image source comes from the
 * item (which needs a Context), is turned into a URL by UriUtil and is loaded by ImageDisplayUtil.
 * Rows are recycled through a ProductHolder stored in the view's tag, and every bind sets the
 * title, description and image again so a reused row shows no stale content.
 */
package com.privovel.app.adapter.product;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.product.BusProModle;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.UriUtil;

import java.util.List;

public class ProductAdapter extends BaseAdapter {

    /**
     * Holds the caller's list by reference; row count and content always read from it.
     */
    List<BusProModle> mData;
    Context context;
    LayoutInflater layoutInflater;
    Resources resources;

    public ProductAdapter(Context context, List<BusProModle> datas) {
        mData = datas;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        resources = context.getResources();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public BusProModle getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids change when items shift position.
        return position;
    }

    /**
     * Caches the row's child views, found once when a row is inflated.
     */
    class ProductHolder {
        public TextView tvType;
        public TextView tvName;
        public TextView tvContent;
        public ImageView imgHead;
        public LinearLayout layType;
        public LinearLayout layoutLookMore;
        public TextView tvLookMore;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ProductHolder holder;
        // A null convertView means no row can be recycled, so one is inflated and its holder is
        // attached as the tag. Otherwise the holder is read back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adp_productadapter, null);
            holder = new ProductHolder();
            holder.tvType = (TextView) convertView.findViewById(R.id.tvType);
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.layType = (LinearLayout) convertView.findViewById(R.id.layType);
            holder.layoutLookMore = (LinearLayout) convertView.findViewById(R.id.layout_look_more);
            holder.tvLookMore = (TextView) convertView.findViewById(R.id.tv_look_more);
            convertView.setTag(holder);
        } else {
            holder = (ProductHolder) convertView.getTag();
        }

        final BusProModle item = mData.get(position);
        String title = item.getTitle();
        String desc = item.getDesc();
        holder.tvName.setText(title);
        holder.tvContent.setText(desc);
        // getImgSrc takes the context and its result goes through UriUtil.getImageUrl before
        // loading. The loader receives this URL, not the raw source value.
        String img = UriUtil.getImageUrl(item.getImgSrc(context));
        ImageDisplayUtil.getAvatar(context, holder.imgHead, img);

        return convertView;

    }

}
