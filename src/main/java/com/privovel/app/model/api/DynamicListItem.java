/*
 * Holds one entry's content, head image, link, post date and real name, all as strings. post_date
 * is kept as text, so sorting or comparing by date needs parsing first. No field is checked when
 * set.
 */
package com.privovel.app.model.api;

/**
 * 动态列表的一条
 */
public class DynamicListItem {
	private String content;
	private String headImage;
	private String link;
	private String post_date;
	private String realName;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getHeadImage() {
		return headImage;
	}

	public void setHeadImage(String headImage) {
		this.headImage = headImage;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPost_date() {
		return post_date;
	}

	public void setPost_date(String post_date) {
		this.post_date = post_date;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
