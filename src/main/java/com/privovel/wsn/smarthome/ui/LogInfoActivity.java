/*
 * Shows a paged list of home log entries loaded by POST from the server: operation logs when the
 * intent extra mLogCode is "LOG_OP", alarm logs otherwise. ListViewPager drives the paging by
 * calling getNext with a page index. loadLogRequest then builds form parameters from the home id,
 * the page and the current LogSerchInfoObj filter, and its response handler appends to the shared
 * list and tells the pager whether another page may follow. The toolbar search item opens
 * LogSearchActivity with the current filter. A result replaces the filter, clears the adapter and
 * resets the pager so that loading starts again.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.page.ListViewPager;
import com.privovel.wsn.smarthome.adapter.LogListAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.bean.LogRetBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.LogObj;
import com.privovel.wsn.smarthome.obj.LogSerchInfoObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LogInfoActivity extends HttpBaseActivity {

    /**
     * Matched in onActivityResult to recognise the reply from the search screen.
     */
    private static final int LOG_SEARCH_REQUEST_CODE = 555;

    protected ListViewPager listPager;
    /**
     * Reassigned in onCreate before the adapter is built, so the adapter, getNext and the response
     * handler all use that one instance.
     */
    private List<LogObj> list = new ArrayList<LogObj>();
    private TextView emptyView;
    private ListView listView;
    /**
     * Sent to the server as the page size, and also the threshold for deciding whether more pages
     * exist.
     */
    private int pageSize = 20;
    private LogListAdapter adapter;
    private LogSerchInfoObj logSerchInfoObj;
    private String logCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When logCode is null or empty the title stays generic; any code other than "LOG_OP" is
        // treated as alarm logs.
        logCode = getIntent().getStringExtra("mLogCode");
        toolbar.setTitle("日志查看");
        if (!StringUtils.isEmpty(logCode)) {
            if (logCode.equals("LOG_OP")) {
                toolbar.setTitle("家居操作日志");
            } else {
                toolbar.setTitle("家居报警日志");
            }
        }
        toolbar.inflateMenu(R.menu.log_main_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int itemId = item.getItemId();
                if (itemId == R.id.log) {
                    openSearch();
                }
                return false;
            }
        });
        logSerchInfoObj = new LogSerchInfoObj();
        listView = (ListView) findViewById(R.id.listView_set);
        emptyView = (TextView) findViewById(R.id.empty_view);
        logSerchInfoObj.setLogCode(logCode);
        list = new ArrayList<LogObj>();
        adapter = new LogListAdapter(this, list);
        listPager = new ListViewPager(this, listView);
        listView.setAdapter(adapter);
        listPager.setPagerService(new ListViewPager.PagerService() {
            @Override
            public void getNext(int pageIndex, ListViewPager.OnServiceFinished onFinished) {
                // The creation time of the first entry in the list is sent as maxDateTime with
                // every page after the first. While the list is empty it stays 0, and
                // loadLogRequest then leaves it out.
                long maxDateTime = 0;
                if (list != null && !list.isEmpty()) {
                    maxDateTime = list.get(0).getCreateDate().getTime();
                }
                loadLogRequest(pageIndex, pageSize, maxDateTime, onFinished);
            }

            @Override
            public boolean isAutoAllowLoad() {
                return true;
            }
        });
    }

    public void openSearch() {
        Intent it = new Intent();
        it.setClass(this, LogSearchActivity.class);
        it.putExtra("loadLoghoder", logSerchInfoObj);
        startActivityForResult(it, LOG_SEARCH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == LOG_SEARCH_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            Serializable serializable = data.getSerializableExtra("loadLoghoder");
            // A reply without a LogSerchInfoObj is ignored and the current filter is kept.
            if (serializable == null || !(serializable instanceof LogSerchInfoObj)) {
                return;
            }
            // The empty view is hidden until the reloaded first page shows whether anything
            // matched.
            emptyView.setVisibility(View.GONE);
            // The filter is replaced before the pager is reset, so the reload builds its
            // parameters from the new criteria.
            logSerchInfoObj = (LogSerchInfoObj) serializable;
            adapter.clearData();
            adapter.notifyDataSetChanged();
            listPager.reSet();
        }
    }

    /**
     * Queues one POST request. The pager's step is only completed when the response handler calls
     * finished with true or false.
     */
    private void loadLogRequest(int pageIndex, int pageSize, long maxDateTime, final ListViewPager.OnServiceFinished finished) {
        Map<String, String> params = new HashMap<String, String>();
        MinaHelper app = SmartHomeApp.getInstanceHelper();
        params.put("homeId", String.valueOf(app.getHomeId()));//家居id
        params.put("pageIndex", String.valueOf(pageIndex));//分页的当前页
        params.put("pageSize", String.valueOf(pageSize));//每页大小
        params.put("logCode", logCode);
        if (maxDateTime > 0) {
            params.put("maxDateTime", String.valueOf(maxDateTime));//日志的最大时间
        }

        if (logSerchInfoObj != null) {
            String searchselusername = logSerchInfoObj.getUsername();
            // Choosing ALL_USER means no user filter, so username is sent only when a specific
            // user is chosen.
            if (searchselusername != null && !searchselusername.equals(ALL_USER)) {
                params.put("username", searchselusername);
            }

            // A start or end time of 0 leaves that side of the range open, and that parameter is
            // not sent.
            if (logSerchInfoObj.getStartTime() != 0) {
                params.put("startTime", String.valueOf(logSerchInfoObj.getStartTime())); //日志搜索时间开始
            }
            if (logSerchInfoObj.getEndTime() != 0) {
                params.put("endTime", String.valueOf(logSerchInfoObj.getEndTime())); //日志搜索时间结束
            }
        }
        // Adds a different random value, such as "0.4213", to every request's parameters.
        params.put("&_", String.valueOf(Math.random()));

        String url = SmartHomeConstant.getLogOperationUrl();
        CustomStringRequest lightStatusRequest = new CustomStringRequest(Request.Method.POST, url, params,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_LOG_TAG, false) {
                    @Override
                    public void onSuccess(String response) {
                        LogRetBean logRetBean = JSON.parseObject(response, LogRetBean.class);
                        if (logRetBean.isSuccess()) {
                            List<LogObj> resultList = logRetBean.getResultList();
                            // Rows are appended, so index 0 stays the first entry of the first
                            // page that getNext reads for maxDateTime.
                            list.addAll(resultList);
                            adapter.notifyDataSetChanged();
                            // A full page, for example 20 results when pageSize is 20, tells the
                            // pager another page may exist; 19 results end paging.
                            finished.onFinished(resultList.size() >= pageSize);
                            // Shown only when nothing at all has loaded, not when a later page
                            // comes back empty.
                            if (adapter.getCount() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                if (logCode.equals("LOG_OP")) {
                                    emptyView.setText("暂无操作记录哦！");
                                } else {
                                    emptyView.setText("暂无报警记录哦！");
                                }
                            }
                        } else {
                            // An unsuccessful result ends paging and leaves the list untouched.
                            finished.onFinished(false);
                        }
                    }
                });
        // The same tag is given to CustomListener and set on the request.
        lightStatusRequest.setTag(REQUESTS_LOAD_LOG_TAG);
        requestQueue.add(lightStatusRequest);
    }

    private static final String REQUESTS_LOAD_LOG_TAG = "requestsLoadLogRequest";
    /**
     * Compared against the filter's username, which is the text "all users"; the search screen
     * must store exactly this string for that choice.
     */
    private static final String ALL_USER = "全部用户";

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_set;
    }

}
