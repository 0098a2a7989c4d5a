// Stand-in for the Ezviz open SDK's EZConstants: video quality levels and Wi-Fi set-up states.
package com.videogo.openapi;

public class EZConstants {

	public enum EZVideoLevel {
		VIDEO_LEVEL_FLUNET(0), VIDEO_LEVEL_BALANCED(1), VIDEO_LEVEL_HD(2);

		private final int videoLevel;

		EZVideoLevel(int videoLevel) {
			this.videoLevel = videoLevel;
		}

		public int getVideoLevel() {
			return videoLevel;
		}
	}

	public enum EZWifiConfigStatus {
		DEVICE_WIFI_CONNECTING, DEVICE_WIFI_CONNECTED, DEVICE_PLATFORM_REGISTED
	}
}
