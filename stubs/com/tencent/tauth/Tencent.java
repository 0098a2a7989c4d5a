// Stand-in for the QQ SDK's Tencent: QQ is not available here, so a share is answered with an error and nothing is shared.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	/** 本替身的“QQ 不可用”错误码 */
	static final int ERROR_QQ_UNAVAILABLE = -6;
	static final String QQ_UNAVAILABLE = "QQ不可用，无法分享";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(ERROR_QQ_UNAVAILABLE, QQ_UNAVAILABLE, "QQ client and service are not available"));
		}
	}
}
