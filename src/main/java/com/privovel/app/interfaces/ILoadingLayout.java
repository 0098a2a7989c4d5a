/*
 * Implementers accept and report one of the State values and expose their content size as an int.
 */
package com.privovel.app.interfaces;

/**
 * 下拉刷新头部/底部布局
 */
public interface ILoadingLayout {
	/**
	 * 刷新状态
	 */
	public enum State {
		NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, NO_MORE_DATA
	}

	public void setState(State state);

	public State getState();

	public int getContentSize();
}
