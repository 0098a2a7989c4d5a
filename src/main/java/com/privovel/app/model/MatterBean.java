/*
 * A plain holder for four strings describing a material item, all null until set. It has no table
 * annotations and is not Serializable, so it lives only in memory.
 */
package com.privovel.app.model;

/**
 * 素材(文章)：artid 编号，title 标题，sectitle 副标题，photo 图片
 */
public class MatterBean {
	private String artid;
	private String title;
	private String sectitle;
	private String photo;

	public String getArtid() {
		return artid;
	}

	public void setArtid(String artid) {
		this.artid = artid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSectitle() {
		return sectitle;
	}

	public void setSectitle(String sectitle) {
		this.sectitle = sectitle;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
