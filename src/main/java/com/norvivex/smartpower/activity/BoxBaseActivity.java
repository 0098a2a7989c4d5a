/*
 * Base for the box screens: creates a network queue per activity, makes sure a box access token is
 * loaded, and then calls the subclass's intiView. The token is cached in access_token and
 * refreshed through BoxAccessTokenHelper, whose callback updates it. The queue is stopped when the
 * activity finishes or is destroyed, and a shared loading dialog is created lazily for requests.
 */
package com.norvivex.smartpower.activity;

import android.os.Bundle;
import android.view.WindowManager;

import com.duowan.mobile.netroid.RequestQueue;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.view.dialog.LoadingDialog;
import com.velribex.http.Netroid;
import com.velribex.util.StringUtils;
import com.norvivex.smartpower.helper.BoxAccessTokenHelper;
import com.norvivex.smartpower.interfaces.BoxAccessTokenCallBack;

public abstract class BoxBaseActivity extends ToolBaseActivity implements BoxAccessTokenCallBack {
    protected RequestQueue requestQueue;
    public String access_token;
    protected LoadingDialog requestDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity gets its own queue, which finish and onDestroy stop.
        requestQueue = Netroid.newDefaultRequestQueue(getApplicationContext());
        // An unexpired but empty cached token also triggers a reload, so a load starts whenever no
        // usable token is cached.
        if(!BoxAccessTokenHelper.boxAccessTokenIsExpireTime()){
            access_token = BoxAccessTokenHelper.getBoxAccessToken();
            if(StringUtils.isEmpty(access_token)){
                BoxAccessTokenHelper.loadBoxAccessTokenHandle(this,requestQueue,true,this);
            }
        }else{
            BoxAccessTokenHelper.loadBoxAccessTokenHandle(this,requestQueue,true,this);
        }
        // Called last, so subclasses find the request queue and any cached token already set.
        intiView();
    }
    protected  void hideSoftKeyboard(){
        try {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stopping here as well as in onDestroy halts pending requests as soon as the screen starts
     * closing.
     */
    @Override
    public void finish() {
        if(requestQueue!=null){
            requestQueue.stop();
        }
        super.finish();
    }
    @Override
    protected void onDestroy() {
        if(requestQueue!=null){
            requestQueue.stop();
        }
        super.onDestroy();
    }
    public abstract void intiView();
    /**
     * Called by the token helper after a load, and copies the helper's stored token into
     * access_token.
     */
    @Override
    public void onBoxAccessTokenFinish() {
       access_token =  BoxAccessTokenHelper.getBoxAccessToken();
    }
    @Override
    protected void onPause() {
        SystemUtil.onWindowFocusChanged(this,false, SystemUtil.APP_close_time_long);
        super.onPause();
    }
    @Override
    protected void onResume() {
        SystemUtil.onWindowFocusChanged(this,true, SystemUtil.APP_close_time_long);
        super.onResume();
    }

    /**
     * A response whose text contains the invalid client_id or access_token message triggers a new
     * token load.
     */
    protected void boxHttpResponseExpirationCheck(String s){
        if(!StringUtils.isEmpty(s)&&s.contains("无效的client_id或access _token")){
            BoxAccessTokenHelper.loadBoxAccessTokenHandle(this,requestQueue,false,this);
        }
    }
    public void showRequestDialog(String text) {
        showRequestDialog(text, false);
    }

    /**
     * Creates the dialog if needed but shows it only when hidden, so a call while it is already
     * showing leaves its message unchanged.
     */
    public void showRequestDialog(String text, boolean touch) {
        try {
            initProgressDialog();
            if (requestDialog != null && !requestDialog.isShowing()) {
                requestDialog.show();
                requestDialog.setMessage(text);
                requestDialog.setCanceledOnTouchOutside(touch);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelRequestDialog() {
        try {
            if (requestDialog != null) {
                requestDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the loading dialog once with the default loading text and returns the same instance
     * after that.
     */
    public LoadingDialog initProgressDialog() {
        if (requestDialog == null) {
            requestDialog = new LoadingDialog(this, "加载中....");
        }
        return requestDialog;
    }
}
