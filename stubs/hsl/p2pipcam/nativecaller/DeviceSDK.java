// Stand-in for the hsl P2P IP-camera SDK's DeviceSDK: no native library, no video and no camera on the LAN here; a camera
// it is asked to open answers online through the callback object (BridgeService's CallBack_* methods) and keeps the
// settings it is given (NativeCaller); playing, searching and the rest fail.
package hsl.p2pipcam.nativecaller;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DeviceSDK {

	/** SDK 调用失败（没有设备库、没有视频） */
	private static final int FAILED = 0;
	/** SDK 调用成功 */
	static final int SUCCESS = 1;
	/** 无效的userId */
	private static final int INVALID_USER_ID = -3;
	/** 连接状态：在线 */
	private static final long ONLINE = 100;
	/** 摄像头经网络应答所需的时间（毫秒） */
	private static final long REPLY_TIME = 300;

	private static Object callback;
	private static Object searchCallback;
	/** 已创建的连接：userId -> 摄像头ID */
	static final Map<Long, String> devices = new ConcurrentHashMap<Long, String>();
	private static final AtomicLong lastUserId = new AtomicLong();

	public static int initialize(String param) {
		return FAILED;
	}

	public static int unInitialize() {
		return FAILED;
	}

	/** 创建设备连接，返回新的 userId。 */
	public static long createDevice(String account, String password, String ip, int port, String cameraId, int channel) {
		long userId = lastUserId.incrementAndGet();
		devices.put(userId, cameraId);
		return userId;
	}

	/** 摄像头应答连接：回调在线状态。 */
	public static int openDevice(long userId) {
		if (!devices.containsKey(userId)) {
			return INVALID_USER_ID;
		}
		answer("CallBack_Event", userId, ONLINE);
		return SUCCESS;
	}

	public static int closeDevice(long userId) {
		return FAILED;
	}

	public static int destoryDevice(long userId) {
		return devices.remove(userId) != null ? SUCCESS : FAILED;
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

	/** 设备的应答都经回调对象送出。 */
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

	/** 与 NativeCaller.SetParam 相同：摄像头保存参数并应答（确认升级时应答升级结果）。 */
	public static int setDeviceParam(long userId, int type, String param) {
		return NativeCaller.SetParam(userId, type, param);
	}

	public static int networkDetect() {
		return FAILED;
	}

	/** 摄像头应答到达时，在 SDK 自己的线程上调用回调对象中名为 name 的方法（如 BridgeService.CallBack_Event）。 */
	static void answer(final String name, final Object... args) {
		final Object target = callback;
		if (target == null) {
			return;
		}
		new Thread() {
			public void run() {
				try {
					Thread.sleep(REPLY_TIME);
				} catch (InterruptedException e) {
					return;
				}
				for (Method method : target.getClass().getMethods()) {
					if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
						try {
							method.invoke(target, args);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}.start();
	}
}
