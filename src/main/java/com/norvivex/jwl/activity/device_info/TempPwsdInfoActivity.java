/*
 * Shows the name, value, start time and end time of a temporary password passed in as a serialized
 * PwsdBean. The type extra chooses where the screen returns to: type 1 goes to PwsdZhiWenActivity
 * and type 2 goes to PwsdManagerActivity. Type 2 also registers the activity with
 * OpenActivityManager and unregisters it in finish. The toolbar navigation button and the back key
 * both run startActivity, which opens the chosen screen and closes this one. The share button
 * passes the password details to TempPwsdShareActivity.
 */
package com.norvivex.jwl.activity.device_info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.xb.R;
import com.norvivex.jwl.activity.ToolBaseActivity;
import com.norvivex.jwl.activity.device_open.PwsdManagerActivity;
import com.norvivex.jwl.bean.PwsdBean;
import com.norvivex.jwl.utils.ActivityIntent;
import com.norvivex.jwl.utils.MyToast;
import com.norvivex.jwl.utils.OpenActivityManager;

public class TempPwsdInfoActivity extends ToolBaseActivity {
    TextView temp_pwsd_name;
    TextView temp_pwsd_content;
    TextView temp_pwsd_start;
    TextView temp_pwsd_end;
    Button send_frents;
    private PwsdBean bean;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView uses the view fields right away, so they must already be bound when
        // super.onCreate returns.
        initView();
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_temp_pwsd_info;
    }

    private void initView() {
        // Both extras are required. With either one missing, the screen shows a toast and closes
        // before any text view is filled.
        bean = (PwsdBean) getIntent().getSerializableExtra("pwsdBean");
        type = getIntent().getExtras().getString("type");
        if(bean == null || TextUtils.isEmpty(type)){
            MyToast.setToast(context,"参数列表不能为空!");
            finish();
            return;
        }
        if(type.equals("2")){
            OpenActivityManager.getInstance().addActivity(this);
        }
        temp_pwsd_name.setText(bean.getNickName());
        temp_pwsd_content.setText(bean.getPwsd());
        temp_pwsd_start.setText(bean.getStartTime());
        temp_pwsd_end.setText(bean.getEndTime());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity();
            }
        });
    }

    @Override
    public String getToolBarTitleText() {
        return "临时密码详情";
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_frents:
                // Sends startTime, endTime, pass and type as four string extras. This screen stays
                // open underneath.
                ActivityIntent.intentString4(context, TempPwsdShareActivity.class, "startTime", bean.getStartTime(), "endTime", bean.getEndTime(),
                        "pass", bean.getPwsd(), "type",type);
                break;
            default:
                break;
        }
    }

    /**
     * type has passed validation by now, so the equals calls cannot hit null. A type other than 1
     * or 2 only closes the screen.
     */
    private void startActivity(){
        if(type.equals("1")){
            ActivityIntent.intent(context, PwsdZhiWenActivity.class);
        }else if(type.equals("2")){
            ActivityIntent.intent(context, PwsdManagerActivity.class);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press first navigates back and closes, then falls through to the
        // default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            startActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        super.finish();
        // A constant-first comparison, because type can be null when initView closed the screen
        // early.
        if("2".equals(type)){
            OpenActivityManager.getInstance().removeActivity(this);
        }
    }
}
