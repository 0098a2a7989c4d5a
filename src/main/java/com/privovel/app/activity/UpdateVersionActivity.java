/*
 * Shows the pending app update held by AppUpdateUtil and lets the user install or download it.
 * showInfo runs on create and again for each new intent, recomputing forceUpdate and rebinding the
 * buttons. That lets a later intent carrying a finished download turn the main button into an
 * installer. When forceUpdate is set, the later button is hidden and the screen stays open after
 * the download starts. Back then moves the task to the background instead of closing the screen.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.model.AppUpdataInfo;
import com.privovel.app.service.UpdateVersionService;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.Utils;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;

/**
 * 版本更新界面：显示新版本号和更新说明。
 * 带 "downloadFilePath"（下载完成的安装包）时点击安装，否则点击后由 UpdateVersionService 在后台下载。
 * forceUpdate 高于当前版本时为强制更新，没有“以后再说”，返回键只把应用退到后台。
 */
public class UpdateVersionActivity extends BasicFinalActivity {

	/**
	 * Request code for the install-permission screen; a result with this code is handled here and
	 * not passed to super.
	 */
	private static final int REQUEST_INSTALL_PERMISSION = 2619;

	private boolean forceUpdate = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_version);
		showInfo(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest extras.
		setIntent(intent);
		showInfo(intent);
	}

	private void showInfo(Intent intent) {
		AppUpdataInfo info = AppUpdateUtil.getInfo(this);
		try {
			// forceUpdate holds the lowest version code still allowed; e.g. "120" against a
			// current code of 118 forces the update. A non-numeric value leaves the update
			// optional.
			forceUpdate = Integer.parseInt(info.getForceUpdate()) > PrivovelApp.getVersionCode();
		} catch (NumberFormatException e) {
			forceUpdate = false;
		}
		TextView tvTitle = (TextView) findViewById(R.id.update_tv_title);
		TextView tvContent = (TextView) findViewById(R.id.update_tv_content);
		Button btnNow = (Button) findViewById(R.id.update_btn_now);
		Button btnLater = (Button) findViewById(R.id.update_btn_later);

		tvTitle.setText("发现新版本 " + info.getVersionName());
		String description = info.getDescription();
		tvContent.setText(description == null ? "" : Html.fromHtml(description));

		String downloadFilePath = intent.getStringExtra("downloadFilePath");
		final File apk = downloadFilePath == null ? null : new File(downloadFilePath);
		// Install is offered only when a path was passed and the file exists; otherwise the button
		// starts the background download service.
		if (apk != null && apk.exists()) {
			btnNow.setText("点击安装");
			btnNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.installApk(apk, UpdateVersionActivity.this);
				}
			});
		} else {
			btnNow.setText("立即更新");
			btnNow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startService(new Intent(UpdateVersionActivity.this, UpdateVersionService.class));
					DialogView.toastShow(getApplicationContext(), "正在后台下载新版本");
					// In forced mode the screen stays up while the service downloads; otherwise it
					// closes at once.
					if (!forceUpdate) {
						finish();
					}
				}
			});
		}
		btnLater.setText("以后再说");
		btnLater.setVisibility(forceUpdate ? View.GONE : View.VISIBLE);
		btnLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A granted permission goes on to installApkForAndroidO; a refusal only shows a toast.
		if (requestCode == REQUEST_INSTALL_PERMISSION) {
			if (resultCode == RESULT_OK) {
				Utils.installApkForAndroidO(this);
			} else {
				DialogView.toastShow(this, "你已取消安装权限");
			}
			return;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		if (forceUpdate) {
			// Puts the whole task in the background instead of finishing, so the update screen is
			// still there when the app returns.
			moveTaskToBack(true);
			return;
		}
		super.onBackPressed();
	}
}
