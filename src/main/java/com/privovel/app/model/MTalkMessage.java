/*
 * Represents one chat message whose msg text is kept URL-encoded in the field and decoded on read.
 * getJsMessage parses the decoded text as a JSON object once and caches it, and the voice getters
 * read keys from that object. toMessage serializes the routing fields and the still-encoded msg
 * into a JSON string.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;

import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 客户端聊天消息，msg 以 URL 编码后的 JSON 保存
 */
@SuppressWarnings("serial")
public class MTalkMessage implements Serializable {

	private String user_name;
	private long time;
	private String action = "message";
	private String msg;
	private JSONObject jsMessage;

	private String msgid;
	private String roomid;
	private boolean uploadSuccess = false; //图片等上传成功
	/**
	 * Excluded from afinal's table mapping.
	 */
	@Transient
	private String img_local_path;
	private boolean showLoading =false; //是否显示loading  
	

	
	public MTalkMessage() {
		super();
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	/**
	 * Returns the clock time at each call, not the stored time field.
	 */
	public Long getData() {
		return System.currentTimeMillis();
	}

	public String getImg_local_path() {
		return img_local_path;
	}

	public void setImg_local_path(String img_local_path) {
		this.img_local_path = img_local_path;
	}

	public JSONObject getJsMessage() {
		// Parsed only on the first call; a later setMsg does not rebuild the cached object.
		if (this.jsMessage == null) {
			jsMessage = JSON.parseObject(getMsg());
		}
		return jsMessage;
	}


	public String getMsg() {
		try {
			// A null msg makes decode throw, and the catch then returns null; text with a
			// malformed escape comes back undecoded.
			return URLDecoder.decode(msg, "utf-8");
		} catch (Exception e) {
				return msg;
		}
	}


	public void setMsg(String msg) {
		try {
			// URLEncoder writes a space as "+" and other unsafe characters as %XX, so "a b" is
			// stored as "a+b" and getMsg returns "a b".
			this.msg=URLEncoder.encode(msg, "utf-8");
		} catch (Exception e) {
			this.msg=msg;
		}
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public int getVoiceLength() {
		// These need msg to hold a JSON object; getIntValue gives 0 when voice_length is absent.
		return getJsMessage().getIntValue("voice_length");
	}

	public String getVoiceName() {
		return getJsMessage().getString("voice_name");
	}

	public String getVoiceUrl() {
		return getJsMessage().getString("voice_url");
	}
	

    public boolean isShowLoading() {
		return showLoading;
	}

	public void setShowLoading(boolean showLoading) {
		this.showLoading = showLoading;
	}

	public boolean isUploadSuccess() {
		return uploadSuccess;
	}

	public void setUploadSuccess(boolean uploadSuccess) {
		this.uploadSuccess = uploadSuccess;
	}
	
	public String toMessage() {
		JSONObject js = new JSONObject();
		js.put("user_name", this.user_name);
		js.put("data", this.time);
		js.put("action", this.action);
		// The encoded form is sent, and the stored time goes out under the key data.
		js.put("msg", this.msg);
		js.put("roomid", this.roomid);
		js.put("msgid", this.msgid);

		return js.toString();
	}

}
