/*
 * Drives fingerprint enrollment on a device through setting commands. initView checks three extras
 * and, if all are present, immediately sends an input command tagged with the fingerprint type. It
 * also routes toolbar navigation to cancellation. The cancel text and the back key cancel too,
 * sending a cancel command behind a loading dialog and then leaving the screen. The cancel control
 * stays unclickable while the start request is in flight.
 */
package com.norvivex.jwl.activity.device_open;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.Response;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.bribevex.android.jwlandroidlib.use.HttpDataCallBack;
import com.bribevex.android.jwlandroidlib.use.HttpManager;
import com.norvivex.jwl.activity.device_info.SetDeviceNameActivity;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.DialogUtils;
import com.norvivex.jwl.utils.MyToast;

public class AddFingerActivity extends OpenBaseActivity {

    TextView add_finger_text;
    TextView add_finger_cancle;
    ImageView add_finger_image;

    /**
     * These three values come from extras and are sent with both commands. The type is the
     * fingerprint kind picked on the manager screen: "1", "2" or "3".
     */
    private String incallId;
    private String deviceId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        deviceId = getIntent().getExtras().getString("deviceId");
        incallId = getIntent().getExtras().getString("incallId");
        type = getIntent().getExtras().getString("type");
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(incallId) ||
                TextUtils.isEmpty(type)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
        } else {
            startAddFinger();
            // Toolbar navigation is redirected to cancellation, so leaving this way also sends the
            // cancel command.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancleInputFinger();
                }
            });
        }
    }


    private void startAddFinger() {
        // Cancelling is held off until the start request finishes; complet makes the control
        // clickable again.
        add_finger_cancle.setClickable(false);
        // The command is the tag followed by the type, so type "3" sends "inputFingprinTag:3".
        HttpManager.getInstance(context).setting(userId, token, incallId, deviceId, "inputFingprinTag:" + type, new HttpDataCallBack<Response>() {
            @Override
            public void httpDateCallback(Response response) {
                // Only code 200 counts as started. In that case the text changes and
                // SetDeviceNameActivity opens with index "4" plus the three ids, and this screen
                // is not finished. Any other code shows the server message only.
                if (response.getCode() == 200) {
                    MyToast.setToast(context, response.getMessage());
                    add_finger_text.setText("指纹录入完成");
                    ActivityIntent.intentString4(context, SetDeviceNameActivity.class, "index", "4",
                            "type", type, "incallId", incallId, "deviceId", deviceId);
                } else {
                    MyToast.setToast(context, response.getMessage());
                }
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable throwable) {
                // After a transport failure the status text records it, but the screen stays open
                // so the user can still cancel.
                MyToast.setToast(context, "指纹录入启动失败，请重试");
                add_finger_text.setText("指纹录入启动失败");
            }

            @Override
            public void complet() {
                add_finger_cancle.setClickable(true);
            }
        });
    }



    /**
     * 取消录入指纹
     */
    private void cancleInputFinger() {
        // A new dialog is created on each call and dismissed in both the reply and exception
        // callbacks.
        Dialog dialog = DialogUtils.getDialog(context);
        DialogUtils.showDialog(dialog);
        // The cancel tag carries the same type suffix as the start tag, for example
        // "CANCELINPUTFINGER:3".
        HttpManager.getInstance(context).setting(userId, token, incallId, deviceId, "CANCELINPUTFINGER:" + type,
                new HttpDataCallBack<Response>() {
                    @Override
                    public void httpDateCallback(Response response) {
                        DialogUtils.cancleDialog(dialog);
                        // Either reply closes the screen. Only code 200 also opens
                        // FingerManagerAvtivity, whose onNewIntent reloads the list if this intent
                        // reaches an existing instance.
                        if (response.getCode() == 200) {
                            ActivityIntent.intent(context, FingerManagerAvtivity.class);
                            finish();
                        } else {
                            MyToast.setToast(context, response.getMessage());
                            finish();
                        }
                    }

                    @Override
                    public void httpException(ExceptionHandle.ResponeThrowable throwable) {
                        // After an exception the screen stays open, so the user can try cancelling
                        // again.
                        DialogUtils.cancleDialog(dialog);
                    }

                    @Override
                    public void complet() {

                    }
                });
    }

    /**
     * Reached through the binder's debounced listener on the cancel view.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_finger_cancle:
                cancleInputFinger();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key is consumed here, so the screen stays open until the cancel reply
                // arrives.
                cancleInputFinger();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void error(String msg, String method) {

    }

    @Override
    public void successNotData(String str) {

    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {

    }

    @Override
    public void complete(String s) {

    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_finger;
    }

    @Override
    public String getToolBarTitleText() {
        return "指纹录入";
    }
}
