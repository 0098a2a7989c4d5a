/*
 * Serializable scene with its id, name, icon, schedule and contents. The schedule is a type code
 * plus a time, with per-weekday choices in sceneWeekItems, and the devices that take part are in
 * deviceObjs. Both lists start empty, and their getters return the lists held here, so callers can
 * fill them in place without the setters.
 */
package com.privovel.wsn.smarthome.obj;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景
 */
public class SceneItemObj implements Serializable {
	private int sceneId;
	private String sceneName;
	private String icon;//场景图标
	private String planTypcode;//定时类型：EVERYDAY,THATDAY,WEEKLY,DISABLE
	/**
	 * Held as a long whose unit is not fixed here; zero until set.
	 */
	private long planTime;//定时时间
	private List<DeviceObj> deviceObjs = new ArrayList<DeviceObj>();
	private List<SceneWeekItem> sceneWeekItems = new ArrayList<SceneWeekItem>();

	public int getSceneId() {
		return sceneId;
	}

	public void setSceneId(int sceneId) {
		this.sceneId = sceneId;
	}

	public String getSceneName() {
		return sceneName;
	}

	public void setSceneName(String sceneName) {
		this.sceneName = sceneName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPlanTypcode() {
		return planTypcode;
	}

	public void setPlanTypcode(String planTypcode) {
		this.planTypcode = planTypcode;
	}

	public long getPlanTime() {
		return planTime;
	}

	public void setPlanTime(long planTime) {
		this.planTime = planTime;
	}

	public List<DeviceObj> getDeviceObjs() {
		return deviceObjs;
	}

	public void setDeviceObjs(List<DeviceObj> deviceObjs) {
		this.deviceObjs = deviceObjs;
	}

	public List<SceneWeekItem> getSceneWeekItems() {
		return sceneWeekItems;
	}

	public void setSceneWeekItems(List<SceneWeekItem> sceneWeekItems) {
		this.sceneWeekItems = sceneWeekItems;
	}
}
