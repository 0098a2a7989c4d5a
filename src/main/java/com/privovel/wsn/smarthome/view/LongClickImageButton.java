/*
 * Fires a listener over and over while the button is held after a long press. The long-click
 * callback starts a worker thread that polls the pressed state. Every fifth tick, it posts a
 * message to a handler, and the handler runs the listener on the thread that created the button.
 */
package com.privovel.wsn.smarthome.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.privovel.wsn.smarthome.interfaces.OnLongClickRepeatListener;

import java.lang.ref.WeakReference;

public class LongClickImageButton extends ImageButton {

	/**
	 * 重复间隔
	 */
	private long intervalTime;

	private OnLongClickRepeatListener onLongClickRepeatListener;

	private ButtonHandler handler;

	public LongClickImageButton(Context context) {
		super(context);
		init();
	}

	public LongClickImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LongClickImageButton(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		handler = new ButtonHandler(this);

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Each long press gets a new thread with its own counter starting at zero, and
				// returning true consumes the long click.
				Thread t = new Thread(new LongClickThread());
				t.start();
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
				// With the default 100 ms interval each tick sleeps 20 ms. The first callback
				// comes after four sleeps (about 80 ms), then about every 100 ms until release.
				if (num % 5 == 0) {
					handler.sendEmptyMessage(1);
				}
				SystemClock.sleep(intervalTime / 5);
			}
		}
	}

	private static class ButtonHandler extends Handler {
		/**
		 * Holds the button weakly so a pending message does not keep it alive; if the reference is
		 * cleared, the callback is simply dropped.
		 */
		private WeakReference<LongClickImageButton> ref;

		ButtonHandler(LongClickImageButton longClickImageButton) {
			ref = new WeakReference<>(longClickImageButton);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LongClickImageButton button = ref.get();
			if (button != null) {
				if (button.onLongClickRepeatListener != null) {
					button.onLongClickRepeatListener.onLongClickRepeatAction(button);
				}
			}
		}
	}


}
