/*
 * Lets the user edit an alarm notice item's pop-up switch and alarm sound, and writes it through
 * the shared helper only when Save is pressed. onCreate starts a background thread that fills
 * ringList, then loads the cached item or builds a default one. Every path that reads ringList
 * (opening the picker, handling its result) first joins that thread through awaitRingList. Each
 * resume and each switch click rechecks overlay permission and offers a dialog that leads to
 * system settings when it is off.
 */
package com.velribex.activity;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.privovel.app.activity.RingSelectActivity;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.AlarmNoticeItem;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.ui.HomeHttpBaseActivity;
import com.privovel.wsn.smarthome.util.SettingsCompat;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;

public class CameraUserAlarmActivity extends HomeHttpBaseActivity implements View.OnClickListener {

    /**
     * Shared helper from the application object; read once in onCreate and written only by the
     * save button.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();

    private ToggleButton alarmBouncedSwitch;
    private TextView alarmVoiceName;
    /**
     * Item being edited in place by the switch and the picker result; edits are lost if the screen
     * closes without saving.
     */
    private AlarmNoticeItem cameraAlarmNoticeItem;

    // 提醒列表
    private ArrayList<String> ringList = new ArrayList<>();
    // 填充提醒列表的线程，读列表前等它结束
    private Thread ringLoader;

    //请求标签
    private static final int requestRing = 1000;

    @Override
    public int getLayoutId() {
        return R.layout.activity_camera_user_alarm_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("摄像头报警通知设置");
        alarmBouncedSwitch = (ToggleButton) findViewById(R.id.tb_alarm_bounced_switch);
        alarmVoiceName = (TextView) findViewById(R.id.tv_voice_name);

        // Started before the item is loaded, so the ringtone query runs while the rest of onCreate
        // continues.
        loadNoticeSoundData();
        cameraAlarmNoticeItem = HELPER.getCacheAlarmNoticeItem(300);
        // When nothing is cached, a fresh item with fixed default values is edited instead, so
        // later code never sees a null item.
        if(cameraAlarmNoticeItem == null) {
            cameraAlarmNoticeItem = new AlarmNoticeItem("摄像头报警通知",300,0,"跟随系统",false,true);
        }
        alarmBouncedSwitch.setChecked(cameraAlarmNoticeItem.isTurnOnNoticeBounced());
        // A null sound name shows an empty label instead of the text "null".
        alarmVoiceName.setText("报警声音：" + (cameraAlarmNoticeItem.getAlarmVoiceName() != null ? cameraAlarmNoticeItem.getAlarmVoiceName() : ""));

        alarmBouncedSwitch.setOnClickListener(this);
        findViewById(R.id.bt_voice_set).setOnClickListener(this);
        findViewById(R.id.camera_user_save_button).setOnClickListener(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results are ignored, leaving the item unchanged.
        if (requestCode == requestRing && resultCode == RESULT_OK) {
            int index = data.getIntExtra("nowPosition", 0);
            // Join before indexing, otherwise the list may still be filling.
            awaitRingList();
            cameraAlarmNoticeItem.setAlarmVoiceIndex(index);
            // The index must fall inside ringList; with 3 system tones the list holds 5 entries
            // (default, 3 titles, resource string), so valid indexes are 0 to 4.
            cameraAlarmNoticeItem.setAlarmVoiceName(ringList.get(index));
            alarmVoiceName.setText("报警声音：" + (cameraAlarmNoticeItem.getAlarmVoiceName() != null ? cameraAlarmNoticeItem.getAlarmVoiceName() : ""));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume, so coming back from system settings re-evaluates the
        // permission and prompts again if it is still off.
        floatWindowPermissions();
    }

    /**
     * 开启系统悬浮窗权限
     */
    private boolean floatWindowPermissions() {
        // Returns true only when overlay drawing is already allowed; otherwise it shows the prompt
        // and returns false.
        if (SettingsCompat.canDrawOverlays(this)) {
            return true;
        }
        //去设置悬浮窗权限按钮
        floatWindowSwitchTipDialog();
        return false;
    }


    /**
     * 悬浮窗权限提示框
     */
    private void floatWindowSwitchTipDialog(){
        // Any exception while building or showing the dialog is swallowed, so the prompt just does
        // not appear.
        try {
            DialogView.confirm(this, "悬浮窗权限", "当前悬浮窗权限已关闭，要开启APP悬浮窗权限才能正常接收通知，是否确定开启？", "去开启", "取消", new OnDialogClickListener(){
                @Override
                public void onCancelClick(Dialog dialog, View v, String title) {
                    super.onCancelClick(dialog, v, title);
                }

                @Override
                public void onClickOutSide(Dialog dialog) {
                    super.onClickOutSide(dialog);
                }

                @Override
                public void onConfirmClick(Dialog dialog, View v, String title) {
                    super.onConfirmClick(dialog, v, title);
                    // Only the confirm button opens the overlay settings; cancel and outside taps
                    // keep the default handling.
                    SettingsCompat.manageDrawOverlays(CameraUserAlarmActivity.this);
                }
            }).show();
        } catch (Exception e) {

        }
    }

    /**
     * 获取系统铃声数据
     */
    private void loadNoticeSoundData(){
        // Each run clears and rebuilds the list in a fixed order: default entry first,
        // notification titles in cursor order, resource string last, so stored indexes line up
        // with what the picker shows.
        ringLoader = new Thread(){
            @Override
            public void run() {
                ringList.clear();
                //设置一个默认跟随系统的
                ringList.add("跟随系统");
                RingtoneManager ringtoneManager = new RingtoneManager(CameraUserAlarmActivity.this);
                ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
                // With an empty cursor the list holds only the default entry and the resource
                // string.
                Cursor cursor = ringtoneManager.getCursor();
                if (cursor.moveToFirst()) {
                    do {
                        ringList.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    } while (cursor.moveToNext());
                }
                String anTiAlarmStr = getResources().getString(R.string.anti_theft_alarm);
                ringList.add(anTiAlarmStr);
            }
        };
        ringLoader.start();
    }

    /**
     * 等待系统铃声数据加载完
     */
    private void awaitRingList(){
        try {
            // Blocks the UI thread until loading ends, and returns at once if it already has; an
            // interrupt is logged and the caller carries on.
            ringLoader.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tb_alarm_bounced_switch:
                floatWindowPermissions();
                // The switch state is recorded whether or not the permission is granted.
                cameraAlarmNoticeItem.setTurnOnNoticeBounced(alarmBouncedSwitch.isChecked());
                break;
            case R.id.bt_voice_set:
                awaitRingList();
                Intent setIntent = new Intent(CameraUserAlarmActivity.this, RingSelectActivity.class);
                // The picker receives the complete list, and the current index as its starting
                // selection.
                setIntent.putStringArrayListExtra("list", ringList);
                setIntent.putExtra("nowPosition", cameraAlarmNoticeItem.getAlarmVoiceIndex());
                startActivityForResult(setIntent, requestRing);
                break;
            case R.id.camera_user_save_button:
                // Persisting happens only here, then the screen closes.
                HELPER.updateCacheAlarmNoticeItem(cameraAlarmNoticeItem,true);
                ToastUtils.show("摄像头报警通知设置成功");
                finish();
                break;
        }
    }

}
