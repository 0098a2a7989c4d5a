/*
 * Pairs a content hash string with a server url. Both are null after the empty constructor, and
 * neither is checked when set.
 */
package com.privovel.app.model;

/**
 * 已上传的文件：md5 为文件内容的MD5，url 为服务器地址
 */
public class UploadFileInfo {
	private String md5;
	private String url;

	public UploadFileInfo() {
	}

	public UploadFileInfo(String md5, String url) {
		this.md5 = md5;
		this.url = url;
	}

	public String getMd5() {
		return md5;
	}

	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
