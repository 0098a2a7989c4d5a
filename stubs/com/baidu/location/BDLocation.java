// Stand-in for the Baidu location SDK's BDLocation: a location result (a failure, or the platform's position with its address and district).
package com.baidu.location;

public class BDLocation {

	/** GPS 定位结果 */
	public static final int TypeGpsLocation = 61;
	/** 网络定位结果 */
	public static final int TypeNetWorkLocation = 161;
	/** 定位服务不可用（本替身给出的失败类型） */
	public static final int TypeServerError = 167;

	private int locType;
	double latitude;
	double longitude;
	String addrStr;
	String district;

	BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getDistrict() {
		return district;
	}
}
