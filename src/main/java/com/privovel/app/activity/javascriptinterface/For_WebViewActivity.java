/*
 * Bridges a WebViewActivity page to native code. runOnAndroidJavaScript receives a
 * keyword-prefixed command and posts it to the supplied Handler, where jsRun handles it. jsRun
 * deals with commands tied to this activity, often by storing JS callback names or flags on its
 * public fields. It also opens pickers, starts location or binds UpdateUserInfoService. Any other
 * command falls through to Common_jsinterface.jsRunHandler. The ServiceConnection registers a
 * MyListener with the bound service, and through it the service can unbind and finish the
 * activity.
 */
package com.privovel.app.activity.javascriptinterface;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.activity.contact.group.GroupMemberSelectActivity;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.interfaces.ActivityAidl;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.app.interfaces.ServiceAidl;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.service.UpdateUserInfoService;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.BaiduMapLocationUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.JSBridgeUtil;
import com.privovel.app.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kr.co.namee.permissiongen.PermissionGen;

/**
 * 专门为WebViewActivity提供的js交互接口
 *
 */
public class For_WebViewActivity{

    /**
     * Created once in the constructor and reused by every UPDATA_INFO bind. On connect it
     * registers a new MyListener with the service; a disconnect is ignored.
     */
    ServiceConnection serviceConnection;
    WebViewActivity act;
    /**
     * WebView calls JavascriptInterface methods on a background thread. Commands are posted to
     * this Handler so that jsRun runs on the Handler's thread instead.
     */
    Handler javascriptHandler;

    public For_WebViewActivity(WebViewActivity act, Handler javascriptHandler){
        serviceConnection = new ServiceConnection(){
            public void onServiceDisconnected(ComponentName name){
            }

            public void onServiceConnected(ComponentName name, IBinder service){
                ServiceAidl myServiceAidl = ServiceAidl.Stub.asInterface(service);
                try{
                    myServiceAidl.registActivityAidl(new MyListener());
                }catch(RemoteException e){
                    e.printStackTrace();
                }
            }
        };
        this.act = act;
        this.javascriptHandler = javascriptHandler;
    }

    /**
     * The service calls callActivity through this stub. It unbinds the connection, ignoring any
     * error from that step, and then finishes the activity in either case.
     */
    private class MyListener extends ActivityAidl.Stub{
        @Override
        public void callActivity() throws RemoteException{
            try{
                if(serviceConnection != null){
                    act.unbindService(serviceConnection);//解除绑定服务
                }
            }catch(Exception e){
            }
            act.finish();//将Activity关闭
        }
    }

    private Context getActivity(){
        return act;
    }

    @JavascriptInterface
    public void runOnAndroidJavaScript(final String script){
        // Commands that arrive while the activity is finishing are dropped.
        if(act.isFinishing()){
            return;
        }
        javascriptHandler.post(new Runnable(){
            public void run(){
                jsRun(script);
            }
        });
    }

    void jsRun(String commandpar){
        // Checked again because the activity can begin finishing between the post and the run.
        if(act.isFinishing()){
            return;
        }
        if(commandpar.startsWith("OPEN_SCAN")){
            JSBridgeUtil.openScan(this.act, commandpar);
            return;
        } else if(commandpar.startsWith("HWEB_OPEN")){
            // HWEB_OPEN is handled here with this activity's webviewid, so from this class the
            // shared dispatcher's HWEB_OPEN branch, which passes null, is never reached.
            JSBridgeUtil.openWebView(this.act, commandpar, this.act.webviewid);
            return;
        } else if(commandpar.startsWith("CUSTOMBAR")){
            // CUSTOMTOPBAR does not start with CUSTOMBAR, so these two branches never overlap
            // whatever their order.
            this.act.hasCreateBarFromJs = true;
            this.act.createBottomBar(commandpar);
            return;
        } else if(commandpar.startsWith("CUSTOMTOPBAR")){
            this.act.hasCreateTopFromJs = true;
            CustomMenuUtil.initCustomMenuBar(this.act, null, commandpar);
            return;
        } else if(commandpar.startsWith("REGEDIT_BACKPRESS")){
            // Each REGEDIT_ command stores a JS function name on the activity, and an empty or
            // absent callback resets it to null. For example,
            // REGEDIT_BACKPRESS{"callback":"onBack"} sets backPressJsName to onBack, and
            // {"callback":""} clears it.
            commandpar = commandpar.replaceFirst("REGEDIT_BACKPRESS",
                    "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            String callback = jsonObject.getString("callback");
            if(StringUtil.isEmpty(callback)){
                this.act.backPressJsName = null;
            } else{
                this.act.backPressJsName = callback;
            }
            return;
        } else if(commandpar.startsWith("REGEDIT_SAVEINSTANCESTATE")){
            commandpar = commandpar.replaceFirst("REGEDIT_SAVEINSTANCESTATE",
                    "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            String callback = jsonObject.getString("callback");
            if(StringUtil.isEmpty(callback)){
                this.act.saveStateJsName = null;
            } else{
                this.act.saveStateJsName = callback;
            }
            return;
        } else if(commandpar.startsWith("REGEDIT_FINISH")){
            commandpar = commandpar.replaceFirst("REGEDIT_FINISH", "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            String callback = jsonObject.getString("callback");
            if(StringUtil.isEmpty(callback)){
                this.act.finishJsName = null;
            } else{
                this.act.finishJsName = callback;
            }
            return;
        } else if(commandpar.startsWith("REGEDIT_RESUME")){
            commandpar = commandpar.replaceFirst("REGEDIT_RESUME", "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            String callback = jsonObject.getString("callback");
            if(StringUtil.isEmpty(callback)){
                this.act.loadResumeJsName = null;
            } else{
                this.act.loadResumeJsName = callback;
            }
            return;
        } else if(commandpar.startsWith("REGEDIT_DRAGDOWN")){
            commandpar = commandpar.replaceFirst("REGEDIT_DRAGDOWN", "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            // Unlike the other registrations, the value is stored as given: an empty string stays
            // empty, and only an absent key gives null.
            this.act.dragDownAction = jsonObject.getString("callback");
            return;
        } else if(commandpar.startsWith("REGEDIT_SWIPE_CLOSE")){
            commandpar = commandpar.replaceFirst("REGEDIT_SWIPE_CLOSE", "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            // getBooleanValue yields false when enableClose is absent, so false is passed to
            // setDashboard_close.
            boolean isCanClose = jsonObject.getBooleanValue("enableClose");
            this.act.setDashboard_close(isCanClose);
            return;
        } //从javascript端调用APP的联系人控件
        else if(commandpar.startsWith("CHOOSE_FRIENDS")){
            Intent intent = new Intent(this.act, GroupMemberSelectActivity.class);
            String initParamObject = commandpar.replaceFirst(
                    "CHOOSE_FRIENDS", "");
            intent.putExtra("initParamObject", initParamObject);
            JSONObject jsonObject = JSONObject.parseObject(initParamObject);
            List<ContactBaseBean> list = new ArrayList<ContactBaseBean>();
            // When customData is present it becomes the candidate list, and each entry's pinyin is
            // set from its user name. Otherwise the current user's USER contacts are loaded from
            // ContactDBHelper.
            String itemContact = jsonObject.getString("customData");
            //customData为自定义的数据源，优先使用这里的数据源
            if(itemContact != null){
                list = JSONArray.parseArray(itemContact, ContactBaseBean.class);
                if(list != null){
                    for(ContactBaseBean userBase : list){
                        try{
                            userBase.setPinyin(userBase.getUserName());
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            } else{
                ContactDBHelper contactDBHelper = ContactDBHelper.getInstance(this.act);
                list = contactDBHelper.getContacts(
                        AccountUtil.getUser(getActivity()).getNumber(), "USER");
            }
            if(jsonObject.containsKey("chooseList")){
                String chooseList = jsonObject.getString("chooseList");
                // Whitespace is stripped and commas are added at both ends so each id matches
                // whole. "12, 3" becomes ",12,3,", so a contact with id 3 is removed from the
                // candidates, while id 1 stays because ",1," does not occur.
                chooseList = "," + chooseList.replaceAll("\\s+", "") + ",";
                Iterator<ContactBaseBean> it = list.iterator();
                while(it.hasNext()){
                    ContactBaseBean element = it.next();
                    boolean bo = chooseList.indexOf("," + element.getUserId() + ",") > -1;
                    if(bo){
                        it.remove();
                    }
                }
            }
            boolean singleSelection = false;
            if(jsonObject.containsKey("singleSelection")){
                // singleSelection stays false unless the payload sets it.
                singleSelection = jsonObject.getBooleanValue("singleSelection");
            }
            intent.putExtra("singleSelection", singleSelection);
            intent.putExtra("lists", (Serializable) list);
            // The picker's result comes back to the activity under request code 562.
            this.act.startActivityForResult(intent, 562);
            return;
        }//从javascript端调用APP的语音录制、选择控件
        else if(commandpar.startsWith("VOICE_UPLOAD")){
            JSBridgeUtil.startVoiceActivity(commandpar, this.act);
            return;
        } else if(commandpar.startsWith("VOICE_PLAY")){
            JSBridgeUtil.startPlayVoice(commandpar, this.act);
            return;
        } else if(commandpar.startsWith("REQUEST_LOCATION")){
            commandpar = commandpar.replaceFirst("REQUEST_LOCATION", "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            // The callback name and the GPS choice are stored on the activity, with gps false when
            // absent. Permission is requested with code 100, and location is started within this
            // same call.
            this.act.locationCallback = jsonObject.getString("callback");
            if(jsonObject.containsKey("gps")){
                this.act.setGPSLocation(jsonObject.getBoolean("gps"));
            } else{
                this.act.setGPSLocation(false);
            }
            PermissionGen.with(this.act).addRequestCode(100)//请求码，为了在回调中区分业务
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION)//请求的一个或多个权限
                    .request();
            BaiduMapLocationUtil.startLocation((IBaseActivity) this.act);
            return;
        } else if(commandpar.startsWith("UPDATA_INFO")){
            commandpar = commandpar.replaceFirst("UPDATA_INFO", "");
            JSONObject jsonObject = JSONObject.parseObject(commandpar);
            boolean autoclose = jsonObject.getBooleanValue("autoclose");
            Intent intent = new Intent(this.act, UpdateUserInfoService.class);
            intent.putExtra("autoclose", autoclose);
            // BIND_AUTO_CREATE creates the service if needed. Once it connects, the listener
            // registered by serviceConnection lets the service finish this activity.
            this.act.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
            return;
        } else if(commandpar.startsWith("OPEN_CAMERA")){
            // OPEN_CAMERA is consumed without action, so it never reaches the shared dispatcher.
            return;
        }
        // Any command not matched above goes to the shared dispatcher, with this activity as the
        // IBaseActivity.
        Common_jsinterface.jsRunHandler(this.act, commandpar);
    }

}
