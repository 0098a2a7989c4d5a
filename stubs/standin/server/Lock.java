// Stand-in for the door lock's cloud (HttpManager: http://<host>:8090/lock/<api>), for the lock itself on its set-up port (TCP 14320) and for the lock's video relay (UDP UdpConfig.MAPPPORT).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bribevex.android.jwlandroidlib.use.UdpConfig;
import com.bribevex.android.jwlandroidlib.utils.ByteCipher;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Cloud: accounts (registered by the app), tokens, locks bound to an account, their users,
 * passwords, fingerprints, alarm contacts, settings and visit records, answered as
 * {response:{code:200|300,message}, data}. A lock is bound only after it came online with the random
 * code the app gave it during Wi-Fi set-up: that is what the set-up port does (each set-up session a
 * new lock with its own serial). The relay acknowledges each command the app sends (mapping, heartbeat, video
 * request, settings, which it applies); to the video request the lock starts its video: one frame, on the
 * video (RTP) port the app mapped, that holds no picture (there is no camera here).
 */
public class Lock {

	public static final int HTTP_PORT = 8090;
	public static final int SETUP_PORT = 14320;

	/** keys of the lock protocol, as the lock library uses them (WifiTcpSocket, JwlRtpUdpSocket, UdpConfig) */
	static final byte[] TO_LOCK_KEY = "PLACEHOLDER_KEY!".getBytes(StandardCharsets.US_ASCII);
	static final byte[] FROM_LOCK_KEY = "YOUR_16_BYTE_KEY".getBytes(StandardCharsets.US_ASCII);

	static final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	static final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
	/** serial -> {randomCode, wifiSSID, version, time}: locks that came online after set-up */
	static final Map<String, JSONObject> online = new LinkedHashMap<String, JSONObject>();
	static int nextId;

	private static ServerSocket setup;
	private static DatagramSocket relay;
	/** lock serial -> the app's video (RTP) port, from its mapping */
	static final Map<String, SocketAddress> video = new LinkedHashMap<String, SocketAddress>();

	static void reset() {
		users.clear();
		devices.clear();
		online.clear();
		video.clear();
		nextId = 1;
	}

	/** Set-up call: a lock (a new serial) finished Wi-Fi set-up with the app's random code and came online; returns its serial. */
	public static String comeOnline(String randomCode, String ssid) {
		synchronized (Standin.class) {
			String sn = ("JWL" + Core.hex(8)).substring(0, 16).toUpperCase();
			JSONObject on = new JSONObject();
			on.put("randomCode", randomCode);
			on.put("wifiSSID", ssid);
			on.put("version", "V1.0.0");
			on.put("time", System.currentTimeMillis());
			online.put(sn, on);
			return sn;
		}
	}

	static void routes() {
		Standin.prefix("/lock/", Lock::api);
	}

	// ---------------------------------------------------------------- cloud

	static JSONObject reply(int code, String message, Object data) {
		JSONObject o = new JSONObject();
		JSONObject r = new JSONObject();
		r.put("code", code);
		r.put("message", message);
		o.put("response", r);
		if (data != null)
			o.put("data", data);
		return o;
	}

	static JSONObject ok(Object data) {
		return reply(200, "成功", data);
	}

	static JSONObject no(String message) {
		return reply(300, message, null);
	}

	static JSONObject user(Req r) {
		for (JSONObject u : users.values())
			if (u.getString("userId").equals(r.p("userId")) && r.p("token", "").length() > 0 && r.p("token").equals(u.getString("token")))
				return u;
		return null;
	}

	/** the device if u may manage it (bound by u or granted to u) */
	static JSONObject device(JSONObject u, String deviceId) {
		JSONObject d = devices.get(deviceId);
		if (d == null)
			return null;
		return d.getJSONObject("users").containsKey(u.getString("userId")) ? d : null;
	}

	static JSONObject deviceBean(JSONObject d) {
		JSONObject b = new JSONObject();
		for (String k : new String[] { "deviceId", "deviceName", "serialNumber", "wifiSSID", "version", "batteryPower", "productName" })
			b.put(k, d.getString(k));
		b.put("status", d.getIntValue("status"));
		return b;
	}

	static JSONObject listItem(JSONObject d, String userId) {
		JSONObject du = d.getJSONObject("users").getJSONObject(userId);
		JSONObject o = new JSONObject();
		o.put("device", deviceBean(d));
		// the doorbell switch is each user's own (setDeviceUserStatus: "7" on, "8" off), answered as the device status
		if (du.containsKey("doorbell"))
			o.getJSONObject("device").put("status", du.getIntValue("doorbell"));
		// the app's codes: "1" administrator, "2" ordinary user; the manager is the owner's account name
		o.put("deviceUserType", "admin".equals(du.getString("type")) ? "1" : "2");
		String manager = "";
		for (JSONObject x : users.values())
			if (x.getString("userId").equals(d.getString("owner")))
				manager = x.getString("username");
		o.put("deviceUserManager", manager);
		o.put("lastVersion", true);
		return o;
	}

	static Object api(Req r) {
		String api = r.path.substring("/lock/".length());
		switch (api) {
		case "checkExist":
			return users.containsKey(r.p("username", "")) ? ok(null) : no("用户不存在");
		case "toregister": {
			String name = r.p("username", "");
			if (name.length() == 0 || r.p("password", "").length() == 0)
				return no("用户名和密码不能为空");
			if (users.containsKey(name))
				return no("用户已存在");
			JSONObject u = new JSONObject();
			u.put("username", name);
			u.put("userId", String.valueOf(nextId++));
			u.put("password", r.p("password"));
			u.put("appName", r.p("appName"));
			u.put("phoneNumber", r.p("phoneNumber"));
			u.put("userName", name);
			u.put("token", Core.hex(16));
			users.put(name, u);
			JSONObject data = new JSONObject();
			data.put("userId", u.getString("userId"));
			data.put("token", u.getString("token"));
			return ok(data);
		}
		case "relogin": {
			JSONObject u = users.get(r.p("username", ""));
			if (u == null || !u.getString("password").equals(r.p("password")))
				return no("用户名或密码错误");
			u.put("token", Core.hex(16));
			JSONObject data = new JSONObject();
			data.put("userId", u.getString("userId"));
			data.put("token", u.getString("token"));
			data.put("phoneNumber", u.getString("phoneNumber"));
			return ok(data);
		}
		default:
			break;
		}
		JSONObject u = user(r);
		if (u == null)
			return reply(300, "登录已失效,请重新登录", null);
		String uid = u.getString("userId");
		switch (api) {
		case "mineandroidClient":
			u.put("client", new JSONObject(new LinkedHashMap<String, Object>(r.params)));
			return ok(null);
		case "updateUserName":
			u.put("userName", r.p("userName"));
			return ok(null);
		case "updatephonenumber":
			u.put("phoneNumber", r.p("phoneNumber"));
			return ok(null);
		case "logout":
			u.put("token", "");
			u.remove("client");
			return ok(null);
		case "getDeviceList":
		case "getDeviceDetail": {
			JSONArray list = new JSONArray();
			for (JSONObject d : devices.values())
				if (d.getJSONObject("users").containsKey(uid) && ("getDeviceList".equals(api) || d.getString("deviceId").equals(r.p("deviceId"))))
					list.add(listItem(d, uid));
			JSONObject data = new JSONObject();
			data.put("devices", list);
			return ok(data);
		}
		case "bindDevice": {
			String sn = r.p("serialNumber", "");
			JSONObject on = online.get(sn);
			if (on == null || !on.getString("randomCode").equals(r.p("randomCode")))
				return no("门锁未上线或随机码不符");
			for (JSONObject d : devices.values())
				if (d.getString("serialNumber").equals(sn))
					return no("该门锁已被绑定");
			JSONObject d = new JSONObject();
			String id = String.valueOf(nextId++);
			d.put("deviceId", id);
			d.put("deviceName", r.p("deviceName", "智能门锁"));
			d.put("serialNumber", sn);
			d.put("wifiSSID", r.p("wifiSSID", on.getString("wifiSSID")));
			d.put("version", r.p("version", on.getString("version")));
			d.put("status", 1);
			d.put("batteryPower", "");
			d.put("productName", "智能门锁");
			d.put("owner", uid);
			JSONObject du = new JSONObject();
			JSONObject me = new JSONObject();
			me.put("type", "admin");
			me.put("status", 1);
			du.put(uid, me);
			d.put("users", du);
			d.put("setting", new JSONObject());
			d.put("passwords", new JSONArray());
			d.put("fingers", new JSONArray());
			d.put("contacts", new JSONArray());
			d.put("logs", new JSONArray());
			devices.put(id, d);
			JSONObject data = new JSONObject();
			data.put("deviceId", id);
			return ok(data);
		}
		case "queryBindResult":
			for (JSONObject d : devices.values())
				if (d.getString("owner").equals(uid) && d.getString("deviceName").equals(r.p("deviceName")))
					return ok(null);
			return no("门锁还未绑定成功");
		default:
			break;
		}
		if ("incallLogs".equals(api))
			return incallLogs(r, uid);
		JSONObject d = device(u, r.p("deviceId", ""));
		if ("delIncallLogs".equals(api) || "incallRedirectUser".equals(api))
			return logs(api, r, u);
		if (d == null)
			return no("门锁不存在");
		switch (api) {
		case "deleteDevice":
			if (d.getString("owner").equals(uid))
				devices.remove(d.getString("deviceId"));
			else
				d.getJSONObject("users").remove(uid);
			return ok(null);
		case "updateDeviceName":
			d.put("deviceName", r.p("deviceName"));
			return ok(null);
		case "setDeviceUserStatus":
			d.getJSONObject("users").getJSONObject(uid).put("doorbell", r.p("status"));
			return ok(null);
		case "getDeviceSetting": {
			JSONObject s = d.getJSONObject("setting");
			JSONObject ds = new JSONObject();
			for (String k : new String[] { "audio", "irMonitor", "irWarning", "irWarningTime", "openDoorRecord", "passwordModeVal", "safeModeVal" })
				ds.put(k, s.getIntValue(k));
			JSONObject data = new JSONObject();
			data.put("deviceSetting", ds);
			return ok(data);
		}
		case "setting": {
			String result = setting(d, r.p("setting", ""));
			if (result == null && r.p("setting", "").startsWith("JWLKJTag:")) {
				JSONObject log = null;
				for (Object o : d.getJSONArray("logs"))
					if (r.p("incallId", "").length() > 0 && r.p("incallId").equals(((JSONObject) o).getString("incallId")))
						log = (JSONObject) o;
				if (log == null)
					log = newLog(d, r.p("incallId", ""), 4);
				log.put("openLockType", 4);
				log.put("userName", u.getString("userName"));
			}
			JSONObject o = result == null ? ok(null) : no(result);
			o.getJSONObject("response").put("command", r.p("setting"));
			return o;
		}
		case "getDeviceUserList": {
			JSONArray list = new JSONArray();
			for (Map.Entry<String, Object> e : d.getJSONObject("users").entrySet()) {
				JSONObject du = (JSONObject) e.getValue();
				JSONObject owner = null;
				for (JSONObject x : users.values())
					if (x.getString("userId").equals(e.getKey()))
						owner = x;
				JSONObject item = new JSONObject();
				JSONObject us = new JSONObject();
				us.put("id", e.getKey());
				us.put("name", du.getString("nickName") != null && du.getString("nickName").length() > 0 ? du.getString("nickName") : owner == null ? e.getKey() : owner.getString("userName"));
				item.put("user", us);
				item.put("deviceUserStatus", du.getIntValue("status"));
				item.put("deviceUserType", "admin".equals(du.getString("type")) ? 1 : 2);
				list.add(item);
			}
			JSONObject data = new JSONObject();
			data.put("deviceUsers", list);
			return ok(data);
		}
		case "addDeviceUserSingle": {
			if (!d.getString("owner").equals(uid))
				return no("只有管理员才能添加用户");
			JSONObject other = users.get(r.p("account", ""));
			if (other == null)
				other = users.get("xiaobazhineng" + r.p("account", ""));
			if (other == null)
				return no("该账号未注册");
			JSONObject du = new JSONObject();
			du.put("type", "normal");
			du.put("status", 0);
			du.put("nickName", r.p("nickName"));
			d.getJSONObject("users").put(other.getString("userId"), du);
			return ok(null);
		}
		case "manageDeviceUserStatus":
		case "delDeviceUser": {
			if (!d.getString("owner").equals(uid))
				return no("只有管理员才能操作");
			JSONObject du = d.getJSONObject("users").getJSONObject(r.p("deviceUserId", ""));
			if (du == null || r.p("deviceUserId").equals(uid))
				return no("用户不存在");
			if ("delDeviceUser".equals(api))
				d.getJSONObject("users").remove(r.p("deviceUserId"));
			else
				du.put("status", r.i("status", 0));
			return ok(null);
		}
		case "getDevicePasswordUserList":
			return ok(grouped(d.getJSONArray("passwords"), true));
		case "getDeviceFingerprintUserList":
			return ok(grouped(d.getJSONArray("fingers"), false));
		case "modifyPasswordName":
			return rename(d.getJSONArray("passwords"), r.p("passwordId"), r.p("id"), r.p("nickName"));
		case "modifyFingerName":
			return rename(d.getJSONArray("fingers"), r.p("fingerId"), r.p("id"), r.p("nickName"));
		case "updateTempPassword": {
			JSONObject p = new JSONObject();
			p.put("id", String.valueOf(nextId++));
			p.put("deviceId", d.getString("deviceId"));
			p.put("passwordId", r.p("password"));
			p.put("passwordUserId", uid);
			p.put("nickName", r.p("nickName"));
			p.put("type", "7");
			p.put("usetime", r.p("startTime"));
			p.put("invalidtime", r.p("endTime"));
			d.getJSONArray("passwords").add(p);
			return ok(null);
		}
		case "delTempPassword":
			return remove(d.getJSONArray("passwords"), "id", r.p("id")) ? ok(null) : no("密码不存在");
		case "getAlarmContactsList": {
			// the contacts of one duress password or fingerprint: id is its number on the lock, type 1 password, 2 fingerprint
			JSONArray list = new JSONArray();
			for (Object o : d.getJSONArray("contacts")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("passwordOrFingerprint").equals(r.p("id")) && String.valueOf(c.getIntValue("type")).equals(r.p("type")))
					list.add(c);
			}
			JSONObject data = new JSONObject();
			data.put("alarmContacts", list);
			return ok(data);
		}
		case "addAlarmContacts": {
			// contacts: "name:phone", several joined by ","
			for (String one : r.p("contacts", "").split(",")) {
				int colon = one.lastIndexOf(':');
				if (colon < 0)
					return no("联系人格式错误");
				JSONObject c = new JSONObject();
				c.put("id", String.valueOf(nextId++));
				c.put("deviceId", d.getString("deviceId"));
				c.put("nickName", one.substring(0, colon));
				c.put("phone", one.substring(colon + 1));
				c.put("passwordOrFingerprint", r.p("id"));
				c.put("type", r.i("type", 0));
				d.getJSONArray("contacts").add(c);
			}
			return ok(null);
		}
		case "editAlarmContacts":
			for (Object o : d.getJSONArray("contacts")) {
				JSONObject c = (JSONObject) o;
				if (c.getString("id").equals(r.p("id"))) {
					c.put("nickName", r.p("nickName"));
					c.put("phone", r.p("phone"));
					return ok(null);
				}
			}
			return no("联系人不存在");
		case "delAlarmContacts":
			return remove(d.getJSONArray("contacts"), "id", r.p("id")) ? ok(null) : no("联系人不存在");
		default:
			return no("未知接口 " + api);
		}
	}

	/** One page of the records, newest first: of one lock, or of all the user's locks when deviceId is empty; logId "0" is the first page, else those older than logId. */
	static Object incallLogs(Req r, String uid) {
		long before = Long.MAX_VALUE;
		try {
			long l = Long.parseLong(r.p("logId", "0"));
			if (l > 0)
				before = l;
		} catch (Exception e) {
		}
		String deviceId = r.p("deviceId", "");
		JSONArray all = new JSONArray();
		for (JSONObject d : devices.values())
			if (d.getJSONObject("users").containsKey(uid) && (deviceId.length() == 0 || deviceId.equals(d.getString("deviceId"))))
				for (Object o : d.getJSONArray("logs"))
					if (Long.parseLong(((JSONObject) o).getString("logId")) < before)
						all.add(o);
		all.sort((a, b) -> Long.compare(Long.parseLong(((JSONObject) b).getString("logId")), Long.parseLong(((JSONObject) a).getString("logId"))));
		JSONArray page = new JSONArray();
		for (int i = 0; i < all.size() && i < PAGE; i++)
			page.add(all.get(i));
		JSONObject data = new JSONObject();
		data.put("incallLogs", page);
		return ok(data);
	}

	static final int PAGE = 20;
	static long lastLogId;

	static synchronized String logId() {
		lastLogId = Math.max(lastLogId + 1, System.currentTimeMillis());
		return String.valueOf(lastLogId);
	}

	static JSONObject newLog(JSONObject d, String incallId, int type) {
		JSONObject log = new JSONObject();
		log.put("logId", logId());
		log.put("incallId", incallId);
		log.put("deviceName", d.getString("deviceName"));
		log.put("deviceSN", d.getString("serialNumber"));
		log.put("userName", "");
		log.put("openLockType", type);
		log.put("openLockTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		log.put("picUrl", "");
		d.getJSONArray("logs").add(0, log);
		return log;
	}

	/** The serial number of bound lock deviceId. */
	public static String serialOf(String deviceId) {
		synchronized (Standin.class) {
			return devices.get(deviceId).getString("serialNumber");
		}
	}

	/**
	 * Set-up call: a visitor rings the doorbell of lock deviceId; the call is recorded (answered, not opened) and pushed
	 * to the phone of each user of the lock with the doorbell on (setDeviceUserStatus "7"; never set or "8" is off, as the app shows it) whose client it was given (mineandroidClient); returns its incallId.
	 */
	public static String ring(String deviceId) {
		synchronized (Standin.class) {
			JSONObject d = devices.get(deviceId);
			String incallId = "C" + Core.hex(6);
			JSONObject log = newLog(d, incallId, 0);
			for (JSONObject u : users.values()) {
				JSONObject du = d.getJSONObject("users").getJSONObject(u.getString("userId"));
				if (du == null || !"7".equals(du.getString("doorbell")) || !u.containsKey("client"))
					continue;
				u.put("pushed", call(d, log, du));
			}
			return incallId;
		}
	}

	/** the call of record log at lock d as the app reads it (CallInfo) for the lock's user du, and when it rang; a doorbell, incallType 0 */
	static String call(JSONObject d, JSONObject log, JSONObject du) {
		JSONObject call = new JSONObject();
		call.put("incallId", log.getString("incallId"));
		call.put("deviceId", d.getString("deviceId"));
		call.put("deviceName", d.getString("deviceName"));
		call.put("serial", d.getString("serialNumber"));
		call.put("serverIp", Standin.host());
		call.put("incallType", 0);
		call.put("deviceManager", "admin".equals(du.getString("type")));
		call.put("time", log.getString("openLockTime"));
		return call.toJSONString();
	}

	/** The last message the cloud pushed to the phone of lock account userId, for JPush to carry to the app; null if none. */
	public static String pushed(String userId) {
		synchronized (Standin.class) {
			for (JSONObject u : users.values())
				if (u.getString("userId").equals(userId))
					return u.getString("pushed");
			return null;
		}
	}

	static Object logs(String api, Req r, JSONObject u) {
		if ("delIncallLogs".equals(api)) {
			for (JSONObject d : devices.values())
				if (d.getString("serialNumber").equals(r.p("deviceSN")) && device(u, d.getString("deviceId")) != null)
					return remove(d.getJSONArray("logs"), "logId", r.p("logId")) ? ok(null) : no("记录不存在");
			return no("门锁不存在");
		}
		for (JSONObject d : devices.values())
			for (Object o : d.getJSONArray("logs"))
				if (r.p("incallId", "").equals(((JSONObject) o).getString("incallId"))) {
					((JSONObject) o).put("receivedId", r.p("receivedId"));
					// the call goes on to the phone of the lock's user receivedId (getDeviceUserList's user id) whose client it was given
					JSONObject du = d.getJSONObject("users").getJSONObject(r.p("receivedId", ""));
					for (JSONObject x : users.values())
						if (du != null && x.getString("userId").equals(r.p("receivedId")) && x.containsKey("client"))
							x.put("pushed", call(d, (JSONObject) o, du));
					return ok(null);
				}
		return no("来电不存在");
	}

	static JSONObject grouped(JSONArray items, boolean withTemp) {
		JSONObject data = new JSONObject();
		for (String k : withTemp ? new String[] { "admin", "alarm", "local", "normal", "temp" } : new String[] { "admin", "alarm", "local", "normal" })
			data.put(k, new JSONArray());
		for (Object o : items) {
			JSONArray l = data.getJSONArray(group(((JSONObject) o).getString("type")));
			if (l != null)
				l.add(o);
		}
		return data;
	}

	static Object rename(JSONArray items, String code, String id, String name) {
		for (Object o : items) {
			JSONObject p = (JSONObject) o;
			if ((id != null && id.equals(p.getString("id"))) || (code != null && (code.equals(p.getString("passwordId")) || code.equals(p.getString("fingerId"))))) {
				p.put("nickName", name);
				return ok(null);
			}
		}
		return no("不存在");
	}

	static boolean remove(JSONArray items, String key, String value) {
		for (Iterator<Object> it = items.iterator(); it.hasNext();)
			if (((JSONObject) it.next()).getString(key).equals(value)) {
				it.remove();
				return true;
			}
		return false;
	}

	/** the app's type codes of a password or fingerprint: 1 normal, 2 duress (alarm), 3 administrator, 7 temporary, 8 local */
	static String type(String code) {
		return "3".equals(code) || "2".equals(code) ? code : "1";
	}

	static String group(String code) {
		return "3".equals(code) ? "admin" : "2".equals(code) ? "alarm" : "7".equals(code) ? "temp" : "8".equals(code) ? "local" : "normal";
	}

	/** One setting command ("SetIrMonitorTag:1", "AddPasswordTag:1/123456/door", ...); null when done. */
	static String setting(JSONObject d, String command) {
		int c = command.indexOf(':');
		if (c < 0)
			return "指令格式错误";
		String tag = command.substring(0, c), value = command.substring(c + 1);
		JSONObject s = d.getJSONObject("setting");
		String[][] names = { { "SetSafeModeTag", "safeModeVal" }, { "SetPasswordModeTag", "passwordModeVal" }, { "SetOpenDoorRecordTag", "openDoorRecord" },
				{ "SetIrMonitorTag", "irMonitor" }, { "SetIrWarningTag", "irWarning" }, { "SetIrWarningTimeTag", "irWarningTime" }, { "SetAudioTag", "audio" }, { "SETVOLUME", "audio" } };
		for (String[] n : names)
			if (n[0].equals(tag)) {
				try {
					s.put(n[1], Integer.parseInt(value.trim()));
				} catch (Exception e) {
					return "设置值错误";
				}
				return null;
			}
		switch (tag) {
		case "AddPasswordTag": {
			String[] p = value.split("/", 3);
			if (p.length < 3 || p[1].length() == 0)
				return "密码不能为空";
			JSONObject pw = new JSONObject();
			pw.put("id", String.valueOf(nextId++));
			pw.put("deviceId", d.getString("deviceId"));
			pw.put("passwordId", String.valueOf(nextId++));
			pw.put("nickName", p[2]);
			pw.put("passwordUserId", d.getString("owner"));
			pw.put("type", type(p[0]));
			d.getJSONArray("passwords").add(pw);
			return null;
		}
		case "DelPasswordTag":
			return remove(d.getJSONArray("passwords"), "passwordId", value) ? null : "密码不存在";
		case "inputFingprinTag":
			// the lock now takes the finger; AddFingprinTag names it
			return null;
		case "AddFingprinTag": {
			String[] p = value.split("/", 2);
			JSONObject f = new JSONObject();
			f.put("id", String.valueOf(nextId++));
			f.put("deviceId", d.getString("deviceId"));
			f.put("fingerId", String.valueOf(nextId++));
			f.put("nickName", p.length > 1 ? p[1] : "指纹");
			f.put("fingerprintUserId", d.getString("owner"));
			f.put("type", type(p[0]));
			d.getJSONArray("fingers").add(f);
			return null;
		}
		case "deleFingprinTag":
			return remove(d.getJSONArray("fingers"), "fingerId", value) ? null : "指纹不存在";
		case "JWLKJTag":
			// remote open (4) during a call: recorded on the call's record, see api "setting"
			return null;
		default:
			s.put(tag, value);
			return null;
		}
	}

	// ---------------------------------------------------------------- the lock's set-up port and the relay

	static void startSockets(final String host) {
		try {
			setup = new ServerSocket();
			setup.setReuseAddress(true);
			setup.bind(new InetSocketAddress(host, SETUP_PORT));
			Standin.log("lock set-up port on " + host + ":" + SETUP_PORT);
			Thread t = new Thread(() -> {
				while (setup != null && !setup.isClosed()) {
					try {
						final Socket s = setup.accept();
						new Thread(() -> setupSession(s), "standin-lock-setup").start();
					} catch (IOException e) {
						break;
					}
				}
			}, "standin-lock-accept");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			Standin.failedPort("lock set-up port", SETUP_PORT, e);
			setup = null;
		}
		try {
			relay = new DatagramSocket(null);
			relay.setReuseAddress(true);
			relay.bind(new InetSocketAddress(host, UdpConfig.MAPPPORT));
			Standin.log("lock relay (UDP) on " + host + ":" + UdpConfig.MAPPPORT);
			final DatagramSocket sock = relay;
			Thread t = new Thread(() -> {
				byte[] buf = new byte[UdpConfig.DataSize];
				while (!sock.isClosed()) {
					try {
						DatagramPacket p = new DatagramPacket(buf, buf.length);
						sock.receive(p);
						relayPacket(sock, p);
					} catch (IOException e) {
						if (sock.isClosed())
							break;
					}
				}
			}, "standin-lock-relay");
			t.setDaemon(true);
			t.start();
		} catch (IOException e) {
			Standin.failedPort("lock relay (UDP)", UdpConfig.MAPPPORT, e);
			relay = null;
		}
	}

	static void stopSockets() {
		try {
			if (setup != null)
				setup.close();
		} catch (IOException e) {
		}
		setup = null;
		if (relay != null)
			relay.close();
		relay = null;
	}

	static String text(byte[] b, int from, int len) {
		int end = from;
		while (end < from + len && end < b.length && b[end] != 0)
			end++;
		return new String(b, from, end - from, StandardCharsets.UTF_8).trim();
	}

	/** The lock in Wi-Fi set-up: takes the network, the random code and the server, answers its serial and version, goes online. */
	static void setupSession(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			byte[] head = new byte[UdpConfig.HEAD_BT_SIZE];
			in.readFully(head);
			int length = ((head[10] & 0xFF) << 8) | (head[11] & 0xFF);
			byte[] body = new byte[length];
			in.readFully(body);
			byte[] plain = ByteCipher.apply(TO_LOCK_KEY, body);
			if (plain.length < 1 + 32 + 64 + 8 || plain[0] != 1)
				return;
			String ssid = text(plain, 1, 32);
			String random = text(plain, 1 + 32 + 64, 8);
			String version = "V1.0.0";
			String serial = comeOnline(random, ssid);
			byte[] reply = new byte[56];
			byte[] sn = serial.getBytes(StandardCharsets.US_ASCII), ver = version.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(sn, 0, reply, 0, Math.min(16, sn.length));
			System.arraycopy(ver, 0, reply, 16, Math.min(40, ver.length));
			OutputStream out = s.getOutputStream();
			out.write(UdpConfig.getNewBts(ByteCipher.process(FROM_LOCK_KEY, reply), 1, serial));
			out.flush();
		} catch (Exception e) {
			Standin.log("lock set-up: " + e);
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Acknowledges an app command on the relay with the same command number (a setting also applied). */
	static void relayPacket(DatagramSocket sock, DatagramPacket p) throws IOException {
		byte[] data = p.getData();
		int len = p.getLength();
		if (len <= UdpConfig.HEAD_BT_SIZE || (data[3] & 0xFF) != 1)
			return;
		byte[] body = new byte[len - UdpConfig.HEAD_BT_SIZE];
		System.arraycopy(data, UdpConfig.HEAD_BT_SIZE, body, 0, body.length);
		byte[] plain = ByteCipher.apply(TO_LOCK_KEY, body);
		if (plain.length == 0)
			return;
		int cmd = plain[0] & 0xFF;
		byte[] answer;
		if (cmd == UdpConfig.SettCommond) {
			String device = text(plain, 15, 32);
			String value = plain.length > 48 ? text(plain, 48, plain.length - 48) : "";
			int type = plain.length > 47 ? plain[47] & 0xFF : 0;
			String result;
			synchronized (Standin.class) {
				JSONObject d = null;
				for (JSONObject x : devices.values())
					if (x.getString("serialNumber").equals(device) || x.getString("deviceId").equals(device))
						d = x;
				result = d == null ? "门锁不存在" : setting(d, value.contains(":") ? value : "Set" + type + "Tag:" + value);
			}
			answer = new byte[] { (byte) cmd, (byte) (result == null ? 100 : 101) };
		} else if (cmd == UdpConfig.MAPPINGINFO || cmd == UdpConfig.HeartBeat || cmd == UdpConfig.RequestVideoAndAudio || cmd == UdpConfig.ASKVIDEO) {
			answer = new byte[] { (byte) cmd };
		} else {
			return;
		}
		String serial = new String(data, 14, 16, StandardCharsets.ISO_8859_1);
		byte[] out = UdpConfig.getNewBts(ByteCipher.process(FROM_LOCK_KEY, answer), 1, serial);
		sock.send(new DatagramPacket(out, out.length, InetAddress.getByAddress(p.getAddress().getAddress()), p.getPort()));
		// the app maps its video port with 5 in the mapping's last byte (4 for the command port)
		if (cmd == UdpConfig.MAPPINGINFO && plain.length > 48 && plain[48] == 5)
			video.put(serial, p.getSocketAddress());
		if (cmd == UdpConfig.RequestVideoAndAudio && video.containsKey(serial)) {
			// frame 1 in one packet (frame number, packets, packet number, frame size, offset; low byte first): an access unit delimiter
			byte[] frame = { 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 9, (byte) 0xF0 };
			out = UdpConfig.getNewBts(frame, UdpConfig.VIDEO, serial);
			sock.send(new DatagramPacket(out, out.length, video.get(serial)));
		}
	}
}
