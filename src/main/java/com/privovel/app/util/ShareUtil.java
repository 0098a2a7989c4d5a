/*
 * Sends share content to QQ, Qzone and WeChat through the Tencent SDKs. The QQ and Qzone methods
 * call the SDK on a new thread. When the SDK rejects the image address, they put
 * Constant.SHARE_LOGO into the params bundle and call themselves again; other errors are toasted
 * on the UI thread. sendWX builds a WeChat message from a JSON description and passes it to
 * postWXReq for a new share, or to postWXResp when answering a request from WeChat. Both WeChat
 * paths finish the calling activity after sending.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.view.dialog.DialogView;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public class ShareUtil {
	/**
	 * Largest width or height, in pixels, kept for a webpage thumbnail; a bitmap with either side
	 * above this is scaled with BitmapUtil.Scale before encoding.
	 */
	private final static int THUMB_SIZE = 150;
	
	/**
	 * Joins the type and the current time in milliseconds, so "text" gives "text" followed by the
	 * millisecond count; a null type gives the bare count.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	public static void doShareToQQ(final QQShare mQQShare,final Bundle params,final Activity activity){
		new Thread(new Runnable() {
			@Override
			public void run() {
				mQQShare.shareToQQ(activity, params, new IUiListener() {
					@Override
					public void onError(UiError error) {
						// Only the SDK's invalid-image-address message triggers a retry, and the
						// retry reuses the same bundle, now holding the default logo URL.
						if(error.errorMessage.toString().equals("非法的图片地址!")){
							params.putString("imageUrl", Constant.SHARE_LOGO);
							doShareToQQ(mQQShare, params, activity);
						}else {
							final String errorMessage = error.errorMessage;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogView.toastShow(activity, errorMessage);
								}
							});
						}
						
					}
					
					@Override
					public void onCancel() {
					}
					
					@Override
					public void onComplete(Object response) {
					}
				});
			}
		}).start();
	}
	
	public static void doShareToQzone(final Tencent tencent,final Bundle params,final Activity activity){
		new Thread(new Runnable() {
			@Override
			public void run() {
				tencent.shareToQzone(activity, params, new IUiListener() {
					@Override
					public void onError(UiError error) {
						if(error.errorMessage.toString().equals("非法的图片地址!")){//图片地址无效时改用默认图片重新分享
							// Qzone reads imageUrl as a string list, unlike the single string used
							// for QQ, so the logo is wrapped in a one-item list.
							ArrayList<String> imgs = new ArrayList<String>();
							imgs.add(Constant.SHARE_LOGO);
							params.putStringArrayList("imageUrl", imgs);
							doShareToQzone(tencent, params, activity);
						}else{
							final String errorMessage = error.errorMessage;
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									DialogView.toastShow(activity, errorMessage);
								}
							});
						}
					}
					@Override
					public void onCancel() {
					}
					@Override
					public void onComplete(Object response) {
					}
				});
				
			}
		}).start();
	}
	
	private static void postWXReq(final boolean toFriends,final  WXMediaMessage msg,final String type, final Activity activity){
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction(type);
		req.message = msg;
		// toFriends selects the timeline scene; otherwise the message goes to a single chat
		// session.
		req.scene = toFriends ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		PrivovelApp.getInstance().getWxApi().sendReq(req);
		activity.finish();
	}
	
	private static void postWXResp(final  WXMediaMessage msg,final Bundle extras, final Activity activity){
		GetMessageFromWX.Resp res = new GetMessageFromWX.Resp();
		// The transaction id is read back from the request bundle WeChat delivered, so the
		// response is matched to that request instead of getting a fresh id.
		res.transaction = new GetMessageFromWX.Req(extras).transaction;
		res.message = msg;
		PrivovelApp.getInstance().getWxApi().sendResp(res);
		activity.finish();
	}
	
	public static void sendWX(final JSONObject js,final Bundle extras, final Activity activity){
		// Keys read are img, type, toFriends and fromWX; a type other than "text" or "webpage"
		// sends nothing.
		final String imgUrl = js.getString("img");
		final String type = js.getString("type");
		final Boolean toFriends = js.getBoolean("toFriends");
		final Boolean fromWx = js.getBoolean("fromWX");
		
		if(type.equalsIgnoreCase("text")){
			try {
				WXTextObject textObj = new WXTextObject();
				textObj.text = js.getString("title");
				
				WXMediaMessage msg = new WXMediaMessage(textObj);
				msg.description = js.getString("description");
				
				if(fromWx) postWXResp(msg,extras, activity);//向第三方应用发送回应消息
				else postWXReq(toFriends, msg, type, activity);//向微信发送请求
				
			} catch (Exception e) {
				LogerUtil.post(e, "微信发送失败了..."+e.getMessage(), activity);
			}
			
		}else if(type.equalsIgnoreCase("webpage")){
			{
				// The thumbnail is fetched over the network, so the webpage branch downloads,
				// builds and sends on its own thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						Bitmap thumb = null;
						
						try {
							InputStream in = new URL(imgUrl).openStream();
							try {
								thumb = BitmapFactory.decodeStream(in);
							} finally {
								in.close();
							}
							// A decode that returns null fails on this size check and ends in the
							// catch below, like a download error, so the app icon becomes the
							// thumbnail.
							if(thumb.getWidth() > THUMB_SIZE || thumb.getHeight() > THUMB_SIZE){
								Bitmap thumbBmp = BitmapUtil.Scale(thumb, THUMB_SIZE, THUMB_SIZE);
								thumb.recycle();
								thumb = thumbBmp;
							}
							
						} catch (Exception e) {
							thumb = BitmapFactory.decodeResource(PrivovelApp.getInstance().getRes(),R.drawable.appic);
						}
						
						try {
							WXWebpageObject webpage = new WXWebpageObject();
							String url = js.getString("url").trim();
							// A URL that does not start with "http" is left unset on the webpage
							// object, and the message is still sent.
							if(url.startsWith("http"))
								webpage.webpageUrl = url;
							
							WXMediaMessage msg = new WXMediaMessage(webpage);
							msg.title = js.getString("title");
							msg.description = js.getString("description");
							msg.thumbData =  BitmapUtil.bmpToByteArray(thumb, true);
							
							if(fromWx) postWXResp(msg,extras, activity);//向第三方应用发送回应消息
							else postWXReq(toFriends, msg, type, activity);//向微信发送请求
							
						} catch (Exception e) {
							LogerUtil.post(e, "微信发送失败了..."+e.getMessage(), activity);
						}
						
					}
				}).start();
				
			}
		}
	}
	
}
