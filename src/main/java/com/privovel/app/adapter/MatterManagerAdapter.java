/*
 * Lists the user's matters with title, subtitle and avatar. The row whose position equals
 * nowSelectId is highlighted with the account's menu background colour, and the others are painted
 * white. Each row's edit button posts ACTION_TURN_MATTER to the supplied Handler with that row's
 * artid in obj. nowSelectId is read only during binding, so changing it needs a list refresh to
 * show.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.matter.MatterManagerActivity;
import com.privovel.app.model.MatterBean;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.ImageDisplayUtil;

import java.util.List;

public class MatterManagerAdapter extends BaseAdapter {

    private Context mContext;
    private List<MatterBean> mData;
    private LayoutInflater mInflater;
    /**
     * -1 matches no position, so no row starts highlighted.
     */
    private int nowSelectId = -1;
    private Handler handler;

    public MatterManagerAdapter(Context context, List<MatterBean> data, Handler handler) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
        this.handler = handler;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }


    public int getNowSelectId() {
        return nowSelectId;
    }

    public void setNowSelectId(int nowSelectId) {
        this.nowSelectId = nowSelectId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.matter_item, null);
            holder = new ViewHolder();

            holder.tvGroupName = (TextView) convertView.findViewById(R.id.tvGroupName);
            holder.tvGroupDes = (TextView) convertView.findViewById(R.id.tvGroupDes);
            holder.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
            holder.imgHead = (ImageView) convertView.findViewById(R.id.imgHead);
            holder.btnEdit = (TextView) convertView.findViewById(R.id.btnEdit);
            holder.layItem = (LinearLayout) convertView.findViewById(R.id.layItem);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        MatterBean model = mData.get(position);

        // A null entry skips text, avatar and listener binding; only the highlight below is
        // applied to it.
        if (model != null) {

            holder.tvGroupName.setText(model.getTitle());
            holder.tvGroupDes.setText(model.getSectitle());
            // The count view is hidden on every bound row.
            holder.tvNum.setVisibility(View.GONE);

            ImageDisplayUtil.getAvatar(mContext, holder.imgHead, model.getPhoto());

            // A fresh listener per bind captures this row's position, so a recycled button never
            // keeps an old index.
            holder.btnEdit.setOnClickListener(new btnClick(position));
        }


        // The highlight is decided for every row, null or not, so recycled views lose a stale
        // highlight.
        if (nowSelectId == position) {
            holder.layItem.setBackgroundColor(AccountUtil.getUser(mContext).getMenuColorBG());
        } else {
            holder.layItem.setBackgroundColor(convertView.getResources().getColor(R.color.white));
        }


        return convertView;
    }

    /**
     * Looks up the entry at click time by its stored index, so the id comes from whatever mData
     * holds at that index when tapped.
     */
    private class btnClick implements View.OnClickListener {

        private int index;

        private btnClick(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View view) {
            // obj carries the artid; the receiver tells this message apart by what.
            Message msg = new Message();
            msg.obj = mData.get(index).getArtid();
            msg.what = MatterManagerActivity.ACTION_TURN_MATTER;
            handler.sendMessage(msg);
        }
    }

    public class ViewHolder {
        TextView tvGroupName;
        TextView tvGroupDes;
        TextView tvNum;
        TextView btnEdit;

        ImageView imgHead;
        public LinearLayout layItem;
    }

}
