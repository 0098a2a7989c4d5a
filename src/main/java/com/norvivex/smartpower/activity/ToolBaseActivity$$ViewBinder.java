package com.norvivex.smartpower.activity;

/**
 * 绑定标题栏，与门锁公共Activity的绑定相同
 */
public class ToolBaseActivity$$ViewBinder<T extends ToolBaseActivity> extends com.norvivex.jwl.activity.ToolBaseActivity$$ViewBinder<T> {
}
