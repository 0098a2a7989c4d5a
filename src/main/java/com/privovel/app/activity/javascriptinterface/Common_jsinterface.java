/*
 * Turns text commands from web pages into native actions. Each command is a keyword prefix, often
 * followed by a JSON payload. jsRunHandler tests the prefixes in a fixed order and hands either
 * the whole command or the text after the keyword to a helper, an Intent or the current web view.
 * Answers that arrive later reach the page in one of two ways: a "javascript:" URL loaded into the
 * current web view, or the host activity's onActivityResult under the request codes chosen here.
 * The branches form if/else chains that end in return, so at most one branch runs per command.
 */
package com.privovel.app.activity.javascriptinterface;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.model.LatLng;
import com.privovel.app.activity.CollectShareSelectConversationActivity;
import com.privovel.app.activity.SelectLocationActivity;
import com.privovel.app.activity.matter.MatterManagerActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.handler.DashboardClickActionHandler;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.interfaces.IWebView;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.receiver.LocationReceiver;
import com.privovel.app.service.CheckNoticeIntentService;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.AddMessageUtil;
import com.privovel.app.util.AlarmUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.DownloadFromAppstoreUtil;
import com.privovel.app.util.HttpToolUtils;
import com.privovel.app.util.ImageGalleryUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.KeyBoardUtil;
import com.privovel.app.util.LogerUtil;

/**
 * Java与JavaScript之间交互的通用接口
 */
public class Common_jsinterface{

    /**
     * 分发Html页面发来的js命令
     */
    public static void jsRunHandler(IBaseActivity systemActivity, String commandpar){
        // systemActivity supplies the host Activity through getActivity() and the page through
        // getCurrentWebView(); the branches before the cast below use only these accessors.
        Log.d("jsRunHandler", commandpar);
        // APP_POST is tested before every other keyword, and HttpToolUtils.post receives the whole
        // command with the keyword still on it.
        if(commandpar.startsWith("APP_POST")){
            HttpToolUtils.post(commandpar, systemActivity);
            //app内部的http请求
            return;
        }
        if(commandpar.startsWith("LOAD_ACTION")){
            try{
                // The JSON after the keyword is mapped onto SystemMenu and sent as message 0 to a
                // new DashboardClickActionHandler. The menu action runs when that handler
                // processes the message, not inside this call. A parse or dispatch exception is
                // caught and the command is dropped.
                String jsonObject = commandpar.replaceFirst("LOAD_ACTION",
                        "");
                SystemMenu systemMenu = JSONObject.parseObject(jsonObject, SystemMenu.class);
                new DashboardClickActionHandler(systemActivity, null).obtainMessage(
                        0, systemMenu).sendToTarget();
            }catch(Exception e){
            }
            return;
        } else if(commandpar.startsWith("WEB_RELOAD")){
            //重载页面
            try{
                // The page reloads by passing its current URL back through
                // WebViewActivity.loadWebUrl. This needs systemActivity to also be an IWebView; a
                // failed cast or an absent web view is caught and ignored.
                String url = systemActivity.getCurrentWebView().getCurrentUrl();
                WebViewActivity.loadWebUrl(url,
                        (IWebView) systemActivity);
            }catch(Exception e){
            }
            return;
        } else if(commandpar.startsWith("POP_MENU")){
            JSBridgeUtil.popMenu(commandpar, systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("GET_NOTICE")){
            CheckNoticeIntentService.startService(systemActivity.getActivity(), false);
            return;
        } else if(commandpar.startsWith("CREATE_ART")){
            JSBridgeUtil.createArt(commandpar, systemActivity);
            return;
        }else if(commandpar.startsWith("ARTCHOOSE")){
            // The payload must be a JSON object carrying type and callback. The callback name
            // travels to MatterManagerActivity as an extra, and the choice comes back to the host
            // activity under request code 563. This branch has no try, so a payload that is not
            // JSON throws out of the method.
            JSONObject jsonObject1 = JSONObject.parseObject(
                    commandpar.replaceFirst("ARTCHOOSE", ""));
            Intent intent = new Intent(systemActivity.getActivity(), MatterManagerActivity.class);
            intent.putExtra("choose", true);
            intent.putExtra("type", jsonObject1.getString("type"));
            intent.putExtra("fromjs", true);
            intent.putExtra("callback", jsonObject1.getString("callback"));
            systemActivity.getActivity().startActivityForResult(intent, 563);
            return;
        } else if(commandpar.startsWith("TIME_CHOOSE")){
            JSBridgeUtil.timeChoose(systemActivity, commandpar);
            return;
        } else if(commandpar.startsWith("CALENDARVIEW_CHOOSE")){
            JSBridgeUtil.calendarViewChoose(systemActivity, commandpar);
            return;
        } else if(commandpar.startsWith("TIME_Picker")){
            JSBridgeUtil.timePick(systemActivity, commandpar);
            return;
        } else if(commandpar.startsWith("UPLOAD_MULT_IMAGES")){
            JSBridgeUtil.startMulImageChooseActivity(commandpar, systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("PAY")){
            // PAY is accepted and does nothing, which also keeps it from reaching the branches
            // below.
            return;
        } else if(commandpar.startsWith("HWEB_HIDEN")){//隐藏请求打开的webview
            // The keyboard is closed before the hidden web view is removed. The force flag is true
            // only when the command is exactly HWEB_HIDEN_ENFORCE, which still matches this
            // prefix. HWEB_HIDEN, or HWEB_HIDEN followed by a payload, passes false.
            KeyBoardUtil.closeKeyBoard(systemActivity.getActivity());
            JSBridgeUtil.removeHiddenWebView(systemActivity,
                    commandpar.equals("HWEB_HIDEN_ENFORCE"));
            return;
        }
        // From here on systemActivity is cast to Activity, so these commands need an IBaseActivity
        // that is also an Activity; otherwise the cast throws before any of them is tested.
        Activity act = (Activity) systemActivity;
        if(commandpar.startsWith("ACCOUNT_LOGIN")){
            // The account panel (request code 1730) opens only for a guest or for a stored user
            // with no password. Any other user gets no response to ACCOUNT_LOGIN.
            if(AccountUtil.isGuest(act) || AccountUtil.getUser(systemActivity.getActivity())
                    .getPassWord() == null){
                AccountUtil.openAccountPanel(act, commandpar, 1730);
            }
            return;
        } else if(commandpar.startsWith("WEB_SHARE")){
            JSBridgeUtil.share(commandpar, act);
        } else if(commandpar.startsWith("HWEB_OPEN")){
            JSBridgeUtil.openWebView(systemActivity, commandpar, null);
            return;
        } else if(commandpar.startsWith("WEB_OPEN")){
            try{
                // The helper builds an Intent for the system browser. If building or starting it
                // throws, the error and the command text are reported through LogerUtil and
                // nothing goes back to the page.
                Intent intent = JSBridgeUtil.openWithSysWebBrower(commandpar, act);
                systemActivity.startActivity(intent);
            }catch(Exception e){
                LogerUtil.post(e, "操作:" + commandpar + ",原因:" + e.toString(), act);
            }
            return;
        } else if(commandpar.startsWith("UPLOAD_IMAGES")){
            JSBridgeUtil.startImageChooseActivity(commandpar, systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("UPLOAD_FILE")){
            // UPLOAD_FILE, DOWNLOAD_FILE, ADDALARM and REMOVEALARM pass only the payload after the
            // keyword. UPLOAD_IMAGES and several other helpers receive the full command instead.
            JSBridgeUtil.startChooseFileActivity(commandpar.replaceFirst("UPLOAD_FILE", ""), systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("DOWNLOAD_FILE")){
            JSBridgeUtil.startDownloadFileActivity(commandpar.replaceFirst("DOWNLOAD_FILE", ""),
                    systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("EDIT_MESSAGE")){
            AddMessageUtil.editMessage(commandpar, systemActivity);
            return;
        } else if(commandpar.startsWith("ADD_MESSAGE")){
            AddMessageUtil.addMessage(commandpar, systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("LOAD_CONTACT")){
            JSBridgeUtil.loadContact(commandpar, systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("IMAGE_GALLERY")){
            ImageGalleryUtil.imageGallery(commandpar, systemActivity.getActivity());
            return;
        } else if(commandpar.startsWith("APP_CHECK")){
            try{
                DownloadFromAppstoreUtil.checkAppInstallStatus(commandpar, act,
                        systemActivity.getCurrentWebView());
            }catch(Exception e){
            }
            return;
        } else if(commandpar.startsWith("OPENTEL")){
            JSBridgeUtil.openTel(act, commandpar);
            return;
        } else if(commandpar.startsWith("ADDALARM")){
            AlarmUtil.addAlarm(act, commandpar.replaceFirst("ADDALARM", ""));
            return;
        } else if(commandpar.startsWith("REMOVEALARM")){
            AlarmUtil.removeAlarm(act, commandpar.replaceFirst("REMOVEALARM", ""));
            return;
        } else if(commandpar.startsWith("COLLECT_SHARE")){
            Intent intent = new Intent((Context) systemActivity,
                    CollectShareSelectConversationActivity.class);
            Bundle bundle = new Bundle();
            // The payload is forwarded unparsed as the "json" string of the Bundle, and the
            // conversation picker's result returns to systemActivity under request code 16.
            bundle.putString("json", commandpar.replaceFirst("COLLECT_SHARE", ""));
            intent.putExtras(bundle);
            systemActivity.startActivityForResult(intent, 16);
            return;
        } else if(commandpar.startsWith("SELECT_LOCATION")){
            String jsonstr = commandpar.replaceFirst("SELECT_LOCATION", "");
            // Only the exact, case-sensitive type "city" opens the local city.html page in a
            // WebViewActivity, with no result expected. Any other type, or none, which gives null,
            // opens SelectLocationActivity with the JSON and expects a result under 17729.
            String type = JSONObject.parseObject(jsonstr).getString("type");
            if(type != null && type.equals("city")){
                Intent intent = new Intent((Context) systemActivity, WebViewActivity.class);
                intent.putExtra("url", "APP_CACHE_DIR/files/PrivovelTask_server/WebContent/city.html");
                systemActivity.startActivity(intent);
            } else{

                Intent intent = new Intent((Context) systemActivity, SelectLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("json", jsonstr);
                intent.putExtras(bundle);
                systemActivity.startActivityForResult(intent, 17729);
            }
            return;
        } else if(commandpar.startsWith("CURRENT_LOCATION")){
            try{
                // Any exception in this block is caught and dropped, and the page then gets no
                // callback; for example a payload that is not JSON.
                String jsonParam = commandpar.replaceFirst("CURRENT_LOCATION",
                        "");
                JSONObject jsonObject = JSONObject.parseObject(jsonParam);
                // callback is final because the anonymous receiver below also calls it.
                final String callback = jsonObject.getString("callback");
                BaiduMapLocationUtil baiduMapLocationUtil = BaiduMapLocationUtil.getInstant();
                // A cached location, when present, goes to the page at once as callback(longitude,
                // latitude, 'address', 'city'), for example onLoc(120.1,30.2,'Road','City'). A new
                // reading is still requested below, so the page can be called twice: first with
                // the cached value, then with the new one.
                String location = baiduMapLocationUtil.getAutoLocation();
                if(location != null){
                    LatLng loc = BaiduMapLocationUtil.coverToBDLocation(location);
                    StringBuffer jsonCall = new StringBuffer("javascript:").append(
                            callback).append("(").append(loc.longitude).append(",").append(
                            loc.latitude).append(",'").append(
                            baiduMapLocationUtil.getAutoLocationAddress()).append("','").append(
                            baiduMapLocationUtil.getAutoLocationCity()).append("');");
                    systemActivity.getCurrentWebView().loadUrl(
                            jsonCall.toString());
                }
                final Context applicationContext = act.getApplicationContext();
                // The receiver serves one outcome. Each handler first unregisters it from the same
                // application context used to register it, then reports either the new position in
                // the format above or callback(false).
                LocationReceiver locationReceiver = new LocationReceiver(){
                    @Override
                    public void onLocationFail(Intent intent){
                        unregisterReceiver(applicationContext);
                        try{
                            StringBuffer jsonCall = new StringBuffer("javascript:");
                            jsonCall.append(callback);
                            jsonCall.append("(false)");
                            systemActivity.getCurrentWebView()
                                    .loadUrl(jsonCall.toString());
                            Log.d("CURRENT_LOCATION", jsonCall.toString());
                        }catch(Exception e){
                            Log.d("CURRENT_LOCATION", e.getMessage());
                        }

                    }

                    @Override
                    public void onLocationSuccess(Intent intent){
                        unregisterReceiver(applicationContext);
                        try{
                            // The new position is read back from the BaiduMapLocationUtil
                            // singleton, not from the Intent. Errors here are only logged, and the
                            // page then gets no callback.
                            BaiduMapLocationUtil baiduMapLocationUtil = BaiduMapLocationUtil.getInstant();
                            String location = baiduMapLocationUtil.getAutoLocation();
                            LatLng loc = BaiduMapLocationUtil.coverToBDLocation(location);
                            StringBuffer jsonCall = new StringBuffer("javascript:");
                            jsonCall.append(callback);
                            jsonCall.append("(");
                            jsonCall.append(loc.longitude);
                            jsonCall.append(",");
                            jsonCall.append(loc.latitude);
                            jsonCall.append(",'");
                            jsonCall.append(
                                    baiduMapLocationUtil.getAutoLocationAddress());
                            jsonCall.append("','");
                            jsonCall.append(
                                    baiduMapLocationUtil.getAutoLocationCity());
                            jsonCall.append("');");
                            systemActivity.getCurrentWebView().loadUrl(
                                    jsonCall.toString());
                            Log.d("CURRENT_LOCATION", jsonCall.toString());
                        }catch(Exception e){
                            Log.d("CURRENT_LOCATION", e.getMessage());
                        }
                    }
                };
                // The receiver is registered before startLocation, so a result broadcast right
                // after the start is still received.
                locationReceiver.registerReceiver(applicationContext);
                BaiduMapLocationUtil.getInstant();
                BaiduMapLocationUtil.startLocation(applicationContext);
                return;
            }catch(Exception e){
            }
        } else if(commandpar.startsWith("OPEN_WRITE_DRAW")){
            JSBridgeUtil.openWriteDrawActivity(commandpar, systemActivity.getActivity());
            return;
        }

    }

}
