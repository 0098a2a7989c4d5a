/*
 * Offers a download of a camera video-decoding archive, unpacks it into the app's private "libs"
 * directory and loads the native libraries from there. downloadCameraSO shows a confirm dialog.
 * Confirming starts a download with three retries and writes progress into the same dialog. On
 * success, a new thread dismisses the dialog, unzips the archive, calls loadSo and then getCamera.
 * Cancelling and a failed download both delete the file at the download path. loadSo can also be
 * called on its own and reports whether libavi_utils.so is present in the given directory.
 */
package com.privovel.app.help;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.privovel.app.Constant;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.ZipUtil;
import com.privovel.app.view.dialog.CustomDialog;
import com.privovel.app.view.dialog.DialogView;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.http.AjaxCallBack;

public class CameraHelp {
	
	public static void downloadCameraSO(final Activity context) {
		 // 创建文件
	     final	 File dir = context.getDir("libs", context.MODE_PRIVATE);
		// The local target path is derived from this URL, so cancel, failure and unzip all refer
		// to the same file.
		final	String url=Constant.server_gd+"libs/ipcamare.zip";
		final	String downloadFilePath = FilePathUtils.getDownloadFilePath(url,true,
					context);
	 	 try {
			DialogView.confirm(context, "下载提醒", "使用智能家居摄像头,您需要先下载视频解码包 (大小:3M)", "下载", "取消", new OnDialogClickListener(){
							public void onCancelClick(Dialog dialog, View v, String title) {
								super.onCancelClick(dialog, v, title);
								File file=new File(downloadFilePath);
								try {
									if(file.exists())file.delete();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							public void onConfirmClick(final Dialog dg, View v, String title) {
								 final CustomDialog dg2 =((CustomDialog)dg);
								 // Hiding the confirm button keeps a second download from being
								 // started while this dialog is still showing progress.
								 dg2.getBtnConfirm().setVisibility(View.GONE);
								 dg2.getTvMessage().setText("正在开始下载");
								 FinalHttpTool fh=new FinalHttpTool();
								 fh.configRequestExecutionRetryCount(3);
								 fh.download(url, downloadFilePath, new AjaxCallBack<File>() {	
									 public void onFailure(Throwable t, int errorNo, String strMsg) {
										 	File file=new File(downloadFilePath);
											try {
												// Deleting the partial file on failure keeps an
												// incomplete archive from remaining at the path that
												// the unzip step reads.
												if(file!=null&&file.exists())file.delete();
											} catch (Exception e) {
												e.printStackTrace();
											}
											super.onFailure(t, errorNo, strMsg);
									 }
									 public void onSuccess(final File t) {
										 	dg2.getBtnCancel().setVisibility(View.GONE);
										 	dg2.getTvMessage().setText("下载完成,正在初始化.");
										 	new Thread(new Runnable(){
												public void run() {
														try {
															dg.dismiss();
															Log.d("downloadSo", downloadFilePath);
										 		            Log.d("downloadSo", dir.getAbsolutePath());
										 		            ZipUtil.unzip(downloadFilePath, dir.getAbsolutePath());
										 		            loadSo(dir);
															getCamera(context);
														} catch (IOException e) {
															// If unzipping fails, the downloaded archive is
															// deleted, and loadSo and getCamera are skipped.
															t.delete();
														}
													}
												}).start();
										}
									 // Example: count 3000000 and current 750000 give (0.25 × 100)
									 // = 25; when count is 0 or less, progress stays 0.
									 public void onLoading(long count, long current) {
											int progress = 0;
											if (current == count && count > 0) {
										  	progress=100;
										 	}else if (count > 0) {
										 	progress = (int) (((float) current / count) * 100);
										 	}
										 	dg2.getTvMessage().setText(String.format("下载进度: %d %%",progress));
										}
									 });
								}                                                                       
					}).show();
		} catch (Exception e) {}
	}

	public static boolean loadSo(File dir){
		 final File libavi_utils=new File(dir,"libavi_utils.so");
		 final File libffmpeg_so=new File(dir,"libffmpeg.so");
		 final File vstc2_so=new File(dir,"libvstc2_jni.so");
		 // Only libavi_utils.so is checked for; the other two libraries are loaded without their
		 // own existence check.
		 boolean exists = libavi_utils.exists();
		 	if(exists)
		 	{
		 		// Any Throwable from System.load is swallowed, so the return value tells whether
		 		// libavi_utils.so exists, not whether loading succeeded.
		 		try {
		 		
		 			System.load(libffmpeg_so.getAbsolutePath());
		 			System.load(vstc2_so.getAbsolutePath());
		 			System.load(libavi_utils.getAbsolutePath());
				
		 		} catch (Throwable e) {
				}
		 	}
		return exists;
	}
	
	private static void getCamera(final Activity activity){
	}
	

}
