/*
 * Callback that gets device search results as one message string.
 */
package com.velribex.interfaces;

public interface SearchListener {

	void CallBack_SearchDevice(String msgInfo);

}
