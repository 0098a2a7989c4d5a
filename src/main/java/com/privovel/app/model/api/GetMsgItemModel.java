/*
 * Holds one message: a uuid, a title, the context text, a post date and a url, all as strings,
 * plus a read flag.
 */
package com.privovel.app.model.api;

/**
 * 我的消息的一条
 */
public class GetMsgItemModel {
	private String msg_uuid;
	private String msg_title;
	private String msg_context;
	private String msg_postDate;
	private String msg_url;
	/**
	 * A primitive boolean, so a message whose value is never set counts as unread. Nothing here
	 * changes it on its own; marking a message read means calling setMsg_readed(true).
	 */
	private boolean msg_readed;

	public String getMsg_uuid() {
		return msg_uuid;
	}

	public void setMsg_uuid(String msg_uuid) {
		this.msg_uuid = msg_uuid;
	}

	public String getMsg_title() {
		return msg_title;
	}

	public void setMsg_title(String msg_title) {
		this.msg_title = msg_title;
	}

	public String getMsg_context() {
		return msg_context;
	}

	public void setMsg_context(String msg_context) {
		this.msg_context = msg_context;
	}

	public String getMsg_postDate() {
		return msg_postDate;
	}

	public void setMsg_postDate(String msg_postDate) {
		this.msg_postDate = msg_postDate;
	}

	public String getMsg_url() {
		return msg_url;
	}

	public void setMsg_url(String msg_url) {
		this.msg_url = msg_url;
	}

	public boolean isMsg_readed() {
		return msg_readed;
	}

	public void setMsg_readed(boolean msg_readed) {
		this.msg_readed = msg_readed;
	}
}
