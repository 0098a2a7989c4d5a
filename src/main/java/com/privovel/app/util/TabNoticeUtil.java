/*
 * Builds and posts the app's Android notifications for smart-home alerts, camera alarms, company
 * updates and push-connection trouble, and sends the in-app broadcasts that announce new messages
 * and contacts. Each notifier first makes sure its channel exists through PrivovelApp, then fills
 * a NotificationCompat builder whose tap opens a target activity through a PendingIntent. Some
 * notices go straight to NotificationManager.notify, others through MessageDoAction.postNotic with
 * a PushNoticeType. The static ids tie posting and cancelling together. Smart-home safety notices
 * take a detour: their text is fetched over HTTP first, and the notification is built on a worker
 * thread.
 */
package com.privovel.app.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.enums.PushNoticeType;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.message.MessageDoAction;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseAlarmCommand;
import com.privovel.wsn.smarthome.ui.LogInfoMainActivity;
import com.velribex.activity.AlarmLogActivity;
import com.velribex.bean.WsnCameraBean;
import com.videogo.ui.message.EZMessageActivity2;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** 
 * 发送tab通知的工具类
 *
 */
public class TabNoticeUtil {
	/**
	 * Notification ids shared by the posting methods and the cancel methods; a notice can only be
	 * cancelled because both sides read the same field.
	 */
	static int smartHomeNoticID=1103338;
	static int companyNoticID=1103339;
	static int carNoticAlarmID=1104538;
	/**
	 * Id under which sendNoticePush posts its warning; it is public so code outside this class can
	 * refer to that notification.
	 */
	public static int pushNoticID=103348;
	
	/**
	 * Removes the company-update notice, which sendNoticeCompanyManage posts under companyNoticID.
	 */
	public static void cancelNoticeCompany(Context context){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(companyNoticID);
	}
	
	/**
	 * Removes the notice that loadSmartHomeSafetyNotic posts under smartHomeNoticID.
	 */
	public static void cancelNoticeSmartHome(Context context){
		NotificationManager nm = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(smartHomeNoticID);
	}
	
	/** 
	 * 
	 * 加载智能家居安全通知
	 * 
	 * 
	 */
	public static void loadSmartHomeSafetyNotic(final Context context,String username) {
		FinalHttpTool goHttp = new FinalHttpTool();
		goHttp.configRequestExecutionRetryCount(2);
		
		AjaxParams params = new AjaxParams();
		params.put("username", username);
		// The random number appended as a query parameter makes every request URL different, so an
		// intermediate cache cannot answer with an old reply.
		goHttp.post(
				SmartHomeConstant.getAlarmNoticeUrl()
						+ "?&_=" + Math.random(), params,
				new AjaxCallBack<String>() {
					@Override
					public void onFailure(Throwable t, int errorNo, String strMsg) {
						super.onFailure(t, errorNo, strMsg);
					}


					@Override
					public void onSuccess(final String t) {
						// Each successful reply starts its own thread, and the notification is
						// parsed, built and posted there instead of in the callback.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									JSONObject jsonObject = JSONObject.parseObject(t);
									boolean load=jsonObject.getBooleanValue("success");
									
									// This text is used when the reply says success is false. When
									// success is true, the server's content field replaces it, and
									// that value is null if the field is absent.
									String contentText="点击查看";
									if(load){
										boolean skip = jsonObject.getBooleanValue("skip");
										contentText=jsonObject.getString("content");
									}
										
							        PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.ALARM_CHANNEl_ID, NotifiConstant.ALARM_CHANNEL_TEXT,NotifiConstant.ALARM_IMPORTANCE, false);
									NotificationCompat.Builder messageNotification = new NotificationCompat.Builder(context,NotifiConstant.ALARM_CHANNEl_ID);

									messageNotification.setSmallIcon(R.drawable.notic_ico_small).setContentTitle("您的智能家居有新的消息").setContentText(contentText);
									Intent intent = null;
					                intent =new Intent(context,LogInfoMainActivity.class);
					                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					                intent.putExtra("loadSmartHome", true);
							        // The fixed request code 112838 with FLAG_UPDATE_CURRENT makes
							        // every smart-home notice share one PendingIntent, whose
							        // extras are refreshed on each post.
							        PendingIntent pendingIntent = PendingIntent.getActivity(context, 112838, intent, PendingIntent.FLAG_UPDATE_CURRENT);
							        messageNotification.setContentIntent(pendingIntent);
							        messageNotification.setAutoCancel(true);
									MessageDoAction.postNotic(context,smartHomeNoticID, messageNotification, PushNoticeType.SMARTHOME_NOTIC);
								
								} catch (Exception e) {
									// A reply that is not valid JSON ends up here, so nothing is
									// posted and only the stack trace is printed.
									e.printStackTrace();
								}

							}
						}).start();
					}
				});

	}
	    
    /**
     * 
     * 根据需要分告警通知
     *
     */
	public static void sendCameraAlarmNotice(Context context,Intent it,String title,String content){
		try {
	        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
  		    PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.ALARM_CHANNEl_ID, NotifiConstant.ALARM_CHANNEL_TEXT,NotifiConstant.ALARM_IMPORTANCE, false);

			// The fixed request code 1104439 with FLAG_UPDATE_CURRENT means the newest call's
			// intent and extras replace those of any earlier camera alarm.
			PendingIntent cancelStoped = PendingIntent.getActivity(context, 1104439, it, PendingIntent.FLAG_UPDATE_CURRENT);
  		    NotificationCompat.Builder builder = new NotificationCompat.Builder(context,NotifiConstant.ALARM_CHANNEl_ID);
	        builder.setContentIntent(cancelStoped).setAutoCancel(true);
	        builder.setSmallIcon(R.drawable.notic_ico_small);
	        builder.setContentTitle(title);
	        builder.setContentText(content);
	        // PRIORITY_MAX, unlike the PRIORITY_MIN used elsewhere in this class, ranks camera
	        // alarms highest on Android versions that order notices by priority instead of by
	        // channel importance.
	        builder.setPriority(NotificationCompat.PRIORITY_MAX);
	        MessageDoAction.noticAddSound(context, builder);
	        Notification build = builder.build();
	        // The fixed id 54353 makes each call replace the previous camera alarm, so only the
	        // newest one is shown.
	        nm.notify(54353, build);
		} catch (Exception e) {
			LogerUtil.post(e, "sendCameraAlarmNotice err",context);
		}
	}
	
	
    /**
     * 
     * 根据需要分告警通知
     *
     */
	public static void sendCommon(Context context,String title,String content,int alarmId,BaseAlarmCommand baseAlarmCommand,Intent it){
		try {
			PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.ALARM_CHANNEl_ID, NotifiConstant.ALARM_CHANNEL_TEXT,NotifiConstant.ALARM_IMPORTANCE, false);
			// setFlags replaces any flags already on the intent. FLAG_ACTIVITY_NEW_TASK is needed
			// because the activity is launched from a notification, outside any existing task.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			/**
			 * 增加用户名
			 */
			it.putExtra("username", AccountUtil.getUser(null).getNumber());
			// alarmId is both the request code and the notification id. Two calls with alarmId 5
			// replace one notice and share one PendingIntent, while alarmIds 5 and 6 stay
			// separate.
			PendingIntent cancelStoped = PendingIntent.getActivity(context, alarmId, it, PendingIntent.FLAG_UPDATE_CURRENT);
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,NotifiConstant.ALARM_CHANNEl_ID);
	        builder.setContentIntent(cancelStoped).setAutoCancel(true);
	        builder.setSmallIcon(R.drawable.notic_ico_small);
	        builder.setContentTitle(title);
	        builder.setContentText(content);
	        builder.setPriority(NotificationCompat.PRIORITY_MIN);
	        Notification build = builder.build();
	        nm.notify(alarmId, build);
		} catch (Exception e) {
			LogerUtil.post(e, "sendNoticeSmartHomeCommon err",context);
		}
	}
	
	/** 
	 * 
	 * 通知摄像头告警,type为100时点击进入告警记录
	 * 
	 * 
	 */
	public static void sendNoticeHslCamera(Context context,String title,String content,int alarmId,BaseAlarmCommand baseAlarmCommand,WsnCameraBean cameraBean,int type) {
		// Type 100 goes through sendCommon, so a tap opens the alarm log for cameraBean. Any other
		// type posts the same low-priority notice with no tap action.
		if(type==100){
			Intent it = new Intent(context,AlarmLogActivity.class);
			it.putExtra("device", cameraBean);
			sendCommon(context, title, content, alarmId, baseAlarmCommand, it);
		}else{
			try {
				PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.ALARM_CHANNEl_ID, NotifiConstant.ALARM_CHANNEL_TEXT,NotifiConstant.ALARM_IMPORTANCE, false);
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,NotifiConstant.ALARM_CHANNEl_ID);
		        builder.setContentIntent(null).setAutoCancel(true);
		        builder.setSmallIcon(R.drawable.notic_ico_small);
		        builder.setContentTitle(title);
		        builder.setContentText(content);
		        builder.setPriority(NotificationCompat.PRIORITY_MIN);
		        Notification build = builder.build();
		        // As in sendCommon, a later call with the same alarmId replaces this notice.
		        nm.notify(alarmId, build);
			} catch (Exception e) {
				LogerUtil.post(e, "sendNoticeSmartHomeCommon err",context);
			}
		}
	}
	
	/** 
	 * 
	 * 通知智能家居
	 * 
	 * 
	 */
	public static void sendNoticeSmartHomeCommon(Context context,String title,String content,int alarmId,BaseAlarmCommand baseAlarmCommand ) {
		// A tap opens the smart-home log screen; all other handling is in sendCommon.
		Intent it = new Intent(context,LogInfoMainActivity.class);
		sendCommon(context, title, content, alarmId, baseAlarmCommand, it);
	}
	

	/** 
	 * 
	 * 通知萤石摄像头消息
	 * 
	 * 
	 */
	public static void sendNoticeEZCamera(Context context,String title,String content,int alarmId,BaseAlarmCommand baseAlarmCommand ) {
		Intent it = new Intent(context,EZMessageActivity2.class);
		// baseAlarmCommand must not be null, because this line runs before sendCommon's try block
		// and the exception would reach the caller.
		it.putExtra("com.videogo.EXTRA_DEVICE_ID", baseAlarmCommand.getId());
		sendCommon(context, title, content, alarmId, baseAlarmCommand, it);
	}
	
	/** 
	 * 
	 * 通知智能家居安全
	 * 
	 * 
	 */
	public static void sendNoticeSmartHomeSafety(Context context,JSONObject jOb) {
		// The notice text comes from the server reply, not from jOb; the current account number is
		// sent as the username.
		loadSmartHomeSafetyNotic(context, AccountUtil.getUser(context).getNumber());
		
	}
	
	
	/** 
	 * 
	 * 发送消息通知广播
	 * 
	 */
	public static void sendMcNotice(){
		// Only a broadcast with action message_notice is sent, and no notification is posted;
		// receivers registered for that action react to it.
		Intent intent = new Intent("message_notice");
	    PrivovelApp.getInstance().sendBroadcast(intent);
	}
	
	/** 
	 * 
	 * 发送通讯通知广播
	 * 
	 * @param isContactNotice 是否为通讯通知
	 * 
	 */
	public static void sendNoticeContact(boolean  isContactNotice){
		Intent intent = new Intent("contact_notice");
		// The boolean extra lets the single contact_notice action carry two kinds of event.
		intent.putExtra("isContactNotice", isContactNotice);
	    PrivovelApp.getInstance().sendBroadcast(intent);
	}
	
	
	
	/** 
	 * 
	 * 发送公司动态通知
	 * 
	 * 
	 */
	public static void sendNoticeCompanyManage(Context context,String title){

		// The broadcast is sent first and outside the try block, so receivers hear of the update
		// even if building the notification fails.
		Intent intent = new Intent(".zngl_notice");
	    PrivovelApp.getInstance().sendBroadcast(intent);
		
		try {
			PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.REPORT_CHANNEL_ID, NotifiConstant.REPORT_CHANNEL_TEXT,NotifiConstant.REPORT_IMPORTANCE, false);
	        String contentTitle = title;
	        if(contentTitle==null){
	        	contentTitle="您有新的公司动态";
	        }
			Intent it = new Intent(context, AppFirstActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// The flag is stored before the notice is posted, so it is set even if the user never
			// taps the notice.
			SharedPreferencesHelp.setLoadDynamic(context, true);
			// A request code of its own keeps these extras apart from those set by sendNoticePush
			// for the same target activity.
			PendingIntent cancelStoped = PendingIntent.getActivity(context,companyNoticID, it,PendingIntent.FLAG_UPDATE_CURRENT);
	        NotificationCompat.Builder notification = new NotificationCompat.Builder(context,NotifiConstant.REPORT_CHANNEL_ID)
	        .setSmallIcon(R.drawable.notic_ico_small).setContentTitle(contentTitle).setContentText("点击查看")
	        .setContentIntent(cancelStoped).setAutoCancel(true);

			MessageDoAction.postNotic(context, companyNoticID, notification,PushNoticeType.COMPANY_DYNAMIC);

		} catch (Exception e) {
		}
	}
	
	/** 
	 * 
	 * 发送推送连接异常通知
	 * 
	 * 
	 */
	public static void sendNoticePush(Context context){

		try {
			PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.ALARM_CHANNEl_ID, NotifiConstant.ALARM_CHANNEL_TEXT,NotifiConstant.ALARM_IMPORTANCE, false);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context,NotifiConstant.ALARM_CHANNEl_ID);
			builder.setSmallIcon(R.drawable.notic_ico_small);
	        CharSequence tickerText = "推送连接异常";
	        builder.setContentTitle(tickerText);
	        builder.setContentText(context.getString(R.string.app_name)+"推送无法正确到达,请检查");
			Intent it = new Intent(context, AppFirstActivity.class);
			it.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			it.putExtra("sendNoticePush", true);
			PendingIntent cancelStoped = PendingIntent.getActivity(context,112839, it,PendingIntent.FLAG_UPDATE_CURRENT);
			// Auto-cancel is off, so tapping opens AppFirstActivity with the sendNoticePush extra
			// but leaves the warning in place.
			builder.setContentIntent(cancelStoped).setAutoCancel(false);
			MessageDoAction.postNotic(context, pushNoticID, builder,PushNoticeType.SYSTEM);
		} catch (Exception e) {
		}
	}
	
}
