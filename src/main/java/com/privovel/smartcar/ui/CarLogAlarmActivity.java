/*
 * Shows one car's alarm log as a list that loads page by page. onCreate reads the car from the
 * intent and only then calls initView. initView wires the adapter to a ListViewPager, whose
 * getNext calls loadLogRequest. Each signed GET fetches one page. On success the entries are
 * appended to the adapter's data, the pager learns whether more may follow, and the empty view
 * appears if nothing has loaded.
 */
package com.privovel.smartcar.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.page.ListViewPager;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.print.util.DateUtils;
import com.privovel.smartcar.obj.CarLogAlarm;
import com.privovel.smartcar.obj.CarLogsResult;
import com.privovel.smartcar.obj.UserCarDeviceObj;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CarLogAlarmActivity extends HttpBaseActivity implements View.OnClickListener {

    /**
     * Set as the request's tag and also handed to its listener, so both refer to this screen's log
     * requests by the same key.
     */
    private static final String REQUESTS_LOAD_LOG_TAG = "requestsLoadLogAlarmRequest";


    private ListView carLogListView;
    private TextView emptyView;
    private CarLogListAdapter carLogListAdapter;
    protected ListViewPager listPager;
    /**
     * Entries asked for per page; a reply with fewer than this many ends paging.
     */
    private int pageSize = 20;
    /**
     * Car whose log is shown. It is set in onCreate before initView, which reads its name, and
     * every request reads its id.
     */
    private UserCarDeviceObj userCarDeviceObj;

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_log;
    }

    public void initView() {
        String title = "【"+userCarDeviceObj.getCarName()+"】日志";
        toolbar.setTitle(title);
        carLogListView = findViewById(R.id.car_log_list_view);
        emptyView = findViewById(R.id.empty_view);
        carLogListAdapter = new CarLogListAdapter(CarLogAlarmActivity.this,null,R.layout.car_alarm_log_list_item);

        listPager = new ListViewPager(this, carLogListView);
        carLogListView.setAdapter(carLogListAdapter);
        listPager.setPagerService(new ListViewPager.PagerService() {

            @Override
            public boolean isAutoAllowLoad() {
                return true;
            }

            @Override
            public void getNext(final int pageStart, final ListViewPager.OnServiceFinished l) {
                // The first loaded entry's create time, in epoch milliseconds, bounds every later
                // page. Before anything loads it is 0, and loadLogRequest then leaves it out of
                // the query.
                long maxDateTime = !carLogListAdapter.getDatas().isEmpty() ? carLogListAdapter.getItem(0).getCreateDate().getTime() : 0;
                loadLogRequest(pageStart,pageSize,maxDateTime,l);
            }
        });
    }

    private void loadLogRequest(final int pageIndex,int pageSize,long maxDateTime,final ListViewPager.OnServiceFinished finished){
        List<String> params = new ArrayList<>();
        params.add("carIeee=" + URLEncoderUtil.urlEncoder(userCarDeviceObj.getCarIeee()));
        params.add("pageIndex=" + String.valueOf(pageIndex));
        params.add("pageSize=" + String.valueOf(pageSize));
        if(maxDateTime > 0) params.add("maxDateTime=" + String.valueOf(maxDateTime));

        User loginUser = AccountUtil.getUser(getActivity());
        // The parameter list, the user's SH sign key and the account number go into
        // SignKeyHelp.createSign, and its result forms the whole query string.
        String url = SmartHomeConstant.getCarLogsUrl() + "?" + SignKeyHelp.createSign(params, loginUser.getSignKeySH(), loginUser.getNumber());

        // method 0 = GET
        CustomStringRequest loginRequest = new CustomStringRequest(0, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_LOG_TAG, false) {
                    @Override
                    public void onSuccess(String response) {
                        CarLogsResult result = JSON.parseObject(response, CarLogsResult.class);
                        if (result.getResult()) {
                            List<CarLogAlarm> carLogAlarms = result.getCarLogAlarms();
                            // Entries are appended, never replaced, so the list grows page by page
                            // in the order the server returns them.
                            carLogListAdapter.getDatas().addAll(carLogAlarms);
                            carLogListAdapter.refresh();
                            // Only a full page keeps paging open: with pageSize 20, a reply of 20
                            // entries lets the pager ask again, while 7 ends it.
                            finished.onFinished(carLogAlarms.size() >= pageSize);
                            // Count is read after the append, so the empty view shows only when no
                            // entry has loaded at all.
                            if(carLogListAdapter.getCount() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            finished.onFinished(false);
                            // A failed result stops paging and toasts the server's note, falling
                            // back to its cause when the note is null.
                            ToastUtils.show(result.getNote() != null ? result.getNote() : result.getCause());
                        }
                    }

                });
        loginRequest.setTag(REQUESTS_LOAD_LOG_TAG);
        requestQueue.add(loginRequest);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.title_back) {
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Serializable cardDeviceObj = getIntent().getSerializableExtra("userCarDeviceObj");
        // Without a UserCarDeviceObj under the key userCarDeviceObj the screen closes before
        // initView, which would otherwise read the missing car.
        if(cardDeviceObj != null && cardDeviceObj instanceof UserCarDeviceObj){
            userCarDeviceObj = (UserCarDeviceObj)cardDeviceObj;
            initView();
        }else {
            finish();
        }
    }

    private class CarLogListAdapter extends CommonAdapter<CarLogAlarm> {

        public CarLogListAdapter(Context context, List<CarLogAlarm> datas, int resLayoutId) {
            super(context, datas, resLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, CarLogAlarm item, int position) {
            // Each row shows the entry text and its create date formatted by DateUtils.
            holder.setText(R.id.tv_log_content,item.getContent());
            holder.setText(R.id.tv_log_time, DateUtils.date2String(item.getCreateDate()));
        }
    }
}
