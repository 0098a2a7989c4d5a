/*
 * Builds and caches lists of the device's images from the media store. The process-wide singleton
 * needs init to obtain a ContentResolver. getImagesBucketList rebuilds on demand: it first maps
 * image ids to thumbnail paths, then walks images newest first. Each image goes into the combined
 * latest bucket and into a per-folder bucket keyed by bucket id. Results are kept in bucketList,
 * and the hasBuildImagesBucketList flag decides whether a later call reuses them.
 */
package com.privovel.app.upload.mulimage;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 读取媒体库中的图片，按文件夹分组。第一组“最新图片”包含全部图片，按修改时间从新到旧排列。
 */
public class AlbumHelper {

	public static final String LATEST_BUCKET_NAME = "最新图片";

	/**
	 * Lazily created under the class lock in getHelper.
	 */
	private static AlbumHelper instance;

	private ContentResolver cr;
	/** 图片 id -> 缩略图路径 */
	private final HashMap<String, String> thumbnailList = new HashMap<String, String>();
	private final List<ImageBucket> bucketList = new ArrayList<ImageBucket>();
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static synchronized AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	/**
	 * Only the first context is used; without init, builds return an empty list.
	 */
	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * Setting false forces the next getImagesBucketList call to re-query.
	 */
	public void setHasBuildImagesBucketList(boolean hasBuildImagesBucketList) {
		this.hasBuildImagesBucketList = hasBuildImagesBucketList;
	}

	/**
	 * @param refresh true 时重新读取媒体库，否则已读过就直接返回上次的结果
	 */
	public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// Returns a new list so callers can't change the cache; the bucket objects themselves are
		// shared.
		return new ArrayList<ImageBucket>(bucketList);
	}

	private void buildThumbnails() {
		thumbnailList.clear();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
					null, null, null);
			if (cur != null) {
				while (cur.moveToNext()) {
					// If several thumbnails share an image id, the last one read wins.
					thumbnailList.put(cur.getString(0), cur.getString(1));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		if (cr == null)
			return;
		buildThumbnails();
		ImageBucket latest = new ImageBucket();
		latest.bucketName = LATEST_BUCKET_NAME;
		LinkedHashMap<String, ImageBucket> folders = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
							MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
					null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cur != null) {
				while (cur.moveToNext()) {
					String path = cur.getString(1);
					// Rows without a file path are skipped entirely, in both the latest bucket and
					// the folder buckets.
					if (path == null)
						continue;
					ImageItem item = new ImageItem();
					item.imageId = cur.getString(0);
					item.imagePath = path;
					// null when the media store has no thumbnail for this image.
					item.thumbnailPath = thumbnailList.get(item.imageId);

					latest.imageList.add(item);
					latest.count++;

					String bucketId = cur.getString(2);
					ImageBucket bucket = folders.get(bucketId);
					if (bucket == null) {
						bucket = new ImageBucket();
						bucket.bucketName = cur.getString(3);
						folders.put(bucketId, bucket);
					}
					bucket.imageList.add(item);
					bucket.count++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
		}
		// With no images, the result is empty rather than holding an empty latest bucket.
		if (latest.count > 0) {
			bucketList.add(latest);
			bucketList.addAll(folders.values());
		}
		// Marked built even after a query error, so the next non-refresh call returns the same
		// result.
		hasBuildImagesBucketList = true;
	}
}
