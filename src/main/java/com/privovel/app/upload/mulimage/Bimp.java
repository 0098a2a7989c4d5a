/*
 * Keeps the current image selection in one static list shared by all callers, so it outlives any
 * single screen until clear runs. Items are matched by image path: add skips a path already
 * present, and remove drops the first match.
 */
package com.privovel.app.upload.mulimage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已选图片列表
 */
public class Bimp {
	public final static String PHOTO_CACHE_DIR = "PrivovelApp/photo";
	static List<ImageItem> listSelect = new ArrayList<ImageItem>();

	public static List<ImageItem> getListSelect() {
		return listSelect;
	}

	public static void add(ImageItem item) {
		if (!isAdd(item)) {
			listSelect.add(item);
		}
	}

	public static void remove(ImageItem item) {
		for (Iterator<ImageItem> iterator = listSelect.iterator(); iterator.hasNext();) {
			ImageItem imageItem = iterator.next();
			if (imageItem.getImagePath().equals(item.getImagePath())) {
				iterator.remove();
				break;
			}
		}
	}

	public static boolean isAdd(ImageItem item) {
		for (ImageItem imageItem : listSelect) {
			if (imageItem.getImagePath().equals(item.getImagePath())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears first, so afterwards the selection holds exactly this one item.
	 */
	public static void addOne(ImageItem item) {
		Bimp.clear(); 
		Bimp.add(item);
	}

	public static void clear() {
		listSelect.clear();
	}

	public static int getSize() {
		return listSelect.size();
	}
}
