// Stand-in for the hsl P2P IP-camera SDK's DeviceSDK: no native library and no camera here; every call fails and no callback ever comes.
package hsl.p2pipcam.nativecaller;

public class DeviceSDK {

	/** SDK 调用失败（没有设备库、没有设备应答） */
	private static final int FAILED = 0;

	private static Object callback;
	private static Object searchCallback;

	public static int initialize(String param) {
		return FAILED;
	}

	public static int unInitialize() {
		return FAILED;
	}

	/** 无法创建设备连接，返回 0（无效的 userId）。 */
	public static long createDevice(String account, String password, String ip, int port, String cameraId, int channel) {
		return 0;
	}

	public static int openDevice(long userId) {
		return FAILED;
	}

	public static int closeDevice(long userId) {
		return FAILED;
	}

	public static int destoryDevice(long userId) {
		return FAILED;
	}

	public static int startPlayStream(long userId, int streamType, int substream) {
		return FAILED;
	}

	public static int stopPlayStream(long userId) {
		return FAILED;
	}

	public static int stopPlayAudio(long userId) {
		return FAILED;
	}

	public static int setRender(long userId, Object render) {
		return FAILED;
	}

	/** 回调对象只被保存：没有设备，不会有回调。 */
	public static void setCallback(Object object) {
		callback = object;
	}

	public static void setSearchCallback(Object object) {
		searchCallback = object;
	}

	public static int initSearchDevice() {
		return FAILED;
	}

	public static int unInitSearchDevice() {
		return FAILED;
	}

	public static int searchDevice() {
		return FAILED;
	}

	public static int setDeviceParam(long userId, int type, String param) {
		return FAILED;
	}

	public static int networkDetect() {
		return FAILED;
	}
}
