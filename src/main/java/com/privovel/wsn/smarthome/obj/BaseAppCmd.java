/*
 * Holds an app command as a string body plus four signing fields: signUn, signTime, signVersion
 * and signVerify. Only getters and setters exist, so nothing here computes or checks a signature,
 * and signTime stays 0 until set.
 */
package com.privovel.wsn.smarthome.obj;

public class BaseAppCmd {
	private String body;
	private String signUn;
	private long signTime;
	private String signVersion;
	private String signVerify;
	
	public String getBody() {
		return body;
	}
	public void setBody(String body) {
		this.body = body;
	}
	public String getSignUn() {
		return signUn;
	}
	public void setSignUn(String signUn) {
		this.signUn = signUn;
	}
	public long getSignTime() {
		return signTime;
	}
	public void setSignTime(long signTime) {
		this.signTime = signTime;
	}
	public String getSignVersion() {
		return signVersion;
	}
	public void setSignVersion(String signVersion) {
		this.signVersion = signVersion;
	}
	public String getSignVerify() {
		return signVerify;
	}
	public void setSignVerify(String signVerify) {
		this.signVerify = signVerify;
	}
	
}
