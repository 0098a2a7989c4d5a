/*
 * Binds a list of door-lock event records to RecyclerView rows. Each row gets an icon, label and
 * text color chosen by the record's openLockType, up to three photos, the device name, user name,
 * formatted time and a delete button. Photos come from the record's comma-separated picUrl; for a
 * type 4 record without one, they come from local files looked up by the record's incall id. The
 * adapter keeps the caller's list by reference, and addLogs, updateLogs, remove and the delete
 * callback change it and then redraw every row. The constructing context must be an
 * OpenDeviceRecordActivity, whose view is passed to the HTTP helper on delete.
 */
package com.norvivex.jwl.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseIncallLogBean;
import com.norvivex.jwl.activity.device_open_record.OpenDeviceRecordActivity;
import com.norvivex.jwl.activity.device_open_record.ShowImageActivity;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.FileUtil;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.LogUtil;
import com.norvivex.jwl.utils.RotateTransformation;

import java.util.List;

/**
 * 开门记录的Adapter
 */
public class DeviceOpenAdapter extends RecyclerView.Adapter<DeviceOpenAdapter.OpenHolder> {
    public static final String TAG="DeviceOpenAdapter";

    private Context mContext;
    private List<ResponseIncallLogBean.Data.ResponseIncallLog> mIncallLogs;
    /**
     * Same object as mContext, cast in the constructor; it supplies the window metrics and the
     * view passed with delete requests.
     */
    private OpenDeviceRecordActivity activity;

    /**
     * Passed unchanged to delIncallLogs with each delete request.
     */
    private String usertId,token;

    private LinearLayout.LayoutParams params;

    public DeviceOpenAdapter(Context context, List<ResponseIncallLogBean.Data.ResponseIncallLog> incallLogs, String userId, String token){
        mContext=context;
        mIncallLogs=incallLogs;
        this.usertId=userId;
        this.token=token;
        // The cast throws ClassCastException unless the adapter is created from an
        // OpenDeviceRecordActivity.
        activity=(OpenDeviceRecordActivity)context;
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        float density = metrics.density;
        // Converts 60 by 120 dp to pixels by truncating density multiples; at density 2.0 this
        // gives 120 by 240 px, and the left margin below becomes 20 px.
        params =new LinearLayout.LayoutParams((int)(density*60), (int)(density*120));
        params.leftMargin=(int)(density*10);
        params.bottomMargin=0;
        params.topMargin=0;
        params.rightMargin=0;
    }

    /**
     * Inflates one row from jwl_open_recorde_item without attaching it to the parent; the holder
     * then caches its views.
     */
    @Override
    public OpenHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=LayoutInflater.from(mContext).inflate(R.layout.jwl_open_recorde_item,parent,false);
        return new OpenHolder(view);
    }



    /**
     * Sets every part of the row on each bind, because holders are recycled and any view left
     * untouched would still show an earlier record.
     */
    @Override
    public void onBindViewHolder(final OpenHolder holder, final int position) {
        final ResponseIncallLogBean.Data.ResponseIncallLog log = mIncallLogs.get(position);

        // Each branch sets the icon, label and text color together, so a recycled row never mixes
        // two types. Types 11, 16, 17 and 18 share the warning icon and red text. Types 9, 10, 12
        // to 15 and any other value fall to default, which shows the same icon, label and color as
        // type 4.
        switch (log.getOpenLockType()){
            case 0:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.pass_open));
                holder.open_type_name.setText("接听不开锁");
                // Type 0 restores the text colors captured from the layout when the holder was
                // built, undoing any color a previous type left on this recycled view.
                holder.open_type_name.setTextColor(holder.defaultTypeColor);
                break;
            case 1:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.pass_open));
                holder.open_type_name.setText("密码解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.lightSeaGreen));
                break;
            case 2:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.fingerprint_icon));
                holder.open_type_name.setText("指纹解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.doderBlue));
                break;
            case 3:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.safe_open));
                holder.open_type_name.setText("安全模式");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.orange));
                break;
            case 4:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.doorbelluser));
                holder.open_type_name.setText("远程解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.hotPink));
                break;
            case 5:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.xeichi_open));
                holder.open_type_name.setText("挟持指纹解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.indianred));
                break;
            case 6:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.xeichi_open));
                holder.open_type_name.setText("挟持密码解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.indianred));
                break;
            case 7:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.temp_pass));
                holder.open_type_name.setText("临时密码解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.lightSeaGreen));
                break;
            case 8:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.temp_pass));
                holder.open_type_name.setText("蓝牙解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.lightSeaGreen));
                break;
            case 11:
                //红外报警
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.warn_type_time));
                holder.open_type_name.setText("红外报警");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 16:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.warn_type_time));
                holder.open_type_name.setText("门铃报警");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 17:
                //指纹试错报警
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.warn_type_time));
                holder.open_type_name.setText("指纹试错报警");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            case 18:
                //密码试错报警
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.warn_type_time));
                holder.open_type_name.setText("密码试错报警");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.red));
                break;
            default:
                holder.open_type_image.setImageBitmap(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.doorbelluser));
                holder.open_type_name.setText("远程解锁");
                holder.open_type_name.setTextColor(mContext.getResources().getColor(R.color.hotPink));
                break;
        }

        // All three photo slots start hidden, and the branches below reveal only as many slots as
        // there are URLs.
        holder.open_image1.setVisibility(View.GONE);
        holder.open_image2.setVisibility(View.GONE);
        holder.open_image3.setVisibility(View.GONE);
        String picUrl = log.getPicUrl();
        if(picUrl!=null && picUrl.trim().length()!=0){
            try{
                // String.split drops trailing empty strings, so "a.jpg," yields one entry and
                // shows one photo. Four or more entries match no branch and leave all slots
                // hidden.
                String[] picArray = picUrl.split(",");
                for(int i=0;i<picArray.length;i++){
                    LogUtil.e("DeviceOpenAdapter",picArray[i]);
                }
                if(picArray.length==1){
                    holder.open_image1.setVisibility(View.VISIBLE);
                    // Server photos are drawn through RotateTransformation with 90.0f, while the
                    // local photos further down are loaded without it.
                    Glide.with(mContext).load(picArray[0])
                            .transform(new RotateTransformation(mContext,90.0f))
                            .into(holder.open_image1);
                }else if(picArray.length==2){
                    holder.open_image1.setVisibility(View.VISIBLE);
                    holder.open_image2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(picArray[0])
                            .transform(new RotateTransformation(mContext,90.0f))
                            .into(holder.open_image1);
                    Glide.with(mContext).load(picArray[1])
                            .transform(new RotateTransformation(mContext,90.0f))
                            .into(holder.open_image2);
                }else if(picArray.length==3){
                    holder.open_image1.setVisibility(View.VISIBLE);
                    holder.open_image2.setVisibility(View.VISIBLE);
                    holder.open_image3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(picArray[0])
                            .transform(new RotateTransformation(mContext,90.0f))
                            .into(holder.open_image1);
                    Glide.with(mContext).load(picArray[1])
                            .transform(new RotateTransformation(mContext,90.0f))
                            .into(holder.open_image2);
                    Glide.with(mContext).load(picArray[2])
                            .transform(new RotateTransformation(mContext,90.0f))
                            .into(holder.open_image3);
                }
            }catch (Exception e){
                // An exception while splitting or starting a load is only printed; slots already
                // made visible stay visible.
                e.printStackTrace();
            }
        }else if(log.getOpenLockType()==4){
            //显示拍照记录
            picUrl = FileUtil.getFiles(FileUtil.getSDCardPath()+"/xioaba/photo",log.getIncallId());
            if(picUrl!=null && picUrl.trim().length()!=0){
                String[] picArray = picUrl.split(",");
                if(picArray.length==1){
                    holder.open_image1.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(picArray[0]).into(holder.open_image1);
                }else if(picArray.length==2){
                    holder.open_image1.setVisibility(View.VISIBLE);
                    holder.open_image2.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(picArray[0]).into(holder.open_image1);
                    Glide.with(mContext).load(picArray[1]).into(holder.open_image2);
                }else if(picArray.length==3){
                    holder.open_image1.setVisibility(View.VISIBLE);
                    holder.open_image2.setVisibility(View.VISIBLE);
                    holder.open_image3.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(picArray[0]).into(holder.open_image1);
                    Glide.with(mContext).load(picArray[1]).into(holder.open_image2);
                    Glide.with(mContext).load(picArray[2]).into(holder.open_image3);
                }
            }
        }

        // Each slot gets a fresh listener carrying the whole picUrl, server or local, and the type
        // as a string; it replaces the listener from the previous bind. Slots left GONE receive no
        // taps.
        holder.open_image1.setOnClickListener(new ImageClickListener(picUrl,log.getOpenLockType()+""));
        holder.open_image2.setOnClickListener(new ImageClickListener(picUrl,log.getOpenLockType()+""));
        holder.open_image3.setOnClickListener(new ImageClickListener(picUrl,log.getOpenLockType()+""));

        // A null device name is shown as empty text, so the recycled view does not keep the
        // previous record's name.
        String deviceName = log.getDeviceName()==null?"":log.getDeviceName();
        holder.device_name.setText(deviceName);

        String userName = log.getUserName();
        if(!TextUtils.isEmpty(userName)){
            // A fixed marker substring is removed wherever it appears in the name before display;
            // a null or empty name clears the field.
            if(userName.contains("xiaobazhineng")){
                holder.device_user.setText(userName.replace("xiaobazhineng",""));
            }else {
                holder.device_user.setText(userName);
            }
        }else{
            holder.device_user.setText("");
        }

        //14位时间格式化为 yyyy-MM-dd HH:mm:ss,其他长度原样显示
        String time = log.getOpenLockTime();
        if(TextUtils.isEmpty(time)){
            holder.device_time.setText("");
        }else {
            // The cuts at 4, 6, 8, 10 and 12 assume a yyyyMMddHHmmss shape; the characters are not
            // checked to be digits.
            if(time.length()==14){
                holder.device_time.setText(time.substring(0,4)+"-"+time.substring(4,6)+"-"+time.substring(6,8)+" "+time.substring(8,10)+":"+time.substring(10,12)+":"+time.substring(12,14));
            }else {
                holder.device_time.setText(time);
            }
        }
        // Tapping the delete area asks for confirmation first. Only the positive button sends
        // delIncallLogs, with the stored credentials and the record's log id and device serial
        // number.
        holder.delete_relative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
                builder.setTitle("提示");
                builder.setMessage("确定删除这条开门记录");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The dialog closes before the request is sent, so the row stays on screen
                        // until the success callback removes it.
                        JWLHttpUtil.delIncallLogs(mContext, activity.getView(), "delIncallLogs", new CallBack() {
                            @Override
                            public void callSuccess(Object o) {
                                //请求成功刷新整个列表
                                int index = mIncallLogs.indexOf(log);
                                // The record is found again with indexOf, which matches by equals,
                                // instead of the bound position, because earlier removals or
                                // updateLogs may have moved or dropped it. A result of -1 means it
                                // is no longer in the current list, and nothing is removed.
                                if(index>=0){
                                    remove(index);
                                }
                            }
                        }, usertId,token,log.getLogId(),log.getDeviceSN());
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; it is the same list object that the constructor or updateLogs
        // received.
        return mIncallLogs.size();
    }

    /**
     * Caches the row's views once per inflated row, so binding does no view lookups.
     */
    static class OpenHolder extends RecyclerView.ViewHolder {
        private ImageView open_type_image;
        private TextView open_type_name;
        private ColorStateList defaultTypeColor;
        private TextView device_name;
        private TextView device_user;
        private TextView device_time;
        private RelativeLayout delete_relative;
        private ImageView open_image1,open_image2,open_image3;

        public OpenHolder(View itemView) {
            super(itemView);
            open_type_image=(ImageView)itemView.findViewById(R.id.open_type_image);
            open_type_name=(TextView)itemView.findViewById(R.id.open_type_name);
            // Read before any bind changes the color, so it holds the layout's own colors for type
            // 0 to restore.
            defaultTypeColor=open_type_name.getTextColors();

            device_name=(TextView)itemView.findViewById(R.id.device_name);
            device_user=(TextView)itemView.findViewById(R.id.device_user);
            device_time=(TextView)itemView.findViewById(R.id.device_time);
            delete_relative=(RelativeLayout)itemView.findViewById(R.id.delete_relative);
            open_image1=(ImageView)itemView.findViewById(R.id.open_image1);
            open_image2=(ImageView)itemView.findViewById(R.id.open_image2);
            open_image3=(ImageView)itemView.findViewById(R.id.open_image3);
        }
    }

    /**
     * Opens ShowImageActivity with the full comma-separated picUrl and the lock type as string
     * extras; one instance is set on each of the three slots.
     */
    private class ImageClickListener implements View.OnClickListener {
        private String picUrl;
        private String lockType;
        public ImageClickListener(String picUrl, String type){
            this.picUrl = picUrl;
            this.lockType=type;
        }

        @Override
        public void onClick(View v) {
            // The id check limits launches to the three photo views. A null picUrl, meaning no
            // server URL and no local lookup, opens nothing.
            switch (v.getId()){
                case R.id.open_image1:
                case R.id.open_image2:
                case R.id.open_image3:
                    if(picUrl!=null){
                        ActivityIntent.intentString2(mContext, ShowImageActivity.class,"picUrl", picUrl,"lockType",lockType);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Appends to the held list, which is the caller's list object itself, then rebinds every row.
     */
    public void addLogs(List<ResponseIncallLogBean.Data.ResponseIncallLog> addList){
        mIncallLogs.addAll(addList);
        notifyDataSetChanged();
    }

    /**
     * Replaces the held list; later addLogs calls and removals act on this new list, not on the
     * one given to the constructor.
     */
    public void updateLogs(List<ResponseIncallLogBean.Data.ResponseIncallLog> incallLogs){
        mIncallLogs=incallLogs;
        notifyDataSetChanged();
    }

    /**
     * The position must be within the current list or List.remove throws
     * IndexOutOfBoundsException; the whole list is redrawn rather than a single item being
     * removed.
     */
    public void remove(int position){
        mIncallLogs.remove(position);
        notifyDataSetChanged();
    }

}
