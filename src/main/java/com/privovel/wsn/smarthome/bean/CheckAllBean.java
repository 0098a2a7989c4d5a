/*
 * A fresh instance reads as not all checked and still continuing.
 */
package com.privovel.wsn.smarthome.bean;

/**
 * 遍历全选按钮的结果
 */
public class CheckAllBean {
	public boolean result;//是否全部选中
	public boolean isContinue = true;//是否继续向下遍历
}
