/*
 * Shows the app name, a version line, a fixed update history, and buttons to clear the cache or
 * check for updates. The update check binds CheckUpdateInfoService and starts the check from
 * onServiceConnected. The binder is kept in a field, and onDestroy unbinds the same connection.
 * Clearing the cache first asks for confirmation, then deletes the cache directory, drops the
 * cached user info and calls AccountUtil.change_account.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.javascriptinterface.Common_jsinterface;
import com.privovel.app.help.CheckUpdateInfoHelp;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.service.CheckUpdateInfoService;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.CustomDialog;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.app.interfaces.IBaseActivity;
import com.privovel.wsn.smarthome.app.SmartHomeApp;

public class AboutActivity extends BasicFinalActivity implements IBaseActivity {

	private TextView tvVersion;
	TextView tvAppANme;
	Button clearBtn;
	private Button btnCheck;
	CustomDialog confirm;
	CustomDialog dg;
	/**
	 * Set when the service connects and cleared only on disconnect, so a non-null value tells
	 * getVersion that an earlier binding may still be held.
	 */
	CheckUpdateInfoHelp.MyBinder binder;
	
	ServiceConnection scon = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			binder = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Each successful connection starts a check at once, so this callback, not the button
			// handler, is where checking begins.
			binder = (CheckUpdateInfoHelp.MyBinder) service;
			binder.startCheckVer(true);
		}
	};

	private void getVersion() {
		// Binding again with the same connection while still bound would not deliver
		// onServiceConnected again, so any existing binding is released first and the next bind
		// starts a new check.
		if (binder != null) {
			unbindService(scon);
		}
		DialogView.toastShow(this, "正在检查,请稍等");
		bindService(new Intent(AboutActivity.this,
				CheckUpdateInfoService.class), scon,
				Context.BIND_AUTO_CREATE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Written before super.onCreate, so the extra is already on the intent when the base
		// class's onCreate runs.
		getIntent().putExtra("id", "AboutActivity");
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		setContentView(R.layout.act_about);
		tvVersion = (TextView) findViewById(R.id.tvVersion);
		tvAppANme = (TextView) findViewById(R.id.tvAppANme);
		clearBtn = (Button) findViewById(R.id.clearBtn);
		clearBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					DialogView.confirm(AboutActivity.this, "确定清除缓存?", "缓存清除后您需要重新登录.", "确定", "取消", new OnDialogClickListener(){
						@Override
						public void onCancelClick(Dialog dialog, View v,
								String none) {
							super.onCancelClick(dialog, v, none);
						}

						@Override
						public void onConfirmClick(Dialog dialog, View v,
								String none) {
							super.onConfirmClick(dialog, v, none);
							String filepath = FilePathUtils.getCacheDir() + "";
							FileHelpUtil.renameAndDelete(filepath);
							// The in-memory user info is dropped along with the deleted files,
							// before the account switch below.
							PrivovelApp.cacheUserInfo = null;
							DialogView.toastShow(AboutActivity.this, "缓存清除成功,请重新登录");
							AccountUtil.change_account(AboutActivity.this);
						}}).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		btnCheck = (Button) findViewById(R.id.btnCheck);
		tvAppANme
				.setText(getApplicationContext().getString(getApplicationInfo().labelRes));
		String ver="版本:" + PrivovelApp.getVersionName();
		String code=" ("+PrivovelApp.getVersionCode()+")";
		String source=ver+code;
		SpannableStringBuilder style=new SpannableStringBuilder(source);  
		// Only the version code part is greyed: with version name 1.0 and code 5, ver has 6
		// characters and source has 10, so the span covers indexes 6 to 10, the " (5)" suffix.
		style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.grey_text_color)),ver.length(),source.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tvVersion.setText(style);
		findViewById(R.id.imageView4).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Common_jsinterface.jsRunHandler(AboutActivity.this, 
						"WEB_OPEN"+ "{\"url\":\""+Constant.DOWNLOAD_URL+"\"}");
			}
		});
		// When isHanZai() is true, the clickable image that opens the download page is hidden.
		if(SmartHomeApp.getInstanceHelper().isHanZai()){
			findViewById(R.id.imageView4).setVisibility(View.GONE);
		}
		btnCheck.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getVersion();
			}
		});
		// The top bar is built from an inline config string whose left button calls openFun with
		// the param finish.
		CustomMenuUtil.initCustomMenuBar(this, null, 
				"CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',"
				+ "title:'关于"+getString(R.string.app_name)+"',action:'openFun',param:'finish',"
				+ "type:'normal',algin:'left',enable:true}]}");
		((TextView)findViewById(R.id.tv_version_update_content)).setText(Html.fromHtml(
				new StringBuffer("更新内容<br>")
				.append("版本2.4.0：<br>摄像头优化完善<br><br>")
				.append("版本2.3.9：<br>码库设备细节优化<br><br>")
				.append("版本2.3.8：<br>已知BUG修复<br><br>")
				.append("版本2.3.7：<br>修复家居通知有时无法设置问题<br><br>")
				.append("版本2.3.6：<br>1.增加萤石摄像头热点WIFI配置<br>2.已知BUG修复<br><br>")
				.append("版本2.3.5：<br>1.增加暖通设备网关<br>2.修复个别手机无法弹框问题<br>3.其它细节优化<br><br>")
				.append("版本2.3.4：<br>修复图片上传模糊问题<br><br>")
				.append("版本2.3.3：<br>1.增加背景音乐局域网控制<br>2.萤石摄像头添加优化<br><br>")
				.toString()));
		new Dashboard_close(this);
	}
	
	public boolean isNorviVex() {
		return true;
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onDestroy() {
		// unbindService throws if this connection was never bound, as when no check was started,
		// so the exception is swallowed.
		try {
			unbindService(scon);
		} catch (Exception e) {
		}
		super.onDestroy();
	}
}
