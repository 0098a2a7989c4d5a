/*
 * Nearby-shop record with coordinates stored as doubles, plus a helper that wraps them into the
 * map SDK's LatLng.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.baidu.mapapi.model.LatLng;

/**
 * 发现页附近商家
 */
public class BusinessModel_near {
	private String title;
	private String address;
	private String shopPhoto;
	private String tags;
	private double lat;
	private double lng;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getShopPhoto() {
		return shopPhoto;
	}

	public void setShopPhoto(String shopPhoto) {
		this.shopPhoto = shopPhoto;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	/**
	 * Excluded from fastjson serialization so the derived position is not written out as an extra
	 * property; each call builds a new LatLng, and unset coordinates give (0, 0).
	 */
	@JSONField(serialize = false)
	public LatLng getLatLng() {
		return new LatLng(lat, lng);
	}
}
