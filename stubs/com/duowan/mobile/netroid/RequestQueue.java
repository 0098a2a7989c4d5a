// Stand-in for Netroid's RequestQueue: worker threads that send queued requests and report to their listeners on the main thread.
package com.duowan.mobile.netroid;

import android.os.Handler;
import android.os.Looper;

import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * start() runs threadPoolSize workers that take requests in the order they were added. stop()
 * ends the workers; requests added afterwards wait until start() is called again.
 */
public class RequestQueue {

	private final BasicNetwork network;
	private final int threadPoolSize;
	private final DiskCache cache;
	private final BlockingQueue<Request<?>> queue = new LinkedBlockingQueue<Request<?>>();
	private final Set<Request<?>> current = new HashSet<Request<?>>();
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<Thread> workers = new ArrayList<Thread>();

	public RequestQueue(BasicNetwork network, int threadPoolSize, DiskCache cache) {
		this.network = network;
		this.threadPoolSize = threadPoolSize;
		this.cache = cache;
	}

	public synchronized void start() {
		stop();
		if (cache != null) {
			cache.initialize();
		}
		for (int i = 0; i < threadPoolSize; i++) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					work();
				}
			}, "netroid-" + i);
			workers.add(t);
			t.start();
		}
	}

	public synchronized void stop() {
		for (Thread t : workers) {
			t.interrupt();
		}
		workers.clear();
	}

	/** Queues the request; its listener's onPreExecute is posted to the main thread now. */
	public <T> Request<T> add(final Request<T> request) {
		synchronized (current) {
			current.add(request);
		}
		final Listener<T> listener = request.getListener();
		if (listener != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (!request.isCanceled()) {
						listener.onPreExecute();
					}
				}
			});
		}
		queue.add(request);
		return request;
	}

	/** Cancels every queued or running request whose tag equals tag. */
	public void cancelAll(Object tag) {
		synchronized (current) {
			for (Request<?> r : current) {
				if (r.getTag() == tag || (tag != null && tag.equals(r.getTag()))) {
					r.cancel();
				}
			}
		}
	}

	private void work() {
		while (!Thread.currentThread().isInterrupted()) {
			Request<?> request;
			try {
				request = queue.take();
			} catch (InterruptedException e) {
				return;
			}
			perform(request);
		}
	}

	private <T> void perform(final Request<T> request) {
		T result = null;
		NetroidError error = null;
		if (!request.isCanceled()) {
			try {
				result = request.parseNetworkResponse(network.performRequest(request));
			} catch (NetroidError e) {
				error = e;
			} catch (RuntimeException e) {
				error = new NetroidError(e);
			}
		}
		synchronized (current) {
			current.remove(request);
		}
		final T value = result;
		final NetroidError failure = error;
		final Listener<T> listener = request.getListener();
		if (listener == null) {
			return;
		}
		main.post(new Runnable() {
			@Override
			public void run() {
				if (request.isCanceled()) {
					return;
				}
				if (failure != null) {
					listener.onError(failure);
				} else {
					listener.onSuccess(value);
				}
				listener.onFinish();
			}
		});
	}
}
