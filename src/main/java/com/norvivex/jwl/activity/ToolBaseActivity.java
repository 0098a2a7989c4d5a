/*
 * Common activity base. onCreate inflates the layout from getLayout, binds views, stores context
 * and titles the toolbar, and the toolbar's navigation icon finishes the screen. Resume and pause
 * report focus changes to SystemUtil.
 */
package com.norvivex.jwl.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

import com.privovel.app.util.SystemUtil;

/**
 * 公共Activity
 */

public abstract class ToolBaseActivity extends AppCompatActivity {

    /**当前activity名字"*/
    public String TAG = getClass().getSimpleName();

    public Toolbar toolbar;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before binding because the binder searches it for the required
        // toolbar; getLayout and getToolBarTitleText run before any subclass onCreate body.
        setContentView(getLayout());
        ButterKnife.bind(this);
        context=this;
        toolbar.setTitle(getToolBarTitleText());

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public abstract int getLayout();

    public abstract String getToolBarTitleText();

    @Override
    protected void onResume() {
        SystemUtil.onWindowFocusChanged(this,true, SystemUtil.APP_close_time_long);
        super.onResume();
    }

    @Override
    protected void onPause() {
        SystemUtil.onWindowFocusChanged(this,false,SystemUtil.APP_close_time_long);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinding after super.onDestroy sets the bound view fields to null, so code that runs
        // later must check them.
        ButterKnife.unbind(this);
    }


}
