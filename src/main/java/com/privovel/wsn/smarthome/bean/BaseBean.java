/*
 * Holds the three common reply fields with no logic. result defaults to false, so an instance
 * whose result was never set reads as a failure.
 */
package com.privovel.wsn.smarthome.bean;

/**
 * 家居服务器HTTP返回的公共结果：result 是否成功，note 提示信息，cause 失败原因
 */
public class BaseBean {
	private boolean result;
	private String note;
	private String cause;

	public boolean getResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getCause() {
		return cause;
	}

	public void setCause(String cause) {
		this.cause = cause;
	}
}
