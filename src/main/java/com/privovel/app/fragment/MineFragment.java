/*
 * Shows the signed-in user's profile header above a tabbed list of menu entries. initData loads
 * the tab menus on a background thread into the static topTabs map, keyed "tab_0", "tab_1" and so
 * on, then posts afterGetMenuDate. The handler rebuilds the tab buttons and either creates the
 * list adapter (first load for this view) or refreshes it in place. init must run after
 * onCreateView has inflated rootView; it is triggered from setUserVisibleHint, or again from
 * onCreateView once doInit is set. Item clicks either dispatch the entry's action through
 * DashboardClickActionHandler or open a grid or list submenu screen.
 */
package com.privovel.app.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.SystemMenuGridActivity;
import com.privovel.app.activity.SystemMenuListActivity;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.contact.ContactInfoActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.adapter.MineMenuAdapter;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.interfaces.ItableFragment;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.SystemTabMenu;
import com.privovel.app.model.User;
import com.privovel.app.model.help.SystemMenuHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.UuidUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MineFragment extends Fragment implements ItableFragment {
	/**
	 * Static, so the selected tab is shared across instances; every afterGetMenuDate load resets
	 * it to 0.
	 */
	static int currentBtnIndex=0;
	LinearLayout layUserDetail;
	ImageView imgHead;
	TextView tvName, tvSignature, tvNumber;
	ListView listView1;
	View rootView;
	LayoutInflater inflater;
	LinearLayout tab_LinearLayout, layContent;
	MineMenuAdapter adapter;
	/**
	 * Written by the loader thread and read on the handler's thread. The handler looks tabs up as
	 * "tab_"+i for i from 0 to size-1, so keys must run contiguously from 0.
	 */
	static Map<String, SystemTabMenu> topTabs = new HashMap<String, SystemTabMenu>();
	/**
	 * The adapter holds this exact list, so it is always changed in place with clear and addAll,
	 * followed by notifyDataSetChanged.
	 */
	List<SystemMenu> currentTabDataList = new ArrayList<SystemMenu>();
	/**
	 * Remembers that init was requested, so onCreateView re-runs it for a newly inflated view.
	 */
	boolean doInit = false;
	static final int afterGetMenuDate = 1;
	@Override
	public boolean checkFrameCreate() {
		if (rootView == null) {
			return false;
		}
		if (getActivity() == null) {
			return false;
		}
		return true;
	}

	/**
	 * Drops messages once the activity is gone or finishing, because the views and resources below
	 * need it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			FragmentActivity activity = getActivity();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			switch (msg.what) {
			case MineFragment.afterGetMenuDate:
				currentBtnIndex=0;
				if(tab_LinearLayout==null) break;
				//保证手机版见中间有一个重新加载的按钮
				SystemTabMenu xsTabMenu=topTabs.get("tab_"+0);
				if(xsTabMenu==null) {
					xsTabMenu=new SystemTabMenu();
					xsTabMenu.setTitle("");
					if(!topTabs.containsKey("tab_"+0)){
						topTabs.put("tab_"+0, xsTabMenu);
					}
				}
				List<SystemMenu> menuListxs = xsTabMenu.getBtns();
				// When tab 0 has no entries, a single reload entry is added. Its action "openFun"
				// with param "loadToolMenu" goes through doMenuAction when tapped.
				if (menuListxs.size() == 0) {
					SystemMenu retmenu = new SystemMenu();
					retmenu.setMid(UuidUtil.getUUID());
					retmenu.setTitle("重新加载");
					retmenu.setImg("b_glyphicons_081_refresh");
					retmenu.setAction("openFun");
					retmenu.setParam("loadToolMenu");
					retmenu.setMt(true);
					menuListxs.add(retmenu);
				}
				
				// Buttons are rebuilt from scratch on each load, so child index j matches tab
				// number j.
				tab_LinearLayout.removeAllViews();

				// Width 0 with weight 1 splits the bar evenly among visible buttons, e.g. three
				// visible tabs each get a third.
				LinearLayout.LayoutParams LToptionBtnsParms = new LinearLayout.LayoutParams(
						0, LinearLayout.LayoutParams.MATCH_PARENT);
				LToptionBtnsParms.weight = 1;
				
				final Drawable main_tab_on = activity.getApplicationContext().getResources().getDrawable(R.drawable.main_tab_on);
				final Drawable main_tab_off = activity.getApplicationContext().getResources().getDrawable(R.drawable.main_tab_off);
				final int tab_off_color = activity.getApplicationContext().getResources().getColor(R.color.btns_tab_gray_box_r3);
				
				// 定义Click事件
				View.OnClickListener menuTabOclk = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tab index is found by matching button text. If two tabs share a
						// title, the last match wins and neither is turned off; for titles
						// "A","B","A", tapping either "A" gives index 2.
						Button currentBtn = (Button) v;
						int index=0;
						int tabChildCount = tab_LinearLayout
								.getChildCount();
						for (int j = 0; j < tabChildCount; j++) {
							Button item = (Button) tab_LinearLayout
									.getChildAt(j);
							if (item.getText().equals(currentBtn.getText())) {
								index=j;
							} else {
								item.setBackgroundDrawable(main_tab_off);
							}
						}
						currentBtnIndex=index;
						v.setBackgroundDrawable(main_tab_on);

						currentTabDataList.clear();
						SystemTabMenu xsTabMenu = topTabs.get("tab_"+index);
						if(xsTabMenu!=null) currentTabDataList.addAll(xsTabMenu.getBtns());
						adapter.notifyDataSetChanged();
					}
				};
				if (topTabs.size() > 0) {
					// If a key is missing, stabM is null and getTitle throws before addView, so
					// the catch skips that tab without adding a button.
					for (int i = 0; i < topTabs.size(); i++) {
						
						try {
							SystemTabMenu stabM = topTabs.get("tab_"+i);
							Button btnTime = new Button(activity.getApplicationContext());
							btnTime.setLayoutParams(LToptionBtnsParms);
							btnTime.setText(stabM.getTitle());
							btnTime.setBackgroundDrawable(main_tab_off);
							btnTime.setTextColor(tab_off_color);
							btnTime.setTextSize(13);
							tab_LinearLayout.addView(btnTime);
							btnTime.setOnClickListener(menuTabOclk);
							// Empty tabs are hidden rather than skipped, so they still occupy
							// their child index.
							if (stabM.getBtns().size() == 0){
								btnTime.setVisibility(View.GONE);
							}
						} catch (Exception e) {
						}
					}
				}
				// ADAPTER
				// 首次加载时创建列表
				SystemTabMenu stabM0 = topTabs.get("tab_" + currentBtnIndex);
				// Runs only when this view has no adapter yet, which is after onCreateView clears
				// it. Later loads go to the else branch instead.
				if (stabM0 != null && stabM0.getBtns().size()>0 && listView1 != null && adapter == null&& tab_LinearLayout != null && tab_LinearLayout.getChildCount() > 0) {
					// adapter
					currentTabDataList.clear();
					currentTabDataList.addAll(stabM0.getBtns());
					adapter = new MineMenuAdapter(activity.getApplicationContext(), currentTabDataList,false);
					listView1.setAdapter(adapter);
					//列表底部的间隔
					View v = new View(getActivity());  
				    v.setBackgroundResource(R.color.defaultGryBackgroupColor);  
				    // A 10px spacer footer. Tapping it reports a position equal to the list size;
				    // get then throws and the catch below ignores it.
				    v.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 10));  
				    listView1.addFooterView(v);
					// 列表点击事件
					listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int postion, long arg3) {
							try {
								SystemMenu menu = currentTabDataList.get(postion);
								String action = menu.getAction(); 
								// Any non-empty action is dispatched. Otherwise the entry opens a
								// submenu, using its mid as the parent id "pid".
								if(action!=null && !action.equals("")){//执行action
									doMenuAction(menu);
								}else{//普通二级菜单
									FragmentActivity activity = getActivity();
									String menustyle=menu.getStyle();
									// Only the exact style "grid" opens the grid screen; null or
									// any other style opens the list screen.
									if(menustyle!=null && menustyle.equals("grid")){
										Intent intent = new Intent(
												activity, SystemMenuGridActivity.class);
										intent.putExtra("pid", menu.getMid());
										intent.putExtra("title", menu.getTitle());
										activity.startActivity(intent);
									}else{
										Intent intent = new Intent(
												activity, SystemMenuListActivity.class);
										intent.putExtra("pid", menu.getMid());
										intent.putExtra("title", menu.getTitle());
										activity.startActivity(intent);
									}
								}
							} catch (Exception e) {
							}
						}
					});
					tab_LinearLayout.getChildAt(currentBtnIndex)
							.setBackgroundDrawable(main_tab_on);
				} else {
					// Later loads refill the existing adapter's list for the remembered tab. With
					// no adapter, nothing is shown.
					if (adapter != null) {
						currentTabDataList.clear();
						SystemTabMenu stabM1 = topTabs.get("tab_" + currentBtnIndex);
						if(stabM1!=null) currentTabDataList.addAll(stabM1.getBtns());
						adapter.notifyDataSetChanged();
						try {
							tab_LinearLayout.getChildAt(currentBtnIndex)
									.setBackgroundDrawable(main_tab_on);
						} catch (Exception e) {
						}
					}
				}
				break;
			default:
				break;
			}
		}
	};

	private void doMenuAction(SystemMenu menu) {
		FragmentActivity activity = getActivity();
		if(activity!=null && !activity.isFinishing()){
			// Casts the host to TableMainActivity, so this fragment must live in that activity. It
			// then sends message 0 with the menu as its object.
			DashboardClickActionHandler dashboardClickAlert=new DashboardClickActionHandler(((TableMainActivity) activity),null);
			dashboardClickAlert.obtainMessage(0, menu).sendToTarget();
		}
	}

	public void init() {
		// Set before the guards, so a call made before the view exists is replayed by
		// onCreateView.
		doInit = true;
		// A non-null listView1 means this view is already initialised; onCreateView nulls it for
		// each new view.
		if (listView1 != null)
			return;
		if (rootView == null)
			return;
		// 多个TAB 层级关系 初始化准备
		tab_LinearLayout = (LinearLayout) rootView
				.findViewById(R.id.tab_LinearLayout);
		layContent = (LinearLayout) rootView.findViewById(R.id.layContent);

		tvName = (TextView) rootView.findViewById(R.id.tvName);
		tvSignature = (TextView) rootView.findViewById(R.id.tvSignature);
		tvNumber = (TextView) rootView.findViewById(R.id.tvNumber);
		imgHead=(ImageView)rootView.findViewById(R.id.imgHead);
		layUserDetail = (LinearLayout) rootView
				.findViewById(R.id.layUserDetail);
		layUserDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(getActivity(),
						ContactInfoActivity.class);
				// The user's number is passed as the contact id.
				intent.putExtra("id",
						AccountUtil.getUser(getActivity()).getNumber());
				startActivity(intent);
			}
		});

		// 配置主体menu_list
		listView1 = (ListView) rootView.findViewById(R.id.listView1);
		initUserInfo();
		initData();
	}

	public void initData() {
		// Stored as "false" so that refreshMenu(false) skips reloading until the flag is set to
		// "true".
		LocalStorageDBHelp.getInstance().setItem("updataMenu", "false");
		new Thread() {
			@Override
			public void run() {
				// Runs off the main thread: it clears and refills the static map, pairing tab i
				// with getTabMenuList(i) after filtering. Only then does it post to the handler.
				AccountUtil.getUser(getContext(),true);//从系统初始化时正确的user数据
				List<SystemTabMenu> DTabsMenu = SystemMenuHelp.getTopTabs(getActivity());
				topTabs.clear();
				int i=0;
				for (SystemTabMenu menuXs : DTabsMenu) {
					menuXs.setBtns(SystemMenuHelp.filterMenuList(getActivity(), SystemMenuHelp.getTabMenuList(i, getActivity())));
					topTabs.put("tab_"+i,	menuXs);
					i++;
				}
				handler.sendEmptyMessage(afterGetMenuDate);
			}

		}.start();
	}
	
	public void initUserInfo(){
		User user=AccountUtil.getUser(getActivity());
		// A missing or guest user exits the app instead of filling the header.
		if(user==null||user.isGuest()){
			SystemUtil.exit_app(getActivity());
		}else{
			tvName.setText(user.getNick_name());
			tvNumber.setText("("+user.getNumber()+")");
			tvSignature.setText(user.getSignature());
			ImageDisplayUtil.getAvatar(getActivity(),imgHead,user.getUserHeadImageUrl(),3);//用户头像
		}
	}

	public void loadMenu() {
		AppUpdateUtil.loadMenuListFromServer(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Clears state tied to the previous view, so init and the handler rebuild against the new
		// one.
		this.inflater = inflater;
		listView1 = null;
		adapter = null;
		rootView = inflater.inflate(R.layout.fragment_mine, container,
				false);
		if (doInit)
			init();
		return rootView;
	}

	@Override
	public void closeRefreshBar() {
	}

	public void refleshContactMenu() {
		try {
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}
	
	//获取菜单 并且展示 状态变成变更则刷新 或 强制刷新
	public void refreshMenu(boolean force) {
		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing() || listView1 == null) {
			return;
		}
		boolean execFresh = false;
		// A missing flag counts as needing a reload, just like "true".
		if (force == false) {
			String EXEC_FLAG = LocalStorageDBHelp.getInstance().getItem(
					"updataMenu");
			if (EXEC_FLAG == null || "true".equals(EXEC_FLAG)) { 
				execFresh = true;
			}//默认重新加载
		} else {
			execFresh = true;//强制刷新
		}
		//刷新菜单或强迫刷新
		if (execFresh||force) {
			initData();
		}
	}
	
	public void setUserVisibleHint(boolean isVisibleToUser) {  
	    super.setUserVisibleHint(isVisibleToUser);  
	    // Each time the fragment becomes visible, init runs (a no-op after the first time per
	    // view) and the menu flag is checked. refreshMenu returns early if the view is not
	    // initialised yet.
	    if(isVisibleToUser) {  
	        // fragment可见：进行初始化展示
	    	init();
	    	refreshMenu(false);
	    }else {  
	        // fragment不可见：关闭刷新栏
	    	closeRefreshBar();
	    }  
	}  

}
