/*
 * Opens ImageGalleryActivity from an "IMAGE_GALLERY"-prefixed JSON command. It passes the starting
 * index and the image URLs, split on '|'. If the JSON cannot be parsed or has no "urls", the error
 * goes to LogerUtil and no activity starts.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.privovel.app.activity.ImageGalleryActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageGalleryUtil {
	public static void imageGallery(String url, Activity activity) {
		Log.d("imageGallery",url);
		try {
			JSONObject imagejson = new JSONObject(url.replaceFirst("IMAGE_GALLERY",""));
			Intent intent = new Intent(activity,ImageGalleryActivity.class);
			int index = 0;
			try {
				// A missing or non-numeric index falls back to 0.
				index = Integer.parseInt(imagejson.getString("index"));
			} catch (Exception e) {
			}
			intent.putExtra("index",index);
			String urls = imagejson.getString("urls");
			// One trailing '|' is dropped, so "a|b|" gives ["a","b"].
			urls = urls.endsWith("|")?urls.substring(0, urls.length()-1):urls;
			String[] urlsArr = urls.split("\\|");
			for (String imageUrl : urlsArr) {
				Log.d("imageUrl",imageUrl);
			}
			intent.putExtra("urls",urlsArr);
			activity.startActivity(intent);
		} catch (JSONException e) {
			LogerUtil.post(e, "解析失败:"+url, activity);
		}
	}
}
