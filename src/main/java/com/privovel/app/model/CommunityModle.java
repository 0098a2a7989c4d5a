/*
 * Describes one community group with its counts, unread totals, link to a shop and a position.
 * afinal's annotations store it as a row of the communityModle table. The int id is the key column
 * and stays 0 until set. Position is a string array: getLng serves element 0 and getLat serves
 * element 1.
 */
package com.privovel.app.model;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="communityModle")
public class CommunityModle implements Serializable {
	/**
	 * Keeps the serialization id out of the table mapping.
	 */
	@Transient
	private static final long serialVersionUID = 4329456890427911885L;
   @Id
   private int id=0;
	private int actionCount;
	private String address;
	private int childCount;
	private String creater;
    private   String groupLogo;
    private boolean isJoin;
    private String last_title;
    private int noreadActionCount =0;//未读单据数量
    private int noreadTopicCount =0;//未读论坛数量
    private String projectID;
    private String title;
    private long projectUpdateTime;
    private String[] position;//经纬
    private String linkShopID; //商铺id  商铺等信息绑定    关联
    private int linkShopVer; //企业ver 同步 关联
    
    public CommunityModle() {
    	
    }
    public int getActionCount() {
		return actionCount;
	}
	public void setActionCount(int actionCount) {
		this.actionCount = actionCount;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public int getChildCount() {
		return childCount;
	}
	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}
	public String getCreater() {
		return creater;
	}
	public void setCreater(String creater) {
		this.creater = creater;
	}
	public String getGroupLogo() {
		return groupLogo;
	}
	public void setGroupLogo(String groupLogo) {
		this.groupLogo = groupLogo;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getLast_title() {
		return last_title;
	}
	public void setLast_title(String last_title) {
		this.last_title = last_title;
	}
	
	/**
	 * Reads element 1, so setPosition must first store an array with at least two entries. A null
	 * array throws NullPointerException, and a shorter one throws ArrayIndexOutOfBoundsException.
	 */
	public String getLat() {
		return position[1];
	}
	//关联的商户编号
	public String getLinkShopID() {
		return linkShopID;
	}
	public void setLinkShopID(String linkShopID) {
		this.linkShopID = linkShopID;
	}
	//关联的商户编号版本
	public int getLinkShopVer() {
		return linkShopVer;
	}
	public void setLinkShopVer(int linkShopVer) {
		this.linkShopVer = linkShopVer;
	}
	public String getLng() {
		// Reads element 0; a null or empty array throws.
		return position[0];
	}
	public int getNoreadActionCount() {
		return noreadActionCount;
	}
	public void setNoreadActionCount(int noreadActionCount) {
		this.noreadActionCount = noreadActionCount;
	}
	public int getNoreadTopicCount() {
		return noreadTopicCount;
	}
	public void setNoreadTopicCount(int noreadTopicCount) {
		this.noreadTopicCount = noreadTopicCount;
	}

	/**
	 * Returns the array itself, so changes made through it also change what getLat and getLng
	 * read.
	 */
	public String[] getPosition() {
		return position;
	}

	public void setPosition(String[] position) {
		this.position = position;
	}

	public String getProjectID() {
		return projectID;
	}
	public void setProjectID(String projectID) {
		this.projectID = projectID;
	}
	public long getProjectUpdateTime() {
		return projectUpdateTime;
	}
	//最后修改时间
	public void setProjectUpdateTime(long projectUpdateTime) {
		this.projectUpdateTime = projectUpdateTime;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
    private long topStateTime;
    
	public long getTopStateTime() {
		return topStateTime;
	}
	public void setTopStateTime(long topStateTime) {
		this.topStateTime = topStateTime;
	}
	private String un;
	public String getUn() {
		return un;
	}
	public void setUn(String un) {
		this.un = un;
	}
	private int userSize;
	public int getUserSize() {
		return userSize;
	}
	public void setUserSize(int userSize) {
		this.userSize = userSize;
	}
	public boolean isJoin() {
		return isJoin;
	}
	/**
	 * The setter is named setIsJoin, not setJoin, while the getter is isJoin.
	 */
	public void setIsJoin(boolean isJoin) {
		this.isJoin = isJoin;
	}

}
