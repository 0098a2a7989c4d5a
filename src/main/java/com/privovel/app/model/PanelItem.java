/*
 * Holds an int id, a display name and a live Android Drawable icon. It is not Serializable, so it
 * stays in memory only.
 */
package com.privovel.app.model;

import android.graphics.drawable.Drawable;

/**
 * 聊天"更多"面板中的一项
 */
public class PanelItem {
	private int id;
	private String name;
	private Drawable icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
