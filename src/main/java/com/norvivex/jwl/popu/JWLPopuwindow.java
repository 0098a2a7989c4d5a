/*
 * Base for popups that read the signed-in userId and token from the norvivex_smart_lock
 * preferences when built, and that pass 0.5 to WindowUtil.light while shown and 1 on close.
 * Missing keys yield empty strings.
 */
package com.norvivex.jwl.popu;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.utils.WindowUtil;

public abstract class JWLPopuwindow extends Popuwindow {

    protected JWLBaseActivity activity;
    protected String userId;
    protected String token;

    public JWLPopuwindow(Context context, int width, int height) {
        super(context, width, height);
        // The context must be a JWLBaseActivity, or this cast throws ClassCastException.
        activity = (JWLBaseActivity)mContext;
        SharedPreferences sp = context.getSharedPreferences("norvivex_smart_lock", Context.MODE_MULTI_PROCESS);
        userId = sp.getString("userId", "");
        token = sp.getString("token", "");
    }

    @Override
    public void setLightOff() {
        WindowUtil.light(activity, 1f);
    }

    @Override
    public void setLightOn() {
        WindowUtil.light(activity, 0.5f);
    }
}
