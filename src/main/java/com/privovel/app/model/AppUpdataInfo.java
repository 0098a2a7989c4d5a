/*
 * Holds the app's own update and configuration data: version code and name, a force-update flag,
 * an HTML about text, two menu version numbers and two JSON arrays. The version fields and
 * forceUpdate start as the string "0", so a fresh object reads as version "0".
 * isCurrentToolMenuVer checks the tool menu version kept in local storage against the one
 * AppUpdateUtil returns for a context.
 */
package com.privovel.app.model;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;

import com.alibaba.fastjson.JSONArray;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.util.AppUpdateUtil;

public class AppUpdataInfo {
	
	private String Description="";
	private int GMMenuVer = 0;
	private  String VersionCode="0";
	private  String VersionName="0";
	private String aboutHtml="暂无说明";
	private String forceUpdate="0";
	private JSONArray module;
	private JSONArray myAction = new JSONArray();
	boolean success = false;
	private int toolMenuVer=0;
	
	/**
	 * Parses the stored HTML again on every call, so the default plain text comes back as a
	 * Spanned with no markup.
	 */
	public Spanned getAboutHtml() {
		return Html.fromHtml(aboutHtml);
	}
	public void setAboutHtml(String aboutHtml) {
		this.aboutHtml = aboutHtml;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getForceUpdate() {
		return forceUpdate;
	}
	public void setForceUpdate(String forceUpdate) {
		this.forceUpdate = forceUpdate;
	}
	public int getGMMenuVer() {
		return GMMenuVer;
	}
	public void setGMMenuVer(int gMMenuVer) {
		GMMenuVer = gMMenuVer;
	}
	public JSONArray getModule() {
		// Creates an empty array on first read, so callers get a non-null array even after
		// setModule(null).
		if(module==null){
			module = new JSONArray();
		}
		return module;
	}
	public void setModule(JSONArray module) {
		this.module = module;
	}
	public JSONArray getMyAction() {
		return myAction;
	}
	public void setMyAction(JSONArray myAction) {
		this.myAction = myAction;
	}
	public int getToolMenuVer() {
		return toolMenuVer;
	}
	public void setToolMenuVer(int toolVer) {
		this.toolMenuVer = toolVer;
	}
	private  String url="";
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getVersionCode() {
		return VersionCode;
	}
	public void setVersionCode(String versionCode) {
		VersionCode = versionCode;
	}
	public String getVersionName() {
		return VersionName;
	}
	public void setVersionName(String versionName) {
		VersionName = versionName;
	}
	
	/**
	 * The stored value comes from the shared LocalStorageDBHelp instance under the key
	 * toolMenuVer, and a missing value counts as "0". parseInt throws on non-numeric text. The
	 * comparison uses the info from AppUpdateUtil.getInfo, not this object's field: a stored null
	 * against a fetched version of 3 gives 0 versus 3, so false.
	 */
	public boolean isCurrentToolMenuVer(Context c){
		String oldVer= LocalStorageDBHelp.getInstance().getGItem("toolMenuVer");
		if(oldVer==null){
			oldVer="0";
		}
		int oldV=Integer.parseInt(oldVer);
		AppUpdataInfo appUpdate= AppUpdateUtil.getInfo(c);
		return appUpdate.getToolMenuVer()==oldV;
	}
	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
}
