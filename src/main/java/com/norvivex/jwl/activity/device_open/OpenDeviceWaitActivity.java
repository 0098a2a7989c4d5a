/*
 * Shows an incoming call screen. It reads the call info, start time and id from the intent, then
 * picks the background, animation and ringtone by call type. A background thread ends the screen
 * once 48 seconds have passed since the call time. Answering opens DeviceListenActivity. Every
 * finish stops the animations and audio, and it posts a notification through LockNotifiUtils only
 * when the call was neither answered nor timed out. A new intent while the screen is open reruns
 * the setup for the new call, and the static instance and isAlive reflect whether the screen is
 * showing.
 */
package com.norvivex.jwl.activity.device_open;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.audio.AudioPlayerHelp;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.bean.CallInfo;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.FileUtil;
import com.norvivex.jwl.utils.LockNotifiUtils;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.TimeUtil;

/**
 * 等待来电界面的activity
 */

public class OpenDeviceWaitActivity extends JWLBaseActivity {
    /**
     * Call start time in the same milliseconds as System.currentTimeMillis, since TimeThread
     * subtracts the two; 0 until a call is set up, and finish sends no notification while it is 0.
     */
    private long time = 0;
    /**
     * Keeps TimeThread looping, and is cleared on timeout, finish or a new intent; it is volatile
     * because the thread reads it while the UI thread writes it.
     */
    private volatile boolean isTime = true;
    /**
     * Set before finishing on answer so that finish skips the notification; isTimeOut does the
     * same for the timer path.
     */
    private volatile boolean isAnswer = false;
    private volatile boolean isTimeOut = false;
    private boolean isFinished = false;
    private volatile TimeThread timeThread;
    private AudioPlayerHelp playerHelp;
    public static boolean isAlive = false;
    /**
     * 8 * 6 * 1000 = 48000 ms, how long the screen rings after the call time.
     */
    public static final long PLAY_TIME = (8 * 6 * 1000);

    TextView device_name;
    ImageView reject_call;
    ImageView receive_call;
    ImageView wait;
    ImageView alarm;
    ImageView background;
    private AnimationDrawable waitDrawable, alarmDrawable;
    private CallInfo info;
    private int id;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void initView() {
        instance = this;
        isAlive = true;
        setDevice(getIntent());
    }

    private void setDevice(Intent intent) {
        info = (CallInfo) intent.getExtras().getSerializable("info");
        String timeStr = intent.getExtras().getString("time");
        id = intent.getExtras().getInt("id",-1);
        // A missing info, an empty time string or an absent id (default -1) shows a toast and ends
        // the screen without ringing or starting the timer.
        if (info == null || TextUtils.isEmpty(timeStr)||id==-1) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        } else {
            playerHelp = AudioPlayerHelp.getInstance();
            time = TimeUtil.getTime("yyyy-MM-dd HH:mm:ss", timeStr);
            // Call type 1 is shown as an alarm with the warning background, the frame animation
            // and alarm.wav; every other type rings as a doorbell.
            if (info.getIncallType() == 1) {
                background.setBackgroundResource(R.mipmap.warn_doorbell);
                startAlarmAnimation();
                playerHelp.play(context, "alarm.wav");
            } else {
                background.setBackgroundResource(R.mipmap.doorbell_bg);
                stopAlarmAnimation();
                // The user's chosen ringtone path. When it is empty or the file is gone, test.mp3
                // plays instead, and a stale path is cleared so later calls skip the file check.
                String s = prfs.getString("bell_path", "");
                if (TextUtils.isEmpty(s)) {
                    playerHelp.play(context, "test.mp3");
                } else {
                    if (FileUtil.isExists(s)) {
                        playerHelp.play(s);
                    } else {
                        playerHelp.play(context, "test.mp3");
                        prfs.edit().putString("bell_path", "").commit();
                    }
                }
            }

            device_name.setText(info.getDeviceName());
            startWaitAimation();
            // Re-arms the flag that onNewIntent cleared; the previous thread still exits because
            // timeThread now points at the new one.
            isTime = true;
            timeThread = new TimeThread();
            timeThread.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LockNotifiUtils.INSTANCE.closeOpenActivity();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stops the current countdown before setDevice loads the new call, so timing restarts from
        // the new intent's time.
        isTime = false;
        setDevice(intent);
    }


    @Override
    public int getLayout() {
        return R.layout.jwl_activity_open_device_wait;
    }

    private static OpenDeviceWaitActivity instance;

    public static OpenDeviceWaitActivity getInstance() {
        return instance;
    }

    @Override
    public String getToolBarTitleText() {
        return "";
    }

    private void startWaitAimation() {
        wait.setBackgroundResource(R.drawable.jwl_point);
        waitDrawable = (AnimationDrawable) wait.getBackground();
        if (waitDrawable != null)
            if (!waitDrawable.isRunning()) {
                waitDrawable.start();
            }
    }


    private void startAlarmAnimation() {
        alarm.setBackgroundResource(R.drawable.jwl_frame);
        alarmDrawable = (AnimationDrawable) alarm.getBackground();
        if (alarmDrawable != null)
            if (!alarmDrawable.isRunning()) {
                alarmDrawable.start();
            }
    }

    private void stopAlarmAnimation() {
        if (alarmDrawable != null)
            if (alarmDrawable.isRunning()) {
                alarmDrawable.stop();
                alarm.setBackgroundResource(0);
            }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reject_call:
                finish();
                break;
            case R.id.receive_call:
                // Marked as answered before finish so that finish posts no notification.
                isAnswer = true;
                ActivityIntent.intentSeria(context, DeviceListenActivity.class, "info", info);
                finish();
                break;
        }
    }

    /**
     * Synchronized and guarded by isFinished so the cleanup and notification run once, even when
     * the UI thread and TimeThread both call it.
     */
    @Override
    public synchronized void finish() {
        if (isFinished)
            return;
        isFinished = true;
        super.finish();
        //既未接听也未超时时发送通知
        if (!isAnswer && !isTimeOut && info != null && time != 0 && id != -1)
            LockNotifiUtils.INSTANCE.sendNotification(context, info, TimeUtil.getYMDHMS(time),id);
        instance = null;
        // Clearing isTime stops TimeThread's loop, and the animations and audio are then released.
        isTime = false;
        isAlive = false;
        try {
            if (waitDrawable != null) {
                if (waitDrawable.isRunning()) {
                    waitDrawable.stop();
                }
                waitDrawable = null;
            }

            if (alarmDrawable != null) {
                if (alarmDrawable.isRunning()) {
                    alarmDrawable.stop();
                }
                alarmDrawable = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (playerHelp != null) {
            playerHelp.stop();
            playerHelp.release();
        }
    }

    @Override
    public void complete(String method) {
    }

    @Override
    public void error(String msg, String method) {
    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {
    }

    @Override
    public void successNotData(String method) {
    }

    class TimeThread extends Thread {
        @Override
        public void run() {
            super.run();
            // The identity check makes a thread left over from an earlier intent exit, even after
            // isTime was set true again for the new call.
            while (isTime && timeThread == this) {
                // Polls once a second. With a call time of 10:00:00, the check at 10:00:48 sees
                // 48000 ms elapsed, which is not below PLAY_TIME, so the screen times out; the end
                // can lag the limit by up to a second.
                if ((System.currentTimeMillis() - time) < PLAY_TIME) {
                    try {
                        isTimeOut = false;
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // isTimeOut is set before finish so finish treats this as a timeout and posts
                    // no notification.
                    isTime = false;
                    isTimeOut = true;
                    finish();
                }
            }
        }
    }
}
