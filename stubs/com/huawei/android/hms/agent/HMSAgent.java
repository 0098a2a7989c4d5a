// Stand-in for Huawei's HMS agent: there are no Huawei Mobile Services here, so every request is answered "not available".
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;

public final class HMSAgent {

	/** 本替身的“HMS 不可用”结果码 */
	public static final int RESULT_HMS_UNAVAILABLE = -1;

	/** 没有 HMS，初始化不成功。 */
	public static boolean init(Application application) {
		return false;
	}

	public static void connect(Activity activity, ConnectHandler handler) {
		if (handler != null) {
			handler.onConnect(RESULT_HMS_UNAVAILABLE);
		}
	}

	public static final class Push {

		public static void getToken(GetTokenHandler handler) {
			if (handler != null) {
				handler.onResult(RESULT_HMS_UNAVAILABLE);
			}
		}

		public static void deleteToken(String token, DeleteTokenHandler handler) {
			if (handler != null) {
				handler.onResult(RESULT_HMS_UNAVAILABLE);
			}
		}
	}
}
