package com.norvivex.smartpower.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;

/**
 * 小吧智电公共Activity：加载布局、绑定控件、设置标题栏
 */
public abstract class ToolBaseActivity extends AppCompatActivity {

    /**当前activity名字*/
    public String TAG = getClass().getSimpleName();

    public Toolbar toolbar;

    public Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 先设置布局再绑定，绑定时要在布局中找到toolbar
        setContentView(getLayout());
        ButterKnife.bind(this);
        context = this;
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
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
    }
}
