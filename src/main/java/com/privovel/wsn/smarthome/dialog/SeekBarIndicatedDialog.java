/*
 * A dialog showing a title and a SeekBarIndicated, tied to a device id, for picking a value in a
 * range. The layout is inflated in the constructor, so the title, value, min and max setters work
 * before show. Subclasses override handleConfirm and handleCancel to act on the result.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privovel.wsn.smarthome.view.SeekBarIndicated;
import com.privovel.xb.R;

/**
 * 带提示条的SeekBarDialog
 */

public class SeekBarIndicatedDialog extends Dialog implements View.OnClickListener {
    private TextView titleTextView;
    private SeekBarIndicated seekBarIndicated;
    /**
     * Not read by the dialog itself; it is carried so handleConfirm overrides can tell which
     * device the value belongs to.
     */
    private int deviceId;

    public SeekBarIndicatedDialog(Context context,int deviceId) {
        super(context, R.style.theme_dialog_alert);
        this.deviceId = deviceId;

        // Content is set in the constructor rather than in onCreate, so findViewById works
        // immediately and the setters below can be called right after construction.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_seekbar_indicated);

        titleTextView = (TextView)findViewById(R.id.title);
        seekBarIndicated = (SeekBarIndicated)findViewById(R.id.seekBar_indicated);

        findViewById(R.id.btn_sure).setOnClickListener(this);
        findViewById(R.id.bt_cancel).setOnClickListener(this);
    }

    public void setTitle(String title){
        titleTextView.setText(title);
    }

    public void setValue(int value){
        seekBarIndicated.setValue(value);
    }

    public void setMin(int min){
        seekBarIndicated.setMin(min);
    }

    public void setMax(int max){
        seekBarIndicated.setMax(max);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure:
                // The dialog is dismissed before the hook runs, and the value passed is the bar's
                // progress at the moment of the tap.
                dismiss();
                handleConfirm(seekBarIndicated.getProgress());
                break;
            case R.id.bt_cancel:
                dismiss();
                handleCancel();
                break;
        }
    }

    /**
     * 处理确定事件
     */
    protected void handleConfirm(int value){

    }

    /**
     * Empty by default; subclasses override it to react to cancel after the dialog has been
     * dismissed.
     */
    protected void handleCancel(){

    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }
}
