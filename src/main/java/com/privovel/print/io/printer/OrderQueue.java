/*
 * Wraps an unbounded blocking queue, so push never waits. If pop is interrupted, it restores the
 * interrupt flag and returns null.
 */
package com.privovel.print.io.printer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 待打印订单（JSON 字符串）队列，先进先出；pop 在队列为空时等待新订单
 */
public class OrderQueue {
	private LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();

	public void push(String order) {
		queue.offer(order);
	}

	public String pop() {
		while (true) {
			try {
				return queue.take();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return null;
			}
		}
	}
}
