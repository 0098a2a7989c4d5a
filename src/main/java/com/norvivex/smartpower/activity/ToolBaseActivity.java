package com.norvivex.smartpower.activity;

/**
 * 小吧智电公共Activity：加载布局、绑定控件、设置标题栏，与门锁的公共Activity相同
 */
public abstract class ToolBaseActivity extends com.norvivex.jwl.activity.ToolBaseActivity {
}
