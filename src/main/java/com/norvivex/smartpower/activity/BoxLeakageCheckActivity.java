/*
 * Shows and edits the leakage self-test settings of the device on the first channel: an enable
 * flag plus a monthly day and a time. intiView needs a non-empty channel list with a mac, wires
 * both toggles, then loadLeakage fetches the configuration. A successful load is stored in
 * leakage, sets isSuccess, and setInfo copies it into the views. The day and time dialogs rewrite
 * checkDateCfg ("day,hour,minute") in memory and call setInfo again. saveLeakage sends the
 * in-memory values as a SETAUTOLEAK control command. Until a load succeeds, the toggles cannot
 * enable anything.
 */
package com.norvivex.smartpower.activity;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.Leakage;
import com.norvivex.smartpower.utils.BoxUtils;
import com.norvivex.smartpower.utils.CustomNumberDialog;

import java.util.Calendar;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxLeakageCheckActivity extends BoxMainBoxBaseActivity{

    ToggleButton auto_toggle;
    RelativeLayout relative_auto_time;
    TextView time_day;
    RelativeLayout relative_auto_hour;
    TextView time_hour;
    Button save;
    ToggleButton oper_toggle;
    TextView leakage_start;
    TextView last_leakage_time;


    private static final String REQUESTS_BOX_CFG_INFO_TAG      = "requestsBoxCFGInfo";
    private static final String REQUESTS_SAVE_BOX_CFG_INFO_TAG = "requestsSaveBoxCFGInfo";

    /**
     * The mac of the first channel; both requests target only this device.
     */
    private String   mac;
    /**
     * null until a load succeeds. Every dialog and toggle change edits its Data in place, and
     * saveLeakage reads from it.
     */
    private Leakage  leakage;
    /**
     * Set to true only after a successful load and never reset. The toggle handlers use it to
     * block editing before then.
     */
    private boolean  isSuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void intiView() {
        super.intiView();
        if (isFinishing()) return;

        // isEmpty is checked first, so get(0) runs only when at least one channel exists.
        if(boxChannel.getData().isEmpty() || TextUtils.isEmpty((mac = boxChannel.getData().get(0).getMac()))){
            finish();
            return;
        }

        // The start view is shown only while the toggle is on and the configuration has loaded.
        oper_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(isChecked&&isSuccess){
                    leakage_start.setVisibility(View.VISIBLE);
                }else{
                    leakage_start.setVisibility(View.GONE);
                }
            }
        });

        // Writes the new state into leakage through setChecked and turns the day and hour rows on
        // or off to match.
        auto_toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                setChecked(isChecked);
            }
        });

        loadLeakage();
    }

    private void setInfo() {
        Leakage.Data data = leakage.getData();
        // A null last-check date clears the label instead of showing a prefix with nothing after
        // it.
        last_leakage_time.setText(data.getLastCheckDate()==null?"":"上次检测时间:"+data.getLastCheckDate());

        auto_toggle.setChecked(data.isEnableCheck());
        // CompoundButton notifies its listener only when the state changes, so this explicit call
        // still updates the rows and the enable flag when the loaded value equals the current one.
        setChecked(data.isEnableCheck());

        // The format is day,hour,minute; for example "15,08,30" shows day 15 and time 08:30.
        String dates = data.getCheckDateCfg().trim();

        if(TextUtils.isEmpty(dates))
            return;
        String[] split = dates.split(",");
        // Any count of parts other than three leaves the previous day and time text on screen.
        if(split.length==3){
            time_day.setText("每月" + split[0] + "号");
            time_hour.setText(split[1] + ":" + split[2]);
        }

    }

    private void setChecked(boolean isChecked) {
        // Before a load isSuccess is false, so even a checked toggle takes the else branch.
        // leakage may still be null there, hence the guard before writing the flag.
        if(isChecked&&isSuccess){
            leakage.getData().setEnableCheck(true);
            relative_auto_time.setClickable(true);
            relative_auto_hour.setClickable(true);
        }else{
            if(leakage!=null){
                leakage.getData().setEnableCheck(false);
            }
            relative_auto_time.setClickable(false);
            relative_auto_hour.setClickable(false);
        }
    }

    public void onClick(View view){
        switch (view.getId()){
            case R.id.relative_auto_hour:
                showTimeDialog();
                break;
            case R.id.relative_auto_time:
                showDayDialog();
                break;
            case R.id.save:
                saveLeakage();
                break;
        }
    }

    /**
     * Opens only when a loaded configuration has exactly three parts. The picker allows 1 to 31
     * and starts at the saved day. Picking 20 with "15,08,30" stores "20,08,30". A day that is not
     * a number makes parseInt throw.
     */
    private void showDayDialog() {
        if(leakage==null){
            return ;
        }
        String cfg = leakage.getData().getCheckDateCfg();
        if(TextUtils.isEmpty(cfg)){
            return;
        }
        final String[] times = cfg.split(",");
        if(times.length!=3)
            return;

        CustomNumberDialog dialog = new CustomNumberDialog(context, "日期选择", Integer.parseInt(times[0]), 1, 31, new CustomNumberDialog.NumberOnSelect() {
            @Override
            public void getNumber(int number) {
                String str = number+","+times[1]+","+times[2];
                leakage.getData().setCheckDateCfg(str);
                setInfo();
            }
        });

        dialog.show();
    }

    private void showTimeDialog() {
        if(leakage==null){
            return ;
        }

        // The time picker opens at the device's current time in 24-hour mode, not at the saved
        // time.
        final Calendar c = Calendar.getInstance();

        TimePickerDialog timePickerDialog = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT, new TimePickerDialog.OnTimeSetListener() {

            @Override

            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                // Pads to two digits, so 7:05 becomes "07" and "05", matching the stored format.
                String hour = hourOfDay < 10 ? ("0" + hourOfDay) : ("" + hourOfDay);

                String minu = minute < 10 ? ("0" + minute) : ("" + minute);

                String cfg = leakage.getData().getCheckDateCfg();

                String[] split = cfg.split(",");

                // When the stored value does not have three parts, it is written back unchanged
                // and only setInfo runs.
                if(split.length==3){
                    cfg = split[0]+","+hour+","+minu;
                }

                leakage.getData().setCheckDateCfg(cfg);
                setInfo();

            }

        }, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);

        timePickerDialog.show();

    }

    /**
     * Fetches the configuration with GET_CFG_LKICHK. Only a successful response sets leakage and
     * isSuccess; a failed one shows the message and leaves editing disabled.
     */
    private  void loadLeakage(){
        //获取漏保自检配置
        TreeMap<String, String> params = BoxUtils.getMap(access_token,"GET_CFG_LKICHK");
        params.put("projectCode","YOUR_PROJECT_CODE");
        params.put("mac",mac);
        params.put("sign", BoxUtils.getSign(params));

        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), params,
                new CustomListener<String>(this,requestQueue,REQUESTS_BOX_CFG_INFO_TAG,false) {
                    @Override
                    public void onSuccess(String response) {
                        if(isFinishing()){
                            return ;
                        }
                        // The expiration check runs before the response is parsed, as in the other
                        // box requests.
                        boxHttpResponseExpirationCheck(response);
                        Leakage leakage = JSON.parseObject(response,Leakage.class);
                        if(leakage.isSuccess()){
                              BoxLeakageCheckActivity.this.leakage = leakage;
                            if(BoxLeakageCheckActivity.this.leakage ==null){

                            }else{
                                isSuccess = true;
                                setInfo();
                            }
                        }else{
                            ToastUtils.show(leakage.getMessage());
                        }
                    }
                });
        request.setTag(REQUESTS_BOX_CFG_INFO_TAG);
        requestQueue.add(request);
    }

    /**
     * Returns without a message when nothing has loaded or the value does not have three parts.
     * value1 is "true" or "false" from the boolean, and value2 to value4 are the day, hour and
     * minute as stored; for example "20,07,05" sends 20, 07 and 05.
     */
    private void saveLeakage() {
        if(leakage==null){
            return ;
        }
        //isEnableCheck
        //checkDateCfg

        String cfg = leakage.getData().getCheckDateCfg();

        if(TextUtils.isEmpty(cfg)){
            return;
        }
        String[] split = cfg.split(",");
        if(split.length!=3)
            return;

        //设置漏保检测参数: value1 是否启用, value2 日期, value3 时, value4 分
        TreeMap<String, String> params = BoxUtils.getMap(access_token,"PUT_BOX_CONTROL");
        params.put("projectCode","YOUR_PROJECT_CODE");
        params.put("mac",mac);
        params.put("cmd","SETAUTOLEAK");
        params.put("value1",leakage.getData().isEnableCheck()+"");
        params.put("value2",split[0]);
        params.put("value3",split[1]);
        params.put("value4",split[2]);
        params.put("sign", BoxUtils.getSign(params));

        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), params,
                new CustomListener<String>(this,requestQueue,REQUESTS_SAVE_BOX_CFG_INFO_TAG,false) {
                    @Override
                    public void onSuccess(String response) {
                        if(isFinishing()){
                            return ;
                        }
                        // Shows the server message whether the save worked or not. The local
                        // configuration is not reloaded afterwards.
                        Bean bean = JSON.parseObject(response,Bean.class);
                        ToastUtils.show(bean.getMessage());
                    }
                });
        request.setTag(REQUESTS_SAVE_BOX_CFG_INFO_TAG);
        requestQueue.add(request);

    }


    @Override
    public int getLayout() {
        return R.layout.box_activity_leakagecheck;
    }

    @Override
    public String getToolBarTitleText() {
        return "漏保自检";
    }

}
