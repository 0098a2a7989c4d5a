/*
 * Shows a device fault-detection web page for the current home in a WebView, and offers a toolbar
 * item that opens the same page in the system browser. onCreate builds the page URL from the HTTP
 * base address, the home creator and the home id, stores it in the url field, and loads it. The
 * menu handler and openBrower both read that field.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.privovel.app.util.JSBridgeUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.view.ProgressWebView;
import com.privovel.xb.R;

public class DeviceFaultDetectionActivity extends ToolBarBaseActivity {
    /**
     * Set only in onCreate; it stays null until then, and the menu click and openBrower read it.
     */
    String url;
    private ProgressWebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setSortSlide(false);
        super.onCreate(savedInstanceState);
        toolbar.setTitle("设备故障检测");
        toolbar.inflateMenu(R.menu.device_fault_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // A launch failure is swallowed, so the click does nothing; returning false
                // reports the click as not consumed.
                if(menuItem.getItemId() ==R.id.openBrowerBtn){
                    try{
                        // The URL is wrapped in the object-literal string that JSBridgeUtil
                        // expects.
                        Intent t = JSBridgeUtil.openWithSysWebBrower("{url:\"" +url+"\"}", DeviceFaultDetectionActivity.this);
                        startActivity(t);
                    }catch (Exception ignored){
                    }
                }
                return false;
            }
        });


        webView = findViewById(R.id.web_view);
        String httpUrl = SmartHomeConstant.getHomeBaseHttp();
        String username = SmartHomeApp.getInstanceHelper().getCreator();
        int homeId =SmartHomeApp.getInstanceHelper().getHomeId();
        WebSettings settings = webView.getSettings();
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Replaces the failed page with empty HTML, using the failing URL as both the base
                // and the history URL, so WebView's default error page is not left showing.
                view.loadDataWithBaseURL(failingUrl,"","text/html", "utf-8",failingUrl);
            }
        });
         url =httpUrl+"/topo/examples/network/base_network.html?username="+username+"&homeId="+homeId;
        webView.loadUrl(url);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_fault_detection;
    }

    /**
     * Does the same as the toolbar item: it opens url in the system browser and ignores any
     * failure.
     */
    public void openBrower(){
        try{
            Intent t = JSBridgeUtil.openWithSysWebBrower("{url:\"" +url+"\"}", DeviceFaultDetectionActivity.this);
            startActivity(t);
        }catch (Exception ignored){
        }
    }
}
