/*
 * Shows the server's message-center items in a paged ListView with pull-to-refresh and load-more
 * when scrolled to the bottom. Network callbacks post results to loadItemHandler, which merges
 * each page into dynamicListItemList; the adapter reads that same list. A tap runs the item's
 * action through DashboardClickActionHandler and marks it read. A long press opens a context menu
 * whose choice returns through handler to pin, unpin or delete. init only works once onCreateView
 * has set rootView, and each successful page load later saves talk items to the local recent-talk
 * store.
 */
package com.privovel.app.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.ChatActivity;
import com.privovel.app.activity.MessageCenterActivity;
import com.privovel.app.activity.contact.NewFriendRequestActivity;
import com.privovel.app.adapter.MessageCenterAdapter;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.interfaces.ItableFragment;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.User;
import com.privovel.app.model.api.McItem_server;
import com.privovel.app.model.api.McItem_serverList;
import com.privovel.app.model.help.LastedTalkDbHelp;
import com.privovel.app.service.CheckNoticeIntentService;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.app.view.CustomMenuBar;
import com.privovel.app.view.MyContextMenu;
import com.privovel.app.view.WebView_CustomView;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.ui.HomeNoticeActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

/**
 *        消息中心界面
 */
public class MessageCenterFragment extends Fragment implements ItableFragment, IBaseActivity {
	/**
	 * Message code for which handler only redraws the adapter.
	 */
	public static final int MESSAGE_INIT = 1403211528;
	/**
	 * The field has the same name as its class; it is built with this fragment and null, and it
	 * runs the action of a tapped item.
	 */
	DashboardClickActionHandler DashboardClickActionHandler =  new DashboardClickActionHandler(this, null);
	SwipeRefreshLayout mSwipeRefreshLayout;
	ListView listView;
	/**
	 * Last page loaded successfully: set from arg1 in loadItemHandler and reset to 1 by
	 * refreshList.
	 */
	int currentPage = 1;
	/**
	 * The adapter holds this same list object, so every change to it must be followed by
	 * notifyDataSetChanged.
	 */
	List<McItem_server> dynamicListItemList = new ArrayList<McItem_server>();
	static final int EVENT_LOAD_Dynamic_SUCCESS = 2;
	protected static final int EVENT_LOAD_Dynamic_faile = 3;
	private MessageCenterAdapter adapter;
	View rootView;
	McItem_server clickMsgCenter;

	CustomMenuBar customMenuBar;
	/**
	 * loadEnd becomes true when a page returns fewer than pageSize items; loadingPage is true from
	 * the start of a page request until loadItemHandler gets its result, so a second page request
	 * is not started.
	 */
	boolean loadEnd = false;
	boolean loadingPage = false;
	/**
	 * Used both as the request size and as the end test: a page of 50 means more may follow, while
	 * a page of 37 sets loadEnd.
	 */
	private int pageSize=50;
	
	/**
	 * Runs its body once, and only after rootView exists. It is called from onCreateView,
	 * setUserVisibleHint and refreshList, so the listView check keeps the adapter and listeners
	 * from being rebuilt. Its final refreshList calls init again, which returns at this check, and
	 * then loads page 1.
	 */
	public void init(){
		if(listView == null && rootView != null){
			listView = (ListView)rootView.findViewById(R.id.listView);
			adapter = new MessageCenterAdapter(getActivity(),  dynamicListItemList);
			listView.setAdapter(adapter);

			customMenuBar = (CustomMenuBar)rootView.findViewById(R.id.customMenuBar);
			
			mSwipeRefreshLayout = (SwipeRefreshLayout)this.rootView.findViewById(R.id.ptr_layout);
	        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
                    // Pulling to refresh also starts the notice check service with the application
                    // context.
                    CheckNoticeIntentService.startService(getActivity().getApplicationContext(), true);
					refreshList();
				}
			});
	        
	        
	        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if( scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE ){
		            	// The next page is fetched only when the list is idle, scrolled to the
		            	// last row, not refreshing, no page is loading, and loadEnd is still false.
		            	// refreshList resets the page to 1 and clears loadEnd.
		            	if(!mSwipeRefreshLayout.isRefreshing() && view.getLastVisiblePosition() >= view.getCount()-1 && !loadEnd && !loadingPage){
		            		loadMcList(currentPage + 1);
						}else{
							view.getFirstVisiblePosition();
						}
		            	if(loadEnd){
		            		setLoadEnd();
		            	}
		            }	
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				}
			});

			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView,
						View itemView, int position, long itemId) {
					// Kept in clickMsgCenter so that openTalk, which runs later from the action,
					// can read the tapped item's id.
					clickMsgCenter  = (McItem_server)adapter.getItem(position);
                    SystemMenu menu = new SystemMenu();
                    // The item's action and param are copied into a SystemMenu so the dispatcher
                    // handles it like a dashboard menu entry.
                    menu.setAction(clickMsgCenter.getAction());
                    menu.setParam(clickMsgCenter.getParam());
                    // The row is marked read locally before the server call, so it redraws without
                    // waiting for the network.
                    clickMsgCenter.setReaded(true);
                    adapter.notifyDataSetChanged();
					DashboardClickActionHandler.doByAction(MessageCenterFragment.this, menu);
                    loadSetRead(clickMsgCenter.getId(),getActivity());
				}
			});

			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> adapterView, View itemView,
						int position, long itemId) {
					// Held until handler processes the menu choice; handler clears it after each
					// message it handles.
					longClickMsgCenter = (McItem_server) adapter.getItem(position);
					
					// The menu reports the chosen entry to handler, using the constant passed to
					// addMenu as the message code.
					MyContextMenu menu = new MyContextMenu(getActivity(), handler, position);
					
					// topV above 0 counts as pinned, so the menu offers unpin; otherwise it offers
					// pin.
					if(longClickMsgCenter.getTopV()>0){
						menu.addMenu("取消置顶", CLICK_STICK_CANCEL);
					}else{
						menu.addMenu("置顶"+longClickMsgCenter.getTitle(), CLICK_STICK);
					}
					menu.addMenu("删除该消息", CLICK_DELETE_ITEM);
					menu.Show();
					return true;
				}
			});

			refreshList();
		}
	}

	/**
	 * Menu choice codes. They share handler's switch with MESSAGE_INIT and 3242, so all of these
	 * values must stay distinct.
	 */
	public static final int CLICK_STICK = 3271354;
	public static final int CLICK_STICK_CANCEL = 3271355;
	public static final int CLICK_DELETE_ITEM = 3271356;
	
	McItem_server longClickMsgCenter;

	/**
	 * Messages that arrive after the fragment has left its activity are dropped.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(getActivity()==null)
				return;
			switch (msg.what) {
			case MESSAGE_INIT:
				adapter.notifyDataSetChanged();
				break;
			case CLICK_STICK:
				if(longClickMsgCenter!=null)
					loadSetTop(longClickMsgCenter.getId());
				break;
			case CLICK_STICK_CANCEL:
				if(longClickMsgCenter!=null)
					loadSetUnTop(longClickMsgCenter.getId());
				break;
			case CLICK_DELETE_ITEM:
				if(longClickMsgCenter!=null){
					String id = longClickMsgCenter.getId();
					loadDel(id);
				}
				break;
			// request to close the refresh bar
			case 3242:
				closeRefreshBar();
				break;
			}
			// Clearing after every handled message means a stale long-press selection cannot be
			// acted on by a later message.
			longClickMsgCenter = null;
		}
	};

	/**
	 * Marks every context menu selection as consumed without acting on it; long-press actions go
	 * through MyContextMenu and handler.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return true;
	}

	@Override
	public void closeRefreshBar() {
		// The null check lets this run before init has found the layout, for example when
		// setUserVisibleHint hides the fragment before its view exists.
		if(mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()){
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	Handler loadItemHandler = new Handler(){  
        public void handleMessage(Message msg) {  
			// Cleared before the detach check, so paging does not stay blocked if a result arrives
			// after detach.
			loadingPage = false;
			if(getActivity()==null)
				return;
            switch (msg.what) {
	            case EVENT_LOAD_Dynamic_SUCCESS:
	            	closeRefreshBar();
	            	// currentPage advances only on success, so after a failed page the next scroll
	            	// asks for the same page number again.
	            	currentPage = msg.arg1;
	            	List<McItem_server> listItems = (List<McItem_server>)msg.obj;
	            	if(msg.arg1==1){
						// first page: drop old entries that are reloaded
						for(Iterator<McItem_server> it = dynamicListItemList.iterator();it.hasNext();){
							McItem_server item = it.next();
							for(McItem_server item2:listItems){
								if(item.getId().equals(item2.getId())){
									it.remove();
									break;
								}
							}
						}
						// The broadcast is sent only after a successful page 1.
						Intent intent = new Intent("ACTION_MC_NOTICE_SUCCESS");
						PrivovelApp.getInstance().sendBroadcast(intent);
					}
					// The first page is inserted at the front of the list; later pages are appended.
					int size = listItems.size();
	            	if(size>0)
	            		dynamicListItemList.addAll(msg.arg1==1 ? 0 : dynamicListItemList.size(), listItems);
	            	if(size < pageSize)
						setLoadEnd();
					adapter.notifyDataSetChanged();
					// The save waits 5 seconds here and another 5 seconds on its worker thread,
					// about 10 seconds after the load. Each successful page schedules its own
					// save.
					loadItemHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							saveLastTalkList();
						}
					},5000);
	                break;
	            case EVENT_LOAD_Dynamic_faile:
	            	closeRefreshBar();
					if(msg.obj!=null)
						DialogView.toastShow(getActivity(), (String) msg.obj);
	                break;
            }  
        }  
    };
    
    /**
     * Fetches one page of pageSize items. Results go to loadItemHandler with the page number in
     * arg1, so the handler can tell a first-page reload from a later page. Parse errors are
     * reported as a failed load.
     */
    private void loadMcList(final int cupage) {
    	// Set before the request so the scroll listener won't start another page while this one is
    	// pending.
    	loadingPage = true;
    	FinalHttpTool fh = new FinalHttpTool();
    	fh.configRequestExecutionRetryCount(3);
    	List<String> list = new ArrayList<String>();
    	list.add("pageSize="+pageSize);
    	list.add("page="+cupage);
		// Query parameters are signed by SignKeyHelp with the user's key and number, and the
		// result is appended after "?".
		String url = Constant.server_gd+"/api/mc/getList.json?";
		// Needs a logged-in user and an attached activity, since the user's fields are read
		// directly.
		User user = AccountUtil.getUser(getActivity());
		fh.get(url + SignKeyHelp.createSign(list, user.getSignKeyGD(), user.getNumber()), new AjaxCallBack<String>() {
			@Override
			public void onFailure(Throwable t, int errorNo,String strMsg) {
				Message msg = loadItemHandler.obtainMessage(EVENT_LOAD_Dynamic_faile);
				msg.obj = "请求失败了,请检查网络";
				loadItemHandler.sendMessage(msg);
			}
			@Override
			public void onSuccess(String str) {
				try {
					McItem_serverList result = JSONObject.parseObject(str,
							McItem_serverList.class);
					if (result.isSuccess()) {
                        // Any successful page, not only page 1, cancels the notice.
                        TabNoticeUtil.cancelNoticeCompany(getActivity());
						Message msg = loadItemHandler.obtainMessage(EVENT_LOAD_Dynamic_SUCCESS);
						msg.obj = result.getList();
						msg.arg1 = cupage;
						loadItemHandler.sendMessage(msg);
					} else {
						Message msg = loadItemHandler.obtainMessage(EVENT_LOAD_Dynamic_faile);
						msg.obj = result.getMsg();
						loadItemHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Message msg = loadItemHandler.obtainMessage(EVENT_LOAD_Dynamic_faile);
					msg.obj = "请求失败了,请检查网络";
					loadItemHandler.sendMessage(msg);
					
				}
			}
		});
    }

    /**
     * Pins the item on the server, then reloads from page 1 on success so the list shows the
     * server's new order. The response body is not checked.
     */
    public void loadSetTop(final String  id) {
    	FinalHttpTool fh = new FinalHttpTool();
    	fh.configRequestExecutionRetryCount(3);
		String url = Constant.server_gd+"/api/mc/setTop.json?";
		List<String> list = new ArrayList<String>();
		list.add("id=" + id);
		User user = AccountUtil.getUser(getActivity());
		fh.get(url + SignKeyHelp.createSign(list, user.getSignKeyGD(), user.getNumber()), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String str) {
				refreshList();
			}
		});
    }
    /**
     * Unpins the item on the server and reloads from page 1 on success, as loadSetTop does.
     */
    protected void loadSetUnTop(final String  id) {
    	FinalHttpTool fh = new FinalHttpTool();
    	fh.configRequestExecutionRetryCount(3);
		String url = Constant.server_gd+"/api/mc/setUnTop.json?";
		List<String> list = new ArrayList<String>();
		list.add("id=" + id);
		User user = AccountUtil.getUser(getActivity());
		fh.get(url + SignKeyHelp.createSign(list, user.getSignKeyGD(), user.getNumber()), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String str) {
				refreshList();
			}
		});
    }

	/**
	 * The id is passed in because handler clears longClickMsgCenter right after this call. On
	 * success only the first local item with that id is removed, with no reload.
	 */
	protected void loadDel(final String  id) {
		FinalHttpTool fh = new FinalHttpTool();
		fh.configRequestExecutionRetryCount(3);
		String url = Constant.server_gd+"/api/mc/del.json?";
		List<String> list = new ArrayList<String>();
		list.add("id=" + id);
		User user = AccountUtil.getUser(getActivity());
		fh.get(url + SignKeyHelp.createSign(list, user.getSignKeyGD(), user.getNumber()), new AjaxCallBack<String>() {
			@Override
			public void onSuccess(String str) {
				Iterator<McItem_server> it = dynamicListItemList.iterator();
				while(it.hasNext()){
					McItem_server item = it.next();
					if(item.getId().equals(id)){
						it.remove();
						adapter.notifyDataSetChanged();
						break;
					}
				}
			}
		});
	}

	/**
	 * Static so it can be used with any Context. The empty callback makes it fire-and-forget.
	 */
	public static void loadSetRead(final String  id,Context context) {
		FinalHttpTool fh = new FinalHttpTool();
		fh.configRequestExecutionRetryCount(3);
		String url = Constant.server_gd+"/api/mc/setRead.json?";
		List<String> list = new ArrayList<String>();
		list.add("id=" + id);
		User user = AccountUtil.getUser(context);
		fh.get(url + SignKeyHelp.createSign(list, user.getSignKeyGD(), user.getNumber()), new AjaxCallBack<String>() {
		});
	}
	
	/**
	 * Does nothing until the view exists. Otherwise it resets paging and loadEnd and requests page
	 * 1; stale entries are then dropped in loadItemHandler.
	 */
	public void refreshList(){
		init();
		if(listView != null && rootView != null){
			currentPage = 1;
			loadEnd = false;
			loadMcList(currentPage);
		}
	}

	public void setLoadEnd(){
		loadEnd = true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView must be set before init, which returns without doing anything while it is null.
		rootView = inflater.inflate(R.layout.activity_message_center, container, false);
		// Builds the top bar from an inline config string with a single disabled left button.
		CustomMenuUtil.initCustomMenuBar(getActivity(), rootView, "CUSTOMTOPBAR{styleType:1,buttons:[{id:'1',img:'',title:'消息',action:'openFun',param:'Return',type:'normal',algin:'left',enable:false}]}");
		init();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void setGPSLocation(boolean gps_locationEnable) {
	}

	@Override
	public WebView_CustomView getCurrentWebView() throws Exception {
		return null;
	}

	@Override
	public boolean checkFrameCreate() {
		// True only once the view is inflated and the fragment is attached.
		return rootView != null && getActivity() != null;
	}

	@Override
	public boolean isGPSLocation() {
		return false;
	}

	@Override
	public void reloadCurrentWebView() {
	}

	/**
	 * Uses the last tapped item. Its id must contain "_TALK_"; the part after it is the chat
	 * number, so "x_TALK_1001" gives "1001".
	 */
	public void openTalk(){
		Intent i = new Intent(getActivity(), ChatActivity.class);
		i.putExtra("Number",clickMsgCenter.getId().split("_TALK_")[1]);
		i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		startActivity(i);
	}

	public void openMessageCenterList() {
		Intent intent = new Intent(getActivity(), MessageCenterActivity.class);
		getActivity().startActivity(intent);
	}

	public void openSmartHomeMessageList() {
		Intent intent = new Intent(getActivity(), HomeNoticeActivity.class);
		getActivity().startActivity(intent);
	}

	public void openRequestFriendList() {
		Intent intent = new Intent(getActivity(), NewFriendRequestActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Becoming visible runs the lazy setup; becoming hidden stops the refresh spinner.
		if (isVisibleToUser) {
			init();
		}else{
			closeRefreshBar();
		}
	}

	@Override
	public boolean isFinishing() {
		// This and the two methods below pass the call to the host activity, so they need the
		// fragment to be attached; a null getActivity throws.
		return getActivity().isFinishing();
	}

	@Override
	public ComponentName startService(Intent intent) {
		return getActivity().startService(intent);
	}

	@Override
	public void finish() {
		getActivity().finish();
	}

	// saves talk entries to the recent talk database on a background thread
	private void saveLastTalkList(){
		// The background run iterates this copy, so later changes to the shared list on the main
		// thread don't affect it. The items themselves are shared.
		final List<McItem_server> snapshot = new ArrayList<McItem_server>(dynamicListItemList);
		// A new thread is started on each call; quit in the finally block ends it after this
		// single run, even if a save throws.
		final HandlerThread handlerThread = new HandlerThread("saveLastTalk");
		handlerThread.start();
		Handler handler = new Handler(handlerThread.getLooper());
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					for(Iterator<McItem_server> it = snapshot.iterator();it.hasNext();){
						McItem_server item = it.next();
						// Only items whose param is "openTalk" are stored as recent talks.
						if(item.getParam().equals("openTalk")){
							LastedTalkDbHelp.save(item);
						}
					}
				} finally {
					handlerThread.quit();
				}
			}
		},5000);
	}
}
