package com.privovel.app.view;

import android.content.Context;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.privovel.app.handler.BaseHandler;
import com.privovel.app.util.FilePathUtils;

public class WebView_CustomView extends WebView {

	public static final int WEBVIEW_LOAD_FINISH=1403191751;
	public static final int WEBVIEW_LOAD_START=1403191752;
	public static final int WEBVIEW_LOAD_SHOP=324222;
	
	/**
	 * Last URL passed through loadUrl after the cache-path rewrite but before the random
	 * parameter, so loadHome and reloadURL reload it with a fresh parameter.
	 */
	private String currentUrl;
	/**
	 * URL actually handed to the WebView by loadUrl, including any random parameter.
	 */
	public String baseurl;
	
	SwipeRefreshLayout mPullToRefreshLayout;
	
	private BaseHandler webviewStatusHandler;
	public WebView_CustomView(Context context,SwipeRefreshLayout mPullToRefreshLayout) {
		super(context);
		this.context=context;
		setNullLayerType();
		this.mPullToRefreshLayout=mPullToRefreshLayout;
		AddProgressBar();
	}

	public WebView_CustomView(Context context, AttributeSet attrs,SwipeRefreshLayout mPullToRefreshLayout) {
		super(context, attrs);
		this.context=context;
		setNullLayerType();
		this.mPullToRefreshLayout=mPullToRefreshLayout;
		AddProgressBar();
	}

	public WebView_CustomView(Context context, AttributeSet attrs, int defStyle,SwipeRefreshLayout mPullToRefreshLayout) {
		super(context, attrs, defStyle);
		this.context=context;
		setNullLayerType();
		this.mPullToRefreshLayout=mPullToRefreshLayout;
		AddProgressBar();
	}
	
	private Context context;
	
	private void setNullLayerType() {
	}
	
	/**
	 * Posting defers setRefreshing(true) until the layout's message queue runs it, instead of
	 * calling it from inside the constructor.
	 */
	private void AddProgressBar(){
		if(mPullToRefreshLayout!=null)
			mPullToRefreshLayout.post(new Runnable() {  
			  
	            @Override  
	            public void run() {  
	            	mPullToRefreshLayout.setRefreshing(true);  
	            }  
	        });
	}
	/**
	 * 获取当前URL
	 * */
	public String getCurrentUrl() {
		return currentUrl;
	}
	
	/**
	 * 设置当前浏览的url
	 * */
	public void setCurrentUrl(String currentUrl) {
		this.currentUrl=currentUrl;
	}
	/**
	 * @param url  在前面有设置 http://  或者 file://
	 * @category url 不对url做任何处理
	 * */
	public void loadClearUrl(String url){
		// A null URL, for example a null rewrite result from loadUrl, loads nothing.
		if(url==null){
			return;
		}
		Log.d("loadUrl", url);
		super.loadUrl(url);
	}
	
	private String pathLoaderrorhtml;
	/**
	 * 设置错误加载文件
	 * */
	public void setLoadFaileFilePath(String pathLoaderrorhtml) {
		this.pathLoaderrorhtml = pathLoaderrorhtml;
	}

	/**加载错误的html
	 * */
	public void loadErrorHTML() {
		try {
			stopLoading();
			if(pathLoaderrorhtml==null){
				// Without a configured page, the bundled asset loadError.html is used;
				// loadClearUrl skips the cache-path rewrite.
				setLoadFaileFilePath("file:///android_asset/loadError.html");
			}
			this.loadClearUrl(pathLoaderrorhtml);
		} catch (Exception e) {
		}
		sendLoadEnd();
	}
	
	/**加载初始页
	 * */
	public void loadHome() {
		if(getCurrentUrl()!=null){
			loadUrl(getCurrentUrl());
		}
	}
	
	@Override
	public void loadUrl(String url) {
		String strUrl = FilePathUtils.getWebViewLocationCachePath(url,getContext());		
		// Javascript URLs and a null rewrite skip the start message and the current-URL update,
		// and go straight to loadClearUrl.
		if(strUrl !=null && !strUrl.startsWith("javascript")){
			//显示进度条
			if(webviewStatusHandler!=null){
				Message m=new Message();
				m.what=WEBVIEW_LOAD_START;
				webviewStatusHandler.sendMessage(m);
			}
			baseurl=strUrl;
			setCurrentUrl(strUrl);
			if(baseurl.startsWith("file:///")) {
				if(baseurl.indexOf("?")==-1){
					baseurl=baseurl+"?_="+Math.random();
				}else{ 
					baseurl=baseurl+"&_="+Math.random();
				}
			}
			loadClearUrl(baseurl);
			return;
		}else{
			loadClearUrl(strUrl);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For these three keys the parent's result is returned and this view's own key handling is
		// not called; the cast requires the parent to be a View.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME || keyCode == KeyEvent.KEYCODE_MENU) {
			if(getParent()!=null){
				return ((View)this.getParent()).onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// Any scroll dismisses the refresh spinner, even while the page is still loading.
		if(mPullToRefreshLayout!=null&&mPullToRefreshLayout.isRefreshing()){
			mPullToRefreshLayout.setRefreshing(false);
		}
		super.onScrollChanged(l, t, oldl, oldt);
	}
	/**
	 * 重新加载当前页面
	 * */
	public void reloadURL(){
		// Failures while stopping are ignored so the reload still starts.
		try {
			stopLoading();
		} catch (Exception e) {
		}
		loadUrl(getCurrentUrl());
	}
	
	/**解析并发送加载结束的消息
	 * */
	public void sendLoadEnd() {
		if (webviewStatusHandler == null)
			return;
		Message m = new Message();
		m.what = WEBVIEW_LOAD_FINISH;
		// getUrl is the URL the WebView reports, which may include the random parameter; when it
		// is null the message object stays null.
		String loadline = this.getUrl();
		if (loadline != null) {
			m.obj = loadline;
		}
		Log.d("loadUrl", loadline == null ? "空网址" : loadline);
		webviewStatusHandler.sendMessage(m);
	}
	
	public void sendStart() {
		if (webviewStatusHandler == null) return;
		Message m = new Message();
		m.what = WEBVIEW_LOAD_START;
		String loadline = this.getUrl();
		if (loadline != null) {
			m.obj = loadline;
		}
		Log.d("loadUrl", loadline == null ? "空网址" : loadline);
		webviewStatusHandler.sendMessage(m);
	}
	
	/**
	 * 更新进度条
	 * */
	public void updateProgress(int newProgress){
		// Only a value of exactly 100 hides the spinner; all other values leave it unchanged.
		if(newProgress==100){
			if(mPullToRefreshLayout!=null && mPullToRefreshLayout.isRefreshing()){
				mPullToRefreshLayout.setRefreshing(false);
			}
		}
	}
	
	/**
	 * 设置接收加载状态消息的Handler
	 * */
	public void setHandler(BaseHandler webviewStatusHandler){
		this.webviewStatusHandler=webviewStatusHandler;
	}
}
