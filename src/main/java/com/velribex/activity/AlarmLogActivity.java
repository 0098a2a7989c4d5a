/*
 * Shows the alarm log entries of one camera, passed in the "device" intent extra, and trims the
 * rest from the local database. onCreate wires the views, toolbar menu and adapter, then
 * getDataFromOther either loads the device and calls initData or closes the screen when the extra
 * is missing. initData can also run from the toolbar refresh item and from position 0 of the more
 * dialog. It rebuilds the list from the database on each call, showing the first 30 rows in the
 * cursor's order and deleting the others. Tapping any row opens PlayActivity for the same device.
 */
package com.velribex.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.xb.R;
import com.velribex.adapter.AlarmLogAdapter;
import com.velribex.bean.AlarmLogBean;
import com.velribex.bean.WsnCameraBean;
import com.velribex.customView.CustomMoreDialog;
import com.velribex.util.DatabaseUtil;

import java.io.Serializable;

/**
 * 名称：报警日志
 */
public class AlarmLogActivity extends ToolBarBaseActivity implements View.OnClickListener, CustomMoreDialog.MoreDialogItemOnClick {
    
    private ListView listView;
    private AlarmLogAdapter adapter;
    private TextView tvNoLog;
    /**
     * Web address that downloadBySystem opens when the mail app named by MAIL_PACKAGE_NAME is not
     * installed.
     */
    private String path = "http://app.mail.qq.com/cgi-bin/mailapp";// 邮箱管家下载地址
    /**
     * Package checked by isInstall and launched by openMail.
     */
    private static final String MAIL_PACKAGE_NAME = "com.tencent.androidqqmail";
    /**
     * Created on the first MoreActionOnClick and reused afterwards, so it stays anchored to the
     * view passed that first time.
     */
    private CustomMoreDialog moreDialog;
    /**
     * 数据库工具类
     */
    private DatabaseUtil dbUtil = null;
    
    /**
     * Set by getDataFromOther before initData runs; initData and the row click read its camera id
     * and name.
     */
    private WsnCameraBean device;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must run first, because listView and tvNoLog stay null until findView assigns them.
        findView();
        dbUtil = new DatabaseUtil(this);
        adapter = new AlarmLogAdapter(this);
        listView.setAdapter(adapter);
        setListener();
        // Runs last because it may call initData, which needs dbUtil and adapter, or may finish
        // the screen.
        getDataFromOther();
    }
    
    @Override
    public void onClick(View v) {
        
    }
    
    @Override
    public int getLayoutId() {
        return R.layout.alarmlog;
    }
    
    /**
     * 方法：findView
     */
    private void findView() {
        listView = (ListView) findViewById(R.id.listView);
        tvNoLog = (TextView) findViewById(R.id.no_log);
        // The empty view shows tvNoLog whenever the adapter holds no rows, for example for a
        // camera with no stored alarms.
        listView.setEmptyView(tvNoLog);
        toolbar.setTitle("报警日志");
        toolbar.inflateMenu(R.menu.alarm_log_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                // Only the refresh item does anything, and the listener returns false for every
                // item.
                if (menuItem.getItemId() == R.id.alarm_refresh) {
                    initData();
                    
                }
                return false;
            }
        });
    }
    
    /**
     * Activity之间的传值（是否跳过来）
     */
    private void getDataFromOther() {
        Serializable serievableExtra = getIntent().getSerializableExtra("device");
        if (serievableExtra != null) {
            this.device = (WsnCameraBean) serievableExtra;
            initData();
        } else {
            // Without a device there is no camera id to query, so the screen closes before loading
            // anything.
            this.finish();
        }
    }
    
    /**
     * 方法：初始化报警日志数据
     */
    private void initData() {
        String uuid;
        // Clearing first lets a refresh reload the rows without duplicating the ones already
        // shown.
        adapter.clearAllAlarmLog();
        dbUtil.open();
        uuid = device.getCameraId();
        Cursor cursor = dbUtil.queryAllAlarmLog(uuid);
        // i is the 1-based position of the current row in the cursor.
        int i = 0;
        while (cursor.moveToNext()) {
            i += 1;
            // Example: with 45 rows, rows 1 to 30 become list items and rows 31 to 45 are deleted,
            // logging counts 1 to 15.
            if (i <= 30) {
                String time = cursor.getString(cursor.getColumnIndex("createtime"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                Log.d("tag", "createTime:" + time);
                AlarmLogBean alarmLogBean = new AlarmLogBean();
                // Only the exact text "Motion Alarm" is replaced by a Chinese label; any other
                // content is shown as stored.
                if (content.equals("Motion Alarm")) {
                    content = "移动侦测报警";
                }
                alarmLogBean.setContent(content);
                alarmLogBean.setCreatetime(time);
                alarmLogBean.setCamName(device.getCameraName());
                adapter.addAlarmLog(alarmLogBean);
            } else {// 删除多余的日志操作，默认存30条
                String time = cursor.getString(cursor.getColumnIndex("createtime"));
                String content = cursor.getString(cursor.getColumnIndex("content"));
                // The row is deleted by camera id and creation time rather than by its position in
                // the cursor.
                dbUtil.delAlarmLog(device.getCameraId(), time);
                Log.d("tag", "删除多余的报警日志：" + (i - 30));
            }
        }
        cursor.close();
        // The adapter is notified once, after all rows have been added.
        adapter.notifyDataSetChanged();
        dbUtil.close();
    }
    
    /**
     * 设置监听
     */
    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                Intent intent = new Intent(AlarmLogActivity.this, PlayActivity.class);
                intent.putExtra("device", device);
                AlarmLogActivity.this.startActivity(intent);
            }
        });
    }
    
    @Override
    protected void onDestroy() {
        dbUtil = null;
        adapter = null;
        super.onDestroy();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getDataFromOther reads getIntent(). setIntent is called first so that it returns the
        // new intent and the new device is loaded.
        setIntent(intent);
        getDataFromOther();
    }
    
    /**
     * 判断指定包名的应用是否安装
     */
    public boolean isInstall(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        boolean isInstall;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is how the
            // false result arises.
            pm.getPackageInfo(packageName, 0);
            isInstall = true;
        } catch (PackageManager.NameNotFoundException e) {
            isInstall = false;
        }
        return isInstall;
    }
    
    /**
     * 打开QQ邮箱
     */
    public void openMail() {
        PackageManager packageManager = getPackageManager();
        // The launch intent is taken from the package manager for MAIL_PACKAGE_NAME.
        Intent intent = packageManager.getLaunchIntentForPackage(MAIL_PACKAGE_NAME);
        startActivity(intent);
    }
    
    /**
     * 显示下载邮箱管家的dialog
     */
    private void showDownLoadMailDialog() {
        // 定义一个dialog
        Dialog dialog = new PromptMessageDialog.Builder(this).setTitle("下载邮箱管家").setMessage("该功能需要下载邮箱管家,确定要下载吗？")
                .setPositiveButton("取消", null).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadBySystem();
                    }
                }).create();
        // The button labelled cancel only dismisses the dialog; the one labelled confirm starts
        // downloadBySystem.
        dialog.show();
    }
    
    private void downloadBySystem() {
        // 通过系统手机上面已有的浏览器下载
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // ACTION_VIEW on the address hands it to whatever app on the phone handles it, usually the
        // browser.
        intent.setData(Uri.parse(path));
        startActivity(intent);
    }
    
    /**
     * The dialog built here lists only one item, "刷新", so only position 0 can be chosen from it.
     */
    public void MoreActionOnClick(View v) {
        if (moreDialog == null) {
            String[] items = {"刷新"};
            moreDialog = new CustomMoreDialog(AlarmLogActivity.this, v, CustomMoreDialog.MODE_DEFAULT, items, AlarmLogActivity.this, true);
        }
        moreDialog.show();
    }
    
    @Override
    public void onClick(CustomMoreDialog moreDialog, View view, int position, String text) {
        // Position 0 closes the dialog and reloads the log; position 1 opens the mail app or
        // offers its download.
        switch (position) {
            case 0:
                this.moreDialog.cancel();
                initData();
                break;
            case 1:
                this.moreDialog.cancel();
                if (isInstall(this, MAIL_PACKAGE_NAME)) {
                    openMail();
                } else {
                    showDownLoadMailDialog();
                }
                break;
            default:
                break;
        }
    }
    
    
}
