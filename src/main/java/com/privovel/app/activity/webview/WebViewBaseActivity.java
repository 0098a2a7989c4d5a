/*
 * Hosts app pages in a custom WebView and connects them to native screens. Static helpers
 * configure the view's settings and install a handler that passes page-start messages back to the
 * hosting IWebView. The instance side turns results from launched sub-activities into
 * "javascript:callback(args)" strings and loads them into the view from the abstract
 * getCurrentWebView. Subclasses must supply that view and its container before results, swipes or
 * reloads arrive. Swipe gestures call page functions, and onDestroy tears the view down before the
 * superclass runs.
 */
package com.privovel.app.activity.webview;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.contact.ContactInfoActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.handler.BaseHandler;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.interfaces.ISwipeActivity;
import com.privovel.app.interfaces.IWebView;
import com.privovel.app.listener.MyGestureDetector;
import com.privovel.app.model.UploadResult;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.view.WebView_CustomView;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class WebViewBaseActivity extends BasicFinalActivity implements
		IBaseActivity, ISwipeActivity, IWebView {
	static String LOADCUSTOMURL = "LOADCUSTOMURL";
	TextView activiTitle;
	/**
	 * Case-insensitive patterns, filled once by the static block in the order pattern2, pattern3,
	 * pattern1, pattern, so a caller walking the list tries the bare-domain forms before the
	 * index.htm forms; (dev)* lets that segment appear zero or more times, and (\\d+) captures a
	 * numeric id either as the subdomain or as the first path segment.
	 */
	static List<Pattern> shopUrlPattern = new ArrayList<Pattern>();
	static {
		Pattern pattern = Pattern.compile("3g(dev)*.sample.example/(\\d+)/(takeout/)*index.htm",Pattern.CASE_INSENSITIVE);
		Pattern pattern1 = Pattern.compile("(\\d+).3g(dev)*.sample.example/(takeout/)*index.htm",Pattern.CASE_INSENSITIVE);
		Pattern pattern2 = Pattern.compile("(\\d+).3g(dev)*.sample.example/*$",Pattern.CASE_INSENSITIVE);
		Pattern pattern3 = Pattern.compile("3g(dev)*.sample.example/(\\d+)/*$",Pattern.CASE_INSENSITIVE);
		shopUrlPattern.add(pattern2);
		shopUrlPattern.add(pattern3);
		shopUrlPattern.add(pattern1);
		shopUrlPattern.add(pattern);
	}

	/**
	 * Quotes a value as a JSON string literal so it can be spliced into a javascript: URL, for
	 * example 120.1 becomes "120.1"; a null argument goes through String.valueOf and arrives as
	 * the string "null", not JS null.
	 */
	private static String jsString(String value) {
		return JSON.toJSONString(String.valueOf(value));
	}

	/**
	 * With opts {"lng":"1","lat":"2","city":"X","callback":"cb"} this loads
	 * javascript:cb("1","2",{lng:"1",lat:"2",city:"X"}); any exception thrown while loading is
	 * swallowed.
	 */
	public static void resultForSelectLocation(String opts, IWebView baseActivity) {
		JSONObject parseObject = JSONObject.parseObject(opts);
		StringBuffer sb = new StringBuffer("javascript:");
		String lng = parseObject.getString("lng"); 
		String lat = parseObject.getString("lat"); 
		String callback = parseObject.getString("callback");
		sb.append(callback).append("(").append(jsString(lng)).append(",").append(jsString(lat)).append(",");
		sb.append("{lng:").append(jsString(lng)).append(",lat:").append(jsString(lat)).append(",");
		String city = parseObject.getString("city");
		sb.append("city:").append(jsString(city)).append("});");
		try{
			baseActivity.getCurrentWebView().loadUrl(sb.toString());
		}catch(Exception e){}
	}

	public static void webviewSetting(WebView_CustomView webview, Context activity) {
		// Only a WebViewBaseActivity gets the page-start handler; any other context gets only the
		// default settings below.
		if (activity instanceof WebViewBaseActivity) {
			webview.setHandler(new BaseHandler(activity) {
				public void handleMessage(Message msg) {
					IWebView instance = (IWebView) _activity.get();
					// If the handler's activity reference yields nothing, the message is dropped.
					if (instance == null)
						return;
					// Only WEBVIEW_LOAD_START is acted on; other message codes are ignored.
					switch (msg.what) {
					case WebView_CustomView.WEBVIEW_LOAD_START:
						instance.webPagestart();
						break;
					}
				}
			}); 
		} 
		webviewDefaultSetting(webview, activity);
	}

	public static void webviewDefaultSetting(WebView_CustomView webview, Context activity) {
		WebSettings ws = webview.getSettings();
		// Above SDK 10, built-in zoom is enabled but the on-screen zoom buttons are hidden;
		// setSupportZoom(false) further down still applies in both branches.
		if (PrivovelApp.getInstance().getAndroidSDKVersion() > 10) {
			ws.setBuiltInZoomControls(true);
			ws.setDisplayZoomControls(false);
		}else{
			ws.setBuiltInZoomControls(false);
		}
		ws.setAppCacheEnabled(true);
		// 1024 * 1024 * 8 = 8,388,608 bytes of application cache.
		ws.setAppCacheMaxSize(1024 * 1024 * 8);
		// Debug builds bypass the cache so every page load is fetched again.
		if (Constant.isDEBUG()) { 
			ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
		} else {
			ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		}
		ws.setSavePassword(false);
		ws.setJavaScriptEnabled(true);// 允许JS 执行
		ws.setSupportMultipleWindows(true);// 支持多窗口
		ws.setJavaScriptCanOpenWindowsAutomatically(true);// 允许脚本任意弹窗
		ws.setAllowFileAccess(true);// 设置可以访问文件
		ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
		ws.setDomStorageEnabled(true);
		ws.setDatabaseEnabled(true);// 启动数据库支持
		ws.setDatabasePath(FilePathUtils.getExternalAppPath(null, "databases",
				activity));
		ws.setSupportZoom(false);// 不支持双击放缩

		// 启动地理定位
		ws.setGeolocationEnabled(true);
		ws.setGeolocationDatabasePath(FilePathUtils.getExternalAppPath(null,
				"geolocation", activity));
		webview.setFocusable(true);
	}

	/**
	 * Hides any loading dialog before finishing, ignoring failures, so a spinner does not outlive
	 * the activity.
	 */
	public void finish() {
		try {
			DialogView.loadingHide();
		} catch (Exception e) {
		}
		super.finish();
	}

	private GestureDetector gestureDetector;

	private View.OnTouchListener gestureListener;

	/**
	 * Builds the detector and listener on the first call and returns the same listener afterwards,
	 * so repeated createSwipe calls share one detector.
	 */
	protected View.OnTouchListener getGestureListener() {
		if (gestureListener == null) {
			gestureDetector = new GestureDetector(this,
					new MyGestureDetector(this));
			gestureListener = new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};
		}
		return gestureListener;
	}

	protected int totalHeight, totalWidth;// 窗口的高和宽

	public void createSwipe() {

		// Requires getCurrentWebView to return a view already; touches on it are then routed to
		// MyGestureDetector.
		getCurrentWebView().setOnTouchListener(this.getGestureListener());
	}

	String currentUserName = null;
	/**
	 * Positive opens the system settings screen, negative retries by reloading the web view, and
	 * neutral only dismisses.
	 */
	DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				Intent intent = new Intent(Settings.ACTION_SETTINGS);
				startActivity(intent);
				break;

			case DialogInterface.BUTTON_NEGATIVE:
				reloadCurrentWebView();
				break;

			case DialogInterface.BUTTON_NEUTRAL:
				// Do nothing
				break;
			}
		}
	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 141:
			// On success a guest account closes the screen; any other user has its number recorded
			// and the page reloaded. Any other result also closes the screen.
			if (resultCode == 1734) {
				if (AccountUtil.isGuest(this)) {
					finish();
					return;
				}
				currentUserName = AccountUtil.getUser(this.getActivity())
						.getNumber();
				reloadCurrentWebView();
				return;
			} else {
				finish();
				return;
			}
		case 1730:
			if (resultCode == 1734) {
				currentUserName = AccountUtil.getUser(this.getActivity())
						.getNumber();
				reloadCurrentWebView();
				return;
			} else {
				if (!(this instanceof WebViewBaseActivity))
					finish();
				return;
			}
		case 17729:
			// Forwards the chosen location's JSON to resultForSelectLocation, which calls the
			// page's callback.
			if (resultCode == RESULT_OK) {
				resultForSelectLocation(data.getExtras().getString("json"), this);
			}
			break; 
		case 16:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				JSONObject initData = JSONObject.parseObject(bundle
						.getString("json"));
				String callback = initData.getString("callback");
				String folderNumber = initData.getString("folderId");
				String filterId = initData.getString("collectId");
				String hiddenUser = data.getStringExtra("userNumbers");
				String str = null;
				// Example: callback cb, userNumbers "1,2", folderId "f" gives cb("1,2","f"); when
				// collectId is present it is quoted and passed as a third argument.
				if (filterId != null) {
					str = "javascript:" + callback + "(" + jsString(hiddenUser) + ","
							+ jsString(folderNumber) + "," + jsString(filterId) + ");";
				} else {
					str = "javascript:" + callback + "(" + jsString(hiddenUser) + ","
							+ jsString(folderNumber) + ");";
				}
				// The script is built in both cases but loaded only for a non-empty callback.
				if (callback != null && callback.length() > 0) {
					this.getCurrentWebView().loadUrl(str);
				}
			}
			break;
		case 303:
			if (resultCode == Activity.RESULT_OK) {
				String initData = data.getStringExtra("initData");
				String itemData = data.getStringExtra("itemData");
				String htmlData = data.getStringExtra("htmlData");
				String callback = JSONObject.parseObject(initData).getString("callback");
				if (callback != null && callback.length() > 0) {
					// itemData is spliced unquoted, so it must already be valid JS or JSON text;
					// htmlData is quoted.
					this.getCurrentWebView().loadUrl("javascript:" + callback + "(" + itemData + "," + jsString(htmlData) + ")");
				}
			}
			break;
		case 563:
			if (resultCode == Activity.RESULT_OK) {
				String val = data.getStringExtra("val");
				String callback = data.getStringExtra("callback");
				if (callback != null && callback.length() > 0) {
					// val is spliced unquoted and is passed straight through as the JS argument.
					this.getCurrentWebView().loadUrl("javascript:" + callback + "(" + val + ")");
				}
			}
			break;
		// Runs whatever the result code, reading the stored multi-image value instead of the
		// intent extras.
		case 1125: {
			String mult_images_val = LocalStorageDBHelp.getInstance().getMultImagesVal();
			if(mult_images_val!=null){
				JSONObject json = JSONObject.parseObject(mult_images_val);
				if(json.containsKey("urls")){
					List<UploadResult> array = JSON.parseArray(json.getString("urls"),UploadResult.class);
					JSONArray arr=  new JSONArray();
					// Reduces each upload result to its URL: urls [{url:"a"},{url:"b"}] becomes
					// ["a","b"], passed after the quoted resultCode.
					for (UploadResult result : array) {
						arr.add(result.getUrl());
					}
					String callback = json.getString("callback");
					if (callback != null && callback.length() > 0) {
						this.getCurrentWebView().loadUrl("javascript:" + callback + "(" + jsString(json.getString("resultCode")) + "," + arr.toJSONString() + ")");
					}
				}
			}
			break;
		}
		case 1735:
			if(resultCode == Activity.RESULT_OK){
				String result = LocalStorageDBHelp.getInstance().getGItem("UploadImagesActivity_RESULT");
				// The stored entry is removed right after it is read, so each upload result is
				// delivered at most once.
				LocalStorageDBHelp.getInstance().removeGItem("UploadImagesActivity_RESULT");
				if(result!=null){
					JSONObject jsonObject = null;
					try {
						// Text that does not parse leaves jsonObject null, and the branch is
						// skipped.
						jsonObject = JSONObject.parseObject(result);
					}catch (Exception e) {}
					if(jsonObject!=null){
						String data2 = jsonObject.getString("result");
						JSONObject json = JSONObject.parseObject(data2);
						// Only an inner result of "success" reaches the page, with the inner JSON
						// spliced raw; any other outcome shows its cause as a toast.
						if(json.containsKey("result") && json.getString("result").equals("success")){
							String callback = jsonObject.getString("callback");
							if (callback != null && callback.length() > 0) {
								this.getCurrentWebView().loadUrl("javascript:" + callback + "(" + jsString(jsonObject.getString("resultCode")) + "," + data2 +");");
							}
						}else{
							DialogView.toastShow(this,  json.getString("cause"));
						}
					}
				}
			}
			break;
		case 1740:
			if(resultCode == Activity.RESULT_OK){
				String result = data.getStringExtra("json");
				String callback = data.getStringExtra("callback");
				StringBuffer sb = new StringBuffer();
				sb.append("javascript:").append(callback).append("(").append(jsString(data.getStringExtra("resultCode")))
				.append(",").append(result).append(");");
				// Loads only when the callback name is non-empty; the JSON result is spliced
				// unquoted.
				if (callback.length() > 0) {
					this.getCurrentWebView().loadUrl(sb.toString());
				}
			}
			break;
		case 5874:
			if(resultCode == Activity.RESULT_OK){
				Bundle bundle = data.getExtras();
				String url = bundle.getString("url");
				String json = bundle.getString("json");
				String name = bundle.getString("name");
				String callback = JSONObject.parseObject(json).getString("callback");
				JSONObject obj = new JSONObject();
				obj.put("url", url);
				obj.put("name", name);
				// The page receives one object holding the file's url and name.
				String action = "javascript:" + callback + "(" + obj.toJSONString() + ");";
				if (callback != null && callback.length() > 0) {
					this.getCurrentWebView().loadUrl(action);
				}
			}
			break;
		case 1001: 
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String result = bundle.getString("result");
				 
				// matches() requires the whole scanned text to fit: "x/qrui/42" matches, and the
				// id "42" is taken from after the last slash and opens the contact screen.
				Pattern pattern = Pattern.compile("\\S+?/qrui/([0-9]+)");
				Matcher matcher = pattern.matcher(result);
				if(matcher.matches()){
					Intent intent2 = new Intent(getActivity(), ContactInfoActivity.class);
					int i = result.lastIndexOf("/");
					result =result.substring(i+1, result.length());
					intent2.putExtra("id",result);
					startActivity(intent2);
				}
			} 
			break;
		case 1025:
			// Result code 1024 triggers a plain reload of the current page rather than
			// reloadCurrentWebView.
			if(resultCode == 1024){
				this.getCurrentWebView().reload();
			}
			break;
		case 1104:
			if(resultCode == Activity.RESULT_OK){
				String result = data.getStringExtra("result");
				String callback = data.getStringExtra("callback");
				if (callback.length() > 0) {
					this.getCurrentWebView().loadUrl("javascript:" + callback + "(" + jsString(result) + ");");
				}
			}
			break;
		case 15: {
			// Returns early when no data or no callback is present, so nothing is sent to the
			// page.
			if(data == null){
				return;
			}
			Bundle extras = data.getExtras();
			String json = extras.getString("payUtilParameter");
			String callback = JSONObject.parseObject(json).getString("callback");
			if(callback == null || callback.length() == 0)
				return;
			JSONObject obj = new JSONObject();
			// Maps result code 12 to cancel, 13 to fail, 14 to success and 15 to waitSurePay; any
			// other code reports fail. Example: 14 loads cb({"status":"success"}).
			switch (resultCode) {
			case 12: 
				obj.put("status", "cancel");
				getCurrentWebView().loadUrl("javascript:"+callback+"("+obj.toString()+")");
				break;
			case 13: 
				obj.put("status", "fail");
				getCurrentWebView().loadUrl("javascript:"+callback+"("+obj.toString()+")");
				break;
			case 14: 
				obj.put("status", "success");
				getCurrentWebView().loadUrl("javascript:"+callback+"("+obj.toString()+")");
				break;
			case 15: 
				obj.put("status", "waitSurePay");
				getCurrentWebView().loadUrl("javascript:"+callback+"("+obj.toString()+")");
				break;
			default: 
				obj.put("status", "fail");
				getCurrentWebView().loadUrl("javascript:"+callback+"("+obj.toString()+")");
				break;
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * back button
	 * 
	 * @param v
	 */
	public void onClickback(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Stores the screen size in pixels in totalHeight and totalWidth for subclasses.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		totalHeight = metric.heightPixels;
		totalWidth = metric.widthPixels;
		String url = this.getIntent().getStringExtra("url");
		// Locks the screen to portrait.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

	}

	/**
	 * Container holding the web view; onDestroy empties it when it is non-null.
	 */
	abstract public ViewGroup getWebCainter();

	@Override
	protected void onDestroy() {
		// The container is emptied first to detach the web view; the view is then stopped, cleared
		// and blanked, and destroy comes last because the view cannot be used after it.
		ViewGroup layout = getWebCainter();
		if (layout != null) {
			layout.removeAllViews();
		}
		WebView_CustomView view = getCurrentWebView();
		if (view != null) {
			view.getSettings().setBuiltInZoomControls(true);
			view.setVisibility(View.GONE);
			view.stopLoading();

			view.removeAllViews();
			view.clearHistory();
			view.clearCache(false);
			view.loadUrl("about:blank");
			view.freeMemory();
			view.destroy();
		}
		DialogView.loadingHide();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key always closes the activity rather than stepping back through web history.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public abstract WebView_CustomView getCurrentWebView();

	/**
	 * No-op at this level; subclasses may override it.
	 */
	@Override
	public void click() {

	}

	@Override
	public void swipe2Right() {
		// Calls a global function that the loaded page must define; swipe2Left does the same with
		// leftSwipeFromApp.
		getCurrentWebView().loadUrl("javascript:rightSwipeFromApp()");
	}

	@Override
	public void swipe2Left() {
		getCurrentWebView().loadUrl("javascript:leftSwipeFromApp()");
	}

	@Override
	public void reloadCurrentWebView() {
		// Reloads only when AppUpdateUtil.checkModule accepts the current URL; exceptions from
		// reloadURL are swallowed.
		if (AppUpdateUtil
				.checkModule(getCurrentWebView().getUrl(), this)) {
			try {
				this.getCurrentWebView().reloadURL();
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void updateProgress(int newProgress) {
	}

	@Override
	public void setDashCloseState(boolean show) {
	}

	@Override
	public void webPageFinished() {
	}

	@Override
	public void webPagestart() {
	}

	@Override
	public void loadUrl(String url) {

	}

	@Override
	public Activity getActivity() {
		// Returns null at this level.
		return null;
	}
 
	@Override
	public void webPageShowRetryPanel() {
	}
 
}
