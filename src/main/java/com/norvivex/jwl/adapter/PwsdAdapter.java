/*
 * Lists a lock's passwords, choosing an icon and type label from each record's type code, and
 * shows validity times for temporary ones. Tapping a row records its position in index, then opens
 * a popup chosen by the adapter's mode and the record's type. This adapter is passed to that
 * popup, and setData and remove act on whichever row was tapped last. add appends a record, and
 * setmPwsds swaps in a whole new list.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.norvivex.jwl.popu.DeletePwsdPopu;
import com.norvivex.jwl.popu.UpdatePwsdPopu;
import com.norvivex.jwl.popu.XieChiPwsdPopu;
import com.norvivex.jwl.utils.WindowUtil;

import java.util.List;

public class PwsdAdapter extends RecyclerView.Adapter<PwsdAdapter.PwsdHolder> {
    /**
     * Mode string: "user" and "manager" each open a different popup, and any other value makes row
     * taps do nothing. It must not be null, since it is compared with equals on click.
     */
    private String type;
    private List<ReponseDevicePasswordBean.Data.DevicePasswordBean> mPwsds;
    private Context mContext;
    /**
     * Handed only to the manager-mode popups.
     */
    private String incallId;
    /**
     * Position of the last tapped row. It starts at 0, so setData or remove before any tap affect
     * the first record.
     */
    private int index = 0;



    public PwsdAdapter(Context context, List<ReponseDevicePasswordBean.Data.DevicePasswordBean> pwsds, String incallId, String type) {
        this.mContext = context;
        this.mPwsds = pwsds;
        this.type=type;
        this.incallId = incallId;

    }

    @Override
    public PwsdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.jwl_net_pwsd_item,parent,false);
        return new PwsdHolder(view);
    }

    public void setmPwsds(List<ReponseDevicePasswordBean.Data.DevicePasswordBean> mPwsds) {
        this.mPwsds = mPwsds;
        notifyDataSetChanged();

    }

    @Override
    public void onBindViewHolder(final PwsdHolder holder, final int position) {

        final ReponseDevicePasswordBean.Data.DevicePasswordBean devicePasswordBean = mPwsds.get(position);

        String pwsdType = devicePasswordBean.getType();

        // Type codes map to icon and label: "1" normal, "2" duress alarm, "3" administrator, "7"
        // temporary. "8", any unknown code, and a null or empty type all fall back to the local
        // icon and label.
        if(!TextUtils.isEmpty(pwsdType)){
            switch (pwsdType){
                case "1"://普通密码
                    holder.pwsd_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.device_pass_nomal));
                    holder.pwsd_typeName.setText("普通密码");
                    break;
                case "2"://挟持报警密码
                    holder.pwsd_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.device_pass_xiechi));
                    holder.pwsd_typeName.setText("挟持报警密码");
                    break;
                case "3"://管理员密码
                    holder.pwsd_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.device_pass_admin));
                    holder.pwsd_typeName.setText("管理员密码");
                    break;
                case "7"://临时密码
                    holder.pwsd_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.device_pass_temp));
                    holder.pwsd_typeName.setText("临时密码");
                    break;

                case "8":
                    holder.pwsd_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.device_pass_local));
                    holder.pwsd_typeName.setText("本地密码");
                    break;
                default://本地密码
                    holder.pwsd_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.device_pass_local));
                    holder.pwsd_typeName.setText("本地密码");
                    break;
            }
        }else{
            holder.pwsd_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.device_pass_local));
            holder.pwsd_typeName.setText("本地密码");
        }


        // A null nickname is shown as empty text rather than the word null.
        String pwsdName = devicePasswordBean.getNickName()==null?"":devicePasswordBean.getNickName();
        holder.pwsd_name.setText(pwsdName);

        // The time row appears only for type "7", showing usetime as the start and invalidtime as
        // the end. It is hidden explicitly in every other case because recycled holders may still
        // have it visible from a temporary row.
        if(TextUtils.isEmpty(pwsdType)){
            holder.pwsd_layout.setVisibility(View.GONE);
        }else{
            if(devicePasswordBean.getType().equals("7")){
                holder.pwsd_layout.setVisibility(View.VISIBLE);
                holder.pwsd_start.setText(devicePasswordBean.getUsetime());
                holder.pwsd_end.setText(devicePasswordBean.getInvalidtime());
            }else{
                holder.pwsd_layout.setVisibility(View.GONE);
            }
        }


        holder.net_pwsd_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved before the popup opens so that a later setData or remove targets this row.
                index = position;
                if(type.equals("user")){
                    // Popup heights use the screen height minus the navigation bar. With 1920 and
                    // 120 that gives 1800/5 = 360 here, 1800*2/5 = 720 for the duress popup, and
                    // 1800*3/10 = 540 for the delete popup. The multiply runs first, so integer
                    // division truncates only once.
                    new UpdatePwsdPopu(mContext,WindowUtil.getWidth(mContext),(WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))/5,devicePasswordBean,PwsdAdapter.this).showPopuwindow(LayoutInflater.from(mContext).inflate(R.layout.jwl_activity_pwsd_zhi_wen,null,false), R.style.jwl_popu_animator);
                }else if(type.equals("manager")){
                    View managerView = LayoutInflater.from(mContext).inflate(R.layout.jwl_activity_pwsd_manager, null, false);
                    // Duress-type records ("2") get their own manager popup; every other type gets
                    // the delete popup.
                    if("2".equals(devicePasswordBean.getType())){
                        new XieChiPwsdPopu(mContext,WindowUtil.getWidth(mContext),(WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))*2/5,devicePasswordBean,incallId,PwsdAdapter.this).showPopuwindow(managerView, R.style.jwl_popu_animator);
                    }else{
                        new DeletePwsdPopu(mContext,WindowUtil.getWidth(mContext),(WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))*3/10,devicePasswordBean,incallId,PwsdAdapter.this).showPopuwindow(managerView, R.style.jwl_popu_animator);
                    }
                }
            }
        });
    }

    /**
     * Appends to the shared list and redraws all rows.
     */
    public void add(ReponseDevicePasswordBean.Data.DevicePasswordBean bean){
        mPwsds.add(bean);
        notifyDataSetChanged();

    }
    /**
     * Renames the record at index, the last tapped row.
     */
    public void setData(String name){
        mPwsds.get(index).setNickName(name);
        notifyDataSetChanged();
    }
    /**
     * Removes the record at index and redraws. A second call without a new tap removes whatever
     * has shifted into that position.
     */
    public void remove(){
        mPwsds.remove(index);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mPwsds.size();
    }

    static class PwsdHolder extends RecyclerView.ViewHolder{

        private ImageView pwsd_image;
        private TextView pwsd_name;
        private TextView pwsd_typeName;
        private RelativeLayout net_pwsd_relative;
        private RelativeLayout pwsd_layout;
        private TextView pwsd_start;
        private TextView pwsd_end;

        public PwsdHolder(View itemView) {
            super(itemView);
            pwsd_image = (ImageView) itemView.findViewById(R.id.pwsd_image);
            pwsd_name = (TextView) itemView.findViewById(R.id.pwsd_name);
            pwsd_typeName = (TextView) itemView.findViewById(R.id.pwsd_typeName);
            net_pwsd_relative = (RelativeLayout) itemView.findViewById(R.id.net_pwsd_relative);
            pwsd_layout = (RelativeLayout) itemView.findViewById(R.id.pwsd_layout);
            pwsd_start = (TextView) itemView.findViewById(R.id.pwsd_start);
            pwsd_end = (TextView) itemView.findViewById(R.id.pwsd_end);
        }
    }
}
