/*
 * Tracks one upload by its selection index, local path, thumbnail path and server url. The
 * one-argument constructor sets only the index, so path, thumbnailPath and url stay null until
 * they are filled in by setters.
 */
package com.privovel.app.model;

/**
 * 上传结果：index 为选择时的顺序，path 本地路径，url 服务器地址
 */
public class UploadResult {
	private int index;
	private String path;
	private String thumbnailPath;
	private String url;

	public UploadResult() {
	}

	public UploadResult(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}

	public void setThumbnailPath(String thumbnailPath) {
		this.thumbnailPath = thumbnailPath;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
