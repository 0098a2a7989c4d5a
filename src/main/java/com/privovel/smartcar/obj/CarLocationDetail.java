/*
 * Holds one playback point whose position is a map-library LatLng object instead of separate lat
 * and lng doubles. It has no status field, so whether the point is a stop has to be read from the
 * stop fields. It only stores values.
 */
package com.privovel.smartcar.obj;

import com.baidu.mapapi.model.LatLng;

import java.util.Date;

/**
 * 轨迹回放中的一个点：latLng 为转换后的地图坐标，其余同 CarGpsInfo
 */
public class CarLocationDetail {
	/**
	 * Keeps the LatLng reference passed in; no coordinate conversion happens in this class.
	 */
	private LatLng latLng;
	private Date createDate;
	private String speed;
	private String direction;
	private Date stopStartDate;
	private Date stopEndDate;
	/**
	 * Defaults to 0 when never set.
	 */
	private long stopTime;

	public LatLng getLatLng() {
		return latLng;
	}

	public void setLatLng(LatLng latLng) {
		this.latLng = latLng;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public Date getStopStartDate() {
		return stopStartDate;
	}

	public void setStopStartDate(Date stopStartDate) {
		this.stopStartDate = stopStartDate;
	}

	public Date getStopEndDate() {
		return stopEndDate;
	}

	public void setStopEndDate(Date stopEndDate) {
		this.stopEndDate = stopEndDate;
	}

	public long getStopTime() {
		return stopTime;
	}

	public void setStopTime(long stopTime) {
		this.stopTime = stopTime;
	}
}
