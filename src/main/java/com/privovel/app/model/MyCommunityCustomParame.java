/*
 * Holds a longitude and a latitude as strings. toString returns the fastjson text of the object,
 * so renaming a getter changes the saved form.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.JSON;

/**
 * 当前选择的社区位置，以 JSON(toString)保存在 LocalStorage 中
 */
public class MyCommunityCustomParame {
	private String lng;
	private String lat;

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	@Override
	public String toString() {
		return JSON.toJSONString(this);
	}
}
