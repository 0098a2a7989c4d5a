/*
 * Lets a tab fragment report whether its frame exists and close its refresh bar.
 */
package com.privovel.app.interfaces;

public interface ItableFragment {
	public boolean checkFrameCreate();
	public void closeRefreshBar();
}
