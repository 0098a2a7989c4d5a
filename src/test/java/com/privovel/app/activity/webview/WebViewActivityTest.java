package com.privovel.app.activity.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.Screens;
import com.privovel.app.Wait;
import com.privovel.app.activity.AddMessageActivity2;
import com.privovel.app.activity.DialogPlayRecord;
import com.privovel.app.activity.SelectLocationActivity;
import com.privovel.app.activity.javascriptinterface.CurrentUserHelp;
import com.privovel.app.activity.javascriptinterface.For_WebViewActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.host.AppTestCase;
import com.privovel.host.Places;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

public class WebViewActivityTest extends AppTestCase {

    /** A web page opens in the app and talks to it through the JS objects myjs, LocalStorage and appUserInfo. */
    @Test
    public void aWebPageLoadsAndUsesTheAppsJsObjects() throws Exception {
        MainScreen.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("url", Constant.DOWNLOAD_URL);
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        WebView web = page.getCurrentWebView();
        assertEquals(Constant.DOWNLOAD_URL, shadowOf(web).getLastLoadedUrl());

        CurrentUserHelp appUserInfo = (CurrentUserHelp) shadowOf(web).getJavascriptInterface("appUserInfo");
        assertEquals(PrivovelApp.getAndroid_id(null), appUserInfo.getDeviceID());
        LocalStorageDBHelp storage = (LocalStorageDBHelp) shadowOf(web).getJavascriptInterface("LocalStorage");
        storage.setItem("draft", "周报");
        assertEquals("周报", storage.getItem("draft"));

        For_WebViewActivity myjs = (For_WebViewActivity) shadowOf(web).getJavascriptInterface("myjs");
        myjs.runOnAndroidJavaScript("CUSTOMTOPBAR{buttons:[{img:'',title:'我的周报',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(page).contains("我的周报")));

        myjs.runOnAndroidJavaScript("VOICE_PLAY{url:'" + Constant.DOWNLOAD_URL + "',callback:'onPlayed'}");
        ShadowActivity.IntentForResult play = Wait.startedForResult(page);
        assertEquals(DialogPlayRecord.class.getName(), play.intent.getComponent().getClassName());

        // VOICE_UPLOAD: a finger pressed on the record area starts recording
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        myjs.runOnAndroidJavaScript("VOICE_UPLOAD{callback:'onVoice'}");
        Activity recorder = ProgramStart.launch(Wait.startedForResult(page).intent);
        recorder.onWindowFocusChanged(true);
        View area = recorder.findViewById(R.id.layRecord);
        int[] at = new int[2];
        area.getLocationInWindow(at);
        float finger = 24 * recorder.getResources().getDisplayMetrics().density;
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + finger, at[1] + finger, 0));
        assertTrue(ProgramStart.visibleTexts(recorder).contains("松开结束录音"));
        // the finger lifted ends it (its timer would tick on into later tests)
        recorder.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0] + finger, at[1] + finger, 0));
        assertTrue(ProgramStart.visibleTexts(recorder).contains("按住开始录音"));
    }

    /** A page asks where the phone is; with no position on the phone its callback hears "fail"; a place picked on the map is saved with its district. */
    @Test
    @Config(shadows = Places.class)
    public void aPageAskingForTheLocationHearsThatItFailed() throws Exception {
        MainScreen.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        open.putExtra("url", Constant.DOWNLOAD_URL);
        WebViewActivity page = (WebViewActivity) ProgramStart.launch(open);
        WebView web = page.getCurrentWebView();

        For_WebViewActivity myjs = (For_WebViewActivity) shadowOf(web).getJavascriptInterface("myjs");
        myjs.runOnAndroidJavaScript("REQUEST_LOCATION{callback:'onLocation'}");
        assertTrue(Screens.waitFor(() -> "javascript:onLocation('fail');".equals(shadowOf(web).getLastLoadedUrl())));

        // picking a place on the map instead: the page's address is found on the map, saved with its district
        Places.only(30.2590, 120.1300, "浙江省杭州市西湖区杭州西湖", "西湖区");
        myjs.runOnAndroidJavaScript("SELECT_LOCATION{showPosition:'杭州西湖'}");
        Activity select = ProgramStart.launch(Wait.startedForResult(page).intent);
        assertTrue(Screens.waitFor(() -> Screens.onScreen(select, "浙江省杭州市西湖区杭州西湖")));
        Screens.tap(select, "确定");
        assertTrue(select.isFinishing());
        assertEquals("西湖区", JSON.parseObject(shadowOf(select).getResultIntent().getStringExtra("json")).getString("city"));
    }

    /** A page asks to add a message with a fractional image size: the editor opens with the size's whole part. */
    @Test
    public void aPageAddingAMessageWithAFractionalImageSizeOpensTheEditor() throws Exception {
        MainScreen.signIn();
        WebViewActivity page = openPage();
        For_WebViewActivity myjs = myjs(page);
        myjs.runOnAndroidJavaScript("ADD_MESSAGE{callback:'onAdd',resultCode:'7',maxsize:1500.5}");
        ShadowActivity.IntentForResult add = Wait.startedForResult(page);
        assertEquals(AddMessageActivity2.class.getName(), add.intent.getComponent().getClassName());
        assertEquals(1500, add.intent.getIntExtra("maxsize", 0));
    }

    /** A page's top-bar command that carries no menu after its marker gets the default bar. */
    @Test
    public void aTopBarCommandWithNoMenuShowsTheDefaultBar() throws Exception {
        MainScreen.signIn();
        WebViewActivity page = openPage();
        For_WebViewActivity myjs = myjs(page);
        myjs.runOnAndroidJavaScript("CUSTOMTOPBAR");
        assertTrue(Screens.waitFor(() -> ProgramStart.visibleTexts(page).contains("未知错误")));
    }

    /** A page checking an app that is installed in version 10.0 against 9.0 hears that it can be opened, not updated. */
    @Test
    public void anAppNewerThanThePagesVersionIsReportedOpenable() throws Exception {
        MainScreen.signIn();
        PackageInfo meter = new PackageInfo();
        meter.packageName = "com.example.meter";
        meter.versionName = "10.0";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(meter);
        WebViewActivity page = openPage();
        WebView web = page.getCurrentWebView();
        For_WebViewActivity myjs = myjs(page);
        myjs.runOnAndroidJavaScript("APP_CHECK{packname:'com.example.meter',name:'抄表',ver:'9.0',url:'" + Constant.DOWNLOAD_URL + "',check:true}");
        assertTrue(Screens.waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:MobileAppOperate.CallBack(")));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"status\":3"));
    }

    /** The map moved from a found place to a point with no known address: 确定 saves neither point. */
    @Test
    @Config(shadows = Places.class)
    public void aPointWithNoAddressIsNotSaved() throws Exception {
        MainScreen.signIn();
        Places.only(30.2590, 120.1300, "浙江省杭州市西湖区杭州西湖", "西湖区");
        Activity select = ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), SelectLocationActivity.class)
                .putExtra("json", "{showPosition:'杭州西湖'}"));
        assertTrue(Screens.waitFor(() -> Screens.onScreen(select, "浙江省杭州市西湖区杭州西湖")));

        ((MapView) select.findViewById(R.id.bmapsView)).getMap().animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.9087, 116.3975)));
        assertTrue(Screens.waitFor(() -> Screens.toasted("抱歉,地址读取失败，未能找到所属城市信息")));
        Screens.tap(select, "确定");
        assertFalse(select.isFinishing());
    }

    /** A page registering swipe-close without its enableClose field stays open. */
    @Test
    public void swipeCloseWithoutItsFieldKeepsThePage() throws Exception {
        MainScreen.signIn();
        WebViewActivity page = openPage();
        For_WebViewActivity myjs = myjs(page);
        myjs.runOnAndroidJavaScript("REGEDIT_SWIPE_CLOSE{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());
    }

    /** Opens a page of the app's download address in the app's web view. */
    private static WebViewActivity openPage() throws Exception {
        return (WebViewActivity) ProgramStart.launch(new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", Constant.DOWNLOAD_URL));
    }

    /** The page's myjs object, as the page's scripts reach the app. */
    private static For_WebViewActivity myjs(WebViewActivity page) {
        return (For_WebViewActivity) shadowOf(page.getCurrentWebView()).getJavascriptInterface("myjs");
    }
}
