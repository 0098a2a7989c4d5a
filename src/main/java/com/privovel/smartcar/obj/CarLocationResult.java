/*
 * Adds the track list to the common result fields; a fresh instance gives an empty list, not null,
 * until a setter replaces it.
 */
package com.privovel.smartcar.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车卫士某时间段的GPS轨迹返回
 */
public class CarLocationResult extends BaseBean {
	private List<CarGpsInfo> carLocations = new ArrayList<CarGpsInfo>();

	public List<CarGpsInfo> getCarLocations() {
		return carLocations;
	}

	public void setCarLocations(List<CarGpsInfo> carLocations) {
		this.carLocations = carLocations;
	}
}
