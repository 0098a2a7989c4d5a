/*
 * Runs the camera SDK bridge as an Android Service. onCreate initializes DeviceSDK, registers this
 * instance as its callback and starts network detection. The public CallBack_* methods then relay
 * device events to five static listener sets, which other code fills through the static add and
 * remove methods. Video frames are dropped while the app is in the background, and when no play
 * listener exists they trigger a throttled stop broadcast. Motion alarms are resolved to a camera
 * name from stored settings, logged once in the database and handed to FloatAlarmService, while
 * onDestroy empties every listener set and clears isRegistered.
 */
package com.velribex.service;

import android.app.Service;
import android.bluetooth.BluetoothClass;
import android.content.Context;
import android.content.Intent;
import android.database.SQLException;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.privovel.app.PrivovelApp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.service.FloatAlarmService;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.wsn.smarthome.app.AlarmCodeEnum;
import com.privovel.wsn.smarthome.obj.BaseAlarmCommand;
import com.velribex.bean.ChannelDetail;
import com.velribex.bean.WsnCameraBean;
import com.velribex.bean.WsnCameraList;
import com.velribex.interfaces.DeviceStatusListener;
import com.velribex.interfaces.PlayListener;
import com.velribex.interfaces.RecorderListener;
import com.velribex.interfaces.SearchListener;
import com.velribex.interfaces.SettingsListener;
import com.velribex.util.DatabaseUtil;
import com.velribex.util.StringUtils;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

public class BridgeService extends Service {

    /**
     * Database helper created in onCreate; saveAlarmMessage queries it, then opens it, inserts and
     * closes it for each alarm.
     */
    private DatabaseUtil dbUtil = null;

    /**
     * Listener sets are static, so registration works before any bind, but onDestroy clears all of
     * them. The concurrent set lets callback loops iterate while other threads add or remove, and
     * adding the same listener twice keeps one entry.
     */
    private static Set<DeviceStatusListener> deviceStatusListeners = new ConcurrentHashSet<DeviceStatusListener>();
    private static Set<SearchListener> searchListeners = new ConcurrentHashSet<SearchListener>();
    private static Set<RecorderListener> recorderListeners = new ConcurrentHashSet<RecorderListener>();
    private static Set<SettingsListener> settingsListeners = new ConcurrentHashSet<SettingsListener>();
    private static Set<PlayListener> playListeners = new ConcurrentHashSet<PlayListener>();
    public static final String stop_video = "STOP_VIDEO";
    public static final String stop_global_video = "STOP_GLOBAL_VIDEO";
    /**
     * Application context, assigned in onCreate and used by CallBack_VideoData for the background
     * check and its broadcasts.
     */
    Context ctx;

    /**
     * Time in ms of the last delivered frame or stop broadcast. One value is shared by every user
     * ID and by both the background and no-listener paths, and it starts at 0 so the first check
     * always passes.
     */
    private long playListeningTime;

    /**
     * Static flag that is true between onCreate and onDestroy, so other code can tell whether a
     * service instance is alive.
     */
    public static boolean isRegistered = false;

    @Override
    public void onCreate() {
        super.onCreate();
        System.out.println("BridgeService onCreate");
        // The SDK is initialized before the callback is set, and network detection runs on its own
        // thread so onCreate does not wait for it.
        DeviceSDK.initialize("");
        DeviceSDK.setCallback(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                DeviceSDK.networkDetect();
            }
        }).start();
        SharedPreferencesHelp.setDeviceSDKunInitialize(this,true);//SDK初始化标识

        dbUtil = new DatabaseUtil(this);
        ctx = getApplicationContext();//上下文

        isRegistered = true;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind returns a new local binder, and the caller casts it to reach this service
        // instance, which only works within the same process.
        return new ControllerBinder();
    }

    @Override
    public void onDestroy() {
        try {
            isRegistered = false;
            System.out.println("BridgeService onDestroy");
            // Clearing these static sets drops every listener registered from anywhere, so
            // listeners must register again after the service is recreated.
            deviceStatusListeners.clear();
            searchListeners.clear();
            recorderListeners.clear();
            settingsListeners.clear();
            playListeners.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public class ControllerBinder extends Binder {
        public BridgeService getBridgeService() {
            return BridgeService.this;
        }
    }

    /**
     * Static registration needs no bound service and affects whichever instance receives the SDK
     * callbacks.
     */
    public static void addDeviceStatusListener(DeviceStatusListener listener) {
        deviceStatusListeners.add(listener);
    }

    public static void removeDeviceStatusListener(DeviceStatusListener listener) {
        deviceStatusListeners.remove(listener);
    }

    public static void addRecorderListener(RecorderListener listener) {
        recorderListeners.add(listener);
    }

    public static void removeRecorderListener(RecorderListener listener) {
        recorderListeners.remove(listener);
    }

    public static void addSearchListener(SearchListener listener) {
        searchListeners.add(listener);
    }

    public static void removeSearchListener(SearchListener listener) {
        searchListeners.remove(listener);
    }

    public static void addSettingsListener(SettingsListener listener) {
        settingsListeners.add(listener);
    }

    public static void removeSettingsListener(SettingsListener listener) {
        settingsListeners.remove(listener);
    }

    public static void addPlayListener(PlayListener listener) {
        playListeners.add(listener);
    }

    public static void removePlayListener(PlayListener listener) {
        playListeners.remove(listener);
    }


    public void CallBack_SnapShot(long nUserID, byte[] rgb24, int size) {
        // An unknown user ID leaves cameraId null, and listeners still receive the snapshot with
        // that null.
        ChannelDetail temp_channel = PrivovelApp.getInstance().getCameraChannelDetail(nUserID);
        String cameraId = null;
        if(temp_channel != null){
            cameraId = temp_channel.getCameraId();
        }

        System.out.println("CallBack_SnapShot: UserID=" + nUserID + " len=" +size+ " cameraId="+cameraId);
        // Each listener call is wrapped on its own, so an exception in one listener is logged and
        // the remaining listeners are still notified; every dispatch loop below follows this
        // pattern.
        for (DeviceStatusListener listener : deviceStatusListeners) {
            try {
                listener.handleIpCamClientBSSnapshotNotify(nUserID, cameraId, rgb24, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Parameter reads and writes are relayed to settings listeners with the type and the raw
     * string or result unchanged.
     */
    public void CallBack_GetParam(long nUserID, long nType, String param) {
        for (SettingsListener listener : settingsListeners) {
            try {
                listener.callBack_getParam(nUserID, nType, param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void CallBack_SetParam(long nUserID, long nType, int nResult) {
        System.out.println("CallBack_SetParam: UserID=" + nUserID + " nType=" + nType + " nResult=" + nResult);

        for (SettingsListener listener : settingsListeners) {
            try {
                listener.callBack_setParam(nUserID, nType, nResult);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }




    public void CallBack_Event(long nUserID, long nType) {

        // The event type is narrowed to int and used directly as the device status.
        int status = new Long(nType).intValue();
        String cameraId = null;

        ChannelDetail channelDetail = PrivovelApp.getInstance().getCameraChannelDetail(nUserID);
        if(channelDetail != null){
            // The status is stored on the channel before listeners run, so a listener reading the
            // channel sees the new value; CallBack_AlarmMessage later forwards this stored status.
            channelDetail.setStatus(status);
            cameraId = channelDetail.getCameraId();
        }

        for (DeviceStatusListener listener : deviceStatusListeners) {
            try {
                listener.receiveDeviceStatus(nUserID, status, cameraId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        System.out.println("CallBack_Event: userID=" + nUserID + " nType=" + nType + " cameraId="+cameraId);

    }

    /**
     * Raw video here is only logged; frames reach listeners through CallBack_VideoData instead.
     */
    public void VideoData(long nUserID, byte[] h264, int h264Type, int size, int videoWidth, int videoHight, int mineSecond) {
        System.out.println("VideoData UserID:" + nUserID + " Width:" + videoWidth + " Height:" + videoHight + " time:" + mineSecond + " nLen:" + size);
    }

    public void callBackAudioData(long nUserID, byte[] pcm, int size) {
        System.out.println("callBackAudioData: UserID=" + nUserID + " size=" + size);

        // The same PCM buffer goes to play listeners first, then to recorder listeners.
        for (PlayListener listener : playListeners) {
            try {
                listener.callBackAudioData(nUserID,pcm,size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (RecorderListener listener : recorderListeners) {
            try {
                listener.callBackAudioData(nUserID,pcm,size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


    }

    /**
     * Both record-list forms go to settings listeners: this one once per file with its fields, the
     * V2 form as a single string.
     */
    public void CallBack_RecordFileList(long nUserID, int filecount, String fname, String strDate, int size) {

        System.out.println("CallBack_RecordFileList UserID:" + nUserID + " filecount:" + filecount + " fname:" + fname
                + " strDate:" + strDate + " size:" + size);
        for (SettingsListener listener : settingsListeners) {
            try {
                listener.recordFileList(nUserID, filecount, fname, strDate, size);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void CallBack_RecordFileListV2(long nUserID, String param) {
        System.out.println("CallBack_RecordFileListV2: UserID="+nUserID+" param="+param);
        for (SettingsListener listener : settingsListeners) {
            try {
                listener.recordFileList2(nUserID,param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void CallBack_P2PMode(long nUserID, int nType) {
        //p2p打洞返回结果回调函数
        System.out.println("CallBack_P2PMode: UserID=" + nUserID + " nType=" + nType);

    }

    /**
     * Playback position reaches only recorder listeners.
     */
    public void CallBack_RecordPlayPos(long nUserID, int nPos) {
        System.out.println("CallBack_RecordPlayPos: UserID=" + nUserID + " pos=" + nPos);

        for (RecorderListener listener : recorderListeners) {
            try {
                listener.callBack_RecordPlayPos(nUserID, nPos);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void CallBack_VideoData(long nUserID, byte[] h264, int h264_type, int size) {
        System.out.println("CallBack_VideoData: UserID=" + nUserID + " type=" + h264_type + " size=" + size);

        long nowTime = System.currentTimeMillis();

        // In the background no frames are delivered and STOP_VIDEO is broadcast at most once per 5
        // seconds. For example, with the last time at 20000 ms, a frame at 22000 ms just returns,
        // while one at 25001 ms broadcasts and resets the time.
        if(SystemUtil.isInBackground(ctx)){
            if (nowTime - playListeningTime > 5 * 1000) {
                playListeningTime = nowTime;
                ctx.sendBroadcast(new Intent(stop_video));
            }
            return;
        }

        if (!playListeners.isEmpty()) {
            for (PlayListener listener : playListeners) {
                try {
                    listener.callBackVideoData(nUserID, h264, h264_type, size);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Each delivered frame restarts the 5-second window, so the stop broadcast below fires
            // only once 5 seconds have passed since the last delivery or broadcast.
            playListeningTime = nowTime;
        } else {

            try {
                //关闭没有打开监视的设备的视频流
                if (nowTime - playListeningTime > 5 * 1000) {
                    Log.e("BridgeService VideoData", "5秒内未收到监听对象，则关掉摄像头视频流");
                    playListeningTime = nowTime;
                    Intent intent = new Intent(stop_global_video);
                    intent.putExtra("userId", nUserID);
                    ctx.sendBroadcast(intent);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    public void CallBack_TfPicture(long nUserID, byte[] rgb24, int size) {
    }

    public void CallBack_AlarmMessage(long nUserID, int nType) {
        try {
            System.out.println("CallBack_AlarmMessage: UserID=" + nUserID + " nType=" + nType);
            String cameraId = null;
            ChannelDetail channelDetail = PrivovelApp.getInstance().getCameraChannelDetail(nUserID);


            // 移动侦测报警类型
            if ((nType == 32 || nType == 33) && channelDetail != null) {
                cameraId = channelDetail.getCameraId();
                String content = "移动侦测报警";
                handleCameraAlarmNotification(content, cameraId, true, nUserID,channelDetail.getStatus());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Resolves a display name, records the alarm, then starts FloatAlarmService. It returns at
     * once when isAlarm is false, and its exceptions propagate to the caller.
     */
    private void handleCameraAlarmNotification(String event, String cameraId,boolean isAlarm,long userId,int status) throws Exception {



        final boolean notify = isAlarm;

        if(!notify){
            return;
        }

        String name = null;

        // Camera names come from the CAMERA_DEVICES setting as JSON parsed into WsnCameraList, and
        // the first camera whose ID matches wins. An empty setting or no match falls back to a
        // name built from the camera ID.
        String value = PrivovelApp.getInstance().getStringFromSetting("CAMERA_DEVICES");
        if(!StringUtils.isEmpty(value)){
            WsnCameraList list = JSON.parseObject(value,WsnCameraList.class);
            List<WsnCameraBean> _cameras = list.getCameras();
            for(WsnCameraBean camera : _cameras){
                if(camera.getCameraId().equals(cameraId)){
                    name = camera.getCameraName();
                    break;
                }
            }
        }

        if(StringUtil.isEmpty(name)){
            name = "设备【" + cameraId+"】";
        }

        // The timestamp has second resolution, so saveAlarmMessage skips a second alarm for the
        // same camera within the same second; the service below is started either way.
        saveAlarmMessage(cameraId,event,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

            WsnCameraBean wsnCameraBean = new WsnCameraBean();
            wsnCameraBean.setCameraId(cameraId);
            wsnCameraBean.setCameraName(name);
            wsnCameraBean.setUserId(userId);

            String event2 = event;
            if(event.equals("Motion Alarm")) {
                event2 = "移动侦测报警";
            }

            // The command carries the resolved name as title and the name plus event as content,
            // and it travels with the camera bean and the stored status as intent extras.
            BaseAlarmCommand bc = new BaseAlarmCommand();
            bc.setAlarmCodeType(AlarmCodeEnum.ALARM_CAMERA.name());
            bc.setAlarmCode(300);
            bc.setTime(System.currentTimeMillis());
            bc.setTitle(name);
            bc.setContent(name + " " + event2);

            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setClass(this, FloatAlarmService.class);
            intent.putExtra("alarmData", bc);
            intent.putExtra("noticID", 2346);
            intent.putExtra("device", wsnCameraBean);
            intent.putExtra("status",status);
            this.startService(intent);
    }

    /**
     * A positive count for the same camera ID and time string means the alarm is already stored,
     * so nothing is inserted. Otherwise the database is opened only for the insert and closed in
     * finally, even if the insert throws.
     */
    private void saveAlarmMessage(String did, String content, String time) {
        try {
            long id = dbUtil.queryAlarmLogCount(did,time);
            if(id > 0){
                System.out.println("重复报警过滤: did="+did+ " time=" + time+" content="+content);
                return;
            }
            dbUtil.open();
            try {
                dbUtil.insertAlarmLogToDB(did, content, time);
            } finally {
                dbUtil.close();
            }
            System.out.println("saveAlarmMessage: did=" + did + " time=" + time+" content="+content);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    public void showNotification(String content, BluetoothClass.Device device, int type) {
        System.out.println("showNotification: message=" + content + " nType=" + type);
    }


    public void CallBack_RecordPicture(long nUserID, byte[] rgb24, int len) {
        System.out.println("CallBack_RecordPicture: UserID=" + nUserID + " len=" + len);

    }

    /**
     * Decoded RGB frames go only to play listeners, without the background check applied to H.264
     * frames.
     */
    public void CallBack_RGB(long nUserID, byte[] rgb24, int w, int h, int bitCount) {
        System.out.println("CallBack_RGB: userId=" + nUserID + " bitCount=" + bitCount);
        for (PlayListener listener : playListeners) {
            try {
                listener.callBack_RGB(nUserID, rgb24, w, h, bitCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Search results are forwarded to search listeners as the raw device-info string.
     */
    public void CallBack_SearchDevice(String deviceInfo) {
        System.out.println("CallBack_SearchDevice: DeviceInfo="+deviceInfo);
        for (SearchListener listener : searchListeners) {
            try {
                listener.CallBack_SearchDevice(deviceInfo);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
