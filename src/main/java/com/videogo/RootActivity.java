/*
 * Base activity that inflates the subclass layout in onCreate and makes the toolbar's navigation
 * button close the screen. Subclasses must call super.onCreate before they use toolbar or
 * findViewById.
 */
package com.videogo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.privovel.xb.R;

/**
 * 萤石相关界面的基类：以getLayoutId返回的布局为内容，布局中须有id为toolbar的Toolbar，
 * 点击其返回键关闭界面。
 */
public abstract class RootActivity extends AppCompatActivity {

	/** 标题栏 */
	protected Toolbar toolbar;

	/**
	 * 实现的方法直接返回 setContentView 的布局
	 */
	public abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		// A layout without that id leaves toolbar null, which is why subclasses check it before
		// use.
		if (toolbar != null) {
			toolbar.setNavigationOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}
}
