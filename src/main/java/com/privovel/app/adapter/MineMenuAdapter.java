/*
 * Builds menu rows from SystemMenu entries: a title, an optional spacer above it, an icon on the
 * first level, and a red badge on the "通讯录" entry while a new-friend notice is stored in shared
 * preferences. isLevelTwo is fixed in the constructor, so every row of one adapter takes the same
 * icon path.
 */
package com.privovel.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.util.ButtonIcoUtil;

import java.util.List;

/**
 * 菜单适配器
 */
public class MineMenuAdapter extends BaseAdapter {

    private Context mContext;
    private List<SystemMenu> mData;
    private LayoutInflater mInflater;
    /**
     * When true, rows carry no icon and imgIcon stays null in every holder.
     */
    private boolean isLevelTwo = false;


    public MineMenuAdapter(Context context, List<SystemMenu> data,boolean isLevelTwo) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = LayoutInflater.from(mContext);
        this.isLevelTwo = isLevelTwo;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_dashboard_menu_warp_page_button, null);
            holder = new ViewHolder();

            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            holder.viewTop = convertView.findViewById(R.id.viewTop);

            holder.tvRed = (TextView) convertView.findViewById(R.id.tvRed);

            // Only first-level rows look up and show the icon; level-two rows leave it as the
            // layout has it.
            if (!isLevelTwo) {
                holder.imgIcon = (ImageView) convertView.findViewById(R.id.imgIcon);
                holder.imgIcon.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SystemMenu model = mData.get(position);


        // isMt decides whether the spacer above the row is shown.
        if (model.isMt()) {
            holder.viewTop.setVisibility(View.VISIBLE);
        } else {
            holder.viewTop.setVisibility(View.GONE);
        }

        String title = model.getTitle();

        // The badge is matched by exact title text, so only the entry titled "通讯录" can show it.
        if (title.equals("通讯录")) {

            if (SharedPreferencesHelp.getNewFriendNotice(mContext)) {
                holder.tvRed.setVisibility(View.VISIBLE);
            } else {
                holder.tvRed.setVisibility(View.GONE);
            }

        } else {
            // Every other row hides the badge so a recycled view does not carry it over.
            holder.tvRed.setVisibility(View.GONE);
        }


        holder.tvName.setText(title);


        // Guarded by the same flag as the lookup, since imgIcon is null on level two.
        if (!isLevelTwo) {
            ButtonIcoUtil.displayImg(0, holder.imgIcon, model.getImg(), mContext);
        }

        return convertView;
    }

    public class ViewHolder {
        TextView tvName;
        ImageView imgIcon;
        TextView tvRed;
        View viewTop;
        ViewStub stub;
    }
}
