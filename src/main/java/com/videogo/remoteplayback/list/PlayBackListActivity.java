/*
 * Shows a query date and the camera's local storage status, and has a button that hands the serial
 * to the SDK's cloud storage page. onCreate requires an EZCameraInfo extra and closes without it.
 * The date extra is normalised by toDate. Storage status loads once at start and again on each
 * button press, each time on a new thread whose result is posted back to the UI thread.
 */
package com.videogo.remoteplayback.list;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.videogo.EzvizApplication;
import com.videogo.RootActivity;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 萤石摄像头录像回放入口：显示查询日期和设备存储（TF卡）状态，云存储录像通过萤石的
 * 云存储页面查看。Intent：com.videogo.EXTRA_CAMERA_INFO、queryDate。
 */
public class PlayBackListActivity extends RootActivity implements View.OnClickListener {

	private EZCameraInfo mCameraInfo;
	private TextView storageStatusText;

	@Override
	public int getLayoutId() {
		return R.layout.ez_playback_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// If extras is null, cameraInfo is null, the instanceof check fails and the screen closes,
		// so extras is non-null from here on.
		Object cameraInfo = extras == null ? null : extras.get("com.videogo.EXTRA_CAMERA_INFO");
		if (cameraInfo instanceof EZCameraInfo) {
			mCameraInfo = (EZCameraInfo) cameraInfo;
		}
		if (mCameraInfo == null) {
			ToastUtils.show("摄像头信息为空，无法回放");
			finish();
			return;
		}
		if (toolbar != null) {
			String name = mCameraInfo.getCameraName();
			// The title uses the camera name, or the serial when the name is empty.
			toolbar.setTitle("【" + (TextUtils.isEmpty(name) ? mCameraInfo.getDeviceSerial() : name) + "】录像回放");
		}
		// extras is non-null here because a null bundle already ended onCreate above.
		Object queryDate = extras.get("queryDate");
		((TextView) findViewById(R.id.playback_query_date)).setText(
				"查询日期：" + new SimpleDateFormat("yyyy-MM-dd").format(toDate(queryDate)));
		storageStatusText = (TextView) findViewById(R.id.playback_storage_status);
		findViewById(R.id.playback_cloud_btn).setOnClickListener(this);
		findViewById(R.id.playback_storage_btn).setOnClickListener(this);
		loadStorageStatus();
	}

	/**
	 * queryDate 可以是Date、Calendar或毫秒数，缺省为今天
	 */
	private static Date toDate(Object queryDate) {
		// A Long is read as milliseconds since the epoch. Any other type, including null or an
		// Integer, gives the current time.
		if (queryDate instanceof Date) {
			return (Date) queryDate;
		} else if (queryDate instanceof Calendar) {
			return ((Calendar) queryDate).getTime();
		} else if (queryDate instanceof Long) {
			return new Date((Long) queryDate);
		}
		return new Date();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.playback_cloud_btn:
				openCloudPage();
				break;
			case R.id.playback_storage_btn:
				loadStorageStatus();
				break;
			default:
				break;
		}
	}

	private void openCloudPage() {
		EZOpenSDK openSDK = EzvizApplication.getOpenSDK();
		// A null SDK means it was never set up, so the user is asked to log in again.
		if (openSDK == null) {
			ToastUtils.show("萤石/海康还未初始化，请重新登录");
			return;
		}
		try {
			openSDK.openCloudPage(mCameraInfo.getDeviceSerial());
		} catch (BaseException e) {
			e.printStackTrace();
			ToastUtils.show("打开云存储失败：" + e.getMessage());
		}
	}

	/**
	 * 在工作线程读取设备TF卡状态：0正常，1存储介质错，2未格式化，3正在格式化
	 */
	private void loadStorageStatus() {
		// The SDK and serial are captured in final locals for the worker thread.
		final EZOpenSDK openSDK = EzvizApplication.getOpenSDK();
		if (openSDK == null) {
			storageStatusText.setText("设备存储：萤石/海康还未初始化");
			return;
		}
		// The loading text shows at once. Each press starts another thread, so results from
		// earlier presses may arrive in any order.
		storageStatusText.setText("设备存储：状态加载中...");
		final String deviceSerial = mCameraInfo.getDeviceSerial();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text;
				try {
					List<EZStorageStatus> storageList = openSDK.getStorageStatus(deviceSerial);
					if (storageList == null || storageList.isEmpty()) {
						text = "设备存储：未插卡，没有设备录像";
					} else {
						// Only the first storage entry is reported. Status codes outside 0 to 3
						// show as unknown.
						switch (storageList.get(0).getStatus()) {
							case 0:
								text = "设备存储：TF卡正常";
								break;
							case 1:
								text = "设备存储：存储介质错";
								break;
							case 2:
								text = "设备存储：TF卡未格式化";
								break;
							case 3:
								text = "设备存储：TF卡正在格式化";
								break;
							default:
								text = "设备存储：状态未知";
								break;
						}
					}
				} catch (BaseException e) {
					e.printStackTrace();
					// The failure text includes the exception message.
					text = "设备存储：获取失败（" + e.getMessage() + "）";
				}
				final String result = text;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips the update if the activity is finishing when the result arrives.
						if (!isFinishing()) {
							storageStatusText.setText(result);
						}
					}
				});
			}
		}).start();
	}
}
