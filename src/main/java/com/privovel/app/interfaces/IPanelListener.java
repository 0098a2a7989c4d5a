/*
 * Callback pair that reports a clicked item position and the current page index.
 */
package com.privovel.app.interfaces;

/**
 * 聊天"更多"面板回调
 */
public interface IPanelListener {
	public void panelClickedIndex(int position);

	public void panelCurrentPage(int currentPage);
}
