package com.velribex.bean;

import java.io.Serializable;

/**
 * Common reply of the camera server: success flag, error text and message. fastjson fills it
 * from the keys success, error and msg; WsnCameraList adds the camera lists.
 */
public class BaseResultBean implements Serializable {

	private boolean success;
	private String error;
	private String msg;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
