/*
 * Holds one promotion's type name, color and promotion text as strings. Nothing here adds a #
 * prefix to color, so code that parses it as a color value must add one.
 */
package com.privovel.app.model.api;

import java.io.Serializable;

/**
 * 商家促销信息，color 为不带#的颜色值
 */
public class Promotion implements Serializable {
	private String typename;
	private String color;
	private String proms;

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getProms() {
		return proms;
	}

	public void setProms(String proms) {
		this.proms = proms;
	}
}
