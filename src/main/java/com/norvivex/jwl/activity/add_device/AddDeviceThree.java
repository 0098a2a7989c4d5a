/*
 * Third step of adding a lock. A background WifiThread polls the current Wi-Fi connection until
 * its SSID matches, or gives up after a bounded number of polls, and reports through mHandler. On
 * success the SSID is shown and a next item appears, which opens WifiSetActivity with type and
 * name once the lock is named. On failure, tapping the connect icon starts a fresh poll.
 */
package com.norvivex.jwl.activity.add_device;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.MyToast;

/**
 * 添加智能锁第三步
 */

public class AddDeviceThree extends ToolBaseActivity {
    ImageView add_connect;
    ImageView clear;
    EditText set_device_name;
    TextView  wif_ssid;
    TextView  hint_text;

    private AnimationDrawable wifiConnect;

    private WifiManager manager;
    /**
     * isJWL is written on the main thread and read by WifiThread, hence volatile; isSuccess is set
     * true by the failure branch and false by the success branch, and onClick uses it to allow a
     * retry.
     */
    private volatile boolean isJWL=true;
    private boolean isSuccess=false;
    private static final int CONNECT_WIFI_SUCCESS = 1;
    private static final int CONNECT_WIFI_FAILE = 2;
    /**
     * At 100 ms per poll, 200 attempts end the search after about 20 seconds.
     */
    private static final int WIFI_CONNECT_COUNT=200;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView(){
        manager= (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The starting intent must carry extras; an empty type shows a toast and closes the screen
        // before the thread starts.
        type= getIntent().getExtras().getString("type");
        if(TextUtils.isEmpty(type)){
            MyToast.setToast(context,"参数列表不能为空!");
            finish();
            return;
        }

        new WifiThread().start();
        startAnimation();

        // The next item only enters the toolbar when the SSID check succeeds, so this listener
        // fires only after that.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getItemId()==R.id.next) {
                    // A name of only spaces passes this check but trims to empty, so nothing is
                    // launched and no toast is shown.
                    if(TextUtils.isEmpty(set_device_name.getText().toString())){
                        MyToast.setToast(context,"请为智能锁命名!");
                        return false;
                    }
                    String name=set_device_name.getText().toString().trim();
                    if(!TextUtils.isEmpty(type)&&!TextUtils.isEmpty(name)) {
                        ActivityIntent.intentString2(context, WifiSetActivity.class,"type",type,"name",name);
                    }
                }
                return false;
            }
        });
    }

    class  WifiThread extends Thread {
       /**
        * attempts belongs to each thread, so every retry started from onClick gets the full 200
        * polls again.
        */
       int attempts=0;

        @Override
        public void run() {
            super.run();
            while(isJWL){
                if(attempts<WIFI_CONNECT_COUNT){
                    // The local copy keeps finish, which sets the field to null, from nulling it
                    // between the check and the calls.
                    WifiManager wifiManager=manager;
                    if(wifiManager!=null&&wifiManager.isWifiEnabled()){
                        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
                        if(connectionInfo!=null&&connectionInfo.getSSID().contains("JWL")){
                            Message msg=new Message();
                            msg.obj=connectionInfo.getSSID();
                            msg.what=CONNECT_WIFI_SUCCESS;
                            mHandler.sendMessage(msg);
                            // Clearing isJWL ends the loop after one success message.
                            isJWL=false;
                        }else{
                            try {
                                attempts++;
                                sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        // With Wi-Fi off or the manager gone, each poll still counts toward the
                        // limit after a 100 ms wait.
                        try {
                            sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        attempts++;
                    }

                }else{
                    //链接失败
                    isJWL=false;
                    // After 200 counted polls the loop ends and exactly one failure message is
                    // sent.
                    mHandler.sendEmptyMessage(CONNECT_WIFI_FAILE);
                }
            }
        }
    }






    /**
     * The Handler is tied to the looper of the thread that constructs the activity, so
     * handleMessage runs on the main thread, where views may be changed.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // View fields are null once unbound in onDestroy, so a late message is dropped.
            if(add_connect==null||wif_ssid==null) return;
            switch (msg.what){
                case CONNECT_WIFI_SUCCESS:
                    String name= (String) msg.obj;
                    wif_ssid.setText(name);
                    toolbar.inflateMenu(R.menu.jwl_menu_next);
                    stopAnimation();
                    add_connect.setBackgroundResource(R.mipmap.lock_connect_ok);
                    isSuccess=false;
                    break;
                case CONNECT_WIFI_FAILE:
                    MyToast.setToast(context,"没有找到JWL_热点!");
                    stopAnimation();
                    add_connect.setBackgroundResource(R.mipmap.lock_connect_fail);
                    isSuccess=true;
                    break;
            }
        }
    };


    private void startAnimation() {
        add_connect.setBackgroundResource(R.drawable.jwl_wifi_connect);
        wifiConnect = (AnimationDrawable) add_connect.getBackground();
        // The background must be an AnimationDrawable, since it is cast without a check.
        if (wifiConnect!=null&&!wifiConnect.isRunning()) wifiConnect.start();
    }

    private void stopAnimation() {
        if(wifiConnect!=null&&wifiConnect.isRunning()) {
            wifiConnect.stop();
            // wifiConnect is cleared only when it was running, so a stopped animation keeps its
            // reference.
            wifiConnect = null;
        }
    }




    public void onClick(View view){
        switch (view.getId()){
            case R.id.add_connect:
                // A retry is possible only after a failure; a new WifiThread starts with attempts
                // at 0 and the animation restarts.
                if(isSuccess){
                    isSuccess=false;
                    isJWL=true;
                    new WifiThread().start();
                    startAnimation();
                }
                break;
            case R.id.clear:
                // Tapping clear on an empty field shows the naming prompt instead of clearing.
                if(TextUtils.isEmpty(set_device_name.getText().toString())){
                    MyToast.setToast(context,"请为智能锁命名!");
                    return;
                }
                set_device_name.setText("");
                break;
            case R.id.hint_text:
                AlertDialog.Builder builder=new AlertDialog.Builder(AddDeviceThree.this);
                builder.setTitle("提示");
                builder.setMessage("1.到后台查看有没有REDPIN-XXX或JWL_热点\n\n" +
                        "2.如果有REDPIN-XXX热点,请到权限设置中将定位权限开启,或者手动连接热点\n\n" +
                        "3.如果没有REDPIN-XXX热点,请等待2分钟,然后将锁再次配置REDPIN模式,多次尝试不行,请拨打客服热线");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                // Both buttons only dismiss the dialog.
                builder.show();
                break;
        }
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_device_three;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加智能锁";
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing isJWL lets the thread stop at its next loop check, within about one 100 ms
        // sleep.
        isJWL=false;
        isSuccess=false;
        try{
            if(manager!=null) manager=null;
            stopAnimation();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        isJWL=false;
        // Pending messages are removed before super.onDestroy unbinds the views.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
