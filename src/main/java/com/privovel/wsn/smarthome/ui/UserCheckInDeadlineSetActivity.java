/*
 * Lets an admin set how long a household user's access lasts. It reads a UserDevice from the
 * launching intent, shows its creation date as the fixed start and an optional end date, and lets
 * the end date be picked, checked and submitted. onCreate wires the views and registers this
 * activity with MessageHelper. onDateSet stores a checked end date on the shared userDevice, and
 * save sends the enable flag and date through AdminHelper while a loading dialog shows. The reply
 * reaches handleAdmin, is passed to the main-thread handler, and on success the edited userDevice
 * goes back to the caller with result code 2000.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.helper.AdminHelper;
import com.privovel.wsn.smarthome.listener.IAdminListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseAcctAdmin;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

/**
 * 用户授权期限设置
 *
 */
public class UserCheckInDeadlineSetActivity extends HomeBaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener,IAdminListener {

    public final static String DATEPICKER_TAG = "datepicker";
    /**
     * Message what-code that links handleAdmin to the handler; it only has to be distinct within
     * this activity.
     */
    public final static int RECV_ACCT_END_TIME_SET=1000;

    private CheckBox checkBoxStatus;
    private DatePickerDialog datePickerDialog;

    private TextView tvTip;
    private TextView tvStartTime;
    private TextView tvEndTime;

    /**
     * The user being edited. The checkbox listener and onDateSet write into this object, and on
     * success this same object is put in the result intent.
     */
    private UserDevice userDevice;

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_deadline_setting;
    }


    @Override
    public void onCreate(Bundle savedInstances) {
        super.onCreate(savedInstances);

        // The caller must pass the user under the key "userDevice". Without it the screen closes
        // before any view is set up, so the rest of onCreate can treat userDevice as non-null.
        Serializable serializable= getIntent().getSerializableExtra("userDevice");

        //如果没有传用户下来，则直接关闭
        if (serializable==null){
            this.finish();
            return;
        }
        userDevice=(UserDevice) serializable;
        //设置标题
        toolbar.setTitle("用户【"+userDevice.getUsername()+"】授权期限设置");

        checkBoxStatus=findViewById(R.id.open_or_close_time_set);
        tvTip=findViewById(R.id.tv_tip);
        tvStartTime=findViewById(R.id.tv_start_time_set);
        tvEndTime=findViewById(R.id.tv_end_time_set);

        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        findViewById(R.id.bt_save_set).setOnClickListener(this);

        // Checking the box shows the start and end fields and the expiry tip; unchecking hides
        // both fields and shows the permanent-access tip. The listener is installed before the
        // initial setChecked call below, so that call updates the views and flag when it changes
        // the state.
        checkBoxStatus.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    tvTip.setText("温馨提示：启用期限设置，用户在设置期限内可以正常使用家居，一旦过期将会被系统自动剔除");
                    tvStartTime.setVisibility(View.VISIBLE);
                    tvEndTime.setVisibility(View.VISIBLE);
                }else{
                    tvTip.setText("温馨提示：关闭期限设置，用户将永久正常使用家居");
                    tvStartTime.setVisibility(View.GONE);
                    tvEndTime.setVisibility(View.GONE);
                }
                // The flag is stored on userDevice at once, so the object returned on success
                // matches the checkbox.
                userDevice.setDateEnable(b);
            }
        });
        //页面数据 展示
        checkBoxStatus.setChecked(userDevice.isDateEnable());
        //设置起始日期
        String startDateStr=DateUtils.format(userDevice.getCreateDate());
        tvStartTime.setText("授权起始时间："+startDateStr);
        //设置终止日期
        if(userDevice.getEndDate()!=null){
            // With no end date, the label is left without a value until one is picked.
            String endDateStr=DateUtils.format(userDevice.getEndDate());
            tvEndTime.setText("授权终止时间："+endDateStr);
        }else{
            tvEndTime.setText("授权终止时间：");
        }
        //消息监听
        MessageHelper.addAdminListener(this);
    }
    /**
     * onDestroy also runs after the early finish in onCreate, where the listener was never added.
     * Any exception from removal is printed rather than allowed to stop super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        try {
            MessageHelper.removeAdminListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }
    @Override
    public void onClick(View view) {
        int viewId=view.getId();
        if(viewId==R.id.tv_end_time_set){
            // Only the end date is editable; the start date is the account's creation date and
            // just shows a toast.
            dateSet(2);
        }else if(viewId==R.id.tv_start_time_set){
            ToastUtils.show("授权起始时间无法更改");
        }else if(viewId==R.id.bt_save_set){
            save();
        }
    }

    /**
     * The picker is created on the first call with that moment's date and reused on later taps.
     * This activity is its listener, so the chosen day comes back through onDateSet.
     */
    private void dateSet(int btType){
        final Calendar calendar = Calendar.getInstance();
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(this,
                    calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH), true);
        }
        datePickerDialog.setVibrate(true);
        datePickerDialog.setCloseOnSingleTapDay(false);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }


    /**
     * Re-checks the stored end date before sending, because it may have come from the intent
     * rather than the picker, and the day may have changed since it was picked.
     */
    private void save(){
        if(checkBoxStatus.isChecked()){
            Date endDate=userDevice.getEndDate();
            if(endDate==null){
                ToastUtils.show("授权终止时间不能为空");
            }else{
                Date createDate= DateUtils.clearTime(userDevice.getCreateDate());//清零
                endDate=DateUtils.endTime(endDate);
                // The end date is moved to the end of its day and the creation date to midnight.
                // Choosing the creation day itself therefore passes, and only an earlier day is
                // rejected.
                if(endDate.before(createDate)){
                    ToastUtils.show("终止日期不能小于起始日期,请重新设置");
                    return;
                }

                //如果终止日期小于今天，提示过期
                Date today=DateUtils.clearTime(new Date());//今天
                // The same end-of-day against start-of-day comparison lets an end date of today
                // through; only past days fail.
                if(endDate.before(today)){
                    ToastUtils.show("终止日期不能小与当前日期,请重新设置");
                    return;
                }

                AdminHelper.userEndDateSet(userDevice.getUsername(),checkBoxStatus.isChecked(),endDate);
                DialogView.loadingShow(this,"数据提交中,请稍等...");
            }
        }else{
            // With the limit switched off, the current time is sent as the end date together with
            // the false flag.
            AdminHelper.userEndDateSet(userDevice.getUsername(),checkBoxStatus.isChecked(),new Date());
            DialogView.loadingShow(this,"数据提交中,请稍等...");
        }

    }


    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {

            // The picker's month is zero-based, hence the +1, so a month index of 2 becomes "3".
            // The unpadded string is parsed back into a Date and is also shown as-is on the label.
            String endDateStr = year + "-" + (month + 1) + "-" + day;
            //设置成当天结束时间
            Date endDate = DateUtils.endTime(DateUtils.parseDate(endDateStr));
            //创建日期
            Date startDate = DateUtils.clearTime(userDevice.getCreateDate());//清零
         //如果终止日期小于开始日期，提示错误
            if (endDate.before(startDate)) {
                ToastUtils.show("终止日期不能小于起始日期,请重新设置");
                return;
            }
          //如果终止日期小于今天，提示过期
            Date today = DateUtils.clearTime(new Date());//今天
            if (endDate.before(today)) {
                ToastUtils.show("终止日期不能小与当前日期,请重新设置");
                return;
            }

            tvEndTime.setText("授权终止时间：" + endDateStr);
            // The date is kept only after both checks pass. Nothing is sent to the server until
            // save is pressed.
            userDevice.setEndDate(endDate);

    }

    @Override
    public void handleAdmin(BaseAcctAdmin acctAdmin) {
        // Only replies for the end-time operation are handled; other admin messages are ignored.
        if (OpDeviceEnum.OP_ACCT_END_TIME_SET.name().equals(acctAdmin.getAdminCode())) {
            Message message=new Message();
            message.what=RECV_ACCT_END_TIME_SET;
            message.obj=acctAdmin;
            handler.sendMessage(message);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, which is
     * the main thread. Because of this, the view and dialog calls below run there even when
     * handleAdmin is called from another thread.
     */
    private Handler handler = new Handler(){//创建了一个handler 这个handler就相当于主线程与副线程之间的桥梁
        @Override
        public void handleMessage(Message msg) {//主线程接收到信息则处理
            DialogView.loadingHide();
            if(msg.what== RECV_ACCT_END_TIME_SET){
                DialogView.loadingHide();
                BaseAcctAdmin baseAcctAdmin=(BaseAcctAdmin)msg.obj;
                // On a failed result only the loading dialog is hidden, and the screen stays open
                // for another try.
                if(baseAcctAdmin.isResult()){
                    Intent data = new Intent();
                    data.putExtra("userDevice",userDevice);
                    // Result code 2000 with the edited userDevice is what the caller receives. Its
                    // end date and flag already hold the saved values.
                    UserCheckInDeadlineSetActivity.this.setResult(2000, data);
                    UserCheckInDeadlineSetActivity.this.finish();
                }
            }

        }
    };

}
