/*
 * Groups SystemMenu buttons under a tab id and a title. btns starts as an empty ArrayList, so it
 * can be iterated or appended to at once, though setBtns can replace it with null.
 */
package com.privovel.app.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的页中的一组菜单
 */
public class SystemTabMenu implements Serializable {
	private int tabID;
	private String title;
	private List<SystemMenu> btns = new ArrayList<SystemMenu>();

	public int getTabID() {
		return tabID;
	}

	public void setTabID(int tabID) {
		this.tabID = tabID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public List<SystemMenu> getBtns() {
		return btns;
	}

	public void setBtns(List<SystemMenu> btns) {
		this.btns = btns;
	}
}
