/*
 * Single-method callback type; implementers put follow-up work in doAfterClear.
 */
package com.privovel.app.interfaces;

/**
 * 清除帐号之后执行
 */
public interface ClearAccountCallBack {
	public void doAfterClear();
}
