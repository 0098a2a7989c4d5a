/*
 * Base for paged log lists. onCreateView inflates the shared layout, creates a network queue if
 * needed and wires a ListViewPager whose page requests call the subclass's loadLogRequest. Results
 * go into list, the same object the adapter displays. reset clears the list and restarts paging.
 * The host activity's search filters are exposed through getLogSerchInfoObj.
 */
package com.privovel.wsn.smarthome.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.netroid.RequestQueue;
import com.privovel.app.page.ListViewPager;
import com.privovel.wsn.smarthome.adapter.LogListAdapter;
import com.privovel.wsn.smarthome.obj.LogObj;
import com.privovel.wsn.smarthome.obj.LogSerchInfoObj;
import com.privovel.wsn.smarthome.ui.LogInfoMainActivity;
import com.privovel.xb.R;
import com.velribex.http.Netroid;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLogInfoFragment extends Fragment {

    public ListView listView;
    public TextView emptyView;
    public List<LogObj> list = new ArrayList<LogObj>();
    public LogListAdapter adapter;
    public View rootView;
    public ListViewPager listPager;
    public RequestQueue requestQueue;
    /**
     * Passed to every loadLogRequest call. A page returning fewer items than this counts as the
     * last one.
     */
    public int pageSize = 20;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.base_log_list_fragment, container, false);
        // Kept if it already exists, so recreating the view reuses the queue until onDestroy stops
        // it.
        if (requestQueue == null)
            requestQueue = Netroid.newDefaultRequestQueue(getActivity());
        initView();
        return rootView;
    }

    abstract void loadLogRequest(int pageIndex, int pageSize, long maxTime, final ListViewPager.OnServiceFinished finished);

    public void initView() {
        listView = (ListView) rootView.findViewById(R.id.listView_set);
        emptyView = (TextView) rootView.findViewById(R.id.empty_view);
        // The adapter is built on this exact list instance. Subclasses add results to list and
        // call notifyDataSetChanged rather than handing the adapter new data.
        list = new ArrayList<LogObj>();
        adapter = new LogListAdapter(getActivity(), list);
        listPager = new ListViewPager(getActivity(), listView);
        listView.setAdapter(adapter);
        listPager.setPagerService(new ListViewPager.PagerService() {
            @Override
            public void getNext(int index, final ListViewPager.OnServiceFinished finished) {
                // The first page sends 0, so no upper bound applies. Later pages pass the first
                // entry's creation time, so each one is bounded by the same timestamp as the data
                // already shown.
                long maxTime = 0;
                if (list != null && !list.isEmpty()) {
                    maxTime = list.get(0).getCreateDate().getTime();
                }
                loadLogRequest(index, pageSize, maxTime, finished);
            }

            @Override
            public boolean isAutoAllowLoad() {
                return true;
            }
        });
    }

    /**
     * Does nothing before initView has run. Otherwise it hides the empty message, clears the
     * adapter and makes the pager start again from its first page.
     */
    public void reset() {
        if (listPager != null) {
            emptyView.setVisibility(View.GONE);
            adapter.clearData();
            adapter.notifyDataSetChanged();
            listPager.reSet();
        }
    }

    @Override
    public void onDestroy() {
        // Stops the queue so pending log requests are not delivered after the fragment is gone.
        if (requestQueue != null)
            requestQueue.stop();
        super.onDestroy();
    }

    /**
     * Returns null unless the host is LogInfoMainActivity, so callers must check for null.
     */
    public LogSerchInfoObj getLogSerchInfoObj() {
        LogSerchInfoObj logSerchInfoObj = null;
        if (getActivity() instanceof LogInfoMainActivity) {
            logSerchInfoObj = ((LogInfoMainActivity) getActivity()).getLogSerchInfoObj();
        }
        return logSerchInfoObj;
    }
}
