// Stand-in for the iFlytek SmartConfig SDK's RecvListener: receives the outcome of listening for a device's reply.
package com.iflytek.smartconfig.listener;

import com.iflytek.smartconfig.message.NotifyMessage;

public interface RecvListener {

	void onReceiveTimeOut();

	void onError(int errorCode);

	void onReceived(NotifyMessage message);
}
