/*
 * Holds one reported position with its time and, for a stop point, its stop span. It only stores
 * values, so stopTime is not worked out from the two stop dates here; whoever fills the object
 * sets all three.
 */
package com.privovel.smartcar.obj;

import java.util.Date;

/**
 * 车卫士上报的一个GPS点（WGS84坐标）：speed 速度(km/h)，direction 方向(度)，
 * status 2 表示停车点，此时 stopStartDate~stopEndDate 为停车时段，stopTime 为停车时长（毫秒）
 */
public class CarGpsInfo {
	private double lat;
	private double lng;
	private Date createDate;
	/**
	 * Speed and direction are kept as strings, so callers must parse them before doing any
	 * arithmetic.
	 */
	private String speed;
	private String direction;
	/**
	 * Stays 0 until set; the stop fields are meant to be read only when this is 2.
	 */
	private int status;
	private Date stopStartDate;
	private Date stopEndDate;
	/**
	 * A long, so a stop span in milliseconds of any realistic length fits; it defaults to 0.
	 */
	private long stopTime;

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

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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
