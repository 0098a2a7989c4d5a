/*
 * Hosts one custom WebView inside a swipe-to-refresh container and connects the page to native
 * bars and JavaScript callbacks. Creation reads swipeclose, url and id from saved state or the
 * launching extras, sets the layout, installs the clients and three script interfaces, then loads
 * the url. Each page start shows a default top bar and clears the two hasCreate flags; 500 ms
 * after a page finishes, default top and bottom bars are built unless those flags were set by
 * then. Back, finish, resume, save, refresh, activity-result and location events reach the page as
 * javascript: URLs whose function names are held in public fields.
 */
package com.privovel.app.activity.webview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.CalendarView;
import com.privovel.app.activity.javascriptinterface.CurrentUserHelp;
import com.privovel.app.activity.javascriptinterface.For_WebViewActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.handler.WebViewChromeHandler;
import com.privovel.app.handler.WebViewClientHandler;
import com.privovel.app.help.CustomButtonStyle;
import com.privovel.app.help.CustomMoreDialogItemData;
import com.privovel.app.interfaces.IWebView;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.receiver.LocationReceiver;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.app.view.CustomMoreDialog;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.ResizeLayout;
import com.privovel.app.view.WebView_ChromeClient;
import com.privovel.app.view.WebView_Client;
import com.privovel.app.view.WebView_CustomView;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalActivity;

/**
 * 自定义webview配置
 * 
 */
public class WebViewActivity extends WebViewBaseActivity
{
	/**
	 * Left-edge swipe-to-close helper, created lazily by setDashboard_close and afterwards only
	 * toggled enabled or disabled.
	 */
	Dashboard_close dashboard_left;		// 左边滑动关闭提醒
	View layContainer;			// 内容-布局对象
	/**
	 * Created lazily by getCurrentWebView and added to the refresh layout on first access; every
	 * WebView call in this class goes through that getter.
	 */
	WebView_CustomView webview;		// webview主对象
	/**
	 * Run as javascript:name(); by onKeyDown and onBackPressed; while it is non-null, onKeyDown
	 * neither walks history nor finishes on the back key.
	 */
	public Object backPressJsName;	// 返回键操作时触发的js---context=backPressJsName
	
	/**
	 * Same base setup as onCreate but without initCreate, so a caller of this entry must set its
	 * own layout and load its own page.
	 */
	protected void onCreateDefault(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 全部设置成竖屏了 
		locationReceiver.registerReceiver(getApplicationContext());
	}

	/**
	 * Reaches the base onNewIntent without the reload that this class's onNewIntent performs
	 * first.
	 */
	protected void onDefaultNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);// 全部设置成竖屏了 
		// Registered on the application context; onDestroy unregisters from the same context.
		locationReceiver.registerReceiver(getApplicationContext());
		initCreate(savedInstanceState);
	}
	
	/**
	 * Saved state wins over the launching extras; with neither, the activity finishes before any
	 * view is built. An empty id becomes null, undoing the "" that onSaveInstanceState stores for
	 * a null id.
	 */
	protected void initCreate(Bundle savedInstanceState){
		Bundle savedBundle;
		Intent it = getIntent();
		if (savedInstanceState != null){
			savedBundle = savedInstanceState;
			swipeclose 	= savedBundle.getBoolean("swipeclose",true);
			url = savedBundle.getString("url");
			webviewid=savedBundle.getString("id");
			if(webviewid.equals("")){webviewid=null;}
		}else{
			Bundle bundle = it.getExtras();
			if(bundle==null){
				finish();
				return;
			}
			swipeclose = bundle.getBoolean("swipeclose",true);
			url		   = bundle.getString("url");
			// A missing id makes getString return null and equals throw; the empty catch then
			// leaves webviewid null.
			try {
				webviewid	   = bundle.getString("id");
				if(webviewid.equals("")){webviewid=null;}
			} catch (Exception e) {
			}
		}
		// Must precede the lazy getters below, which look views up by id and would get null before
		// the content view is set.
		setLayoutView();
		if(swipeclose){
			setDashboard_close(swipeclose);
		}
		// This first call creates the WebView and, through getPullRefreshLayout, installs the
		// refresh listener.
		initCustomWebView(getCurrentWebView());
		if(url!=null){
			AccountUtil.getUser(getActivity()).getUserId();
			// Goes through loadWebUrl, so the page loads only when AppUpdateUtil.checkModule
			// returns true for the url.
			loadWebUrl(url, this);
		}
	}
	
	/**
	 * True when neither source supplies the key; when true the swipe-to-close helper is enabled at
	 * creation.
	 */
	boolean swipeclose=true;				// 	标志属性 

	// 根据布局大小变化显示或隐藏底部栏
	class InputHandler extends Handler{
		/**
		 * Receives messages from the ResizeLayout listener in setLayoutView: a shrink hides the
		 * bottom bar at once, a growth lets checkbrowerState decide visibility again.
		 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_RESIZE ) {
				if (msg.arg1 == BIGGER) {
					checkbrowerState();
				} else {
					// 弹出软键盘
					getBottombar().setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * BIGGER and MSG_RESIZE share the value 1 but are read from different Message fields, arg1 and
	 * what, so they do not clash.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int MSG_RESIZE = 1;
	/**
	 * Built during activity construction, so the no-argument Handler binds to the main looper and
	 * resize messages are handled there.
	 */
	private InputHandler mHandler = new InputHandler();

	
	/**
	 * Result code that finish sets when no finishJsName is pending; a subclass may override it.
	 */
	protected int getFinishResult(){
		return Activity.RESULT_OK;
	}
	
	/**
	 * Null unless the current bottom-bar config asked for them; createBottomBar resets both before
	 * each rebuild.
	 */
	ImageButton webview_forward_btn,webview_goback_btn;	
	
	// 检查前进 后退 操作
	private void checkbrowerState() {
		// Enables each existing navigation button from the WebView history and counts the enabled
		// ones in row. The bar hides only when the config had no buttons and row is 0; e.g.
		// buttonsCount 0 with a page that can go back gives row 1, so the bar shows.
		int row=0;
		if( webview_goback_btn!=null ){
			if( getCurrentWebView().canGoBack() ){
				webview_goback_btn.setEnabled(true);
				row++;
			}else{webview_goback_btn.setEnabled(false);}
		}
		if( webview_forward_btn!=null ){
			if( getCurrentWebView().canGoForward() ){
				webview_forward_btn.setEnabled(true);
				row++;
			}else{webview_forward_btn.setEnabled(false);}
		}
		if( buttonsCount==0 && row==0){
			getBottombar().setVisibility(View.GONE);
		}else{
			getBottombar().setVisibility(View.VISIBLE);
		}
	}

	LinearLayout webview_bottomBar;
	/**
	 * Cached lookup; valid only after setLayoutView has set the content view.
	 */
	protected LinearLayout getBottombar()
	{
		if(webview_bottomBar==null)
		{
			webview_bottomBar= (LinearLayout) findViewById(R.id.webview_bottomBar);
		}
		return webview_bottomBar;
	}
	
	/**
	 * The closing path that ignores finishJsName: when initCustomWebView has created mc, its
	 * closeAllDialog runs first, then the activity finishes.
	 */
	public void defaultFinish() {
		if(mc!=null){
			mc.closeAllDialog();
		}
		super.finish();
	}
	
	@Override
	public void finish(){
		DialogView.loadingHide();
		if(finishJsName!=null){
			getCurrentWebView().loadClearUrl("javascript:"+finishJsName+"()");
			finishJsName = null;
		}else{
			setResult(this.getFinishResult());
			defaultFinish();
		}
	}

	/*
	 * webview刷新
	 */
	static final String RELOAD_WEBVIEEW = "window.location.reload";
	/**
	 * Function name called on pull-to-refresh without parentheses; null or empty falls back to
	 * window.location.reload, giving javascript:window.location.reload().
	 */
	public String dragDownAction = RELOAD_WEBVIEEW;
	/**
	 * Looked up and given its listener on first use by getPullRefreshLayout.
	 */
	SwipeRefreshLayout mPullToRefreshLayout;
	/**
	 * Lazy creation parents the WebView to the refresh layout; the first call must follow
	 * setContentView because that layout is found by id.
	 */
	@Override
	public WebView_CustomView getCurrentWebView(){
		if (webview == null) {
			webview = new WebView_CustomView(getActivity(),this.getPullRefreshLayout());
			this.getPullRefreshLayout().addView(webview);
		}
		return webview;
	}

	/**
	 * The listener is installed only on the first lookup, so repeated calls never stack listeners.
	 */
	public SwipeRefreshLayout getPullRefreshLayout(){
		if (mPullToRefreshLayout == null) {
			mPullToRefreshLayout = (SwipeRefreshLayout)findViewById(R.id.ptr_layout);
			initActionbarReflesh();
		}
		return mPullToRefreshLayout;
	}
	
	
	@Override
	public ViewGroup getWebCainter(){
		return this.getPullRefreshLayout();
	}
	
	private void initActionbarReflesh(){
		mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if(StringUtil.isEmpty(dragDownAction)){
					dragDownAction=RELOAD_WEBVIEEW;
				}
				// E.g. dragDownAction "loadList" runs javascript:loadList().
				loadUrl("javascript:"+dragDownAction+"()");
				// The spinner is cleared 500 ms later whether or not the script has completed.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						if(mPullToRefreshLayout.isRefreshing()){
							mPullToRefreshLayout.setRefreshing(false); 
						}
					}
				}, 500);
			}
		});
	}
	
	// 保存状态时执行的js
	public String saveStateJsName;
	/**
	 * Page to load, restored by initCreate from saved state or extras and reused by the retry
	 * paths in onActivityResult.
	 */
	public String url;
	/**
	 * Saves only the three values initCreate reads back; id is never stored as null because
	 * initCreate calls equals on it.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("swipeclose", swipeclose);
		outState.putString("url", url);
		outState.putString("id", webviewid==null?"":webviewid);
		if(saveStateJsName!=null){
			getCurrentWebView().loadClearUrl("javascript:"+saveStateJsName+"();");
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * Null means no id; initCreate and onSaveInstanceState convert between null and "".
	 */
	public String webviewid=null;
	

	/*
	 * 注入js声明重写
	 */
	Handler javascriptHandler = new Handler();
	
	WebView_ChromeClient mc;
	/**
	 * Applies the base settings, installs chrome and page clients built around handlers that
	 * receive this activity, and exposes three Java objects to page script as myjs, LocalStorage
	 * and appUserInfo; must run before the page loads for them to be visible.
	 */
	protected void initCustomWebView(WebView_CustomView custom_webview){
		
		this.webviewSetting(custom_webview,this);
		WebViewChromeHandler webviewChromeHandler = new WebViewChromeHandler(this);
		mc = new WebView_ChromeClient(webviewChromeHandler);
		
		WebViewClientHandler webviewClientHandler= new WebViewClientHandler(this);
		WebView_Client client = new WebView_Client(webviewClientHandler);
		
		custom_webview.addJavascriptInterface(new For_WebViewActivity(this,javascriptHandler), "myjs");// 扩展js注入
		custom_webview.addJavascriptInterface(new LocalStorageDBHelp(), "LocalStorage");	// 识别localStorage
		custom_webview.addJavascriptInterface(new CurrentUserHelp(), "appUserInfo");	// 识别当前用户id
		custom_webview.setWebChromeClient(mc);
		custom_webview.setWebViewClient(client);
	}
	
	/**
	 * Run as javascript:name() on every resume, including the first one after creation.
	 */
	public String loadResumeJsName=null;
	@Override
	public void onBackPressed() {
		// Runs the page script and still performs the default back action afterwards, unlike
		// onKeyDown, which consumes the key.
		if (backPressJsName != null) {
			getCurrentWebView().loadClearUrl("javascript:" + backPressJsName + "();");
		}
		super.onBackPressed();
	}
	
	// get action bar object
	public String getConfig(String btnname){
		// Builds the default top-bar config as a JSON-style string: a right-aligned list button
		// with share and reload items, and a left button labelled btnname whose action is finish.
		// btnname passes through JSON.toJSONString so quotes in a title stay escaped.
		String btnListStr="{"+
				"buttons:["+
				"{"+
				"img:'glyphicons_421_more',"+	
				" title:'',"+		
				"action:'',"+		
				" param:'',"+			
				" type:'list',"+		
				"algin:'right',"+		
				"enable:true,"+
				" itemData:["+
				"{title:'分享',img:'w_glyphicons_308_share_alt',action:'openFun',param:'sharePage'}"+
				" {title:'刷新',img:'w_glyphicons_081_refresh',action:'loadjs',param:'(function(){"+RELOAD_WEBVIEEW+"()})'}"+
				" ]"+	
				"}"+
				",{"+
				"img:'glyphicons_224_chevron_left',"+	
				" title:"+JSON.toJSONString(btnname)+","+		
				"action:'openFun',"+		
				"param:'finish',"+			
				" type:'normal',"+		
				"algin:'left',"+		
				"enable:true"+
				"}"+
				"]}";
		return btnListStr;
	}
	
	/**
	 * webPagestart calls this with a fixed label and webPageFinished with the page title; a null
	 * title uses the same fixed label.
	 */
	protected void createTopBar(String title){

		String topConfig = getConfig(title==null?"返回":title);
		CustomMenuUtil.initCustomMenuBar(this, null,topConfig);
	}
	
	/**
	 * Count of configured buttons from the last bottom-bar config; checkbrowerState may hide the
	 * bar only when it is 0.
	 */
	int buttonsCount = 0;
	/**
	 * Public so it can be set from outside; webPagestart clears it and webPageFinished checks it
	 * 500 ms after load before building the default bar.
	 */
	public boolean hasCreateBarFromJs =false;
	/**
	 * The default config asks only for back and forward buttons.
	 */
	public void createBottomBar(){
		createBottomBar(onCreateDefaultBottomBar());
		checkbrowerState();
	}

	/**
	 * Menus for the current bar buttons, indexed by the number before the underscore in each
	 * button tag; cleared and refilled on each rebuild so clicks resolve against the current set.
	 */
	List<SystemMenu> list;
	/**
	 * Rebuilds the bar from scratch: a leading CUSTOMBAR marker is stripped before parsing,
	 * requested navigation buttons come first, then one Button per entry of buttons.
	 */
	public void createBottomBar(String config){
		webview_forward_btn=null;
		webview_goback_btn=null;
		// The weight passed here is overwritten to 1 below, so every button takes an equal share
		// of the bar width.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.WRAP_CONTENT,
		        LinearLayout.LayoutParams.MATCH_PARENT,16f);
		param.weight=1;
		param.leftMargin = 1;
		getBottombar().removeAllViews();
		buttonsCount=0;
		JSONObject jo = JSONObject.parseObject(config.replaceFirst("CUSTOMBAR", ""));
		
		// Final so the sub-button popup can reuse it; without a style key the dark preset applies.
		final CustomButtonStyle style = jo.containsKey("style")?new CustomButtonStyle(jo.getJSONObject("style")):CustomButtonStyle.getDark();
		
		// 默认这2个按钮不需要
		getBottombar().setBackgroundColor(style.getBar_bgCorlor());
		// Absent keys mean no button; onCreateDefaultBottomBar turns both on.
		boolean needBackBtn = jo.containsKey("custombar_backbtn")?jo.getBoolean("custombar_backbtn"):false;
		boolean needForwardBtn = jo.containsKey("custombar_forwardbtn")?jo.getBoolean("custombar_forwardbtn"):false;
		if(needBackBtn){
			webview_goback_btn = new ImageButton(this);
		    webview_goback_btn.setBackgroundResource(R.drawable.button_style_6);
			webview_goback_btn.setScaleType(ImageView.ScaleType.CENTER);
			webview_goback_btn.setLayoutParams(param);
			webview_goback_btn.setImageResource(R.drawable.webview_goback_btn);
			webview_goback_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stops the current load before moving through history.
					getCurrentWebView().stopLoading();
					getCurrentWebView().goBack();
				}
			});
			getBottombar().addView(webview_goback_btn);
		}
		if(needForwardBtn){
			// 前进
			webview_forward_btn = new ImageButton(this);
		    webview_forward_btn.setBackgroundResource(R.drawable.button_style_6);
			webview_forward_btn.setScaleType(ImageView.ScaleType.CENTER);
			webview_forward_btn.setLayoutParams(param);
			webview_forward_btn.setImageResource(R.drawable.webview_forward_btn);
			webview_forward_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getCurrentWebView().stopLoading();
					getCurrentWebView().goForward();
				}
			});
			getBottombar().addView(webview_forward_btn);
		}

		if(jo.containsKey("buttons")){
			
			JSONArray buttons= jo.getJSONArray("buttons");
		
			if(list==null){
				list = new ArrayList<SystemMenu>();
			}else{
				list.clear();
			}
			
			// One handler per rebuild, holding the same list instance that the loop below fills.
			final DashboardClickActionHandler btnlistHandler = new DashboardClickActionHandler(WebViewActivity.this,list);
			
			View.OnClickListener actionClick = new View.OnClickListener(){
				@Override
				public void onClick(View v){
					// Tags look like "2_true": hover true re-enables every bar child and disables
					// the tapped one to mark it active, while "2_false" leaves states alone;
					// either way index 2 is sent as msg.obj.
					String tag = (String) v.getTag();
					if(tag.indexOf("true")>-1){		// 判断不可点击
						
						for(int i=0;i<getBottombar().getChildCount();i++){
							getBottombar().getChildAt(i).setEnabled(true);
						}
						v.setEnabled(false);
					}					
					Message msg = new Message();
					msg.obj = Integer.parseInt(tag.split("_")[0]);
					btnlistHandler.sendMessage(msg);
				}
			};
			buttonsCount = buttons.size();
			for(int i=0;i<buttonsCount;i++){
				JSONObject o = buttons.getJSONObject(i);

				SystemMenu menu = new SystemMenu();
				if(o.containsKey("action")){
					menu.setAction(o.getString("action"));
				}
				if(o.containsKey("param")){
					menu.setParam(o.getString("param"));
				}
				
				if(o.containsKey("img")){menu.setImg(o.getString("img"));}
				if(o.containsKey("title")){menu.setTitle(o.getString("title"));}
				// Entries with subBtns get the fixed action buttomBarOpenSubBtns, replacing any
				// given action, and open a popup instead of using actionClick.
				if(o.containsKey("subBtns")){ 
					menu.setSubBtns(o.getJSONArray("subBtns"));
					menu.setAction("buttomBarOpenSubBtns");
				} 
				list.add(menu);
				
				Button bottomButton = new Button(this);
				
				bottomButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,style.getText_size());
				bottomButton.setBackgroundDrawable(style.getStateDrawable());
				
				
				bottomButton.setTextColor(style.getText_color());				
				// active true starts the button disabled, the same state a hover tap produces.
				if(o.containsKey("active") && o.getBoolean("active")){
					bottomButton.setEnabled(false);
				}
				
				bottomButton.setText(menu.getTitle());
				
				// 设置tag
				//   i_可点击标志
				if(o.containsKey("hover")){
					bottomButton.setTag(i+"_"+o.getBoolean("hover"));
				}else{
					bottomButton.setTag(i+"_true");
				}
				
				bottomButton.setLayoutParams(param);
				
				if(menu.getAction().equals("buttomBarOpenSubBtns")){
					// 如果含有子按钮
					bottomButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String tag = (String) v.getTag();
							// The tag index selects this button's menu from list.
							int listIndex = Integer.parseInt(tag.split("_")[0]);
							
							JSONArray subBtns = list.get(listIndex).getSubBtns();
							List<CustomMoreDialogItemData> itemData = new ArrayList<CustomMoreDialogItemData>();
							for (Object subBtn : subBtns) {
								JSONObject item = (JSONObject) subBtn;
								SystemMenu subMenu = new SystemMenu();
								subMenu.setAction(item.getString("action"));
								subMenu.setParam(item.getString("param"));
								itemData.add(new CustomMoreDialogItemData(item.getString("title"), null, subMenu));
							}
							// Each popup item runs its sub-menu action through the same handler
							// unless the activity is finishing, then closes the popup.
							CustomMoreDialog dialog = new CustomMoreDialog(WebViewActivity.this,getBottombar(),v,3,style,itemData,new CustomMoreDialog.MoreDialogItemOnClick() {
								@Override
								public void onClick(CustomMoreDialog dialog,
										View itemView, int position, CustomMoreDialogItemData itemData) {
									if(isFinishing()){
										return;
									}								
									btnlistHandler.doByAction(WebViewActivity.this, itemData.getSystemMenu());
									dialog.cancel();
								}
							});
							dialog.show();
						}
					});
				}else{ 
					bottomButton.setOnClickListener(actionClick);
				}
				
				String img = menu.getImg();
				// Icon only for a non-empty img; its placement comes from the style's position.
				if(img!=null && img.length()>0){
					ButtonIcoUtil.displayImg(style.getPosition(), bottomButton, img,this);
				}
				getBottombar().addView(bottomButton);
				
			}
		}
		// Re-evaluated after the rebuild so the bar hides when it has no buttons and history
		// allows neither direction.
		checkbrowerState();
		
	}
	
	/**
	 * Cached; used as the ResizeLayout in setLayoutView and as the fade target in
	 * setDashCloseState.
	 */
	public View getContainerView(){
		if(layContainer==null)
		{
			layContainer =  findViewById(R.id.layContainer);
		}
		return layContainer;
	}
	
	/**
	 * Produces a config with custombar_backbtn and custombar_forwardbtn both true and no buttons
	 * key.
	 */
	public String onCreateDefaultBottomBar(){
		JSONObject jo = new JSONObject();
		jo.put("custombar_backbtn", true);
		jo.put("custombar_forwardbtn", true);
		return jo.toString();
	}
	
	/**
	 * View injection runs after setContentView; the container must be a ResizeLayout or the cast
	 * throws.
	 */
	protected void setLayoutView(){
		this.setContentView(R.layout.activity_webview);
		FinalActivity.initInjectedView(this);
		ResizeLayout llayout = (ResizeLayout)getContainerView();
		llayout.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// Any height that did not shrink counts as BIGGER, so a width-only change also
				// re-checks the bar; e.g. 1200 to 800 gives SMALLER and hides it.
				int change = WebViewActivity.BIGGER;
				if (h < oldh) {
					change = WebViewActivity.SMALLER;
				}
				Message msg = new Message();
				msg.what = MSG_RESIZE;
				msg.arg1 = change;
				mHandler.sendMessage(msg);
			}
		});
	}
	
	// 设置dashboard_close属性
	@Override
	public void setDashCloseState(boolean showContent){
		// Below SDK 17 the container fades for 200 ms between alpha 0.1 and 1.0 and its visibility
		// changes only when the fade ends; from 17 up only the swipe helper is toggled.
		if(PrivovelApp.getInstance().getAndroidSDKVersion()<17){
			if(showContent){ 
				AlphaAnimation aa = new AlphaAnimation( 0.1f, 1.0f );
			    aa.setDuration( 200 );
			    aa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						getContainerView().setVisibility(View.VISIBLE);
					}
				});
				getContainerView().startAnimation(aa);
			}else{
				AlphaAnimation aa = new AlphaAnimation( 1.0f, 0.1f );
			    aa.setDuration( 200 );
			    aa.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						getContainerView().setVisibility(View.GONE);
					}
				});
				getContainerView().startAnimation(aa);
			}
		}
		setDashboard_close(showContent);
	}

	/**
	 * Enabling creates the helper on first use; disabling never creates one.
	 */
	public void setDashboard_close(boolean dcshow) {
		if(dcshow){
			if(dashboard_left == null){
				dashboard_left = new Dashboard_close(this);
			}
			dashboard_left.setEnabled(dcshow);
		}else{
			if(dashboard_left!=null){
				dashboard_left.setEnabled(false);
			}
		}
	}
	
	/**
	 * The function named by locationCallback gets either ('fail') or ('success', longitude,
	 * latitude, address, city), e.g. cb('success',116.4,39.9,"addr","city"); nothing is sent while
	 * locationCallback is null.
	 */
	LocationReceiver locationReceiver = new LocationReceiver() {
		double lat=0.0;	// 纬度
		double lng=0.0;   // 经度
		@Override
		public void onLocationFail(Intent intent) {
			lat = 0.0;
			lng = 0.0;
			
			if(locationCallback !=null){
				StringBuffer callJs = new StringBuffer().append("javascript:")
						.append(locationCallback)
						.append("('fail');");
				loadUrl(callJs.toString());
			}
		}
		
		@Override
		public void onLocationSuccess(Intent intent) {
			if(locationCallback !=null){
				LatLng bdlng;
				BaiduMapLocationUtil obj = BaiduMapLocationUtil.getInstant();
				bdlng = BaiduMapLocationUtil.coverToBDLocation(obj.getAutoLocation());
				// In GPS mode the page learns through getGpsLocationStatus whether the fix type
				// equals 61, with 0 used when the extra is missing, and GPS mode is switched off
				// after a GPS success.
				if(isGPSLocation()){
					int locationResult = intent.getIntExtra("BDLocationType", 0);
					// 61 GPS定位结果
					boolean isGPSLocationSuccess = (locationResult == 61)?true:false;
					loadUrl("javascript:getGpsLocationStatus("+(isGPSLocationSuccess?"true":"false")+")");
					if(isGPSLocationSuccess)
					setGPSLocation(false);
				}
				lat = bdlng.latitude;
				lng = bdlng.longitude;
				// Without an automatic location result the call falls back to onLocationFail,
				// which zeroes the stored coordinates.
				if (obj.isGetAutoLocation()) {
					// String.valueOf turns a null address or city into "null" before JSON quoting,
					// so the script call stays well formed.
					StringBuffer callJs = new StringBuffer().append("javascript:")
							.append(locationCallback)
							.append("('success',").append(lng)
							.append(",").append(lat)
							.append(",").append(JSON.toJSONString(String.valueOf(obj.getAutoLocationAddress())))
							.append(",")
							.append(JSON.toJSONString(String.valueOf(obj.getAutoLocationCity())))
							.append(");");
					loadUrl(callJs.toString());
					
				}else{
					onLocationFail(intent);
				}
			}
		}
	};
	@Override
	protected void onPause()
	{
		if(mc!=null){
			mc.Pause();
		}
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();
		if(loadResumeJsName!=null){
			loadUrl("javascript:"+loadResumeJsName+"()");
		}
		if(mc!=null){
			mc.Resume();
		}
	}
	@Override
	protected void onDestroy()
	{
		try {
			// The catch covers the receiver not being registered on this context.
			getApplicationContext().unregisterReceiver(locationReceiver);
		} catch (IllegalArgumentException e) {
		}
		super.onDestroy();
	}
	
	@Override
	public  void loadUrl(String js){
		getCurrentWebView().loadUrl( js);
	}
	
	public boolean hasCreateTopFromJs = false;
	
	/**
	 * Static so any IWebView host can use it; does nothing when the host is null, its getter
	 * throws or returns null, or checkModule returns false.
	 */
	public static void loadWebUrl(String url,IWebView webViewActivity){
		if(webViewActivity!=null){
			WebView_CustomView custom_webview = null;
			try {
				custom_webview =webViewActivity.getCurrentWebView();
			} catch (Exception e) {}
			if(custom_webview!=null){
				boolean checkModule = AppUpdateUtil.checkModule(url, webViewActivity);
				if(checkModule){
					custom_webview.loadUrl(url);
				}
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Reloads before passing the intent on; the new intent's extras are never read here.
		this.reloadCurrentWebView();
		super.onNewIntent(intent);
	}

	@Override
	public void reloadCurrentWebView() {
		super.reloadCurrentWebView();
	}

	/**
	 * Click-handler signature; the view is ignored.
	 */
	public void reloadCurrentWebView(View view) {
		this.reloadCurrentWebView();
	}
	
	/**
	 * The title is set at once; the bars wait 500 ms so that flags set by page script within that
	 * window suppress the defaults.
	 */
	@Override
	public void webPageFinished(){
		super.webPageFinished();
		final String title = getCurrentWebView().getTitle();
	    setTitle(title);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!WebViewActivity.this.hasCreateBarFromJs){
					WebViewActivity.this.createBottomBar();
				}
				if(!WebViewActivity.this.hasCreateTopFromJs){
					WebViewActivity.this.createTopBar(title);
				}
			}
		}, 500);

	}
	
	/**
	 * Each new page gets the fixed-label top bar immediately, and both flags are cleared so the
	 * next finish builds defaults unless script sets them again.
	 */
	@Override
	public void webPagestart(){
		createTopBar("返回");
		hasCreateTopFromJs = false;
		hasCreateBarFromJs =false;
	}
	
	@Override
	public void updateProgress(int progress){
		
		this.getCurrentWebView().updateProgress(progress);
	}
	/**
	 * Function run by the first finish call instead of closing; finish clears it after one use.
	 */
	public String finishJsName;
	/**
	 * Function name that the location receiver calls with its results.
	 */
	public String locationCallback=null;
	/**
	 * For 562 the callback name comes from the initParamObject JSON and listReturn is inserted
	 * unquoted as the argument, so it must already be a valid script expression. For 1907 the
	 * result code picks a toast and finish, a retry dialog, an immediate reload of url, or finish
	 * for any other code. Every request code then reaches super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
		switch (requestCode) {
		case 562:
			// 查询返回后回调js
			if(resultCode==Activity.RESULT_OK){
				JSONObject returnParam = JSONObject.parseObject(data.getStringExtra("initParamObject"));
				String returnValue = data.getStringExtra("listReturn");
				loadUrl("javascript:" + returnParam.getString("callback") + "(" + returnValue + ")");
			}
			break;
		case 1907:
		{
			if (resultCode == 1565) {
				DialogView.toastShow(getApplicationContext(), "文件写入异常,驱动器繁忙.请重启手机系统.");
				finish();
			} else if (resultCode == 1545) {
				Bundle bundleFail = data.getExtras();
				int errorNo = bundleFail.getInt("errorNo", 0);
				try {
				DialogView.CreateDialog(this, "提示",
						"加载失败,重新尝试加载？",
						"确定", "退出", false, "", false, new OnDialogClickListener() {
							@Override
							public void onConfirmClick(Dialog dialog, View view,
									String inputText) {
								loadWebUrl(url, WebViewActivity.this);
								super.onConfirmClick(dialog, view, inputText);
							}			
							@Override
							public void onCancelClick(Dialog dialog, View view,
									String inputText) {
								finish();
								super.onCancelClick(dialog, view, inputText);
							}
					
				}).show();
				} catch (Exception e) {}
			}else if (resultCode == 181409) {
				loadWebUrl(url, WebViewActivity.this);
			} else {
				finish();
			}
		}
		break;
		case 1644:   // 时间选择
		{
			if(resultCode==Activity.RESULT_OK){
				String callbackjs = data.getStringExtra("callback");
				String jscode = data.getStringExtra("initTime");
				// String.valueOf makes a missing initTime the text "null", which JSON quoting then
				// passes as a string literal.
				loadUrl("javascript:"+callbackjs+"("+JSON.toJSONString(String.valueOf(jscode))+")");			
			}
		}
		break;
		case 1335:   // 语音录入
		{
			if(resultCode==Activity.RESULT_OK && data!=null){
				String str ="";
				JSONObject voiceInfo = new JSONObject();
				// Every field is sent as a string: a missing length becomes "0" and missing text
				// fields become "null".
				voiceInfo.put("url", String.valueOf(data.getStringExtra("url")));
				voiceInfo.put("voice_length", String.valueOf(data.getIntExtra("voice_length", 0)));
				voiceInfo.put("voice_name", String.valueOf(data.getStringExtra("voice_name")));
				str = voiceInfo.toJSONString();
				loadUrl("javascript:"+data.getStringExtra("callback")+"("+str+")");			
			}
		}
		break;
		case 223456:
		{
			if(resultCode==Activity.RESULT_OK){
				Log.i("voicefinish",data.getStringExtra("callback")+"-----");
				loadUrl("javascript:"+data.getStringExtra("callback")+"()");			
			}
		}
		break;
		case 233:
			CalendarView.returnDate(resultCode,data,this);
			break;
		}		
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Back order is page script if named, else WebView history, else finish, which may itself
	 * defer to finishJsName; the key is always consumed, so super never receives it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(backPressJsName != null){
				getCurrentWebView().loadClearUrl("javascript:"+backPressJsName+"();");
			}else if(getCurrentWebView().canGoBack()){
				getCurrentWebView().goBack();
			}else{
				finish();
			}
			return true;
		}else{return super.onKeyDown(keyCode, event);}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	/**
	 * web分享页面
	 */
	public void sharePage(){
		String path = getCurrentWebView().getUrl();
		if (path.startsWith("http://") || path.startsWith("https://")) {
			JSBridgeUtil.share("WEB_SHARE{img:'" + Constant.SHARE_LOGO + "',url:'" + path + "',title:'',content:"+ JSON.toJSONString(String.valueOf(getCurrentWebView().getTitle())) +"}", WebViewActivity.this);
		} else if (path.startsWith("file://") && path.indexOf("/PrivovelData_server/WebContent/") > -1) {
			String pagePath = path.split("/PrivovelData_server/WebContent/")[1];
			String sPath = Constant.server_gd + pagePath;
			JSBridgeUtil.share("WEB_SHARE{img:'" + Constant.SHARE_LOGO + "',url:'" + sPath + "',title:'',content:"+ JSON.toJSONString(String.valueOf(getCurrentWebView().getTitle())) +"}",WebViewActivity.this);
		} else if (path.startsWith("file://") && path.indexOf("/PrivovelTask_server/WebContent/" ) > -1) { 
			String pagePath = path.split("/PrivovelTask_server/WebContent/")[1];
			String sPath = Constant.server_gt + pagePath;
			JSBridgeUtil.share("WEB_SHARE{img:'" + Constant.SHARE_LOGO + "',url:'" + sPath + "',title:'',content:"+ JSON.toJSONString(String.valueOf(getCurrentWebView().getTitle())) +"}",WebViewActivity.this);
		} else {
			DialogView.toastShow(this, "该页面暂不支持分享");
		}
	}
}
