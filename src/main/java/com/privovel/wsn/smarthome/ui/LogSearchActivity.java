/*
 * Collects log search criteria (start date, end date, user) and hands them back to the calling
 * screen as a LogSerchInfoObj result under the "loadLoghoder" extra. onCreate pre-fills the fields
 * from the same extra, and in that case hides the user row. Both date fields share one
 * DatePickerDialog, and onDateSet uses the dialog's tag to pick which field to fill. The user
 * button reads the org-unit users cached in HELPER; when that cache is empty it POSTs a request,
 * whose response fills the cache and reopens the dialog. The search button builds the result,
 * rejects an inverted date range, sets RESULT_OK and finishes.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.helper.HomeOrgUnitHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseHomeOrgUnitAdmin;
import com.privovel.wsn.smarthome.obj.LogSerchInfoObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.view.ClearButton;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogSearchActivity extends HttpBaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * App-wide helper whose org-unit list serves as the user cache: showUserSelectDialog and
     * initHomeUsers read it, and the network response writes it.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private ClearButton startTimeView, endTimeView;
    private DatePickerDialog datePickerDialog;
    /**
     * These two tags are passed to show() and read back in onDateSet through dialog.getTag(), so
     * they must stay distinct or both pickers would fill the same field.
     */
    private final static String DATEPICKER_START_TIMR_TAG = "DATEPICKER_START_TIMR";
    private static final String DATEPICKER_END_TIME_TAG = "DATEPICKER_END_TIME";
    /**
     * Only set from the incoming search info and passed through unchanged into the result; it
     * stays null when no extra was supplied.
     */
    private String logCode;

    private Button btUserSelect, btUserSearch;
    /**
     * Serves as the initial button text and as index 0 of users, so this exact string is returned
     * as the username when no specific user is chosen.
     */
    private static final String ALL_USER = "全部用户";

    private CustomSingleSelectionDialog<UserDevice> dialog;
    private List<UserDevice> users = new ArrayList<>();
    /**
     * Becomes true once users has been built, so later clicks skip reloading; it stays false after
     * a failed fetch so the next click retries.
     */
    private boolean usersLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("日志搜索条件");

        //获取界面控件
        startTimeView = (ClearButton) findViewById(R.id.datastart);
        endTimeView = (ClearButton) findViewById(R.id.dataend);
        btUserSelect = (Button) findViewById(R.id.bt_user_select);
        btUserSearch = (Button) findViewById(R.id.bt_log_search);
        // Tapping one date field gives it the pressed background and resets the other field, so
        // only the field being edited looks active.
        startTimeView.setDateOnclick(new ClearButton.IDateOnclick() {
            @Override
            public void DateOnclick() {
                endTimeView.setBackgroundResource(R.drawable.duser_select);
                startTimeView.setBackgroundResource(R.drawable.downduser_select);

                showDatePickerDialog(DATEPICKER_START_TIMR_TAG);
            }

            @Override
            public void ClearOnclick() {
                startTimeView.setBackgroundResource(R.drawable.duser_select);
            }
        });
        endTimeView.setDateOnclick(new ClearButton.IDateOnclick() {
            @Override
            public void DateOnclick() {
                startTimeView.setBackgroundResource(R.drawable.duser_select);
                endTimeView.setBackgroundResource(R.drawable.downduser_select);

                showDatePickerDialog(DATEPICKER_END_TIME_TAG);
            }

            @Override
            public void ClearOnclick() {
                endTimeView.setBackgroundResource(R.drawable.duser_select);
            }
        });
        btUserSelect.setOnClickListener(this);
        btUserSearch.setOnClickListener(this);

        //初始值
        btUserSelect.setText(ALL_USER);

        //接受前面界面上传递的参数
        Intent intent = getIntent();
        // The same key is used when returning the result, so the caller can pass its previous
        // criteria back in to pre-fill this screen.
        final Serializable data = intent.getSerializableExtra("loadLoghoder");
        if (data != null && data instanceof LogSerchInfoObj) {
            //接收到搜索信息
            final LogSerchInfoObj logSerchInfo = (LogSerchInfoObj) data;
            if (logSerchInfo != null) {
                //日志类型
                logCode = logSerchInfo.getLogCode();

                //开始时间
                long startTime = logSerchInfo.getStartTime();
                // A time of zero or less is treated as unset, matching the search handler, which
                // only sets times for non-empty fields.
                if (startTime > 0) {
                    startTimeView.setText(DateUtils.format(new Date(startTime)));
                }
                //结束时间
                long endTime = logSerchInfo.getEndTime();
                if (endTime > 0) {
                    endTimeView.setText(DateUtils.format(new Date(endTime)));
                }
                //用户名
                String username = logSerchInfo.getUsername();
                if (!StringUtils.isEmpty(username)) {
                    btUserSelect.setText(username);
                }
                //隐藏用户视图
                View userSelectRootView = findViewById(R.id.user_select_root_view);
                // The pre-filled username remains on the hidden button and is still copied into
                // the result, so a caller that passes criteria keeps its user unchanged.
                userSelectRootView.setVisibility(View.GONE);
            }
        }

    }

    /***
     * 显示日期对话框
     */
    private void showDatePickerDialog(String tag) {
        final Calendar calendar = Calendar.getInstance();
        // The dialog is created once with today's date and then reused for both fields; only the
        // tag given to show() tells them apart.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), true);
        }

        datePickerDialog.setVibrate(true);
        datePickerDialog.setCloseOnSingleTapDay(false);
        datePickerDialog.show(getSupportFragmentManager(), tag);
    }

    @Override
    public void onDateSet(DatePickerDialog dialog, int year, int month, int day) {
        // Builds text of the form year-month-day with no zero padding. month arrives zero-based,
        // so a picked month value of 0 is written as 1. The search handler appends a time to this
        // text before parsing it, so the format must stay parseable by DateUtils.getMilliseconds.
        String tag = dialog.getTag();
        final StringBuilder datasb = new StringBuilder();
        datasb.append(year);
        datasb.append("-");
        datasb.append(month + 1);
        datasb.append("-");
        datasb.append(day);
        if (tag != null && tag.equals(DATEPICKER_START_TIMR_TAG)) {
            startTimeView.setText(datasb.toString());
        } else if (tag != null && tag.equals(DATEPICKER_END_TIME_TAG)) {
            endTimeView.setText(datasb.toString());
        }
    }

    /**
     * 显示用户选择对话框
     */
    public void showUserSelectDialog() {
        // On the first open with an empty cache, the request is sent and this call returns at
        // once. The response handler calls this method again after setting usersLoaded, so the
        // second pass goes straight to showing the dialog.
        if (!usersLoaded) {
            List<WsnOrgUnitBean> orgUnitBeans = HELPER.getOrgUnitBeanList();
            if (orgUnitBeans == null || orgUnitBeans.isEmpty()) {
                //重新查询用户列表
                getHomeOrgUnitUser(HomeOrgUnitHelper.getListOrgunit());
                return;
            } else {
                usersLoaded = true;
                initHomeUsers();
            }
        }

        // The dialog is built once around the users list. initHomeUsers refills that list in place
        // rather than replacing it.
        if (dialog == null) {
            dialog = new CustomSingleSelectionDialog<UserDevice>(this, users, "用户选择", R.layout.item_uuid_list,
                    new CustomSingleSelectionDialog.SelectItemOnclick<UserDevice>() {
                        @Override
                        public void onItemOnclick(int index, UserDevice item) {
                            // Only the username is kept. Picking the first entry sets the text
                            // back to ALL_USER.
                            btUserSelect.setText(item.getUsername());
                        }

                        @Override
                        public void convertListItem(CommonViewHolder holder, UserDevice data, int position) {
                            holder.setText(R.id.uuid_text, data.getUsername());
                        }
                    });
        }
        dialog.show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_log_search;
    }

    /**
     * 获取用户信息
     *
     * @param listOrgunit
     */
    public void getHomeOrgUnitUser(BaseHomeOrgUnitAdmin listOrgunit) {
        final String url = SmartHomeConstant.getHomeOrgUnitUserUrl();
        final Map<String, String> params = new HashMap<>();
        // The request body carries the org-unit object as JSON under the OP_ORGUNIT_LIST name. The
        // "&_" entry adds a fresh random value, so no two requests have identical parameters.
        params.put(OpDeviceEnum.OP_ORGUNIT_LIST.name(), JSON.toJSONString(listOrgunit));
        params.put("&_", String.valueOf(Math.random()));

        // 1 = POST
        final CustomStringRequest stringRequest = new CustomStringRequest(Request.Method.POST, url, params, new CustomListener<String>(this, requestQueue, OpDeviceEnum.OP_ORGUNIT_LIST.name(), true) {
            @Override
            public void onSuccess(String response) {
                // A null parse result leaves usersLoaded false, so the next click on the user
                // button sends the request again.
                final BaseHomeOrgUnitAdmin homeOrgUnitAdmin = JSON.parseObject(response, BaseHomeOrgUnitAdmin.class);

                //获取用户信息异常
                if (homeOrgUnitAdmin == null) {
                    ToastUtils.show("加载家居用户失败");
                    usersLoaded = false;
                    return;
                }

                //获取用户信息成功
                if (homeOrgUnitAdmin.isResult()) {
                    // This flag is set before showUserSelectDialog is called again. If the server
                    // returned no units, the recursive call would otherwise find the cache empty
                    // and send another request each time.
                    usersLoaded = true;

                    //设置用户信息
                    List<WsnOrgUnitBean> wsnOrgUnitBeans = homeOrgUnitAdmin.getWsnOrgUnitBeans();
                    HELPER.setOrgUnitBeanList(wsnOrgUnitBeans);

                    //加载用户数据
                    initHomeUsers();

                    //显示用户选择框
                    showUserSelectDialog();

                } else {
                    //获取用户信息异常
                    usersLoaded = false;
                    ToastUtils.show(homeOrgUnitAdmin.getMessage());
                }
            }
        });
        stringRequest.setTag(OpDeviceEnum.OP_ORGUNIT_LIST.name());
        requestQueue.add(stringRequest);
    }

    /**
     * 加载家居用户
     */
    private void initHomeUsers() {
        //加载所有用户到集合中
        UserDevice item = new UserDevice();
        item.setUsername(ALL_USER);
        users.clear();
        users.add(item);

        final List<WsnOrgUnitBean> orgUnitBeans = HELPER.getOrgUnitBeanList();
        if (orgUnitBeans != null) {
            for (WsnOrgUnitBean orgUnitBean : orgUnitBeans) {
                final List<UserDevice> userDevices = orgUnitBean.getUserDeviceList();
                if (userDevices != null && !userDevices.isEmpty()) {
                    this.users.addAll(userDevices);
                }
            }
        }
    }

    /**
     * 日志搜索操作
     */
    private void logSearchOnclickHandle() {
        // The username comes straight from the button text, so it is either ALL_USER, a picked
        // name, or the pre-filled name.
        final LogSerchInfoObj logSearchInfo = new LogSerchInfoObj();
        //日志类型
        logSearchInfo.setLogCode(logCode);
        //用户名
        logSearchInfo.setUsername(btUserSelect.getText() != null ? btUserSelect.getText().toString() : null);
        //非空处理
        if (!StringUtils.isEmpty(startTimeView.getText())) {
            logSearchInfo.setStartTime(DateUtils.getMilliseconds(startTimeView.getText().toString() + " 00:00:00"));
        }
        if (!StringUtils.isEmpty(endTimeView.getText())) {
            logSearchInfo.setEndTime(DateUtils.getMilliseconds(endTimeView.getText().toString() + " 23:59:59"));
        }

        long startTime = logSearchInfo.getStartTime();
        long endTime = logSearchInfo.getEndTime();

        //验证时间合法性
        if (startTime > 0 && endTime > 0 && startTime >= endTime) {
            ToastUtils.show("时间选择错误，截止日期不能小于开始日期,请重新选择");
            return;
        }

        //返回到前一界面
        Intent intent = new Intent();
        intent.putExtra("loadLoghoder", logSearchInfo);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_log_search:
                logSearchOnclickHandle();
                break;
            case R.id.bt_user_select:
                showUserSelectDialog();
                break;
        }
    }
}
