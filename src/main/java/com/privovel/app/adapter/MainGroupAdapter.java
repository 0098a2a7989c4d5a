/*
 * Binds discussion-group entries to list rows: an avatar, a title prefixed by the creator's
 * nickname in blue, a subtitle, a date range, like and reply counts, days remaining and time since
 * the last update. Rows are recycled through ViewHolder, and every field is rewritten on each
 * bind.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.model.DiscoverModle;
import com.privovel.app.util.DateUtil;
import com.privovel.app.util.ImageDisplayUtil;

import java.util.List;

public class MainGroupAdapter extends BaseAdapter {
    private Context mContext;
    private List<DiscoverModle> list;

    public MainGroupAdapter(Context mContext, List<DiscoverModle> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        if (convertView == null) {

            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_main_group, null, false);

            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvZan = (TextView) convertView.findViewById(R.id.tvZan);
            holder.tvFollow = (TextView) convertView.findViewById(R.id.tvFollow);
            holder.tvTimeResidue = (TextView) convertView.findViewById(R.id.tvTimeResidue);
            holder.tvTimeUpdate = (TextView) convertView.findViewById(R.id.tvTimeUpdate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        DiscoverModle model = (DiscoverModle) getItem(position);

        ImageDisplayUtil.getAvatar(mContext, holder.imgHead, model.getPhoto(),3);

        // The colon is part of name, so the blue span covers it as well.
        String name = (model.getCreaterNickName() + ":").toUpperCase();
        String title = name + model.getTitle();
        // Upper-casing applies to the whole title, and the span end below uses the name length
        // measured after upper-casing.
        title=title.toUpperCase();
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_1));
        // For nickname "ann" and title "hi", name is "ANN:", the text is "ANN:HI", and the span
        // covers characters 0 to 4. SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at the span's end
        // take the blue colour too.
        builder.setSpan(redSpan, 0, name.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        holder.tvContent.setText(model.getSecTitle());
        holder.tvTitle.setText(builder);
        holder.tvTime.setText(model.getStartTime() + "至" + model.getEndTime());
        // Zero likes show the bare label; otherwise the count follows in brackets, so 5 gives
        // "赞(5)".
        holder.tvZan.setText(model.getZan() == 0 ? "赞" : "赞(" + model.getZan() + ")");
        holder.tvFollow.setText("跟帖(" + model.getChildrens_count() + ")");

        // The end time is pushed one day (86400000 ms) later before the day difference is taken.
        // The branches below read zero as the last day, a negative result as days left and a
        // positive one as expired.
        long diff = DateUtil.dayDiff(System.currentTimeMillis(), (model.getEndTime_long() + 86400000L));

        if (diff == 0) {
            holder.tvTimeResidue.setText("仅剩一天");
        } else if (diff < 0) {
            // Negate to show days left: a diff of -3 prints 3.
            holder.tvTimeResidue.setText("剩余时间：" + (-diff) + "天");
        } else {
            holder.tvTimeResidue.setText("已过期");
        }

        String updateTime = DateUtil.toStringDateFromNow(model.getUpdateTime());

        holder.tvTimeUpdate.setText(updateTime);


        return convertView;
    }

    public static class ViewHolder {

        ImageView imgHead;
        TextView tvContent;
        TextView tvTitle;
        TextView tvTime;
        TextView tvZan;
        TextView tvFollow;
        TextView tvTimeResidue;
        TextView tvTimeUpdate;

    }

}
