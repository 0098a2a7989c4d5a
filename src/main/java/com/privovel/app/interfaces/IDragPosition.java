package com.privovel.app.interfaces;

/**
 * 拖动 GridView 条目时的回调
 */
public interface IDragPosition {
	/** 开始拖动的条目位置 */
	public void setPosition(int position);

	/** 拖动状态改变，isDrag 为 true 表示正在拖动 */
	public void change(int position, boolean isDrag);

	/** 拖到另一个区域放下时的坐标 */
	public void onSwapItem(int rawX, int rawY);
}
