/*
 * Shows images in views. getAvatar sends strings starting with "http" to a FinalBitmap loader,
 * which uses a rounded-corner displayer and one shared placeholder bitmap. Any other string is
 * treated as the name of a drawable resource. The loader lives in a static instance that is
 * rebuilt whenever the requested corner size differs from the previous one. Two helpers read an
 * image id from a URL and rewrite the URL's size segment to a clamped width and height.
 */
package com.privovel.app.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.privovel.app.R;
import com.privovel.app.help.ImageDisplayer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.core.BitmapDisplayConfig;

public class ImageDisplayUtil {
	/** 图片url中 /1.0+宽-高+. 尺寸参数的正则 */
	public static Pattern pt = Pattern.compile("\\/1\\.0\\+(\\d+)\\-(\\d+)\\+\\.");

	private static int nowCorner;
	FinalBitmap bitmapLoader;
	private static ImageDisplayUtil avatarUtil;
	private static Bitmap decodeResource;
	public static void getAvatar(Context context,View imageView, String imgUrl) {
		getAvatar(context, imageView, imgUrl, 0);
	}

	public static String getImageID(String imgUrl){
		String ids;
		// Example: ".../abc_0/1.0+..." gives "abc": the text before the first "_0/1" (or "_1/1"),
		// taken after its last slash.
		if(imgUrl.contains("_0/1")){
			ids=imgUrl.split("_0/1")[0];
		}else{
			ids=imgUrl.split("_1/1")[0];
		}
		ids=ids.substring(ids.lastIndexOf("/")+1);
		return ids;
	}
	/**显示头像图片
	 * @param context
	 * @param imageView
	 * @param imgUrl 头像地址
	 * @param corner 图片圆角
	 */
	public static void getAvatar(Context context,View imageView, String imgUrl, int corner) {
		if (imgUrl == null) {
			// A null URL becomes a drawable name, so it takes the getResImg branch.
			imgUrl = "app_panel_pic_icon";
		}
		boolean isHttp = imgUrl.startsWith("http");
		if (isHttp) {
			getHttpImg(context,imageView, imgUrl, corner);
		} else {
			getResImg(context,imageView, imgUrl, corner);
		}
	}

	/**
	 * 获取缓存的http图片
	 */
	private static void getHttpImg(Context context,View imageView, String imgUrl, int corner) {
		imgUrl = "".equals(imgUrl) ? null : imgUrl;
		// The instance is chosen by the corner value before the dp conversion below, so the
		// comparison in getInstant uses the caller's raw value.
		ImageDisplayUtil idu = getInstant(context, corner);
		if (imgUrl == null)
			imgUrl = "http://images.example/404";
		// 100 is passed on as is; every other corner value is read as dp and converted to pixels.
		if(100!=corner){
			corner = DensityUtil.dip2px(context, corner);
		}
		BitmapDisplayConfig cooing = new BitmapDisplayConfig();
		if(corner!=0){
			// For a non-zero corner, the displayer receives the URL with "_corner_" and the pixel
			// corner appended, so this string differs from the plain URL.
			cooing.setDisplayer(new ImageDisplayer(corner, context, imgUrl+"_corner_"+corner));
		}else{
			cooing.setDisplayer(new ImageDisplayer(corner, context, imgUrl));			
		}
		
		cooing.setLoadfailBitmap(decodeResource);
		cooing.setLoadingBitmap(decodeResource);
		idu.bitmapLoader.display(imageView, imgUrl, cooing);
	}

	/**
	 * 初始化ImageDisplayUtil
	 */
	public static ImageDisplayUtil getInstant(Context context, int cornerSize) {
		// The static loader is replaced whenever a different corner arrives. The placeholder
		// bitmap is decoded only once and kept across these rebuilds.
		if (avatarUtil == null || nowCorner != cornerSize) {
			avatarUtil = new ImageDisplayUtil();
			nowCorner = cornerSize;
			avatarUtil.bitmapLoader = FinalBitmap.create(context);
			avatarUtil.bitmapLoader.configRecycleImmediately(false);
			if(decodeResource==null){
				decodeResource = BitmapFactory.decodeResource(context.getResources(),R.drawable.image_download_ing);
			}
		}
		return avatarUtil;
	}

	/**
	 * 获取本地图片
	 */
	private static void getResImg(Context context,View imageView, String imgUrl, int corner) {
		Resources resources = context.getResources();
		// getIdentifier returns 0 when no drawable has that name.
		int resId = resources.getIdentifier(
				context.getPackageName() + ":drawable/" + imgUrl, null, null);
		if (imageView instanceof ImageView) {
			((ImageView) imageView).setImageResource(resId);
		} else {
			imageView.setBackgroundResource(resId);
		}
	}

	/**
	 * 获取正方形的url 如果实际图片的宽高超过设定值以设定值取值，未超过则用实际图片
	 * 
	 * @param orgHead 原始url
	 * @param forWidth
	 *            需要的图片宽度
	 * @param forHeight
	 *            需要的图片高度
	 * @param cutsm
	 *            c:截图 s:等比压缩
	 */
	public static String getSquareSize(String orgHead, int forWidth, int forHeight, String cutsm) {
		if ((cutsm.equals("s") || cutsm.equals("c")) && orgHead != null) {
			Matcher m = pt.matcher(orgHead);
			if (m.find()) {
				int oldWidth = Integer.parseInt(m.group(1));
				int oldHeight = Integer.parseInt(m.group(2));
				// Each dimension is clamped to the original size. Requesting 800x300 from
				// "/1.0+640-480+." with cutsm "c" gives "/c-1.0+640-300+.". Any cutsm other than
				// "s" or "c", or a null URL, leaves the string unchanged.
				forWidth = forWidth > oldWidth ? oldWidth : forWidth;
				forHeight = forHeight > oldHeight ? oldHeight : forHeight;
				String newHead = "/" + cutsm + "-1.0+" + forWidth + "-" + forHeight + "+.";
				orgHead = orgHead.replace(m.group(), newHead);
			}
		}
		return orgHead;
	}

}
