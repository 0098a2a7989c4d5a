/*
 * Shows a progress dialog for initialising or upgrading a burner, with a bar and one line of text,
 * and it cannot be cancelled. Progress set before onCreate is only stored in currentProgress and
 * is applied once the views exist. After that, setBurnerProgress moves the bar and writes
 * "progress/max" text. show resets the text to the initialising message and reapplies the stored
 * progress, so progress text set before show is replaced.
 */
package com.privovel.wsn.smarthome.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;

/**
 * 
 * 
 *         烧写器初始化/升级进度对话框
 * 
 */
@SuppressWarnings("all")
public class ZigBeeBurnerDialog extends AlertDialog {

	/**
	 * The one-argument constructor sets this to 100.
	 */
	private int maxProgress;
	private ProgressBar downloadProgressBar = null;
	private TextView tvDownloadCount;
	/**
	 * Holds the last value even while the views are null, so onCreate and show can apply it.
	 */
	private int currentProgress;

	public ZigBeeBurnerDialog(Context context) {
		super(context);
		currentProgress = 0;
		maxProgress = 100;
		// Neither the back key nor a touch outside closes it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public ZigBeeBurnerDialog(Context context, int maxProgress) {
		super(context);
		currentProgress = 0;
		this.maxProgress = maxProgress;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public ZigBeeBurnerDialog(Context context, int theme, int maxProgress) {
		super(context, theme);
		currentProgress = 0;
		this.maxProgress = maxProgress;
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zigbee_burner_dialog);
		downloadProgressBar = (ProgressBar) findViewById(R.id.pb_download);
		tvDownloadCount = (TextView) findViewById(R.id.tv_download_count);
		downloadProgressBar.setMax(maxProgress);
		downloadProgressBar.setProgress(currentProgress);
		tvDownloadCount.setText("烧写器初始化中...");

	}

	public void setBurnerProgress(int progress) {
		currentProgress = progress;
		// Before onCreate the bar is null: only the stored value changes, and no text is written.
		if (downloadProgressBar != null) {
			downloadProgressBar.setProgress(progress);

			// A negative value moves the bar but keeps the old text; 30 with max 100 shows
			// "烧写器升级：30/100".
			if (progress >= 0) {
				setBurnerProgressTip("烧写器升级：" + progress + "/" + maxProgress);
			}
		}
	}

	public void setBurnerProgressTip(String tip) {
		// Null or empty tips leave the current text unchanged.
		if (!StringUtils.isEmpty(tip)) {
			tvDownloadCount.setText(tip);
		}
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
		if (downloadProgressBar != null)
			downloadProgressBar.setMax(maxProgress);
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	@Override
	public void show() {
		super.show();
		// super.show() runs onCreate on the first call, so the views are set by this point.
		downloadProgressBar.setProgress(currentProgress);

		tvDownloadCount.setText("烧写器初始化中...");
	}

}
