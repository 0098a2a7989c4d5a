/*
 * Callbacks for device status changes and for snapshot image data from a device.
 */
package com.velribex.interfaces;

public interface DeviceStatusListener {

	void receiveDeviceStatus(long dwContext, int dwTntId,
			String sTntReason);

	void handleIpCamClientBSSnapshotNotify(long dwContext,
			String sDeviceId,
			byte[] bSnapshotData, int dwDataLen);
	
}
