/*
 * Binds each BoxData to a row showing its name, MAC and city. Four click targets start other
 * screens with the box in the "boxData" extra. setBoxs replaces the list and redraws every row.
 * The edit and password screens are started for a result, so for those two buttons the adapter's
 * context has to be an Activity.
 */
package com.norvivex.smartpower.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.smartpower.activity.BoxAddOrUpdateActivity;
import com.norvivex.smartpower.activity.BoxMainActivity;
import com.norvivex.smartpower.activity.BoxUpdateNetActivity;
import com.norvivex.smartpower.activity.BoxUpdatePassActivity;
import com.norvivex.smartpower.bean.BoxData;

import java.util.ArrayList;
import java.util.List;

/**
 * 配电箱列表：点击一行打开该电箱的主页面，"网络"打开修改电箱网络页面；"修改"打开修改/删除页面，
 * "密码"打开修改电箱密码页面，两者都以请求码 1000 打开，返回后由列表页刷新
 */
public class BoxDeviceAdapter extends RecyclerView.Adapter<BoxDeviceAdapter.BoxHolder> {

    /**
     * Shared by the edit and password screens, so the caller's onActivityResult can't tell from
     * the request code which of them returned.
     */
    private static final int REQUEST_CODE_UPDATE = 1000;

    private Context context;
    private List<BoxData> boxs;

    public BoxDeviceAdapter(Context context, List<BoxData> boxs) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount and binding never see null.
        this.boxs = boxs == null ? new ArrayList<BoxData>() : boxs;
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws all rows.
     */
    public void setBoxs(List<BoxData> boxs) {
        this.boxs = boxs == null ? new ArrayList<BoxData>() : boxs;
        notifyDataSetChanged();
    }

    @Override
    public BoxHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.box_device_item, parent, false);
        return new BoxHolder(view);
    }

    @Override
    public void onBindViewHolder(BoxHolder holder, int position) {
        // Final so the listeners below capture this row's box. They are set again on each bind, so
        // a reused holder never opens a box from an earlier position.
        final BoxData boxData = boxs.get(position);
        // Null fields are shown as empty text.
        holder.name.setText(boxData.getName() == null ? "" : boxData.getName());
        holder.mac.setText(boxData.getMac() == null ? "" : boxData.getMac());
        holder.city.setText(boxData.getCity() == null ? "" : boxData.getCity());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BoxMainActivity.class);
                intent.putExtra("boxData", boxData);
                context.startActivity(intent);
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started for a result with the "update" type. The cast below needs the context to
                // be an Activity.
                Intent intent = new Intent(context, BoxAddOrUpdateActivity.class);
                intent.putExtra("type", "update");
                intent.putExtra("boxData", boxData);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_UPDATE);
            }
        });
        holder.net.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network and main screens are started without expecting a result.
                Intent intent = new Intent(context, BoxUpdateNetActivity.class);
                intent.putExtra("boxData", boxData);
                context.startActivity(intent);
            }
        });
        holder.pass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BoxUpdatePassActivity.class);
                intent.putExtra("boxData", boxData);
                ((Activity) context).startActivityForResult(intent, REQUEST_CODE_UPDATE);
            }
        });
    }

    @Override
    public int getItemCount() {
        return boxs.size();
    }

    /**
     * Looks up the six child views once per inflated row, so binding doesn't search the view tree
     * again.
     */
    static class BoxHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView mac;
        TextView city;
        Button edit;
        Button pass;
        Button net;

        BoxHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.box_item_name);
            mac = (TextView) itemView.findViewById(R.id.box_item_mac);
            city = (TextView) itemView.findViewById(R.id.box_item_city);
            edit = (Button) itemView.findViewById(R.id.box_item_edit);
            pass = (Button) itemView.findViewById(R.id.box_item_pass);
            net = (Button) itemView.findViewById(R.id.box_item_net);
        }
    }
}
