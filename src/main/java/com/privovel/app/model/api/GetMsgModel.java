/*
 * Wraps a message response with a success flag, a text message and a list of GetMsgItemModel.
 * msgList stays null until set, so callers check it before iterating.
 */
package com.privovel.app.model.api;

import java.util.List;

/**
 * 我的消息(api/1/getMsg.json)
 */
public class GetMsgModel {
	private boolean success;
	private String msg;
	private List<GetMsgItemModel> msgList;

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

	public List<GetMsgItemModel> getMsgList() {
		return msgList;
	}

	public void setMsgList(List<GetMsgItemModel> msgList) {
		this.msgList = msgList;
	}
}
