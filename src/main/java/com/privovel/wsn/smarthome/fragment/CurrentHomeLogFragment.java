/*
 * Loads the operation log of the user's current home one page at a time for the base log list.
 * Each page request posts the home id, paging values, user number and optional time filters. It
 * then appends the parsed results to the shared list and tells the pager whether more pages may
 * follow.
 */
package com.privovel.wsn.smarthome.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.page.ListViewPager;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.LogRetBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.LogObj;
import com.privovel.wsn.smarthome.obj.LogSerchInfoObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CurrentHomeLogFragment extends BaseLogInfoFragment {

    private static final String REQUESTS_LOAD_LOG_TAG = "requestsLoadLogRequest";

    @Override
    public void loadLogRequest(int pageIndex, int pageSize, long maxTime, final ListViewPager.OnServiceFinished finished) {
        // A home id of 0 means no home is logged in. The method shows a notice and returns without
        // calling finished.
        int CUR_HOME_ID = SmartHomeApp.getInstanceHelper().getHomeId();
        if (0 == CUR_HOME_ID) {
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("您还未登录家居哦，无法查看当前记录！");
            return;
        }

        Map<String, String> map2 = new HashMap<String, String>();
        map2.put("homeId", String.valueOf(CUR_HOME_ID));
        map2.put("pageIndex", String.valueOf(pageIndex));
        map2.put("pageSize", String.valueOf(pageSize));
        map2.put("username", AccountUtil.getUser(getActivity()).getNumber());
        map2.put("logCode", "LOG_ALL");
        // Only sent once the list has entries, which matches the 0 that the base class passes for
        // the first page.
        if (maxTime > 0) {
            map2.put("maxDateTime", String.valueOf(maxTime));
        }
        LogSerchInfoObj logSerchInfoObj = getLogSerchInfoObj();
        if (logSerchInfoObj != null) {
            // A value of 0 means that bound is unset, so the parameter is left out.
            if (0 != logSerchInfoObj.getStartTime()) {
                map2.put("startTime", String.valueOf(logSerchInfoObj.getStartTime()));
            }
            if (0 != logSerchInfoObj.getEndTime()) {
                map2.put("endTime", String.valueOf(logSerchInfoObj.getEndTime()));
            }
        }
        // Adds a random value so that no two request bodies are identical.
        map2.put("&_", String.valueOf(Math.random()));
        String url = SmartHomeConstant.getLogOperationUrl();
        CustomStringRequest request = new CustomStringRequest(Request.Method.POST,
                url, map2, new CustomListener<String>(getActivity(),
                requestQueue, REQUESTS_LOAD_LOG_TAG, false) {
            @Override
            public void onSuccess(String response) {
                LogRetBean retBean = JSON.parseObject(response, LogRetBean.class);
                if (retBean.isSuccess()) {
                    List<LogObj> resultList = retBean.getResultList();
                    CurrentHomeLogFragment.this.list.addAll(resultList);
                    adapter.notifyDataSetChanged();
                    // A full page signals that more may follow. With pageSize 20, getting 20 items
                    // allows another load, while getting 13 ends paging.
                    finished.onFinished(resultList.size() >= pageSize);
                    // Checks the total after appending, so the empty notice shows only when no
                    // page has produced any entries.
                    if (0 == adapter.getCount()) {
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.setText("暂无操作记录哦！");
                    }
                } else {
                    finished.onFinished(false);
                }
            }
        });
        // The tag matches the listener's tag so these requests can be found in the queue as a
        // group.
        request.setTag(REQUESTS_LOAD_LOG_TAG);
        requestQueue.add(request);
    }
}
