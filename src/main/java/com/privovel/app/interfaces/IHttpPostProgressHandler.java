package com.privovel.app.interfaces;

/**
 * 上传进度回调
 */
public interface IHttpPostProgressHandler {
	/** 要上传的总字节数 */
	public void setPostDataSize(long size);

	/** 已上传的字节数 */
	public void postStatusReport(long status);
}
