// Stand-in for Huawei's HMS agent GetTokenHandler: the result of a push token request.
package com.huawei.android.hms.agent.push.handler;

public interface GetTokenHandler {

	void onResult(int rtnCode);
}
