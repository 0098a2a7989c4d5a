/*
 * Maps one menu button both to the ToolMenuButton_3 table and to fastjson. The local id never
 * enters or leaves JSON. subBtns is kept out of the table, so child buttons exist only in memory
 * and in JSON. toJSON converts the whole object into a fastjson JSONObject, which leaves id out
 * and includes subBtns.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 系统菜单按钮(菜单文件 menu_file 中的一项)。
 * fixed：0、5 普通菜单，1、3 加号菜单；pid 为空字符串的是根菜单；owner 为权限位(见 SystemMenuHelp.filterMenuList)
 */
@Table(name = "ToolMenuButton_3")
public class SystemMenu implements Serializable {

	/**
	 * Transient keeps the static serialVersionUID out of the table columns.
	 */
	@Transient
	private static final long serialVersionUID = 1L;

	@JSONField(serialize = false, deserialize = false)
	@Id
	private int id;

	private String mid;
	/**
	 * Starts as the empty string rather than null, so a button built without a parent already
	 * counts as a root menu.
	 */
	private String pid = "";
	private int tabID;
	private int fixed;
	private String title;
	private String img;
	private String action;
	private String param;
	private String callbackParame;
	private String owner;
	private String style;
	/** 菜单前面留空行 */
	private boolean mt;
	/** 子菜单 */
	@Transient
	private JSONArray subBtns;

	/**
	 * Repeated on the getter so output built through getters, such as toJSON, also omits id.
	 */
	@JSONField(serialize = false)
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMid() {
		return mid;
	}

	public void setMid(String mid) {
		this.mid = mid;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public int getTabID() {
		return tabID;
	}

	public void setTabID(int tabID) {
		this.tabID = tabID;
	}

	public int getFixed() {
		return fixed;
	}

	public void setFixed(int fixed) {
		this.fixed = fixed;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}

	public String getCallbackParame() {
		return callbackParame;
	}

	public void setCallbackParame(String callbackParame) {
		this.callbackParame = callbackParame;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isMt() {
		return mt;
	}

	public void setMt(boolean mt) {
		this.mt = mt;
	}

	public JSONArray getSubBtns() {
		return subBtns;
	}

	public void setSubBtns(JSONArray subBtns) {
		this.subBtns = subBtns;
	}

	/**
	 * 转成JSON对象(弹出菜单使用)
	 */
	public JSONObject toJSON() {
		// The cast holds because fastjson turns a plain bean into a JSONObject. Changing a getter
		// or its JSONField annotation changes the keys that appear here.
		return (JSONObject) JSON.toJSON(this);
	}
}
