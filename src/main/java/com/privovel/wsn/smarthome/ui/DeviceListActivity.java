/*
 * Device settings screen: it lists the devices held in the shared MinaHelper cache, builds a
 * per-device edit menu filtered by the user's role, permissions and device type, and routes the
 * chosen entry through devAction to a dialog, a DeviceHelper request or another activity. Most
 * requests that change a device show a loading dialog. Their results come back through the edit
 * and detection listener callbacks, which post to a main-thread Handler; the Handler writes the
 * change into the cache, hides the loading dialog where it applies, and redraws the list from the
 * cache. A sliding bottom panel lists multiplex equipment from the same cache and toggles each
 * item's enabled state. The menu entries produced by getDeviceOperate have to use operation types
 * that devAction recognises, because any other type only produces an "unknown operation" toast.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.DeviceEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.DeviceHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IBaseDeviceEditListener;
import com.privovel.wsn.smarthome.listener.IDeviceDetectionListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseDeviceDetectionCommand;
import com.privovel.wsn.smarthome.obj.BaseDeviceEdit;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.DeviceOperate;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.MySlidingUpPanelLayout;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces so MessageHelper can deliver edit results and detection
 * results to this screen; both registrations are made in onCreate and removed in onDestroy.
 */
public class DeviceListActivity extends HomeBaseActivity implements IBaseDeviceEditListener,IDeviceDetectionListener {

    /**
     * Message.what codes for the handler. Edit results use BASE_DEVICE_EDIT and detection results
     * use BASE_DEVICE_VERSION_REFRESH_EDIT; the handler also closes the activity when it receives
     * code 901.
     */
    public static final int BASE_DEVICE_EDIT = 1000;
    public static final int BASE_DEVICE_VERSION_REFRESH_EDIT = 1001;
    private MySlidingUpPanelLayout slidingUpPanel;
    /**
     * Shared device cache taken from SmartHomeApp. The handler writes result changes into it, and
     * refreshMainDevice and refreshBottomDevice read their lists back from it, so every redraw
     * shows the cache's current state.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    protected SetDeviceListAdapter deviceListAdapter;
    protected ListView listView;
    private ListView bottomListView;
    private MultiplexEquipmentListAdapter multiplexEquipmentListAdapter;
    /**
     * Built with the default constructor while the activity is being constructed, so it binds to
     * the main thread's Looper. Both listener callbacks post through it, which makes every cache
     * update and adapter refresh run on the UI thread in arrival order.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Once the activity is finishing, queued results are dropped, so no dialog or adapter
            // is touched after the user has left.
            if(isFinishing()) {
                return;
            }
            switch (msg.what) {
                case BASE_DEVICE_EDIT:
                    BaseDeviceEdit obj = (BaseDeviceEdit) msg.obj;
                    String deviceEdit = obj.getEditDevice();
                    // An edit result without a type cannot be matched to any branch, so the
                    // handler only clears the loading dialog and stops.
                    if(StringUtils.isEmpty(deviceEdit)) {
                        DialogView.loadingHide();
                        return;
                    }
                    // Fingerprint and smart-lock results return here, before the success check
                    // runs. Neither the loading dialog nor the list is touched for them, so this
                    // screen takes no action on those types whether they succeed or fail.
                    if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name())  //设备指纹密码设置
                            || deviceEdit.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET.name())   //设置指纹密码扰动长度
                            || deviceEdit.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_ADD.name()) //添加指纹
                            || deviceEdit.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_DELETE.name())  //删除指纹
                            || deviceEdit.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_MANAGE_USER_SET.name())  //指纹锁用户设置
                            || deviceEdit.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_RESTORE_FACTORY.name())  //恢复出厂设置
                            || deviceEdit.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_REMARK.name())   //指纹备注
                            || deviceEdit.equals(OpDeviceEnum.OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET.name())){    //指纹锁报警设置
                        return;
                    }
                    int returnType = obj.getReturnType();
                    String msg1 = obj.getMessage();
                    // A failed result of any other type hides the loading dialog and toasts the
                    // returned message, or a generic failure text when the message is null. The
                    // cache is not changed, so the list keeps showing the old state.
                    if(!obj.isResult()){
                        DialogView.loadingHide();
                        ToastUtils.show(msg1==null?"相关命令执行失败":msg1);
                        return;
                    }
                    // Each successful branch below hides the loading dialog started by the
                    // matching request, writes the change into HELPER keyed by the result's device
                    // id, and then redraws from HELPER through refreshMainDevice.
                    if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_RENAME.name())) {
                        DialogView.loadingHide();
                        //设备重命名操作
                        HELPER.updateDeviceName(obj.getDeviceId(), obj.getNewName());
                        refreshMainDevice();
                    }else if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_DELEET.name())) {
                        DialogView.loadingHide();
                        // Both the plain delete branch and the gateway-reset delete branch remove
                        // the device from HELPER, so the following redraw no longer lists it.
                        HELPER.removeDevice(obj.getDeviceId());
                        refreshMainDevice();
                    }else if(deviceEdit.equals(OpDeviceEnum.OP_HD_DEVICE_RESET_DELETE.name())) {
                        DialogView.loadingHide();
                        //网关重启删除主设备成功后
                        HELPER.removeDevice(obj.getDeviceId());
                        refreshMainDevice();
                    }else if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_ENABLE.name())) {
                        DialogView.loadingHide();
                        //设备启用/禁用
                        HELPER.updateDeviceEnable(obj.getDeviceId(), obj.isEnable());
                        refreshMainDevice();
                    }else if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_SET_DIRECTION.name())) {
                        DialogView.loadingHide();
                        //设备控制方向设置
                        HELPER.updateDeviceDirection(obj.getDeviceId(), obj.getDirection());
                        refreshMainDevice();
                    } else if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_ADD.name())){
                        // An add result needs no cache write here; the redraw simply re-reads
                        // getDevices.
                        DialogView.loadingHide();
                        refreshMainDevice();
                    }else if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_ROUTE_TIME_SET.name())){
                        // A route-time result hides the loading dialog and toasts only when it
                        // carries a non-empty message and return type 1. For example, return type
                        // 0 with a message leaves the loading dialog showing and changes nothing
                        // else.
                        if(!StringUtils.isEmpty(msg1) && returnType == 1){
                            DialogView.loadingHide();
                            ToastUtils.show(msg1);
                        }
                    }else if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_ALARM_INTERVAL_SET.name())){
                        DialogView.loadingHide();
                        HELPER.updateDeviceAlarmInterval(obj.getDeviceId(), obj.getAlarmInterval());
                        refreshMainDevice();
                    }else if(deviceEdit.equals(OpDeviceEnum.OP_DEVICE_WIND_AND_RAIN_ENABLE_SET.name())){
                        DialogView.loadingHide();
                        HELPER.updateDeviceWindRainEnable(obj.getDeviceId(), obj.getWindRainEnable());
                        refreshMainDevice();
                        // Unlike the other branches, this one also toasts the returned message,
                        // using an empty string when the message is null.
                        ToastUtils.show(msg1==null?"":msg1);
                    }
                    // Successful results whose type matches none of the branches above leave both
                    // the loading dialog and the list unchanged.
                    break;
                case BASE_DEVICE_VERSION_REFRESH_EDIT:
                    BaseDeviceDetectionCommand baseDeviceDetectionObj = (BaseDeviceDetectionCommand) msg.obj;
                    // Each detection branch matches the checked command name and ignores results
                    // whose device id is zero or negative. A matching result stores the single
                    // field it carries (hardware version, firmware version, model, hardware name,
                    // manufacturer or Zigbee version) and redraws the list. None of these branches
                    // touches the loading dialog.
                    if(OpDeviceEnum.OP_DEVICE_HD_VERSION_DETECTION.name().equals(baseDeviceDetectionObj.getCheckDevice())) {
                        if(baseDeviceDetectionObj.getDeviceId() > 0) {
                            //设备版本号刷新操作
                            HELPER.updateDeviceHdVersion(baseDeviceDetectionObj.getDeviceId(), baseDeviceDetectionObj.getHdVer());
                            refreshMainDevice();
                        }
                    }else if(OpDeviceEnum.OP_DEVICE_FIRMWARE_VERSION_DETECTION.name().equals(baseDeviceDetectionObj.getCheckDevice())) {
                        if(baseDeviceDetectionObj.getDeviceId() > 0) {
                            //设备版本号刷新操作
                            HELPER.updateDeviceVersion(baseDeviceDetectionObj.getDeviceId(), baseDeviceDetectionObj.getVer());
                            refreshMainDevice();
                        }
                    } else if(OpDeviceEnum.OP_DEVICE_MODEL_GET.name().equals(baseDeviceDetectionObj.getCheckDevice())) {
                        if(baseDeviceDetectionObj.getDeviceId() > 0) {
                            //设备型号刷新操作
                            HELPER.updateDeviceModel(baseDeviceDetectionObj.getDeviceId(), baseDeviceDetectionObj.getDeviceModel());
                            refreshMainDevice();
                        }
                    } else if(OpDeviceEnum.OP_DEVICE_HD_NAME_GET.name().equals(baseDeviceDetectionObj.getCheckDevice())) {
                        if(baseDeviceDetectionObj.getDeviceId() > 0) {
                            //设备硬件名称刷新操作
                            HELPER.updateDeviceHDName(baseDeviceDetectionObj.getDeviceId(), baseDeviceDetectionObj.getHdDeviceName());
                            refreshMainDevice();
                        }
                    } else if(OpDeviceEnum.OP_DEVICE_MANUFACTURER_NAME_GET.name().equals(baseDeviceDetectionObj.getCheckDevice())) {
                        if(baseDeviceDetectionObj.getDeviceId() > 0) {
                            HELPER.updateDeviceManufacturerName(baseDeviceDetectionObj.getDeviceId(), baseDeviceDetectionObj.getManufacturerName());
                            refreshMainDevice();
                        }
                    } else if(OpDeviceEnum.OP_DEVICE_ZIGBEE_VERSION_GET.name().equals(baseDeviceDetectionObj.getCheckDevice())) {
                        if(baseDeviceDetectionObj.getDeviceId() > 0) {
                            HELPER.updateDeviceZigbeeVer(baseDeviceDetectionObj.getDeviceId(), baseDeviceDetectionObj.getZigbeeVer());
                            refreshMainDevice();
                        }
                    }
                    break;
                case 901:
                    finish();
                    break;
            }
        }
    };
    /**
     * Local operation types that are not OpDeviceEnum names. getDeviceOperate writes them into
     * menu items and devAction compares against them, so both methods must use these same
     * constants for the entries to work.
     */
    private static final String DEVICE_HD_INFO = "DEVICE_HD_INFO";//设备硬件信息
    private static final String DEVICE_VOICE_WIFI_SET = "DEVICE_VOICE_WIFI_SET";//设备WIFI设置
    private static final String VOICE_DEVICE_AUTHORIZATION = "VOICE_DEVICE_AUTHORIZATION";//语音设备授权
    private static final String DEVICE_WIND_RAIN_LINKAGE = "DEVICE_WIND_RAIN_LINKAGE";// 风雨感联动设置
    private static final String DEVICE_WIND_RAIN_SHARE = "DEVICE_WIND_RAIN_SHARE";//风雨感共享管理
    private static final String DEVICE_ASSOCIATE_WIND_RAIN = "DEVICE_ASSOCIATE_WIND_RAIN";//关联窗户到风雨感
    /**
     *设备操作
     * @param opType 操作类型
     * @param context
     * @param obj
     */
    public static void devAction(String opType, Context context, final DeviceObj obj) {
        // An empty or null type is rejected before any comparison, which also keeps the equals
        // calls below from running on null.
        if(StringUtils.isEmpty(opType)){
            DialogView.toastShow(context, "操作类型为空");
            return;
        }
        //////////////////////////////////////////////通用设备修改操纵///////////////////////////////////////////////////////
        if(opType.equals(OpDeviceEnum.OP_DEVICE_RENAME.name())) {  //设备重命名
            deviceRename(context, obj);
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_RESET.name())) {  //设备重启
            deviceReset(context, obj);
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_DELEET.name())) {  //删除设备
            deviceDelete(context, obj);
        }else if(opType.equals(UserRoleOpEnum.DEVICE_LINKAGE.name())) {  //设备联动设置
            deviceSoftwareLinkageSet(context, obj);
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_SET_DIRECTION.name())) {  //设置窗帘操作方向
            deviceDirectionSet(context, obj);
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_HARDWARE_LINKAGE_SET.name())) {  //设备硬件联动设置
            deviceHardwareLinkageSet(context, obj);
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_BATCH_AUTHORIZE.name())) {
            Intent intent = new Intent(context, DeviceAuthorizeOperateActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name())) {  //设置设备指纹密码
            // Fingerprint setup is for creators only and picks its screen by device type. The
            // second and auto lock types get the two-lock screen; every other type gets the
            // original lock screen. obj must be non-null here because its type is read.
            if(UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                int deviceType = obj.getDeviceType();
                if(deviceType == DeviceEnum.FINGERPRINT_LOCK_TWO.getTypeId()
                        || deviceType == DeviceEnum.FINGERPRINT_LOCK_AUTO.getTypeId()){
                    //指纹锁2设置
                    Intent intent = new Intent(context, DeviceFingerprintLockTwoSetActivity.class);
                    intent.putExtra("deviceObj", obj);
                    context.startActivity(intent);
                }else {
                    //指纹锁设置
                    Intent intent = new Intent(context, DeviceFingerprintLockSetActivity.class);
                    intent.putExtra("deviceObj", obj);
                    context.startActivity(intent);
                }
            }else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_INFRARED_ALARM_HD_SET.name())) {  //红外报警硬件设置
            if(UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                Intent intent = new Intent(context, DeviceInfraredAlarmSetActivity.class);
                intent.putExtra("deviceObj", obj);
                context.startActivity(intent);
            }else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_ALARM_NOTICE_SET.name())) {  //设备报警通知设置
            if(UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                Intent intent = new Intent(context, DeviceAlarmNoticeSetActivity.class);
                intent.putExtra("deviceObj", obj);
                context.startActivity(intent);
            }else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_ALARM_INTERVAL_SET.name())) {  //设备报警间隔设置
            if(UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                Intent intent = new Intent(context, DeviceAlarmIntervalSetActivity.class);
                intent.putExtra("deviceObj", obj);
                context.startActivity(intent);
            }else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_ALARM_LINKAGE_SET.name())) {  //设备报警联动设置
            // Alarm linkage is gated by the DEVICE_LINKAGE permission rather than the creator
            // role. Infrared motion sensors open their own edit screen, and every other type opens
            // the general alarm linkage screen.
            String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
            if(StringUtils.isEmpty(allowMessage)) {
                Intent intent;
                if(obj.getDeviceType()==DeviceEnum.IR_MOTION_SENSOR.getTypeId()) {
                    intent = new Intent(context, DeviceIRAlarmLinkageEditActivity.class);
                }else {
                    intent = new Intent(context, DeviceAlarmLinkageEditActivity.class);
                }
                intent.putExtra("deviceObj", obj);
                context.startActivity(intent);
            }else {
                DialogView.toastShow(context, allowMessage);
            }
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_ROUTE_TIME_SET.name())){//行程初始化
            if(UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                // The route-time request is sent immediately and the loading dialog follows it.
                // The handler clears that dialog only for a reply with a non-empty message and
                // return type 1.
                DeviceHelper.deviceRouteTimeSet(obj);
                DialogView.loadingShow(context, "数据提交中,请稍等...");
            }else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_WIND_AND_RAIN_ENABLE_SET.name())){
            if(UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                showDeviceWindRainEnableDialog(context, obj);
            }else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(DEVICE_WIND_RAIN_LINKAGE)){
            // The three wind-rain entries use the local string constants, and each delegate checks
            // the DEVICE_LINKAGE permission itself.
            deviceWindRainLinkageSet(context,obj); //风雨感联动设置
        }else if(opType.equals(DEVICE_WIND_RAIN_SHARE)) {
            deviceWindRainShareSet(context,obj);  //风雨感共享设置
        }else if(opType.equals(DEVICE_ASSOCIATE_WIND_RAIN)){
            deviceAssociateWindRainSet(context,obj);  //关联风雨感设置
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_CURTAIN_RC_SET.name())) { //窗帘遥控器设置
            if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                Intent intent = new Intent(context, DeviceRCBindEditActivity.class);
                intent.putExtra("deviceObj", obj);
                context.startActivity(intent);
            } else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(OpDeviceEnum.OP_DEVICE_CLOSE_ALARM_SET.name())) { //关闭SOS报警设置
            if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
                // Closing the SOS alarm sends its request without a loading dialog, so the handler
                // has no dialog to clear for this request.
                DeviceHelper.closeDeviceSOSAlarmSet(obj);
            } else {
                DialogView.toastShow(context, "抱歉，该功能只有创建者才能操作");
            }
        }else if(opType.equals(DEVICE_HD_INFO)){
            Intent intent = new Intent(context, DeviceHardwareInfoActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        }else if(opType.equals(DEVICE_VOICE_WIFI_SET)){
            // The voice WiFi screen is started without the device extra, unlike every other screen
            // opened here.
            Intent intent = new Intent(context, LatestVoiceDeviceWifiSetActivity.class);
            context.startActivity(intent);
        } else if (opType.equals(VOICE_DEVICE_AUTHORIZATION)) {
            Intent intent = new Intent(context, VoiceDeviceAuthorizationActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        } else {
            DialogView.toastShow(context, "未知操作类型");
        }
    }

    /**
     * 设备删除
     * @param ctx
     * @param obj
     */
    private static void deviceDelete(final Context ctx, final DeviceObj obj) {
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DELETE_DEVICE);
        if(StringUtils.isEmpty(allowMessage)) {
            // The positive slot holds the cancel label with no listener, so dismissing sends
            // nothing. The confirm label sits in the negative slot and carries the action; the
            // reset and disable dialogs use the same layout.
            new PromptMessageDialog.Builder(ctx)
                    .setTitle("删除")
                    .setMessage("删除后数据将不可恢复，确定要删除吗？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            DeviceHelper.deleteDevice(obj);
                            DialogView.loadingShow(ctx, "数据提交中,请稍等...");
                        }
                    })
                    .create().show();
        }else {
            DialogView.toastShow(ctx, allowMessage);
        }
    }

    /**
     * 设置窗帘操作方向
     * @param context
     * @param obj
     */
    private static void deviceDirectionSet(final Context context, final DeviceObj obj) {
        // Opens the direction dialog only when CURTAIN_DIRECTION_SET is allowed. The result
        // returns through the handler as OP_DEVICE_SET_DIRECTION.
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.CURTAIN_DIRECTION_SET);
        if(StringUtils.isEmpty(allowMessage)) {
            showDeviceDirectionDialog(context, obj);
        }else {
            DialogView.toastShow(context, allowMessage);
        }
    }

    /**
     * 设置硬件联动信息
     * @param context
     * @param obj
     */
    private static void deviceHardwareLinkageSet(final Context context, final DeviceObj obj) {
        // Hardware linkage uses the same DEVICE_LINKAGE permission as software linkage but opens a
        // different edit screen.
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
        if(StringUtils.isEmpty(allowMessage)) {
            Intent intent = new Intent(context, DeviceHardwareLinkageEditActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        }else {
            DialogView.toastShow(context, allowMessage);
        }
    }

    /**
     * 设备重命名
     * @param ctx
     * @param item
     */
    public static void deviceRename(final Context ctx, final DeviceObj item) {
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.RENAME_DEVICE);
        if(StringUtils.isEmpty(allowMessage)) {
            ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(ctx) {
                protected void setItemRemark(String note) {
                    if (StringUtils.isEmpty(note)){
                        DialogView.toastShow(ctx, "名称不能为空");
                    }else {
                        // Trimming catches whitespace-only input: "   " passes the empty check,
                        // trims to length 0 and is refused.
                        note = note.trim();
                        if(note.length()==0) {
                            DialogView.toastShow(ctx, "名称长度要大于0");
                        }else {
                            // The comparison uses the trimmed text, so " Lamp " against a current
                            // name of "Lamp" is refused as unchanged and no request is sent.
                            if (note.equals(item.getDeviceName())) {
                                DialogView.toastShow(ctx, "名称一样，无需修改");
                            }else {
                                DeviceHelper.renameDevice(item,note);
                                DialogView.loadingShow(ctx, "数据提交中,请稍等...");
                            }
                        }
                    }
                }
            };
            // Title, hint and the current name are applied after show(), so the dialog opens
            // already filled with the existing name for editing.
            modifyItemNoteDialog.show();
            modifyItemNoteDialog.setTitle("设备重命名");
            modifyItemNoteDialog.setContentHint("输入新的名称");
            modifyItemNoteDialog.setContent(item.getDeviceName());
        }else {
            DialogView.toastShow(ctx, allowMessage,true);
        }
    }

    /**
     * 设备重启
     * @param ctx
     * @param item
     */
    private static void deviceReset(final Context ctx, final DeviceObj item) {
        // The reset is sent after confirmation, but unlike delete or rename it shows no loading
        // dialog. The handler has no reset branch either, so nothing on this screen changes
        // afterwards.
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.RESET_DEVICE);
        if(StringUtils.isEmpty(allowMessage)) {
            new PromptMessageDialog.Builder(ctx)
                    .setTitle("重启")
                    .setMessage("确定重启设备？")
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定", new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            DeviceHelper.resetDevice(item);
                        }
                    })
                    .create().show();
        }else {
            DialogView.toastShow(ctx, allowMessage);
        }
    }

    /**
     * 设置软件联动信息
     * @param context
     * @param obj
     */
    private static void deviceSoftwareLinkageSet(final Context context, final DeviceObj obj) {
        // Software linkage opens its edit screen only when DEVICE_LINKAGE is allowed; otherwise
        // the refusal text is toasted.
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
        if(StringUtils.isEmpty(allowMessage)) {
            Intent intent = new Intent(context, DeviceLinkageEditActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        }else {
            DialogView.toastShow(context, allowMessage);
        }
    }

    /**
     * This method and the two that follow share one pattern: check the DEVICE_LINKAGE permission,
     * then open a wind-rain screen with the device extra, or toast the refusal text instead.
     */
    private static void deviceWindRainLinkageSet(final Context context, final DeviceObj obj) {
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
        if(StringUtils.isEmpty(allowMessage)) {
            Intent intent = new Intent(context, WindRainLinkageEditActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        }else {
            DialogView.toastShow(context, allowMessage);
        }
    }

    private static void deviceWindRainShareSet(final Context context, final DeviceObj obj) {
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
        if(StringUtils.isEmpty(allowMessage)) {
            Intent intent = new Intent(context, WindRainShareEditActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        }else {
            DialogView.toastShow(context, allowMessage);
        }
    }

    private static void deviceAssociateWindRainSet(final Context context, final DeviceObj obj) {
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
        if(StringUtils.isEmpty(allowMessage)) {
            Intent intent = new Intent(context, AssociateWindRainEditActivity.class);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
        }else {
            DialogView.toastShow(context, allowMessage);
        }
    }

    /**
     * 设备操作配置
     * @param selectType
     * @param flag true:所有操作 false:共享授权的普通用户可以执行操作
     * @return
     */
    public static List<DeviceOperate> getDeviceOperate(DeviceObj selectType, boolean flag) {
        // The role is read once here and reused by every creator-only block below.
        boolean isCreator = UserPowerHelper.getOneselfRole()== RoleLevelEnum.ROLE_CREATOR.getRoleLevel();
        int systemType = selectType.getDeviceType();
        List<DeviceOperate> data = new ArrayList<>();
        //设备重命名
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.RENAME_DEVICE);
        // Rename is the only permission-gated item offered without flag. Visual smart locks and
        // the electric box never get it.
        if(StringUtils.isEmpty(allowMessage) && systemType != DeviceEnum.VISUAL_SMART_LOCK.getTypeId() //可视猫眼不能设重命名
                && systemType != DeviceEnum.NORVIVEX_ELECTRIC_BOX.getTypeId()) {
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("设备重命名");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_RENAME.name());
            data.add(operate);
        }
        //设备重启and删除
        if(flag) {
                // Reset, delete and authorise appear only in the full menu, each behind its own
                // permission. Reset additionally excludes the music, robot, visual lock, JHZ robot
                // and electric box types.
                allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.RESET_DEVICE);
                if(StringUtils.isEmpty(allowMessage)
                        && systemType != DeviceEnum.MUSIC_DEVICE.getTypeId()
                        && systemType != DeviceEnum.ROBOT_DEVICE.getTypeId()
                        && systemType != DeviceEnum.VISUAL_SMART_LOCK.getTypeId()   //可视猫眼不能重启
                        && systemType != DeviceEnum.JHZ_ROBOT.getTypeId()
                        && systemType != DeviceEnum.NORVIVEX_ELECTRIC_BOX.getTypeId()) {
                    DeviceOperate operate = new DeviceOperate();
                    operate.setTitle("设备重启");
                    operate.setOperateType(OpDeviceEnum.OP_DEVICE_RESET.name());
                    data.add(operate);
                }
                allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DELETE_DEVICE);
                if(StringUtils.isEmpty(allowMessage)
                        && systemType!= DeviceEnum.VISUAL_SMART_LOCK.getTypeId()
                        && systemType != DeviceEnum.NORVIVEX_ELECTRIC_BOX.getTypeId()) {
                    DeviceOperate operate = new DeviceOperate();
                    operate.setTitle("设备删除");
                    operate.setOperateType(OpDeviceEnum.OP_DEVICE_DELEET.name());
                    data.add(operate);
                }
                allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_AUTHORIZE);
                if(StringUtils.isEmpty(allowMessage)) {
                    DeviceOperate operate = new DeviceOperate();
                    operate.setTitle("设备授权");
                    operate.setOperateType(OpDeviceEnum.OP_DEVICE_BATCH_AUTHORIZE.name());
                    data.add(operate);
                }
        }
        // WiFi setup for voice devices depends only on the creator role, not on flag.
        if (isCreator){
            if (systemType == DeviceEnum.VOICE_DEVICE.getTypeId()){
                DeviceOperate operate = new DeviceOperate();
                operate.setTitle("设备WIFI设置");
                operate.setOperateType(DEVICE_VOICE_WIFI_SET);
                data.add(operate);
            }
        }

        //控制方向
        allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.CURTAIN_DIRECTION_SET);
        if(flag
                && StringUtils.isEmpty(allowMessage)
                && (systemType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId()
                || systemType == DeviceEnum.SMART_CURTAIN.getTypeId()
                || systemType == DeviceEnum.PUSH_WINDOW.getTypeId()
                || systemType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId()
                || systemType == DeviceEnum.CURTAIN_MOTOR_OEM.getTypeId())) {
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("控制方向设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_SET_DIRECTION.name());
            data.add(operate);
        }
        //软件联动设置
        allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
        // Software linkage tests the type against a fixed list of numeric ids rather than
        // DeviceEnum constants. Membership in this list is the only type test, so a type missing
        // from it never gets this item.
        if(flag
                && StringUtils.isEmpty(allowMessage)
                && (systemType == 1 || systemType == 4 || systemType == 16 || systemType == 17 || systemType == 18
                || systemType == 73 || systemType == 74 || systemType == 75 || systemType == 76 || systemType == 80
                || systemType == 81 || systemType == 82 || systemType == 83 || systemType == 84 || systemType == 85
                || systemType == 86 || systemType == 89 || systemType == 96 || systemType == 98 || systemType == 112
                || systemType == 114 || systemType == 65532)) {
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("设备软件联动设置");
            operate.setOperateType(UserRoleOpEnum.DEVICE_LINKAGE.name());
            data.add(operate);
        }
        //硬件联动设置
        allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DEVICE_LINKAGE);
        // Hardware linkage is offered only for the interlocking switch type, behind the same
        // DEVICE_LINKAGE permission.
        if(flag
                && StringUtils.isEmpty(allowMessage)
                && (systemType == DeviceEnum.INTERLOCKING_SWITCH.getTypeId()   //双联开关
                )) {
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("设备硬件联动设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_HARDWARE_LINKAGE_SET.name());
            data.add(operate);
        }
        //设置设备密码
        if(flag
                && isCreator
                && (systemType == DeviceEnum.FINGERPRINT_LOCK.getTypeId()
                || systemType == DeviceEnum.FINGERPRINT_LOCK_TWO.getTypeId()
                || systemType == DeviceEnum.FINGERPRINT_LOCK_AUTO.getTypeId())) {
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("设备指纹密码设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_FINGERPRINT_PWD_SET.name());
            data.add(operate);
        }
        //设置设备报警通知
        if(flag
                && isCreator
                && (systemType == DeviceEnum.IR_MOTION_SENSOR.getTypeId()   //红外人体感应
                    || systemType == DeviceEnum.MAGNETIC_ALARM.getTypeId()   //门磁报警
                    || systemType == DeviceEnum.SMOKE_ALARM.getTypeId()   //烟雾传感器
                    || systemType == DeviceEnum.GAS_ALARM.getTypeId())) {   //气体传感器
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("设备报警通知设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_ALARM_NOTICE_SET.name());
            data.add(operate);
        }
        //红外硬件报警
        if(flag
                && isCreator
                && (systemType == DeviceEnum.IR_MOTION_SENSOR.getTypeId()   //红外人体感应
                )) {
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("设备红外硬件报警设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_INFRARED_ALARM_HD_SET.name());
            data.add(operate);
        }


        //设置报警联动设置
        if(flag
                && isCreator
                && (systemType == DeviceEnum.IR_MOTION_SENSOR.getTypeId()   //红外人体感应
                || systemType == DeviceEnum.MAGNETIC_ALARM.getTypeId()   //门磁报警
                || systemType == DeviceEnum.SMOKE_ALARM.getTypeId()   //烟雾传感器
                || systemType == DeviceEnum.GAS_ALARM.getTypeId())) {   //气体传感器
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("设备报警联动设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_ALARM_LINKAGE_SET.name());
            data.add(operate);
            // The alarm interval item sits inside the alarm linkage block, so it needs the same
            // flag, creator and type checks. It is further limited to motion sensors and door
            // magnets.
            if(    systemType == DeviceEnum.IR_MOTION_SENSOR.getTypeId()  //红外人体感应
                || systemType == DeviceEnum.MAGNETIC_ALARM.getTypeId() ) {  //门磁报警
                operate = new DeviceOperate();
                operate.setTitle("设备报警限制时间设置");
                operate.setOperateType(OpDeviceEnum.OP_DEVICE_ALARM_INTERVAL_SET.name());
                data.add(operate);
            }
        }

        // Route-time setup covers the three push-window types. Plain push windows also get the
        // shared wind-rain scene item, added right after it.
        if(flag
                && isCreator
                && (systemType == DeviceEnum.PUSH_WINDOW_OEM.getTypeId()
                    || systemType == DeviceEnum.PUSH_WINDOW.getTypeId()
                    || systemType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId())){
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("行程初始化");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_ROUTE_TIME_SET.name());
            data.add(operate);

            if (systemType == DeviceEnum.PUSH_WINDOW.getTypeId()){
                operate = new DeviceOperate();
                operate.setTitle("共享风雨感场景设置");
                operate.setOperateType(DEVICE_ASSOCIATE_WIND_RAIN);
                data.add(operate);
            }
        }

        //风雨感启用关闭设置
        if(flag
                && isCreator
                && systemType == DeviceEnum.WIND_AND_RAIN_PUSH_WINDOW.getTypeId()){
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("风雨感启用/禁用设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_WIND_AND_RAIN_ENABLE_SET.name());
            data.add(operate);
            operate = new DeviceOperate();
            operate.setTitle("风雨感联动设置");
            operate.setOperateType(DEVICE_WIND_RAIN_LINKAGE);
            data.add(operate);
            operate = new DeviceOperate();
            operate.setTitle("风雨感共享管理");
            operate.setOperateType(DEVICE_WIND_RAIN_SHARE);
            data.add(operate);
        }


        if(flag
                && isCreator
                && systemType == DeviceEnum.CURTAIN_RC.getTypeId()){
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("遥控器设备绑定设置");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_CURTAIN_RC_SET.name());
            data.add(operate);

        }
        if(flag
                && isCreator
                && systemType == DeviceEnum.SMART_PLUG_86.getTypeId()){
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("关闭SOS报警");
            operate.setOperateType(OpDeviceEnum.OP_DEVICE_CLOSE_ALARM_SET.name());
            data.add(operate);

        }

        if(   flag
                && isCreator
                && systemType == DeviceEnum.VOICE_DEVICE.getTypeId()){
            DeviceOperate operate = new DeviceOperate();
            operate.setTitle("语音设备授权");
            operate.setOperateType(VOICE_DEVICE_AUTHORIZATION);
            data.add(operate);
        }

        // Hardware info is always the last item when present, and it is never added for visual
        // locks or the electric box.
        if (systemType != DeviceEnum.VISUAL_SMART_LOCK.getTypeId()  //可视猫眼没有硬件信息
            && systemType != DeviceEnum.NORVIVEX_ELECTRIC_BOX.getTypeId()) {
            if(flag ){
                DeviceOperate operate = new DeviceOperate();
                operate.setTitle("设备硬件信息");
                operate.setOperateType(DEVICE_HD_INFO);
                data.add(operate);
            }
        }

        return data;
    }

    /**
     * Single-choice dialog with forward at index 0 and reverse at index 1. A device direction
     * above 0 preselects forward, so 1 opens on forward, and 0 or a negative value opens on
     * reverse.
     */
    private static void showDeviceDirectionDialog(final Context ctx, final DeviceObj item) {
        StringBuilder title = new StringBuilder("【");
        title.append(item.getDeviceName());
        title.append("】控制方向设置");
        List<String> data = new ArrayList<>();
        data.add("顺向控制");
        data.add("逆向控制");
        int index;
        if(item.getDirection()>0) {
            index = 0;
        }else {
            index = 1;
        }
        SingleDialog<String> singleDialog = new SingleDialog<String>(ctx,title.toString(),index,data,new SingleDialog.SingleChoiceListener<String>() {
            @Override
            public void convertListItem(CommonViewHolder holder, String singleItem, int index) {
                holder.setText(R.id.tv_device_name, singleItem);
            }

            @Override
            public void onSelectItem(int position, String singleItem) {
                // Positions map back to values: position 0 sends 1 and position 1 sends 0. For
                // example, a device at direction 0 opens on reverse, and tapping forward sends 1
                // with a loading dialog.
                int direction;
                if(position==0){
                    direction = 1;
                }else {
                    direction = 0;
                }
                DeviceHelper.deviceDirectionSet(item, direction);
                DialogView.loadingShow(ctx, "数据提交中,请稍等...");
            }
        });
        singleDialog.show();
    }
    /**
     * The option order is the reverse of the direction dialog: disable is index 0 and enable is
     * index 1. A wind-rain value above 0 preselects enable.
     */
    private static void showDeviceWindRainEnableDialog(final Context ctx, final DeviceObj item) {
        StringBuilder title = new StringBuilder("【");
        title.append(item.getDeviceName());
        title.append("】风雨感启用/禁用设置");
        List<String> data = new ArrayList<>();
        data.add("关闭风雨感");
        data.add("启用风雨感");
        int index;
        if(item.getWindRainEnable()>0) {
            index = 1;
        }else {
            index = 0;
        }
        SingleDialog<String> singleDialog = new SingleDialog<String>(ctx,title.toString(),index,data,new SingleDialog.SingleChoiceListener<String>() {
            @Override
            public void convertListItem(CommonViewHolder holder, String singleItem, int index) {
                holder.setText(R.id.tv_device_name, singleItem);
            }

            @Override
            public void onSelectItem(int position, String singleItem) {
                // Position maps straight to the value sent, 0 or 1. The handler stores that value
                // in HELPER when the OP_DEVICE_WIND_AND_RAIN_ENABLE_SET result arrives.
                int enable;
                if(position==0){
                    enable = 0;
                }else {
                    enable = 1;
                }
                DeviceHelper.deviceWindRainEnableSet(item, enable);
                DialogView.loadingShow(ctx, "数据提交中,请稍等...");
            }
        });
        singleDialog.show();
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_device_set;
    }

    /**
     * The add-device menu strings name addDev_zb and addDev_voice as their params, so these method
     * names must keep matching those strings.
     */
    public void addDev_zb() {
        Intent intent = new Intent();
        intent.setClass(this , AddHardwareDevice.class);
        startActivity(intent);
    }

    public void addDev_voice() {
        Intent intent = new Intent();
        intent.setClass(this , AddVoiceDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * 基础设备编辑操作回调
     * @param data
     */
    public void deviceEditReceived(BaseDeviceEdit data) {
        if(data!=null) {
            Message msg = new Message();
            msg.obj = data;
            msg.what = BASE_DEVICE_EDIT;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Row binder for the main device list; each row shows the device name and, for some types, the
     * control direction.
     */
    private class SetDeviceListAdapter extends CommonAdapter<DeviceObj>
    {
        public SetDeviceListAdapter(Context context, List<DeviceObj> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder viewHolder, final DeviceObj obj, final int position) {
            viewHolder.setText(R.id.tv_device_name, obj.getDeviceName());
            int systemType = obj.getDeviceType();
            // The direction line appears only for type ids 112, 96 and 98, reading a direction
            // above 0 as forward. Every other row hides the line, which also clears it from rows
            // recycled from a direction-type device.
            if (systemType==112 || systemType==96 || systemType==98) {
                if ((obj.getDirection() > 0)) {
                    viewHolder.setText(R.id.tv_device_direction, "控制方向：顺向");
                } else {
                    viewHolder.setText(R.id.tv_device_direction, "控制方向：逆向");
                }
                viewHolder.getView(R.id.tv_device_direction).setVisibility(View.VISIBLE);
            }else {
                viewHolder.getView(R.id.tv_device_direction).setVisibility(View.GONE);
            }
        }
    }

    //deviceOnClick
    DeviceObj popMenuItem;
    //WebView 触发
    public void deviceItemOnClickAction(String tag) {
        String opType = tag.substring(1,tag.length()-1);
        devAction(opType, this, popMenuItem);
    }
    //List 触发
    public void deviceItemOnClickHandle(final DeviceObj obj) {
        popMenuItem = obj;
        List<DeviceOperate> data = getDeviceOperate(popMenuItem,true);
        StringBuffer str = new StringBuffer("{title:'设备【");
        // Only the device name is escaped. Device names can contain quotes that would otherwise
        // end the single-quoted title early; the operation titles are literals from
        // getDeviceOperate.
        str.append(escapeMenuText(popMenuItem.getDeviceName()));
        str.append("】编辑',menus:[");
        for(DeviceOperate item:data) {
            str.append("{title:'");
            str.append(item.getTitle());
            str.append("',action:'openFun',param:'deviceItemOnClickAction{");
            str.append(item.getOperateType());
            str.append("}'}");
        }
        str.append("]}");
        DialogView.popMenu(this, str.toString());
    }

    /**
     * Backslashes are doubled first, so the backslashes added in front of quotes are not doubled
     * again. For example, Kid's room becomes Kid\'s room, and a\b becomes a\\b. Null is returned
     * unchanged, and StringBuffer.append then writes it as the text null.
     */
    private static String escapeMenuText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("\\", "\\\\").replace("'", "\\'").replace("\"", "\\\"");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // initView runs before the listeners are registered, because the handler's redraws call
        // deviceListAdapter and initView is what creates it.
        initView();
        MessageHelper.addBaseDEListener(this);
        MessageHelper.addDeviceDetectionListener(this);
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before super.onDestroy, so MessageHelper stops holding and calling
        // this activity once it is gone.
        MessageHelper.removeBaseDEListener(this);
        MessageHelper.removeDeviceDetectionListener(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads HELPER on every resume, so changes made in screens opened from devAction show
        // up when the user returns.
        refreshMainDevice();
    }

    /**
     * Sets up the toolbar, the main list and the bottom panel. The add-device menu is inflated
     * only for creators, so other users get no add action. The bottom adapter starts with null
     * data and is filled only by refreshBottomDevice.
     */
    public void initView()
    {
        toolbar.setTitle("设备设置");
        if(UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
            toolbar.inflateMenu(R.menu.add_device_menu);
        }
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.add_device:
                        DialogView.popMenu(DeviceListActivity.this,"{title:'添加新设备',menus:[{title:'家居ZigBee设备',action:'openFun',param:'addDev_zb'}{title:'家居语音设备',action:'openFun',param:'addDev_voice'}]}");
                        break;
                }
                return false;
            }
        });
        listView = (ListView) findViewById(R.id.space_listView);
        // The main adapter starts from HELPER.getDevices; refreshMainDevice later replaces its
        // data with a fresh read.
        deviceListAdapter = new SetDeviceListAdapter(
                DeviceListActivity.this,
                HELPER.getDevices(),
                R.layout.setting_device_item);
        listView.setAdapter(deviceListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click passes the adapter's item at that position, which becomes popMenuItem
                // for the menu callback.
                deviceItemOnClickHandle(deviceListAdapter.getItem(position));
            }
        });

        slidingUpPanel = (MySlidingUpPanelLayout) findViewById(R.id.sliding_layout);
        bottomListView = (ListView) findViewById(R.id.multiplex_equipment_list);
        multiplexEquipmentListAdapter = new MultiplexEquipmentListAdapter(DeviceListActivity.this,
                null,R.layout.item_list_multiplex_equipment);
        bottomListView.setAdapter(multiplexEquipmentListAdapter);

        slidingUpPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener(){
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                // Bottom data is reloaded on every slide callback past halfway, so it is current
                // while the panel opens. Offsets of 0.5 or less load nothing.
                if (slideOffset > 0.5F){
                    refreshBottomDevice();
                }
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
                    SlidingUpPanelLayout.PanelState newState) {}
        });
    }

    /**
     * Shows the same add-device menu, with the same method-name params, as the toolbar's add item.
     */
    public void showAddDeviceDialog(){
        DialogView.popMenu(DeviceListActivity.this,"{title:'添加新设备',menus:[{title:'家居ZigBee设备',action:'openFun',param:'addDev_zb'}{title:'家居语音设备',action:'openFun',param:'addDev_voice'}]}");
    }

    /**
     * Always redraws the main list. The bottom list is reloaded only while the panel is expanded,
     * because the slide listener fills it whenever it opens.
     */
    private void refreshMainDevice(){
        deviceListAdapter.setDatas(HELPER.getDevices());
        deviceListAdapter.refresh();
        if (slidingUpPanel != null && slidingUpPanel.isExpanded()){
            refreshBottomDevice();
        }
    }

    /**
     * Reads the multiplex list from HELPER, which is a separate list from getDevices.
     */
    private void refreshBottomDevice(){
        multiplexEquipmentListAdapter.setDatas(HELPER.getMultiplexEquipment());
        multiplexEquipmentListAdapter.refresh();
    }

    /**
     * Binds each row's switch icon and status text from the enable flag. Single-fire touch
     * switches are worded as control masked or unmasked instead of enabled or disabled, and
     * tapping the icon goes through deviceEnable.
     */
    private class MultiplexEquipmentListAdapter extends CommonAdapter<DeviceObj>{
        public MultiplexEquipmentListAdapter(Context context, List<DeviceObj> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder viewHolder, final DeviceObj item, int position) {
            viewHolder.setText(R.id.tv_device_name,item.getDeviceName());
            ImageView deviceSwitch = (ImageView) viewHolder.getView(R.id.iv_device_switch);
            boolean enable = item.getEnable();
            int systemType = item.getDeviceType();
            if (enable){
                deviceSwitch.setBackgroundResource(R.drawable.device_on);
                viewHolder.setText(R.id.tv_device_status, systemType == DeviceEnum.SINGLE_FIRE_TOUCH_SWITCH.getTypeId()?"状态：控制功能未屏蔽":"状态：正常使用");
            }else {
                deviceSwitch.setBackgroundResource(R.drawable.device_off);
                viewHolder.setText(R.id.tv_device_status,systemType == DeviceEnum.SINGLE_FIRE_TOUCH_SWITCH.getTypeId()?"状态：控制功能已屏蔽":"状态：已禁用");
            }
            deviceSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deviceEnable(item);
                }
            });
        }
    }

    /**
     * 设备启用/禁用，禁用前弹出确认框
     * @param item
     */
    private void deviceEnable(final DeviceObj item){
        String allowMessage = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.ENABLE_DEVICE);
        if(!StringUtils.isEmpty(allowMessage)) {
            ToastUtils.show(allowMessage);
            return;
        }
        // enable is captured as final, so the dialog callback sends the inverse of the value read
        // when the dialog opened.
        final boolean enable = item.getEnable();
        if (enable){
            int systemType = item.getDeviceType();
            final String title = systemType == DeviceEnum.SINGLE_FIRE_TOUCH_SWITCH.getTypeId() ?"屏蔽单火开关控制功能":"禁用设备";
            final String content = systemType == DeviceEnum.SINGLE_FIRE_TOUCH_SWITCH.getTypeId()?
                    "屏蔽设备单火开关控制功能后，该设备会隐藏在后台，用户将无法操作，确定要屏蔽吗？":
                    "禁用设备后，该设备会隐藏在后台，用户将无法操作，确定要禁用吗？";
            new PromptMessageDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(content)
                    .setPositiveButton("取消", null)
                    .setNegativeButton("确定",new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i)
                        {
                            DeviceHelper.enableDevice(item,!enable);
                            DialogView.loadingShow(DeviceListActivity.this, "数据提交中,请稍等...");
                        }
                    })
                    .create().show();
        }else {
            DeviceHelper.enableDevice(item,!enable);
            DialogView.loadingShow(DeviceListActivity.this, "数据提交中,请稍等...");
        }
    }

    @Override
    public void onBackPressed() {
        if (slidingUpPanel != null && slidingUpPanel.isExpanded()){
            slidingUpPanel.collapsePane();
        }else {
            super.onBackPressed();
        }
    }

    @Override
    public void handleDeviceDetection(BaseDeviceDetectionCommand data) {
        Message msg = new Message();
        msg.obj = data;
        msg.what = BASE_DEVICE_VERSION_REFRESH_EDIT;
        this.handler.sendMessage(msg);
    }
}
