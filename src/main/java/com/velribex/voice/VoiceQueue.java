package com.velribex.voice;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Queue between VoiceDownloader (push) and VoicePlayer (pop). pop waits until an item is there,
 * so the player thread sleeps while nothing is to be spoken.
 */
class VoiceQueue {
	private final LinkedBlockingQueue<VoiceItem> items = new LinkedBlockingQueue<VoiceItem>();

	public void push(VoiceItem item) {
		if (item != null) {
			items.offer(item);
		}
	}

	/**
	 * Returns the oldest item, waiting for one if the queue is empty.
	 */
	public VoiceItem pop() {
		while (true) {
			try {
				return items.take();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
