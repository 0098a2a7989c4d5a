/*
 * Describes one shop's detail record as fastjson maps it from JSON, each field bound to its wire
 * key through JSONField. Most accessors pass values through unchanged, including list fields that
 * stay null when the key is absent. The shop name and notice are stored in URL-encoded form and
 * decoded as UTF-8 on each read. getMulImageUrl flattens any of the image lists into one
 * pipe-separated string.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.List;

public class BusinessDetailModle implements Serializable{
	@JSONField(name="auth_price")
	private float authPrice;
    @JSONField(name = "auth_status")
	private int authStatus;
    @JSONField(name = "banners")
	private List<String> banners;
    @JSONField(name = "distribution")
	private String distribution;
    @JSONField(name = "forecast")
	private String forecast;
    @JSONField(name = "from_delivey")
	private String fromDelivey;
    @JSONField(name = "lat")
	private String lat;
    @JSONField(name = "lng")
	private String lng;
    @JSONField(name = "logopic")
	private String logopic;
    @JSONField(name = "mobile")
	private String mobile;
    @JSONField(name = "opendatetime")
	private String opendatetime;
    @JSONField(name = "qualification_imglist")
	private List<String> qualificationImglist;
    @JSONField(name = "isservicehome")
	private int servicehome;
    @JSONField(name = "shopaddr")
	private String shopAddr;
    @JSONField(name = "shopname")
	private String shopname;
    @JSONField(name = "siteid")
	private String siteid;
    @JSONField(name = "site_notice")
	private String siteNotice;
    @JSONField(name = "userno")
	private String userno;
    @JSONField(name = "view_imglist")
	private List<String> viewImglist;
	@JSONField(name = "is_open")
	private boolean open; // 商铺的开启状态
	@JSONField(name = "status")
	private boolean status;

	public float getAuthPrice() {
		return authPrice;
	}

	public void setAuthPrice(float authPrice) {
		this.authPrice = authPrice;
	}

	public int getAuthStatus() {
		return authStatus;
	}

	public void setAuthStatus(int authStatus) {
		this.authStatus = authStatus;
	}

	public List<String> getBanners() {
		return banners;
	}

	public void setBanners(List<String> banners) {
		this.banners = banners;
	}

	public String  getDistribution() {
		return distribution;
	}

	public void setDistribution(String  distribution) {
		this.distribution = distribution;
	}

	public String  getForecast() {
		return forecast;
	}

	public void setForecast(String  forecast) {
		this.forecast = forecast;
	}

	public String getFromDelivey() {
		return fromDelivey;
	}

	public void setFromDelivey(String fromDelivey) {
		this.fromDelivey = fromDelivey;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLogopic() {
		return logopic;
	}

	public void setLogopic(String logopic) {
		this.logopic = logopic;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * Works on the list passed in, not on a field, so the caller picks banners, viewImglist or
	 * qualificationImglist. The separator goes only between entries: ["a.jpg", "b.jpg"] gives
	 * "a.jpg|b.jpg", a single entry gives that entry alone, and an empty list gives "". A null
	 * list throws NullPointerException.
	 */
	public String getMulImageUrl(List<String> list){
		StringBuilder imgUrl = new StringBuilder();
		for(int i=0,size=list.size(); i<size; i++){
			imgUrl.append(list.get(i));
			if(i!=size-1){
				imgUrl.append("|");
			}

		}
		return imgUrl.toString();
	}

	public String getOpendatetime() {
		return opendatetime;
	}

	public void setOpendatetime(String opendatetime) {
		this.opendatetime = opendatetime;
	}

	public List<String> getQualificationImglist() {
		return qualificationImglist;
	}

	public void setQualificationImglist(List<String> qualificationImglist) {
		this.qualificationImglist = qualificationImglist;
	}

	public int getServicehome() {
		return servicehome;
	}

	public void setServicehome(int servicehome) {
		this.servicehome = servicehome;
	}

	public String getShopAddr() {
		return shopAddr;
	}

	public void setShopAddr(String shopAddr) {
		this.shopAddr = shopAddr;
	}

	public String getShopname() {
		// Null is returned as it is. Otherwise URLDecoder turns %XX escapes back into UTF-8
		// characters and "+" into a space, so "My+Shop" reads as "My Shop".
		if(shopname!=null){
			try {
				return URLDecoder.decode(shopname,"UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return shopname;
	}

	/**
	 * Stores the text untouched, so a name that is already decoded is decoded again on read, and
	 * any "+" or "%" in it changes.
	 */
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public String getSiteNotice() {
		// Decodes the same way as getShopname, but a failure is swallowed silently and the raw
		// notice is returned.
		if(siteNotice!=null){
			try {
				return  URLDecoder.decode(siteNotice,"UTF-8");
			} catch (Exception e) {
			}
		}
		return siteNotice;
	}

	public void setSiteNotice(String siteNotice) {
		this.siteNotice = siteNotice;
	}

	public String getUserno() {
		return userno;
	}

	public void setUserno(String userno) {
		this.userno = userno;
	}

	public List<String> getViewImglist() {
		return viewImglist;
	}

	public void setViewImglist(List<String> viewImglist) {
		this.viewImglist = viewImglist;
	}

	public boolean isOpen() {
		return open;
	}

	public void setOpen(boolean open) {
		this.open = open;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}
}
