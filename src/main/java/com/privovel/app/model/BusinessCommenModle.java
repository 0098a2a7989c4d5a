/*
 * Carries a shop's rating summary and its list of user comments as parsed from JSON. fastjson
 * binds each field to a snake_case key through its JSONField name, and the class is Serializable
 * so it can be passed whole.
 */
package com.privovel.app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BusinessCommenModle implements Serializable {
	@JSONField(name="site_quality_fb")
	private String siteQualityFB; // 商品评分

	@JSONField(name="site_service_fb")
	private String siteServiceFB; // 服务评分

	@JSONField(name="site_whole_fb")
	private String siteWholeFB; // 总评分

	@JSONField(name="total_count")
	private int totalCount;  // 评论总个数

	@JSONField(name="user_fb")
	private List<ClientCommentModle> userFB;  // 评论内容

	public String getSiteQualityFB() {
		return siteQualityFB;
	}

	public void setSiteQualityFB(String siteQualityFB) {
		this.siteQualityFB = siteQualityFB;
	}

	public String getSiteServiceFB() {
		return siteServiceFB;
	}

	public void setSiteServiceFB(String siteServiceFB) {
		this.siteServiceFB = siteServiceFB;
	}

	public String getSiteWholeFB() {
		return siteWholeFB;
	}

	public void setSiteWholeFB(String siteWholeFB) {
		this.siteWholeFB = siteWholeFB;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<ClientCommentModle> getUserFB() {
		// A missing list yields a fresh empty list that is not stored, so items added to it are
		// lost; use setUserFB to attach a list.
		if(userFB == null){
			return new ArrayList<>();
		}
		return userFB;
	}

	public void setUserFB(List<ClientCommentModle> userFB) {
		this.userFB = userFB;
	}

}
