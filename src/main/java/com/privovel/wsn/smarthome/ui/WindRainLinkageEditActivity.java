/*
 * Edits the list of devices linked to one device's wind-rain linkage. The device arrives as a
 * serializable intent extra. On creation the screen fetches the current linkage from the server
 * into windRainLinkageDatas, which the RecyclerView adapter displays. The select button opens a
 * multiple-choice dialog over the scene devices, and confirming it replaces that shared list. Save
 * posts the list as JSON SceneDevice records and delete asks the server to drop the linkage; both
 * close the screen on success, and every request is signed with the logged-in user's key.
 */
package com.privovel.wsn.smarthome.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.adapter.RecyclerModelListAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.WindRainLinkageBean;
import com.privovel.wsn.smarthome.dialog.MultipleChoiceDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.SceneDevice;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.helper.OnStartDragListener;
import com.privovel.wsn.smarthome.view.helper.SimpleItemTouchHelperCallback;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑风雨联动页面
 */
public class WindRainLinkageEditActivity extends HttpBaseActivity
    implements View.OnClickListener {

  /**
   * Each tag is passed to its CustomListener and also set on the matching request, so load, save
   * and delete requests can be told apart in requestQueue.
   */
  private static final String REQUESTS_LOAD_DEVICE_WIND_RAIN_LINKAGE_TAG = "requestsLoadDeviceWindRainLinkage";
  private static final String REQUESTS_SAVE_DEVICE_WIND_RAIN_LINKAGE_TAG = "requestsSaveDeviceWindRainLinkage";
  private static final String REQUESTS_DELETE_DEVICE_WIND_RAIN_LINKAGE_TAG = "requestsDeleteDeviceWindRainLinkage";

  /** 风雨联动列表 */
  private RecyclerView windRainLinkageListView;

  /** 当前设备 */
  private DeviceObj deviceObj;

  /** 风雨联动设备列表 */
  private List<DeviceObj> windRainLinkageDatas = new ArrayList<>();

  /** 风雨联动适配 */
  private RecyclerModelListAdapter windRainLinkageListAdapter;

  /** 风雨联动项拖拽处理实例 */
  private ItemTouchHelper linkageItemTouchHelper;

  /** 网络提供类 */
  MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

  @Override public int getLayoutId() {
    return R.layout.activity_wind_rain_linkage_edit;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Without the device there is nothing to edit. Finishing and returning here keeps initView and
    // loadDeviceLinkage from running with a null deviceObj.
    Serializable serializableExtra = getIntent()
        .getSerializableExtra("deviceObj");
    if (serializableExtra == null) {
      finish();
      return;
    }

    deviceObj = (DeviceObj) serializableExtra;

    initView();
    // Runs after initView because the load callback calls notifyDataSetChanged on the adapter
    // created there.
    loadDeviceLinkage();
  }

  private void initView() {

    toolbar.setTitle("【" + deviceObj.getDeviceName() + "】风雨联动设置");

    windRainLinkageListView = (RecyclerView) findViewById(R.id.wind_rain_linkage_list);

    // The drag listener is a no-op, so drags started by a handle are not wired up here. Reordering
    // relies on the ItemTouchHelper attached below.
    windRainLinkageListAdapter = new RecyclerModelListAdapter(this, windRainLinkageDatas,
        requestQueue, new OnStartDragListener() {
          @Override public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
          }
        });

    windRainLinkageListView.setHasFixedSize(true);
    windRainLinkageListView.setAdapter(windRainLinkageListAdapter);
    windRainLinkageListView.setLayoutManager(new LinearLayoutManager(this));

    linkageItemTouchHelper = new ItemTouchHelper(
        new SimpleItemTouchHelperCallback(windRainLinkageListAdapter));
    linkageItemTouchHelper.attachToRecyclerView(windRainLinkageListView);

    //选择设备
    View ivSelectLinkage = findViewById(R.id.iv_wind_rain_linkage_select);
    ivSelectLinkage.setOnClickListener(this);

    //保存
    View saveLinkageView = findViewById(R.id.bt_save_linkage);
    saveLinkageView.setOnClickListener(this);

    //删除
    View deleteLinkageView = findViewById(R.id.bt_delete_linkage);
    deleteLinkageView.setOnClickListener(this);
  }

  /**
   * 选择设备弹窗
   */
  private void linkageSelectDialog() {

    // The current device is removed from the candidate list first, so it cannot be linked to
    // itself. This also means the indices computed below match the list handed to the dialog.
    List<DeviceObj> mDeviceDatas = HELPER.getDevicesForScene();

    if (mDeviceDatas.contains(deviceObj)) {
      mDeviceDatas.remove(deviceObj);
    }

    // Reached when the only scene device is the current one, or when there are none.
    if (mDeviceDatas.isEmpty()) {
      ToastUtils.show("当前设备为空，无法编辑");
      return;
    }

    // Keys are positions in mDeviceDatas, not device ids. For example, with candidates [A, B, C]
    // and existing linkage [C], the map becomes {2: true} and C starts ticked.
    HashMap<Integer, Boolean> selectMap = new HashMap<>();
    if (windRainLinkageDatas != null && !windRainLinkageDatas.isEmpty()) {

      for (DeviceObj linkageDev : windRainLinkageDatas) {
        if (mDeviceDatas.contains(linkageDev)) {
          int index = mDeviceDatas.indexOf(linkageDev);

          selectMap.put(index, true);

          // The saved opValue and RC keys are copied onto the candidate object. A device that
          // stays selected therefore keeps its settings, because the dialog returns candidate
          // objects rather than the loaded ones.
          DeviceObj deviceObject = mDeviceDatas.get(index);
          deviceObject.setOpValue(linkageDev.getOpValue());
          deviceObject.setSceneRCKeys(
              linkageDev.getSceneRCKeys());
        }
      }
    }

    showMulSelectDialog("风雨联动设备选择", mDeviceDatas, selectMap);
  }

  private void showMulSelectDialog(String title, List<DeviceObj> dataList,
      HashMap<Integer, Boolean> selectMap) {
    MultipleChoiceDialog<DeviceObj> dialog = new MultipleChoiceDialog<>(this,
        title, selectMap, dataList,
        new MultipleChoiceDialog.MultipleChoiceListener<DeviceObj>() {

          @Override public void convertListItem(CommonViewHolder holder, DeviceObj data,
              int position) {
            holder.setText(R.id.tv_device_name, data.getDeviceName());
          }

          // Replaces the whole linkage with the dialog's selection. Any device that is unticked is
          // dropped, along with its settings.
          @Override public void sure(List<DeviceObj> selectList) {

            windRainLinkageDatas.clear();
            windRainLinkageDatas.addAll(selectList);

            windRainLinkageListAdapter.notifyDataSetChanged();
          }

          @Override public void cancel() {

          }
        });
    dialog.show();
  }

  private void loadDeviceLinkage() {

    // The same three parameters (username, homeId, deviceId) are signed by SignKeyHelp with the
    // user's signKeySH and number. The result forms the query string for all three requests.
    List<String> paramsListAssign = new ArrayList<>();
    paramsListAssign.add("username=" + HELPER.getUsername());
    paramsListAssign.add("homeId=" + String.valueOf(HELPER.getHomeId()));
    paramsListAssign.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));

    User user = AccountUtil.getUser(getActivity());

    String url = SmartHomeConstant.getDeviceWindRainLinkageItemUrl()
        + "?" + SignKeyHelp.createSign(paramsListAssign, user.getSignKeySH(),
        user.getNumber());

    // 0: GET
    CustomStringRequest dataRequest = new CustomStringRequest(Request.Method.GET, url, null,
        new CustomListener<String>(this, requestQueue,
            REQUESTS_LOAD_DEVICE_WIND_RAIN_LINKAGE_TAG, true) {
          @Override public void onSuccess(String response) {

            WindRainLinkageBean responseBean = JSON.parseObject(response,
                WindRainLinkageBean.class);

            if (responseBean == null) {
              ToastUtils.show("数据为空");
              return;
            }
            boolean result = responseBean.getResult();

            // On success the list is cleared even when linkDevices is null or empty, so the screen
            // then shows no linked devices.
            if (result) {
              windRainLinkageDatas.clear();
              List<DeviceObj> linkDevices = responseBean.getLinkDevices();
              if (linkDevices != null && !linkDevices.isEmpty()) {
                windRainLinkageDatas.addAll(linkDevices);
              }
              windRainLinkageListAdapter.notifyDataSetChanged();
            }
            else {
              // The error text falls back from cause to note, and then to a fixed message when
              // both are empty. The save and delete handlers repeat this same order.
              String cause = responseBean.getCause();
              if (StringUtils.isEmpty(cause)) {
                cause = responseBean.getNote();
              }
              ToastUtils.show(
                  StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
            }
          }
        });

    dataRequest.setTag(REQUESTS_LOAD_DEVICE_WIND_RAIN_LINKAGE_TAG);
    requestQueue.add(dataRequest);
  }

  private void saveDeviceLinkage() {

    List<String> paramsListAssign = new ArrayList<>();
    paramsListAssign.add("username=" + HELPER.getUsername());
    paramsListAssign.add("homeId=" + String.valueOf(HELPER.getHomeId()));
    paramsListAssign.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));

    Map<String, String> params = new HashMap<>();
    // The current list, including any reordering by drag, is sent as a form field rather than in
    // the signed query. That makes it the only request here with a body.
    params.put("linkageValue", getJsonString(windRainLinkageDatas));

    User user = AccountUtil.getUser(getActivity());

    String url = SmartHomeConstant.getDeviceWindRainLinkageItemSaveUrl()
        + "?" + SignKeyHelp.createSign(paramsListAssign, user.getSignKeySH(),
        user.getNumber());

    // 1: POST
    CustomStringRequest dataRequest = new CustomStringRequest(Request.Method.POST, url, params,
        new CustomListener<String>(this, requestQueue,
            REQUESTS_SAVE_DEVICE_WIND_RAIN_LINKAGE_TAG, true) {
          @Override public void onSuccess(String response) {

            BaseBean responseBean = JSON.parseObject(response, BaseBean.class);

            if (responseBean == null) {
              ToastUtils.show("数据为空");
              return;
            }
            boolean result = responseBean.getResult();

            if (result) {
              ToastUtils.show("联动保存成功");
              // Closing on success means the user does not see the saved state reloaded.
              finish();
            }
            else {
              String cause = responseBean.getCause();
              if (StringUtils.isEmpty(cause)) {
                cause = responseBean.getNote();
              }
              ToastUtils.show(
                  StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
            }
          }
        });

    dataRequest.setTag(REQUESTS_SAVE_DEVICE_WIND_RAIN_LINKAGE_TAG);
    requestQueue.add(dataRequest);
  }

  private void deleteDeviceLinkage() {

    List<String> paramsListAssign = new ArrayList<>();
    paramsListAssign.add("username=" + HELPER.getUsername());
    paramsListAssign.add("homeId=" + String.valueOf(HELPER.getHomeId()));
    paramsListAssign.add("deviceId=" + String.valueOf(deviceObj.getDeviceId()));

    User user = AccountUtil.getUser(getActivity());

    String url = SmartHomeConstant.getDeviceWindRainLinkageItemDeleteUrl()
        + "?" + SignKeyHelp.createSign(paramsListAssign, user.getSignKeySH(),
        user.getNumber());

    // 0: GET
    CustomStringRequest dataRequest = new CustomStringRequest(Request.Method.GET, url, null,
        new CustomListener<String>(this, requestQueue,
            REQUESTS_DELETE_DEVICE_WIND_RAIN_LINKAGE_TAG, true) {
          // Deleting does not clear windRainLinkageDatas locally. The activity simply finishes
          // once the server reports success.
          @Override public void onSuccess(String response) {

            BaseBean responseBean = JSON.parseObject(response, BaseBean.class);

            if (responseBean == null) {
              ToastUtils.show("数据为空");
              return;
            }
            boolean result = responseBean.getResult();

            if (result) {
              ToastUtils.show("风雨联动删除成功");
              finish();
            }
            else {
              String cause = responseBean.getCause();
              if (StringUtils.isEmpty(cause)) {
                cause = responseBean.getNote();
              }
              ToastUtils.show(
                  StringUtils.isEmpty(cause) ? "请求数据处理失败" : cause);
            }
          }
        });

    dataRequest.setTag(REQUESTS_DELETE_DEVICE_WIND_RAIN_LINKAGE_TAG);
    requestQueue.add(dataRequest);
  }

  /**
   * Copies only deviceId, opCode and opValue into each SceneDevice, in list order. An empty list
   * serialises to "[]".
   */
  private String getJsonString(List<DeviceObj> linkageDataList) {
    List<SceneDevice> list = new ArrayList<>();
    for (DeviceObj deviceObj : linkageDataList) {
      SceneDevice sceneDevice = new SceneDevice();
      sceneDevice.setDeviceId(deviceObj.getDeviceId());
      sceneDevice.setOpCode(deviceObj.getOpCode());
      sceneDevice.setOpValue(deviceObj.getOpValue());
      int deviceType = deviceObj.getDeviceType();
      // SceneRCKeys are included only for device types 64 and 81; every other type is sent without
      // them.
      if (deviceType == 64 || deviceType == 81) {
        sceneDevice.setSceneRCKeys(deviceObj.getSceneRCKeys());
      }
      list.add(sceneDevice);
    }
    return JSON.toJSONString(list);
  }

  /**
   * Routes the three buttons registered in initView. Any other id is ignored.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
    case R.id.iv_wind_rain_linkage_select:
      linkageSelectDialog();
      break;
    case R.id.bt_save_linkage:
      saveDeviceLinkage();
      break;
    case R.id.bt_delete_linkage:
      deleteDeviceLinkage();
      break;
    default:
      break;
    }
  }
}
