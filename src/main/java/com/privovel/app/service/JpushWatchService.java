/*
 * Keeps a foreground service running that makes sure JPush is started and registered for the
 * current user, and shows a permanent notification with weather. onStartCommand reads userNo and
 * signKeyGD from the start intent and checks the per-user watch setting. It then starts JPush
 * once, calls loadJpush to reconnect if needed, and calls loadWeather(serverUrl). loadWeather
 * fetches weather from the app server or falls back to the public API, parses it on a worker
 * thread and stores it in cacheWeatherInfo. It then messages the main-thread handler, whose
 * showNotice builds the weather notification or the default one. The static userNo, signKeyGD and
 * timers are shared with the static stop(), which reports a quit through PostBaiduUidService.
 */
package com.privovel.app.service;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.PushNoticeErrActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.receiver.InitReceiver;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.NotifiConstant;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.app.util.TextUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class JpushWatchService extends Service {

	/**
	 * True once JPushInterface.init has run in this instance; onDestroy and the disabled branch of
	 * onStartCommand only call stopPush when it is set.
	 */
	boolean initJpush = false;
	/**
	 * Time of the last reconnect attempt; loadJpush waits 30 s from this before retrying while
	 * offline. It is static, so it is kept across service instances in the same process.
	 */
	static long cacheLastJPushTime;
	/**
	 * Time of the last weather request; together with a non-null cacheWeatherInfo it gives a
	 * 10-minute cache.
	 */
	static long lastWUpdateTimer;
	/**
	 * Set in the request's onStart and cleared in its callbacks; loadWeather returns at once while
	 * it is true, so requests don't overlap.
	 */
	boolean loadWeathering = false;
	final String defUrl = "http://api.jirengu.com/weather.php";
	/**
	 * serverUrl is tried first; serverPostUrl receives the raw text fetched from defUrl together
	 * with the city.
	 */
	final String serverPostUrl = Constant.server_gd + "/api/postWeather.json";
	final String serverUrl = Constant.server_gd + "/api/getWeather.json";
	/**
	 * Static so the static stop() can send them; they are overwritten from every start intent.
	 */
	static String userNo;
	static String signKeyGD;
	static final String jpushWatchServiceStop = "JpushWatchServiceStop";

	/**
	 * Posts a "quit" registration with the credentials from the last start, then stops the
	 * service.
	 */
	public static void stop(Context context) {
		PostBaiduUidService.postUUID(context, "quit", "quit",
				"quit", "quit", userNo, signKeyGD);
		Intent intent = new Intent(context, JpushWatchService.class);
		context.stopService(intent);
	}

	/**
	 * A stopped push reconnects immediately. A running but not-online push reconnects at most once
	 * per 30 s: with the last attempt at t=0, a call at t=20 s does nothing and a call at t=31 s
	 * reconnects.
	 */
	private void loadJpush() {
		boolean isStop = JPushInterface.isPushStopped(this);
		boolean isOnLine = SharedPreferencesHelp.getIsJpushOnline(this);
		if (isStop) {
			reconnectJPush();
		} else if (!isOnLine) {
			long nowT = System.currentTimeMillis();
			if (nowT - cacheLastJPushTime > 30000L) {// 如果30秒没连上,重新连接
				reconnectJPush();
			}
		}
	}

	/**
	 * Last parsed weather. It is written from the parsing thread and read by showNotice on the
	 * main thread; null makes showNotice show the default notification.
	 */
	WeatherInfo cacheWeatherInfo;
	/**
	 * When false, loadWeather skips fetching and showNotice uses the default notification.
	 */
	boolean showWeather = true;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showNotice();
		}
	};

	/**
	 * Every path ends in a handler message, directly or through the request callbacks, so the
	 * notification is always refreshed.
	 */
	public void loadWeather(final String url) {
		if (loadWeathering) {
			return;
		}
		boolean jpushWatch = SharedPreferencesHelp.getJpushWatch(this, userNo);
		if (!showWeather || !jpushWatch) {
			handler.sendEmptyMessage(0);
			return;
		}
		// 10分钟内已有缓存则直接使用
		boolean isContinue = System.currentTimeMillis() - lastWUpdateTimer < 600000L;
		if (isContinue && cacheWeatherInfo != null) {
			handler.sendEmptyMessage(0);
			return;
		}
		// Clearing the cache first means a failed fetch shows the default notification rather than
		// stale weather. Because the early return also needs a non-null cache, the next call
		// retries at once.
		cacheWeatherInfo = null;
		lastWUpdateTimer = System.currentTimeMillis();
		FinalHttpTool tool = new FinalHttpTool();
		tool.configRequestExecutionRetryCount(3);
		// Chooses both the parsing mode and the fallback: an unparsable server reply retries via
		// defUrl, and a successful defUrl reply is uploaded to the server.
		final boolean isServerUrl = url.equals(serverUrl);
		String city = SharedPreferencesHelp.getWeatherCity(this);
		String tUrl = url;
		if (isServerUrl) {
			// With no saved city the server is skipped and the public API is queried instead.
			if (city.length() <= 0) {
				loadWeather(defUrl +"?city="+city);
				return;
			} else {
				tUrl += "?city=" + city;
			}
		} else {
			if (city.length() > 0) {
				tUrl += "?city=" + city;
			}
		}
		tool.get(tUrl, new AjaxCallBack<String>() {

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				loadWeathering = false;
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onStart() {
				loadWeathering = true;
			}

			// Expects results[0] with currentCity and pm25, and inside it weather_data[0]. Returns
			// true only when all of it parsed; a missing "currentCity" or any exception gives
			// false.
			private boolean doGetWeatherSuccess(String t,
					boolean isDefWeatherApi) {
				WeatherInfo info = new WeatherInfo();
				String content = t;
				if (content.contains("currentCity")) {
					try {
						JSONObject json = JSONObject.parseObject(t);
						JSONObject weatherObj = json.getJSONArray("results")
								.getJSONObject(0);
						info.couny_name = weatherObj.getString("currentCity");
						info.pm25 = weatherObj.getString("pm25");
						weatherObj = weatherObj.getJSONArray("weather_data")
								.getJSONObject(0);
						String dateS = weatherObj.getString("date");
						// Pulls the first signed number before ℃ out of the date text, e.g. text
						// containing "-3℃" gives "-3". Without a match the whole text is kept.
						Pattern p = Pattern.compile("(-?\\d+℃)");
						Matcher m = p.matcher(dateS);
						if (m.find()) {
							info.date = m.group(0).split("℃")[0];
						} else {
							info.date = dateS;
						}

						info.weather = weatherObj.getString("weather");
						info.wind = weatherObj.getString("wind");
						info.temperature = weatherObj.getString("temperature");
						Message msg = new Message();
						msg.what = 1;
						msg.obj = info;
						// The cache is set before sendMessage, so showNotice reads the new data;
						// what=1 and obj are not read by the handler.
						cacheWeatherInfo = info;
						handler.sendMessage(msg);
						if (content != null && info.couny_name != null) {// 写入文件
							TextUtil.saveTxt(t, JpushWatchService.this,
									"weather.txt");
						}
						// Only data fetched from the public API is posted back to the server. The
						// empty callback ignores the result.
						if (isDefWeatherApi && info.couny_name != null) {
							FinalHttpTool postTool = new FinalHttpTool();
							postTool.configRequestExecutionRetryCount(3);
							AjaxParams params = new AjaxParams();
							params.put("city", city);
							params.put("weatherStr", content);
							postTool.post(serverPostUrl, params,
									new AjaxCallBack<String>() {});
						}
						return true;
					} catch (Exception e) {

					}
				}
				return false;
			}

			@Override
			public void onSuccess(final String t) {
				loadWeathering = false;
				if (isServerUrl) {
					// If the server reply doesn't parse, the public API is requested
					// (loadWeathering is already false). The handler shows the default
					// notification in the meantime.
					new Thread(new Runnable() {// 开个子线程 去解析json
								@Override
								public void run() {
									try {
										String content = t;
										boolean success = doGetWeatherSuccess(
												content, false);	
										if (!success) {
											loadWeather(defUrl);
											handler.sendEmptyMessage(0);
										}										
									} catch (Exception e) {
										handler.sendEmptyMessage(0);
									}
								}
							}).start();
				} else {
					new Thread(new Runnable() {// 开个子线程 去解析json
								@Override
								public void run() {
									try {
										String content = t;
										boolean success = doGetWeatherSuccess(
												content, true);
										if (!success) {
											handler.sendEmptyMessage(0);
										}
									} catch (Exception e) {
										handler.sendEmptyMessage(0);
									}
								}
							}).start();

				}

			}
		});
	}

	@Override
	public void onCreate() {
		super.onCreate();
		InitReceiver.startAm(this);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private static int sequence = 0;

	@Override
	public void onDestroy() {
		if (initJpush) {
			JPushInterface.stopPush(JpushWatchService.this);
		}
		initJpush = false;
		PostBaiduUidService.jpushID = PostBaiduUidService.QUIT;
		stopForeground(true);
		sequence = 0;
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			userNo = intent.getStringExtra("userNo");
			signKeyGD = intent.getStringExtra("signKeyGD");
		} catch (Exception e) {
			stopSelf();
			return Service.START_NOT_STICKY;
		}
		// The per-user watch setting gates everything. When it is off, push is stopped and the
		// start is not sticky.
		boolean isOk = SharedPreferencesHelp.getJpushWatch(this, userNo);
		if (isOk) {
			if (!initJpush) {
				initJpush = true;
				JPushInterface.setDebugMode(true);
				JPushInterface.init(this);
			}
			loadJpush();
			loadWeather(serverUrl);
		} else {
			if (initJpush) {
				initJpush = false;
				JPushInterface.stopPush(JpushWatchService.this);
			}
			return Service.START_NOT_STICKY;
		}
		return Service.START_STICKY;
	}

	/**
	 * The time is stamped first so the 30 s throttle counts from the attempt. An empty
	 * registration ID posts nothing and is retried by a later loadJpush.
	 */
	private void reconnectJPush() {
		cacheLastJPushTime = System.currentTimeMillis();
		JPushInterface.resumePush(this);
		String id = JPushInterface.getRegistrationID(JpushWatchService.this);
		if (id.length() > 0) {
			// Each setAlias call gets a new sequence number; onDestroy resets it to 0.
			sequence++;
			JPushInterface.setAlias(getApplicationContext(), sequence, userNo);
			PostBaiduUidService.postUUID(JpushWatchService.this, "", "", id,
					"", userNo, signKeyGD);
		}
	}

	/**
	 * Despite its name, date holds the current temperature text taken by the regex, not a date.
	 */
	class WeatherInfo {
		String date;
		String weather;
		String wind;
		String couny_name;
		String temperature;
		String pm25;
	}

	/**
	 * When the watch setting has been turned off, the foreground notification is removed and the
	 * service stops itself.
	 */
	private void showNotice() {
		boolean isOk = SharedPreferencesHelp.getJpushWatch(this, userNo);
		if (isOk) {
			if (!showWeather || cacheWeatherInfo == null) {
				showDefaultNotic();
				return;
			}
			// A null field or any other exception while building the notification falls back to
			// the default notification.
			try {
				PrivovelApp.getInstance().createNotificationChannel(getApplicationContext(), 
						NotifiConstant.FORE_CHANNEl_ID,
						NotifiConstant.FORE_CHANNEl_TEXT,
						NotifiConstant.FORE_IMPORTANCE, false);
				Intent intent = new Intent(this, PushNoticeErrActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("sendNoticePush", true);
				// The same request code and flag are used in showDefaultNotic, so both
				// notifications share one PendingIntent.
				PendingIntent pendingIntent = PendingIntent.getActivity(this,
						112839, intent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NotifiConstant.FORE_CHANNEl_ID);
				// 按温度选择小图标，负温度资源名带下划线前缀
				int ico = 0;
				try {
					String date = cacheWeatherInfo.date;
					// E.g. "-3" becomes "_3", giving resource temp__3, and "12" gives temp_12.
					// Non-numeric text throws, and an unknown name makes getIdentifier return 0;
					// both keep the default small icon.
					if (Integer.parseInt(cacheWeatherInfo.date)<0) {
						date = "_" + cacheWeatherInfo.date.substring(1);
					}					
					String pName = getPackageName();
					ico = getResources().getIdentifier(pName + ":drawable/temp_" + date, null, null);
				} catch (NumberFormatException e) {

				}
				
				builder.setSmallIcon(ico == 0 ? R.drawable.notic_ico_small : ico);
				builder.setLargeIcon(BitmapFactory.decodeResource(
						this.getResources(), R.drawable.appic));
				String date = cacheWeatherInfo.date;
				// E.g. "-3" is shown as "-3℃"; text that already contains ℃ is left as it is.
				if (!date.contains("℃")) {
					date += "℃";
				}
				String pm25 = cacheWeatherInfo.pm25.length() == 0 ? "" : " PM2.5: " + cacheWeatherInfo.pm25;
				builder.setContentTitle(date + "  - "
						+ cacheWeatherInfo.weather+pm25);
				
				builder.setContentText(cacheWeatherInfo.couny_name + " "
						+ cacheWeatherInfo.temperature + " ["
						+ getApplicationContext().getString(getApplicationInfo().labelRes)+" 推送设置]");
				builder.setContentIntent(pendingIntent).setAutoCancel(false);
				// Reusing TabNoticeUtil.pushNoticID replaces the notification already shown
				// instead of adding another.
				this.startForeground(TabNoticeUtil.pushNoticID, builder.build());
			} catch (Exception e) {
				showDefaultNotic();
			}
		} else {
			stopForeground(true);
			stopSelf();
		}
	}

	/**
	 * Same channel, tap intent and notification id as showNotice, but with the app label and fixed
	 * text. Failures are swallowed.
	 */
	private void showDefaultNotic() {
		try {
			PrivovelApp.getInstance().createNotificationChannel(getApplicationContext(), 
					NotifiConstant.FORE_CHANNEl_ID,
					NotifiConstant.FORE_CHANNEl_TEXT,
					NotifiConstant.FORE_IMPORTANCE, false);
			Intent intent = new Intent(this, PushNoticeErrActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("sendNoticePush", true);
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					112839, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(this,NotifiConstant.FORE_CHANNEl_ID)
					.setSmallIcon(R.drawable.notic_ico_small);
			
			builder.setContentTitle(getApplicationContext().getString(getApplicationInfo().labelRes)+"常驻推送开启中")
					.setContentText("点击设置");
			
			builder.setContentIntent(pendingIntent).setAutoCancel(false);
			
			this.startForeground(TabNoticeUtil.pushNoticID, builder.build());
		} catch (Exception e) {
			
		}
	}

}
