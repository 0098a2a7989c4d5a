/*
 * Checks for an app update and then, on Wi-Fi only, downloads modules one after another through
 * UpdateModuleService. startCheck, also reachable through MyBinder, asks AppUpdateUtil for update
 * info, and its callback calls updatemodule. checkModule takes the first module from
 * AppModuleDBHelp and downloads it. The service reports back to downloadModuleHander, which starts
 * unzipping or calls checkModule again. The caller's handler receives CLOSE when no module is
 * left, when the update check fails, on a file write error, or when module checking is skipped
 * without a toast.
 */
package com.privovel.app.help;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.privovel.app.PrivovelApp;
import com.privovel.app.handler.BaseHandler;
import com.privovel.app.handler.CheckUpdateHandler;
import com.privovel.app.model.Module;
import com.privovel.app.model.help.AppModuleDBHelp;
import com.privovel.app.service.UpdateModuleService;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.NetStateUtil;
import com.privovel.app.view.dialog.DialogView;

import java.util.List;

/**
 * 用于下载模块和检测应用更新
 */
public  class CheckUpdateInfoHelp {
	
	/**
	 * Message code sent to the caller's handler to signal that update and module work has ended.
	 */
	public static final int CLOSE=450;
	
	public MyBinder binder=new MyBinder();
	
	public class MyBinder extends Binder{
		public void startCheckVer(boolean showToast){
			startCheck(showToast);
		}
	}
	Handler handler;
	Context ctx;
	
	public CheckUpdateInfoHelp(Context ctx,Handler handler) {
		this.ctx=ctx;
		this.handler=handler;
	}

	
	
	public ServiceConnection conn;
	UpdateModuleService.MoudleBinder modulebinder;
	
	/**
	 * Key of the module most recently chosen by checkModule.
	 */
	String currentDownloadModuleKey=null;
	
	BaseHandler downloadModuleHander=new BaseHandler(this) {  
	
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			default:break;
			// 处理完一个模块后继续检查下一个
			case 1545:
			case 140925:
				checkModule();
				break ;
			// 开始解压已下载的模块
			case 181409:{
				modulebinder.setBaseHandler(downloadModuleHander);
				// msg.obj must be a String array; element 1 is passed to startUnZip as the first
				// argument and element 0 as the second.
				String[] o=(String[]) msg.obj;
				modulebinder.startUnZip(o[1], o[0]);
				break ; }   
			// 文件写入异常
			case 1565:
			    DialogView.toastShow(PrivovelApp.getInstance().getApplicationContext(), "文件写入异常,驱动器繁忙.请重启手机系统.", true);
			    if(handler!=null)handler.sendEmptyMessage(CLOSE);
				break ;
			}
		}
	};  
	
	protected void checkModule() {
	
		List<Module> list=AppModuleDBHelp.getAllModules();
		// Index 0 is always taken, so which module comes next depends on what getAllModules
		// returns after each round; an empty or null list ends the run with CLOSE.
		boolean flag=(list!=null&&list.size()>0);
		
		if(flag){
			Module m = list.get(0);
			currentDownloadModuleKey=m.getKey();
			downloadModule(m);
		}else{
			if(handler!=null){
				handler.sendEmptyMessage(CLOSE);				
			}
		}
	}

	protected void downloadModule(final Module module) {
		
		Log.d("downloadmodule", module.getUrl());
	
	    // The first call binds the service, and the download starts in onServiceConnected with the
	    // module captured at that time; later calls reuse the connected binder directly.
	    if(conn==null){
	    	conn=new ServiceConnection() {
				@Override
				public void onServiceDisconnected(ComponentName name) {
					// Detaching the handler stops the service's binder from posting to this helper
					// after disconnection.
					modulebinder.setBaseHandler(null);
				}

				@Override
				public void onServiceConnected(ComponentName name, IBinder service) {
					
					modulebinder=(UpdateModuleService.MoudleBinder) service;
					modulebinder.setBaseHandler(downloadModuleHander);
					
					modulebinder.startDown(module.getUrl(), FilePathUtils
							.getWebZipPath(module.getUrl(), ctx),module.getKey());
				}
			};
			Intent i = new Intent(ctx, UpdateModuleService.class);
			ctx.bindService(i, conn, ctx.BIND_AUTO_CREATE);
	    }else{
	    	if(modulebinder!=null){
	    		modulebinder.setBaseHandler(downloadModuleHander);
	    		modulebinder.startDown(module.getUrl(), FilePathUtils
						.getWebZipPath(module.getUrl(), ctx),module.getKey());
	    	}
	    }
	}

	public void startCheck(final boolean showToast) {
		 
		AppUpdateUtil.getUpdateInfo(
					ctx.getApplicationContext(), 
					
					new CheckUpdateHandler(this.ctx,showToast){
						
							@Override
							public void successDownLoad() {
								// With showToast, the superclass handling runs and then modules
								// are checked; without it, CLOSE is sent when updatemodule returns
								// false because Wi-Fi is off.
								if (showToast) {
									super.successDownLoad();
									updatemodule();
								}else{//是否需要检测模块
									if(!updatemodule()&&handler!=null)
									handler.sendEmptyMessage(CLOSE);
								}
							}
							
							@Override
							public void faileDownload(String message) {
								if (handler != null) {
									handler.sendEmptyMessage(CLOSE);
								}
							}
					   }
			   );
	}

	/**
	 * The result only reports Wi-Fi state; when Wi-Fi is on but no modules exist, checkModule
	 * itself sends CLOSE.
	 */
	public   boolean updatemodule(){
		boolean wifiConnection = NetStateUtil.isWifiConnection(ctx.getApplicationContext());  
		if(wifiConnection)
			checkModule();
		return wifiConnection;
	}

}
