/*
 * Wraps a server response holding a success flag, a message and a list of DynamicListItem. The
 * list stays null until set, so callers check both success and null before reading it.
 */
package com.privovel.app.model.api;

import java.util.List;

/**
 * 动态列表(api/1/dynamicList.json)
 */
public class DynamicList {
	private boolean success;
	private String msg;
	private List<DynamicListItem> list;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<DynamicListItem> getList() {
		return list;
	}

	public void setList(List<DynamicListItem> list) {
		this.list = list;
	}
}
