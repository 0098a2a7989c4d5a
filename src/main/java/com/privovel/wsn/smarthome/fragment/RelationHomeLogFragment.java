/*
 * Fetches pages of combined home logs (logCode LOG_ALL) for the signed-in user by POST, with an
 * optional time window taken from the inherited search info. Each successful page is appended to
 * the inherited list and adapter, and the pager is told whether more pages may follow.
 */
package com.privovel.wsn.smarthome.fragment;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.page.ListViewPager;
import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.bean.LogRetBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.LogObj;
import com.privovel.wsn.smarthome.obj.LogSerchInfoObj;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationHomeLogFragment extends BaseLogInfoFragment{

	/**
	 * 家居日志请求tag
	 */
	private static final String REQUESTS_LOAD_LOG_TAG = "requestsLoadLogRequest";
	/**
	 * pageIndex and pageSize are sent as given; finished must be called on every parsed response
	 * so the pager knows whether to keep loading.
	 */
	@Override
	public void loadLogRequest(int pageIndex, final int pageSize, final long maxDateTime,
			final ListViewPager.OnServiceFinished finished){
		Map<String, String> params = new HashMap<String,String>();
		params.put("pageIndex", String.valueOf(pageIndex));
		params.put("pageSize", String.valueOf(pageSize));
		params.put("logCode","LOG_ALL");
		params.put("username", AccountUtil.getUser(getActivity()).getNumber());
		// maxDateTime is sent only when positive; zero or less leaves the upper bound to the
		// server.
		if (maxDateTime > 0) {
			params.put("maxDateTime", String.valueOf(maxDateTime));
		}
		LogSerchInfoObj info = getLogSerchInfoObj();
		if(info!=null){
			// A start or end time of 0 means unset, so that bound is left out of the request.
			if(info.getStartTime()!=0)
				params.put("startTime", String.valueOf(info.getStartTime()));
			if(info.getEndTime()!=0)
				params.put("endTime",String.valueOf(info.getEndTime()));
		}
		// A random value under this key makes each request's parameter set differ from the
		// previous one.
		params.put("&_", String.valueOf(Math.random()));
		String url=SmartHomeConstant.getMulLogOperationUrl();
		// 1: POST
		CustomStringRequest lRequest = new CustomStringRequest(Request.Method.POST, url, params, new CustomListener<String>(this.getActivity(), requestQueue, REQUESTS_LOAD_LOG_TAG,false) {
			@Override
			public void onSuccess(String response) {
				LogRetBean bean = JSON.parseObject(response, LogRetBean.class);
				if (bean.isSuccess()) {
					List<LogObj> list = bean.getResultList();
					// Appends rather than replaces, so successive pages accumulate in one list.
					RelationHomeLogFragment.this.list.addAll(list);

					adapter.notifyDataSetChanged();
					// A full page signals more may exist: with pageSize 20, 20 results gives true
					// and 15 gives false.
					finished.onFinished(list.size()>= pageSize);
					if(adapter.getCount()==0){
						emptyView.setVisibility(View.VISIBLE);
						emptyView.setText("暂无报警记录哦！");
					}
				}else{
					// An unsuccessful response ends paging without touching the list.
					finished.onFinished(false);
				}
			}
		});
		// Same tag as the listener, so requests under it can be handled as one group on the queue.
		lRequest.setTag(REQUESTS_LOAD_LOG_TAG);
		requestQueue.add(lRequest);
	}
}
