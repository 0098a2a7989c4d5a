// Stand-in for the afinal library's AjaxCallBack: the callbacks of a FinalHttp request, run on the main thread.
package net.tsz.afinal.http;

/**
 * Callers override what they need. onLoading is called only after progress(true, rate), at most
 * once per rate milliseconds (and once at the end).
 */
public abstract class AjaxCallBack<T> {

	private boolean progress = false;
	private int rate = 1000;

	/** Turns onLoading calls on or off; rate is the least time in ms between two calls. */
	public AjaxCallBack<T> progress(boolean progress, int rate) {
		this.progress = progress;
		this.rate = rate;
		return this;
	}

	public boolean isProgress() {
		return progress;
	}

	public int getRate() {
		return rate;
	}

	/** Before the request is sent. */
	public void onStart() {
	}

	/** count is the total length in bytes (-1 when unknown), current the bytes received so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/**
	 * errorNo is the HTTP status for an error answer and 0 when no answer came (strMsg then holds
	 * the exception's message).
	 */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
