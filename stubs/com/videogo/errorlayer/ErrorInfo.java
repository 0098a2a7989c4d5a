// Stand-in for the Ezviz open SDK's ErrorInfo: the error a player message carries.
package com.videogo.errorlayer;

public class ErrorInfo {

	public int errorCode;
	public String description;

	public ErrorInfo(int errorCode, String description) {
		this.errorCode = errorCode;
		this.description = description;
	}
}
