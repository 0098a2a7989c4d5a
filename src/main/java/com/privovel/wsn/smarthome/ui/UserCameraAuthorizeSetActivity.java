/*
 * Lets the current user set camera permissions for one other home user, who is passed in the
 * intent as "userDevice". Two on/off toggles (camera menu operation and home default camera sync)
 * are sent through AdminHelper, and their results come back later: handleAdmin picks out the two
 * matching admin codes and hands them to the handler, which updates userDevice and the toggle
 * icon. The per-camera list is fetched by an HTTP POST when the screen opens. Tapping a row flips
 * that camera's selected flag, and the save button posts the selected cameras, closing the screen
 * on success. Each write action first refuses the home creator, the current user themselves, and
 * any operator that UserPowerHelper rejects for CAMERA_SWITCH_AUTHORIZE.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.CameraSwicthBean;
import com.privovel.wsn.smarthome.bean.CameraSyncBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.AdminHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IAdminListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.BaseResultBean;
import com.velribex.bean.CamerakeyIdObj;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 摄像头之间同步 摄像头菜单操作授权设置
 */

public class UserCameraAuthorizeSetActivity extends HttpBaseActivity implements View.OnClickListener, IAdminListener {

    /**
     * Created with no data and filled by loadUserCamera; the selected flag on each WsnCameraBean
     * is the only edit state, and saveUserAuthorizeCamera reads it.
     */
    protected CameraAuthorizeAdapter cameraAuthorizeAdapter;
    protected ListView listView;
    private ImageView cameraMenuAuthorizeStatus, homeCameraSysAuthorizeStatus;
    /**
     * Target user from the intent; its cameraSwitch and homeCameraSync flags drive the toggle
     * icons and change only when a confirmation reaches the handler.
     */
    private UserDevice userDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the extra the screen closes before touching any view, since every later step
        // reads userDevice.
        Serializable obj = getIntent().getSerializableExtra("userDevice");
        if (obj == null) {
            finish();
            return;
        }
        userDevice = (UserDevice) obj;
        this.toolbar.setTitle("用户【" + userDevice.getUsername() + "】" + "摄像头授权");

        cameraMenuAuthorizeStatus = (ImageView) findViewById(R.id.user_camera_menu_authorize_set);
        cameraMenuAuthorizeStatus.setBackgroundResource(userDevice.isCameraSwitch() ? R.drawable.device_on : R.drawable.device_off);
        homeCameraSysAuthorizeStatus = (ImageView) findViewById(R.id.home_camera_sys_authorize_set);
        homeCameraSysAuthorizeStatus.setBackgroundResource(!userDevice.isHomeCameraSync() ? R.drawable.device_off : R.drawable.device_on);
        listView = (ListView) findViewById(R.id.listview);
        // Null data leaves the list empty until the load request succeeds.
        cameraAuthorizeAdapter = new CameraAuthorizeAdapter(this, null, R.layout.user_camera_authorize_item);
        listView.setAdapter(cameraAuthorizeAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The flag is set on the bean itself, so the choice survives redraws; nothing is
                // sent until the save button is pressed.
                WsnCameraBean camera = cameraAuthorizeAdapter.getItem(position);
                camera.setSelected(!camera.isSelected());
                cameraAuthorizeAdapter.notifyDataSetChanged();

            }
        });
        cameraMenuAuthorizeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableCameraSwicthHandle();
            }
        });
        homeCameraSysAuthorizeStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableHomeCameraSyncHandle();
            }
        });
        findViewById(R.id.bt_save_set).setOnClickListener(this);
        // Registered before any toggle can be sent, so admin results reach handleAdmin; onDestroy
        // removes it.
        MessageHelper.addAdminListener(this);
        loadUserCamera();
    }

    /**
     * Requests the inverse of the current flag, e.g. isCameraSwitch true leads to
     * disableCameraSwicth(username, false). The flag and icon are left unchanged here; the handler
     * updates them and hides the loading dialog once the result arrives.
     */
    private void enableCameraSwicthHandle() {

        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + username + "】是创建者，无需授权");
            return;
        }

        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("摄像头菜单操作授权是由创建者或管理员分配的，且无法更改自己的权限");
            return;
        }
        // An empty message means the operator may act; any other text is the refusal shown to the
        // user.
        String msg = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE);
        if (StringUtils.isEmpty(msg)) {
            boolean enable = userDevice.isCameraSwitch();
            AdminHelper.disableCameraSwicth(userDevice.getUsername(), !enable);
            DialogView.loadingShow(this, "数据提交中,请稍等...");
        } else {
            ToastUtils.show(msg);
        }
    }

    /**
     * Same flow as the menu toggle, for the home sync flag, and it checks the same
     * CAMERA_SWITCH_AUTHORIZE permission.
     */
    private void enableHomeCameraSyncHandle() {
        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + username + "】是创建者，无需授权");
            return;
        }

        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("家居默认摄像头同步授权是由创建者或管理员分配的，且无法更改自己的权限");
            return;
        }
        String msg = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE);
        if (StringUtils.isEmpty(msg)) {
            boolean enable = userDevice.isHomeCameraSync();
            AdminHelper.disableHomeCameraSync(userDevice.getUsername(), !enable);
            DialogView.loadingShow(this, "数据提交中,请稍等...");
        } else {
            ToastUtils.show(msg);
        }


    }


    /**
     * Turns every selected bean into a (cameraId, username) pair, taking the username from the
     * camera bean rather than from the target user. With nothing selected the loop adds nothing,
     * and an empty list is still posted, serialized as "[]".
     */
    private void saveUserAuthorizeCamera() {

        String username = userDevice.getUsername();
        if (UserPowerHelper.isHomeCreator(username)) {
            ToastUtils.show("【" + username + "】是创建者，无需授权");
            return;
        }

        if (UserPowerHelper.isOneself(username)) {
            ToastUtils.show("摄像头授权是由创建者或管理员分配的，且无法更改自己的权限");
            return;
        }
        String msg = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.CAMERA_SWITCH_AUTHORIZE);
        if (StringUtils.isEmpty(msg)) {
            List<WsnCameraBean> list = cameraAuthorizeAdapter.getDatas();
            List<CamerakeyIdObj> authorizeList = new ArrayList<>();
            for (WsnCameraBean cb : list) {
                if (cb.isSelected()) {
                    CamerakeyIdObj cko = new CamerakeyIdObj();
                    cko.setCameraId(cb.getCameraId());
                    cko.setUsername(cb.getUsername());
                    authorizeList.add(cko);
                }
            }
            postUserAuthorizeCamera(authorizeList);
        } else {
            ToastUtils.show(msg);
        }
    }


    /**
     * Used both as the queue tag on the request and as the tag given to CustomListener.
     */
    private static final String REQUESTS_LOAD_USER_AUTHORIZE_CAMERA_TAG = "requestsLoadUserAuthorizeCamera";

    /**
     * Posts home id, creator, the current user as operator, and the target username. The URL query
     * is a signature that SignKeyHelp builds from the account's sign key and number. A successful
     * response replaces the adapter data with the response's creator cameras.
     */
    public void loadUserCamera() {
        Map<String, String> map = new HashMap<String, String>();
        map.put("homeId", String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        map.put("creator", String.valueOf(SmartHomeApp.getInstanceHelper().getCreator()));
        map.put("operator", String.valueOf(SmartHomeApp.getInstanceHelper().getUsername()));
        map.put("username", userDevice.getUsername());

        String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/getHomeUserAuthorizeCamera.json?" + SignKeyHelp.createSign(null, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());

        // 1: POST
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, map,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_USER_AUTHORIZE_CAMERA_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        // A response that arrives after the screen started finishing is dropped,
                        // so the adapter is not touched.
                        if (!isFinishing()) {
                            WsnCameraList cameraList = JSON.parseObject(response, WsnCameraList.class);
                            if (cameraList != null && cameraList.isSuccess()) {
                                cameraAuthorizeAdapter.setDatas(cameraList.getCreatorCameras());
                                cameraAuthorizeAdapter.refresh();
                            } else {
                                // If parsing yields null, a fixed failure text is shown; otherwise
                                // the server's error text is shown.
                                ToastUtils.show(cameraList == null ? "用户摄像头授权信息获取失败" : cameraList.getError());
                            }
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_USER_AUTHORIZE_CAMERA_TAG);
        requestQueue.add(request);
    }


    private static final String REQUESTS_POST_USER_AUTHORIZE_CAMERA_TAG = "requestsPostUserAuthorizeCamera";

    /**
     * The "creator" field here carries the current username, whereas loadUserCamera sends
     * getCreator() under that key. The selection travels as one JSON string field, and "&_" gets a
     * new random value on each call, so no two request bodies are identical.
     */
    private void postUserAuthorizeCamera(List<CamerakeyIdObj> authorizeList) {
        String url = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/saveUserAuthorizeCamera.json?" + SignKeyHelp.createSign(null, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        Map<String, String> map = new HashMap<>();
        map.put("homeId", String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        map.put("creator", String.valueOf(SmartHomeApp.getInstanceHelper().getUsername()));
        map.put("username", userDevice.getUsername());
        map.put("userAuthorizeCameraInfo", JSON.toJSONString(authorizeList));
        map.put("&_", String.valueOf(Math.random()));
        // 1: POST
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST, url, map,
                new CustomListener<String>(this, requestQueue, REQUESTS_POST_USER_AUTHORIZE_CAMERA_TAG, true) {
                    @Override
                    public void onSuccess(String response) {

                        BaseResultBean resultBean = JSON.parseObject(response, BaseResultBean.class);
                        if (resultBean.isSuccess()) {
                            ToastUtils.show("用户摄像头授权设置成功");
                            // On success the screen closes; the result is not shown in this list.
                            UserCameraAuthorizeSetActivity.this.finish();
                        } else {
                            ToastUtils.show(resultBean.getError());
                        }
                    }
                });
        request.setTag(REQUESTS_POST_USER_AUTHORIZE_CAMERA_TAG);
        requestQueue.add(request);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_save_set) {
            saveUserAuthorizeCamera();
        }
    }


    /**
     * Renders each camera's name and id, and sets the checkbox from the bean's selected flag; row
     * taps are handled by the list's item listener, not by the checkbox.
     */
    class CameraAuthorizeAdapter extends CommonAdapter<WsnCameraBean> {
        public CameraAuthorizeAdapter(Context context, List<WsnCameraBean> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, WsnCameraBean item, int position) {
            holder.setText(R.id.tv_item_camera_name, item.getCameraName());
            holder.setText(R.id.tv_item_camera_uuid, item.getCameraId());
            CheckBox cb = (CheckBox) holder.getView(R.id.cb_user_camera_authorize);
            cb.setChecked(item.isSelected());
        }
    }

    @Override
    protected void onDestroy() {
        // The removal is wrapped so that an exception there cannot stop super.onDestroy from
        // running.
        try {
            MessageHelper.removeAdminListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Shared by both toggles; handleAdmin sets it as msg.what and the handler matches on it, while
     * the admin code inside msg.obj tells the two apart.
     */
    public static final int RECEIVE_CAMERA_MENU_OR_SYNC_AUTHORIZE_ENABLE = 44;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The loading dialog is hidden for every message, before the code or the result is
            // checked.
            DialogView.loadingHide();
            if (msg.what == RECEIVE_CAMERA_MENU_OR_SYNC_AUTHORIZE_ENABLE) {
                BaseAcctAdmin admin = (BaseAcctAdmin) msg.obj;
                if (admin.isResult()) {
                    String adminCode = admin.getAdminCode();

                    if (OpDeviceEnum.OP_ACCT_CAMERA_SWICTH_ENABLE.name().equals(adminCode)) {
                        CameraSwicthBean cb = admin.getCameraSwicthBean();
                        // A result for a different user is ignored, so a toggle for another user
                        // cannot change this screen.
                        if (cb != null && cb.getUsername().equals(userDevice.getUsername())) {
                            userDevice.setCameraSwitch(cb.isEnable());
                            boolean enable = userDevice.isCameraSwitch();
                            cameraMenuAuthorizeStatus.setBackgroundResource(!enable ? R.drawable.device_off : R.drawable.device_on);
                            ToastUtils.show(enable ? "摄像头菜单操作授权启用成功" : "摄像头菜单操作授权取消成功");
                        }
                    } else if (OpDeviceEnum.OP_ACCT_CAMERA_SYNC_ENABLE.name().equals(adminCode)) {
                        CameraSyncBean cb = admin.getCameraSyncBean();
                        if (cb != null && cb.getUsername().equals(userDevice.getUsername())) {
                            userDevice.setHomeCameraSync(cb.isEnable());
                            boolean enable = userDevice.isHomeCameraSync();
                            homeCameraSysAuthorizeStatus.setBackgroundResource(!enable ? R.drawable.device_off : R.drawable.device_on);
                            ToastUtils.show(enable ? "家居默认摄像头同步授权成功" : "家居默认摄像头同步授权取消成功");
                        }
                    }

                } else {
                    // A failed result for either toggle shows this same camera-menu failure text.
                    ToastUtils.show("摄像头菜单操作授权失败");
                }
            }
        }
    };

    /**
     * Passes on only the camera-switch and camera-sync codes. Each match is wrapped in a new
     * Message and sent to the handler, so the view changes run on the handler's looper thread.
     */
    @Override
    public void handleAdmin(BaseAcctAdmin admin) {
        String adminCode = admin.getAdminCode();
        if (OpDeviceEnum.OP_ACCT_CAMERA_SWICTH_ENABLE.name().equals(adminCode)
                || OpDeviceEnum.OP_ACCT_CAMERA_SYNC_ENABLE.name().equals(adminCode)) {
            Message msg = new Message();
            msg.what = RECEIVE_CAMERA_MENU_OR_SYNC_AUTHORIZE_ENABLE;
            msg.obj = admin;
            handler.sendMessage(msg);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_camera_authorize_setting;
    }
}
