/*
 * Records a camera operation by sending a log-add command tagged with the current home, user,
 * camera and operation type, and sends nothing when no home is selected.
 */
package com.privovel.wsn.smarthome.helper;

import android.content.Context;

import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.obj.BaseLogCameraCommand;
import com.privovel.wsn.smarthome.util.MobileUtil;

/**
 * 摄像头日志操作<br>
 */
public class BaseLogCameraHelper {
	
	/**
	 * 保存摄像头日志<br>
	 * @param ctx
	 * @param cameraId 
	 * @param cameraName
	 * @param operation 操作类型
	 */
	public static void saveLogCamera(Context ctx,String cameraId,String cameraName,int operation){
		// A home id of zero or below means no home is selected, so the call returns before
		// anything is built or sent.
		if(SmartHomeApp.getInstanceHelper().getHomeId()<=0) return;
		BaseLogCameraCommand logCamera = new BaseLogCameraCommand();
		logCamera.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
		logCamera.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
		logCamera.setCameraId(cameraId);
		logCamera.setCameraName(cameraName);
		logCamera.setOperation(operation);
		logCamera.setLogCameraDevice(OpDeviceEnum.OP_LOG_CAMERA_ADD.name());
		// The mobile id and device info here come from the Context passed in, not from the
		// application instance.
		logCamera.setMobileId(MobileUtil.getMobileIMEI(ctx));
		logCamera.setSysDevice(MobileUtil.getSysDeviceInfo(ctx));
		SmartHomeApp.getInstanceHelper().sendHomeCmd(logCamera);
	}
	

}
