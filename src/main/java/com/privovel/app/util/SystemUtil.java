/*
 * Process and app-lifecycle helpers. Static flags let resource cleanup and child-process killing
 * run at most once per process, and only in the main process; killProcess runs cleanResources
 * before killing the package's child processes. Background state is judged from forceForeground,
 * then the app-on-top flag stored by onWindowFocusChanged, then an ActivityManager query.
 * onWindowFocusChanged delays the background handling, so regaining focus within the delay cancels
 * it. When the delay passes, it stores the flag, broadcasts the shutdown intent and calls
 * hiddenApp.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Debug;
import android.util.Log;

import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.ClearAccountCallBack;
import com.privovel.app.receiver.InitReceiver;
import com.privovel.app.service.JpushWatchService;
import com.privovel.im.home.HomeChangeReceiverHelper;
import com.privovel.message.MessageDoAction;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.velribex.interfaces.CameraListenerHelper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SystemUtil {
	/**
	 * Set by the first killProcess call in the main process, so later calls return at once.
	 */
	public static boolean	isCloseMainProcess = false;//主进程是否已在关闭
	/**
	 * Set before the cleanup steps run, so a cleanup that throws part way is not attempted again.
	 */
	public static boolean	isCleanResources	= false;
	/**
	 * When true, isInBackground reports foreground without reading the stored flag or asking
	 * ActivityManager.
	 */
	public static boolean	forceForeground		= false;
	
	public static void cleanResources(boolean kill) {// 清理资源，主进程才执行
		if(!isCleanResources && PrivovelApp.getInstance().isMainProcess()) {
			isCleanResources = true;
			
			// An exception in any step skips the steps after it and is only printed.
			try {
				MessageHelper.clearAllListener();
				CameraListenerHelper.clearAllListener();
				
				PrivovelApp ma = PrivovelApp.getInstance();
				PrivovelApp.stopCameraService(ma);
				ma.disConnectPrinter();
				
				//当涉及到服务器的所有信息置为空
				PrivovelApp.getInstance().saveStringToSetting("smartHomeUserAccountInfo", "");//账户信息清空
				PrivovelApp.getInstance().removeDataFromSetting("lastHome");
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
    private static Timer timer;
    
	public static void exit_account_app(final Context ctx){
		// Outside the main process nothing happens; in it, exit_app runs only after AccountUtil
		// reports the account cleared through the callback.
		if(PrivovelApp.getInstance().isMainProcess()) //主进程才执行
			AccountUtil.clearAccount(new ClearAccountCallBack() {
				@Override
				public void doAfterClear() {
					exit_app(ctx);
				}
			}, ctx);
		
	}
	
	@Deprecated
	public static void exit_app(Context ctx){
		System.out.println("强制退出程序!");
		InitReceiver.unRegisterScreenActionReceiver(ctx);
		// The pid killed is the one stored through SharedPreferencesHelp, not Process.myPid.
		android.os.Process.killProcess(SharedPreferencesHelp.getMyPid(ctx));
	}
	
	public static String getCurProcessName(Context context) {
		int pid = android.os.Process.myPid();

		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);

		// Returns the name of the listed process whose pid matches this one, or null when none
		// matches.
		for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
				.getRunningAppProcesses()) {
			if (appProcess.pid == pid) {
				return appProcess.processName;
			}
		}
		return null;
	}
	
	// 返回硬件产商名称
	public static String getMANUFACTURER() {
		return Build.MANUFACTURER; // ZTE ;samsung
	}
	
	public static int getProcessId(Context context,String processName) {
		ActivityManager am = (ActivityManager) context.getSystemService(
				Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> lra = am.getRunningAppProcesses();
		for (RunningAppProcessInfo ra : lra) {
			// Returns the pid of the first process with exactly that name; 0 means none was
			// listed.
			if(ra.processName.equals(processName)) return ra.pid;
		}
		return 0;
	}
	
	public static void hiddenApp(Context ac){
			
			PrivovelApp.stopCameraService(ac);
			
			MessageDoAction.clearCacheMSGFromServer();
			
			// The jpush watch service keeps running only when its stored setting is on.
			if(!SharedPreferencesHelp.getJpushWatch(ac)) JpushWatchService.stop(ac);
			
			Log.d("close","true");
		
	}
	
	public static boolean isInBackground(Context con){
		if (forceForeground) {
            return false;
        } else if (!SharedPreferencesHelp.getAppOnTop(con)) {
            return true;
        } else {
        	return appIsInBackground(con);
        }
	}
	
	private static boolean appIsInBackground(Context con) {
		ActivityManager manager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
		boolean isBackguroud = true;
		// From API 21 the app is foreground when any process at foreground importance lists this
		// package; below that, only the package of the top task's top activity is compared.
		if (Build.VERSION.SDK_INT >= 21) {
			for (RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					for (String activeProcess : appProcess.pkgList) {
						if (activeProcess.equals(con.getPackageName())) {
							isBackguroud = false;
						}
					}
				}
			}
		} else {
			List<RunningTaskInfo> taskInfo = manager.getRunningTasks(1);
			ComponentName componentInfo = taskInfo.get(0).topActivity;
			if (componentInfo.getPackageName().equals(con.getPackageName())) {
				isBackguroud = false;
			}
		}
		return isBackguroud;
	}
	
	// 结束本应用除 jpush 以外的子进程，主进程才执行
	public static void killProcess(Context con){
		PrivovelApp ma = PrivovelApp.getInstance();
		if(!isCloseMainProcess && ma.isMainProcess()){
			isCloseMainProcess = true;
			cleanResources(true);
			
			ActivityManager manager = (ActivityManager) con.getSystemService(Context.ACTIVITY_SERVICE);
			// Child processes are named with the package plus ":" and a suffix, so the main
			// process, named by the package alone, never matches and survives; names containing
			// ":jpush" are also spared.
			String prefix = con.getPackageName() + ":";
			for (RunningAppProcessInfo appProcess : manager.getRunningAppProcesses()) {
				if (appProcess.processName.startsWith(prefix) && !appProcess.processName.contains(":jpush")) {
					try {
						android.os.Process.killProcess(appProcess.pid);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	static Timer onWindowFocusChangedTimer;
	/**
	 * 等待ms毫秒后再判断应用是否处于后台并于处理
	 * 切换到后台  isFocus = false; 
	 * 切换到前台  isFocus = true; 
	 */
	public static synchronized void onWindowFocusChanged(Activity act, boolean isFocus, long ms) {
		try {
			// Each call first cancels a pending timer, so focus regained within ms stops the
			// background handling from running.
			if(onWindowFocusChangedTimer!=null){
				onWindowFocusChangedTimer.cancel();
				onWindowFocusChangedTimer = null;
			}
			
			if(!isFocus){//退到后台
						
						onWindowFocusChangedTimer = new Timer();
						onWindowFocusChangedTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								System.out.print("APP onWindowFocusChangedTimer handle,the app exit! ");
								// The stored app-on-top flag becomes false before the broadcast
								// and hiddenApp run.
								SharedPreferencesHelp.setAppOnTop(act, isFocus);//最先做此工作
								
								Intent it = new Intent(HomeChangeReceiverHelper.getShutDonwApp(act));
								act.sendBroadcast(it);//应用切到后台时需要关闭该应用的所有Actvity
								
								hiddenApp(act);
							}
							
						}, ms);
				  
			}else{
					// Regaining focus stores the flag at once, with no delay.
					SharedPreferencesHelp.setAppOnTop(act, isFocus);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	public static void logHeap() {
	    // Each figure is bytes divided by 1048576 (1024*1024) to give MB, printed with exactly two
	    // decimals.
	    Double allocated = Double.valueOf(Debug.getNativeHeapAllocatedSize())/Double.valueOf((1024*1024));
	    Double available = Double.valueOf(Debug.getNativeHeapSize())/1048576.0;
	    Double free = Double.valueOf(Debug.getNativeHeapFreeSize())/1048576.0;
	    DecimalFormat df = new DecimalFormat();
	    df.setMaximumFractionDigits(2);
	    df.setMinimumFractionDigits(2);
	    
	    Log.d("heapSize", "debug. =================================");
	    Log.d("heapSize", "debug.heap native: allocated " + df.format(allocated) + "MB of " + df.format(available) + "MB (" + df.format(free) + "MB free)");
	    Log.d("heapSize", "debug.memory: allocated: " + df.format(Double.valueOf( (Runtime.getRuntime().totalMemory()/1048576.0))) + "MB of " + df.format(Double.valueOf(Runtime.getRuntime().maxMemory()/1048576.0) ) + "MB (" + df.format(Double.valueOf(Runtime.getRuntime().freeMemory()/1048576.0)) + "MB free)");
	}
	
	public static void logThreadID(String s){
		Log.i("ThreadID", Thread.currentThread().getId()+"::"+s);
	}
	
	/**
	 * 20 * 60 * 1000 = 1,200,000 ms, that is 20 minutes.
	 */
	public static long	APP_close_time_long	= 20 * 60 * 1000;//默认应用在后台退出的时间间隔
	
	public static void showHome(Context con){
		 Intent intent=new Intent(); 
         // The ACTION_HIDE broadcast goes out first, then the home screen opens; NEW_TASK is
         // needed when the context is not an activity, and a failed launch is ignored.
         intent.setAction("ACTION_HIDE");
         con.getApplicationContext().sendBroadcast(intent);
         try{
    		 Intent i= new Intent(Intent.ACTION_MAIN); 
   		  	i.addCategory(Intent.CATEGORY_HOME);
   		  	i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  	con.startActivity(i);
		  	}catch(Exception e){} 
	}
	
	public static void whaitDebug(){
	}
	
	public static void restartActivity(Activity act){
		LocalStorageDBHelp.getInstance().removeItem("REFRESH");//过程中刷新状态
		
		Intent intent = act.getIntent();
		// Transitions are turned off both before and after finish, so neither the closing nor the
		// reopened activity animates; the same intent is restarted through the application
		// context, which requires NEW_TASK.
		act.overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		act.finish();
		act.overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		act.getApplicationContext().startActivity(intent);
		
	}
	
	}
