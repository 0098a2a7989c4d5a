/*
 * Pairs an sn string with a msg string. Both stay null until set, and nothing checks them.
 */
package com.privovel.app.model.product;

/**
 * 生产扫码记录
 */
public class ProduceActionLog {
	private String sn;
	private String msg;

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
