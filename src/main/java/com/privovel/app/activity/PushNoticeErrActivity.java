/*
 * Settings screen for the keep-alive push option, plus a display of cached weather. The switch
 * image mirrors a SharedPreferences flag. Tapping it opens a confirm dialog, where confirm turns
 * the option on and cancel turns it off. Either button updates the flag and image, starts
 * CheckNoticeIntentService and sets isChange, which makes finish open AppFirstActivity. onCreate
 * also shows weather from weather.txt only when its stored date is today, and hides the weather
 * panel otherwise.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.adapter.WeatherAdapter;
import com.privovel.app.adapter.WeatherDetailAdapter;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.api.WeatherDetailItem;
import com.privovel.app.model.api.WeatherItem;
import com.privovel.app.service.CheckNoticeIntentService;
import com.privovel.app.util.TextUtil;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.MyListView;
import com.privovel.app.view.dialog.DialogView;

import java.text.SimpleDateFormat;
import java.util.List;

public class PushNoticeErrActivity extends BasicFinalActivity implements View.OnClickListener {
    private ImageView keepAliveConnectionSwitch;
    /**
     * Set by either dialog button, even when the choice matches the stored value.
     */
    private boolean isChange=false;

    @Override
    public void finish() {
        // Placed in finish, so both the back button and any other finish call reopen the first
        // screen after a change.
        if(isChange){
            Intent tofirst=new Intent(this,AppFirstActivity.class);
            startActivity(tofirst);
        }
        super.finish();
    }

    private void homeIMKeepAliveConnectionSwitchTipDialog() {
        // The dialog text depends on the current flag, but confirm always turns the option on and
        // cancel always turns it off.
        String Keeptitle = SharedPreferencesHelp.getJpushWatch(PushNoticeErrActivity.this) ? "关闭家居通信保持后台运行时，当APP长时间在后台运行时将不会收到家居的相关消息，是否确定关闭？"
                : "开启家居通信保持后台运行时，当APP在后台运行时也能收到家居的相关消息，是否确定开启？";
        try {
            DialogView.confirm(PushNoticeErrActivity.this, "通知开启", Keeptitle, "开启", "关闭", new OnDialogClickListener() {

                @Override
                public void onConfirmClick(Dialog dialog, View v, String close) {// 确定按钮回调
                    super.onConfirmClick(dialog, v, close);
                    // 打开
                    SharedPreferencesHelp.setOpenJpushWatch(PushNoticeErrActivity.this, true);
                    DialogView.toastShow(PushNoticeErrActivity.this, "家居通信后台开启");
                    keepAliveConnectionSwitch.setBackgroundResource(R.drawable.device_on);
                    // Both branches start the service with true, so it picks up the new flag value
                    // either way.
                    CheckNoticeIntentService.startService(PushNoticeErrActivity.this, true);
                    isChange=true;
                }

                @Override
                public void onCancelClick(Dialog dialog, View v, String close) {// 取消按钮回调
                    super.onCancelClick(dialog, v, close);
                    // 关闭
                    SharedPreferencesHelp.setOpenJpushWatch(PushNoticeErrActivity.this, false);
                    DialogView.toastShow(PushNoticeErrActivity.this, "家居通信后台关闭");
                    keepAliveConnectionSwitch.setBackgroundResource(R.drawable.device_off);
                    CheckNoticeIntentService.startService(PushNoticeErrActivity.this, true);
                    isChange=true;
                }

                @Override
                public void onClickOutSide(Dialog dialog) {
                    // Clicking outside only runs the base behaviour: the flag, the image and
                    // isChange stay as they were.
                    super.onClickOutSide(dialog);
                };
            }).show();
        } catch (Exception e) {
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.keep_alive_connection_switch:
            homeIMKeepAliveConnectionSwitchTipDialog();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.push_notice_err_activity);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView titlev = (TextView) findViewById(R.id.title);
        titlev.setText(getString(R.string.app_name) + "常驻推送设置");
        keepAliveConnectionSwitch = (ImageView) findViewById(R.id.keep_alive_connection_switch);
        // The initial image comes from the stored flag, so the screen matches the saved setting.
        boolean isChecked = SharedPreferencesHelp.getJpushWatch(PushNoticeErrActivity.this);
        keepAliveConnectionSwitch.setBackgroundResource(isChecked ? R.drawable.device_on : R.drawable.device_off);
        keepAliveConnectionSwitch.setOnClickListener(this);
        final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
        MyListView listView = (MyListView) findViewById(R.id.listView);
        MyListView info = (MyListView) findViewById(R.id.info);
        // Becomes true only after both weather adapters are set. Any earlier exit leaves the panel
        // hidden.
        boolean loadWeather = false;
        FrameLayout scllview = (FrameLayout) findViewById(R.id.scllview);
            try {
                String data = TextUtil.readTxt("weather.txt", getActivity());
                if (data.length() > 0) {
                    JSONObject json = JSONObject.parseObject(data);
                    String date = json.getString("date");// 存储天气的日期
                    // 只显示当天保存的天气
                    String curdate = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                    // The stored "date" must equal today's date formatted as yyyy-MM-dd, so
                    // weather saved on another day is not shown.
                    if (date.equals(curdate)) {
                        // Only the first entry of "results" is used, with its "weather_data" list
                        // as forecasts and its "index" list as detail rows.
                        JSONObject repsonObj = json.getJSONArray("results").getJSONObject(0);
                        List<WeatherItem> weatherlist = JSONArray.parseArray(repsonObj.getString("weather_data"), WeatherItem.class);
                        List<WeatherDetailItem> citylist = JSONArray.parseArray(repsonObj.getString("index"), WeatherDetailItem.class);
                        // The first forecast is removed, so listView shows only the later days.
                        // Today's entry becomes a detail item inserted at position 0 of the info
                        // list.
                        WeatherItem nowtoday = weatherlist.remove(0);
                        listView.setAdapter(new WeatherAdapter(PushNoticeErrActivity.this, weatherlist));
                        WeatherDetailItem nowToday = new WeatherDetailItem();
                        String pm = repsonObj.getString("pm25");
                        // The description joins temperature, wind and the "pm25" value into one
                        // line.
                        nowToday.setDes(nowtoday.getTemperature() + " " + nowtoday.getWind() + " PM2.5:" + pm);
                        nowToday.setTipt(nowtoday.getDate());
                        nowToday.setTitle("");
                        nowToday.setZs(nowtoday.getWeather());
                        citylist.add(0, nowToday);
                        info.setAdapter(new WeatherDetailAdapter(PushNoticeErrActivity.this, citylist));
                        loadWeather = true;
                    }
                }
            } catch (Exception e1) {
            }

        // The weather panel is hidden when the file is empty, dated another day, or fails to
        // parse.
        if (!loadWeather) {
            scllview.setVisibility(View.GONE);
        }
        // Scrolls back to the top 100 ms later, after the list adapters set above have had time to
        // lay out.
        scrollview.postDelayed(new Runnable() {

            @Override
            public void run() {
                scrollview.scrollTo(0, 0);
            }
        }, 100);
        new Dashboard_close(this);
    }

}
