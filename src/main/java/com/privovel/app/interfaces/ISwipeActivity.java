/*
 * Callbacks a screen implements to react to horizontal swipes and single taps.
 */
package com.privovel.app.interfaces;

public interface ISwipeActivity {
	public void swipe2Left();
	public void swipe2Right();
	public void click();
}
