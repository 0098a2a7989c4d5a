/*
 * Base activity for toolbar screens. onCreate sets the layout named by the subclass's getLayoutId
 * and wires the toolbar's navigation button to finish. A guest account gets a re-login toast and
 * the activity is finished. onResume and onPause pass focus gained or lost to SystemUtil with
 * APP_close_time_long, and onDestroy hides the soft keyboard first.
 */
package com.privovel.wsn.smarthome.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

public abstract class ToolBarBaseActivity extends AppCompatActivity {


    public Toolbar toolbar;
    /**
     * Defaults to true and is only read and written through the accessors below.
     */
    private boolean sortSlide = true;
    /**
     * 实现的方法直接返回 setContentView 里面的参数
     */
    public abstract int getLayoutId();

    /**
     * Public with a single View parameter, the signature a layout's onClick attribute needs. It
     * and ReturnOnClick both just finish the activity.
     */
    public void BackTo(View view) {
        finish();
    }


    public void ReturnOnClick(View view) {
        finish();

    }

    /**
     * 隐藏输入法
     */
    protected void hideSoftKeyboard() {
        // Failures while setting the soft input mode are printed and ignored, so onDestroy always
        // goes on to call super.
        try {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isSortSlide() {
        return sortSlide;
    }

    public void setSortSlide(boolean sortSlide) {
        this.sortSlide = sortSlide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // For a guest account this shows a toast and finishes the activity; the layout and toolbar
        // are still set so subclasses can complete onCreate.
        if(AccountUtil.isGuest(this)){
            ToastUtils.show("当前账号登录异常，请重新登录");
            finish();
        }

        setContentView(getLayoutId());
        // The layout from getLayoutId must contain a view with id toolbar, or the next line throws
        // a NullPointerException.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        this.hideSoftKeyboard();
        super.onDestroy();
    }
    @Override
    protected void onPause() {
        SystemUtil.onWindowFocusChanged(this, false, SystemUtil.APP_close_time_long);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The focus-gained report runs before super.onResume, and the focus-lost report in onPause
        // runs before super.onPause.
        SystemUtil.onWindowFocusChanged(this, true, SystemUtil.APP_close_time_long);
        super.onResume();
    }

    public void showSimpleMyDialog(String title, String msg) {
        AlertDialog d = new AlertDialog.Builder(this).setTitle(title)
                .setMessage(msg).setPositiveButton("确定", null).create();
        d.show();
    }

    /**
     * Returns this activity. Subclasses call it where they need the activity as a context, for
     * example when fetching the signed-in user.
     */
    public Activity getActivity() {
        return this;
    }

}
