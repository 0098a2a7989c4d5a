/*
 * Holds a title, an image URL and a SystemMenu for one item, with getImgUrl normalizing blank URLs
 * to null.
 */
package com.privovel.app.help;

import com.privovel.app.model.SystemMenu;

public class CustomMoreDialogItemData {

	public CustomMoreDialogItemData() {
		
	}
	
	public CustomMoreDialogItemData(String title, String imgUrl, SystemMenu systemMenu) {
		
		this.title = title;
		this.imgUrl = imgUrl;
		this.setSystemMenu(systemMenu);
	}
	
	String title;
	String imgUrl;
	private SystemMenu systemMenu;
	
	public String getImgUrl() {
		
		// An image URL that is empty or only whitespace, such as "  ", is stored back as null, so
		// callers need only a null check.
		if (this.imgUrl == null || this.imgUrl.trim().length() == 0) {
			
			this.imgUrl = null;
		}
		
		return this.imgUrl;
	}
	
	public void setImgUrl(String imgUrl) {
		
		this.imgUrl = imgUrl;
	}

	public SystemMenu getSystemMenu() {
		return systemMenu;
	}

	public void setSystemMenu(SystemMenu systemMenu) {
		this.systemMenu = systemMenu;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

}
