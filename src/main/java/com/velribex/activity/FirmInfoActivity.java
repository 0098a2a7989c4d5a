/*
 * Drives a firmware upgrade for one camera device, from the version check to the device's final
 * upgrade result. onCreate asks the native layer for the device's network and system parameters.
 * The replies arrive through the SettingsListener callbacks and are posted to cameraHandler, which
 * updates the views and starts each next step. For an e10 firmware the handler starts a
 * downloadThread for the version text and shows the upgrade button when that version differs; the
 * button then starts a second downloadThread for the binary. The downloaded file is handed to the
 * device, and transmission progress, its result and the final upgrade result return through
 * callBack_setParam.
 */
package com.velribex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.canting.util.StringUtils;
import com.privovel.wsn.smarthome.dialog.SceneRunDialog;
import com.privovel.wsn.smarthome.ui.ToolBarBaseActivity;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.bean.WsnCameraBean;
import com.velribex.interfaces.SettingsListener;
import com.velribex.service.BridgeService;
import com.velribex.util.ContentCommon;
import com.velribex.util.FileUtil;

import hsl.p2pipcam.nativecaller.DeviceSDK;
import hsl.p2pipcam.nativecaller.NativeCaller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;
import com.privovel.app.Constant;

/**
 * 设备信息
 */
public class FirmInfoActivity extends ToolBarBaseActivity implements View.OnClickListener, SettingsListener {
    /**
     * Base URL; the folder in fileName and a file name are appended to it to form networkPath.
     */
    private static final String SERVER = Constant.changeIP("http://203.0.113.10");// 服务器地址
    /**
     * Compared, ignoring case, with the part of the device version before the first dot; only a
     * match starts the online version check.
     */
    private static final String FLAG_E10 = "e10";// 固件名前缀
    private static final String FIRMWARE = "baleba.bin";// 固件名
    private static final String FIRMWARE_NAME = "baleba.txt";// 固件对应版本
    /**
     * Static, so it is shared by every instance. It is the path of the local file the binary is
     * written to and later read for its size and MD5. It stays null when creating it throws, and
     * sureUpdate then refuses to download.
     */
    private static String SYSTEM_FIRMWARE_PATH = null;// 本地存储路径
    private static final int NEWEST_FIRMWARE_VERSION_GET = 1000;// 获取到最新固件版本
    private static final int NEWEST_FIRMWARE_DOWNLOAD_PROGRESS = 1001;// 最新固件下载进度
    private static final int NEWEST_FIRMWARE_DOWNLOAD_FINISHED = 1002;// 最新固件下载结束
    private static final int NEWEST_FIRMWARE_TRANSMISSION_PROGRESS = 1003;// 最新固件传输进度
    private static final int NEWEST_FIRMWARE_TRANSMISSION_FINISHED = 1004;// 最新固件传输结束
    private static final int NEWEST_FIRMWARE_UPGRADE_FINISHED = 1005;// 最新固件升级结束

    private TextView cameraIPView;
    private TextView currentFirmwareVersionView;
    private TextView newestFirmwareVersionView;
    private Button firmwareUpgradeView;
    /**
     * Taken from the "device" intent extra; its user id goes into every native call and is used to
     * ignore callbacks for other devices.
     */
    private WsnCameraBean device;

    /**
     * Both start null and are set by the handler; the loading dialog is hidden when the second of
     * the two arrives, whichever that is.
     */
    private String cameraIP = null;
    private String currentFirmwareVersion = null;
    private String newestFirmwareVersion = null;

    /**
     * Last whole percent reported; progress messages are sent only when the computed percent
     * changes, and the handler reads these fields rather than the message.
     */
    private int downloadProgress = 0;
    /**
     * Byte length of the downloaded file; callBack_setParam divides the device's reported count by
     * it.
     */
    private int transmissionSize;
    private int transmissionProgress = 0;
    /**
     * downloadThread reads this when it runs to choose between the version text and the binary, so
     * it must be set before the thread starts.
     */
    private String networkPath;
    /**
     * Set only when the device version has the e10 prefix; sureUpdate reaches the binary only
     * after the version text was fetched from the same folder.
     */
    private String fileName;

    protected SceneRunDialog sceneRunDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a device extra the activity finishes at once, before any views are found or the
        // listener is registered.
        Serializable s = getIntent().getSerializableExtra("device");
        if (s != null) {
            device = (WsnCameraBean) s;
        }
        if (device == null) {
            finish();
            return;
        } else {
            //设置标题
            toolbar.setTitle("固件升级");
        }
        cameraIPView = (TextView) findViewById(R.id.ipName);
        currentFirmwareVersionView = (TextView) findViewById(R.id.current_firmware_version);
        newestFirmwareVersionView = (TextView) findViewById(R.id.newest_firmware_version);
        firmwareUpgradeView = (Button) findViewById(R.id.bt_firmware_upgrade);
        firmwareUpgradeView.setOnClickListener(this);
        firmwareUpgradeView.setVisibility(View.GONE);
        // Registered before the parameter requests below so their replies reach callBack_getParam;
        // it is removed again in finish and onDestroy.
        BridgeService.addSettingsListener(this);
        //如果有sd卡，则在sd卡中创建固件存储路径文件夹
        try {
            SYSTEM_FIRMWARE_PATH = FileUtil.createSDFile("firmware").getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        //通过后台查询设备IP和固件版本
        new Thread() {
            @Override
            public void run() {
                try {
                    cameraIP = null;
                    currentFirmwareVersion = null;
                    NativeCaller.GetParam(device.getUserId(), ContentCommon.GET_PARAM_NETWORK);//设备IP
                    Thread.sleep(10);
                    NativeCaller.GetParam(device.getUserId(), ContentCommon.GET_PARAM_FIMSION);//系统信息
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            ;
        }.start();
        DialogView.loadingShow(this, "正在获取信息....");
    }


    /**
     * Created along with the activity, so callbacks and download progress coming from other
     * threads reach the views through this handler.
     */
    private Handler cameraHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after finish has been called are dropped, so late callbacks do
            // not touch a closing screen.
            if (isFinishing())
                return;
            switch (msg.what) {
                case ContentCommon.GET_PARAM_NETWORK://通过后台返回的设备IP
                    cameraIP = (String) msg.obj;
                    cameraIPView.setText(cameraIP);
                    if (currentFirmwareVersion != null)
                        DialogView.loadingHide();
                    break;
                case ContentCommon.GET_PARAM_FIMSION://通过后台返回的设备固件版本
                    currentFirmwareVersion = (String) msg.obj;
                    currentFirmwareVersionView.setText(currentFirmwareVersion);
                    if (cameraIP != null)
                        DialogView.loadingHide();
                    // For example, "E10.2.3" splits into "E10", which matches FLAG_E10 ignoring
                    // case, so the version text at SERVER/9812/baleba.txt is fetched.
                    String prefix = currentFirmwareVersion.split("\\.")[0];
                    if (prefix.equalsIgnoreCase(FLAG_E10)) {
                        fileName = "/9812/";
                        networkPath = SERVER + fileName + FIRMWARE_NAME;
                        new downloadThread().start();
                    } else
                        firmwareUpgradeView.setVisibility(View.GONE);
                    break;
                case NEWEST_FIRMWARE_VERSION_GET://最新固件版本
                    if (msg.arg1 == 1) {//获取成功
                        newestFirmwareVersion = (String) msg.obj;
                        //通过网络获取的设备的最新版本
                        if (newestFirmwareVersionView != null)
                            newestFirmwareVersionView.setText(newestFirmwareVersion);
                        // newestFirmwareVersion is the whole text file with its line breaks
                        // removed, so it must equal the device version, ignoring case, for the
                        // button to stay hidden.
                        if (currentFirmwareVersion.equalsIgnoreCase(newestFirmwareVersion)) {
                            //设备当前固件版本与网络上最新的相一致
                            firmwareUpgradeView.setVisibility(View.GONE);
                        } else {
                            firmwareUpgradeView.setVisibility(View.VISIBLE);
                        }
                    } else
                        ToastUtils.show("最新固件版本获取失败");
                    break;
                case NEWEST_FIRMWARE_DOWNLOAD_FINISHED://固件下载结束
                    if (msg.arg1 == 1) {//下载成功
                        //存储固件文件，通知到设备后台准备传输数据
                        JSONObject fileInfo = new JSONObject();
                        try {
                            transmissionProgress = 0;
                            // The size of the downloaded binary; it is also sent as file_size and
                            // is the denominator for transmission progress.
                            transmissionSize = (int) (new File(SYSTEM_FIRMWARE_PATH)).length();
                            fileInfo.put("path", SYSTEM_FIRMWARE_PATH);//文件保存路径
                            fileInfo.put("filename", "baleba");//固件名称
                            fileInfo.put("file_type", 1);//设备为1
                            fileInfo.put("file_size", transmissionSize);//文件大小
                            fileInfo.put("md5", FileHelpUtil.getFileMD5(new File(SYSTEM_FIRMWARE_PATH)));//文件MD5
                            Log.i("json_info", fileInfo.toString());
                            // The native layer gets the local path, size and MD5; the transfer
                            // then reports through callBack_setParam as SET_TRANSMIT_FILE_PROGRESS
                            // and SET_TRANSMIT_FILE.
                            NativeCaller.TransmitFileToDevice(device.getUserId(), fileInfo.toString());//告诉后台传输文件路径

                            showFirmwareUpgradeDialog("固件文件传输中，请稍等...");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        ToastUtils.show("最新固件版本下载失败");
                        dismissFirmwareUpgradeDialog();
                    }
                    break;
                case NEWEST_FIRMWARE_DOWNLOAD_PROGRESS://固件下载进度
                    showFirmwareUpgradeDialog("固件文件下载：" + downloadProgress + "%");
                    break;
                case NEWEST_FIRMWARE_TRANSMISSION_PROGRESS://固件传输进度
                    showFirmwareUpgradeDialog("固件文件传输：" + transmissionProgress + "%");
                    break;
                case NEWEST_FIRMWARE_TRANSMISSION_FINISHED://固件传输结束
                    // arg1 carries the device's result; only 9 counts as success, matching the
                    // check in callBack_setParam.
                    if (msg.arg1 == 9) {//传输成功
                        showFirmwareUpgradeDialog("固件文件传输完毕，自动升级中...");
                    } else {
                        ToastUtils.show("固件文件传输失败");
                        dismissFirmwareUpgradeDialog();
                    }
                    break;
                case NEWEST_FIRMWARE_UPGRADE_FINISHED://固件升级结果
                    // arg1 is the device's upgrade result; 3 counts as success, which opens
                    // CountdownWindow, returns RESULT_OK to the caller and closes this screen.
                    if (msg.arg1 == 3) {
                        ToastUtils.show("升级成功");
                        Intent i = new Intent(FirmInfoActivity.this, CountdownWindow.class);
                        startActivity(i);
                        setResult(RESULT_OK);  //设置要返回的结果为OK
                        finish();

                    } else
                        ToastUtils.show("升级失败");
                    // Runs in both outcomes; on success finish has already dismissed the dialog.
                    dismissFirmwareUpgradeDialog();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_firmware_upgrade:
                sureUpdate();
                break;
        }
    }

    /**
     * Checks run in order: both versions known, versions different, local path available. Only
     * then is networkPath switched to the binary and a second downloadThread started.
     */
    public void sureUpdate() {
        if (StringUtils.isEmpty(currentFirmwareVersion)) {
            ToastUtils.show("当前固件版本获取失败,无法升级");
            return;
        }
        if (StringUtils.isEmpty(newestFirmwareVersion)) {
            ToastUtils.show("最新固件版本获取失败,无法升级");
            return;
        }
        if (currentFirmwareVersion.equalsIgnoreCase(newestFirmwareVersion)) {
            ToastUtils.show("当前已是最新版本，无需升级");
            return;
        }
        downloadProgress = 0;
        if (StringUtils.isEmpty(SYSTEM_FIRMWARE_PATH)) {
            ToastUtils.show("本地固件保存路径创建失败");
            return;
        }
        networkPath = SERVER + fileName + FIRMWARE;
        //获取网络上固件文件
        new downloadThread().start();
        showFirmwareUpgradeDialog("固件文件下载：" + downloadProgress + "%");
    }

    /**
     * 显示固件升级进度窗口
     */
    private void showFirmwareUpgradeDialog(String text) {
        if (sceneRunDialog == null) {
            sceneRunDialog = new SceneRunDialog(getActivity());
        }
        if (!sceneRunDialog.isShowing()) {
            sceneRunDialog.show();
        }
        sceneRunDialog.setText(text);
    }

    /**
     * 隐藏固件升级进度窗口
     */
    private void dismissFirmwareUpgradeDialog() {
        if (sceneRunDialog != null && sceneRunDialog.isShowing()) {
            sceneRunDialog.dismiss();
        }
    }

    /**
     * Serves both downloads: a URL containing FIRMWARE_NAME is read as version text, and one
     * containing FIRMWARE is saved to SYSTEM_FIRMWARE_PATH. Results go to cameraHandler with arg1
     * 1 for success or 0 for failure.
     */
    private class downloadThread extends Thread {
        public downloadThread() {
        }

        @Override
        public void run() {
            URL url;
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                // 判断SD卡是否已挂载
                String storageState = Environment.getExternalStorageState();
                // Any exception, including the one thrown for unmounted storage, falls to the
                // catch block, which sends the failure message for the kind of file networkPath
                // names.
                if (storageState.equals(Environment.MEDIA_MOUNTED)) {
                    url = new URL(networkPath);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    is = conn.getInputStream();
                    if (networkPath.contains(FIRMWARE_NAME)) {
                        String versionNumber = getTxtString(is, "gbk");
                        Message msg = cameraHandler.obtainMessage(NEWEST_FIRMWARE_VERSION_GET, versionNumber);
                        msg.arg1 = 1;
                        cameraHandler.sendMessage(msg);// 获取成功
                    } else if (networkPath.contains(FIRMWARE)) {
                        // The content length from the response is the denominator for the percent.
                        int length = conn.getContentLength();// 根据响应获取文件大小
                        // 创建文件并关联输出流
                        File file = new File(SYSTEM_FIRMWARE_PATH);
                        fos = new FileOutputStream(file);
                        int count = 0;// 当前读取大小
                        // 读取网络数据
                        byte buf[] = new byte[1024];
                        do {
                            int numread = is.read(buf);
                            // 通过handler更新界面进度条进度
                            count += numread;
                            // For example, 51200 of 102400 bytes gives 0.5 times 100, which is 50.
                            int progress = (int) (((float) count / length) * 100);
                            if (downloadProgress != progress) {
                                downloadProgress = progress;
                                cameraHandler.sendEmptyMessage(NEWEST_FIRMWARE_DOWNLOAD_PROGRESS);
                            }
                            // A read of zero or less is taken as the end of the stream, and the
                            // success message is sent before the file is closed.
                            if (numread <= 0) {
                                //下载完成
                                Message msg = cameraHandler.obtainMessage(NEWEST_FIRMWARE_DOWNLOAD_FINISHED, 1, 0);
                                cameraHandler.sendMessage(msg);
                                fos.close();
                                break;
                            }
                            fos.write(buf, 0, numread);// 写入数据
                        } while (true);
                    }
                    is.close();
                } else {
                    throw new IOException("external storage not mounted");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (networkPath.contains(FIRMWARE_NAME)) {
                    Message msg = cameraHandler.obtainMessage(NEWEST_FIRMWARE_VERSION_GET, 0, 0);
                    cameraHandler.sendMessage(msg);
                } else if (networkPath.contains(FIRMWARE)) {
                    Message msg = cameraHandler.obtainMessage(NEWEST_FIRMWARE_DOWNLOAD_FINISHED, 0, 0);
                    cameraHandler.sendMessage(msg);
                }
            } finally {
                // The streams and the connection are released whatever happened in the try block.
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    }

    /**
     * 输入流转字符串
     *
     * @param is       输入流
     * @param encoding 编码
     * @return
     */
    private String getTxtString(InputStream is, String encoding) {
        // Lines are joined with no separator, so "e10.1.2" followed by a line break comes back as
        // "e10.1.2" and can be compared with the device version.
        InputStreamReader isReader = null;
        try {
            isReader = new InputStreamReader(is, encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        BufferedReader bufferedReader = new BufferedReader(isReader);
        StringBuffer surString = new StringBuffer("");
        String lineTxt = null;
        try {
            while ((lineTxt = bufferedReader.readLine()) != null) {
                surString.append(lineTxt);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return surString.toString();
    }

    @Override
    public int getLayoutId() {
        return R.layout.firminfo_camera;
    }

    @Override
    public void finish() {
        // Removes the listener and dismisses the dialog before the normal finish; errors are only
        // logged, so super.finish still runs.
        try {
            BridgeService.removeSettingsListener(this);
            dismissFirmwareUpgradeDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Removed here as well in case the activity is destroyed without finish being called.
        BridgeService.removeSettingsListener(this);
        super.onDestroy();
    }


    @Override
    public void callBack_getParam(long userId, long paramType, String paramValue) {
        // Callbacks for other devices are ignored. Each reply is parsed as JSON, and only its "ip"
        // or "sys_ver" value is posted to the handler.
        if (userId == device.getUserId()) {
            if (ContentCommon.GET_PARAM_NETWORK == paramType) {
                try {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(paramValue);
                    cameraHandler.obtainMessage(ContentCommon.GET_PARAM_NETWORK, json.get("ip")).sendToTarget();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }

            } else if (ContentCommon.GET_PARAM_FIMSION == paramType) {
                try {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(paramValue);
                    cameraHandler.obtainMessage(ContentCommon.GET_PARAM_FIMSION, json.get("sys_ver")).sendToTarget();
                } catch (com.alibaba.fastjson.JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    @Override
    public void callBack_setParam(long userId, long paramType, int result) {
        if (userId == device.getUserId()) {
            if (paramType == ContentCommon.SET_TRANSMIT_FILE_PROGRESS) {//文件传输进度
                // For example, 25600 of 102400 bytes gives 25; a message is posted only when the
                // whole percent changes.
                int progress = (int) (((float) result / transmissionSize) * 100);
                if (transmissionProgress != progress) {
                    transmissionProgress = progress;
                    cameraHandler.sendEmptyMessage(NEWEST_FIRMWARE_TRANSMISSION_PROGRESS);
                }
            } else if (paramType == ContentCommon.SET_TRANSMIT_FILE) {//文件传输结果
                // On success the handler is told first, then the device is sent a {"confirm":1}
                // request, whose result comes back as SET_UPGRADE_FILE_CONFIRM.
                if (result == 9) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("confirm", 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = cameraHandler.obtainMessage(NEWEST_FIRMWARE_TRANSMISSION_FINISHED, result, 0);
                    cameraHandler.sendMessage(msg);
                    DeviceSDK.setDeviceParam(userId, ContentCommon.SET_UPGRADE_FILE_CONFIRM, obj.toString());
                } else {
                    Message msg = cameraHandler.obtainMessage(NEWEST_FIRMWARE_TRANSMISSION_FINISHED, 0, 0);
                    cameraHandler.sendMessage(msg);
                }
            } else if (paramType == ContentCommon.SET_UPGRADE_FILE_CONFIRM) {//升级结果
                // The raw result is passed on as arg1; the handler treats 3 as success.
                Message msg = cameraHandler.obtainMessage(NEWEST_FIRMWARE_UPGRADE_FINISHED, result, 0);
                cameraHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public void recordFileList(long userId, int fileCount, String date, String timeInterval, int fileType) {

    }

    @Override
    public void recordFileList2(long userId, String recordFileInfo) {

    }

}
