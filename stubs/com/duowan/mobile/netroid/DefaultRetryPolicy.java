// Stand-in for Netroid's DefaultRetryPolicy: timeout of a request and how often a timed-out request is sent again.
package com.duowan.mobile.netroid;

/**
 * The first try waits initialTimeoutMs; each retry waits longer by backoffMultiplier times the
 * current timeout (1.0: 20 s, then 40 s). After maxNumRetries retries the error stands.
 */
public class DefaultRetryPolicy {

	private int currentTimeoutMs;
	private int currentRetryCount;
	private final int maxNumRetries;
	private final float backoffMultiplier;

	public DefaultRetryPolicy(int initialTimeoutMs, int maxNumRetries, float backoffMultiplier) {
		this.currentTimeoutMs = initialTimeoutMs;
		this.maxNumRetries = maxNumRetries;
		this.backoffMultiplier = backoffMultiplier;
	}

	public int getCurrentTimeout() {
		return currentTimeoutMs;
	}

	public int getCurrentRetryCount() {
		return currentRetryCount;
	}

	/** Prepares the next try, or throws error when no retry is left. */
	public void retry(NetroidError error) throws NetroidError {
		currentRetryCount++;
		currentTimeoutMs += (int) (currentTimeoutMs * backoffMultiplier);
		if (currentRetryCount > maxNumRetries) {
			throw error;
		}
	}
}
