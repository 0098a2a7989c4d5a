/*
 * Lets the user edit a stored start and end time of day through two 24-hour time pickers. onCreate
 * seeds the pickers from the bean's start and end times. The confirm button writes the picked
 * hours and minutes back into that same bean and then hands it to the listener, while the cancel
 * button only closes the dialog. Because the bean is changed in place, the caller's object holds
 * the new times even when no listener is given.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TimePicker;

import com.privovel.wsn.smarthome.bean.DeviceOpTimeBean;
import com.privovel.wsn.smarthome.listener.UserDeviceOpTimeDataChangeListener;
import com.privovel.xb.R;

public class ModifyUserDeviceOpTimeDialog extends Dialog {

    /**
     * Shared with the caller; read when the pickers are built and overwritten on confirm.
     */
    private DeviceOpTimeBean deviceOpTimeBean;

    /**
     * May be null, in which case confirm still updates the bean but notifies no one.
     */
    private UserDeviceOpTimeDataChangeListener dataChangeListener;

    public ModifyUserDeviceOpTimeDialog(Context context,DeviceOpTimeBean deviceOpTimeBean,UserDeviceOpTimeDataChangeListener dataChangeListener) {
        super(context);
        this.deviceOpTimeBean = deviceOpTimeBean;
        this.dataChangeListener = dataChangeListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_modify_user_device_optime);

        final TimePicker time1  = (TimePicker) findViewById(R.id.start_time_picker);
        final TimePicker time2 = (TimePicker) findViewById(R.id.end_time_picker);
        time1.setIs24HourView(true);
        time2.setIs24HourView(true);
        // Keeps focus away from the pickers' inner text fields, so values change by scrolling
        // rather than by typing.
        time1.setDescendantFocusability(android.widget.DatePicker.FOCUS_BLOCK_DESCENDANTS);
        time2.setDescendantFocusability(android.widget.DatePicker.FOCUS_BLOCK_DESCENDANTS);
        time1.setCurrentHour(deviceOpTimeBean.getStartTime().getHours());
        time1.setCurrentMinute(deviceOpTimeBean.getStartTime().getMinutes());
        time2.setCurrentHour(deviceOpTimeBean.getEndTime().getHours());
        time2.setCurrentMinute(deviceOpTimeBean.getEndTime().getMinutes());
        findViewById(R.id.bt_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyUserDeviceOpTimeDialog.this.dismiss();
                // Each time is reset with setTime(0) before its hour and minute are set, so every
                // other field comes from that reset value and not from the old time.
                deviceOpTimeBean.getStartTime().setTime(0);
                deviceOpTimeBean.getEndTime().setTime(0);
                deviceOpTimeBean.getStartTime().setHours(time1.getCurrentHour());
                deviceOpTimeBean.getStartTime().setMinutes(time1.getCurrentMinute());
                deviceOpTimeBean.getEndTime().setHours(time2.getCurrentHour());
                deviceOpTimeBean.getEndTime().setMinutes(time2.getCurrentMinute());
                // The listener receives the same bean instance, already holding the new times.
                if (dataChangeListener != null)
                    dataChangeListener.changed(deviceOpTimeBean);
            }
        });
        findViewById(R.id.bt_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyUserDeviceOpTimeDialog.this.dismiss();
            }
        });


    }
}
