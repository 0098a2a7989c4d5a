/*
 * Shows home notices in a paged ListView. ListViewPager calls loadLogRequest for each page, which
 * sends a signed GET request. On success the notices are appended to the list the adapter shares,
 * the pager learns whether a full page arrived, and an empty message appears if nothing has
 * loaded. On failure a toast shows the server's note, its cause, or fixed fallback text.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Bundle;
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
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.bean.HomeNoticeRetBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.HomeNotice;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeNoticeActivity extends HomeHttpBaseActivity {
	private ListView listView;
	private HomeNoticeListAdapter adapter;
	/**
	 * The same instance is handed to the adapter in onCreate, so addAll here plus
	 * notifyDataSetChanged updates the screen.
	 */
	private List<HomeNotice> list = new ArrayList<HomeNotice>();
	private TextView emptyView;
	private static final String REQUESTS_LOAD_HOME_NOTICE_TAG="requestsLoadHomeNoticeRequest";
	protected ListViewPager listPager;
	/**
	 * Notices requested per page; a page this size means another may follow.
	 */
	private int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toolbar.setTitle("家居公告查看");
		this.listView = (ListView)findViewById(R.id.listView_set);
		this.emptyView = (TextView)findViewById(R.id.empty_view);
		this.list = new ArrayList<HomeNotice>();
		this.adapter = new HomeNoticeListAdapter(this, list,R.layout.item_list_home_notice);
		listPager =new ListViewPager(this, listView);
		listView.setAdapter(adapter);
		
		this.listPager.setPagerService(new ListViewPager.PagerService() {

			@Override
			public void getNext(int pageIndex, ListViewPager.OnServiceFinished finished) {
				loadLogRequest(pageIndex, pageSize, finished);
			}

			@Override
			public boolean isAutoAllowLoad() {
				return true;
			}
		});
	}
	private void loadLogRequest(final int pageIndex,final int pageSize, final ListViewPager.OnServiceFinished serviceFinished){
		User user = AccountUtil.getUser(this.getActivity());
		List<String> params=new ArrayList<String>();
		params.add("username="+user.getNumber());
		params.add("pageIndex="+pageIndex);
		params.add("pageSize="+pageSize);
		// A random "_" value makes each request URL differ.
		params.add("_="+Math.random());
		String url=SmartHomeConstant.getHomeNoticesUrl();
		// The signed string from createSign becomes the query after "?".
		String signKey = SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
		url = url + "?" + signKey;
		CustomStringRequest request = new CustomStringRequest(com.duowan.mobile.netroid.Request.Method.GET, url, null, new CustomListener<String>(this,requestQueue,REQUESTS_LOAD_HOME_NOTICE_TAG,false) {
			
			@Override
			public void onSuccess(String response) {
				HomeNoticeRetBean homeNoticeRetBean=JSON.parseObject(response, HomeNoticeRetBean.class);
				if(homeNoticeRetBean.getResult()){
					List<HomeNotice> tempList = homeNoticeRetBean.getHomeNotices();
					HomeNoticeActivity.this.list.addAll(tempList);
					HomeNoticeActivity.this.adapter.notifyDataSetChanged();
					// E.g. 20 notices with pageSize 20 reports more to load; 7 reports the end.
					serviceFinished.onFinished(tempList.size()>=pageSize);
					// The empty message is shown only when the total count, not just this page, is
					// zero.
					if(adapter.getCount()==0){
						emptyView.setVisibility(android.view.View.VISIBLE);
						emptyView.setText("暂无家居公告哦！");
					}
				}else{
					serviceFinished.onFinished(false);
					// Prefers the note, then the cause, then the fixed retry message when both are
					// null.
					String note;
					if (homeNoticeRetBean.getNote() != null) {
						note = homeNoticeRetBean.getNote();
					}else{
						note = homeNoticeRetBean.getCause();
					}
					if(note == null)
						note = "加载数据失败，请重试";
					ToastUtils.show(note);
				}
			}
		});
		request.setTag(REQUESTS_LOAD_HOME_NOTICE_TAG);
		this.requestQueue.add(request);
	}
	@Override
	public int getLayoutId() {
		return R.layout.activity_home_notice;
	}
	
	private class HomeNoticeListAdapter extends CommonAdapter<HomeNotice>{
		public HomeNoticeListAdapter(Context context, List<HomeNotice> entitys,
				int layoutId) {
			super(context, entitys, layoutId);
		}

		@Override
		public void convert(CommonViewHolder holder, HomeNotice t, int position) {
			holder.setText(R.id.info_log,t.getContent());
			// The creation date is shown as text formatted by DateUtils.date2String.
			holder.setText(R.id.info_time, DateUtils.date2String(t.getCreateDate()));
		}
		
	}

}
