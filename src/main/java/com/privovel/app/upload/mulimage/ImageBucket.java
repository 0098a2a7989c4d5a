/*
 * Serializable group of images from one folder; AlbumHelper appends to imageList and increments
 * count together.
 */
package com.privovel.app.upload.mulimage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 相册中的一个图片文件夹。
 */
public class ImageBucket implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片张数 */
	public int count = 0;
	/** 文件夹名称 */
	public String bucketName;
	public List<ImageItem> imageList = new ArrayList<ImageItem>();
}
