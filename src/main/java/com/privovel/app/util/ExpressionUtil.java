/*
 * Turns bracketed emoticon codes in chat text into inline images. Each match of zhengze is looked
 * up in FaceHelp's face map. When the code is found, an ImageSpan over the same characters shows a
 * bitmap that FaceBitmapCache scales and caches.
 */
package com.privovel.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.privovel.app.R;
import com.privovel.app.help.FaceHelp;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {
	/**
	 * 表情的正则表达式
	 * */
	public static String zhengze = "\\[(\\S+?)\\]";//例子 [aabbb]
	/**
	 * 对spanableString进行正则判断，如果符合要求，则以表情图片代替
	 * */
	public static CharSequence convertChatString(Context context, String text)
	{
		if (text.startsWith("[") && text.endsWith("]")) {
			text = "" + text;
		}
		SpannableString spannableString = SpannableString
				.valueOf(text);

		Pattern sinaPatten = Pattern.compile(zhengze);

		Matcher matcher = sinaPatten.matcher(spannableString);
		while (matcher.find()) {
			// The key is the whole match, brackets included, with smiley renamed to static, so
			// [smiley_3] is looked up as [static_3]. Codes absent from the map stay as plain text.
			String key = matcher.group(0).replace("smiley", "static");

			// 定位图片位置
			int imageStart = matcher.start();
			int imageEnd = matcher.end();
			ImageSpan span = null;
			/** 通过上面匹配得到的字符串来生成图片资源id */

			int faceid = -1;
			Map<String, Integer> faceMap = FaceHelp.getInstance()
					.getFaceMapStatic(context);
			if (faceMap.containsKey(key)) {

				faceid = faceMap.get(key);
				// The size is the chat_face_share_draw_size integer read as dp and converted to
				// pixels, and the same value is used for width and height.
				int size = DensityUtil.dip2px(context.getResources(),
						context.getResources().getInteger(R.integer.chat_face_share_draw_size));

				Bitmap scaleBitmap = FaceBitmapCache.getInstance()
						.getBitmap(faceid, context, size, size);
				if (scaleBitmap != null) {
					span = new ImageSpan(context, scaleBitmap);
					spannableString.setSpan(span, imageStart, imageEnd,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}

		}


		return spannableString;

	}

}
