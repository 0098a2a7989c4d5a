/*
 * Two-outcome callback: refreshSuccess carries no data, and refreshFaile receives the cause and a
 * message.
 */
package com.privovel.app.interfaces;

/**
 * 联系人刷新结果回调
 */
public interface IContactDataRefreshListener {
	public void refreshSuccess();

	public void refreshFaile(Throwable t, String strMsg);
}
