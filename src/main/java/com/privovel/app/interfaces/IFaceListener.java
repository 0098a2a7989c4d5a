package com.privovel.app.interfaces;

/**
 * 表情面板回调
 */
public interface IFaceListener {
	/** 点击了第 index 个表情 */
	public void keyClickedIndex(int index);

	/** 表情面板翻到第 currentPage 页 */
	public void keyCurrentPage(int currentPage);
}
