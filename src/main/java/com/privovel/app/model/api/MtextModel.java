/*
 * Holds a menu file: an int ver, the tab groups as SystemTabMenu, and the flat list of SystemMenu
 * in arr. Both lists stay null until set, and ver reads 0 until set.
 */
package com.privovel.app.model.api;

import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.SystemTabMenu;
import java.util.List;

/**
 * 菜单文件(menu_file)：ver 版本，tabs 我的页的分组，arr 全部菜单
 */
public class MtextModel {
	private int ver;
	private List<SystemTabMenu> tabs;
	private List<SystemMenu> arr;

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public List<SystemTabMenu> getTabs() {
		return tabs;
	}

	public void setTabs(List<SystemTabMenu> tabs) {
		this.tabs = tabs;
	}

	public List<SystemMenu> getArr() {
		return arr;
	}

	public void setArr(List<SystemMenu> arr) {
		this.arr = arr;
	}
}
