/*
 * Store information mapped by fastjson from the server's snake_case keys: status, notice, name and
 * id, whether it is the newer mobile shop, delivery flag and starting price, open state,
 * categories and the owner's user number. getProductCategory is the only method with logic; it
 * finds a category in the list by its id.
 */
package com.privovel.app.model.product;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class BusinessExtraInfo {

	@JSONField(name = "status")
	private int status;
	private int tempid;
	@JSONField(name = "site_notice")
	private String siteNotice;
	@JSONField(name = "sitename")
	private String sitename;
	@JSONField(name = "site_Id")
	private String siteId;
	/**
	 * Read from the "isnew" key and exposed through isNewVersion.
	 */
	@JSONField(name = "isnew")
	private boolean newVersion; // 新版本的移动商城
	private int is_go; // 是否配送
	private double from_delivey; // 起步价
	@JSONField(name = "is_open")
	private boolean open;
	/**
	 * May stay null when the key is absent; getProductCategory checks for that.
	 */
	@JSONField(name = "catelist")
	private List<ProductCategory> catelist;
	@JSONField(name = "user_number")
	private String userNumber;

	public List<ProductCategory> getCatelist() {
		return catelist;
	}

	public void setCatelist(List<ProductCategory> catelist) {
		this.catelist = catelist;
	}

	public double getFrom_delivey() {
		return from_delivey;
	}

	public void setFrom_delivey(double from_delivey) {
		this.from_delivey = from_delivey;
	}

	public int getIs_go() {
		return is_go;
	}

	public void setIs_go(int is_go) {
		this.is_go = is_go;
	}

	/**
	 * Linear scan returning the first category whose cid equals cids. Example: looking up 3 in
	 * cids [1, 3, 3] returns the second element. The result is null when the list is null or
	 * nothing matches.
	 */
	public ProductCategory getProductCategory(int cids) {
		if (catelist != null) {
			for (int i = 0; i < catelist.size(); i++) {
				if (catelist.get(i).getCid() == cids) {

					return catelist.get(i);
				}
			}
		}
		return null;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getSitename() {
		return sitename;
	}

	public void setSitename(String sitename) {
		this.sitename = sitename;
	}

	public String getSiteNotice() {
		return siteNotice;
	}

	public void setSiteNotice(String siteNotice) {
		this.siteNotice = siteNotice;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTempid() {
		return tempid;
	}

	public void setTempid(int tempid) {
		this.tempid = tempid;
	}

	public String getUserNumber() {
		return userNumber;
	}

	public void setUserNumber(String userNumber) {
		this.userNumber = userNumber;
	}

	public boolean isNewVersion() {
		return newVersion;
	}

	public void setNewVersion(boolean newVersion) {
		this.newVersion = newVersion;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

}
