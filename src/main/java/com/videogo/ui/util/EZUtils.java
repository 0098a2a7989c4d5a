/*
 * Looks up one camera channel of a device by zero-based index, returning null for a null device, a
 * null channel list or an out-of-range index instead of throwing.
 */
package com.videogo.ui.util;

import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

/**
 * 萤石设备工具类
 */
public class EZUtils {

	/**
	 * 取设备的第cameraIndex个通道（从0开始），设备为空或下标越界时返回null
	 */
	public static EZCameraInfo getCameraInfoFromDevice(EZDeviceInfo deviceInfo, int cameraIndex) {
		if (deviceInfo == null) {
			return null;
		}
		List<EZCameraInfo> cameraInfoList = deviceInfo.getCameraInfoList();
		if (cameraInfoList == null || cameraIndex < 0 || cameraIndex >= cameraInfoList.size()) {
			return null;
		}
		return cameraInfoList.get(cameraIndex);
	}
}
