/*
 * Runs a single-key learning session for one remote-code group on one device. onCreate picks a
 * key-pad fragment from the group's tempId and registers this activity for op-code and
 * code-library result callbacks through MessageHelper. startStudy, given a key and its key object,
 * puts the device into learning mode, shows a progress dialog and arms a 20-second timeout. A
 * code-check result, an op-code 413 error or the timeout returns the device to normal mode, and a
 * learned value opens a dialog to test, save or relearn it. finish and onDestroy restore normal
 * mode and drop the registrations.
 */
package com.privovel.wsn.smarthome.ui.code_library;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.helper.RCLibHelper;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.IRCLibOpHardwareResultListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.obj.BaseRCLibCommand;
import com.privovel.wsn.smarthome.obj.DeviceAirStatus;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCLibGroupItem;
import com.privovel.wsn.smarthome.obj.RCLibKeyObj;
import com.privovel.wsn.smarthome.ui.code_library.fragment.CodeBaseFragment;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAIR;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAP;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentAUDIO;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentDC;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentDVD;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentFANS;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentHW;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentIPTV;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentPJT;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentROBOT;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentSTB;
import com.privovel.wsn.smarthome.ui.code_library.fragment.FragmentTV;
import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.utils.MyToast;

import java.util.LinkedHashSet;

public class CodeStudyActivity extends ToolBaseActivity implements IRCLibOpHardwareResultListener, IOpCodeMessageListener {

    FrameLayout code_fragment;

    /**
     * Group read from the intent; its tempId picks the fragment, and its groupId goes into the
     * test and save commands.
     */
    private RCLibGroupItem item;
    /**
     * Target device of every learning-mode, test and save command, and the filter for incoming
     * results.
     */
    private DeviceObj obj;
    private CodeBaseFragment fragment;
    private ProgressDialog mProgressDialog = null;
    /**
     * Handler and runnable for the learning timeout; both exist only when a fragment was created.
     */
    private Handler mHandlerTimer = null;
    private Runnable runnableTimeOut = null;
    /**
     * Key and key object of the study in progress, kept so rcCodeCheckHandle and the relearn
     * button can reuse them after the device replies.
     */
    private int mKey = 0;
    private RCLibKeyObj tempKeyObj = null;

    @Override
    public String getToolBarTitleText() {
        return "按键学习";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Both extras are required; if either is missing the activity finishes before any fragment
        // is attached.
        item = (RCLibGroupItem) getIntent().getExtras().getSerializable("rclibGroupItem");

        obj = (DeviceObj) getIntent().getExtras().getSerializable("deviceObj");
        if ((item == null) || (obj == null)) {
            MyToast.setToast(context, "码库参数列表错误");
            // finish is overridden to send the normal-mode command whenever obj is non-null, so
            // this early exit also tries to restore the device.
            finish();
            return;
        } else if (item.getTempId() == 49152) {
            MyToast.setToast(context, "空调模板无法单个按键学习");
            finish();
            return;
        }

        // Each listed tempId maps to one fragment class, for example 8192 gives FragmentTV; any
        // other value leaves fragment null and the activity finishes.
        switch (item.getTempId()) {
            case 8192: {
                fragment = new FragmentTV();
            }
            break;
            case 9984: {
                fragment = new FragmentAP();
            }
            break;
            case 16384: {
                fragment = new FragmentSTB();
            }
            break;
            case 10496: {
                fragment = new FragmentAUDIO();
            }
            break;
            case 24576: {
                fragment = new FragmentDVD();
            }
            break;
            case 8960: {
                fragment = new FragmentDC();
            }
            break;
            case 32768: {
                fragment = new FragmentFANS();
            }
            break;
            case 40960: {
                fragment = new FragmentPJT();
            }
            break;
            case 12032: {
                fragment = new FragmentHW();
            }
            break;
            case 12544: {
                fragment = new FragmentROBOT();
            }
            break;
            case 49152: {
                fragment = new FragmentAIR();
            }
            break;
            case 8448: {
                fragment = new FragmentIPTV();
            }
            break;
            default:
                fragment = null;
                break;
        }
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().add(R.id.code_fragment, fragment).commit();

            // Created in onCreate, so it posts to the main thread and the timeout can show a toast
            // directly.
            mHandlerTimer = new Handler();
            runnableTimeOut = new Runnable() {
                @Override
                public void run() {
                    MyToast.setToast(context, "按键学习超时,请重新学习!");
                    // On timeout the device leaves learning mode and the progress dialog is
                    // hidden.
                    studyNormalMode();
                }
            };

            mProgressDialog = new ProgressDialog(context);
            mProgressDialog.setMessage("请将遥控对准万能遥控器学习...");
            mProgressDialog.setCanceledOnTouchOutside(false);

            fragment.setRcLibGroupItem(item);

            // Registration happens only when a fragment was created; onDestroy removes both
            // listeners.
            MessageHelper.addOpCodeMsgListener(this);
            MessageHelper.addRCLibOpHardwareResultListener(this);
        } else {
            finish();
        }
    }

    /**
     * 开始按键学习
     */
    public void startStudy(int key, RCLibKeyObj keyObj) {
        mKey = key;
        tempKeyObj = keyObj;

        String keyValue = keyObj.getKeyValue();
        // A non-empty existing value would be overwritten, so the user must confirm first; an
        // empty value starts learning at once.
        if (!TextUtils.isEmpty(keyValue)) {
            AlertDialog mAlertDialog = new AlertDialog.Builder(context).setMessage("按键一旦学习,之前键值将被更新,并且不可回退,是否继续?")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Removing before posting keeps at most one pending timeout, so a new
                            // study restarts the 20000 ms window instead of stacking timers.
                            mHandlerTimer.removeCallbacks(runnableTimeOut);
                            mHandlerTimer.postDelayed(runnableTimeOut, 20000);

                            showDialog();
                            RCLibHelper.sendRemoteCodeStudyMode(obj);
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).create();
            mAlertDialog.setTitle("学习模式");
            mAlertDialog.show();
        } else {
            mHandlerTimer.removeCallbacks(runnableTimeOut);
            mHandlerTimer.postDelayed(runnableTimeOut, 20000);

            showDialog();
            RCLibHelper.sendRemoteCodeStudyMode(obj);
        }
    }

    /**
     * 指令接收
     */
    @Override
    public void opCodeMessageReceived(BaseOpResult command) {

        if (command != null) {
            // Only a live result, not a reload, with op code 413 aborts the study; other codes are
            // ignored here.
            if ((!command.isReload()) && (command.getOpCode() == 413)) {
                String errorInfo = (command.getNote() == null) ? "未知错误!" : command.getNote();
                MyToast.setToast(context, errorInfo);
                // The timer is cleared so it cannot fire a second restore after this one.
                mHandlerTimer.removeCallbacks(runnableTimeOut);
                studyNormalMode();
            }
        } else {
            MyToast.setToast(context, "返回参数列表错误!");
            mHandlerTimer.removeCallbacks(runnableTimeOut);
            studyNormalMode();
        }
    }

    /**
     * 显示学习中对话框
     */
    private void showDialog() {
        // The checks make repeated calls harmless: an already visible dialog is not shown again.
        if ((mProgressDialog != null) && (!mProgressDialog.isShowing())) {
            mProgressDialog.show();
        }
    }

    /**
     * 隐藏学习框
     */
    private void cancelDialog() {
        if ((mProgressDialog != null) && (mProgressDialog.isShowing())) {
            mProgressDialog.cancel();
        }
    }

    /**
     * 回复之前状态
     */
    private void studyNormalMode() {
        // Sends the normal-mode command and hides the progress dialog; both are skipped when obj
        // is null, which can only come from a missing extra in onCreate.
        if (obj != null) {
            RCLibHelper.sendRemoteCodeStudyNormalMode(obj);
            cancelDialog();
        }
    }

    @Override
    public int getLayout() {
        return R.layout.code_activity_study;
    }

    @Override
    public void finish() {
        // The device is restored before the activity actually finishes.
        studyNormalMode();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The guard covers activities that finished before the handler was created; listener
        // removal runs even if nothing was registered.
        super.onDestroy();
        if (mHandlerTimer != null) {
            mHandlerTimer.removeCallbacks(runnableTimeOut);
        }
        MessageHelper.removeOpCodeMsgListener(this);
        MessageHelper.removeRCLibOpHardwareResultListener(this);
    }

    /**
     * 码库设备处理结果回调
     */
    @Override
    public void rcLibOpHardwareResultReceived(BaseRCLibCommand command) {
        if (command == null) {
            MyToast.setToast(context, "返回参数列表错误!!");
            studyNormalMode();
            return;
        }
        // Failed results and results for other devices are dropped.
        if (command.isResult() && (command.getDeviceId() == obj.getDeviceId())) {
            // A code check carries the learned code: the timer is stopped, the device leaves
            // learning mode, and the first key object of the returned set is used.
            if (command.getRcLibCode().equals(OpDeviceEnum.OP_RC_CODE_CHECK.name())) {
                mHandlerTimer.removeCallbacks(runnableTimeOut);
                studyNormalMode();
                LinkedHashSet<RCLibKeyObj> rcLibKeyObjs = command.getRcLibKeyObjs();
                RCLibKeyObj rcLibKeyObj = rcLibKeyObjs.iterator().next();
                if (rcLibKeyObj != null) {
                    String keyValue = rcLibKeyObj.getKeyValue();
                    String codekeyValue = rcLibKeyObj.getCodekeyValue();
                    // codekeyValue takes precedence over keyValue; if both are empty no dialog
                    // appears.
                    if (!TextUtils.isEmpty(codekeyValue)) {
                        rcCodeCheckHandle(rcLibKeyObj.getCodeId(), codekeyValue);
                    } else if (!TextUtils.isEmpty(keyValue)) {
                        rcCodeCheckHandle(rcLibKeyObj.getCodeId(), keyValue);
                    }
                }
            } else if (command.getRcLibCode().equals(OpDeviceEnum.OP_RC_CODE_EXEC_TEST.name())) {
                // Only tempId 49152 replies have their air status read; it is stored in item and
                // item is handed to the fragment again.
                if (command.getTempId() == 49152) {
                    DeviceAirStatus deviceAirStatus = command.getDeviceAirStatus();
                    if ((null != deviceAirStatus) && (fragment != null)) {
                        item.setDeviceAirStatus(deviceAirStatus);
                        fragment.setRcLibGroupItem(item);
                    }
                }
            } else if (command.getRcLibCode().equals(OpDeviceEnum.OP_RC_KEY_SAVE.name())) {
                // Reply to the save command sent from the finish dialog.
                MyToast.setToast(context, "按键保存成功!");
            }
        }
    }

    /**
     * 码库检测处理
     */
    private void rcCodeCheckHandle(int codeId, String keyValue) {
        // Writes the learned value and codeId into the same object passed to startStudy, then
        // wraps it in a one-element set for the test and save commands.
        final RCLibKeyObj keyObj = tempKeyObj;
        keyObj.setKeyValue(keyValue);
        keyObj.setCodeId(codeId);
        final LinkedHashSet<RCLibKeyObj> keyObjs = new LinkedHashSet<>();
        keyObjs.add(keyObj);

        View studyView = LayoutInflater.from(context).inflate(R.layout.code_study_finish, null);
        TextView studyTestTv = (TextView) studyView.findViewById(R.id.text_study_test);
        // Test does not close the dialog, so it can be sent repeatedly; the air status is attached
        // only for tempId 49152.
        studyTestTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceAirStatus deviceAirStatus = (item.getTempId() == 49152) ? item.getDeviceAirStatus() : null;
                RCLibHelper.sendRemoteCodeExecTestMode(obj, item.getGroupId(), keyObjs, item.getTempId(), deviceAirStatus);
            }
        });

        AlertDialog dialog = new AlertDialog.Builder(context).setTitle("学习完成").setView(studyView)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // Saving sends the one key with the group id; the device's reply produces
                        // the success toast above.
                        RCLibHelper.sendRemoteCodeKeySave(obj, item.getGroupId(), keyObjs);
                    }
                }).setNeutralButton("重学", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        studyNormalMode();
                        // keyObj now holds the learned value, so startStudy sees a non-empty
                        // keyValue and asks for overwrite confirmation again.
                        startStudy(mKey, keyObj);
                    }
                }).setNegativeButton("取消", null).create();
        dialog.show();
    }
}
