// Stand-in for the Baidu location SDK's LocationClientOption: the location request settings (kept; LocationClient reports the platform's last known position once).
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	String coorType;
	boolean ignoreCacheException;
	int timeOut;
	int scanSpan;
	boolean openGps;
	boolean locationNotify;
	boolean needLocationPoiList;
	boolean needAddress;
	boolean enableSimulateGps;
	LocationMode locationMode;

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void SetIgnoreCacheException(boolean ignore) {
		this.ignoreCacheException = ignore;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	/**
	 * Only kept: whatever span is set, the stub locates once per start(), where the Baidu SDK
	 * repeats at a non-zero span.
	 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationNotify(boolean locationNotify) {
		this.locationNotify = locationNotify;
	}

	public void setIsNeedLocationPoiList(boolean need) {
		this.needLocationPoiList = need;
	}

	public void setIsNeedAddress(boolean need) {
		this.needAddress = need;
	}

	public void setEnableSimulateGps(boolean enable) {
		this.enableSimulateGps = enable;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}
}
