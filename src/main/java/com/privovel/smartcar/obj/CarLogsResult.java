/*
 * Adds a page of log entries to the common result fields; a fresh instance gives an empty list,
 * not null, until a setter replaces it.
 */
package com.privovel.smartcar.obj;

import com.privovel.wsn.smarthome.bean.BaseBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 车卫士日志分页查询返回
 */
public class CarLogsResult extends BaseBean {
	private List<CarLogAlarm> carLogAlarms = new ArrayList<CarLogAlarm>();

	public List<CarLogAlarm> getCarLogAlarms() {
		return carLogAlarms;
	}

	public void setCarLogAlarms(List<CarLogAlarm> carLogAlarms) {
		this.carLogAlarms = carLogAlarms;
	}
}
