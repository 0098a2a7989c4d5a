/*
 * Binds a list of BusinessModle entries to rows of item_near_business, showing each shop's logo,
 * name, address, rating, two description lines, distance from a fixed reference point and any
 * promotions. The constructor computes pixel sizes, colors and a divider drawable once, and
 * getView reuses them for every row. getView recycles rows through ViewHolder and parses each
 * item's latitude and longitude strings to compute the distance. It tags the distance area with
 * the item, so the shared onClickListener can open MapShowActivity with that shop's name, address
 * and coordinates.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.privovel.app.R;
import com.privovel.app.activity.MapShowActivity;
import com.privovel.app.model.BusinessModle;
import com.privovel.app.model.NaveInfoModle;
import com.privovel.app.model.api.Promotion;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.DistanceUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.print.util.StringUtils;

import java.util.List;

public class NearBusinessAdapter extends BaseAdapter {
    Context context;
    private List<BusinessModle> mData;
    private LayoutInflater mInflater;
    /**
     * Reference point passed in by the caller; every row's distance is measured from it, and it is
     * not changed after construction.
     */
    private LatLng latlng;
    /**
     * Padding sizes in pixels converted from 3 dp and 5 dp, plus the white label text color and
     * the gray promotion text color, all computed once in the constructor.
     */
    int dip2px_3, dip2px_5, white, ptextcolor;
    /**
     * Divider drawn between the label and the text of each promotion row.
     */
    Drawable drawable;

    public NearBusinessAdapter(Context c, List<BusinessModle> data, LatLng latlng) {
        super();
        this.context = c;
        this.mData = data;
        this.mInflater = LayoutInflater.from(this.context);
        this.latlng = latlng;
        dip2px_3 = DensityUtil.dip2px(context, 3);
        dip2px_5 = DensityUtil.dip2px(context, 5);
        white = c.getResources().getColor(R.color.white);
        ptextcolor = Color.parseColor("#6D6D6D");
        drawable = c.getResources().getDrawable(R.drawable.divider_space_w5);
    }

    @Override
    public int getCount() {
        return this.mData.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id follows the row slot, not the business, if mData is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_near_business, null);
            holder = new ViewHolder();
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvAddress = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.tvDistance = (TextView) convertView.findViewById(R.id.tvDistance);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.businessRatingBar = (RatingBar) convertView.findViewById(R.id.business_ratingBar);
            holder.tvDesc1 = (TextView) convertView.findViewById(R.id.tvDesc1);
            holder.tvDesc2 = (TextView) convertView.findViewById(R.id.tvDesc2);
            holder.site_promotion = (LinearLayout) convertView.findViewById(R.id.site_promotion);
            holder.tvDistanceLL = (LinearLayout) convertView.findViewById(R.id.tvDistanceLL);
            holder.site_promotion_topLine = (FrameLayout) convertView.findViewById(R.id.site_promotion_topLine);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusinessModle item = mData.get(position);
        ImageDisplayUtil.getAvatar(convertView.getContext(), holder.imgHead,
                ImageDisplayUtil.getSquareSize(item.getLogopic(), 100, 100, "c"));
        // Coordinates arrive as strings; a null or non-numeric value makes Double.parseDouble
        // throw here, before the row is bound.
        LatLng temp = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLng()));
        String distance = DistanceUtil.getDistance(latlng, temp);
        holder.tvDistance.setText(distance);
        // The item is stored as the tag of the clickable distance area for onClickListener to read
        // back; it is reset on every bind so a recycled row never opens the previous shop.
        holder.tvDistanceLL.setTag(item);
        holder.tvDistanceLL.setOnClickListener(onClickListener);
        holder.tvTitle.setText(item.getShopname());
        String shopaddr = item.getShopaddr();
        if (!StringUtils.isEmpty(shopaddr)) {
            // Non-empty addresses get the "地址：" label prefix; otherwise the text is cleared so a
            // recycled row does not keep an earlier address.
            holder.tvAddress.setText("地址：" + shopaddr);
        } else {
            holder.tvAddress.setText("");
        }
        String star = item.getWholeFB();
        // INVISIBLE rather than GONE keeps the rating bar's space, so rows keep the same layout
        // with or without a rating; a rating string that is not a number makes Float.valueOf
        // throw.
        if (StringUtils.isEmpty(star)) {
            holder.businessRatingBar.setVisibility(View.INVISIBLE);
        } else {
            holder.businessRatingBar.setVisibility(View.VISIBLE);
            holder.businessRatingBar.setRating(Float.valueOf(star));
        }
        String desc1 = item.getDesc1();
        // The two description lines follow the same rule: hidden but still taking space when
        // empty.
        if (StringUtils.isEmpty(desc1)) {
            holder.tvDesc1.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDesc1.setVisibility(View.VISIBLE);
            holder.tvDesc1.setText(desc1);
        }
        String desc2 = item.getDesc2();
        if (StringUtils.isEmpty(desc2)) {
            holder.tvDesc2.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDesc2.setVisibility(View.VISIBLE);
            holder.tvDesc2.setText(desc2);
        }
        List<Promotion> site_promotion = item.getSite_promotion();
        // Promotion rows are rebuilt on every bind; clearing them first stops a recycled row from
        // stacking promotions from earlier shops.
        holder.site_promotion.removeAllViews();
        if (site_promotion != null && site_promotion.size() > 0) {
            holder.site_promotion.setVisibility(View.VISIBLE);
            holder.site_promotion_topLine.setVisibility(View.VISIBLE);
            // Each promotion becomes a horizontal pair: a white label on a background built from
            // "#" plus p.getColor(), so the value must be hex digits without '#' or parseColor
            // throws, then the promotion text in gray, with the divider between them.
            for (Promotion p : site_promotion) {
                LinearLayout ll = new LinearLayout(context);
                ll.setOrientation(LinearLayout.HORIZONTAL);
                TextView tv1 = new TextView(context);
                tv1.setBackgroundColor(Color.parseColor("#" + p.getColor()));
                tv1.setText(p.getTypename());
                tv1.setTextColor(white);
                tv1.setPadding(dip2px_3, 0, dip2px_3, 0);
                tv1.setGravity(Gravity.CENTER_VERTICAL);
                // Single-argument setTextSize uses scaled pixels, so both labels are 10 sp.
                tv1.setTextSize(10);
                ll.addView(tv1);
                TextView tv2 = new TextView(context);
                tv2.setText(p.getProms());
                tv2.setTextColor(ptextcolor);
                tv2.setTextSize(10);
                ll.addView(tv2);
                ll.setPadding(0, dip2px_5, dip2px_5, 0);
                ll.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
                ll.setDividerDrawable(drawable);
                holder.site_promotion.addView(ll);
            }
        } else {
            // Uses GONE here, unlike the fields above, so rows without promotions collapse the
            // whole section and its top line.
            holder.site_promotion.setVisibility(View.GONE);
            holder.site_promotion_topLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * One listener shared by every row; it depends on the tag set on tvDistanceLL in getView and
     * starts MapShowActivity from the adapter's context, passing a NaveInfoModle under the extra
     * key "item".
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            BusinessModle b = (BusinessModle) v.getTag();
            Intent intent = new Intent(context, MapShowActivity.class);
            intent.putExtra("item", new NaveInfoModle(b.getShopname(), b.getShopaddr(), b.getLat(), b.getLng()));
            context.startActivity(intent);
        }
    };

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    public class ViewHolder {
        TextView tvTitle, tvAddress, tvDistance, tvDesc1, tvDesc2;
        RatingBar businessRatingBar;
        ImageView imgHead;
        public LinearLayout site_promotion, tvDistanceLL;
        public FrameLayout site_promotion_topLine;
    }
}
