/*
 * Holds a destination's name, address, latitude and longitude as strings. They are set all at once
 * by the four-argument constructor or one at a time by setters. It is Serializable with a fixed
 * serialVersionUID.
 */
package com.privovel.app.model;

import java.io.Serializable;

/**
 * 导航目的地：名称、地址、纬度、经度
 */
public class NaveInfoModle implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String address;
	private String lat;
	private String lng;

	public NaveInfoModle() {
	}

	/**
	 * Arguments go name, address, latitude, longitude. Swapping the last two still compiles but
	 * stores the coordinates reversed.
	 */
	public NaveInfoModle(String name, String address, String lat, String lng) {
		this.name = name;
		this.address = address;
		this.lat = lat;
		this.lng = lng;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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
