/*
 * Serializable weekday entry of a scene schedule: a day code, whether it is chosen, and a display
 * name derived from the code.
 */
package com.privovel.wsn.smarthome.obj;

import com.alibaba.fastjson.annotation.JSONField;
import com.privovel.wsn.smarthome.app.WeekDayEnum;

import java.io.Serializable;

/**
 * 场景定时的星期项
 */
public class SceneWeekItem implements Serializable {
	private String day;//星期代码，见 WeekDayEnum
	private boolean status;//是否选中

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	/**
	 * 星期的中文描述，未知代码时返回原值
	 */
	@JSONField(serialize = false)
	public String getChineseDay() {
		// The serialize=false annotation keeps this derived name out of fastjson output, so only
		// day and status are written.
		WeekDayEnum wde = WeekDayEnum.forWeekDayId(day);
		return wde != null ? wde.getDescription() : day;
	}
}
