/*
 * Keeps a two-way index between camera ids and connection channels in two static maps shared by
 * every instance: each channel maps to one ChannelDetail, and each camera id maps to a sorted set
 * of its channels. The add, remove and lookup methods all lock the CameraApp class object, so the
 * two maps change together. The class also starts and stops BridgeService, and stopping clears
 * both maps first.
 */
package com.velribex.app;

import android.content.Context;
import android.content.Intent;

import com.velribex.bean.ChannelDetail;
import com.velribex.bean.WsnCameraBean;
import com.velribex.service.BridgeService;
import com.videogo.EzvizApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class CameraApp extends EzvizApplication{
	
	/**
	 * Each camera id maps to its channels in a TreeSet, so getCameraChannelDetails returns details
	 * in ascending channel order.
	 */
	private static Map<String, TreeSet<Long>> cameraConnectionChannelMap = new HashMap<String, TreeSet<Long>>();

	private static Map<Long, ChannelDetail> connectionChannelDetailMap = new HashMap<Long, ChannelDetail>();
	
	private WsnCameraBean fplastCamera;
	private String cameraNotificationId;

	/**
	 * A known channel keeps its existing ChannelDetail object and has its fields overwritten, so a
	 * reference obtained earlier sees the new status.
	 */
	public void addCameraConnectionChannel(long channel, String cameraId, int status) {
		synchronized (CameraApp.class) {
		ChannelDetail channelDetail;
		if (connectionChannelDetailMap.containsKey(channel)) {
			channelDetail = connectionChannelDetailMap.get(channel);
			if(!channelDetail.getCameraId().equalsIgnoreCase(cameraId)){
				System.out.println("-------------------------------------");
			}
			channelDetail.setUserId(channel);
			channelDetail.setCameraId(cameraId);
			channelDetail.setStatus(status);
		} else {
			channelDetail = new ChannelDetail();
			channelDetail.setUserId(channel);
			channelDetail.setCameraId(cameraId);
			channelDetail.setStatus(status);
			connectionChannelDetailMap.put(channel, channelDetail);
		}

		// The TreeSet drops duplicates, so adding the same channel twice leaves one entry.
		if (cameraConnectionChannelMap.containsKey(cameraId)) {
			cameraConnectionChannelMap.get(cameraId).add(channel);
		} else {
			TreeSet<Long> channelSet = new TreeSet<Long>();
			channelSet.add(channel);
			cameraConnectionChannelMap.put(cameraId, channelSet);
		}
		}
	}

	/**
	 * When a camera's last channel goes, its key is removed, so the map holds only cameras that
	 * still have channels.
	 */
	public void removeCameraConnectionChannel(long channel, String cameraId) {
		synchronized (CameraApp.class) {
		connectionChannelDetailMap.remove(channel);
		if (cameraConnectionChannelMap.containsKey(cameraId)) {
			TreeSet<Long> channelSet = cameraConnectionChannelMap.get(cameraId);
			if (channelSet.contains(channel)) {
				channelSet.remove(channel);
			}
			if (channelSet.isEmpty()) {
				cameraConnectionChannelMap.remove(cameraId);
			}
		}
		}
	}

	/**
	 * Returns null for a channel that was never added or was already removed.
	 */
	public ChannelDetail getCameraChannelDetail(long channel) {
		synchronized (CameraApp.class) {
		if (connectionChannelDetailMap.containsKey(channel)) {
			return connectionChannelDetailMap.get(channel);
		} else {
			return null;
		}
		}
	}

	/**
	 * Always returns a new list, which is empty for an unknown camera; calling
	 * getCameraChannelDetail inside the lock works because Java monitors are reentrant. For
	 * example, channels {7, 3} yield the details for 3, then 7.
	 */
	public List<ChannelDetail> getCameraChannelDetails(String cameraId) {
		synchronized (CameraApp.class) {
		List<ChannelDetail> channelDetails = new ArrayList<ChannelDetail>();
		if (cameraConnectionChannelMap.containsKey(cameraId)) {
			TreeSet<Long> channelSet = cameraConnectionChannelMap.get(cameraId);
			for (Iterator<Long> iterator = channelSet.iterator(); iterator.hasNext();) {
				Long channel = iterator.next();
				ChannelDetail channelDetail = getCameraChannelDetail(channel);
				if (channelDetail != null) {
					channelDetails.add(channelDetail);
				}
			}
		}
		return channelDetails;
		}
	}

	/**
	 * A static synchronized method locks CameraApp.class, the same monitor the instance methods
	 * lock explicitly.
	 */
	private static synchronized void removeAllCameraConnection() {
		cameraConnectionChannelMap.clear();
		connectionChannelDetailMap.clear();

	}

	/** 用于记录被修改设置的摄像机*/
	private String srcCamerasetting;



	public void setFplastCamera(WsnCameraBean fplastCamera) {
		this.fplastCamera = fplastCamera;
	}

	public WsnCameraBean getFplastCamera() {
		return fplastCamera;
	}

	public String getCameraNotificationId() {
		return cameraNotificationId;
	}
	
	public void setSrcCamerasetting(String cam) {
		this.srcCamerasetting = cam;
	}

	public String getSrcCamerasetting() {
		return this.srcCamerasetting;
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public void startCameraService(Context mContext) {
		Intent bridgeService = new Intent(mContext, BridgeService.class);
		mContext.startService(bridgeService);
	}

	/**
	 * The maps are cleared before the stop request, and any exception is printed and swallowed.
	 */
	public static void stopCameraService(Context mContext) {
		try {
			removeAllCameraConnection();
			Intent bridgeService = new Intent(mContext, BridgeService.class);
			mContext.stopService(bridgeService);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isBridgeServiceBind() {
		return BridgeService.isRegistered;
	}

}
