/*
 * Home grouping message: a code string, a ModifyOrgUnitBean for one change, a result flag and
 * message, and a list of WsnOrgUnitBean groups, plus BaseUserInfo fields.
 */
package com.privovel.wsn.smarthome.obj;

import com.privovel.wsn.smarthome.bean.ModifyOrgUnitBean;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭分组操作（homeOrgUnitCode）
 */
public class BaseHomeOrgUnitAdmin extends BaseUserInfo {
	private String homeOrgUnitCode;
	private ModifyOrgUnitBean modifyOrgUnitBean;
	/**
	 * Defaults to false when never set.
	 */
	private boolean result;
	private String message;
	/**
	 * Initialized empty, so a reader gets an empty list, not null, when no groups were supplied.
	 */
	private List<WsnOrgUnitBean> wsnOrgUnitBeans = new ArrayList<WsnOrgUnitBean>();

	public String getHomeOrgUnitCode() {
		return homeOrgUnitCode;
	}

	public void setHomeOrgUnitCode(String homeOrgUnitCode) {
		this.homeOrgUnitCode = homeOrgUnitCode;
	}

	public ModifyOrgUnitBean getModifyOrgUnitBean() {
		return modifyOrgUnitBean;
	}

	public void setModifyOrgUnitBean(ModifyOrgUnitBean modifyOrgUnitBean) {
		this.modifyOrgUnitBean = modifyOrgUnitBean;
	}

	public boolean isResult() {
		return result;
	}

	public void setResult(boolean result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<WsnOrgUnitBean> getWsnOrgUnitBeans() {
		return wsnOrgUnitBeans;
	}

	public void setWsnOrgUnitBeans(List<WsnOrgUnitBean> wsnOrgUnitBeans) {
		this.wsnOrgUnitBeans = wsnOrgUnitBeans;
	}
}
