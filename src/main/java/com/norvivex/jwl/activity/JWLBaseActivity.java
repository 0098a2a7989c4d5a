/*
 * Base for screens that need the signed-in user. The toolbar base first sets the layout and binds
 * the views. Then userId and token are read from the shared preferences file, and initView is
 * called last, so subclasses can use the toolbar, bound views and credentials there.
 */
package com.norvivex.jwl.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.norvivex.jwl.call_back.IView;

/**
 * JWL基类界面
 */

public abstract class JWLBaseActivity extends  ToolBaseActivity implements IView {

    /**key:用户id*/
    public String userId;

    /**key:token*/
    public String token;

    /**偏好设置*/
    public SharedPreferences prfs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prfs = getSharedPreferences("norvivex_smart_lock", MODE_MULTI_PROCESS);
        // A missing key reads as an empty string; MainActivity checks for that with
        // TextUtils.isEmpty before it allows adding a lock.
        userId = prfs.getString("userId","");
        token = prfs.getString("token","");
        initView();
    }


    /**初始化界面*/
    public abstract void initView();

    @Override
    public void finish() {
        super.finish();
        try{
            if(prfs!=null) prfs=null;
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public IView getView() {
        return this;
    }
}
