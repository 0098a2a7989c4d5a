/*
 * Guides the user through sending Wi-Fi credentials to a new device and registering it. A scan
 * fills the network spinner, and the menu's next item sends the chosen SSID and password over a
 * TCP socket. The device's reply gives a serial and a version, then the code waits for the phone
 * to rejoin that network. After that it checks the serial, binds the device on the server and
 * polls for the result. Worker threads report back through mHandler with what codes 0 (rejoined),
 * 1 (any failure or timeout) and 2 (bind confirmed), and shared volatile flags stop them; finish()
 * clears all of those flags.
 */
package com.norvivex.jwl.activity.add_device;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;

import com.privovel.app.util.AccountUtil;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseBindDeviceBean;
import com.bribevex.android.jwlandroidlib.tcp.TCPSocketCallback;
import com.bribevex.android.jwlandroidlib.tcp.WifiTcpSocket;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.bribevex.android.jwlandroidlib.use.LogHelper;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.activity.MainActivity;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.call_back.FinalCallBack;
import com.norvivex.jwl.popu.ProgressPopu;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.FinalHttpUtil;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.LogUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.StringUtil;
import com.norvivex.jwl.utils.WifiConnectUtil;
import com.norvivex.jwl.utils.WindowUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import com.privovel.app.Constant;

public class WifiSetActivity extends JWLBaseActivity {

    /**
     * Package-private so the generated binder can assign them. They are null until bind runs and
     * again after unbind.
     */
    Spinner wifi_list;
    EditText wifi_pwsd_edit;
    ImageView wifi_pswd_image;


    /**
     * Four int values passed unchanged to sendWifiData, along with the SSID, password and random
     * code, once the socket connects.
     */
    int[] tempIp = {118, 190, 73, 151};
    private ProgressPopu progressPopu;
    /**
     * SSIDs from the scan, in result order. The spinner's adapter wraps this list, so the selected
     * position indexes straight into it.
     */
    private List<String> wifiNames =new ArrayList<>();
    private String name;
    private WifiManager wifiManager;
    private WifiConnectUtil connectUtil;
    /**
     * Keeps the rejoin poll in send() running. It is cleared on a match, on timeout or in
     * finish(), and is volatile because the UI thread writes it while the worker reads it.
     */
    private volatile boolean isPollingWifi =true ;
    /**
     * Counts 100 ms polls in send(). Passing 600, about a minute of polling, ends the wait with a
     * failure message.
     */
    private int connectAttempts=0;
    /**
     * Drives SetBarThread: below 100 the bar keeps cycling. Every stop path sets it to 200 so that
     * loop exits.
     */
    private volatile int progressValue=0;
    /**
     * Four-digit code sent both to the device over TCP and to the bindDevice request, so the two
     * carry the same value.
     */
    private String randomStr;
    /**
     * Starts true and serves two roles: it is BindThread's loop condition and a one-shot guard in
     * bindIsOk. The first successful reply flips it, so message 2 is posted only once.
     */
    private volatile boolean isBindSuccess =true;
    private String type;
    /**
     * Device id returned by a successful bind. addLockDevice later sends it as longAddr.
     */
    private String id;
    private String wifiStr;
    private String pwdStr;
    private String deviceIdStr;
    /**
     * Keeps SendThread's 15-second watchdog alive. The bind callback clears it on any server
     * reply, success or not.
     */
    private volatile boolean isSend=true;
    private String versionStr;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_wifi_set;
    }

    @Override
    public String getToolBarTitleText() {
        return "配置Wi-Fi";
    }

    @Override
    public void initView() {
        // getExtras() is dereferenced directly, so the launching intent must carry an extras
        // bundle. A missing name or type takes the else branch and closes the screen.
        name = getIntent().getExtras().getString("name");
        type = getIntent().getExtras().getString("type");
        if (!TextUtils.isEmpty(name)&&!TextUtils.isEmpty(type)){
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            startSearchWifi();
            connectUtil = new WifiConnectUtil(wifiManager,mHandler);
            toolbar.inflateMenu(R.menu.jwl_menu_next);
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if(item.getItemId()==R.id.next){
                        // An empty list means the scan has not reported yet or found nothing;
                        // either way nothing is sent.
                        if (wifiNames.size() == 0){
                            MyToast.setToast(context, "没有找到可用wifi");
                            return true;
                        }
                        if (TextUtils.isEmpty(wifi_pwsd_edit.getText().toString())) {
                            MyToast.setToast(context, "密码不能为空");
                            return true;
                        }
                        wifiStr = wifiNames.get(wifi_list.getSelectedItemPosition());
                        pwdStr = wifi_pwsd_edit.getText().toString().trim();
                        sendBt();
                    }
                    return false;
                }
            });
        }else {
            MyToast.setToast(context,"参数列表不能为空");
            finish();
        }

    }

    /**
     * Wi-Fi is switched on before the scan is requested. The receiver stays registered until the
     * first results broadcast or until finish().
     */
    private void startSearchWifi() {
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);//打开wifi
        }
        registerReceiver();//自定义的方法，注册一个广播
    }

    private boolean isReceiverRegistered = false;
    private BroadcastReceiver receiver=new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only scan-complete broadcasts are handled. SSIDs are appended exactly as reported,
            // without removing repeats or blanks.
            if (intent.getAction().equals("android.net.wifi.SCAN_RESULTS")) {//判断接受的广播是否为扫描完成发出的广播
                List<ScanResult> results = wifiManager.getScanResults();//得到扫描结果
                for (int i=0;i<results.size();i++) {
                    wifiNames.add(results.get(i).SSID);
                }
                // An empty result shows a prompt to check GPS, and the spinner still gets an empty
                // adapter.
                if (wifiNames.size() == 0){
                    MyToast.setToast(context, "请查看GPS是否已经打开!");
                }
                ArrayAdapter adapter = new ArrayAdapter<String>(context,android.R.layout.simple_spinner_item, wifiNames);
                wifi_list.setAdapter(adapter);
                // The receiver removes itself after the first results, so later scans add no more
                // names. The flag tells finish() not to unregister it a second time.
                unregisterReceiver(receiver);
                isReceiverRegistered = false;
            }
        }
    };
    /**
     * The receiver is registered before startScan, so the completion broadcast for this scan
     * cannot arrive unheard.
     */
    private void registerReceiver() {
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        registerReceiver(receiver, mIntentFilter);
        isReceiverRegistered = true;
        wifiManager.startScan();//开始扫描
    }


    /** 发送数据*/
    private void sendBt() {
        // Popup width is 4/5 of the window width, and its height is a third of the height left
        // after the navigation bar. For example, 1080 wide with 1920−120 high gives 864 by 600.
        progressPopu = new ProgressPopu(context,WindowUtil.getWidth(context)*4/5,(WindowUtil.getHeight(context)-WindowUtil.getNavigationBar(context))/3);
        // This freshly inflated view is used only as the anchor for showing the popup.
        View layout = LayoutInflater.from(context).inflate(R.layout.jwl_activity_wifi_set,null,false);
        progressPopu.showPopuwindow(layout, R.style.jwl_popu_animator);
        SetBarThread setBarThread=new SetBarThread();
        setBarThread.start();
        // nextInt(9000) yields 0..8999, and adding 1000 gives 1000..9999, so the code always has
        // four digits.
        randomStr = String.valueOf(new SecureRandom().nextInt(9000) + 1000);
        // Callback order: connected sends the credentials, and receive parses the device's reply
        // and starts waiting for the rejoin. disconnect asks connectUtil to join the chosen
        // network.
        WifiTcpSocket.getInstance().setDataCallBack(new TCPSocketCallback() {
            @Override
            public void connected() {
                progressPopu.setJindutiao(R.mipmap.jindutiao2);
                WifiTcpSocket.getInstance().sendWifiData(wifiStr,pwdStr,randomStr,tempIp);
            }

            @Override
            public void receive(byte[] str) {
                // Reply layout: bytes 0–15 hold the serial and bytes 16–55 the version, each
                // trimmed of padding. A reply shorter than 56 bytes makes arraycopy throw
                // IndexOutOfBoundsException.
                if (str != null){
                    byte[] deviceByte = new byte[16];
                    byte[] versionByte = new byte[40];
                    System.arraycopy(str, 0, deviceByte, 0, 16);
                    System.arraycopy(str, 16, versionByte, 0, 40);
                    deviceIdStr = new String(deviceByte).trim();
                    versionStr = new String(versionByte).trim();
                    LogUtil.e(TAG, "序列号:"+deviceIdStr);
                    // Starts the worker that waits until the phone is back on wifiStr.
                    send();
                }
            }

            @Override
            public void disconnect() {
                connectWifi(wifiStr,pwdStr);
            }
        });
        WifiTcpSocket.getInstance().startTcpConnect(Constant.changeHost("192.168.40.61"), 14320);
    }

    /** 判断是否可用.可用添加,不可用做出提示.*/
    private void isEffective(String serialNumber){
        // Parameters are built as name=value strings for FinalHttpUtil.get; the serial is not
        // encoded here.
        List<String> dataList = new ArrayList<>();
        dataList.add("username=" +AccountUtil.getUser(context).getName());
        dataList.add("serialNumber=" +serialNumber);
        String url = SmartHomeConstant.getIsEffective();
        LogUtil.e(TAG, "URL:" +url);
        FinalHttpUtil.get(context, dataList, url, new FinalCallBack() {
            @Override
            public void success(String str) {
                // Reads the deviceIdStr and versionStr fields rather than the argument. The
                // handler passes deviceIdStr as that argument, so both hold the same serial.
                sendDataToServer(deviceIdStr,versionStr);
            }

            @Override
            public void failure(String str) {
                MyToast.setToast(context, str);
                // Setting progressValue to 200 ends SetBarThread. The popup then closes, the user
                // is sent to MainActivity and this screen finishes.
                progressValue = 200;
                progressPopu.closePopowindow();
                ActivityIntent.intent(context, MainActivity.class);
                finish();
            }

            @Override
            public void doSomeThing() {

            }
        });
    }


    /**
     * Created while the activity is constructed, so its messages are handled on that thread and
     * worker threads post here to touch views. Codes: 0 rejoined, 1 failure with optional text in
     * obj, 2 bind confirmed. MSG_TIP, a WifiConnectUtil constant, carries text to toast.
     */
    private Handler mHandler=new Handler(){//handle接受Thread线程数据改变view
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
                case 0:
                    // The serial comes from the device's TCP reply; an empty one means there is
                    // nothing to register, so the flow ends here.
                    if (!TextUtils.isEmpty(deviceIdStr)) {
                        isEffective(deviceIdStr);
                    }else {
                        MyToast.setToast(context,"序列号为空,无法添加!");
                        progressValue = 200;
                        progressPopu.closePopowindow();
                        ActivityIntent.intent(context, MainActivity.class);
                        finish();
                    }
                    break;
                // Closes the popup if present, shows any error text and opens MainActivity. This
                // case does not call finish().
                case 1:
                    String error="";
                    error=(String) msg.obj;
                    if(progressPopu!=null){
                        progressValue = 200;
                        progressPopu.closePopowindow();
                    }
                    if (!TextUtils.isEmpty(error)){
                        MyToast.setToast(context,error);
                    }
                    ActivityIntent.intent(context, MainActivity.class);
                    break;
                case 2:
                    if (progressPopu != null) {
                        progressPopu.setJindutiao(R.mipmap.jindutiao4);
                        MyToast.setToast(context,"配置成功");
                        progressPopu.setOK();
                        progressValue = 200;
                        progressPopu.setClick();
                    }
                    // The bind callback sets id before BindThread starts, so id already holds the
                    // server's device id when message 2 arrives.
                    addLockDevice(id);
                    break;
                case WifiConnectUtil.MSG_TIP:
                    String str=(String) msg.obj;
                    if(!TextUtils.isEmpty(str)){
                        System.out.println(str);
                        MyToast.setToast(context,str);
                    }else{
                        System.out.println("str == null");
                    }
                    break;
            }
        }
    };

    private void connectWifi(String ssid,String pswd){
        // connectUtil looks up the security type for the SSID before connecting with it.
        connectUtil.connect(ssid, pswd, connectUtil.getSecurity(ssid));
    }
    /**socket 链接成功后 向服务器发送数据 APP是客户端*/
    public void sendDataToServer(String serialNumber,String versionCode) {
        // An empty version means the TCP reply carried none, so no bind request is made.
        if(TextUtils.isEmpty(versionCode)){
            MyToast.setToast(context, "TCP 没有建立不能发送数据，不能进行绑定");
            return;
        }
        LogUtil.e(TAG, "sendDataToServer");
        // The watchdog starts before the request so it can post a failure after 15 s if no reply
        // clears isSend.
        SendThread sendThread=new SendThread();
        sendThread.start();
        HttpManager.getInstance(context).bindDevice(userId,token, serialNumber,randomStr,wifiStr, versionCode, name, new HttpDataCallBack<ResponseBindDeviceBean>() {
            @Override
            public void httpDateCallback(ResponseBindDeviceBean responseBindDeviceBean) {
                LogUtil.e(TAG, responseBindDeviceBean.getResponse().getCode()+"");
                // Only code 200 continues to polling. Any other code becomes message 1 carrying
                // the server's message text.
                if (responseBindDeviceBean.getResponse().getCode()==200){
                    id = responseBindDeviceBean.getData().getDeviceId();
                    isSend = false;
                    if (progressPopu != null) {
                        progressPopu.setJindutiao(R.mipmap.jindutiao3);
                    }
                    BindThread bindThread=new BindThread();//开启线程查询是否成功
                    bindThread.start();
                }else {
                    isSend = false;
                    Message message=new Message();
                    message.what = 1;
                    message.obj=responseBindDeviceBean.getResponse().getMessage();
                    mHandler.sendMessage(message);
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {

            }

            @Override
            public void complet() {

            }
        });
    }


    /**
     * 添加智能锁
     * @param longAddr addr
     */
    private void addLockDevice(String longAddr){
        // Each parameter is a name=value string, and only deviceName is URL-encoded with UTF-8.
        List<String> dataList = new ArrayList<>();
        dataList.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId()+"");
        dataList.add("homeCreator=" + SmartHomeApp.getInstanceHelper().getCreator());
        dataList.add("username="+ AccountUtil.getUser(context).getName());
        dataList.add("deviceName="+ StringUtil.encode(name, "UTF-8"));
        // longAddr is the id returned by bindDevice, while serialNumber is the one read from the
        // device.
        dataList.add("longAddr=" +longAddr);
        dataList.add("deviceModel=" +type);
        dataList.add("serialNumber=" +deviceIdStr);
        String url = SmartHomeConstant.getAddNorviVexLock();
        FinalHttpUtil.get(context, dataList, url, new FinalCallBack() {
            @Override
            public void doSomeThing() {

            }

            @Override
            public void failure(String str) {
                MyToast.setToast(context,str);
            }



            @Override
            public void success(String str) {

            }
        });
    }
    private void bindIsOk(){
        JWLHttpUtil.binIsOk(context, this,"binIsOk", new CallBack<String>() {

            @Override
            public void callSuccess(String str) {
                // BindThread can have several requests in flight, so only the first success posts
                // message 2 and later ones return here.
                if (!isBindSuccess) {
                    return;
                }
                isBindSuccess =false;
                mHandler.sendEmptyMessage(2);
            }

        }, userId,token, name, type);
    }

    @Override
    public void successNotData(String url) {

    }

    @Override
    public void complete(String url) {

    }

    @Override
    public void error(String error, String className) {
        // Only errors tagged "sendDataToServer" are logged; the rest are ignored.
        if (className.equals("sendDataToServer")){
            LogHelper.print(this , className + ":" +error );
        }
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable e) {
        LogUtil.e(TAG, "exception:" + e.message);
    }

    /**遍历链接验证线程*/
    private void send(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isPollingWifi){
                    // After more than 600 polls at 100 ms, about a minute, it posts message 1 and
                    // tells connectUtil to stop connecting.
                    if (connectAttempts>600){
                        Message message=new Message();
                        message.what = 1;
                        message.obj = "没有连接到指定WIFI";
                        mHandler.sendMessage(message);
                        isPollingWifi =false;
                        connectUtil.setConnect(false);
                        break;
                    }else {
                        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                        // getSSID() returns the name wrapped in double quotes, so substring(1,
                        // length−1) strips them before comparing. For example, "\"Home\"" becomes
                        // Home.
                        if (wifiInfo != null&&wifiInfo.getSSID().substring(1,wifiInfo.getSSID().length()-1).equals(wifiStr)) {
                            try {
                                connectUtil.setConnect(false);
                                // Waits 3 s after the match before the main thread checks the
                                // serial.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(0);
                            isPollingWifi =false;
                            break;
                        }else{
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            connectAttempts++;
                        }
                    }

                }
            }
        }).start();
    }
    /**轮询绑定结果*/
    class BindThread extends Thread{
        @Override
        public void run() {
            super.run();
            // Calls bindIsOk about once a second for 20 s. After that it posts message 1 and
            // clears isBindSuccess, which also ends the loop.
            long old=System.currentTimeMillis();
            while (isBindSuccess){
                if (System.currentTimeMillis()-old<20000){
                    bindIsOk();
                }else {
                    Message message=new Message();
                    message.what = 1;
                    message.obj = "锁轮询查询失败!";
                    mHandler.sendMessage(message);
                    isBindSuccess = false;
                }
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    class SendThread extends Thread{
        @Override
        public void run() {
            super.run();
            // Only a watchdog: it sleeps in 500 ms steps until the bind callback clears isSend or
            // 15 s pass, then posts message 1.
            long old=System.currentTimeMillis();
            while (isSend){
                if (System.currentTimeMillis()-old<15000){
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else {
                    Message message=new Message();
                    message.what = 1;
                    message.obj = "向服务器发送数据失败!";
                    mHandler.sendMessage(message);
                    isSend = false;
                }
            }
        }
    }

    /**进度条*/
    class SetBarThread extends Thread{
        @Override
        public void run() {
            super.run();
            // Runs only if the popup and its bar exist. The value sweeps 0..99 at 20 ms per step,
            // about 2 s per sweep, and repeats until progressValue reaches 100.
            if (progressPopu != null) {
                ProgressBar bar = progressPopu.getBar();
                if (bar != null) {
                    int value = 0;
                    while (progressValue<100){
                        bar.setProgress(value);
                        try {
                            sleep(20);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        value++;
                        if(value ==100){
                            value =0;
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the progress popup is showing, every touch is swallowed so the screen behind it
        // cannot be used.
        if (progressPopu != null) {
            if (progressPopu.getPopupWindow() != null) {
                if (progressPopu.getPopupWindow().isShowing()) {
                    return false;

                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters only when no scan result arrived, since the receiver otherwise removed
        // itself. Unregistering twice would throw IllegalArgumentException.
        if (isReceiverRegistered) {
            unregisterReceiver(receiver);
            isReceiverRegistered = false;
        }
        try {
            if (progressPopu != null) {
                progressPopu = null;
            }
            if (wifiManager != null) {
                wifiManager = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // These writes end every background loop: the progress sweep, the rejoin poll, the bind
        // poll and the send watchdog.
        progressValue = 200;
        isPollingWifi = false;
        isBindSuccess = false;
        isSend = false;
    }
}
