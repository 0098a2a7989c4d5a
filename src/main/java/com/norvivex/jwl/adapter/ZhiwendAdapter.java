/*
 * Lists a lock's fingerprint records with an icon and label chosen from each record's type code,
 * plus its nickname. Tapping a row stores its position in index and opens a popup picked by the
 * mode string and the record type. setData and remove then act on that stored row, and setmFingers
 * replaces the whole list.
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
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDeviceFingerBean;
import com.norvivex.jwl.popu.DeleteFingerPopu;
import com.norvivex.jwl.popu.UpdateFingerPopu;
import com.norvivex.jwl.popu.XieChiFingerPopu;
import com.norvivex.jwl.utils.WindowUtil;

import java.util.List;

public class ZhiwendAdapter extends RecyclerView.Adapter<ZhiwendAdapter.PwsdHolder> {
    /**
     * "user" or "manager" selects the popup on tap. Any other value makes taps do nothing, and
     * null would throw on equals.
     */
    private String type;
    private List<ReponseDeviceFingerBean.Data.ReponseDeviceFinger> mFingers;
    private Context mContext;
    /**
     * Passed only to the manager-mode popups.
     */
    private String incallId;
    /**
     * Last tapped row, defaulting to 0 until the first tap.
     */
    private int index;
    public ZhiwendAdapter(Context context, List<ReponseDeviceFingerBean.Data.ReponseDeviceFinger> pwsds,String type,String incallId) {
        this.mContext = context;
        this.mFingers = pwsds;
        this.type = type;
        this.incallId = incallId;
    }

    @Override
    public PwsdHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.jwl_net_zhiwen_item,parent,false);

        return new PwsdHolder(view);
    }


    @Override
    public void onBindViewHolder(final PwsdHolder holder, final int position) {

        final ReponseDeviceFingerBean.Data.ReponseDeviceFinger reponseDeviceFinger = mFingers.get(position);
        // Codes "1", "2" and "3" get the normal, duress alarm and administrator icons and labels.
        // "8", unknown codes and an empty or null type fall back to the local icon and label.
        // There is no temporary case here, unlike the password list.
        if(!TextUtils.isEmpty(reponseDeviceFinger.getType())){
            String fingerType = reponseDeviceFinger.getType();
            switch (fingerType){
                case "1":
                    holder.finger_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.device_pass_nomal));
                    holder.finger_typeName.setText("普通指纹");
                    break;
                case "2":
                    holder.finger_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.device_pass_xiechi));
                    holder.finger_typeName.setText("挟持报警指纹");
                    break;
                case "3":
                    holder.finger_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.device_pass_admin));
                    holder.finger_typeName.setText("管理员指纹");
                    break;
                case "8":
                    holder.finger_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.device_pass_local));
                    holder.finger_typeName.setText("本地指纹");
                    break;
                default:
                    holder.finger_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.device_pass_local));
                    holder.finger_typeName.setText("本地指纹");
                    break;
            }
        }else{
            holder.finger_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.device_pass_local));
            holder.finger_typeName.setText("本地指纹");
        }


        // A null nickname becomes empty text.
        String fingerName = reponseDeviceFinger.getNickName() ==null?"":reponseDeviceFinger.getNickName();
        holder.finger_name.setText(fingerName);
        holder.net_zhiwen_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before opening any popup so setData and remove hit the tapped row.
                index = position;
                if(type.equals("user")){
                    // The user-mode popup receives only the record, not this adapter. Its height
                    // is a fifth of the screen height minus the navigation bar, for example
                    // (1920-120)/5 = 360.
                    new UpdateFingerPopu(mContext,
                            WindowUtil.getWidth(mContext),(WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))/5,reponseDeviceFinger).showPopuwindow(LayoutInflater.from(mContext).inflate(R.layout.jwl_activity_pwsd_zhi_wen,null,false),R.style.jwl_popu_animator);
                }else if(type.equals("manager")){
                    View managerView = LayoutInflater.from(mContext).inflate(R.layout.jwl_activity_finger_manager,null,false);
                    // Duress records ("2") open their own popup at 2/5 of that height. Every other
                    // type opens the delete popup at 3/10, multiplying before dividing, so 1800
                    // gives 720 and 540.
                    if("2".equals(reponseDeviceFinger.getType())){
                        new XieChiFingerPopu(mContext,WindowUtil.getWidth(mContext),
                                (WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))*2/5,reponseDeviceFinger,incallId,ZhiwendAdapter.this).showPopuwindow(managerView,R.style.jwl_popu_animator);
                    }else{
                        new DeleteFingerPopu(mContext,WindowUtil.getWidth(mContext),(WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))*3/10,reponseDeviceFinger,incallId,ZhiwendAdapter.this).showPopuwindow(managerView,R.style.jwl_popu_animator);
                    }
                }
            }
        });
    }

    /**
     * Renames the record at index and redraws every row.
     */
    public void setData(String name){
        mFingers.get(index).setNickName(name);
        notifyDataSetChanged();
    }
    /**
     * Swaps the list reference; later setData and remove calls act on the new list with the old
     * index.
     */
    public void setmFingers(List<ReponseDeviceFingerBean.Data.ReponseDeviceFinger> mFingers) {
        this.mFingers = mFingers;
        notifyDataSetChanged();
    }
    /**
     * Removes the row at index. Repeating it without a new tap removes the next record that
     * shifted into that slot.
     */
    public void remove(){
        mFingers.remove(index);
        notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mFingers.size();
    }

    static class PwsdHolder extends RecyclerView.ViewHolder{

        private ImageView finger_image;
        private TextView finger_name;
        private TextView finger_typeName;
        private RelativeLayout net_zhiwen_relative;
        public PwsdHolder(View itemView) {
            super(itemView);
            finger_image = (ImageView) itemView.findViewById(R.id.finger_image);
            finger_name = (TextView) itemView.findViewById(R.id.finger_name);
            finger_typeName = (TextView) itemView.findViewById(R.id.finger_typeName);
            net_zhiwen_relative = (RelativeLayout) itemView.findViewById(R.id.net_zhiwen_relative);
        }
    }

}
