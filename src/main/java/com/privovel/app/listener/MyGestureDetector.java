/*
 * Turns raw fling and tap gestures into swipe-left, swipe-right and click calls on an
 * ISwipeActivity. A fling counts only if it stays roughly horizontal, covers enough distance and
 * moves fast enough.
 */
package com.privovel.app.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.privovel.app.interfaces.ISwipeActivity;

public class MyGestureDetector extends GestureDetector.SimpleOnGestureListener{
	private static final int SWIPE_MIN_DISTANCE = 250;
	private static final int SWIPE_MAX_OFF_PATH = 200;
	private static final int SWIPE_THRESHOLD_VELOCITY = 250;

	ISwipeActivity swipeActivity;
	public MyGestureDetector(ISwipeActivity activity) {
		super();
		this.swipeActivity=activity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		try {
			// A fling drifting more than 200 px vertically is not a horizontal swipe.
			if(Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
				return false;
			}
			// Example: start x=600, end x=300 gives 300 > 250, so with |velocityX| above 250 it is
			// a left swipe.
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				swipeActivity.swipe2Left();
			}else if(e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				swipeActivity.swipe2Right();
			}
		} catch (Exception e) {
		}
		// Always false, so the fling is never reported as consumed.
		return false;
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		swipeActivity.click();
		return super.onSingleTapUp(e);
	}
	
}
