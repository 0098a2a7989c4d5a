/*
 * Keeps each call-related screen registered with the OpenActivityManager singleton from creation
 * until it finishes or is destroyed.
 */
package com.norvivex.jwl.activity.device_open;

import android.os.Bundle;

import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.utils.OpenActivityManager;

/**
 * 门铃通话中打开的界面(通话、开锁设置、指纹密码管理、报警联系人)的基类。
 * 界面登记到 OpenActivityManager，来了新的通话时一起关闭，关闭时撤下登记。
 */
public abstract class OpenBaseActivity extends JWLBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在 super.onCreate 之前登记：initView 中参数不全而 finish 时，finish 能撤下这次登记
        OpenActivityManager.getInstance().addActivity(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        super.finish();
        // Removal happens here and again in onDestroy, because an activity can be destroyed
        // without finish ever being called.
        OpenActivityManager.getInstance().removeActivity(this);
    }

    @Override
    protected void onDestroy() {
        OpenActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
