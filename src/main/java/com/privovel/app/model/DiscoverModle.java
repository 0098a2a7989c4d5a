/*
 * Holds one discover entry for display: titles, a photo, the creator's nickname, two counters, and
 * the event end both as a string and as a long. It has only getters and setters, so nothing here
 * keeps endTime and endTime_long in agreement, and whoever fills the object must set both.
 */
package com.privovel.app.model;

/**
 * 发现(活动)
 */
public class DiscoverModle {
	private String title;
	private String secTitle;
	private String photo;
	private String createrNickName;
	private int zan;
	private int childrens_count;
	private String startTime;
	private String endTime;
	/**
	 * A long copy of the end time beside the string endTime. It stays 0 when never set, and
	 * nothing here derives one from the other.
	 */
	private long endTime_long;
	private long updateTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSecTitle() {
		return secTitle;
	}

	public void setSecTitle(String secTitle) {
		this.secTitle = secTitle;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCreaterNickName() {
		return createrNickName;
	}

	public void setCreaterNickName(String createrNickName) {
		this.createrNickName = createrNickName;
	}

	public int getZan() {
		return zan;
	}

	public void setZan(int zan) {
		this.zan = zan;
	}

	public int getChildrens_count() {
		return childrens_count;
	}

	public void setChildrens_count(int childrens_count) {
		this.childrens_count = childrens_count;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public long getEndTime_long() {
		return endTime_long;
	}

	public void setEndTime_long(long endTime_long) {
		this.endTime_long = endTime_long;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
