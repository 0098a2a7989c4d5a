/*
 * Lists the channels of a multi-channel device and reports the tapped one to the CameraItemClick
 * callback. The device and the callback must be set through the setters before the dialog is
 * shown.
 */
package com.videogo.ui.cameralist;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 多通道萤石设备的通道选择框：列出设备的各个通道，选中后把设备和通道下标（从0开始，
 * 与EZUtils.getCameraInfoFromDevice一致）交给CameraItemClick。
 */
public class SelectCameraDialog extends DialogFragment {

	/**
	 * 通道选中回调
	 */
	public interface CameraItemClick {
		void onCameraItemClick(EZDeviceInfo deviceInfo, int cameraIndex);
	}

	/**
	 * Both are held only in fields, not in the arguments bundle. After the fragment is recreated
	 * they are null, and the dialog shows the no-channels message.
	 */
	private EZDeviceInfo mEZDeviceInfo;
	private CameraItemClick mCameraItemClick;

	public void setEZDeviceInfo(EZDeviceInfo deviceInfo) {
		mEZDeviceInfo = deviceInfo;
	}

	public void setCameraItemClick(CameraItemClick cameraItemClick) {
		mCameraItemClick = cameraItemClick;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		List<EZCameraInfo> cameraList = mEZDeviceInfo != null ? mEZDeviceInfo.getCameraInfoList() : null;
		if (cameraList == null || cameraList.isEmpty()) {
			// 重建后设备信息已丢失，或设备没有通道
			builder.setMessage("没有可选的通道");
			builder.setPositiveButton("确定", null);
			return builder.create();
		}
		String title = mEZDeviceInfo.getDeviceName();
		builder.setTitle(title == null || title.length() == 0 ? "选择通道" : title);
		String[] items = new String[cameraList.size()];
		for (int i = 0; i < cameraList.size(); i++) {
			EZCameraInfo cameraInfo = cameraList.get(i);
			// Each label uses the entry's camera number, or its 1-based position when the entry is
			// null; for example, a null third entry is labelled 通道3.
			items[i] = "通道" + (cameraInfo != null ? cameraInfo.getCameraNo() : (i + 1));
		}
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (mCameraItemClick != null) {
					// which is the 0-based list position, not the camera number; a device whose
					// channels are numbered 1 and 2 reports 0 or 1.
					mCameraItemClick.onCameraItemClick(mEZDeviceInfo, which);
				}
			}
		});
		builder.setNegativeButton("取消", null);
		return builder.create();
	}
}
