/*
 * Shows the remote-control template screen for one device, with an optional camera view, and lets
 * the user switch templates and open related screens. Each time the screen resumes or gets a new
 * intent, refreshRequestCmd fetches the device's template groups, caches them in the shared
 * MinaHelper and then picks one. selectGroup is the one path that installs a template fragment and
 * updates currentRclib, the title and the camera. Menu, title and dialog callbacks route back into
 * selectGroup or start other activities with the same deviceObj extra. Results from hardware
 * operations arrive through the registered IRCLibOpHardwareResultListener and, for the air
 * template, are pushed into the current fragment.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.RCTemplateCamera;
import com.privovel.wsn.smarthome.bean.RCTemplateMenu;
import com.privovel.wsn.smarthome.camera.BaseCameraPlay;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ListDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IRCLibOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.DeviceAirStatus;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.HomeRCLibGroupBean;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.ui.HomeHttpBaseActivity;
import com.privovel.wsn.smarthome.ui.code_library.fragment.CodeBaseFragment;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAIR;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAP;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAUDIO;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentDC;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentDVD;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentFANS;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentHW;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentIPTV;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentPJT;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentROBOT;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentSTB;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentTV;
import com.privovel.wsn.smarthome.util.Constants;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.customView.CustomMoreDialog;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class CodeMainActivity extends HomeHttpBaseActivity implements CustomMoreDialog.MoreDialogItemOnClick, IRCLibOpHardwareResultListener {
    /**
     * App-wide helper that supplies username, creator and homeId, and holds the per-device group
     * cache that refreshRequestCmd fills and the template dialog and settings checks read.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private Context context;
    private CustomMoreDialog moreDialog;
    private ListDialog<RCLibGroupItem> rcKeyGroupDialog;
    /**
     * Group behind the fragment now shown; set only by selectGroup and cleared after starting key
     * study, so camera setting and key study need a later reselection.
     */
    private RCLibGroupItem currentRclib = null;
    /**
     * Null until selectGroup installs a fragment for a known tempId; refreshRequestCmd uses null
     * to mean that no template has been shown yet.
     */
    private CodeBaseFragment fragment = null;
    private BaseCameraPlay baseCameraPlay;
    /**
     * Built during construction on the activity's thread, so the posted fallback runnable also
     * runs there.
     */
    private Handler handler = new Handler();
    /**
     * These view fields are package-private so the generated binder in this package can assign and
     * clear them.
     */
    Button more_bt;
    Button title_back;
    TextView title_view;
    FrameLayout code_fragment;
    private DeviceObj obj;

    @Override
    public int getLayoutId() {
        return R.layout.code_activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        context = this;
        // The device must arrive as the "deviceObj" serializable extra; without it the activity
        // toasts and closes before the camera player or result listener are set up.
        obj = (DeviceObj) getIntent().getExtras().getSerializable("deviceObj");
        if (obj == null) {
            MyToast.setToast(context, "码库模板参数错误");
            finish();
            return;
        }
        baseCameraPlay = new BaseCameraPlay(this);
        // Registered here and removed in onDestroy, so hardware results reach this screen for its
        // whole lifetime.
        MessageHelper.addRCLibOpHardwareResultListener(this);
    }

    /**
     * Exposes the device this screen was opened for.
     */
    public DeviceObj getDeviceObj() {
        return obj;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses the same refresh as onResume, so a re-delivered intent re-fetches the groups and
        // reselects a template.
        refreshRequestCmd();
    }

    /**
     * 网络请求
     */
    private void refreshRequestCmd() {
        // Does nothing when no device was passed. The flag parameters ask the server to include
        // keys, key values, camera and status data with each group.
        if (obj != null) {
            List<String> params = new ArrayList<String>();
            params.add("username=" + AccountUtil.getUser(context).getName());
            params.add("homeId=" + "" + SmartHomeApp.getInstanceHelper().getHomeId());
            params.add("deviceId=" + obj.getDeviceId());
            params.add("keys=1");
            params.add("keyValue=1");
            params.add("camera=1");
            params.add("status=1");
            String urlHttp = SmartHomeConstant.getDeviceRCTemplateList();
            FinalHttpUtil.getDeviceRCTemplateList(context, params, urlHttp, new FinalCallBack() {

                @Override
                public void success(String result) {
                    HomeRCLibGroupBean bean = JSON.parseObject(result, HomeRCLibGroupBean.class);
                    if (bean != null) {
                        if (bean.getResult()) {
                            //获取码库列表
                            List<RCLibGroupItem> rcLibGroupItems = bean.getRcLibGroupItems();
                            // An empty list closes the screen only if a fragment is already shown,
                            // meaning the templates have vanished since. On first load the screen
                            // stays open with no template.
                            if (rcLibGroupItems == null || rcLibGroupItems.size() == 0) {
                                if (fragment != null) {
                                    finish();
                                }
                                return;
                            }
                            //保存到环境变量中
                            HELPER.addRCLibKeyGroupItem(obj.getDeviceId(), rcLibGroupItems);
                            if (rcLibGroupItems.size() == 1) {
                                //只有一个码库,就不要弹出了,直接进去
                                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                // Inspects the top activity of the current task. The single group
                                // is selected only when this screen is in front; otherwise this
                                // activity finishes.
                                ActivityManager.RunningTaskInfo runningTaskInfo = am.getRunningTasks(1).get(0);
                                ComponentName componentName = runningTaskInfo.topActivity;
                                String activityName = componentName.getClassName();
                                if (CodeMainActivity.class.getName().equals(activityName)) {
                                    selectGroup(rcLibGroupItems.get(0));
                                } else {
                                    finish();
                                }
                            } else {
                                // With several groups, an existing selection is kept by matching
                                // groupId. For example, if group 7 was shown and the refreshed
                                // list still has group 7, that entry is reselected with fresh
                                // data; if it is gone, the first group is used.
                                boolean isSelect = false;
                                if (fragment != null) {
                                    RCLibGroupItem lastSelectItem = fragment.getRcLibGroupItem();
                                    if (lastSelectItem != null) {
                                        for (RCLibGroupItem rcLibGroupItem : rcLibGroupItems) {
                                            if (rcLibGroupItem.getGroupId() == lastSelectItem.getGroupId()) {
                                                isSelect = true;
                                                selectGroup(rcLibGroupItem);
                                                break;
                                            }
                                        }
                                        if (!isSelect) {
                                            //匹配不到 切换到第一条
                                            selectGroup(rcLibGroupItems.get(0));
                                        }
                                    } else {
                                        //fragment 存在但未选中模板,弹出模板选择
                                        selectedTremoteDialog();
                                    }
                                } else {
                                    //尚未选择模板,弹出模板选择
                                    selectedTremoteDialog();
                                }
                            }
                        } else {
                            // A server refusal prefers cause over note for the toast; with neither
                            // set nothing is shown.
                            if (!TextUtils.isEmpty(bean.getCause())) {
                                MyToast.setToast(context, bean.getCause());
                            } else {
                                if (!TextUtils.isEmpty(bean.getNote()))
                                    MyToast.setToast(context, bean.getNote());
                            }
                        }

                    }
                }

                @Override
                public void failure(String strMsg) {
                    // Network failure only toasts; the cache and current fragment stay as they
                    // were.
                    MyToast.setToast(context, strMsg);
                }

                @Override
                public void doSomeThing() {

                }
            });
        }
    }

    /**
     * 更多操作
     */
    private void moreActionOnClick(View view) {
        // The menu is built once. Whether the full item list or only the camera toggle appears
        // depends on the creator check at first open, and later changes to user or creator are not
        // reflected.
        if (moreDialog == null) {
            String[] items;
            if (HELPER.getUsername().equals(HELPER.getCreator())) {
                items = new String[]{"添加模板", "选择模板", "模板设置", "按键学习", "摄像头设置", "显示/隐藏摄像头"};
            } else {
                items = new String[]{"显示/隐藏摄像头"};
            }
            moreDialog = new CustomMoreDialog(this, view, CustomMoreDialog.MODE_DEFAULT, items, this, true);
        }
        moreDialog.show();
    }

    @Override
    public void onClick(CustomMoreDialog customMoreDialog, View view, int i, String menu) {
        // Dispatch is by comparing the tapped item's text with RCTemplateMenu constants. The
        // dialog is cancelled after any item, including one that matches no branch.
        if (RCTemplateMenu.addTemplateMenu.equals(menu)) {
            addControllerDialog();
        } else if (RCTemplateMenu.selectTemplateMenu.equals(menu)) {
            selectedTremoteDialog();
        } else if (RCTemplateMenu.templateSettingMenu.equals(menu)) {
            setTremote();
        } else if (RCTemplateMenu.templateKeyStudyMenu.equals(menu)) {
            templateKeysStudy();
        } else if (RCTemplateMenu.templateKeyDeleteMenu.equals(menu)) {
            deleteRCKeysDialog();
        } else if (RCTemplateMenu.templateCameraSettingMenu.equals(menu)) {
            // Camera setup needs a selected group because the chosen camera is bound to that
            // group's groupId.
            if (currentRclib != null) {
                loadCameraHandle(currentRclib);
            } else {
                MyToast.setToast(context, "您还未选择模板,无法进行设置");
            }
        } else if (RCTemplateMenu.templateCameraToggleMenu.equals(menu)) {
            if (baseCameraPlay != null) {
                baseCameraPlay.toggleCamera();
            }
        }
        moreDialog.cancel();
    }

    private void addControllerDialog() {
        String userName = HELPER.getUsername();
        String creator = HELPER.getCreator();
        // Only the home's creator may add templates; an empty username or creator also blocks
        // this.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(creator) || !creator.equals(userName)) {
            MyToast.setToast(context, "只有创建者才有权限添加模板");
            return;
        }
        Intent intent = new Intent(context, CodeAddActivity.class);
        intent.putExtra("deviceObj", obj);
        startActivity(intent);
    }

    /**
     * 选择模板
     */
    private void selectedTremoteDialog() {
        // Reads the cache filled by refreshRequestCmd, so before the first successful refresh this
        // reports that no templates exist.
        List<RCLibGroupItem> rcKeyGroupItems = HELPER.getRCLibGroupItems(obj.getDeviceId());
        if (rcKeyGroupItems == null || rcKeyGroupItems.isEmpty()) {
            MyToast.setToast(context, "您还未创建模板哦!");
            return;
        }
        showTemplateListDialog(rcKeyGroupItems);
    }

    /**
     * 模板列表选项卡
     *
     * @param rcKeyGroupItems
     */
    private void showTemplateListDialog(final List<RCLibGroupItem> rcKeyGroupItems) {
        // The dialog and its callbacks are created once. Later calls only swap the displayed data
        // through resetDatas, while the dismiss fallback keeps the list captured on first
        // creation.
        if (rcKeyGroupDialog == null) {
            rcKeyGroupDialog = new ListDialog<RCLibGroupItem>(this, "选择已创建遥控器", rcKeyGroupItems, R.layout.item_uuid_list, new ListDialog.HandleSelectitem<RCLibGroupItem>() {

                @Override
                public void convertListItem(CommonViewHolder helper, RCLibGroupItem item, int position) {
                    helper.setText(R.id.uuid_text, item.getGroupName());
                }

                @Override
                public void getOnclickItem(int position, RCLibGroupItem item) {
                    selectGroup(item);
                }

                @Override
                public void onDialogDismiss() {
                    // The 200 ms delay lets a selection made in the dialog set fragment first. If
                    // the user dismisses without choosing and no fragment exists, the first group
                    // is shown so the screen is never left empty after the dialog.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!rcKeyGroupItems.isEmpty() && fragment == null) {
                                selectGroup(rcKeyGroupItems.get(0));
                            }
                        }
                    }, 200);
                }
            });
        }

        // Avoids calling show on an already visible dialog when the title is tapped repeatedly.
        if (!rcKeyGroupDialog.isShowing()) {
            rcKeyGroupDialog.show();
        }
        rcKeyGroupDialog.resetDatas(rcKeyGroupItems);
    }

    /**
     * 根据选择的码库 切换Fragment页面
     *
     * @param item
     */
    private void selectGroup(RCLibGroupItem item) {
        // Each known tempId creates a new fragment of the matching type on every call. An unknown
        // tempId sets fragment to null and leaves the container, title, currentRclib and camera
        // untouched.
        switch (item.getTempId()) {
            case 8192:
                fragment = new FragmentTV();
                break;
            case 8960:
                fragment = new FragmentDC();
                break;
            case 16384:
                fragment = new FragmentSTB();
                break;
            case 8448:
                fragment = new FragmentIPTV();
                break;
            case 24576:
                fragment = new FragmentDVD();
                break;
            case 9984:
                fragment = new FragmentAP();
                break;
            case 10496:
                fragment = new FragmentAUDIO();
                break;
            case 12544:
                fragment = new FragmentROBOT();
                break;
            case 12032:
                fragment = new FragmentHW();
                break;
            case 49152:
                fragment = new FragmentAIR();
                break;
            case 40960:
                fragment = new FragmentPJT();
                break;
            case 32768:
                fragment = new FragmentFANS();
                break;
            default:
                fragment = null;
                break;
        }
        if (fragment != null) {
            // Replaces whatever fragment is in the container. The group, button state, title and
            // camera are then applied to the new instance in this order.
            getSupportFragmentManager().beginTransaction().replace(R.id.code_fragment, fragment).commit();
            currentRclib = item;
            fragment.setRcLibGroupItem(item);
            fragment.setButtonEnable();
            title_view.setText(item.getGroupName());
            initTemplateCamera(item.getCameraDeviceBean());
        }
    }

    /**
     * 模板设置
     */
    private void setTremote() {
        String userName = HELPER.getUsername();
        String creator = HELPER.getCreator();
        // Settings are restricted to the creator and also require at least one cached group.
        if (StringUtils.isEmpty(userName) || StringUtils.isEmpty(creator) || !creator.equals(userName)) {
            MyToast.setToast(context, "只有创建者才有权限操作模板设置");
            return;
        }
        List<RCLibGroupItem> rcKeyGroupItems = HELPER.getRCLibGroupItems(obj.getDeviceId());
        if (rcKeyGroupItems == null || rcKeyGroupItems.isEmpty()) {
            MyToast.setToast(context, "您还未创建模板,无法进行设置!");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CodeSettingActivity.class);
        intent.putExtra("deviceObj", obj);
        startActivity(intent);
    }

    /**
     * 摄像头设置对话框
     *
     * @param rcLibGroupItem
     */
    private void loadCameraHandle(final RCLibGroupItem rcLibGroupItem) {
        // Lists the cameras this user is authorised for in the current home. An empty list stops
        // with a toast before any dialog is shown.
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + HELPER.getHomeId());
        String urlHttp = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/getUserAuthorizeCameraList.json";
        FinalHttpUtil.getDeviceRCTemplateList(context, params, urlHttp, new FinalCallBack() {

            @Override
            public void success(String result) {
                WsnCameraList cameraList = JSON.parseObject(result, WsnCameraList.class);
                if (cameraList != null && cameraList.isSuccess()) {
                    if (cameraList.getCameras().isEmpty()) {
                        MyToast.setToast(context, "抱歉，您还未添加摄像头,请先添加再来操作");
                    } else {
                        handleCameraResult(rcLibGroupItem, cameraList.getCameras());
                    }
                } else if (cameraList != null) {
                    MyToast.setToast(context, cameraList.getError());
                }
            }

            @Override
            public void failure(String strMsg) {
                MyToast.setToast(context, strMsg);
            }

            @Override
            public void doSomeThing() {

            }
        });
    }

    /**
     * 摄像头选择处理
     *
     * @param rcLibGroupItem
     * @param retList
     */
    public void handleCameraResult(final RCLibGroupItem rcLibGroupItem, List<WsnCameraBean> retList) {
        String groupName = rcLibGroupItem.getGroupName();
        CustomSingleSelectionDialog<WsnCameraBean> dialog = null;
        // Each row shows the camera name and id. Tapping a row posts that camera id for the given
        // group.
        dialog = new CustomSingleSelectionDialog<WsnCameraBean>(this, retList, "选择摄像头【" + groupName + "】", R.layout.item_home_select_camera, new CustomSingleSelectionDialog.SelectItemOnclick<WsnCameraBean>() {
            @Override
            public void convertListItem(CommonViewHolder helper, WsnCameraBean item, int position) {
                helper.setText(R.id.text_content_one, item.getCameraName());
                helper.setText(R.id.text_content_two, item.getCameraId());
            }

            @Override
            public void onItemOnclick(int position, WsnCameraBean item) {
                postDeviceCameraHandle(rcLibGroupItem, item.getCameraId());
            }
        });
        dialog.show();
    }

    /**
     * 提交给设备摄像头设置
     *
     * @param rcLibGroupItem
     * @param cameraId
     */
    public void postDeviceCameraHandle(final RCLibGroupItem rcLibGroupItem, String cameraId) {
        // The request uses the creator's name, not the current username. The camera id is
        // URL-encoded because it is placed directly into the parameter string.
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getCreator());
        params.add("homeId=" + HELPER.getHomeId());
        params.add("deviceId=" + obj.getDeviceId());
        params.add("cameraId=" + URLEncoderUtil.urlEncoder(cameraId));
        params.add("groupId=" + rcLibGroupItem.getGroupId());
        String urlHttp = SmartHomeConstant.getTemplateCamera();
        FinalHttpUtil.getDeviceRCTemplateList(context, params, urlHttp, new FinalCallBack() {

            @Override
            public void success(String result) {
                RCTemplateCamera templateCamera = JSON.parseObject(result, RCTemplateCamera.class);
                if (templateCamera == null) {
                    return;
                }
                // On refusal note is preferred over cause. On success note is preferred over a
                // fixed success message.
                if (!templateCamera.getResult()) {
                    String msg;
                    if (templateCamera.getNote() != null) {
                        msg = templateCamera.getNote();
                    } else {
                        msg = templateCamera.getCause();
                    }
                    MyToast.setToast(context, msg);
                } else {
                    String msg;
                    if (templateCamera.getNote() != null) {
                        msg = templateCamera.getNote();
                    } else {
                        msg = "设置成功";
                    }
                    MyToast.setToast(context, msg);

                    // The returned camera is stored on the group item so later reselection of this
                    // group restores it. A null camera bean makes initTemplateCamera hide the
                    // camera view.
                    WsnCameraBean cameraDeviceBean = templateCamera.getCameraDeviceBean();
                    rcLibGroupItem.setCameraDeviceBean(cameraDeviceBean);

                    initTemplateCamera(cameraDeviceBean);
                }
            }

            @Override
            public void failure(String strMsg) {
                MyToast.setToast(context, strMsg);
            }

            @Override
            public void doSomeThing() {

            }
        });
    }

    /**
     * 进行各个单独的按键设置
     */
    private void templateKeysStudy() {
        if (currentRclib != null) {
            // 49152 is the tempId that selectGroup maps to FragmentAIR, and that template is
            // excluded from per-key learning.
            if (currentRclib.getTempId() == 49152) {
                MyToast.setToast(context, "空调模板无法单个按键学习");
                return;
            }
            Intent intent = new Intent(context, CodeStudyActivity.class);
            intent.putExtra("rclibGroupItem", currentRclib);
            intent.putExtra("deviceObj", obj);
            context.startActivity(intent);
            // Clearing the selection means camera setting and key study are refused until
            // refreshRequestCmd, run again on onResume when the user returns, reselects a group.
            currentRclib = null;
        } else {
            MyToast.setToast(context, "您还未选择模板,无法进行按键学习!");
        }
    }

    /**
     * 按键删除Dialog
     */
    private void deleteRCKeysDialog() {

    }

    /**
     * Target of the three click listeners set by the generated binder; the title text opens the
     * template picker.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.code_more_bt:
                moreActionOnClick(v);
                break;
            case R.id.code_title_back:
                finish();
                break;
            case R.id.code_title_view:
                selectedTremoteDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 设备的摄像头控制逻辑
     */

    private void initTemplateCamera(WsnCameraBean videoCameraBean) {
        // The camera player is absent only when onCreate exited early. Visibility follows whether
        // the group has a camera: a null bean hides it.
        if (baseCameraPlay == null) {
            return;
        }
        baseCameraPlay.showCamImage(videoCameraBean);
        showOrHideCamera(videoCameraBean != null);
    }

    private void showOrHideCamera(boolean visible) {
        if (baseCameraPlay != null) {
            baseCameraPlay.showOrHideCamera(visible);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //每次进入刷新一次
        refreshRequestCmd();
        // The camera resumes only when the OPEN_CAMERA setting is on, and finish resets that
        // setting to false.
        boolean isOpenCamera = PrivovelApp.getInstance().getBooleanFromSetting(Constants.OPEN_CAMERA, false);
        if (isOpenCamera) {
            if (baseCameraPlay != null) {
                baseCameraPlay.onResume();
            }
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (baseCameraPlay != null) {
            // Shows the cached image early, before onResume's refresh has chosen a template
            // camera.
            baseCameraPlay.showDefaultCacheImage();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (baseCameraPlay != null) {
            baseCameraPlay.onPause();
        }
    }

    @Override
    public void finish() {
        try {
            // Cleanup is wrapped so that an exception from settings or the camera cannot stop
            // super.finish from closing the screen.
            PrivovelApp.getInstance().saveBooleanToSetting(Constants.OPEN_CAMERA, false);
            if (baseCameraPlay != null) {
                baseCameraPlay.closeCamImage();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        super.finish();
    }

    @Override
    public void rcLibOpHardwareResultReceived(BaseRCLibCommand obj) {
        if (obj == null) {
            MyToast.setToast(context, "返回参数错误!");
            return;
        }
        // A result for another device takes the same failure-toast branch as a failed result. For
        // the FragmentAIR tempId, the reported air status is stored on the current group and
        // handed back to the fragment.
        if (obj.isResult() && (obj.getDeviceId() == this.obj.getDeviceId())) {
            if (obj.getTempId() == 49152) {
                //空调
                DeviceAirStatus deviceAirStatus = obj.getDeviceAirStatus();
                // A result without air status changes nothing.
                if (deviceAirStatus == null) {
                    return;
                }
                if (fragment != null) {
                    currentRclib.setDeviceAirStatus(deviceAirStatus);
                    fragment.setRcLibGroupItem(currentRclib);
                }
            }

        } else {
            MyToast.setToast(context, "发送命令失败,请再次发送!");
        }
    }

    @Override
    protected void onDestroy() {
        // Unbinding first nulls the view fields. Camera teardown and listener removal are wrapped
        // so a failure there still reaches super.onDestroy.
        ButterKnife.unbind(this);
        try {
            if (baseCameraPlay != null) {
                baseCameraPlay.removeLogCameraListener();
                baseCameraPlay.onDestroy();
            }
            MessageHelper.removeRCLibOpHardwareResultListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


}
