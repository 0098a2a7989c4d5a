/*
 * Shows the current home's members grouped by org unit in an expandable list, loaded page by page
 * and filtered locally by search text. ListViewPager asks for each page through getNext, which
 * calls loadHomeOrgUnitUser. That method sends a signed GET request, and its success callback
 * merges the page into wsnOrgUnitBeanList by org unit id. It then reapplies the current query
 * through showSearchList, which gives the adapter either the full list or a filtered copy and
 * expands every group. Two inputs feed the same filter: the layout's search field, and a
 * ClearEditText that Search() adds to the menu bar the first time it runs. Tapping a member opens
 * UsercenterActivity for that username.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.model.User;
import com.privovel.app.page.ListViewPager;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.ClearEditText;
import com.privovel.app.view.CustomMenuBar;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HomeOrgUnitOrUsersBean;
import com.privovel.wsn.smarthome.bean.SmartHomeUserBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.bean.WsnUser;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeContactsActivity extends HomeHttpBaseActivity {
	
	/**
	 * Shared by the response listener and request.setTag, so both name the same request in the
	 * queue.
	 */
	private static final String REQUESTS_LOAD_HOME_USERS_TAG="requestsLoadHomeUsersRequest";

	private HomeOrgUnitListAdapter listAdapter;
	private ExpandableListView expandableListView;
	private LayoutInflater inflater;
	private ClearEditText etSearch;
	private ICustomMenuButton  searchBtn;
	private ImageView clearSearchText;
	private EditText searchEditView;
    /**
     * Sent as pageSize, and compared with the result size to decide whether another page exists.
     */
    private int pageSize = 100;
	protected ListViewPager listPager;
	
	/**
	 * Filtered copy that showSearchList refills on each non-empty query; the same list instance is
	 * reused.
	 */
	private List<WsnOrgUnitBean> tempOrgUnitBeanList=new ArrayList<WsnOrgUnitBean>();
	/**
	 * Unfiltered data accumulated across all loaded pages, merged by org unit id.
	 */
	private List<WsnOrgUnitBean> wsnOrgUnitBeanList=new ArrayList<WsnOrgUnitBean>();
	
	/**
	 * The menu-bar search field is built only on the first call, while etSearch is null; later
	 * calls reuse it, show it, focus it and force the soft keyboard open.
	 */
	public void Search(){
		
		searchBtn.setVisibility(View.GONE);
		
		final CustomMenuBar customMenuBar = CustomMenuUtil.getCustomMenuBar(this, null);
		final ICustomMenuButton  titleBtn= (ICustomMenuButton) CustomMenuUtil.getButton(this, null, "titleView");
		if(etSearch == null){
			// The root view is made focusable so a touch on it or on the list can take focus from
			// the search field, which fires onFocusChange(false).
			final View rootView = this.findViewById(R.id.rootview);
			rootView.setFocusable(true);
			rootView.setFocusableInTouchMode(true);
			etSearch = new ClearEditText(this) {
				@Override
				public void afterTextChanged(Editable s) {
					super.afterTextChanged(s);
					showSearchList(s);
				}

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					super.onFocusChange(v, hasFocus);
					// On losing focus the field hides and the button label carries the query, e.g.
					// "abc" becomes the button prefix followed by "abc"; an empty query restores
					// the plain label.
					if(!hasFocus){
						titleBtn.setText("通讯录");
						etSearch.setVisibility(View.GONE);
						searchBtn.setVisibility(View.VISIBLE);
						String searchTxt=etSearch.getText().toString();
						if(searchTxt.length()>0){
							searchBtn.setText("搜索:"+searchTxt);
						}else{
							searchBtn.setText("搜索");
						}
					}else{
						titleBtn.setText("");
					}
				}
			};
			etSearch.setHint("搜索昵称或账号");
			etSearch.setBackgroundResource(R.drawable.corner_gray_bg);
			// Zero width with weight 100 lets the field take the space left in the bar.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT,100);
			etSearch.setLayoutParams(params);
			etSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
			customMenuBar.addView(etSearch);
			
			View.OnTouchListener onTouchListener = new View.OnTouchListener() {
	            @Override  
	            public boolean onTouch(View v, MotionEvent event) {  
	            	// Returns false so the touched view still handles its own scroll and click
	            	// events.
	            	rootView.requestFocus();
	            	return false;  
	            }  
	        };
			expandableListView.setOnTouchListener(onTouchListener);
			rootView.setOnTouchListener(onTouchListener);
		}
		etSearch.setVisibility(View.VISIBLE);
		etSearch.setFocusable(true);
		etSearch.requestFocus();
		InputMethodManager imm = (InputMethodManager)getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);  
		imm.showSoftInput(etSearch,InputMethodManager.SHOW_FORCED); // 开启软键盘  
	}
	
	
	/**
	 * Builds the parameters as key=value strings; SignKeyHelp.createSign turns them, with the
	 * user's key and number, into the string placed after "?".
	 */
	public void loadHomeOrgUnitUser(final int pageIndex, final int pageSize, 
				final ListViewPager.OnServiceFinished serviceFinish) {
		List<String> keyValues = new ArrayList<String>();
		keyValues.add("homeId=" + String.valueOf(SmartHomeApp.getInstanceHelper()
				.getHomeId()));
		keyValues.add("pageIndex=" + String.valueOf(pageIndex));
		keyValues.add("pageSize=" + String.valueOf(pageSize));
		final User user = AccountUtil.getUser(getActivity());
		String requestUrl = SmartHomeConstant.getHomeOrgUnitUserNewUrl();
		String signKey = SignKeyHelp.createSign(keyValues, 
				user.getSignKeySH(), user.getNumber());
		requestUrl = requestUrl + "?" + signKey;
		CustomStringRequest request = new CustomStringRequest(com.duowan.mobile.netroid.Request.Method.GET, requestUrl, null, 
				new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_HOME_USERS_TAG, false) {

			@Override
			public void onSuccess(String response) {
				HomeOrgUnitOrUsersBean homeOrgUnitOrUsersBean = JSON
						.parseObject(response, HomeOrgUnitOrUsersBean.class);

				if (homeOrgUnitOrUsersBean.getResult()) {
					List<WsnOrgUnitBean> newUserDeviceList = homeOrgUnitOrUsersBean.getWsnOrgUnitBeans();
					// Merge step: an org unit whose id is already present has its users appended
					// to the existing group, otherwise it becomes a new group. E.g. page 1 has
					// unit 5 with 100 users and page 2 has unit 5 with 3 more, giving one group of
					// 103.
					if(homeOrgUnitOrUsersBean.getResultSize() > 0){
						for(WsnOrgUnitBean newBean:newUserDeviceList){
							boolean flag = false;
							for(WsnOrgUnitBean oldBean:wsnOrgUnitBeanList){
								if(newBean.getOrgunitId()==oldBean.getOrgunitId()){
									oldBean.getUserDeviceList().addAll(newBean.getUserDeviceList());
									flag = true;
								}
							}
							if(!flag){
								wsnOrgUnitBeanList.add(newBean);
							}
						}
					}
					// Re-filters the merged data with the active query; the menu-bar field wins
					// over the layout field when it has text.
					CharSequence query = searchEditView.getText();
					if(etSearch != null && etSearch.getText().length() > 0){
						query = etSearch.getText();
					}
					showSearchList(query);
					
					boolean hasMore = false;
					// A full page means more may follow: 100 results with pageSize 100 sets
					// hasMore, 60 results clears it.
					if(homeOrgUnitOrUsersBean.getResultSize() >= pageSize){
						hasMore = true;
					}
					serviceFinish.onFinished(hasMore);
					listPager.setHasMore(hasMore);
				} else {
					serviceFinish.onFinished(false);
					ToastUtils.show(homeOrgUnitOrUsersBean.getNote());
				}
			}
		});
		request.setTag(REQUESTS_LOAD_HOME_USERS_TAG);
		this.requestQueue.add(request);
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.toolbar.setTitle("通讯录");
		
		this.inflater = this.getLayoutInflater();
		this.expandableListView = (ExpandableListView)findViewById(R.id.expandableListView);
		// The default indicator is removed because getGroupView draws its own arrow.
		this.expandableListView.setGroupIndicator(null);
		// Starts with null data; getGroupCount returns 0 until setDatas supplies a list.
		this.listAdapter = new HomeOrgUnitListAdapter(this,null);
		
		searchEditView=(EditText) this.findViewById(R.id.et_search);
		this.clearSearchText=(ImageView) this.findViewById(R.id.search_clear_text);
		this.clearSearchText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchEditView.setText("");
			}
		});
		
		searchEditView.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-filters on every change to the layout's search field.
				showSearchList(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while the field has text.
				if(s.length()==0){
					clearSearchText.setVisibility(View.GONE);
				}else{
					clearSearchText.setVisibility(View.VISIBLE);
				}
			}
		});
		
		this.registerListener();
		this.hideSoftKeyboard();

		listPager = new ListViewPager(this, this.expandableListView);
		this.expandableListView.setAdapter(listAdapter);

		listPager.setPagerService(new ListViewPager.PagerService() {

			@Override
			public void getNext(int pageIndex, ListViewPager.OnServiceFinished finished) {
				// Each page request goes to loadHomeOrgUnitUser with this activity's page size.
				loadHomeOrgUnitUser(pageIndex, pageSize, finished);
			}

			@Override
			public boolean isAutoAllowLoad() {
				return true;
			}

		});
	}

	
	private void registerListener() {
		this.expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Reads from the adapter's current list, filtered or full, so the position matches
				// the row on screen.
				UserDevice device = listAdapter.getChild(groupPosition, childPosition);
				Intent intent = new Intent(HomeContactsActivity.this, UsercenterActivity.class);
				// Only the username is passed on, wrapped in a SmartHomeUserBean under the
				// "userInfoBean" extra.
				SmartHomeUserBean user = new SmartHomeUserBean();
				user.setUsername(device.getUsername());
				intent.putExtra("userInfoBean", user);
				startActivity(intent);
				return true;
			}
		});
	}
	
	
	/**
	 * An empty query shows the full list. Otherwise each device is kept once if the query is a
	 * substring of its username, its remark, or its WsnUser real name, checked in that order.
	 * Groups with no match are dropped, and kept groups become new beans, so the originals are
	 * never trimmed. E.g. query "li" with unit A holding "lily" and "bob" and unit B holding "tom"
	 * yields only A with [lily].
	 */
	private void showSearchList(CharSequence search){
		if(StringUtils.isEmpty(search)){
			//如果搜索框为空的时候,显示所有的联系人
			this.listAdapter.setDatas(wsnOrgUnitBeanList);
			this.listAdapter.refresh();
		}else{
			if(wsnOrgUnitBeanList != null){
				// Removing the list from itself empties it before it is rebuilt.
				this.tempOrgUnitBeanList.removeAll(tempOrgUnitBeanList);
				for(WsnOrgUnitBean orgUnitBean:wsnOrgUnitBeanList){
					List<UserDevice> tempUserDeviceList=new ArrayList<UserDevice>();
					for(UserDevice userDevice:orgUnitBean.getUserDeviceList()){
						String username = userDevice.getUsername();
						String name = userDevice.getRemark();
						//如果搜索框内容包含在username或name中
						if(username.contains(search.toString())){
							tempUserDeviceList.add(userDevice);
						}else if(name != null && !StringUtils.isEmpty(name) && name.contains(search.toString())){
							tempUserDeviceList.add(userDevice);
						}else{
							WsnUser wsnUser = userDevice.getWsnUser();
							if(wsnUser != null && !StringUtils.isEmpty(wsnUser.getRealname()) 
									&& wsnUser.getRealname().contains(search.toString())){
								tempUserDeviceList.add(userDevice);
							}
						}
					}
					if(!tempUserDeviceList.isEmpty()){
						WsnOrgUnitBean tempBean = new WsnOrgUnitBean();
						tempBean.setHomeId(orgUnitBean.getHomeId());
						tempBean.setOrgunitId(orgUnitBean.getOrgunitId());
						tempBean.setName(orgUnitBean.getName());
						tempBean.setCreator(orgUnitBean.getCreator());
						tempBean.setUserDeviceList(tempUserDeviceList);
						this.tempOrgUnitBeanList.add(tempBean);
					}
				}
				this.listAdapter.setDatas(tempOrgUnitBeanList);
				this.listAdapter.refresh();
			}
		}
		// Every group is expanded after each refresh so that matches are visible without tapping.
		for (int i = 0; i < this.listAdapter.getGroupCount(); i++) {
			this.expandableListView.expandGroup(i);
		}
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.activity_home_contacts;
	}
	
	/**
	 * Reads datas directly; setDatas swaps the list reference and refresh notifies the view.
	 */
	private class HomeOrgUnitListAdapter extends BaseExpandableListAdapter{
		private List<WsnOrgUnitBean> datas;
		
		public HomeOrgUnitListAdapter(Context context,List<WsnOrgUnitBean> datas) {
			this.datas = datas;
		}
		
		@Override
		public UserDevice getChild(int groupPosition, int childPosition) {
			return datas.get(groupPosition).getUserDeviceList().get(childPosition);
		}
		
		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildViewHolder childViewHolder ;
			// View-holder pattern: a recycled row carries its holder in its tag, so the child
			// lookups happen only on inflation.
			if(convertView != null){
				childViewHolder = (ChildViewHolder)convertView.getTag();
			}else{
				convertView = inflater.inflate(R.layout.home_contacts_item_group_item, null);
				
				childViewHolder = new ChildViewHolder();
				childViewHolder.nameText = (TextView)convertView.findViewById(R.id.user_item_name);
				childViewHolder.addressText = (TextView)convertView.findViewById(R.id.user_item_address);
				convertView.setTag(childViewHolder);
			}
			
			UserDevice device = datas.get(groupPosition).getUserDeviceList().get(childPosition);
			StringBuilder nameBuilder = new StringBuilder();
			// Shows "realname(username)" when a real name exists, e.g. "Wang(w01)"; otherwise the
			// username alone.
			if(device != null && device.getWsnUser() != null 
					&& !StringUtils.isEmpty(device.getWsnUser().getRealname())){
				nameBuilder.append(device.getWsnUser().getRealname());
				nameBuilder.append("(");
				nameBuilder.append(device.getUsername());
				nameBuilder.append(")");
			}else{
				nameBuilder.append(device.getUsername());
			}
			childViewHolder.nameText.setText(nameBuilder.toString());
			
			WsnUser user = device.getWsnUser();
			// The address label is always written; the address is appended only when non-empty.
			StringBuilder builder = new StringBuilder("地址：");
			if(user != null){
				String address = user.getAddress();
				if(!StringUtils.isEmpty(address)){
					builder.append(address);
				}
			}
			childViewHolder.addressText.setText(builder.toString());
			return convertView;
		}
		
		@Override
		public int getChildrenCount(int groupPosition) {
			List<UserDevice> userDevices = datas.get(groupPosition).getUserDeviceList();
			return userDevices == null ? 0 : userDevices.size() ;
		}
		
		@Override
		public Object getGroup(int groupPosition) {
			// Returns the position rather than the bean; getGroupView reads the bean from datas
			// itself.
			return groupPosition;
		}
		
		@Override
		public int getGroupCount() {
			return datas == null ? 0 : datas.size();
		}
		
		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}
		
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder groupViewHolder ;
			if(convertView != null){
				groupViewHolder = (GroupViewHolder)convertView.getTag();
			}else{
				convertView = inflater.inflate(R.layout.home_contacts_item_group, null);
				
				groupViewHolder = new GroupViewHolder();
				groupViewHolder.nameText = (TextView)convertView.findViewById(R.id.group_name);
				groupViewHolder.user_indicate = (ImageView)convertView.findViewById(R.id.uesr_indicate);
				convertView.setTag(groupViewHolder);
			}
			
			WsnOrgUnitBean bean = datas.get(groupPosition);
			groupViewHolder.nameText.setText(bean.getName());
			
			// The arrow image follows the expanded state.
			if (isExpanded) {
				groupViewHolder.user_indicate.setImageResource(R.drawable.home_narrow_select);
			} else {
				groupViewHolder.user_indicate.setImageResource(R.drawable.home_narrow);
			}
			return convertView;
		}
		
		@Override
		public boolean hasStableIds() {
			// Ids are positions, which change whenever filtering changes the list.
			return false;
		}
		
		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
		
		public void refresh(){
			this.notifyDataSetChanged();
		}
		
		private class ChildViewHolder{
			TextView nameText;
			TextView addressText;
		}
		private class GroupViewHolder{
			TextView nameText;
			ImageView user_indicate;
		}
		
		public void setDatas(List<WsnOrgUnitBean> _orgUnitBeanList){
			this.datas=_orgUnitBeanList;
		}
	}
}
