/*
 * Shows a company tab with a top bar of menu-group buttons, a pop-up grid of that group's entries,
 * and a paged, pull-to-refresh activity feed loaded from the management server. init runs once per
 * view: it returns early while loadingProgressBar is set, reads the cached menu JSON from
 * LocalStorageDBHelp, builds the list, footer, grid and listeners, renders the tabs, registers a
 * broadcast receiver and loads page 1. Feed callbacks post messages to the handler, which updates
 * currentPage, the shared item list and the footer text. loadMenu stores a new menu and version,
 * then re-renders the tabs on the UI thread. onDestroyView clears rootView and loadingProgressBar
 * so init can rebuild for a new view.
 */
package com.privovel.app.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.CompanyMenuSettingActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.adapter.DynamicAdapter;
import com.privovel.app.interfaces.ItableFragment;
import com.privovel.app.model.User;
import com.privovel.app.model.api.DynamicList;
import com.privovel.app.model.api.DynamicListItem;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.im.home.HomeChangeReceiverHelper;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class CompanyFragment extends Fragment implements  android.view.View.OnClickListener, ItableFragment {
       /**
        * Set in onCreateView and cleared in onDestroyView; while it is null, init and refreshList
        * do nothing.
        */
       View rootView; 
       FrameLayout gridView_menus_cainter;
       SwipeRefreshLayout mSwipeRefreshLayout;  
       TextView endTextView;   
       ProgressBar loadingProgressBar;
       BroadcastReceiver broadcastReceiver;
       ListView listView; 
       DynamicAdapter adapter; 
       /**
        * Last page applied by the handler; a scroll to the bottom requests currentPage + 1.
        */
       int currentPage = 1;  
       
       /**
        * JSON array text of menu groups, read from storage in init or replaced by loadMenu; init
        * proceeds only if it starts with "[".
        */
       String gMMenuCache;    
       View.OnClickListener topMenuClickListener;
       
       
       /**
        * The tab button shown as active; each switch deactivates it first, and renderMenus resets
        * it to DynamicBtn.
        */
       Button cacheCurrentBtn;
       Button DynamicBtn;
       GridView gridView_menus;        //菜单容器
       LinearLayout tab_LinearLayout; 
       
       /**
        * Same list instance the adapter displays; the handler clears it on page 1 and appends
        * later pages, and item clicks index it by position.
        */
       List<DynamicListItem> dynamicListItemList=new ArrayList<DynamicListItem>(); 
       
       /**
        * Static, so it is shared by every instance and reparsed on each renderMenus call.
        */
       public static JSONArray jsonArrayMenu;
       
       /**
        * True only while a view exists and the fragment is attached to an activity.
        */
       public boolean checkFrameCreate(){
    	   if(this.rootView==null||getActivity()==null)return false; 
    	   return true;
       }
       
       public void closeRefreshBar(){
    	   if(mSwipeRefreshLayout!=null&&mSwipeRefreshLayout.isRefreshing()){
    		   mSwipeRefreshLayout.setRefreshing(false); 
    	   } 
       }  
       
       /**
        * Draws a filled rounded square 60% of _width, corner radius 10% of that side, with a
        * colour picked cyclically by index; e.g. _width 200 gives a 120x120 bitmap with radius 12,
        * and index 7 with five colours uses colours[2].
        */
       private Bitmap getCircleBitmap(int _width , int index){	
    		int width=(int) (_width*0.6);
    		Bitmap bitmap = Bitmap.createBitmap(width,width,Bitmap.Config.ARGB_8888);  
    		Canvas canvas = new Canvas(bitmap);  
    		Paint paint = new Paint();  
    		paint.setAntiAlias(true);
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
    		paint.setColor(Color.parseColor(Constant.colors[index % Constant.colors.length]) );
    		RectF rectF = new RectF(0,0,width,width);   
    		float roundPx = (int) (width*0.1);
    		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
    		return bitmap;
       }
       
       public void init(){   
    	   // A non-null loadingProgressBar marks that init already completed for this view, so
    	   // repeated calls from refreshList or setUserVisibleHint are no-ops.
    	   if(loadingProgressBar!=null||rootView==null||getActivity()==null)return; 
    	   
    	   this.gMMenuCache = LocalStorageDBHelp.getInstance().getItem("JOIN_COMPANY_MENU");   
    	   // A missing or non-array menu sends the shut-down-app broadcast and returns before
    	   // anything is built; loadingProgressBar stays null, so a later init tries again.
    	   if(this.gMMenuCache==null||!this.gMMenuCache.startsWith("[")){
    		   Intent intent =new Intent(HomeChangeReceiverHelper.getShutDonwApp(getContext()));
               getActivity().sendBroadcast(intent);  
    		   return;
    	   }
    	   
    	   /*下拉刷新控件*/			
    	   mSwipeRefreshLayout=(SwipeRefreshLayout)rootView.findViewById(R.id.ptr_layout);  
    	   mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

   				@Override
   				public void onRefresh() { 
   					// A pull refreshes both the menu tabs and the first feed page.
   					loadMenu();
   					refreshList();
   				}
   			});     
    	   
    	   final FragmentActivity activity = getActivity(); 
    	   String companyName = LocalStorageDBHelp.getInstance().getItem("JOIN_COMPANY_NAME");
    	   if(companyName==null)companyName="智能办公"; 
    	   
    	   // Descriptor for CustomMenuUtil: style 1 with one disabled, left-aligned button showing
    	   // the logo icon and the company name.
    	   StringBuffer sb=new StringBuffer();
     	    sb.append("CUSTOMTOPBAR{styleType:").append(1);
     	    sb.append(",buttons:[");
     	    sb.append("{id:'1',img:'icon_logo_gray',title:'").append(companyName).append("',action:'openFun',param:'Return',type:'normal',algin:'left',enable:false}");
     	    sb.append("]}");
     	  CustomMenuUtil.initCustomMenuBar(activity, rootView, sb.toString());  
     	  
     	 adapter=new  DynamicAdapter(activity,dynamicListItemList);
		 listView=(ListView)rootView.findViewById(R.id.listView);
		 // The footer panel is inflated on its own; endTextView and loadingProgressBar point into
		 // it, and assigning loadingProgressBar is what marks init as done.
		 FrameLayout panelLoading=(FrameLayout) View.inflate(activity, R.layout.loading_panel_info, null).findViewById(R.id.loading_panel_info);   
		 endTextView=(TextView)panelLoading.findViewById(R.id.loadingTextView);
		 loadingProgressBar=(ProgressBar)panelLoading.findViewById(R.id.loadingProgressBar);  
		 // The footer is added before setAdapter, which older ListView versions require for footer
		 // views.
		 listView.addFooterView(panelLoading);
		 listView.setAdapter(adapter);  
		 listView.setOnScrollListener(new AbsListView.OnScrollListener() { 

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,int totalItemCount) {
				 
				
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				 // Only acts when scrolling stops; getCount includes the footer, so with 20 items
				 // getCount is 21 and lastPosition 20 requests the next page, unless a pull
				 // refresh, the end flag or an in-flight load blocks it.
				 if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
	                    int lastPosition = view.getLastVisiblePosition();
	                    // 滚动到底部时加载下一页
	                    if (!mSwipeRefreshLayout.isRefreshing()  && lastPosition >= view.getCount() - 1  && !loadEnd && !loadingPage ) {
	                      loadDynamicList(currentPage + 1);  
	                    }
	                    // Once the end is reached, each idle scroll reapplies the end text.
	                    if (loadEnd) {
	                       setLoadEnd();
	                    }

				        }
				
			}
		}); 
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				try{
				  // With no header, position maps straight to the list index; a tap on the footer
				  // gives an index equal to the size, and the catch swallows the resulting
				  // exception.
				  DynamicListItem item=dynamicListItemList.get(position);
				  String link=item.getLink();
				  // Links of five characters or fewer are ignored.
				  if(link!=null&&link.length()>5)
					{
					  Intent intent = new Intent(activity, WebViewActivity.class);  
					  // Relative links get the local web-content path prefix; links starting with
					  // "http" or already prefixed pass through as they are.
					  if(!link.startsWith("http")&&!link.startsWith("APP_CACHE_DIR/files/PrivovelManagement_server/WebContent/")){
						  link="APP_CACHE_DIR/files/PrivovelManagement_server/WebContent/"+link;
					  }  
		   	           intent.putExtra("url", link);
		   	           activity.startActivity(intent);  
					} 
				}catch (Exception e) {
				}
			}
    	  
         });
		 
		 tab_LinearLayout=(LinearLayout)rootView.findViewById(R.id.tab_LinearLayout);
		 gridView_menus=(GridView)rootView.findViewById(R.id.gridView_menus);	 //工具菜单容器  
		 gridView_menus_cainter=(FrameLayout)rootView.findViewById(R.id.gridView_menus_cainter); 
		 // Taps on the grid's container, outside the cells, go to onClick and return to the feed
		 // tab.
		 gridView_menus_cainter.setOnClickListener(this); 
		 // The adapter holds the same menux instance the click listeners read, so refilling menux
		 // and calling notifyDataSetChanged updates the grid.
		 final MenuAdapter menuAdapter = new MenuAdapter(menux);
		 gridView_menus.setAdapter(menuAdapter);
		 gridView_menus.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent,View cc,int position, long id) { 
				JSONObject item=(JSONObject)menux.get(position);
				Intent intent = new Intent(activity, WebViewActivity.class);  
				// The entry's "param" value is opened as the URL, then the grid closes.
				intent.putExtra("url", item.getString("param"));   
				activity.startActivity(intent);
				tabTurnToDynamicState();
			} 
		});
		
		// The button's tag is the group object set in renderMenus; its "items" replace the grid
		// contents, and the grid is shown with this button active.
		topMenuClickListener=new View.OnClickListener(){ 
			@Override
			public void onClick(View view) {
			   cacheCurrentBtn.setActivated(false);
			   JSONObject item=(JSONObject)view.getTag();
			   menux.clear();
			   menux.addAll(item.getJSONArray("items"));
			   menuAdapter.notifyDataSetChanged();   
			   gridView_menus_cainter.setVisibility(View.VISIBLE);
			   cacheCurrentBtn=(Button)view; 
			   cacheCurrentBtn.setActivated(true);   
			}
			
		};  
		  
		 // Runs only on the first successful init for a view; refreshList's own init call then
		 // returns at once because loadingProgressBar is now set.
		 renderMenus(activity,topMenuClickListener);
    	 getActivity().getApplicationContext().sendBroadcast(new Intent(HomeChangeReceiverHelper.getCompanyShow(getContext())));
    	 setBroadcastReceiver() ;
		 refreshList();  
	   }
       
       /**
        * Signed GET with no extra parameters, retried up to 3 times; the body is parsed off the
        * main thread, and failures are ignored.
        */
       private void loadMenu() {
   		FinalHttpTool fh = new FinalHttpTool();
   		fh.configRequestExecutionRetryCount(3); 
   		List<String> arrayList=new ArrayList<String>(); 
   		User user = AccountUtil.getUser(getActivity());
   		fh.get(Constant.server_manger + "api/1/getAccountInfoWithRight.json?"+SignKeyHelp.createSign(arrayList,user.getSignKeyGD(),user.getNumber()),
   			new AjaxCallBack<String>() {
   			@Override
   			public void onSuccess(final String t) {
   				new Thread(new Runnable() {
   					@Override
   					public void run() {
   						try {
   							JSONObject json=JSONObject.parseObject(t);
   							// Menu and version are stored only when both keys are present, but the
   							// tabs are re-rendered either way from the current gMMenuCache.
   							if(json.containsKey("menu")&&json.containsKey("menuVer")){
   								gMMenuCache=json.getString("menu");
   								LocalStorageDBHelp storage=LocalStorageDBHelp.getInstance();
   								storage.setItem("JOIN_COMPANY_MENU", gMMenuCache);
   								storage.setItem("JOIN_COMPANY_MENU_VER", json.getString("menuVer"));
   							}
   							getActivity().runOnUiThread(new Runnable() {
   								@Override
   								public void run() {
   									renderMenus(getActivity(),topMenuClickListener);
   								}
   							});
   						} catch (Exception e) {
   							// Parse errors and errors while posting to the UI thread are printed
   							// and otherwise dropped.
   							e.printStackTrace();
   						}
   					}
   				}).start();
   			}

   			@Override
   			public void onFailure(Throwable t, int errorNo, String strMsg) {
   			}
   		});
       }
       
       /**
        * The company-click action opens the "type" extra as a URL and returns to the feed tab; the
        * bottom-click action with type "menuSetting" opens CompanyMenuSettingActivity.
        * Registration uses the application context, so onDestroyView unregisters through the same
        * context.
        */
       public void setBroadcastReceiver() {    
   		broadcastReceiver = new BroadcastReceiver() {     
   			@Override
   			public void onReceive(Context context, Intent intent) {
   				String action=intent.getAction();   
   				FragmentActivity activity=CompanyFragment.this.getActivity();  
   				if(HomeChangeReceiverHelper.getTablemainClickCompany(getContext()).equals(action)){ 
   					Intent _intent = new Intent(activity, WebViewActivity.class);     
   					_intent.putExtra("url", intent.getStringExtra("type"));    
   					activity.startActivity(_intent);
	                tabTurnToDynamicState();
   				}else if(HomeChangeReceiverHelper.getTablemainClickBottom(getContext()).equals(action)){ 
   					String typeKey=intent.getStringExtra("type");
   					if(typeKey.equals("menuSetting")){
   						Intent _intent = new Intent(activity, CompanyMenuSettingActivity.class);    
                        activity.startActivity(_intent);
   					} 
   				}    
   			}   
   		};   
   		IntentFilter intentFilter = new IntentFilter();   
   		intentFilter.addAction(HomeChangeReceiverHelper.getTablemainClickCompany(getContext()));
   		intentFilter.addAction(HomeChangeReceiverHelper.getTablemainClickBottom(getContext())); 
   		// The app's own broadcasts only: another app must not choose the page opened.
   		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
   			getActivity().getApplicationContext().registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
   		} else {
   			getActivity().getApplicationContext().registerReceiver(broadcastReceiver, intentFilter);
   		}
   	   }
       
       /**
        * Clears the tab bar, adds the active 动态 button wired to this fragment, then one
        * equal-width button per group tagged with its JSON object; a null or empty array leaves
        * only the 动态 button, and entries that throw are skipped.
        */
       public void renderMenus(FragmentActivity activity,View.OnClickListener topMenuClickListener){
    	   tab_LinearLayout.removeAllViews();       
    	   // Width 0 with weight 1 gives every button an equal share of the bar.
    	   LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(0 ,LinearLayout.LayoutParams.MATCH_PARENT, 1);
    	   int btnTextcolor = getResources().getColor(R.color.btns_tab_gray_box_r3);
    	   Button btn;  
    	   DynamicBtn = new Button(activity); 
    	   DynamicBtn.setLayoutParams(btnLp);   
    	   DynamicBtn.setBackgroundResource(R.drawable.btns_tab_gray_box_r3);
    	   DynamicBtn.setTextColor(btnTextcolor);
    	   DynamicBtn.setText("动态");  
    	   DynamicBtn.setActivated(true);  
    	   DynamicBtn.setOnClickListener(this);   
    	   // Resetting the active button keeps tabTurnToDynamicState and topMenuClickListener
    	   // pointing at a button that is still in the bar.
    	   cacheCurrentBtn = DynamicBtn;
    	   tab_LinearLayout.addView(DynamicBtn);
    	   
    	   jsonArrayMenu = JSONObject.parseArray(this.gMMenuCache);
    	   if(jsonArrayMenu==null)return;
  	   	   int count = jsonArrayMenu.size(); 
  	   	   if(count<=0)return;
  	   	   JSONObject item;
  	   	   for (int i = 0; i < count; i++) {
  	   		   try {
				   item = (JSONObject)jsonArrayMenu.get(i); 
				   btn = new Button(activity);
				   btn.setLayoutParams(btnLp); 
		    	   btn.setBackgroundResource(R.drawable.btns_tab_gray_box_r3);
		    	   btn.setTextColor(btnTextcolor); 
		    	   btn.setText(item.getString("title"));
		    	   btn.setTag(item); 
		    	   btn.setOnClickListener(topMenuClickListener);       
		    	   tab_LinearLayout.addView(btn);     
			    } catch (Exception e) { }   
			   }
       }
       
       /**
        * Makes sure init ran, then resets paging and the end flag and loads page 1; it does
        * nothing if init could not complete.
        */
       public void refreshList(){
       	   this.init(); 
       	   if(loadingProgressBar==null||rootView==null)return; 
       	   currentPage = 1;  
       	   loadEnd = false;
       	   loadDynamicList(1);     
       }  
       
       /**
        * loadEnd is set once a page returns fewer than pageSize items; loadingPage is true from
        * the request until the handler receives a reply; both block scroll loads.
        */
       boolean loadEnd=false;
       boolean loadingPage=false;
       /**
        * Bound to the looper of the thread that constructs the fragment; HTTP outcomes pass
        * through it so list and footer changes run on that thread.
        */
       Handler handler = new Handler() {
   		@Override
   		public void handleMessage(Message msg) {
   			loadingPage=false;
   			// After the view is destroyed the result is dropped, but loadingPage has already been
   			// cleared.
   			if(loadingProgressBar==null)return;
   			switch (msg.what) {  
   			case EVENT_LOAD_Dynamic_SUCCESS: // 动态列表加载成功
   			     closeRefreshBar();  
   			     // arg1 carries the requested page; page 1 replaces the list and sends the
   			     // notice-success broadcast.
   			     int currentPage=msg.arg1;
   			     CompanyFragment.this.currentPage=currentPage;
   			     if(currentPage==1){ 
   			    	dynamicListItemList.clear();  
   			    	Intent intent=new Intent("ACTION_ZNGL_NOTICE_SUCCESS");
   			    	PrivovelApp.getInstance().sendBroadcast(intent);  
   			     }
   			     List<DynamicListItem> array = (List<DynamicListItem>)msg.obj; 
   			     int count = array == null ? 0 : array.size(); 
   			     if (count > 0) {    
   			    	 dynamicListItemList.addAll(array);
   			     } 
   			     // A short page ends paging: with pageSize 20, 13 items set the end, while exactly
   			     // 20 keep the loading footer, and an empty next page then ends it.
   			     if(count < pageSize) {
   			      setLoadEnd();
   			     } else {
   			      setLoading();
   			     } 
   			     adapter.notifyDataSetChanged(); 
   			     break;
   			// A failure only stops the refresh spinner and shows a toast; loadEnd is unchanged, so
   			// a later scroll can retry the same page.
   			case EVENT_LOAD_Dynamic_faile: 
   				closeRefreshBar();  
   				DialogView.toastShow(getActivity(),(String)msg.obj);
   			    break;
   			}

   		    }
   		};
 
   		protected static final int EVENT_LOAD_Dynamic_faile = 3;
   		static final int EVENT_LOAD_Dynamic_SUCCESS = 2; 
       
       /**
        * Sent as the page-size query parameter and compared with each page's item count.
        */
       int pageSize =20;
       /**
        * Shows the loading footer, marks a load in flight, and sends a signed GET with pageSize
        * and page; every outcome reaches the handler, and success also clears the company tab
        * notice.
        */
       private void loadDynamicList(final int cupage) {
   		setLoading();
   		loadingPage=true;
   		FinalHttpTool fh = new FinalHttpTool();
   		fh.configRequestExecutionRetryCount(3); 
   		List<String> arrayList=new ArrayList<String>(); 
   		arrayList.add("pageSize="+this.pageSize); 
   		arrayList.add("page="+cupage);
   		User user = AccountUtil.getUser(getActivity());
   		fh.get(Constant.server_manger + "api/1/dynamicList.json?"+SignKeyHelp.createSign(arrayList,user.getSignKeyGD(),user.getNumber()),
   			new AjaxCallBack<String>() {
   			@Override
   			public void onFailure(Throwable t, int errorNo, String strMsg) {
   				Message msg = handler.obtainMessage(EVENT_LOAD_Dynamic_faile); 
   				msg.obj ="请求失败了,请检查网络";    
   			    handler.sendMessage(msg); 
   			} 

   			@Override
   			public void onSuccess(String t) {
   			try {   
   			 	// A malformed body or a null result throws here and is reported as a parse
   			 	// failure.
   			 	DynamicList sd=JSONObject.parseObject(t,DynamicList.class);
   			 	if(!sd.isSuccess()){
   			 		Message msg = handler.obtainMessage(EVENT_LOAD_Dynamic_faile); 
   			 		msg.obj =sd.getMsg();    
   	    		    handler.sendMessage(msg); 
   			 	} else{ 
   			 		TabNoticeUtil.cancelNoticeCompany(getActivity());
   			        Message msg = handler.obtainMessage(EVENT_LOAD_Dynamic_SUCCESS); 
   	    		    msg.obj = sd.getList(); 
   	    		    msg.arg1=cupage;
   	    		    handler.sendMessage(msg); 
   			 	} 
   			  } 
   			catch (Exception e) {
   				Message msg = handler.obtainMessage(EVENT_LOAD_Dynamic_faile); 
   				msg.obj ="数据解析失败";    
   			    handler.sendMessage(msg); 
   			}
   		  }
   		});  
       }
       
       public void setLoadEmpty() {
   		loadingProgressBar.setVisibility(View.GONE);
   		endTextView.setText("没有更多信息了");
        }
 
       /**
        * Marks the end of paging and swaps the spinner for the end text.
        */
       public void setLoadEnd() {
   		loadEnd = true;
   		loadingProgressBar.setVisibility(View.GONE);
   		endTextView.setText("全部加载完成");
   	  }
   	  
   	public void setLoading() {
   		loadingProgressBar.setVisibility(View.VISIBLE);
   		endTextView.setText("正在加载...");
   	  }

   	   @Override
   	   public void setUserVisibleHint(boolean isVisibleToUser) {
   		super.setUserVisibleHint(isVisibleToUser);   
   		if (isVisibleToUser) {
   			this.init(); 
   		} else {
   		    closeRefreshBar();	
   		}
   	   }
   	   
   	   @Override
   	   public void onDestroyView() { 
   			try{
   				if(getActivity()!=null&&broadcastReceiver!=null){  
   					getActivity().getApplicationContext().unregisterReceiver(broadcastReceiver);  
   					broadcastReceiver=null;
   				}
   				rootView=null;
   				loadingProgressBar=null;
   			}finally{
   				super.onDestroyView();
   			}
   			
   		} 
   	   
   	   @Override
   	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
   			Bundle savedInstanceState) {
   		rootView = inflater.inflate(R.layout.activity_company, container, false); 
   		Intent intent=new Intent("CompanyFragment_CREATE"); 
   		getActivity().sendBroadcast(intent);  
   		// Builds immediately only when the fragment is already visible; otherwise
   		// setUserVisibleHint triggers init later.
   		if(getUserVisibleHint())init();
   		return rootView; 
   		
   	   }
   	   
   	   @Override
   	   public void onClick(View view) {
   		   this.tabTurnToDynamicState();  
   	   }

   	    
   	    /**
   	     * Hides the grid and moves the active state back to the 动态 button; it needs init to have
   	     * run, since it uses cacheCurrentBtn and DynamicBtn.
   	     */
   	    public void tabTurnToDynamicState(){
   		   gridView_menus_cainter.setVisibility(View.GONE);
   		   cacheCurrentBtn.setActivated(false);
   		   cacheCurrentBtn=DynamicBtn;
   		   cacheCurrentBtn.setActivated(true);
   	    } 
   		
   		/**
   		 * The grid's current entries, the same instance passed to MenuAdapter.
   		 */
   		JSONArray menux = new JSONArray();
   		
   		/**
   		 * Cell height is a quarter of the first getDeviceInfo value; the image box is 65% of that
   		 * and the icon 60% of the box. For 1080 that gives 270, 175 and 105.
   		 */
   		class MenuAdapter extends BaseAdapter{
   			AbsListView.LayoutParams params;
   			int width = 0;
   			int mItemHeight = 0;   
   			JSONArray menux;
   			public MenuAdapter(JSONArray menux) {
   				this.menux = menux;
   			    float[] deviceInfo = DensityUtil.getDeviceInfo(getActivity(), true);
   			    width = (int) deviceInfo[0];  
   				 
   				mItemHeight =(int) (deviceInfo[0] *0.25);  
   				params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);  
   			}
   			@Override
   			public int getCount() {  
   				return menux.size();
   			}

   			@Override
   			public JSONObject getItem(int position) {  
   				return (JSONObject)menux.get(position);
   			}

   			@Override
   			public long getItemId(int position) {
   				return position;
   			}

   			@Override
   			public View getView(int position, View convertView, ViewGroup parent) {
   				View v;
   				Holder holder;
   				// Sizes are applied once per inflated view; recycled views reuse their Holder and
   				// only rebind text, icon and colour.
   				if(convertView==null){
   					holder=new Holder();
   					v =getActivity().getLayoutInflater().inflate(R.layout.item_company_menu, null);
   					holder.layContent= (LinearLayout)v.findViewById(R.id.layContent);
   					holder.layImage=(RelativeLayout)v.findViewById(R.id.layImage);
   					holder.tvName=(TextView)v.findViewById(R.id.tvName); 
   					holder.imgCircle=(ImageView)v.findViewById(R.id.imgCircle); 
   					holder.imgIcon=(ImageView)v.findViewById(R.id.imgIcon);
   					  
   					holder.layContent.setLayoutParams(params);   
   					ViewGroup.LayoutParams ld = holder.layImage.getLayoutParams();
   					double imageSize=mItemHeight*0.65;
   					ld.width=ld.height=(int) imageSize;
   					holder.layImage.setLayoutParams(ld);
   					
   					ViewGroup.LayoutParams ld2 = holder.imgIcon.getLayoutParams();
   					ld2.width=ld2.height=(int) (imageSize*0.6);
   					holder.imgIcon.setLayoutParams(ld2);
   					   
   					v.setTag(holder);
   				}else{
   					v=convertView;
   					holder=(Holder)v.getTag();
   				}  
   				JSONObject item=this.getItem(position);
   				holder.tvName.setText(item.getString("title"));//设置 菜单名称
   				ImageDisplayUtil.getAvatar(getActivity(),holder.imgIcon ,item.getString("img"));
   				// A new bitmap is drawn on each bind, so the square is 60% of the cell height and
   				// its colour follows the position.
   				holder.imgCircle.setImageBitmap(getCircleBitmap(mItemHeight,position)); 
   				return v;
   			}
   			class Holder {
   				public LinearLayout layContent;
   				public RelativeLayout layImage;
   				public TextView tvName;
   				public ImageView imgCircle;
   				public ImageView imgIcon;  
   			}
   		}
   }
