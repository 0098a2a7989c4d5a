/*
 * Adds menus and resolution switching on top of the live video of PlayBaseActivity. onCreate shows
 * both menu bars, sends their buttons to onClick and starts at the sub stream. onClick routes each
 * menu id to a snapshot, the resolution popup or another camera screen, and passes any other id to
 * the base class. The current stream is kept in nResolution. It returns to the sub stream whenever
 * the base class reports a new connection, and changeResolution changes it by restarting the
 * stream on a worker thread.
 */
package com.velribex.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.privovel.app.util.AccountUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.velribex.util.ContentCommon;

import hsl.p2pipcam.nativecaller.DeviceSDK;

/**
 * 摄像头创建者使用的实时监控界面：在PlayBaseActivity的视频画面上显示上下菜单，
 * 上方为拍照，下方为清晰度切换（高清主码流/标清子码流）、录像回放、快照查看、
 * 报警日志和摄像头设置。
 */
public class PlayActivity extends PlayBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// PlayBaseActivity已因缺少摄像头而关闭
		if (device == null || isFinishing()) {
			return;
		}
		// 基类在建立连接后以子码流开始播放
		nResolution = ContentCommon.H264_SUB_STREAM;
		topMainMenusView.setVisibility(View.VISIBLE);
		bottomMainMenusView.setVisibility(View.VISIBLE);
		findViewById(R.id.ptz_take_pic).setOnClickListener(this);
		findViewById(R.id.ptz_playback).setOnClickListener(this);
		findViewById(R.id.ptz_local_pic).setOnClickListener(this);
		findViewById(R.id.ptz_alarm_log).setOnClickListener(this);
		findViewById(R.id.ptz_setting).setOnClickListener(this);
		showResolution();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ptz_resoluti:
				showResolutionPopWindow(v);
				break;
			case R.id.ptz_take_pic:
				takePictureClick();
				break;
			// The playback, alarm log and settings screens receive the whole device, while the
			// local picture screen receives only its id and name.
			case R.id.ptz_playback: {
				Intent intent = new Intent(this, PlayBackTFActivity.class);
				intent.putExtra("device", device);
				startActivity(intent);
				break;
			}
			case R.id.ptz_local_pic: {
				Intent intent = new Intent(this, LocalPictureActivity.class);
				intent.putExtra("cameraid", device.getCameraId());
				intent.putExtra("camera_name", device.getCameraName());
				startActivity(intent);
				break;
			}
			case R.id.ptz_alarm_log: {
				Intent intent = new Intent(this, AlarmLogActivity.class);
				intent.putExtra("device", device);
				startActivity(intent);
				break;
			}
			case R.id.ptz_setting: {
				Intent intent = new Intent(this, CameraSettingActivity.class);
				intent.putExtra("device", device);
				intent.putExtra("userNumber", AccountUtil.getUser(this).getNumber());
				startActivity(intent);
				break;
			}
			default:
				super.onClick(v);
				break;
		}
	}

	/**
	 * 视频已显示时，让渲染器把下一帧交给takePicture保存
	 */
	private void takePictureClick() {
		// A snapshot needs a live session, so it is refused while bProgress is set or while the
		// user id is zero or below.
		if (bProgress || device.getUserId() <= 0) {
			showTip("视频尚未连接，无法拍照");
			return;
		}
		myRender.setTakePicture(true);
	}

	/**
	 * 连接成功后基类以子码流开始播放，这里同步清晰度显示
	 */
	@Override
	protected void reloadResolutionAndtPatrol() {
		nResolution = ContentCommon.H264_SUB_STREAM;
		showResolution();
	}

	private void showResolution() {
		ptzResolution.setText(nResolution == ContentCommon.H264_MAIN_STREAM ? "高清" : "标清");
	}

	private void showResolutionPopWindow(View anchor) {
		// Tapping the anchor while the popup is open only closes it and builds nothing new.
		if (resolutionPopWindow != null && resolutionPopWindow.isShowing()) {
			resolutionPopWindow.dismiss();
			return;
		}
		View contentView = LayoutInflater.from(this).inflate(R.layout.camera_play_resolution_popup, null);
		contentView.findViewById(R.id.resolution_hd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resolutionPopWindow.dismiss();
				changeResolution(ContentCommon.H264_MAIN_STREAM);
			}
		});
		contentView.findViewById(R.id.resolution_sd).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resolutionPopWindow.dismiss();
				changeResolution(ContentCommon.H264_SUB_STREAM);
			}
		});
		resolutionPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Being focusable and outside-touchable lets a touch outside the popup, or the back key,
		// dismiss it. The transparent background drawable is set together with these flags.
		resolutionPopWindow.setFocusable(true);
		resolutionPopWindow.setOutsideTouchable(true);
		resolutionPopWindow.setBackgroundDrawable(new ColorDrawable(0));
		// The content is measured before it is shown so its height is known. The y offset of minus
		// the anchor height minus the popup height puts the popup above the anchor instead of
		// below it. Example: an anchor of 48 px and a popup of 120 px give -168, so the popup's
		// bottom meets the anchor's top.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		resolutionPopWindow.showAsDropDown(anchor, 0, -anchor.getHeight() - contentView.getMeasuredHeight());
	}

	/**
	 * 切换码流：停止当前视频流后按所选码流重新开始（startPlayStream的第三个参数为码流类型）
	 */
	private void changeResolution(final int stream) {
		// Picking the stream that is already playing does nothing, not even the toast.
		if (stream == nResolution) {
			return;
		}
		final long userId = device.getUserId();
		if (bProgress || userId <= 0) {
			showTip("视频尚未连接，无法切换清晰度");
			return;
		}
		// The label changes before the restart runs, so it shows the new choice while the stream
		// is still switching.
		nResolution = stream;
		showResolution();
		// The SDK calls run off the UI thread. userId and stream are captured as finals, so this
		// restart uses the values checked above.
		new Thread() {
			@Override
			public void run() {
				DeviceSDK.stopPlayStream(userId);
				// The renderer is attached again after the stop and before the new start, so the
				// frames of the new stream reach myRender.
				DeviceSDK.setRender(userId, myRender);
				DeviceSDK.startPlayStream(userId, 10, stream);
			}
		}.start();
		ToastUtils.show(stream == ContentCommon.H264_MAIN_STREAM ? "已切换为高清" : "已切换为标清");
	}
}
