/*
 * Maps a camera list result from JSON via fastjson names, on top of BaseResultBean, and its
 * getters replace null values with empty ones.
 */
package com.velribex.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WsnCameraList extends BaseResultBean implements Serializable {
	@JSONField(name = "cameras")
	private List<WsnCameraBean> cameras = new ArrayList<WsnCameraBean>();
	
	@JSONField(name = "creatorCameras")
	private List<WsnCameraBean> creatorCameras = new ArrayList<WsnCameraBean>();

	@JSONField(name = "showCameraNotice")
	private boolean showCameraNotice;
	
	private String cameraNoticeContent;
	
	/**
	 * A null field yields a fresh empty list that is not stored, so adding to it leaves the bean
	 * unchanged.
	 */
	public List<WsnCameraBean> getCameras(){
		return cameras == null ? new ArrayList<WsnCameraBean>() : cameras;
	}
	
	public void setCameras(List<WsnCameraBean> cameras){
		this.cameras = cameras;
	}
	
	public List<WsnCameraBean> getCreatorCameras() {
		return creatorCameras == null ? new ArrayList<WsnCameraBean>() : creatorCameras;
	}
	public void setCreatorCameras(List<WsnCameraBean> creatorCameras) {
		this.creatorCameras = creatorCameras;
	}


	public boolean isShowCameraNotice() {
		return showCameraNotice;
	}


	public void setShowCameraNotice(boolean showCameraNotice) {
		this.showCameraNotice = showCameraNotice;
	}


	/**
	 * Unlike the list getters, this stores the empty string back into the field, so later reads
	 * return that same value.
	 */
	public String getCameraNoticeContent() {
		if( cameraNoticeContent == null){
			cameraNoticeContent = "";
		}
		return cameraNoticeContent;
	}


	public void setCameraNoticeContent(String cameraNoticeContent) {
		this.cameraNoticeContent = cameraNoticeContent;
	}
}
