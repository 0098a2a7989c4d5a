/*
 * Holds one category entry. Its cid and user number are read from query parameters of its url
 * rather than from their own fields, and its image url gains a cate_ prefix when set.
 */
package com.privovel.app.model;

import com.privovel.app.util.UriUtil;

import java.io.Serializable;

public class CommCategoryModle implements Serializable {
	private String url;
	private String cid;
	private String userNo;
	private String name;
	private int totalcount;
	private String imgurl;
	private int backgroud_index=0;
	
	public int getBackgroud_index() {
		return backgroud_index;
	}

	public void setBackgroud_index(int backgroud_index) {
		this.backgroud_index = backgroud_index;
	}

	public String getCid() {
		// A null url gives null. Otherwise the result is the cid entry of the map
		// UriUtil.URLRequest builds from the url; the cid field is never read.
		if(getUrl()!=null){
			return UriUtil.URLRequest(getUrl()).get("cid");
		}
		
		return  null;
	}

	
	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		// Text that already contains cate_ anywhere is kept, so setting the result again changes
		// nothing. Otherwise the part after the last "/" gets the prefix: "img/a.png" becomes
		// "img/cate_a.png". String.replace swaps every occurrence of that part.
		if(imgurl.indexOf("cate_")==-1){
			String oldName  = imgurl.substring(imgurl.lastIndexOf("/")+1);
			imgurl = imgurl.replace(oldName, "cate_"+oldName);
		}
		this.imgurl = imgurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(int totalcount) {
		this.totalcount = totalcount;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public String getUserNo(){
		// Read from the userno parameter of the url, the same way getCid reads cid.
		if(getUrl()!=null){
			return UriUtil.URLRequest(getUrl()).get("userno");
		}
		return  null;
	}

}
