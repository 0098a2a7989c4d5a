// Stand-in for the iFlytek SmartConfig SDK's NotifyMessage: a device's "configured" reply; the packet format is not known here, so nothing is ever parsed.
package com.iflytek.smartconfig.message;

public class NotifyMessage {

	private String hostName;

	NotifyMessage(String hostName) {
		this.hostName = hostName;
	}

	public String getHostName() {
		return hostName;
	}

	/**
	 * The device reply format belongs to the SDK and is not known to this stand-in: no packet is
	 * recognised, so null is returned (the caller reports it as an error).
	 */
	public static NotifyMessage parseMessage(byte[] data, int offset, int length) {
		return null;
	}
}
