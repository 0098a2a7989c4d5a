/*
 * Log query result: a success flag and the LogObj entries returned.
 */
package com.privovel.wsn.smarthome.bean;

import com.privovel.wsn.smarthome.obj.LogObj;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志查询返回
 */
public class LogRetBean {
	/**
	 * Defaults to false; resultList stays an empty list if it is never set, so check this flag
	 * before using the entries.
	 */
	private boolean success;
	private List<LogObj> resultList = new ArrayList<LogObj>();

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<LogObj> getResultList() {
		return resultList;
	}

	public void setResultList(List<LogObj> resultList) {
		this.resultList = resultList;
	}
}
