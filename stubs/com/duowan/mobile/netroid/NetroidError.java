// Stand-in for Netroid's NetroidError: why a request failed (an exception, or the HTTP status of the answer).
package com.duowan.mobile.netroid;

public class NetroidError extends Exception {

	private static final long serialVersionUID = 1L;

	/** HTTP status of the answer, 0 when none came. */
	private final int statusCode;

	public NetroidError(String message) {
		super(message);
		this.statusCode = 0;
	}

	public NetroidError(Throwable cause) {
		super(cause == null ? null : cause.toString(), cause);
		this.statusCode = 0;
	}

	public NetroidError(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
