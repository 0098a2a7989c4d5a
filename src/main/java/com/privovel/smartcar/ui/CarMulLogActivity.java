/*
 * Shows the logged-in account's message centre as a list of log entries loaded page by page.
 * onCreate calls initView straight away, which titles the screen with the account number and wires
 * a ListViewPager to loadLogRequest. Each signed GET asks for one page by username. The success
 * handler appends entries to the adapter, reports whether another page may follow, and reveals the
 * empty view if nothing has loaded.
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
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.ui.HttpBaseActivity;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class CarMulLogActivity extends HttpBaseActivity {

    private static final String REQUESTS_LOAD_MUL_LOG_TAG = "requestsLoadMulLogRequest";

    private ListView carLogListView;
    private TextView emptyView;
    private CarLogListAdapter carLogListAdapter;
    protected ListViewPager listPager;
    /**
     * Page size sent to the server and the threshold for asking for more.
     */
    private int pageSize = 20;

    @Override
    public int getLayoutId() {
        return R.layout.activity_car_log;
    }

    public void initView() {
        // The title needs a logged-in user, since getUser's result is dereferenced at once.
        String title = "【"+ AccountUtil.getUser(getActivity()).getNumber() +"】消息中心";
        toolbar.setTitle(title);
        carLogListView = findViewById(R.id.car_log_list_view);
        emptyView = findViewById(R.id.empty_view);
        carLogListAdapter = new CarLogListAdapter(CarMulLogActivity.this,null,R.layout.car_alarm_log_list_item);

        listPager = new ListViewPager(this, carLogListView);
        carLogListView.setAdapter(carLogListAdapter);
        listPager.setPagerService(new ListViewPager.PagerService() {

            @Override
            public boolean isAutoAllowLoad() {
                return true;
            }

            @Override
            public void getNext(final int pageStart, final ListViewPager.OnServiceFinished l) {
                // Same bound as the car alarm log: the first loaded entry's create time in
                // milliseconds, or 0 before any load, which the request omits.
                long maxDateTime = !carLogListAdapter.getDatas().isEmpty() ? carLogListAdapter.getItem(0).getCreateDate().getTime() : 0;
                loadLogRequest(pageStart,pageSize,maxDateTime,l);
            }
        });
    }

    private void loadLogRequest(final int pageIndex,int pageSize,long maxDateTime,final ListViewPager.OnServiceFinished finished){
        List<String> params = new ArrayList<>();
        User loginUser = AccountUtil.getUser(getActivity());
        // Unlike the car alarm log, pages are selected by the account's number rather than a car
        // id, and the same user also signs the request.
        params.add("username=" + loginUser.getNumber());
        params.add("pageIndex=" + String.valueOf(pageIndex));
        params.add("pageSize=" + String.valueOf(pageSize));
        if(maxDateTime > 0) params.add("maxDateTime=" + String.valueOf(maxDateTime));

        // The signed query goes to the multi-log endpoint rather than the car log endpoint.
        String url = SmartHomeConstant.getCarMulLogsUrl() + "?" + SignKeyHelp.createSign(params, loginUser.getSignKeySH(), loginUser.getNumber());

        // method 0 = GET
        CustomStringRequest loginRequest = new CustomStringRequest(0, url, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_MUL_LOG_TAG, false) {
                    @Override
                    public void onSuccess(String response) {
                        CarLogsResult result = JSON.parseObject(response, CarLogsResult.class);
                        if (result.getResult()) {
                            List<CarLogAlarm> carLogAlarms = result.getCarLogAlarms();
                            carLogListAdapter.getDatas().addAll(carLogAlarms);
                            carLogListAdapter.refresh();
                            // With pageSize 20, a reply of 20 keeps paging open and anything
                            // shorter closes it.
                            finished.onFinished(carLogAlarms.size() >= pageSize);
                            // Count is read after the append, so the empty view shows only when no
                            // entry has been loaded.
                            if(carLogListAdapter.getCount() == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            finished.onFinished(false);
                            // Failure ends paging and toasts the note, or the cause if the note is
                            // null.
                            ToastUtils.show(result.getNote() != null ? result.getNote() : result.getCause());
                        }
                    }

                });
        loginRequest.setTag(REQUESTS_LOAD_MUL_LOG_TAG);
        requestQueue.add(loginRequest);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No intent extra is needed, so the list is built on every create.
        initView();
    }

    private class CarLogListAdapter extends CommonAdapter<CarLogAlarm> {

        public CarLogListAdapter(Context context, List<CarLogAlarm> datas, int resLayoutId) {
            super(context, datas, resLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, CarLogAlarm item, int position) {
            // Rows use the same layout and binding as the car alarm log: the text plus the
            // formatted create date.
            holder.setText(R.id.tv_log_content,item.getContent());
            holder.setText(R.id.tv_log_time, DateUtils.date2String(item.getCreateDate()));
        }
    }
}
