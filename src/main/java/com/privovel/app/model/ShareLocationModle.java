/*
 * Holds a shared place's name, location, address and url as four strings, set together by the
 * constructor or separately by setters. No method splits or checks location, so its format is kept
 * only by whoever builds the object.
 */
package com.privovel.app.model;

/**
 * 分享的位置：location 为"经度,纬度"，url 为地图截图地址
 */
public class ShareLocationModle {
	private String name;
	private String location;
	private String address;
	private String url;

	public ShareLocationModle() {
	}

	public ShareLocationModle(String name, String location, String address, String url) {
		this.name = name;
		this.location = location;
		this.address = address;
		this.url = url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
