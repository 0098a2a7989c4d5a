// Stand-in for the Ezviz open SDK's EZOpenSDKListener: callbacks of the SDK.
package com.videogo.openapi;

public class EZOpenSDKListener {

	public interface EZStartConfigWifiCallback {
		void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
	}
}
