// Stand-in for the hsl P2P IP-camera SDK's NativeCaller: no native library and no video here; a camera opened through
// DeviceSDK keeps the settings it is given (its alias too) and answers them (BridgeService's CallBack_SetParam /
// CallBack_GetParam); it answers its address (this machine's, the privovel.host setting) and its system info (alias and a
// firmware version of its own), takes a firmware file it is given (progress by the bytes read, then its result) and
// answers the upgrade's confirm; what only a real camera knows (the Wi-Fi it sees, recordings) gets no answer. The
// pixel conversion is done.
package hsl.p2pipcam.nativecaller;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NativeCaller {

	/** 调用失败（没有设备应答） */
	private static final int FAILED = 0;
	/** 恢复出厂设置 */
	private static final int RESTORE_FACTORY = 10000;
	/** 计划的读取命令，应答命令为 10022 */
	private static final int GET_PLAN = 10060;
	private static final long PLAN_REPLY = 10022;
	/** 读取设备地址、系统信息（别名与固件版本）的命令 */
	private static final int GET_ADDRESS = 8193;
	private static final int GET_SYSTEM = 9985;
	/** 摄像头自己的固件版本（e10 系列） */
	private static final String FIRMWARE = "e10.1.0.0";
	/** 固件文件传输的进度（已读字节数）与结果（9 已收到）应答命令；确认升级的命令及其结果（3 升级成功） */
	private static final long TRANSMIT_PROGRESS = 10008;
	private static final long TRANSMIT_RESULT = 10007;
	private static final int RECEIVED = 9;
	private static final int CONFIRM_UPGRADE = 10009;
	private static final int UPGRADED = 3;

	/** 设置命令 -> 读回其设置的命令：时钟、报警、WiFi、TF卡录像、别名（系统信息）；报警计划与录像计划按 GetParamEx 的 type（2、3）读回 */
	private static final int[][] SET_GET = { { 8213, 8214 }, { 8215, 8216 }, { 8210, 8211 }, { 8226, 8225 }, { 9986, GET_SYSTEM }, { 10058, 2 }, { 10059, 3 } };
	/** 报警参数（8216）的各项，设备默认为 0 */
	private static final String ALARM_FIELDS = "alarm_audio alarm_temp alarmpresetsit call_sound input_armed ioin_level iolinkage"
			+ " iolinkage_level motion_armed motion_sensitivity pirenable record schedule_enable snapshot upload_interval";

	/** 摄像头ID -> (读取命令 -> 保存的参数) */
	private static final Map<String, Map<Integer, JSONObject>> settings = new HashMap<String, Map<Integer, JSONObject>>();
	/** 已收到固件文件、等待确认升级的摄像头ID */
	private static final Set<String> received = new HashSet<String>();

	/**
	 * 读取时钟、报警、WiFi、TF卡参数：应答所保存的设置；设备地址应答本机（privovel.host 的主机，默认 127.0.0.1），系统信息应答所保存的
	 * 别名（未设置时为空）与固件版本；其他（周围WiFi）只有真摄像头知道，不应答。
	 */
	public static synchronized int GetParam(long userId, int type) {
		// Replies come from what SetParam kept in this process, not from a camera; an address read
		// for an opened connection gets a fresh object, and a read outside SET_GET gets no answer.
		JSONObject reply = type == GET_ADDRESS && DeviceSDK.devices.containsKey(userId) ? new JSONObject() : kept(userId, type);
		if (reply == null) {
			return FAILED;
		}
		if (type == 8214) {
			reply.put("now", System.currentTimeMillis() / 1000);// 设备时钟
		} else if (type == 8216) {
			for (String field : ALARM_FIELDS.split(" ")) {
				reply.putIfAbsent(field, 0);
			}
			for (String day : new String[] { "sun", "mon", "tue", "wed", "thu", "fri", "sat" }) {
				for (int i = 0; i < 3; i++) {
					reply.putIfAbsent("schedule_" + day + "_" + i, 0);
				}
			}
		} else if (type == GET_ADDRESS) {
			reply.put("ip", URI.create("tcp://" + System.getProperty("privovel.host", "127.0.0.1").trim()).getHost());
		} else if (type == GET_SYSTEM) {
			reply.putIfAbsent("alias", "");
			reply.put("sys_ver", FIRMWARE);
		}
		DeviceSDK.answer("CallBack_GetParam", userId, (long) type, reply.toJSONString());
		return DeviceSDK.SUCCESS;
	}

	/** 读取计划（cmd 2017，type 2 报警、3 录像）：以 "var key=value;" 文本应答所保存的计划。 */
	public static synchronized int GetParamEx(long userId, int type, String param) {
		JSONObject request = JSON.parseObject(param);
		JSONObject reply = type == GET_PLAN ? kept(userId, request.getIntValue("type")) : null;
		if (reply == null) {
			return FAILED;
		}
		reply.putAll(request);
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, Object> entry : reply.entrySet()) {
			text.append("var ").append(entry.getKey()).append('=').append(entry.getValue()).append(';');
		}
		DeviceSDK.answer("CallBack_GetParam", userId, PLAN_REPLY, text.toString());
		return DeviceSDK.SUCCESS;
	}

	/** 摄像头保存所设的参数（恢复出厂设置时全部丢弃）并应答设置成功；确认升级时，已收到固件的应答升级成功，否则失败。 */
	public static synchronized int SetParam(long userId, int type, String param) {
		String cameraId = DeviceSDK.devices.get(userId);
		if (cameraId == null) {
			return FAILED;
		}
		if (type == RESTORE_FACTORY) {
			settings.remove(cameraId);
		}
		for (int[] setGet : SET_GET) {
			if (setGet[0] == type) {
				// Kept only in this static map for the life of the process, keyed by camera ID
				// rather than userId, so connections to one camera share them; each set merges its
				// JSON fields over those kept before.
				settings.computeIfAbsent(cameraId, k -> new HashMap<Integer, JSONObject>())
						.computeIfAbsent(setGet[1], k -> new JSONObject()).putAll(JSON.parseObject(param));
			}
		}
		DeviceSDK.answer("CallBack_SetParam", userId, (long) type,
				type != CONFIRM_UPGRADE ? DeviceSDK.SUCCESS : received.remove(cameraId) ? UPGRADED : FAILED);
		return DeviceSDK.SUCCESS;
	}

	public static int StartPlayRecord(long userId, String fileName, int position) {
		return FAILED;
	}

	public static int StopPlayRecord(long userId, String fileName) {
		return FAILED;
	}

	public static int PlayRecordPos(long userId, String fileName, int position) {
		return FAILED;
	}

	public static int SetRecordRender(long userId, Object render) {
		return FAILED;
	}

	public static int StopStream(long userId) {
		return FAILED;
	}

	public static int SearchRecordFile(long userId, int startYear, int startMonth, int startDay,
			int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay,
			int endHour, int endMinute, int endSecond, int type, int channel) {
		return FAILED;
	}

	public static int SearchRecordFilePage(long userId, int pageIndex, int pageCount) {
		return FAILED;
	}

	/** 摄像头读取所给的固件文件（JSON 的 path）：按已读字节数应答传输进度，读完应答已收到；读不了时应答传输失败。 */
	public static synchronized int TransmitFileToDevice(long userId, String filePath) {
		String cameraId = DeviceSDK.devices.get(userId);
		if (cameraId == null) {
			return FAILED;
		}
		int count = 0;
		try (InputStream in = new FileInputStream(JSON.parseObject(filePath).getString("path"))) {
			byte[] buf = new byte[1024];
			for (int read; (read = in.read(buf)) > 0; ) {
				count += read;
				// No bytes reach a camera; each read answers the running count, so a 2500-byte
				// file answers 1024, 2048 and 2500 (reads permitting), then 9 after the loop.
				DeviceSDK.answer("CallBack_SetParam", userId, TRANSMIT_PROGRESS, count);
			}
		} catch (IOException e) {
			DeviceSDK.answer("CallBack_SetParam", userId, TRANSMIT_RESULT, FAILED);
			return FAILED;
		}
		received.add(cameraId);
		DeviceSDK.answer("CallBack_SetParam", userId, TRANSMIT_RESULT, RECEIVED);
		return DeviceSDK.SUCCESS;
	}

	/**
	 * YUV420 平面格式（Y 平面后接 U、V 平面）转 RGB565，低字节在前，每像素 2 字节写入 rgb565。
	 * 返回 1 表示已转换，输入长度不够时返回 0。
	 */
	public static int YUV420ToRGB565(byte[] yuv420, byte[] rgb565, int width, int height) {
		int frame = width * height;
		if (yuv420 == null || rgb565 == null || width <= 0 || height <= 0
				|| yuv420.length < frame * 3 / 2 || rgb565.length < frame * 2) {
			return FAILED;
		}
		int chromaWidth = width / 2;
		int uStart = frame;
		int vStart = frame + frame / 4;
		for (int row = 0; row < height; row++) {
			for (int col = 0; col < width; col++) {
				int y = (yuv420[row * width + col] & 0xff) - 16;
				int chroma = (row / 2) * chromaWidth + col / 2;
				int u = (yuv420[uStart + chroma] & 0xff) - 128;
				int v = (yuv420[vStart + chroma] & 0xff) - 128;
				if (y < 0) {
					y = 0;
				}
				int r = clamp((298 * y + 409 * v + 128) >> 8);
				int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * y + 516 * u + 128) >> 8);
				int pixel = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int out = (row * width + col) * 2;
				rgb565[out] = (byte) (pixel & 0xff);
				rgb565[out + 1] = (byte) ((pixel >> 8) & 0xff);
			}
		}
		return 1;
	}

	/** 所连摄像头为读取命令 get 保存的设置（副本；从未设置时为空），不是可读回的设置时为 null */
	private static JSONObject kept(long userId, int get) {
		String cameraId = DeviceSDK.devices.get(userId);
		for (int[] setGet : SET_GET) {
			if (setGet[1] == get && cameraId != null) {
				JSONObject kept = settings.containsKey(cameraId) ? settings.get(cameraId).get(get) : null;
				return kept != null ? kept.clone() : new JSONObject();
			}
		}
		return null;
	}

	private static int clamp(int value) {
		return value < 0 ? 0 : (value > 255 ? 255 : value);
	}
}
