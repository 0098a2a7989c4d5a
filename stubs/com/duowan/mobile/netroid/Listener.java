// Stand-in for Netroid's Listener: what a request reports, on the main thread (onPreExecute, onSuccess or onError, onFinish).
package com.duowan.mobile.netroid;

public abstract class Listener<T> {

	/** When the request has been added to the queue, before it is sent. */
	public void onPreExecute() {
	}

	/** After onSuccess or onError. */
	public void onFinish() {
	}

	/** The parsed answer of a 2xx response. */
	public abstract void onSuccess(T response);

	/** No answer, an answer that is not 2xx, or one that could not be parsed. */
	public void onError(NetroidError error) {
	}
}
