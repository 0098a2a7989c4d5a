/*
 * Manages how a wind/rain sensor device is shared with other homes: it shows whether an
 * authorization code is set, lists the devices already authorized to use the sensor, lets the user
 * set a new code and removes an authorized device after confirmation. All three server calls
 * follow one pattern: build a list of "key=value" parameters, sign it with the current user's SH
 * sign key and number through SignKeyHelp, send it as a tagged GET request on the inherited
 * requestQueue, then parse the JSON reply with fastjson. A reply whose result is true updates the
 * screen in place; otherwise the reply's cause, then its note, then a default text is toasted. The
 * screen needs a DeviceObj passed in the launching intent, and initView must run before the first
 * load, since the reply handlers write to the views it creates.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.DeviceConditionShareType;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.ConditionShareBean;
import com.privovel.wsn.smarthome.bean.ConditionShareDevice;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.expandabletextview.ExpandableTextView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dranenex.des3.Des3;

/**
 * Serves as its own click listener for the code-edit icon and as the item-click listener for the
 * authorized device list, so both entry points are routed through onClick and onItemClick below.
 */
public class WindRainShareEditActivity extends HttpBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
    //加载设备共享数据的Request的标签
    private static final String REQUESTS_LOAD_DEVICE_WIND_RAIN_SHARE_TAG = "requestsLoadDeviceWindRainShare";
    //删除设备关联的Request的标签
    private static final String REQUESTS_DELETE_DEVICE_ASSOCIATE_TAG= "requestsDeleteDeviceAssociate";
    //修改设备共享码的Request的标签
    private static final String REQUESTS_CHANGE_DEVICE_CONDITION_SHARE_PWD_TAG = "requestsChangeDeviceConditionSharePwd";


    /**
     * Source of the username and current home id sent in every request; it is read once, when the
     * activity object is built.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    //本地设备对象
    private DeviceObj deviceObj;
    //设备授权码
    private TextView devicePwdview;
    //授权设备列表
    private ListView authorizeDeviceListView;
    //授权设备的适配器
    private AuthorizeDeviceAdapter authorizeDeviceAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Launch contract: the intent must carry a Serializable under "deviceObj". Without it the
        // activity finishes and returns at once, so no view setup or request ever reads a null
        // deviceObj.
        Serializable serializable = getIntent().getSerializableExtra("deviceObj");
        if(serializable == null){
            finish();
            return;
        }
        deviceObj = (DeviceObj)serializable;
        // Order matters: the load reply writes into devicePwdview and authorizeDeviceAdapter,
        // which initView creates.
        initView();
        loadDeviceShareData();
    }

    /*
    根据设备共享条件设备模型对象获取设备描述
     */
    private String getAuthorizeDeviceDescription(ConditionShareDevice conditionShareDevice){
        // Builds the row text for one shared device, using placeholder texts for empty names.
        // Example: homeName "Home A" and an empty deviceName give "【Home A】-【未知设备名称】".
        StringBuffer stringBuffer = new StringBuffer();
        String homeName = conditionShareDevice.getHomeName();
        String deviceName = conditionShareDevice.getDeviceName();

        if(StringUtils.isEmpty(homeName))
            stringBuffer.append("【").append("未知家居名称").append("】").append("-");
        else
            stringBuffer.append("【").append(homeName).append("】").append("-");

        if(StringUtils.isEmpty(deviceName))
            stringBuffer.append("【").append("未知设备名称").append("】");
        else
            stringBuffer.append("【").append(deviceName).append("】");

        return stringBuffer.toString();
    }


    private void initView() {
        // toolbar comes from the base activity; the title wraps the local device name in brackets.
        toolbar.setTitle("【" + deviceObj.getDeviceName() + "】"+"共享管理");
        devicePwdview = (TextView) findViewById(R.id.tv_device_pwd);
        ExpandableTextView exvTip = (ExpandableTextView)findViewById(R.id.tv_tip);
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("温馨提示：");
        stringBuffer.append("设备【").append(deviceObj.getDeviceName()).append("】");
        stringBuffer.append("在感应到风或雨的情况下将会自动关窗，");
        stringBuffer.append("若其它家居的门窗控制器设备也需要共享该场景，");
        stringBuffer.append("则只需把该风雨感设备的家居名称、设备名称及设备授权码告知相关的家居创建者用户进行设置即可。");
        exvTip.setText(stringBuffer.toString());
        authorizeDeviceListView = (ListView)findViewById(R.id.authorize_decice_list);
        // The empty view is shown whenever the adapter has no rows, including the time before the
        // first load returns.
        authorizeDeviceListView.setEmptyView(findViewById(R.id.empty_view));
        // The adapter starts with null data; loadDeviceShareData fills it through setDatas.
        authorizeDeviceAdapter = new AuthorizeDeviceAdapter(this, null, R.layout.condition_share_item);
        authorizeDeviceListView.setAdapter(authorizeDeviceAdapter);
        authorizeDeviceListView.setOnItemClickListener(this);
        findViewById(R.id.iv_device_pwd_edit).setOnClickListener(this);
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getItem can return null, so a tap on such a position does nothing.
        final ConditionShareDevice conditionShareDevice = authorizeDeviceAdapter.getItem(position);
        if(conditionShareDevice == null)
            return;
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("是否确认删除已授权设备");
        String homeName = conditionShareDevice.getHomeName();
        String deviceName = conditionShareDevice.getDeviceName();
        // In the confirmation text, empty names are left out instead of being replaced by
        // placeholders, unlike the row text built by getAuthorizeDeviceDescription.
        if(!StringUtils.isEmpty(homeName))
            stringBuffer.append("【").append(homeName).append("】").append("-");

        if(!StringUtils.isEmpty(deviceName))
            stringBuffer.append("【").append(deviceName).append("】");

        final PromptMessageDialog deleteDeviceShareDialog = new PromptMessageDialog.Builder(getActivity())
                .setTitle("删除已授权设备")
                .setMessage(stringBuffer.toString())
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The delete request is sent only from the positive button; the cancel
                        // button passes a null listener, so it sends nothing. The captured item is
                        // later removed by reference from the adapter list.
                        deleteDeviceConditionAssociate(conditionShareDevice);
                    }
                })
                .setNegativeButton("取消", null)
                .create();
        deleteDeviceShareDialog.show();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Only the code-edit icon is registered with this listener, so other view ids fall through
        // the switch without any action.
        switch (viewId){
            case R.id.iv_device_pwd_edit:
                changeDeviceConditionSharePwd();
                break;
        }

    }

    /*
    修改设备共享条件码
     */
    public void changeDeviceConditionSharePwd(){

        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {
            @Override
            protected void setItemRemark(String pwd) {
                // Only codes of 6 to 15 characters are sent. For example, "abc12" has length 5 and
                // gives only a toast; "abc123" has length 6 and is encoded and sent.
                int length = pwd.length();
                if(length < 6 || length > 15)
                    DialogView.toastShow(WindRainShareEditActivity.this,"授权码长度6-15位");
                else{
                    String encodePwd;
                    try {
                        // The code is encoded with Des3 using the user's SH sign key before it
                        // leaves the device. If encoding throws, the stack trace is printed and no
                        // request is sent, with no message shown to the user.
                        encodePwd = Des3.encode(pwd, AccountUtil.getUser(WindRainShareEditActivity.this.getActivity()).getSignKeySH());
                        changeDeviceConditionSharePwdRequest(encodePwd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("风雨感授权码设置");
        modifyItemNoteDialog.setContentHint("风雨感授权码,长度6-15位");
    }


    /*
    加载设备共享条件列表
     */
    private void loadDeviceShareData(){
        // These four parameters name the user, home, device and the wind/rain share type; the
        // code-change request sends the same four plus authorizePwd.
        List<String> list = new ArrayList<>();
        list.add("username="+HELPER.getUsername());
        list.add("homeId="+String.valueOf(HELPER.getHomeId()));
        list.add("deviceId="+String.valueOf(deviceObj.getDeviceId()));
        list.add("conditionShare="+String.valueOf(DeviceConditionShareType.WIND_RAIN_SENSE.getConditionType()));
        User user = AccountUtil.getUser(getActivity());
        // The URL is the endpoint, then "?", then the signed query string that createSign builds
        // from the list, the sign key and the user number.
        String url = SmartHomeConstant.getDeviceConditionShareItemUrl()+ "?" + SignKeyHelp.createSign(list, user.getSignKeySH(), user.getNumber());
        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, url, null , new CustomListener<String>(this,requestQueue, REQUESTS_LOAD_DEVICE_WIND_RAIN_SHARE_TAG,true) {
            @Override
            public void onSuccess(String s) {
                ConditionShareBean conditionShareBean = JSON.parseObject(s,ConditionShareBean.class);
                // A reply that parses to null gets a "data empty" toast and changes nothing on
                // screen.
                if(conditionShareBean == null){
                    ToastUtils.show("数据为空");
                    return;
                }

                if(conditionShareBean.getResult()){
                    String devicePwd = conditionShareBean.getAuthorizePwd();
                    String pwd;
                    // The real code is never shown: the label shows either a "not set" text or a
                    // fixed mask of eight asterisks, whatever the code's length.
                    if(StringUtils.isEmpty(devicePwd))
                        pwd = "暂未设置授权码";
                    else
                        pwd = "********";
                    devicePwdview.setText("风雨感授权码："+pwd);
                    List<ConditionShareDevice> conditionShareDevices = conditionShareBean.getAuthorizeDevices();
                    // The server list replaces the adapter's whole data set; notifyDataSetChanged
                    // then redraws the rows or shows the empty view.
                    authorizeDeviceAdapter.setDatas(conditionShareDevices);
                    authorizeDeviceAdapter.notifyDataSetChanged();
                }else{
                    // Error text comes from the first non-empty of cause, then note, then a
                    // generic failure message.
                    String cause = conditionShareBean.getCause();
                    if(StringUtils.isEmpty(cause)){
                        cause = conditionShareBean.getNote();
                    }
                    if(StringUtils.isEmpty(cause)){
                        cause = "请求数据处理失败";
                    }
                    ToastUtils.show(cause);
                }

            }
        });
        // The request tag matches the tag given to its listener; both use the same constant.
        stringRequest.setTag(REQUESTS_LOAD_DEVICE_WIND_RAIN_SHARE_TAG);
        requestQueue.add(stringRequest);

    }

    /*
    修改设备共享条件密码
     */
    private void changeDeviceConditionSharePwdRequest(String pwd){
        List<String> list = new ArrayList<>();
        list.add("username="+HELPER.getUsername());
        list.add("homeId="+String.valueOf(HELPER.getHomeId()));
        list.add("deviceId="+String.valueOf(deviceObj.getDeviceId()));
        list.add("conditionShare="+String.valueOf(DeviceConditionShareType.WIND_RAIN_SENSE.getConditionType()));
        // pwd arrives already Des3-encoded from changeDeviceConditionSharePwd and is added to the
        // list unchanged.
        list.add("authorizePwd="+pwd);
        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getChangeDeviceConditionSharePwdUrl()+ "?" + SignKeyHelp.createSign(list, user.getSignKeySH(), user.getNumber());

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, url, null , new CustomListener<String>(this,requestQueue, REQUESTS_CHANGE_DEVICE_CONDITION_SHARE_PWD_TAG,true) {
            @Override
            public void onSuccess(String s) {
                BaseBean baseBean = JSON.parseObject(s,BaseBean.class);
                if(baseBean == null){
                    ToastUtils.show("数据为空");
                    return;
                }

                if(baseBean.getResult()){
                    ToastUtils.show("授权码更改成功");
                    // On success the label switches to the mask without reloading, because the new
                    // code is known to exist.
                    devicePwdview.setText("风雨感授权码："+"********");
                }else{
                    String cause = baseBean.getCause();
                    if(StringUtils.isEmpty(cause)){
                        cause = baseBean.getNote();
                    }
                    if(StringUtils.isEmpty(cause)){
                        cause = "请求数据处理失败";
                    }
                    ToastUtils.show(cause);
                }

            }
        });
        stringRequest.setTag(REQUESTS_CHANGE_DEVICE_CONDITION_SHARE_PWD_TAG);
        requestQueue.add(stringRequest);
    }

    /*
    删除设备关联
     */
    private void deleteDeviceConditionAssociate(final ConditionShareDevice conditionShareDevice){
        List<String> list = new ArrayList<>();
        list.add("username="+HELPER.getUsername());
        // parent ids name this home and this sensor device, while authorize ids name the shared
        // device being removed, so the server can find the one link between them.
        list.add("parentHomeId="+String.valueOf(HELPER.getHomeId()));
        list.add("parentDeviceId="+String.valueOf(deviceObj.getDeviceId()));
        list.add("authorizeHomeId="+String.valueOf(conditionShareDevice.getHomeId()));
        list.add("authorizeDeviceId="+String.valueOf(conditionShareDevice.getDeviceId()));
        list.add("conditionShare="+String.valueOf(DeviceConditionShareType.WIND_RAIN_SENSE.getConditionType()));
        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getDeleteDeviceConditionAssociateUrl()+ "?" + SignKeyHelp.createSign(list, user.getSignKeySH(), user.getNumber());

        CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.GET, url, null , new CustomListener<String>(this,requestQueue, REQUESTS_DELETE_DEVICE_ASSOCIATE_TAG,true) {
            @Override
            public void onSuccess(String s) {

                BaseBean baseBean = JSON.parseObject(s,BaseBean.class);
                if(baseBean == null){
                    ToastUtils.show("数据为空");
                    return;
                }
                if(baseBean.getResult()){
                   // The row is dropped locally by removing the same object taken from getItem, so
                   // the list updates without a full reload.
                   authorizeDeviceAdapter.getDatas().remove(conditionShareDevice);
                    authorizeDeviceAdapter.notifyDataSetChanged();
                }else{
                    String cause = baseBean.getCause();
                    if(StringUtils.isEmpty(cause)){
                        cause = baseBean.getNote();
                    }
                    if(StringUtils.isEmpty(cause)){
                        cause = "请求数据处理失败";
                    }
                    ToastUtils.show(cause);
                }
            }
        });
        stringRequest.setTag(REQUESTS_DELETE_DEVICE_ASSOCIATE_TAG);
        requestQueue.add(stringRequest);
    }



    @Override
    public int getLayoutId() {
        // Layout resource that the base activity loads for this screen.
        return R.layout.activity_wind_rain_share_edit;
    }

    /*
    被授权设备列表数据适配器
     */
    private class AuthorizeDeviceAdapter extends CommonAdapter<ConditionShareDevice>{

        public AuthorizeDeviceAdapter(Context context, List<ConditionShareDevice> mDatas, int itemLayoutId) {
            super(context, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, ConditionShareDevice item, int position) {
            // Row text comes from getAuthorizeDeviceDescription, so empty home or device names
            // show as placeholders.
            holder.setText(R.id.tv_device_content, getAuthorizeDeviceDescription(item));
        }
    }

}
