/*
 * Keeps one camera's id, name and password, and a list of saved cameras, in a private
 * SharedPreferences file named by the caller. The list is stored as one JSON array string and is
 * read and written whole via fastjson.
 */
package com.velribex.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velribex.bean.CameraDevice;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SharePreferenceUtil {

	private SharedPreferences sp;
	/**
	 * One editor is made in the constructor and reused; every setter commits at once, writing
	 * synchronously.
	 */
	private SharedPreferences.Editor editor;
	/**
	 * 摄像机id，用于app内使用
	 */
	public static final String CAMERA_ID_KEY="camera_id";
	/**
	 * 摄像机名称，用于app内使用
	 */
	public static final String CAMERA_NAME_KEY="camera_name";
	/**
	 * 摄像机密码，用于app内使用
	 */
	public static final String CAMERA_PASSWORD_KEY="camera_psw";
	
	public static final String CAMERA_LIST="CAMERA_LIST";
	/**
	 * 构造函数
	 * 获得shareReferance并存入编辑器editor中
	 * @param context 上下文
	 * @param path 配置文件名
	 */ 
	public SharePreferenceUtil(Context context, String path) {
		// 在参数中规定了文件的写入权限是私有（private）
		sp = context.getSharedPreferences(path, Context.MODE_PRIVATE);
		editor = sp.edit(); // 由sp得到编辑器
	}
	
	/**
	 * 得到摄像机ID，用于app内使用
	 * @return 字符串（摄像机ID)
	 */ 
	public String getCameraId(){
		// Returns "" when nothing has been saved.
		return sp.getString(CAMERA_ID_KEY, "");
	}
	/**
	 * 设置摄像机ID，用于app内使用
	 */ 
	public void setCameraId(String userId){
		editor.putString(CAMERA_ID_KEY, userId);
		editor.commit(); // 提交所做的修改
	}
	
	/**
	 * 得到摄像机名称，用于app内使用
	 * @return 字符串（摄像机名称)
	 */ 
	public String getCameraName(){
		return sp.getString(CAMERA_NAME_KEY, "");
	}
	/**
	 * 设置摄像机名称，用于app内使用
	 */ 
	public void setCameraName(String userName){
		editor.putString(CAMERA_NAME_KEY, userName);
		editor.commit(); // 提交所做的修改
	}
	
	/**
	 * 得到摄像机密码，用于app内使用
	 * @return 字符串（摄像机密码)
	 */ 
	public String getCameraPsw(){
		return sp.getString(CAMERA_PASSWORD_KEY, "");
	}
	/**
	 * 设置摄像机密码，用于app内使用
	 */ 
	public void setCameraPsw(String userPsw){
		editor.putString(CAMERA_PASSWORD_KEY, userPsw);
		editor.commit(); // 提交所做的修改
	}
	/**
	 * 得到摄像机列表，用于app内使用
	 * @return List<CameraDevice> 摄像机列表
	 */ 
	public List<CameraDevice> getCameraList(){
		List<CameraDevice> list=new ArrayList<CameraDevice>();
		String str=sp.getString(CAMERA_LIST, "");
		if (str!=null&&""!=str.trim()) {
			// If parsing throws, the empty list made above is returned.
			try {
				list=  JSON.parseArray(str, CameraDevice.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return  list;
	}
	/**
	 * 设置摄像机列表，用于app内使用
	 */ 
	
	public void setCameraList(List<CameraDevice> cameralist){
		
		try {
			// The whole list replaces the stored string; if serializing throws, nothing is
			// written.
			String str=JSON.toJSONString(cameralist);
			editor.putString(CAMERA_LIST, str);
			editor.commit(); // 提交所做的修改
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
	}
	/**
	 * 若列表中没有该摄像机，则将其加入摄像机列表并保存
	 */ 
	
	public void setCameraList(String deviceId,String deviceName,String userName,String userPsw){
		// A stored camera with the same id stops the add. An empty id stops it too, but only when
		// at least one camera is stored: with none saved the loop never runs, so a camera with an
		// empty id is added.
		boolean bo=false;
		List<CameraDevice> list=getCameraList();
		Iterator<CameraDevice> it= list.iterator();
		while (it.hasNext()) {
			CameraDevice cameraDevice=it.next();
			if (TextUtils.isEmpty(deviceId)||deviceId.equals(cameraDevice.getCameraId())) {
				bo=true;
				break;
			}
			
		}
		
		if (!bo) {
			CameraDevice device=new CameraDevice();
			device.setCameraId(deviceId);
			device.setCameraName(deviceName);
			device.setCameraUser(userName);
			device.setCameraPwd(userPsw);
			// Every camera added here gets option 1 before the list is saved.
			device.setCameraOption(1);
			list.add(device);
			if (!list.isEmpty()) {
				setCameraList(list);
			}
		}
	
		
	}
}
