/*
 * Shows a box's alarm records from the last year in a list with collapsible sticky headers, and
 * lets single alarms be deleted. intiView takes the MAC of the first channel entry and closes the
 * screen if there is none. It then sets up the adapter and header toggling and calls getAlarm.
 * getAlarm posts a signed query and gives the records to the adapter; deleteAlarm posts a signed
 * delete command and calls getAlarm again when it succeeds. Both send mac, so intiView must have
 * set it first.
 */
package com.norvivex.smartpower.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.print.util.CalendarField;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.stickylistheaders.ExpandableStickyListHeadersListView;
import com.privovel.wsn.smarthome.stickylistheaders.StickyListHeadersListView;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.adapter.SafetyBaseAdapter;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.BoxAlarm;
import com.norvivex.smartpower.bean.ChannelData;
import com.norvivex.smartpower.utils.BoxUtils;

import java.util.Date;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxSafetyActivity extends BoxMainBoxBaseActivity {
    private static final String REQUESTS_BOX_ALARM_INFO_TAG = "requestsBoxAlarmInfo";
    private static final String REQUESTS_DELETE_BOX_ALARM_INFO_TAG = "requestsDeleteBoxAlarmInfo";
    ExpandableStickyListHeadersListView listView;

    private SafetyBaseAdapter safetyAdapter;
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_safety;

    }

    @Override
    public String getToolBarTitleText() {
        return "安全信息";

    }

    @Override
    public void intiView() {
        super.intiView();
        // Stops here if the parent set-up already finished the activity, so nothing is wired onto
        // a closing screen.
        if (isFinishing()) return;
        // An empty channel list gives null, which the next check treats like an empty MAC and
        // closes the screen.
        mac = boxChannel.getData().isEmpty() ? null : boxChannel.getData().get(0).getMac();
        if (TextUtils.isEmpty(mac)) {
            finish();
            return;
        }

        safetyAdapter = new SafetyBaseAdapter(this, null);
        listView.setAdapter(safetyAdapter);
        listView.setOnHeaderClickListener(new StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(StickyListHeadersListView l, View header,
                                      int itemPosition, long headerId, boolean currentlySticky) {
                if (listView.isHeaderCollapsed(headerId)) {
                    listView.expand(headerId);
                } else {
                    listView.collapse(headerId);
                }
            }
        });
        try {
            getAlarm();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getAlarm() throws Exception {
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // The query window runs from one year before now up to now, both formatted to the minute;
        // only the first page of up to 500 records is requested, so any further records are not
        // shown.
        String start = DateUtils.date2String(DateUtils.dateAdd(CalendarField.YEAR, -1, date).getTime(), "yyyy-MM-dd HH:mm");
        String end = DateUtils.date2String(date.getTime(), "yyyy-MM-dd HH:mm");

        TreeMap<String, String> map = BoxUtils.getMap(access_token, "GET_BOX_ALARM");
        map.put("projectCode", "PROJECT_CODE_PLACEHOLDER");
        map.put("mac", mac);
        map.put("start", start);
        map.put("end", end);
        map.put("pageSize", "500");
        map.put("page", "1");
        // The signature is computed from the map before the sign entry is added, so any parameter
        // put in after this line is not part of what it was computed from.
        String sign = BoxUtils.getSign(map);
        map.put("sign", sign);
        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://open.power-platform.example/invoke/router.as"), map, new CustomListener<String>(this, requestQueue, REQUESTS_BOX_ALARM_INFO_TAG, false) {
            @Override
            public void onSuccess(String response) {
                // The reply can arrive after the user has left; returning here keeps a closing
                // activity from touching its adapter.
                if (isFinishing()) return;
                boxHttpResponseExpirationCheck(response);
                BoxAlarm boxAlarm = JSON.parseObject(response, BoxAlarm.class);
                if (boxAlarm.isSuccess()) {
                    // Replaces the adapter's rows with the returned records and redraws; a failed
                    // reply keeps the old rows and shows the server message.
                    safetyAdapter.setDataList(boxAlarm.getData().getDatas());
                    safetyAdapter.notifyDataSetChanged();
                } else {
                    ToastUtils.show(boxAlarm.getMessage());
                }
            }
        });

        request.setTag(REQUESTS_BOX_ALARM_INFO_TAG);
        requestQueue.add(request);
    }

    public void deleteAlarm(long autoid) {
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "PUT_BOX_CONTROL");
        map.put("projectCode", "PROJECT_CODE_PLACEHOLDER");
        map.put("mac", mac);
        map.put("cmd", "DELALARM");
        map.put("alarm.autoid", autoid + "");
        String sign = BoxUtils.getSign(map);
        map.put("sign", sign);
        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://open.power-platform.example/invoke/router.as"), map, new CustomListener<String>(this, requestQueue, REQUESTS_DELETE_BOX_ALARM_INFO_TAG, false) {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) return;
                Bean bean = JSON.parseObject(response, Bean.class);
                // The server message is shown whether or not the delete worked; only a success
                // reloads through getAlarm, so the removed row disappears once that new query
                // returns.
                ToastUtils.show(bean.getMessage());
                if (bean.isSuccess()) {
                    try {
                        getAlarm();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.setTag(REQUESTS_DELETE_BOX_ALARM_INFO_TAG);
        requestQueue.add(request);
    }
}
