/*
 * Carries a device search request: a search code, an int timeout, an install address, and latitude
 * and longitude kept as strings. Accessors only, so coordinates are not parsed or range-checked
 * and the timeout has no unit stated here.
 */
package com.privovel.wsn.smarthome.obj;

/**
 * @类说明：搜索设备
 */
public class BaseDeviceSearch extends BaseUserInfo {
	private String searchCode;//搜索编码
	private int timeout;
	private String instalAddress;
	private String lat;
	private String lng;
	public String getSearchCode() {
		return searchCode;
	}
	public void setSearchCode(String searchCode) {
		this.searchCode = searchCode;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public String getInstalAddress() {
		return instalAddress;
	}
	public void setInstalAddress(String instalAddress) {
		this.instalAddress = instalAddress;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	
	
}
