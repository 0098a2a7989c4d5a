/*
 * Presents a dialog for picking a start and an end time of day on six wheels, one each for hour,
 * minute and second. A caller fills the wheels with setDate, which offers every minute, or with
 * setSdDate, which offers only quarter hours and hides the second wheels. Either one must run
 * after onCreate has looked up the wheel views. Each settled wheel selection updates one stored
 * field and posts a message that redraws the title. Confirm passes both times to the
 * AlarmTimerListener, cancel only notifies it, and both then dismiss the dialog.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.privovel.wsn.smarthome.view.WheelView;
import com.privovel.xb.R;

import java.sql.Time;
import java.util.ArrayList;

/**
 * 闹钟时间选择对话框
 * */
public class AlarmTimerDialog extends Dialog implements android.view.View.OnClickListener{

    private TextView titleView;
    private TextView cancelBtn;
    private TextView confirmBtn;

    private WheelView startHourWheelView;
    private WheelView startMinuteWheelView;
    private WheelView startSecondWheelView;
    private WheelView endHourWheelView;
    private WheelView endMinuteWheelView;
    private WheelView endSecondWheelView;
    
    private AlarmTimerListener alarmTimerListener;

    /**
     * These hold the values currently selected. Hours and seconds are taken from the wheel
     * position, which equals the value because those lists start at 0 and step by 1. Minutes are
     * read from the selected text, since the quarter-hour list does not step by 1.
     */
    private int startHour;
    private int startMinute;
    private int startSecond;
    private int endHour;
    private int endMinute;
    private int endSecond;
    
    private static final int UPDATE_TITLE = 0X111;
    private static final int UPDATE_WHEEL = 0X112;
    
    /**
     * Title and wheel updates posted here run on the thread that built the dialog, on a later loop
     * pass, not inside the caller or the wheel callback.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case UPDATE_TITLE:
                updateTitle();
                break;
            case UPDATE_WHEEL:
                updateWheel();
                break;
            }
        }
    };

    /**
     * The listener may be null, because onClick checks it before each call.
     */
    public AlarmTimerDialog(Context context, AlarmTimerListener confirmClickListener) {
        super(context, R.style.dialog);
        this.alarmTimerListener = confirmClickListener;
    }
    
    /**
     * Until this has run the view fields are null, so setDate and setSdDate cannot be called any
     * earlier.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_alarm_time_picker);
        
        titleView = (TextView) findViewById(R.id.picker_title);
        startHourWheelView = (WheelView) findViewById(R.id.start_hour);
        startMinuteWheelView = (WheelView) findViewById(R.id.start_minute);
        startSecondWheelView = (WheelView) findViewById(R.id.start_second);
        endHourWheelView = (WheelView) findViewById(R.id.end_hour);
        endMinuteWheelView = (WheelView) findViewById(R.id.end_minute);
        endSecondWheelView = (WheelView) findViewById(R.id.end_second);
        cancelBtn = (TextView) findViewById(R.id.cancel);
        confirmBtn = (TextView) findViewById(R.id.confirm);
        
        startHourWheelView.setOnSelectListener(startHourWheelListener);
        startMinuteWheelView.setOnSelectListener(startMinuteWheelListener);
        startSecondWheelView.setOnSelectListener(startSecondWheelListener);
        endHourWheelView.setOnSelectListener(endHourWheelListener);
        endMinuteWheelView.setOnSelectListener(endMinuteWheelListener);
        endSecondWheelView.setOnSelectListener(endSecondWheelListener);
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    /**
     * A null time falls back to the current clock time. The deprecated Date getters read the
     * fields in the default time zone. Wheel positions are set from these values, and then each
     * wheel gets its list: 0 to 23 for hours, 0 to 59 for minutes and seconds, so that position
     * equals value.
     */
    public void setDate(Time startTime,Time endTime){
        if (startTime ==null) {
            startTime = new Time(System.currentTimeMillis());
        }
        
        if (endTime == null) {
            endTime = new Time(System.currentTimeMillis());
        }
        
        startHour = startTime.getHours();
        startMinute = startTime.getMinutes();
        startSecond = startTime.getSeconds();
        endHour = endTime.getHours();
        endMinute = endTime.getMinutes();
        endSecond = endTime.getSeconds();
        mHandler.sendEmptyMessage(UPDATE_TITLE);
        updateWheel();
        
        startHourWheelView.setData(getHourData());
        startMinuteWheelView.setData(getMinuteData());
        startSecondWheelView.setData(getSecondData());
        endHourWheelView.setData(getHourData());
        endMinuteWheelView.setData(getMinuteData());
        endSecondWheelView.setData(getSecondData());
    }
    
    /**
     * In this quarter-hour variant the minute wheel position is minute / 15, so 40 selects index
     * 2, which shows 30. The stored minute stays 40 until a selection replaces it with the chosen
     * text. The second wheels are hidden, but the seconds read here still appear in the title and
     * in the confirmed times.
     */
    public void setSdDate(Time startTime,Time endTime){
        if (startTime ==null) {
            startTime = new Time(System.currentTimeMillis());
        }
        
        if (endTime == null) {
            endTime = new Time(System.currentTimeMillis());
        }
        
        startHour = startTime.getHours();
        startMinute = startTime.getMinutes();
        startSecond = startTime.getSeconds();
        endHour = endTime.getHours();
        endMinute = endTime.getMinutes();
        endSecond = endTime.getSeconds();
        mHandler.sendEmptyMessage(UPDATE_TITLE);
        startHourWheelView.setDefault(startHour);startMinuteWheelView.setDefault(startMinute / 15);
        startSecondWheelView.setDefault(startSecond);
        endHourWheelView.setDefault(endHour);endMinuteWheelView.setDefault(endMinute / 15);
        endSecondWheelView.setDefault(endSecond);
        
        startSecondWheelView.setVisibility(View.GONE);

        endSecondWheelView.setVisibility(View.GONE);
        
        
        startHourWheelView.setData(getHourData());
        startMinuteWheelView.setData(getMinuteSdData());
      
        endHourWheelView.setData(getHourData());
        endMinuteWheelView.setData(getMinuteSdData());
    
    }
    
    /**
     * The text of each entry is the minute value, and the minute listeners parse that text because
     * the index, 0 to 3, is not the minute.
     */
    private ArrayList<String> getMinuteSdData() {
        ArrayList<String> list = new ArrayList<>();
       list.add("0");
       list.add("15");
       list.add("30");
       list.add("45");
        return list;
    }

    /**
     * Index i holds the text of i, which is what lets the hour and second listeners store the
     * wheel position directly.
     */
    private ArrayList<String> getHourData(){
        ArrayList<String> list = new ArrayList<>();
        for(int i = 0;i<24;i++){
            list.add(String.valueOf(i));
        }

        return list;
    }
    private ArrayList<String> getMinuteData(){
        ArrayList<String> list = new ArrayList<>();
        for(int i = 0;i<60;i++){
            list.add(String.valueOf(i));
        }

        return list;
    }
    private ArrayList<String> getSecondData(){
        ArrayList<String> list = new ArrayList<>();
        for(int i = 0;i<60;i++){
            list.add(String.valueOf(i));
        }

        return list;
    }

    /**
     * Builds the header from the stored fields with a unit character after each number, for
     * example 8时30分0秒 至 17时45分0秒 for 08:30:00 to 17:45:00.
     */
    private void updateTitle(){
        StringBuffer sb = new StringBuffer();
        sb.append(startHour).append("时").append(startMinute).append("分").append(startSecond).append("秒")
        .append(" 至 ")
        .append(endHour).append("时").append(endMinute).append("分").append(endSecond).append("秒");
        titleView.setText(sb.toString());
    }

    /**
     * Uses each stored value as a wheel index, which matches the value only for the full 0-based
     * lists.
     */
    private void updateWheel(){
        startHourWheelView.setDefault(startHour);startMinuteWheelView.setDefault(startMinute);
        startSecondWheelView.setDefault(startSecond);
        endHourWheelView.setDefault(endHour);endMinuteWheelView.setDefault(endMinute);
        endSecondWheelView.setDefault(endSecond);
    }

    /**
     * Only the settled selection is stored; the in-progress selecting callback is empty in all six
     * listeners.
     */
    private WheelView.OnSelectListener startHourWheelListener = new WheelView.OnSelectListener() {
    	@Override
    	public void endSelect(int id, String text) {
    			startHour = id;
    			mHandler.sendEmptyMessage(UPDATE_TITLE);

    	}

    	@Override
    	public void selecting(int id, String text) {

    	}
    };
    /**
     * The minute is parsed from the text, not the index, so this listener works for both the full
     * list and the quarter-hour list.
     */
    private WheelView.OnSelectListener startMinuteWheelListener = new WheelView.OnSelectListener() {
    	@Override
    	public void endSelect(int id, String text) {
    			startMinute = Integer.parseInt(text);
    			mHandler.sendEmptyMessage(UPDATE_TITLE);

    	}

    	@Override
    	public void selecting(int id, String text) {

    	}
    };
    private WheelView.OnSelectListener startSecondWheelListener = new WheelView.OnSelectListener() {
    	@Override
    	public void endSelect(int id, String text) {
    			startSecond = id;
    			mHandler.sendEmptyMessage(UPDATE_TITLE);

    	}

    	@Override
    	public void selecting(int id, String text) {

    	}
    };

    /**
     * The end-time listeners mirror the start-time ones field for field.
     */
    private WheelView.OnSelectListener endHourWheelListener = new WheelView.OnSelectListener() {
    	@Override
    	public void endSelect(int id, String text) {
    			endHour = id;
    			mHandler.sendEmptyMessage(UPDATE_TITLE);

    	}

    	@Override
    	public void selecting(int id, String text) {

    	}
    };
    private WheelView.OnSelectListener endMinuteWheelListener = new WheelView.OnSelectListener() {
    	@Override
    	public void endSelect(int id, String text) {
    			endMinute = Integer.parseInt(text);
    			mHandler.sendEmptyMessage(UPDATE_TITLE);

    	}

    	@Override
    	public void selecting(int id, String text) {

    	}
    };
    private WheelView.OnSelectListener endSecondWheelListener = new WheelView.OnSelectListener() {
    	@Override
    	public void endSelect(int id, String text) {
    			endSecond = id;
    			mHandler.sendEmptyMessage(UPDATE_TITLE);

    	}

    	@Override
    	public void selecting(int id, String text) {

    	}
    };
    
    /**
     * Deprecation is suppressed for the Time(hour, minute, second) constructor used on confirm.
     */
    @SuppressWarnings("deprecation")
	@Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cancel:
            if (alarmTimerListener != null) {
            	alarmTimerListener.cancelListener();
            }
            dismiss();
            break;
        // Both times are built from the stored fields as they stand when confirm is tapped, and
        // the dialog closes after the listener returns.
        case R.id.confirm:
            if (alarmTimerListener != null) {
            	alarmTimerListener.confirmListener(new Time(startHour,startMinute,startSecond),new Time(endHour,endMinute,endSecond));
            }
            dismiss();
            break;
        }
    }
    
    /**
     * The outcome reaches the caller here: confirmListener gets the start and end times, and
     * cancelListener gets no data. Neither is called if the dialog is closed some other way.
     */
    public interface AlarmTimerListener{
    	void confirmListener(Time startTime,Time endTime);
    	void cancelListener();
    }
}
