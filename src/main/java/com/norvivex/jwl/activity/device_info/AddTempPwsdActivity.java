/*
 * Lets the user create a temporary password for one device, valid between a chosen start time and
 * end time, and opens the details screen for it on success. initView reads the device id and type
 * from the intent extras, pre-fills the window from now to one hour later, and hooks the toolbar's
 * complete item to addPwsd. Taps on the time rows open TimeDialog pickers that update both the
 * shown text and the millisecond fields start and end. addPwsd validates the form and hands off to
 * addTempPwsd. On success that call builds a PwsdBean and navigates on, and a failure comes back
 * through error.
 */
package com.norvivex.jwl.activity.device_info;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.bean.PwsdBean;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.OpenActivityManager;
import com.norvivex.jwl.utils.TimeDialog;
import com.norvivex.jwl.utils.TimeUtil;

public class AddTempPwsdActivity extends JWLBaseActivity {

    EditText new_pwsd_edit, ok_new_pwsd_edit;
    TextView ok_new_pwsd_name_edit;
    TextView start_time;
    TextView end_time;
    RelativeLayout start_time_relative;
    RelativeLayout end_time_relative;
    private String deviceId;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        // Both extras are required. A missing value shows a toast and closes the screen before any
        // view is filled.
        deviceId = getIntent().getExtras().getString("deviceId");
        type = getIntent().getExtras().getString("type");
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(type)) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
            return;
        }
        start_time.setText(TimeUtil.getYMDHM(System.currentTimeMillis()));
        end_time.setText(TimeUtil.getYMDHM(TimeUtil.addHours(1)));
        // start and end are re-parsed from the shown text with the yyyy-MM-dd HH:mm pattern, so
        // they agree with what is displayed rather than with the raw clock.
        start = TimeUtil.getTime("yyyy-MM-dd HH:mm", start_time.getText().toString());
        end = TimeUtil.getTime("yyyy-MM-dd HH:mm", end_time.getText().toString());
        //如果类型为2,就进行关联activity
        if (type.equals("2")) {
            // Type "2" screens register with OpenActivityManager here and are removed again in
            // finish, so the two checks must stay in step.
            OpenActivityManager.getInstance().addActivity(this);
        }

        toolbar.inflateMenu(R.menu.jwl_menu_complete);   //设置右上角的填充菜单
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int i = item.getItemId();
                if (i == R.id.complete) {
                    addPwsd();

                }

                // Returning false reports the menu event as not consumed, even after addPwsd ran.
                return false;
            }
        });
    }

    private void addPwsd() {
        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // empty fields first, then 6 to 8 characters after trimming, then equality of the two
        // entries.
        if (TextUtils.isEmpty(new_pwsd_edit.getText().toString().trim())) {
            MyToast.setToast(context, "新密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(ok_new_pwsd_edit.getText().toString().trim())) {
            MyToast.setToast(context, "确认密码不能为空");
            return;
        }
        if (TextUtils.isEmpty(ok_new_pwsd_name_edit.getText().toString().trim())) {
            MyToast.setToast(context, "名称不能为空");
            return;
        }
        // Length bounds are inclusive: 6 and 8 characters pass, while 5 or 9 fail.
        if (new_pwsd_edit.getText().toString().trim().length() < 6 || new_pwsd_edit.getText().toString().trim().length() > 8) {
            MyToast.setToast(context, "新密码为6-8位");
            return;
        }
        if (ok_new_pwsd_edit.getText().toString().trim().length() < 6 || ok_new_pwsd_edit.getText().toString().trim().length() > 8) {
            MyToast.setToast(context, "确认密码为6-8位");
            return;
        }
        if (!new_pwsd_edit.getText().toString().trim().equals(ok_new_pwsd_edit.getText().toString().trim())) {
            MyToast.setToast(context, "新密码和确认密码不一样");
            return;
        }
        String nickName = ok_new_pwsd_name_edit.getText().toString().trim();
        String password = new_pwsd_edit.getText().toString().trim();
        startTime = start_time.getText().toString();
        endTime = end_time.getText().toString();
        if (TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)) {
            MyToast.setToast(context, "开始时间或结束时间不能为空");
            return;
        }
        // Compares the millisecond fields rather than the strings. Equal times are rejected as
        // well as reversed ones.
        if (start >= end) {
            MyToast.setToast(context, "开始时间不能大于结束时间");
            return ;
        }
        addTempPwsd(nickName, password, startTime, endTime);

    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.start_time_relative:
                TimeDialog start_time = new TimeDialog(context, new TimeDialog.TimeOnSelect() {
                    @Override
                    public void getTime(long time) {
                        // A pick earlier than the current moment is dropped with a toast and
                        // leaves start, startTime and the label unchanged. Its order against end
                        // is only checked on submit.
                        if (time < System.currentTimeMillis()) {
                            MyToast.setToast(context, "请选择不小于当前的时间");
                            return;
                        }
                        start = time;
                        // The millisecond field and the label are updated together, so the text
                        // that addPwsd reads matches the value it compares.
                        startTime = TimeUtil.getYMDHM(start);
                        // Qualified with the outer class because the local TimeDialog named
                        // start_time shadows the field.
                        AddTempPwsdActivity.this.start_time.setText(startTime);
                    }
                });
                start_time.show();
                break;
            case R.id.end_time_relative:
                TimeDialog end_time = new TimeDialog(context, new TimeDialog.TimeOnSelect() {
                    @Override
                    public void getTime(long time) {
                        if (time < System.currentTimeMillis()) {
                            MyToast.setToast(context, "请选择不小于当前的时间");
                            return;
                        }
                        // Same rule as the start picker, applied to end.
                        end = time;
                        endTime = TimeUtil.getYMDHM(end);
                        AddTempPwsdActivity.this.end_time.setText(endTime);
                    }
                });

                end_time.show();
                break;

        }


    }

    /**
     * Formatted window bounds sent to the server. addPwsd sets them from the labels, and the
     * pickers set them too.
     */
    private String startTime;
    private String endTime;

    /**
     * Millisecond bounds used for the start-before-end check in addPwsd.
     */
    private long start;
    private long end;

    /**
     * The parameters shadow the startTime and endTime fields. The callback copies them into a
     * PwsdBean and passes it, together with type, to TempPwsdInfoActivity before closing this
     * screen.
     */
    private void addTempPwsd(final String nickName, final String password, final String startTime, final String endTime) {
        JWLHttpUtil.updateTempPassword(context, this, "updateTempPassword", new CallBack<String>() {
            @Override
            public void callSuccess(String object) {
                MyToast.setToast(context, object);
                PwsdBean pwsdBean = new PwsdBean();
                pwsdBean.setPwsd(password);
                pwsdBean.setNickName(nickName);
                pwsdBean.setStartTime(startTime);
                pwsdBean.setEndTime(endTime);
                ActivityIntent.intentSeriaString1(context, TempPwsdInfoActivity.class, "pwsdBean", pwsdBean, "type", type);
                finish();
            }
        }, userId, token, deviceId, nickName, password, startTime, endTime);
    }


    @Override
    public int getLayout() {
        return R.layout.jwl_activity_add_temp_pwsd;
    }

    @Override
    public String getToolBarTitleText() {
        return "添加临时密码";
    }

    /**
     * Failures reported for the request are only shown as a toast. The screen stays open so the
     * user can try again.
     */
    @Override
    public void error(String msg, String method) {
        MyToast.setToast(context, msg);
    }

    @Override
    public void successNotData(String message) {

    }

    @Override
    public void complete(String message) {

    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable e) {

    }

    @Override
    public void finish() {
        super.finish();
        // The constant-first equals does not throw when type is null on the early-exit path of
        // initView.
        if ("2".equals(type)) {
            OpenActivityManager.getInstance().removeActivity(this);
        }
    }
}
