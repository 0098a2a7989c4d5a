/*
 * Home group listing on top of BaseBean: a reported group count plus the WsnOrgUnitBean groups,
 * each carrying its users.
 */
package com.privovel.wsn.smarthome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭分组及其用户列表返回
 */
public class HomeOrgUnitOrUsersBean extends BaseBean {
	/**
	 * Set apart from the list, and nothing here keeps it equal to wsnOrgUnitBeans.size(), so the
	 * two can differ.
	 */
	private int resultSize;//返回的分组数
	private List<WsnOrgUnitBean> wsnOrgUnitBeans = new ArrayList<WsnOrgUnitBean>();

	public int getResultSize() {
		return resultSize;
	}

	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
	}

	public List<WsnOrgUnitBean> getWsnOrgUnitBeans() {
		return wsnOrgUnitBeans;
	}

	public void setWsnOrgUnitBeans(List<WsnOrgUnitBean> wsnOrgUnitBeans) {
		this.wsnOrgUnitBeans = wsnOrgUnitBeans;
	}
}
