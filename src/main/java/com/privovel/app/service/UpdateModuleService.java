/*
 * A bound service that downloads a module archive and unzips it into files/<moduleKey>/WebContent,
 * reporting to a BaseHandler set through the binder. Clients call setBaseHandler and then
 * startDown or startUnZip. Each final result message clears handler2, so a handler must be set
 * again before each operation. Unzipping runs on a worker thread and passes its outcome back
 * through the internal handler.
 */
package com.privovel.app.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.handler.BaseHandler;
import com.privovel.app.model.help.AppModuleDBHelp;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.ZipUtil;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

public class UpdateModuleService extends Service {

	private MoudleBinder binder = new MoudleBinder();
	/**
	 * Static, so only one download runs per process. A startDown during a download returns without
	 * sending any message.
	 */
	static boolean  isDownloading;
	BaseHandler handler2;
	/**
	 * Internal message codes the unzip thread sends to the service's own handler.
	 */
	static final int PostUnzipFinish = 1001;
	static final int PostUnzipFailed = 1002;
	public class MoudleBinder extends Binder {
		public void setBaseHandler(BaseHandler handler){
			handler2 = handler;
		};
		public void startDown(String uri, String savePath,String moudleKey){
			downloadmodule(uri, savePath, moudleKey);
		}
		public void startUnZip(String savePath,String moudleKey){			
			unZip(savePath, moudleKey);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * A null path reports failure, and an existing file at savePath reports success without
	 * downloading.
	 */
	private synchronized void downloadmodule(String uri, final String savePath,
			final String moudleKey) {
		if (savePath == null) {
			postFaile(moudleKey,0);
			return;
		}
		File file = new File(savePath);
		if (file.exists()) {
			postSuccess(moudleKey, savePath);
			return;
		}
		if (isDownloading) {
			return;
		}
		isDownloading = true;
		uri = uri.trim();
		// Appends a random v parameter when the URL has no query, e.g. "m.zip" becomes
		// "m.zip?v=0.42…".
		if (uri.indexOf("?")==-1) {
			uri += "?v="+Math.random();
		}
		FinalHttpTool httpTool = new FinalHttpTool();
		httpTool.configTimeout(30000);
		httpTool.configRequestExecutionRetryCount(3);
		final String changedUrl = Constant.changeIP(uri);
		httpTool.download(changedUrl,
						savePath, new AjaxCallBack<File>() {
			@Override
			public void onSuccess(File t) {
				isDownloading= false;
				// A missing file, or one of 10 bytes or less, counts as a failure.
				if(t!=null&&t.exists()&&t.length()>10){
					postSuccess(moudleKey, savePath);
				}else{
					postFaile(moudleKey,0);
				}				
			}
			
			@Override
			public void onStart() {
				AppModuleDBHelp.removeModule(moudleKey);
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				isDownloading=false;
				LogerUtil.post(t, "模块更新异常:"+changedUrl, UpdateModuleService.this);
				// The partial file is deleted so a later call doesn't report it as finished
				// through the file.exists check.
				File file = new File(savePath);
				if (file.exists()) {
					file.delete();
				}
				// An EBUSY message with errorNo 0 sends 1565. Other failures send 1545 with
				// errorNo in arg1.
				if (errorNo==0&&strMsg!=null&&strMsg.indexOf("EBUSY")>-1) {
					postBUSY(moudleKey);
				}else {
					postFaile(moudleKey,errorNo);
				}			
			}
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
				int peroid;
				// E.g. count 2000 and current 500 give 25. When current equals a non-zero count
				// the result is 100; when both are 0, NaN cast to int gives 0.
				if (current == count && current != 0) {
					peroid = 100;
				} else {
					float scale = current / (float) count;
					peroid = (int) (scale * 100);
				}
				if (handler2!=null) {
					Message msg = new Message();
					msg.arg1 = peroid;
					msg.what = 1525;
					handler2.sendMessage(msg);
				}
			}
				}.progress(true, 1000));
	}
	
	private void postBUSY(String moudleKey){
		AppModuleDBHelp.removeModule(moudleKey);
		if (handler2!=null) {
			handler2.sendEmptyMessage(1565);
			handler2 = null;
		}
	}
	
	/**
	 * Like postSuccess and postBUSY, it removes the module's record and sends one message, then
	 * clears handler2 so later results go nowhere.
	 */
	private void postFaile(String moudleKey,int errorNo){
		AppModuleDBHelp.removeModule(moudleKey);
		if (handler2!=null) {
			Message msg = new Message();
			msg.arg1 = errorNo;
			msg.what = 1545;
			handler2.sendMessage(msg);
			handler2 = null;
		}
	}

	
	private void postSuccess(String moudleKey,String savePath){
		AppModuleDBHelp.removeModule(moudleKey);
		if (handler2!=null) {
			// obj carries {moudleKey, savePath}.
			Message msg = handler2.obtainMessage(181409);
			msg.obj = new String[]{moudleKey,savePath};
			handler2.sendMessage(msg);
			handler2 = null;
		}
	}
	
	private void postUnZipFinish(){
		if (handler2!=null) {
			handler2.sendEmptyMessage(140925);
			handler2 = null;
		}
	}
	
	/**
	 * Created with the service on the main thread, so postFaile and postUnZipFinish run there
	 * rather than on the unzip thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == PostUnzipFinish) {
				postUnZipFinish();
			} else if (msg.what == PostUnzipFailed) {
				postFaile((String) msg.obj, 0);
			}
		}
	};

	private synchronized void unZip(String savePath,final String moudleKey) {//moudleKey就是模块号
		File moudleFile = new File(FilePathUtils.getExternalAppPath(null,"files/" + moudleKey
				+ "/WebContent", this));
		if (!moudleFile.exists()) {
			moudleFile.mkdirs();
		}
		final String unZipPath = moudleFile.getAbsolutePath();
		File saveFile = new File(savePath);
		// A missing archive, or a path without ".zip", is reported as finished, not failed.
		if (!saveFile.exists() || savePath.indexOf(".zip")==-1) {
			postUnZipFinish();
			return;
		}
		new Thread() {
			public void run() {
				boolean failed = false;
				try {
					ZipUtil.unzip(savePath, unZipPath);					
					// After the module archive, ZipUtil.unZip also extracts "cacheFile.zip" into
					// the same directory.
					ZipUtil.unZip(PrivovelApp.getInstance().getApplicationContext(),"cacheFile.zip", unZipPath,true);					
				} catch (IOException e) {					
					failed = true;
					// The failed directory is renamed to a timestamped name and then deleted, so
					// the target path is free for a retry.
					File file2 = new File(unZipPath+System.currentTimeMillis());
					moudleFile.renameTo(file2);
					FilePathUtils.deleteDirectory(file2);
				}
				try {
					// The archive is deleted whether or not extraction succeeded.
					new File(savePath).delete();
				} catch (Exception e2) {}
				if (failed) {
					// moudleKey goes in obj so postFaile can remove its record.
					handler.obtainMessage(PostUnzipFailed, moudleKey).sendToTarget();
				} else {
					handler.sendEmptyMessage(PostUnzipFinish);
				}
			};
		}.start();
	};
}
