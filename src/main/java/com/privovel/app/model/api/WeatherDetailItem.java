/*
 * Holds one weather index entry as four strings, title, zs, tipt and des, each null until set.
 * Nothing here parses or checks them.
 */
package com.privovel.app.model.api;

/**
 * 天气指数(index)
 */
public class WeatherDetailItem {
	private String title;
	private String zs;
	private String tipt;
	private String des;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getZs() {
		return zs;
	}

	public void setZs(String zs) {
		this.zs = zs;
	}

	public String getTipt() {
		return tipt;
	}

	public void setTipt(String tipt) {
		this.tipt = tipt;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}
}
