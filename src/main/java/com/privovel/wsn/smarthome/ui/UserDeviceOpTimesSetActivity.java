/*
 * Edits the daily time windows in which a household user may operate devices. The user's stored
 * JSON list of DeviceOpTimeBean is parsed into the adapter's list. The add button, item taps
 * (delete or edit) and the edit dialog all change that one list, and refresh redraws it. The edit
 * dialog reports back through changed. Saving checks isPermissionOperate and timeValidation, then
 * sends the list with AdminHelper and shows a loading dialog. The reply reaches handleAdmin from
 * MessageHelper, is passed to the main-thread handler, and ends as a success or failure toast
 * while the screen stays open.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.bean.DeviceOpTimeBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyUserDeviceOpTimeDialog;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.AdminHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IAdminListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.listener.UserDeviceOpTimeDataChangeListener;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用户设备操作时间设置
 *
 */
public class UserDeviceOpTimesSetActivity extends HomeBaseActivity implements View.OnClickListener, UserDeviceOpTimeDataChangeListener, IAdminListener {

    /**
     * Message what-code that links handleAdmin to the handler within this activity.
     */
    public final static int RECV_ACCT_DEVICE_OP_TIMES_SET = 500;


    /**
     * The user being edited. Its deviceOpTimes JSON seeds the list, and its username says whose
     * settings are saved and which permission checks apply.
     */
    private UserDevice userDevice;

    private ListView deviceOpTimesListView;


    /**
     * Owns the list being edited. Add, delete, edit and save all act on getDatas(), so the list
     * sent on save is exactly what is shown.
     */
    private DeviceOpTimesAdapter deviceOpTimesAdapter;



    @Override
    public int getLayoutId() {
        return R.layout.activity_user_device_time_setting;
    }


    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);
            //获取用户
        Serializable serializable= getIntent().getSerializableExtra("userDevice");

        //如果没有传用户下来，则直接关闭
        if (serializable==null){
            this.finish();
            return;
        }

        userDevice=(UserDevice)serializable;
        //设置标题
        toolbar.setTitle("用户【"+userDevice.getUsername()+"】设备操作时间段设置");

        findViewById(R.id.bt_save_set).setOnClickListener(this);
        findViewById(R.id.add_user_op_time_bt).setOnClickListener(this);

        deviceOpTimesListView=findViewById(R.id.device_op_times_list);

        //得到设备操作时间
        List<DeviceOpTimeBean> deviceOpTimes=new ArrayList<>();
        // A null or empty JSON string leaves an empty list. Otherwise fastjson builds one bean per
        // array element, in stored order.
        if(!StringUtils.isEmpty(userDevice.getDeviceOpTimes())){
            deviceOpTimes= JSON.parseArray(userDevice.getDeviceOpTimes(),DeviceOpTimeBean.class);
        }

        deviceOpTimesAdapter=new DeviceOpTimesAdapter(this,deviceOpTimes,R.layout.user_device_op_times_item);
        deviceOpTimesListView.setAdapter(deviceOpTimesAdapter);
        deviceOpTimesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every change path goes through isPermissionOperate. A null or empty message
                // means allowed; anything else is shown as a toast and nothing changes.
                String permissionMessage=isPermissionOperate();
                if(StringUtils.isEmpty(permissionMessage)){
                    deviceOpTimesOnItemClickHandlle(deviceOpTimesAdapter.getItem(position));
                }else{
                    ToastUtils.show(permissionMessage);
                }
            }
        });

        //消息监听
        MessageHelper.addAdminListener(this);
    }

    @Override
    protected void onDestroy() {
        try {
            MessageHelper.removeAdminListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * Offers two options by position: 0 deletes the tapped window and 1 opens it for editing. Both
     * act on the bean object itself, not on its index.
     */
    public void deviceOpTimesOnItemClickHandlle(final DeviceOpTimeBean deviceOpTimeBean){
        String[] optionList={"删除该时间段","重新编辑该时间段"};//操作选项
        CustomSingleSelectionDialog dialog = new CustomSingleSelectionDialog(
                UserDeviceOpTimesSetActivity.this, Arrays.asList(optionList),
                "操作", R.layout.item_uuid_list,
                new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

                    @Override
                    public void onItemOnclick(int position, String s) {
                        if (position == 0) {
                            // 删除
                            deviceOpTimesAdapter.getDatas().remove(deviceOpTimeBean);
                            // Deletion uses List.remove(Object), which drops the first element
                            // equal to the bean, and refresh then renumbers the remaining rows.
                            deviceOpTimesAdapter.refresh();
                        } else if (position == 1) {
                            // The dialog edits the same bean held in the list and receives this
                            // activity as its listener. Its changes reach changed(), which redraws
                            // the rows.
                            ModifyUserDeviceOpTimeDialog modifyUserDeviceOpTimeDialog = new ModifyUserDeviceOpTimeDialog(UserDeviceOpTimesSetActivity.this, deviceOpTimeBean, UserDeviceOpTimesSetActivity.this);
                            modifyUserDeviceOpTimeDialog.show();
                            //将dialog的宽度充满屏幕
                            Display d = getWindowManager().getDefaultDisplay();
                            WindowManager.LayoutParams p = modifyUserDeviceOpTimeDialog.getWindow().getAttributes();

                            // The width is set after show(), taken from the display's width, so
                            // the edit dialog fills the screen horizontally.
                            p.width = d.getWidth();
                            modifyUserDeviceOpTimeDialog.getWindow().setAttributes(p);
                        }
                    }

                    @Override
                    public void convertListItem(CommonViewHolder holder, String bean, int position) {
                        holder.setText(R.id.uuid_text, bean);
                    }
                });
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        int viewId=view.getId();
        if(viewId==R.id.add_user_op_time_bt){
            addUserOpTime();
        }else if(viewId==R.id.bt_save_set){
            saveUserOpTime();
        }
    }

    /**
     * 添加设备操作开放时间段
     */
    private void addUserOpTime(){
        // Adding, like editing and saving, is refused with the permission message when
        // isPermissionOperate returns text.
        String permissionMessage=isPermissionOperate();
        if(StringUtils.isEmpty(permissionMessage)){
            //如果操作时间段 超出5条，添加不了
            if(deviceOpTimesAdapter.getDatas().size()>=5){
                // The limit is five windows: with five already listed, the sixth add only shows
                // this toast.
                ToastUtils.show("设备操作最多只能设置5个时间段");
            }else{
                //默认 时间段开始时间00：00 结束时间23:59
                DeviceOpTimeBean deviceOpTime=new DeviceOpTimeBean();

                //00:00
                Time startTime=new Time(DateUtils.getStartOfDayInMillis());
                // A new window defaults to the whole day, from the start-of-day to the end-of-day
                // instants given by DateUtils, wrapped as java.sql.Time.
                deviceOpTime.setStartTime(startTime);

                //当天结束时间
                Time endTime=new Time(DateUtils.getEndOfDayInMillis());
                deviceOpTime.setEndTime(endTime);

                // The new window is appended, so it appears as the next numbered row after
                // refresh.
                deviceOpTimesAdapter.getDatas().add(deviceOpTime);
                deviceOpTimesAdapter.refresh();
            }
        }else{
            ToastUtils.show(permissionMessage);
        }
    }

    /**
     * 保存用户设备操作时间信息
     */
    private void saveUserOpTime(){
        String permissionMessage=isPermissionOperate();
        if(StringUtils.isEmpty(permissionMessage)){
            // This is the adapter's live list, so edits made in the dialog are already in it.
            List<DeviceOpTimeBean> deviceOpTimeList=deviceOpTimesAdapter.getDatas();
            //检验合法性
            String message=timeValidation(deviceOpTimeList);
            // A non-null message means a window failed validation, and nothing is sent.
            if(message!=null){
                ToastUtils.show(message);
            }else{
                // The list is sent as it stands, and the loading dialog stays up until the reply
                // reaches the handler.
                AdminHelper.userDeviceOpTimeSet(userDevice.getUsername(),deviceOpTimeList);
                DialogView.loadingShow(this,"数据提交中,请稍等...");
            }
        }else{
            ToastUtils.show(permissionMessage);
        }

    }


    /**
     * 判断 是否有权限 。
     * @return null:有权限； string:无权限，不能操作的提示语
     */
    private String isPermissionOperate(){
        // Checks run in a fixed order: the home creator needs no limits, users cannot change their
        // own account, and then the role permission for USER_DEVICE_OP_TIMES must allow it. The
        // first failing check supplies the message.
        String username=userDevice.getUsername();
        //如果用户是创建者，提示不用授权
        if(UserPowerHelper.isHomeCreator(username)){
            return "【"+username+"】是创建者，无需授权";
        }
        //如果用户是自己，提示授权需要创建者或管理员授权
        if(UserPowerHelper.isOneself(username)){
            return "账号授权是由创建者或管理员分配的，且无法更改自己的账号权限";
        }
        //判断 有没有权限操作设备操作时间段 ，没权限直接返回
        String result= UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.USER_DEVICE_OP_TIMES);
        if(!StringUtils.isEmpty(result)){
            return result;
        }

        // Null means the operation is allowed.
        return null;
    }

    /**
     * 效验时间 合法性
     */
    private String timeValidation(List<DeviceOpTimeBean> deviceOpTimeList){

        // Each window is checked only on its own, and the first failing one stops the loop. A
        // window with a missing time is skipped. Equal start and end times pass, because before()
        // is strict.
        for(int i=0;i<deviceOpTimeList.size();i++){
            DeviceOpTimeBean deviceOpTime=deviceOpTimeList.get(i);
            if(deviceOpTime.getStartTime()!=null&&deviceOpTime.getEndTime()!=null
                    &&deviceOpTime.getEndTime().before(deviceOpTime.getStartTime())){
                return "同时段的终止时间不能比起始时间早，请重新设置";
            }
        }
        return null;
    }


    @Override
    public void changed(DeviceOpTimeBean deviceOpTimeBean) {
        // Called back from the edit dialog; redrawing is enough because the bean in the list was
        // changed in place.
        deviceOpTimesAdapter.refresh();
    }

    @Override
    public void handleAdmin(BaseAcctAdmin acctAdmin) {
        // Only replies for the device op-times operation are handled; other admin messages are
        // ignored.
        if (OpDeviceEnum.OP_ACCT_DEVICE_OP_TIMES_SET.name().equals(acctAdmin.getAdminCode())) {
            Message message=new Message();
            message.what=RECV_ACCT_DEVICE_OP_TIMES_SET;
            message.obj=acctAdmin;
            handler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Because of this, toasts and dialog changes run there whatever thread calls
     * handleAdmin.
     */
    private Handler handler = new Handler(){//创建了一个handler 这个handler就相当于主线程与副线程之间的桥梁
        @Override
        public void handleMessage(Message msg) {//主线程接收到信息则处理
            // The loading dialog is hidden for any message, before the what-code is checked.
            DialogView.loadingHide();
            if(msg.what== RECV_ACCT_DEVICE_OP_TIMES_SET){
                BaseAcctAdmin baseAcctAdmin=(BaseAcctAdmin)msg.obj;
                if(baseAcctAdmin.isResult()){
                    ToastUtils.show("用户设备操作时间段设置成功");
                }else{
                    // On failure the edited list stays on screen, so the user can adjust it and
                    // save again.
                    ToastUtils.show("用户设备操作时间段设置失败");
                }
            }
        }
    };


    /**
     * Draws one row per window, labelled by its 1-based position. Deleting a row renumbers the
     * rows after it.
     */
    private class DeviceOpTimesAdapter extends CommonAdapter<DeviceOpTimeBean> {

        public DeviceOpTimesAdapter(Context context, List<DeviceOpTimeBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }
        @Override
        public void convert(CommonViewHolder holder, DeviceOpTimeBean deviceOpTime, int position) {

            holder.setText(R.id.time_name_text, "时间段"+(position+1)+"：");
            if(!(deviceOpTime.getStartTime()==null||deviceOpTime.getEndTime()==null)){
                // Time.toString gives hh:mm:ss, so a full-day window shows its start and end
                // joined by "--".
                holder.setText(R.id.time_value_text, deviceOpTime.getStartTime().toString()+"--"+deviceOpTime.getEndTime().toString());
            }else{
                // If either time is missing, only "--" is shown.
                holder.setText(R.id.time_value_text, "--");
            }

        }
    }
}
