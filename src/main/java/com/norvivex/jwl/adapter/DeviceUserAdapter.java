/*
 * Shows each device user's name and a toggle that is off for status 0 and on for any non-zero
 * status. Tapping a row opens DeleteUserPopu for that user. The toggle sends
 * manageDeviceUserStatus with "7" or "0" and writes the new status to the item only when the
 * request succeeds. A row tap stores its position in view_index before showing the popup, which
 * receives this adapter, so a later remove() deletes that row. The context must be a
 * UserListActivity.
 */
package com.norvivex.jwl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseUserListBean;
import com.norvivex.jwl.activity.device_info.UserListActivity;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.popu.DeleteUserPopu;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.LogUtil;
import com.norvivex.jwl.utils.WindowUtil;

import java.util.List;

/**
 * 门锁用户Adapter
 */
public class DeviceUserAdapter extends RecyclerView.Adapter<DeviceUserAdapter.DeviceUserHolder> {
    private static final String TAG="DeviceUserAdapter";
    private Context mContext;
    private List<ResponseUserListBean.Data.DeviceUsers> mDeviceUsers;
    /**
     * Same object as mContext, cast in the constructor; its view is passed with every status
     * request.
     */
    private UserListActivity activity;
    /**记录正在点击哪一个View*/
    private int view_index=0;
    /**
     * Position of the row whose toggle was tapped last. The status callbacks write to the tapped
     * row's own item when the request succeeds.
     */
    private int toggle_index2=0;

    /**用户唯一id,请求必须*/
    private String userId;
    /**用户token值,请求必须*/
    private String token;
    /**
     * Identifies the lock; it is sent with status requests and handed to DeleteUserPopu.
     */
    private String deviceId;

    public DeviceUserAdapter(Context context, List<ResponseUserListBean.Data.DeviceUsers> deviceUsers, String userId, String token, String deviceId){
        mContext=context;
        mDeviceUsers=deviceUsers;
        this.userId=userId;
        this.token=token;
        this.deviceId=deviceId;
        // Throws ClassCastException unless the context is a UserListActivity.
        activity=(UserListActivity)mContext;
    }

    @Override
    public DeviceUserHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.jwl_device_user_item, parent, false);
        return new DeviceUserHolder(inflate);
    }

    @Override
    public void onBindViewHolder(final DeviceUserHolder holder, final int position) {
        final ResponseUserListBean.Data.DeviceUsers deviceUsers = mDeviceUsers.get(position);
        // getUser() must be non-null for every item; the same fixed marker substring as in the
        // record list is stripped from the name.
        String name = deviceUsers.getUser().getName();
        if(!TextUtils.isEmpty(name)){
            if(name.contains("xiaobazhineng")){
                holder.admin_user_item.setText(name.replace("xiaobazhineng",""));
            }else {
                holder.admin_user_item.setText(name);
            }
        }else {
            holder.admin_user_item.setText("");
        }

        // Any non-zero status, not only 7, shows the toggle checked.
        if(deviceUsers.getDeviceUserStatus()==0){
            holder.admin_toggle_item.setChecked(false);
        }else {
            holder.admin_toggle_item.setChecked(true);
        }

        holder.admin_toggle_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle_index2=position;
                LogUtil.e(TAG,"Statues:"+deviceUsers.getDeviceUserStatus());
                // The branch is chosen by the item's stored status, not by the button's state: 0
                // sends "7", and any other value sends "0". For example, status 7 sends "0" and
                // stores 0 on success, so the next tap sends "7" again.
                if(deviceUsers.getDeviceUserStatus()==0){
                    /**通用用户--》管理员用户*/
                    holder.admin_toggle_item.setChecked(true);
                    JWLHttpUtil.manageDeviceUserStatus(mContext, activity.getView(), "manageDeviceUserStatus", new CallBack<String>() {
                        @Override
                        public void callSuccess(String communicationBean) {
                            deviceUsers.setDeviceUserStatus(7);
                        }
                    }, userId, token, deviceId, deviceUsers.getUser().getId(), "7");
                }else{
                    /**管理员用户--》通用用户*/
                    holder.admin_toggle_item.setChecked(false);
                    JWLHttpUtil.manageDeviceUserStatus(mContext, activity.getView(), "manageDeviceUserStatus", new CallBack<String>() {
                        @Override
                        public void callSuccess(String communicationBean) {
                            deviceUsers.setDeviceUserStatus(0);
                        }
                    }, userId, token, deviceId, deviceUsers.getUser().getId(), "0");

                }
            }
        });

        /**点击弹出删除用户窗口*/
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                view_index=position;
                // The popup spans the screen width and a fifth of the height left after the
                // navigation bar; with a height of 1920 px and a 120 px bar, that is 360 px. It
                // receives the device id and user id, plus a new unattached layout inflated here
                // as its anchor view.
                DeleteUserPopu deleteUserPopu=new DeleteUserPopu(mContext,WindowUtil.getWidth(mContext),(WindowUtil.getHeight(mContext)-WindowUtil.getNavigationBar(mContext))/5
                        ,DeviceUserAdapter.this,new String[]{deviceId,deviceUsers.getUser().getId()});
                deleteUserPopu.showPopuwindow(LayoutInflater.from(mContext).inflate(R.layout.jwl_activity_user_list, null, false),R.style.jwl_popu_animator);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceUsers.size();
    }

    /**删除某一个成员*/
    public void remove(){
        // Removes whichever row was tapped last. view_index starts at 0, so calling this before
        // any row tap removes the first user.
        mDeviceUsers.remove(view_index);
        notifyDataSetChanged();
    }

    /**
     * Returns the held list itself, so changes made by the caller affect the rows shown.
     */
    public List<ResponseUserListBean.Data.DeviceUsers> getmDeviceUsers(){
        return mDeviceUsers;
    }

    /**
     * Replaces the held list and redraws every row.
     */
    public void setDeviceUser(List<ResponseUserListBean.Data.DeviceUsers> deviceUsers){
        mDeviceUsers=deviceUsers;
        notifyDataSetChanged();
    }

    class DeviceUserHolder extends RecyclerView.ViewHolder {
        private TextView admin_user_item;
        private ToggleButton admin_toggle_item;
        private View view;

        public DeviceUserHolder(View itemView) {
            super(itemView);
            admin_user_item=(TextView)itemView.findViewById(R.id.admin_user_item);
            admin_toggle_item=(ToggleButton)itemView.findViewById(R.id.admin_toggle_item);
            view=itemView;
        }
    }

}
