/*
 * Fetches the EZ access token from the home server, decrypts and trims it, gives it to the SDK,
 * and caches the server's token data in app settings under EZ_TOKEN_DATA. ezSdkInitCheck is the
 * entry point: after a READ_PHONE_STATE check it initialises the SDK if needed and calls
 * loadEZAccessTokenHandle when the token was not restored, is near expiry, or is empty.
 * initEZAccessToken restores a token from that cache, and ezAccessTokenIsExpireTime reads the
 * cached expiry. Across calls, the static loading flag and lastRequestTime suppress overlapping
 * requests.
 */
package com.velribex.helper;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.PrivovelApp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.EZAccessTokenData;
import com.privovel.wsn.smarthome.obj.EZAccessTokenRetBean;
import com.hjq.toast.ToastUtils;
import com.velribex.util.StringUtils;
import com.videogo.EzvizApplication;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dranenex.des3.Des3;

public class EZAccessTokenHelper {
	/** 标签 */
	private static final String REQUESTS_LOAD_EZ_TOKEN_TAG = "requestsEZToken";
	/**
	 * Start time of the latest request; together with loading it forms the 5-second duplicate
	 * guard.
	 */
	private static long lastRequestTime = 0;
	/**
	 * Set before a request is queued and cleared in the listener's onFinish.
	 */
	private static boolean loading = false;

	/**
	 * 获取及缓存EZ Access Token
	 * @param aty
	 * @param mQueue
	 */
	public static void loadEZAccessTokenHandle(final Activity aty, final RequestQueue mQueue){
		final String username = AccountUtil.getUser(null).getNumber();//用户名
		final long requestTime = System.currentTimeMillis();
		//根据最后一次的请求时间，判断是否在请求中，如果请求，则放弃本次操作
		long timeDiff = Math.abs(requestTime - lastRequestTime);
		// A call is dropped only while a request is in flight and less than 5000 ms have passed.
		// After 5 s a new request goes out even if the first has not finished, and abs keeps the
		// check working if the clock moves backwards.
		if (loading && timeDiff <= 5000){
			return;
		}
		loading = true;
		lastRequestTime = requestTime;

		// requestTime is both a signed parameter and the seed of the decryption key used in
		// onSuccess, so the same value must be used for both.
		List<String> strList = new ArrayList<>();
		strList.add("username=" + username);
		strList.add("requestTime=" + requestTime);
		Map<String, String> params = new HashMap<>();
		params.put("ezEncryption", "1");//加密
		String requestUrl = SmartHomeConstant.getHomeBaseHttp() + "/wsncamera/getEZCAT.json?" + SignKeyHelp.createSign(strList, AccountUtil.getUser(null).getSignKeySH(), AccountUtil.getUser(null).getNumber());
		//请求（1 = POST）
		CustomStringRequest request = new CustomStringRequest(1, requestUrl, params, new CustomListener<String>(aty, mQueue, REQUESTS_LOAD_EZ_TOKEN_TAG, false) {

			@Override
			public void onSuccess(String response) {
				try {
					EZAccessTokenRetBean retBean = JSON.parseObject(response, EZAccessTokenRetBean.class);
					if(retBean == null){
						return;
					}

					if(retBean.getResult()){//返回成功
						EZAccessTokenData rowData = retBean.getData();
						// The request time is stored with the data because it seeds the decryption
						// key; initEZAccessToken reads it back to decrypt the cached token.
						rowData.setRequestTime(requestTime);//请求时间
						//解密
						String accessToken = Des3.decode(rowData.getAccessToken(), MD5Util.getMD5Str(String.valueOf(requestTime)));
						// For example, a 20-character decrypted string loses its last 5 characters
						// to become 15, then indices 7 to 9 to become 12.
						StringBuilder builder = new StringBuilder(accessToken);
						//删除最后5位字符，再删除作为间隔的第8~10位字符
						accessToken = builder.delete(builder.length() - 5, builder.length()).delete(7, 10).toString();

						//设置Token
						EzvizApplication.getOpenSDK().setAccessToken(accessToken);
						//存储设置
						PrivovelApp.getInstance().saveStringToSetting("EZ_TOKEN_DATA", JSON.toJSONString(rowData));
					}else{//获取失败提示信息
						// Shows cause if present, otherwise note, otherwise a fixed message.
						String cause = retBean.getCause() != null? retBean.getCause() : retBean.getNote();
						cause = cause == null? "获取数据失败" : cause;
						ToastUtils.show(cause);
					}
				}catch (Exception e){
					e.printStackTrace();
					ToastUtils.show("获取数据失败");
				}
			}

			@Override
			public void onFinish() {
				// Clearing the flag here lets the next call through at once instead of waiting out
				// the 5 s.
				loading = false;
				super.onFinish();
			}
		});
		request.setTag(REQUESTS_LOAD_EZ_TOKEN_TAG);
		mQueue.add(request);
	}

	/**
	 * Token是否赋初值成功
	 * @return true-赋初值成功
	 */
	public static boolean initEZAccessToken(){
		try {
			PrivovelApp app = PrivovelApp.getInstance();

			if( null == app ){
				System.out.println("PrivovelApp is null");
				return false;
			}

			String rowTokenData = app.getStringFromSetting("EZ_TOKEN_DATA");
			// The cached token stays encrypted and is decrypted with the MD5 of the saved
			// requestTime, the same key used when it was fetched.
			if(!StringUtils.isEmpty(rowTokenData)) {
				EZAccessTokenData rowData = JSON.parseObject(rowTokenData, EZAccessTokenData.class);
				//解密
				String accessToken = Des3.decode(rowData.getAccessToken(), MD5Util.getMD5Str(String.valueOf(rowData.getRequestTime())));
				StringBuilder builder = new StringBuilder(accessToken);
				//删除最后5位字符，再删除作为间隔的第8~10位字符
				accessToken = builder.delete(builder.length() - 5, builder.length()).delete(7, 10).toString();

				//设置Token
				EzvizApplication.getOpenSDK().setAccessToken(accessToken);
				// True only once a cached entry is applied; an empty setting or any parse or
				// decrypt exception yields false.
				return true;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Token是否即将过期（剩余不足6小时）或不可用
	 * @return true-需要重新获取 false-仍在有效期内
	 */
	public static boolean  ezAccessTokenIsExpireTime(){
		try {
			String rowTokenData = PrivovelApp.getInstance().getStringFromSetting("EZ_TOKEN_DATA");
			if (!StringUtils.isEmpty(rowTokenData)){
				long expireTime = JSON.parseObject(rowTokenData,EZAccessTokenData.class).getExpireTime();
				System.out.println("缓存期限"+ DateUtils.date2String(new Date(expireTime)));

				// Integer division truncates toward zero, so 6 h 59 min left gives 6 and counts as
				// expiring; an expiry already past gives zero or a negative number.
				long hour =(expireTime-new Date().getTime())/(60*60*1000);
				if (hour<=6){
					return true;
				}else {
					System.out.println("到期还剩"+hour+"h");
					return false;
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// No cached data, or a failure while reading it, counts as expired.
		return true;
	}

	/**
	 * 检查萤石SDK是否已初始化，accessToken是否过期或为空，如果是则重新获取accessToken
	 * @param mQueue
	 */
	public static void ezSdkInitCheck(Activity aty, RequestQueue mQueue,boolean showError) {
		// Without READ_PHONE_STATE nothing is initialised or loaded; showError chooses between a
		// toast and console output.
		if (ContextCompat.checkSelfPermission(aty, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			if(showError) {
				DialogView.toastShow(aty, "萤石SDK初始化失败");
			}else{
				System.out.println("萤石SDK初始化失败");
			}
		} else {
			PrivovelApp app = PrivovelApp.getInstance();
			if (PrivovelApp.getOpenSDK() == null) {
				app.initEzSDK();
			}
			EZOpenSDK ezOpenSDK = PrivovelApp.getOpenSDK();
			if (ezOpenSDK != null) {
				EZAccessToken ezAccessToken = ezOpenSDK.getEZAccessToken();
				// A load is also triggered when the app's init flag is false, and in the next
				// branch when the SDK holds no token or an empty one.
				if (!app.isInitEZAccessToken()||ezAccessTokenIsExpireTime()) {
					EZAccessTokenHelper.loadEZAccessTokenHandle(aty, mQueue);
				} else if (ezAccessToken == null || StringUtils.isEmpty(ezAccessToken.getAccessToken())) {
					EZAccessTokenHelper.loadEZAccessTokenHandle(aty, mQueue);
				}
			} else {
				if(showError) {
					DialogView.toastShow(aty, "萤石SDK初始化失败");
				}else{
					System.out.println("萤石SDK初始化失败");
				}
			}
		}
	}

	
	
}
