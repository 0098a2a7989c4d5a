// Stand-in for Huawei's HMS agent DeleteTokenHandler: the result of a push token deletion.
package com.huawei.android.hms.agent.push.handler;

public interface DeleteTokenHandler {

	void onResult(int rtnCode);
}
