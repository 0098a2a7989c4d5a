/*
 * Serializable record of one gallery image, filled by AlbumHelper from the media store. The public
 * fields isSelected and rate start as false and 0.
 */
package com.privovel.app.upload.mulimage;

import java.io.Serializable;

/**
 * 相册中的一张图片。
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 媒体库中的图片 id */
	public String imageId;
	/** 缩略图路径，没有缩略图时为 null */
	public String thumbnailPath;
	/** 原图路径 */
	public String imagePath;
	/** 是否选中 */
	public boolean isSelected = false;
	/** 上传进度 0..100 */
	public int rate = 0;

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getThumbnailPath() {
		return thumbnailPath;
	}
}
