// Stand-in for Huawei's HMS agent ConnectHandler: the result of connecting to HMS.
package com.huawei.android.hms.agent.common.handler;

public interface ConnectHandler {

	void onConnect(int rst);
}
