/*
 * Shows the accounts that share one car device and lets the user add an account, set an account's
 * remark or delete an account. The device comes from the "userCarDeviceObj" intent extra, and
 * without it the activity closes at once. Every server call follows one pattern. A list of
 * URL-encoded name=value pairs holding the car id and the current user's number is signed with the
 * user's sign key, appended to the endpoint URL and queued under its own tag. The reply is parsed
 * as a result object whose cause or note is shown on failure. After a success the list is reloaded
 * (add), edited locally (delete) or redrawn with the changed item (remark).
 */
package com.privovel.smartcar.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.print.util.DateUtils;
import com.privovel.smartcar.obj.CarUsersResult;
import com.privovel.smartcar.obj.UserCarDevice;
import com.privovel.smartcar.obj.UserCarDeviceObj;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 智能车卫士账号管理
 */
public class CarAccountManegeActivity extends HttpBaseActivity implements View.OnClickListener {
    /**
     * The device whose accounts are listed; its car id goes into every request, and its creator
     * decides which row is labelled as creator.
     */
    private UserCarDeviceObj userCarDeviceObj;
    /**
     * Created with no data; rows appear only once loadCarAccountRequests succeeds and calls
     * setDatas.
     */
    private CarAccountManegeAdapter carAccountManegeAdapter;
    private ListView listView;
    /**
     * One tag per kind of request, passed both to the listener and to setTag, so requests of each
     * kind can be told apart in the queue.
     */
    protected static final String REQUESTS_LOAD_CAR_ACCOUNT_TAG = "RequestLoadCarAccount";
    protected static final String REQUESTS_ADD_CAR_ACCOUNT_TAG = "RequestAddCarAccount";
    protected static final String REQUESTS_REMARK_CAR_ACCOUNT_TAG = "RequestRemarkCarAccount";
    protected static final String REQUESTS_DELETE_CAR_ACCOUNT_TAG = "RequestDeleteCarAccount";

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_account_manege;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializable = getIntent().getSerializableExtra("userCarDeviceObj");
        // instanceof alone already rejects null. Either way a missing or wrong extra ends the
        // screen before any field is used, so later code can assume userCarDeviceObj is set.
        if (serializable == null || !(serializable instanceof UserCarDeviceObj)) {
            finish();
            return;
        }
        userCarDeviceObj = (UserCarDeviceObj) serializable;
        // The title wraps the car name in brackets ahead of the account-management label.
        toolbar.setTitle("【" + userCarDeviceObj.getCarName() + "】" + "账号管理");
        listView = (ListView) findViewById(R.id.listview);
        carAccountManegeAdapter = new CarAccountManegeAdapter(this, null, R.layout.car_account_item);
        listView.setAdapter(carAccountManegeAdapter);
        // Tapping a row opens the remark/delete menu for that row's account object.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                UserCarDevice userCarDevice = carAccountManegeAdapter.getItem(position);
                userItemOnClickHandle(userCarDevice);

            }
        });
        findViewById(R.id.bt_car_add_user).setOnClickListener(this);
        // The first load starts here; it runs again after each successful account addition.
        loadCarAccountRequests();

    }

    //加载账号信息管理
    private void loadCarAccountRequests() {
        // Sends the car id and the current user's number as username. On success the adapter's
        // data is replaced with the returned list, so repeated loads do not duplicate rows.
        List<String> singKeyList = new ArrayList<>();
        singKeyList.add("carIeee=" + URLEncoderUtil.urlEncoder(userCarDeviceObj.getCarIeee()));
        User user = AccountUtil.getUser(getActivity());
        singKeyList.add("username=" + URLEncoderUtil.urlEncoder(user.getNumber()));
        String url = SmartHomeConstant.getCarUsersUrl() + "?" + SignKeyHelp.createSign(singKeyList, user.getSignKeySH(), user.getNumber());
        CustomStringRequest customStringRequest = new CustomStringRequest(0, url, null, new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_CAR_ACCOUNT_TAG, true) {
            @Override
            public void onSuccess(String response) {
                CarUsersResult carUsersResult = JSON.parseObject(response, CarUsersResult.class);
                // A null parse shows an empty-data toast and leaves the existing rows as they are.
                if (carUsersResult == null) {
                    ToastUtils.show("数据为空");
                    return;
                }
                if (carUsersResult.getResult()) {
                    carAccountManegeAdapter.setDatas(carUsersResult.getUserCarDevices());
                    carAccountManegeAdapter.refresh();
                } else {
                    ToastUtils.show(carUsersResult.getCause() != null ? carUsersResult.getCause() : carUsersResult.getNote());
                }
            }
        });
        customStringRequest.setTag(REQUESTS_LOAD_CAR_ACCOUNT_TAG);
        requestQueue.add(customStringRequest);

    }

    @Override
    public void onClick(View view) {
        hideSoftKeyboard();
        int viewId = view.getId();
        switch (viewId) {
            case R.id.bt_car_add_user:
                showAddCarUserDialog();
                break;
        }

    }

    //弹出账号添加对话框
    private void showAddCarUserDialog() {
        // The note dialog is reused as a single-field input, and whatever it passes to
        // setItemRemark is treated as the account name to authorise.
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {

            @Override
            protected void setItemRemark(String note) {
                // Empty input is rejected locally and no request is made.
                if (!StringUtils.isEmpty(note)) {
                    List<String> singKeyList = new ArrayList<>();
                    singKeyList.add("carIeee=" + URLEncoderUtil.urlEncoder(userCarDeviceObj.getCarIeee()));
                    User user = AccountUtil.getUser(CarAccountManegeActivity.this.getActivity());
                    // Here the current user is sent as operatorUser and the typed name as account,
                    // unlike the load request, which sends the user as username.
                    singKeyList.add("operatorUser=" + URLEncoderUtil.urlEncoder(user.getNumber()));
                    singKeyList.add("account=" + URLEncoderUtil.urlEncoder(note));
                    String url = SmartHomeConstant.getAddCarUserUrl() + "?" + SignKeyHelp.createSign(singKeyList, user.getSignKeySH(), user.getNumber());
                    CustomStringRequest customStringRequest =
                            new CustomStringRequest(0, url, null, new CustomListener<String>(CarAccountManegeActivity.this,
                                    CarAccountManegeActivity.this.requestQueue, REQUESTS_ADD_CAR_ACCOUNT_TAG, true) {
                                @Override
                                public void onSuccess(String response) {
                                    BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                                    if (baseBean == null) {
                                        ToastUtils.show("请求错误，请重新操作");
                                        return;
                                    }
                                    if (baseBean.getResult()) {
                                        ToastUtils.show("账号添加成功");
                                        // The new row is not built locally; the whole list is
                                        // fetched again so that it matches the server.
                                        loadCarAccountRequests();
                                    } else {
                                        ToastUtils.show(baseBean.getCause() != null ? baseBean.getCause() : baseBean.getNote());
                                    }

                                }
                            });
                    customStringRequest.setTag(REQUESTS_ADD_CAR_ACCOUNT_TAG);
                    CarAccountManegeActivity.this.requestQueue.add(customStringRequest);
                } else {
                    ToastUtils.show("账号不能为空");
                }

            }
        };
        modifyItemNoteDialog.setContentHint("请输入要授权的账号");
        modifyItemNoteDialog.show();
    }


    //智能车卫士账号管理Adapter
    private class CarAccountManegeAdapter extends CommonAdapter<UserCarDevice> {


        public CarAccountManegeAdapter(Context context, List<UserCarDevice> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        @Override
        public void convert(CommonViewHolder holder, UserCarDevice item, int position) {
            holder.setText(R.id.car_account_item_text, item.getUsername());
            TextView remarkTextView = (TextView) holder.getView(R.id.car_account_item_remark_text);
            // With no remark, the label prefix is still shown on its own.
            remarkTextView.setText(item.getRemark() != null ? "备注：" + item.getRemark() : "备注：");
            TextView timeTextView = (TextView) holder.getView(R.id.car_account_item_time_text);
            timeTextView.setText(DateUtils.date2String(item.getCreateDate()));
            TextView roleTextView = (TextView) holder.getView(R.id.car_role_item_text);
            // Only the account whose username equals the device's creator is labelled as creator;
            // every other account is labelled as a plain user.
            if (userCarDeviceObj.getCreator().equals(item.getUsername())) {
                roleTextView.setText("创建者");
            } else {
                roleTextView.setText("用户");
            }
        }
    }

    //账号操作
    private void userItemOnClickHandle(final UserCarDevice userCarDevice) {
        // Menu positions map straight to the switch in onItemOnclick: index 0 edits the remark and
        // index 1 deletes. Reordering the array means reordering the cases.
        final String[] menuList = {"用户备注", "删除用户"};
        CustomSingleSelectionDialog<String> singleSelectionDialog = new CustomSingleSelectionDialog<>(this, Arrays.asList(menuList),
                userCarDeviceObj.getCarName(), R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {

            @Override
            public void onItemOnclick(int position, String name) {
                switch (position) {
                    case 0:
                        userRemarkHandlie(userCarDevice);
                        break;
                    case 1:
                        carUserDeleteHandlie(userCarDevice);
                        break;
                }

            }

            @Override
            public void convertListItem(CommonViewHolder holder, String item, int position) {
                holder.setText(R.id.uuid_text, item);
            }
        });
        singleSelectionDialog.show();
    }

    //删除账号用户
    private void carUserDeleteHandlie(final UserCarDevice userCarDevice) {
        // The account to delete is identified by its username, and the request is sent as soon as
        // the menu item is chosen, with no confirmation step.
        List<String> singKeyList = new ArrayList<>();
        singKeyList.add("carIeee=" + URLEncoderUtil.urlEncoder(userCarDeviceObj.getCarIeee()));
        User user = AccountUtil.getUser(getActivity());
        singKeyList.add("operatorUser=" + URLEncoderUtil.urlEncoder(user.getNumber()));
        singKeyList.add("account=" + URLEncoderUtil.urlEncoder(userCarDevice.getUsername()));
        String url = SmartHomeConstant.getDeleteCarUserUrl() + "?" + SignKeyHelp.createSign(singKeyList, user.getSignKeySH(), user.getNumber());
        CustomStringRequest customStringRequest =
                new CustomStringRequest(0, url, null, new CustomListener<String>(this,
                        requestQueue, REQUESTS_DELETE_CAR_ACCOUNT_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                        if (baseBean == null) {
                            ToastUtils.show("请求错误，请重新操作");
                            return;
                        }
                        if (baseBean.getResult()) {
                            ToastUtils.show("用户删除成功");
                            // The row is removed from the adapter's list and redrawn instead of
                            // reloading. remove relies on equals matching the same UserCarDevice
                            // the menu was opened for.
                            carAccountManegeAdapter.getDatas().remove(userCarDevice);
                            carAccountManegeAdapter.refresh();
                        } else {
                            ToastUtils.show(baseBean.getCause() != null ? baseBean.getCause() : baseBean.getNote());
                        }

                    }
                });
        customStringRequest.setTag(REQUESTS_DELETE_CAR_ACCOUNT_TAG);
        requestQueue.add(customStringRequest);


    }

    //设置账号备注
    private void userRemarkHandlie(final UserCarDevice userCarDevice) {
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(this) {

            @Override
            protected void setItemRemark(final String note) {
                // note is final because the success callback below stores it into the item.
                if (!StringUtils.isEmpty(note)) {
                    List<String> singKeyList = new ArrayList<>();
                    singKeyList.add("carIeee=" + URLEncoderUtil.urlEncoder(userCarDeviceObj.getCarIeee()));
                    // The current user is looked up three times in this block: once for
                    // operatorUser, and then for the sign key and the number.
                    singKeyList.add("operatorUser=" + URLEncoderUtil.urlEncoder(AccountUtil.getUser(CarAccountManegeActivity.this.getActivity()).getNumber()));
                    singKeyList.add("account=" + URLEncoderUtil.urlEncoder(userCarDevice.getUsername()));
                    singKeyList.add("remark=" + URLEncoderUtil.urlEncoder(note));
                    String url = SmartHomeConstant.getCarUserRemarkUrl() + "?"
                            + SignKeyHelp.createSign(singKeyList, AccountUtil.getUser(CarAccountManegeActivity.this.getActivity()).getSignKeySH(), AccountUtil.getUser(CarAccountManegeActivity.this.getActivity()).getNumber());
                    CustomStringRequest customStringRequest = new CustomStringRequest(0, url, null, new CustomListener<String>(CarAccountManegeActivity.this, CarAccountManegeActivity.this.requestQueue, REQUESTS_REMARK_CAR_ACCOUNT_TAG, true) {
                        @Override
                        public void onSuccess(String response) {
                            BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                            if (baseBean == null) {
                                ToastUtils.show("请求错误，请重新操作");
                                return;
                            }
                            if (baseBean.getResult()) {
                                // The remark is written into the existing item and the list
                                // redrawn, so the new remark appears without another load.
                                userCarDevice.setRemark(note);
                                carAccountManegeAdapter.refresh();
                            } else {
                                ToastUtils.show(baseBean.getCause() != null ? baseBean.getCause() : baseBean.getNote());
                            }
                        }
                    });
                    customStringRequest.setTag(REQUESTS_REMARK_CAR_ACCOUNT_TAG);
                    CarAccountManegeActivity.this.requestQueue.add(customStringRequest);
                } else {
                    ToastUtils.show("备注不能为空");
                }

            }
        };
        // The hint shows the current remark when there is one, otherwise a placeholder label.
        modifyItemNoteDialog.setContentHint(userCarDevice.getRemark() != null ? userCarDevice.getRemark() : "备注名称");
        modifyItemNoteDialog.show();
    }
}
