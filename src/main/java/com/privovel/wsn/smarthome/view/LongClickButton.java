/*
 * Repeats a callback while a button is held after a long press. The long-click listener starts a
 * LongClickThread that polls isPressed and posts messages to a ButtonHandler. ButtonHandler calls
 * the OnLongClickRepeatListener on the handler's thread. The listener and the repeat interval are
 * set together through setOnLongClickRepeatListener.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.privovel.wsn.smarthome.interfaces.OnLongClickRepeatListener;

import java.lang.ref.WeakReference;

/**
 * 长按时按间隔重复触发的按钮(与LongClickImageButton相同，用于文字按钮)。
 */
public class LongClickButton extends Button {

	/**
	 * 重复间隔
	 */
	private long intervalTime;

	private OnLongClickRepeatListener onLongClickRepeatListener;

	private ButtonHandler handler;

	public LongClickButton(Context context) {
		super(context);
		init();
	}

	public LongClickButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LongClickButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Created without a Looper argument, the handler binds to the looper of the thread
		// building the view, normally the main thread. The listener therefore runs there and not
		// on the polling thread.
		handler = new ButtonHandler(this);

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Each long press runs its own thread, which ends when the button is released.
				Thread t = new Thread(new LongClickThread());
				t.start();
				// Returning true consumes the long press, so no normal click follows on release.
				return true;
			}
		});
	}

	public void setOnLongClickRepeatListener(
			OnLongClickRepeatListener onLongClickRepeatListener,
			long intervalTime) {
		this.onLongClickRepeatListener = onLongClickRepeatListener;
		this.intervalTime = intervalTime;
	}

	public void setOnLongClickRepeatListener(
			OnLongClickRepeatListener onLongClickRepeatListener) {
		// Default interval of 100 ms.
		setOnLongClickRepeatListener(onLongClickRepeatListener, 100);
	}

	/**
	 * 触发长按事件的线程
	 */
	private class LongClickThread implements Runnable {
		private int num;

		@Override
		public void run() {
			while (isPressed()) {
				num++;
				// Polls five times per interval and notifies on every fifth poll.
				if (num % 5 == 0) {
					handler.sendEmptyMessage(1);
				}
				// With the default 100 ms interval it sleeps 20 ms per poll. The first
				// notification comes about 100 ms after the long press and then about every 100
				// ms, and releasing the button ends the loop within one poll.
				SystemClock.sleep(intervalTime / 5);
			}
		}
	}

	/**
	 * Holds the button weakly, so queued messages do not keep a detached button alive.
	 */
	private static class ButtonHandler extends Handler {
		private WeakReference<LongClickButton> ref;

		ButtonHandler(LongClickButton button) {
			ref = new WeakReference<>(button);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LongClickButton button = ref.get();
			// Does nothing once the button is gone or no listener is set; the message code is not
			// checked.
			if (button != null && button.onLongClickRepeatListener != null) {
				button.onLongClickRepeatListener.onLongClickRepeatAction(button);
			}
		}
	}
}
