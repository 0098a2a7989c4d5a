// Stand-in for the smart-home server's HTTP side (SmartHomeConstant.getHomeBaseHttp(), port 8080): homes, gateways, devices, users, linkages, remotes templates, cameras, logs and notices, kept in memory.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.dranenex.des3.Des3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A home is made by /smarthome/register_new with a gateway and a dealer's code (codeMd5 =
 * md5(gateway + time + dealer number + dealer password), dealers from {@link #addAgent} or the
 * system property standin.agents "no:pwd,no:pwd"). Devices join a home only while the app keeps
 * permit-join open (the socket's searchCode), through {@link #joinDevice}, as a ZigBee device would.
 * Everything else is what the app sent: names, spaces, scenes, members, linkages, passwords.
 */
public class Home {

	static class HomeData {
		int id;
		String name;
		String creator;
		String cameraId;
		long searchUntil;
		final Map<String, JSONObject> gateways = new LinkedHashMap<String, JSONObject>();
		final Map<Integer, JSONObject> devices = new LinkedHashMap<Integer, JSONObject>();
		final Map<Integer, JSONObject> depts = new LinkedHashMap<Integer, JSONObject>();
		final Map<Integer, JSONObject> scenes = new LinkedHashMap<Integer, JSONObject>();
		/** members other than the creator: username -> UserDevice */
		final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
		final Map<Integer, JSONObject> orgUnits = new LinkedHashMap<Integer, JSONObject>();
		final Map<Integer, String> purviews = new LinkedHashMap<Integer, String>();
		final Map<Integer, JSONObject> rcGroups = new LinkedHashMap<Integer, JSONObject>();
		final Map<Integer, JSONObject> libGroups = new LinkedHashMap<Integer, JSONObject>();
		/** per-device settings: "kind:deviceId" -> what the app saved */
		final Map<String, JSONObject> items = new LinkedHashMap<String, JSONObject>();
		final List<JSONObject> logs = new ArrayList<JSONObject>();
		/** IR devices in learning mode, and the codes each IR device has sent out */
		final java.util.Set<Integer> studying = new java.util.HashSet<Integer>();
		final Map<Integer, List<String>> emitted = new LinkedHashMap<Integer, List<String>>();

		List<String> emitted(int deviceId) {
			List<String> l = emitted.get(deviceId);
			if (l == null) {
				l = new ArrayList<String>();
				emitted.put(deviceId, l);
			}
			return l;
		}
	}

	static final Map<Integer, HomeData> homes = new LinkedHashMap<Integer, HomeData>();
	static final Map<String, String> agents = new LinkedHashMap<String, String>();
	static final Map<String, JSONObject> userInfo = new LinkedHashMap<String, JSONObject>();
	static final Map<String, String> localPwd = new LinkedHashMap<String, String>();
	static final Map<String, String> lockPwd = new LinkedHashMap<String, String>();
	static final Map<String, List<JSONObject>> notices = new LinkedHashMap<String, List<JSONObject>>();
	static final Map<String, JSONObject> cameras = new LinkedHashMap<String, JSONObject>();
	static final Map<String, JSONObject> perUser = new LinkedHashMap<String, JSONObject>();
	static final Map<String, Map<Integer, JSONObject>> backups = new LinkedHashMap<String, Map<Integer, JSONObject>>();
	static final Map<String, List<JSONObject>> burners = new LinkedHashMap<String, List<JSONObject>>();
	static final Map<String, JSONObject> locks = new LinkedHashMap<String, JSONObject>();
	static final Map<String, JSONObject> pushTokens = new LinkedHashMap<String, JSONObject>();
	static int nextId;

	static void reset() {
		homes.clear();
		agents.clear();
		userInfo.clear();
		localPwd.clear();
		lockPwd.clear();
		notices.clear();
		cameras.clear();
		perUser.clear();
		backups.clear();
		burners.clear();
		locks.clear();
		pushTokens.clear();
		nextId = 1;
		String list = System.getProperty("standin.agents", "");
		for (String pair : list.split(",")) {
			int c = pair.indexOf(':');
			if (c > 0)
				agents.put(pair.substring(0, c).trim(), pair.substring(c + 1).trim());
		}
	}

	/** The vendor push token the app registered for registered person number ({kind, username, token}), or null. */
	public static JSONObject pushToken(String number) {
		synchronized (Standin.class) {
			JSONObject t = pushTokens.get(number);
			return t == null ? null : t.clone();
		}
	}

	/** A dealer (agent) whose number and password may register homes and gateways and burners. */
	public static void addAgent(String agentNo, String agentPwd) {
		synchronized (Standin.class) {
			agents.put(agentNo, agentPwd);
		}
	}

	/**
	 * A ZigBee device of deviceType joins home homeId, as hardware does while the app has permit-join
	 * open (searchCode); returns its device id, or -1 when no search is open for that home.
	 */
	public static int joinDevice(int homeId, int deviceType, String name) {
		synchronized (Standin.class) {
			HomeData h = homes.get(homeId);
			if (h == null || System.currentTimeMillis() > h.searchUntil)
				return -1;
			JSONObject d = new JSONObject();
			int id = nextId++;
			d.put("deviceId", id);
			d.put("deviceName", name);
			d.put("deviceType", deviceType);
			d.put("deviceIndex", h.devices.size() + 1);
			d.put("deptId", 0);
			d.put("department", "");
			d.put("gatewayIEEE", h.gateways.isEmpty() ? "" : h.gateways.keySet().iterator().next());
			d.put("shortAddr", String.format("%04X", id & 0xffff));
			d.put("longAddr", Core.hex(8).toUpperCase());
			// its first report: its state, off, under the op code its type reports it with
			d.put("opCode", stateOpCode(deviceType));
			d.put("opValue", "00");
			d.put("enable", true);
			d.put("createDate", System.currentTimeMillis());
			h.devices.put(id, d);
			log(h, "LOG_OP", "系统", "设备【" + name + "】已加入家居");
			HomeSocket.deviceAdded(h, d);
			return id;
		}
	}

	/**
	 * The op code a device of this type reports its state under, as the device tiles read it (HomeDeviceAdapter):
	 * the sensors' alarm state 0x30, curtains and window motors 0x21, the IR converter 0x40, ...; the on/off
	 * state 0x20 for the others.
	 */
	static int stateOpCode(int deviceType) {
		switch (deviceType) {
		case 32: case 48: case 53:
			return 0x30;
		case 64:
			return 0x40;
		case 75: case 76:
			return 0x51;
		case 81:
			return 0x22;
		case 85: case 89: case 96: case 98: case 112: case 114:
			return 0x21;
		default:
			return 0x20;
		}
	}

	/** A device of home homeId raises alarm alarmCode (AlarmCodeEnum code), as a sensor would. */
	public static void raiseAlarm(int homeId, int deviceId, int alarmCode, String content) {
		synchronized (Standin.class) {
			HomeData h = homes.get(homeId);
			if (h == null || !h.devices.containsKey(deviceId))
				return;
			JSONObject d = h.devices.get(deviceId);
			String text = "【" + d.getString("deviceName") + "】" + content;
			log(h, "LOG_ALARM", "设备", text);
			for (String u : members(h))
				notice(u, "【" + h.name + "】" + text);
			HomeSocket.alarm(h, deviceId, alarmCode, text);
		}
	}

	/** The codes the IR device deviceId of home homeId has sent out (the learned keys pressed), oldest first. */
	public static List<String> emittedCodes(int homeId, int deviceId) {
		synchronized (Standin.class) {
			HomeData h = homes.get(homeId);
			return h == null ? new ArrayList<String>() : new ArrayList<String>(h.emitted(deviceId));
		}
	}

	/** Device deviceId of home homeId reports its battery level (percent), as a battery-powered sensor does. */
	public static void reportBattery(int homeId, int deviceId, int percent) {
		synchronized (Standin.class) {
			HomeData h = homes.get(homeId);
			if (h == null || !h.devices.containsKey(deviceId))
				return;
			h.devices.get(deviceId).put("batteryDue", percent);
			h.devices.get(deviceId).put("batteryDate", System.currentTimeMillis());
		}
	}

	/**
	 * An air conditioner (or fresh-air or floor-heating unit) at deviceAddr is wired to the HVAC
	 * gateway device gatewayDeviceId on its port gateway; it starts off at 26°C, cooling, middle fan
	 * speed, 24°C indoors.
	 */
	public static void connectHvacUnit(int homeId, int gatewayDeviceId, String gateway, String deviceAddr) {
		synchronized (Standin.class) {
			HomeData h = homes.get(homeId);
			if (h == null || !h.devices.containsKey(gatewayDeviceId))
				return;
			JSONObject store = h.items.get("hvac:" + gatewayDeviceId);
			if (store == null) {
				store = new JSONObject();
				store.put("hvacDevices", new JSONArray());
				h.items.put("hvac:" + gatewayDeviceId, store);
			}
			JSONObject unit = new JSONObject();
			unit.put("gateway", gateway);
			unit.put("deviceAddr", deviceAddr);
			unit.put("deviceName", deviceAddr);
			unit.put("status", "00 1A 01 03 18 00 00 00");
			store.getJSONArray("hvacDevices").add(unit);
		}
	}

	/**
	 * A remote's key is pressed at the IR converter deviceId while the app has it in study mode: for a
	 * library remote (rcLibCode OP_RC_CODE_STUDY) the converter reports the caught code (hex); for a
	 * learned remote (rcCode OP_RC_CODE_STUDY) it keeps the code in its next free slot and reports the
	 * slot (codeId) with the code. False when it is not in study mode.
	 */
	public static boolean learnCode(int homeId, int deviceId, String code) {
		synchronized (Standin.class) {
			HomeData h = homes.get(homeId);
			if (h != null && h.studying.contains(deviceId)) {
				int codeId = 1;
				for (JSONObject g : h.rcGroups.values())
					if (g.getIntValue("deviceId") == deviceId)
						for (JSONObject k : HomeSocket.Remotes.keys(g))
							codeId = Math.max(codeId, k.getIntValue("codeId") + 1);
				HomeSocket.Remotes.learned(h, deviceId, codeId, code);
				return true;
			}
			if (h == null || !h.items.containsKey("study:" + deviceId))
				return false;
			HomeSocket.codeCaught(h, deviceId, code);
			return true;
		}
	}

	static void routes() {
		Standin.route("/homeHandle/userHomeLogin.json", Home::homeLogin);
		Standin.route("/homeHandle/acctLoginVerify.json", Home::loginVerify);
		Standin.route("/AcctSet", Home::acctSet);
		Standin.route("/userInfo/clearHomePwd.json", Home::clearHomePwd);
		Standin.route("/smarthome/register_new", Home::registerHome);
		Standin.route("/AcctBind", Home::bindGateway);
		Standin.route("/userInfo/get.json", Home::userGet);
		Standin.route("/userInfo/set.json", Home::userSet);
		Standin.route("/userInfo/registerXBLockAccount.json", Home::xbLock);
		Standin.route("/userInfo/setUserHomeAliveStatus.json", r -> ok(""));
		Standin.route("/userInfo/registerHuaWeiToken.json", r -> token(r, "huawei"));
		Standin.route("/userInfo/registerXiaoMiToken.json", r -> token(r, "xiaomi"));
		Standin.route("/userInfo/cancelThirdPartyPush.json", r -> token(r, null));
		Standin.route("/userInfo/getHomeOrgUnit.json", r -> orgUnits(r, false));
		Standin.route("/userInfo/getHomeOrgUnitUser.json", r -> orgUnits(r, true));
		Standin.route("/userInfo/getHomeOrgUnitUserNew.json", r -> orgUnits(r, true));
		Standin.route("/logLogin/save", Home::loginLog);
		Standin.route("/logOperation/getlog.json", r -> logs(r, false));
		Standin.route("/logOperation/getMulHomeLog.json", r -> logs(r, true));
		Standin.route("/logOperation/getAlarmNotice.json", Home::alarmNotice);
		Standin.route("/homeNotice/getNotices.json", Home::homeNotices);
		Standin.route("/util/checkVersion.json", r -> ok(""));
		Standin.route("/wsnAlarmWorktime/get.json", Home::worktimeGet);
		Standin.route("/wsnAlarmWorktime/set.json", Home::worktimeSet);
		Standin.route("/homeAlarm/getUserAlarm.json", Home::userAlarmGet);
		Standin.route("/homeAlarm/setUserAlarm.json", Home::userAlarmSet);
		Standin.route("/deviceLinkage/getItem.json", Home::linkageGet);
		Standin.route("/deviceLinkage/saveItem.json", r -> itemSave(r, "linkage", "openValue", "closeValue", "deviceLinkageTimes"));
		Standin.route("/deviceLinkage/deleteItem.json", r -> itemDelete(r, "linkage"));
		Standin.route("/deviceTimeLinkage/getItem.json", Home::timeLinkageGet);
		Standin.route("/deviceTimeLinkage/saveItem.json", r -> itemSave(r, "timeLinkage", "deviceTimeLinkageItems"));
		Standin.route("/deviceTimeLinkage/deleteItem.json", r -> itemDelete(r, "timeLinkage"));
		Standin.route("/windRainLinkage/getItem.json", Home::windRainGet);
		Standin.route("/windRainLinkage/saveItem.json", r -> itemSave(r, "windRain", "linkageValue"));
		Standin.route("/windRainLinkage/deleteItem.json", r -> itemDelete(r, "windRain"));
		Standin.route("/deviceAlarmWorktime/getAlarmNoticeInfo.json", Home::alarmNoticeInfoGet);
		Standin.route("/deviceAlarmWorktime/saveAlarmNoticeInfo.json", r -> itemSave(r, "alarmNotice", "deviceAlarmNoticeDays"));
		Standin.route("/deviceAlarmWorktime/getIRAlarmInfo.json", Home::irAlarmGet);
		Standin.route("/deviceFingerprint/getItem.json", Home::fingerprintGet);
		Standin.route("/deviceHardwareLinkage/getItem.json", Home::hardwareLinkageGet);
		Standin.route("/curtainRC/getBindDeviceDatas.json", Home::curtainGet);
		Standin.route("/deviceConditionShare/getItem.json", Home::shareGet);
		Standin.route("/deviceConditionShare/changePwd.json", Home::sharePwd);
		Standin.route("/deviceConditionAssociate/getItem.json", Home::associateGet);
		Standin.route("/deviceConditionAssociate/saveItem.json", Home::associateSave);
		Standin.route("/deviceConditionAssociate/deleteItem.json", Home::associateDelete);
		Standin.route("/userDeviceSort/getPersonalGroups.json", Home::personalGet);
		Standin.route("/userDeviceSort/savePersonalGroups.json", Home::personalSave);
		Standin.route("/homeDevcie/getBleDevices.json", Home::bleDevices);
		Standin.route("/rc/getHomeRCTemplateList.json", Home::rcHomeTemplates);
		Standin.route("/rc/backupHomeRCTemplate.json", Home::rcBackup);
		Standin.route("/rc/getBackupRCTemplateList.json", Home::rcBackupList);
		Standin.route("/rc/renameBackupRCTemplate.json", Home::rcBackupRename);
		Standin.route("/rc/deleteBackupRCTemplate.json", Home::rcBackupDelete);
		Standin.route("/rc/setTemplateCamera.json", r -> templateCamera(r, false));
		Standin.route("/rc/getDeviceIdRCTemplateList.json", Home::rcDeviceTemplates);
		Standin.route("/rclib/getDeviceRCTemplateList.json", Home::rcLibDeviceTemplates);
		Standin.route("/rclib/setTemplateCamera.json", r -> templateCamera(r, true));
		Standin.route("/burner/getAgentsBurners.json", Home::burnerList);
		Standin.route("/burner/addAgentsBurner.json", Home::burnerAdd);
		Standin.route("/burner/getZigbeeUpgradeDevices.json", Home::zigbeeDevices);
		Standin.route("/voice/addHomeVoiceDevice.json", r -> addNetDevice(r, "voiceMac"));
		Standin.route("/robot/addHomeRobotDevice.json", r -> addNetDevice(r, "robotMac"));
		Standin.route("/voice/authorization.json", Home::voiceAuthorize);
		Standin.route("/hvac/getDevices.json", Home::hvacDevices);
		Standin.route("/scene/modifyIcon.json", Home::sceneIcon);
		Standin.route("/wsncamera/getCameraList.json", Home::cameraList);
		Standin.route("/wsncamera/getUserAuthorizeCameraList.json", Home::cameraList);
		Standin.route("/wsncamera/getHomeUserAuthorizeCamera.json", Home::cameraAuthorizeGet);
		Standin.route("/wsncamera/saveUserAuthorizeCamera.json", Home::cameraAuthorizeSave);
		Standin.route("/wsncamera/addOrUpdateCamera.json", Home::cameraAdd);
		Standin.route("/wsncamera/deleteCamera.json", Home::cameraDelete);
		Standin.route("/wsncamera/modifyPasswordCamera.json", Home::cameraModify);
		Standin.route("/wsncamera/modifyCamera.json", Home::cameraModify);
		Standin.route("/wsncamera/getPersonalCameraSort.json", Home::cameraSortGet);
		Standin.route("/wsncamera/savePersonalCameraSort.json", Home::cameraSortSave);
		Standin.route("/wsncamera/getEZCAT.json", r -> bad("未绑定萤石开放平台账号"));
		Standin.route("/admin/wsncamera/startPtz.json", r -> ok("已开始"));
		Standin.route("/admin/wsncamera/stopPtz.json", r -> ok("已停止"));
		Standin.route("/admin/wsncamera/fullday/record/switch/status.json", Home::fulldayGet);
		Standin.route("/admin/wsncamera/fullday/record/switch/set.json", Home::fulldaySet);
		Standin.route("/norvivexLock/addLockDevice.json", Home::lockAdd);
		Standin.route("/norvivexLock/AppLinkage.json", Home::lockLinkage);
		Standin.route("/norvivexLock/deleteLockDevice.json", Home::lockDelete);
		Standin.route("/norvivexLock/serial/isEffective.json", Home::lockSerial);
		Standin.route("/norvivexLock/renameLockDevice.json", Home::lockRename);
		Standin.route("/norvivexLock/isEffective.json", Home::lockModel);
		Standin.route("/topo/examples/network/base_network.html", Home::faultPage);
	}

	// ---------------------------------------------------------------- helpers

	static JSONObject ok(String note) {
		JSONObject o = new JSONObject();
		o.put("result", true);
		o.put("note", note);
		return o;
	}

	static JSONObject bad(String cause) {
		JSONObject o = new JSONObject();
		o.put("result", false);
		o.put("note", cause);
		o.put("cause", cause);
		return o;
	}

	static final JSONObject SIGN_FAIL = bad("签名验证失败");

	/** A value the app URL-encoded itself before the form encoding. */
	static String twice(String v) {
		return v != null && v.contains("%") ? Req.decode(v) : v;
	}

	/**
	 * The account behind a smart-home request: a signed one must carry a sign that matches its signun
	 * account's keys (null when not); an unsigned one names its user in username.
	 */
	static Core.Account who(Req r) {
		if (r.p("sign") != null && r.p("signun") != null) {
			Core.Account a = Core.auth(r);
			if (a == null)
				return null;
			// a signed request acts for its signer only
			String u = twice(r.p("username"));
			return u == null || u.length() == 0 || u.equals(a.number) ? a : null;
		}
		String u = twice(r.p("username", r.p("operator", "")));
		return Core.accounts.get(u);
	}

	static boolean isMember(HomeData h, String user) {
		return user != null && (user.equals(h.creator) || h.users.containsKey(user));
	}

	static List<String> members(HomeData h) {
		List<String> l = new ArrayList<String>();
		l.add(h.creator);
		l.addAll(h.users.keySet());
		return l;
	}

	static int roleOf(HomeData h, String user) {
		if (user.equals(h.creator))
			return 1;
		JSONObject u = h.users.get(user);
		return u == null ? 3 : u.getIntValue("roleId");
	}

	static HomeData home(Req r) {
		return homes.get(r.i("homeId", r.i("operationHomeId", 0)));
	}

	static boolean hasCamera(String user) {
		for (JSONObject c : cameras.values())
			if (user.equals(c.getString("username")))
				return true;
		return false;
	}

	static void log(HomeData h, String code, String user, String content) {
		JSONObject l = new JSONObject();
		l.put("content", content);
		l.put("sysDevice", user);
		l.put("createDate", System.currentTimeMillis());
		l.put("logCode", code);
		l.put("username", user);
		l.put("homeId", h.id);
		h.logs.add(0, l);
	}

	static void notice(String user, String content) {
		List<JSONObject> l = notices.get(user);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			notices.put(user, l);
		}
		JSONObject n = new JSONObject();
		n.put("content", content);
		n.put("createDate", System.currentTimeMillis());
		n.put("time", System.currentTimeMillis());
		n.put("read", false);
		l.add(0, n);
	}

	static JSONObject latestNotice(String user) {
		List<JSONObject> l = notices.get(user);
		return l == null || l.isEmpty() ? null : l.get(0);
	}

	static int unreadNotices(String user) {
		int n = 0;
		List<JSONObject> l = notices.get(user);
		if (l != null)
			for (JSONObject o : l)
				n += o.getBooleanValue("read") ? 0 : 1;
		return n;
	}

	static void readNotices(String user) {
		List<JSONObject> l = notices.get(user);
		if (l != null)
			for (JSONObject o : l)
				o.put("read", true);
	}

	/** The devices user may see in h: all for the creator and admins, else the ones granted. */
	static List<JSONObject> visibleDevices(HomeData h, String user) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		int role = roleOf(h, user);
		List<Integer> granted = null;
		if (role != 1 && role != 2) {
			JSONObject u = h.users.get(user);
			granted = u == null ? new ArrayList<Integer>() : ids(u.getString("devices"));
		}
		for (JSONObject d : h.devices.values())
			if (granted == null || granted.contains(d.getIntValue("deviceId")))
				l.add(d);
		return l;
	}

	static List<Integer> ids(String json) {
		try {
			List<Integer> l = JSON.parseArray(json, Integer.class);
			return l == null ? new ArrayList<Integer>() : l;
		} catch (Exception e) {
			return new ArrayList<Integer>();
		}
	}

	static String deptName(HomeData h, int deptId) {
		JSONObject d = h.depts.get(deptId);
		return d == null ? "默认空间" : d.getString("deptName");
	}

	/** SpaceGroupItems of the devices user may see: one per space, plus the default space. */
	static JSONArray spaceGroups(HomeData h, String user) {
		Map<Integer, JSONObject> groups = new LinkedHashMap<Integer, JSONObject>();
		List<JSONObject> depts = new ArrayList<JSONObject>(h.depts.values());
		Collections.sort(depts, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.getIntValue("deptIndex"), b.getIntValue("deptIndex"));
			}
		});
		for (JSONObject d : depts)
			groups.put(d.getIntValue("deptId"), group(h, user, d.getIntValue("deptId"), d.getIntValue("deptIndex"), d.getString("deptName")));
		for (JSONObject dev : visibleDevices(h, user)) {
			int deptId = h.depts.containsKey(dev.getIntValue("deptId")) ? dev.getIntValue("deptId") : 0;
			JSONObject g = groups.get(deptId);
			if (g == null) {
				g = group(h, user, 0, groups.size(), "默认空间");
				groups.put(0, g);
			}
			JSONObject copy = dev.clone();
			copy.put("deptId", deptId);
			copy.put("department", g.getString("deptName"));
			g.getJSONArray("deviceSortObjs").add(copy);
		}
		JSONArray arr = new JSONArray();
		arr.addAll(groups.values());
		return personalOrder(h, user, arr);
	}

	static JSONObject group(HomeData h, String user, int deptId, int index, String name) {
		JSONObject g = new JSONObject();
		g.put("homeId", h.id);
		g.put("username", user);
		g.put("deptId", deptId);
		g.put("deptIndex", index);
		g.put("deptName", name);
		g.put("deviceSortObjs", new JSONArray());
		return g;
	}

	/** The SceneDevice list (JSON text or array) as DeviceObj, filled from the home's devices. */
	static JSONArray toDevices(HomeData h, Object sceneDevices) {
		JSONArray in = sceneDevices instanceof JSONArray ? (JSONArray) sceneDevices
				: sceneDevices == null ? new JSONArray() : JSON.parseArray(String.valueOf(sceneDevices));
		JSONArray out = new JSONArray();
		if (in == null)
			return out;
		for (Object o : in) {
			if (o instanceof JSONArray) {
				out.add(toDevices(h, o));
				continue;
			}
			JSONObject s = (JSONObject) o;
			JSONObject dev = h.devices.get(s.getIntValue("deviceId"));
			JSONObject d = dev == null ? new JSONObject() : dev.clone();
			d.putAll(s);
			out.add(d);
		}
		return out;
	}

	static JSONObject loginRet(String user) {
		JSONObject o = ok("");
		o.put("username", user);
		JSONObject hs = new JSONObject(true);
		boolean camera = hasCamera(user);
		for (HomeData h : homes.values()) {
			if (!isMember(h, user))
				continue;
			JSONObject lr = new JSONObject();
			lr.put("id", String.valueOf(h.id));
			lr.put("homeName", h.name);
			lr.put("username", h.creator);
			hs.put(String.valueOf(h.id), lr);
			camera |= h.cameraId != null;
		}
		o.put("homes", hs);
		o.put("localPwd", localPwd.get(user));
		o.put("openCameca", camera);
		o.put("norvivexPwd", lockPwd.get(user));
		return o;
	}

	// ---------------------------------------------------------------- account and homes

	static Object homeLogin(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return SIGN_FAIL;
		return loginRet(a.number);
	}

	static Object loginVerify(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return SIGN_FAIL;
		return Core.pwMatches(a, twice(r.p("password"))) ? ok("验证成功") : bad("密码错误");
	}

	static Object acctSet(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return bad("账号不存在");
		String pw = r.p("password");
		if (pw == null || pw.length() == 0) {
			localPwd.remove(a.number);
			return ok("独立密码已关闭");
		}
		localPwd.put(a.number, pw);
		return ok("独立密码已设置");
	}

	static Object clearHomePwd(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return bad("账号不存在");
		if (!Core.pwMatches(a, twice(r.p("pwd"))))
			return bad("账号密码错误");
		localPwd.remove(a.number);
		return ok("独立密码已废除");
	}

	/** codeMd5 = md5(gateway + time + dealer number + dealer password) with a known dealer. */
	static boolean dealerOk(String id, String time, String agentNo, String codeMd5) {
		String pwd = agents.get(agentNo);
		return pwd != null && Sign.md5(id + time + agentNo + pwd).equalsIgnoreCase(codeMd5 == null ? "" : codeMd5);
	}

	static HomeData gatewayHome(String ieee) {
		for (HomeData h : homes.values())
			if (h.gateways.containsKey(ieee))
				return h;
		return null;
	}

	static JSONObject gateway(HomeData h, String ieee, String name) {
		JSONObject g = new JSONObject();
		g.put("homeId", h.id);
		g.put("gatewayIEEE", ieee);
		g.put("gatewayName", name);
		g.put("ipAddress", "");
		g.put("online", true);
		g.put("devices", new JSONArray());
		h.gateways.put(ieee, g);
		return g;
	}

	static Object registerHome(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return SIGN_FAIL;
		String ieee = twice(r.p("gatewayIEEE", "")), name = twice(r.p("homename", "")).trim();
		if (!dealerOk(ieee, r.p("time", ""), r.p("agentNo", ""), r.p("codeMd5")))
			return bad("经销商账号或密码错误");
		if (ieee.length() == 0)
			return bad("网关编号不能为空");
		if (gatewayHome(ieee) != null)
			return bad("该网关已被绑定");
		if (name.length() == 0)
			return bad("家居名称不能为空");
		HomeData h = new HomeData();
		h.id = nextId++;
		h.name = name;
		h.creator = a.number;
		gateway(h, ieee, "网关" + ieee);
		homes.put(h.id, h);
		log(h, "LOG_OP", a.number, "创建家居【" + name + "】");
		notice(a.number, "家居【" + name + "】创建成功");
		JSONObject o = ok("注册成功");
		o.put("homeId", h.id);
		o.put("homeName", h.name);
		o.put("homeUsername", h.creator);
		o.put("acctLoginRetBean", loginRet(a.number));
		return o;
	}

	static Object bindGateway(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return SIGN_FAIL;
		String ieee = twice(r.p("ieee", "")), name = twice(r.p("name", "")).trim();
		JSONObject o = new JSONObject();
		JSONObject errors = new JSONObject();
		HomeData target = null;
		for (HomeData h : homes.values())
			if (h.creator.equals(a.number) && h.name.equals(name))
				target = h;
		if (!dealerOk(ieee, r.p("time", ""), r.p("agentNo", ""), r.p("codeMd5")))
			errors.put("agent", "经销商账号或密码错误");
		else if (gatewayHome(ieee) != null)
			errors.put("ieee", "该网关已被绑定");
		else if (target == null)
			errors.put("name", "没有名为【" + name + "】的家居");
		if (!errors.isEmpty()) {
			o.put("result", false);
			o.put("cause", errors.values().iterator().next());
			o.put("errorRes", errors);
			return o;
		}
		JSONObject g = gateway(target, ieee, "网关" + ieee);
		log(target, "LOG_OP", a.number, "绑定网关【" + ieee + "】");
		o.put("result", true);
		o.put("note", "绑定成功");
		JSONArray gws = new JSONArray();
		gws.add(g);
		o.put("gateways", gws);
		o.put("errorRes", new JSONObject());
		return o;
	}

	static JSONObject info(String user) {
		JSONObject u = userInfo.get(user);
		if (u == null) {
			u = new JSONObject();
			u.put("username", user);
			u.put("realname", Core.accounts.containsKey(user) ? Core.accounts.get(user).nick : user);
			u.put("cellphone", user.matches("1\\d{10}") ? user : "");
			u.put("email", "");
			u.put("address", "");
			u.put("photo", Core.accounts.containsKey(user) ? Core.accounts.get(user).photo : null);
			userInfo.put(user, u);
		}
		return u;
	}

	static Object userGet(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return bad("账号不存在");
		JSONObject o = ok("");
		o.putAll(info(a.number));
		return o;
	}

	static Object userSet(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return bad("账号不存在");
		JSONObject u = info(a.number);
		for (String k : new String[] { "realname", "cellphone", "email", "address" })
			if (r.p(k) != null)
				u.put(k, twice(r.p(k)));
		return ok("保存成功");
	}

	static Object xbLock(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return bad("账号不存在");
		lockPwd.put(a.number, r.p("xbPwd", ""));
		return ok("");
	}

	static Object token(Req r, String kind) {
		Core.Account a = who(r);
		if (a == null)
			return bad("账号不存在");
		if (kind == null) {
			pushTokens.remove(a.number);
		} else {
			JSONObject t = new JSONObject();
			t.put("kind", kind);
			t.putAll(r.params);
			pushTokens.put(a.number, t);
		}
		return ok("");
	}

	static Object orgUnits(Req r, boolean withUsers) {
		// the log search posts the home inside its OP_ORGUNIT_LIST command
		HomeData h = r.p("OP_ORGUNIT_LIST") == null ? home(r) : homes.get(JSON.parseObject(r.p("OP_ORGUNIT_LIST")).getIntValue("homeId"));
		if (h == null)
			return bad("家居不存在");
		Map<Integer, JSONObject> units = new LinkedHashMap<Integer, JSONObject>();
		units.put(0, unit(h, 0, "默认分组"));
		for (JSONObject u : h.orgUnits.values())
			units.put(u.getIntValue("orgunitId"), unit(h, u.getIntValue("orgunitId"), u.getString("name")));
		if (withUsers) {
			for (String m : members(h)) {
				JSONObject ud = userDevice(h, m);
				JSONObject unit = units.get(ud.getIntValue("orgunitId"));
				if (unit == null)
					unit = units.get(0);
				unit.getJSONArray("userDeviceList").add(ud);
			}
		}
		List<JSONObject> list = new ArrayList<JSONObject>(units.values());
		int size = list.size();
		int pageSize = r.i("pageSize", 0);
		if (pageSize > 0)
			list = Core.page(list, r.i("pageIndex", 1), pageSize);
		JSONObject o = ok("");
		o.put("resultSize", size);
		o.put("wsnOrgUnitBeans", list);
		return o;
	}

	static JSONObject unit(HomeData h, int id, String name) {
		JSONObject u = new JSONObject();
		u.put("homeId", h.id);
		u.put("orgunitId", id);
		u.put("name", name);
		u.put("creator", h.creator);
		u.put("userDeviceList", new JSONArray());
		return u;
	}

	/** UserDevice of member user (the creator's is made up from the home). */
	static JSONObject userDevice(HomeData h, String user) {
		JSONObject ud = h.users.get(user);
		if (ud == null) {
			ud = newUserDevice(h, user, 1);
			JSONArray all = new JSONArray();
			all.addAll(h.devices.keySet());
			ud.put("devices", all.toJSONString());
		}
		JSONObject copy = ud.clone();
		JSONObject wu = new JSONObject();
		JSONObject inf = info(user);
		wu.put("realname", inf.getString("realname"));
		wu.put("address", inf.getString("address"));
		copy.put("wsnUser", wu);
		return copy;
	}

	static JSONObject newUserDevice(HomeData h, String user, int role) {
		JSONObject ud = new JSONObject();
		ud.put("homeId", h.id);
		ud.put("username", user);
		ud.put("orgunitId", 0);
		ud.put("devices", "[]");
		ud.put("blueDevices", "[]");
		ud.put("scenes", "[]");
		ud.put("homeCameraSync", false);
		ud.put("cameraSwitch", true);
		ud.put("deviceOpTimes", "[]");
		ud.put("enable", true);
		ud.put("dateEnable", false);
		ud.put("roleId", role);
		ud.put("createDate", System.currentTimeMillis());
		ud.put("remark", "");
		return ud;
	}

	static Object loginLog(Req r) {
		HomeData h = home(r);
		String u = twice(r.p("username", ""));
		if (h == null || !isMember(h, u))
			return bad("家居不存在");
		log(h, "LOG_OP", u, u + "登录家居");
		return ok("");
	}

	static Object logs(Req r, boolean allHomes) {
		String user = twice(r.p("username", ""));
		String code = r.p("logCode", "LOG_OP");
		long max = r.l("maxDateTime", 0), start = r.l("startTime", 0), end = r.l("endTime", 0);
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (HomeData h : homes.values()) {
			if (allHomes ? !isMember(h, user) : h.id != r.i("homeId", -1))
				continue;
			for (JSONObject l : h.logs) {
				long t = l.getLongValue("createDate");
				if (!"LOG_ALL".equals(code) && !code.equals(l.getString("logCode")))
					continue;
				// the user picked in the log search; the current home's global log (LOG_ALL) sends its reader, no filter
				if (!allHomes && !"LOG_ALL".equals(code) && user.length() > 0 && !user.equals(l.getString("username")))
					continue;
				if ((max > 0 && t > max) || (start > 0 && t < start) || (end > 0 && t > end))
					continue;
				found.add(l);
			}
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Long.compare(b.getLongValue("createDate"), a.getLongValue("createDate"));
			}
		});
		JSONObject o = new JSONObject();
		o.put("success", true);
		o.put("resultList", Core.page(found, r.i("pageIndex", 1), r.i("pageSize", 20)));
		return o;
	}

	static Object alarmNotice(Req r) {
		String user = twice(r.p("username", ""));
		JSONObject latest = null;
		for (HomeData h : homes.values()) {
			if (!isMember(h, user))
				continue;
			for (JSONObject l : h.logs) {
				if ("LOG_ALARM".equals(l.getString("logCode")) && (latest == null || l.getLongValue("createDate") > latest.getLongValue("createDate")))
					latest = l;
			}
		}
		JSONObject o = new JSONObject();
		o.put("success", latest != null);
		o.put("content", latest == null ? null : latest.getString("content"));
		return o;
	}

	static Object homeNotices(Req r) {
		String user = twice(r.p("username", ""));
		List<JSONObject> l = notices.get(user);
		JSONArray arr = new JSONArray();
		if (l != null) {
			for (JSONObject n : Core.page(l, r.i("pageIndex", 1), r.i("pageSize", 20))) {
				JSONObject hn = new JSONObject();
				hn.put("content", n.getString("content"));
				hn.put("createDate", n.getLongValue("createDate"));
				arr.add(hn);
			}
			readNotices(user);
		}
		JSONObject o = ok("");
		o.put("homeNotices", arr);
		return o;
	}

	static Object worktimeGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject saved = h.items.get("worktime:0");
		JSONObject o = ok("");
		o.put("homeId", h.id);
		o.put("username", twice(r.p("username")));
		o.put("wsnAlarmWorktimes", saved == null ? new JSONArray() : saved.getJSONArray("wsnAlarmWorktimes"));
		return o;
	}

	static Object worktimeSet(Req r) {
		JSONObject info = JSON.parseObject(r.p("alarmWorktimeInfo", "{}"));
		HomeData h = homes.get(info.getIntValue("homeId"));
		if (h == null)
			return bad("家居不存在");
		h.items.put("worktime:0", info);
		return ok("保存成功");
	}

	static Object userAlarmGet(Req r) {
		HomeData h = home(r);
		String user = twice(r.p("username", ""));
		if (h == null || !isMember(h, user))
			return bad("家居不存在");
		JSONObject n = perUser.get("alarm:" + user + ":" + h.id);
		if (n == null) {
			n = new JSONObject();
			n.put("username", user);
			n.put("homeId", h.id);
			for (String k : new String[] { "magneticEnable", "irEnable", "smokeEnable", "gasEnable", "wrsEnable", "powerEnable", "sosEnable", "lockEnable" })
				n.put(k, true);
		}
		JSONObject o = ok("");
		o.put("userAlarmNotice", n);
		return o;
	}

	static Object userAlarmSet(Req r) {
		HomeData h = home(r);
		String user = twice(r.p("username", ""));
		if (h == null || !isMember(h, user))
			return bad("家居不存在");
		JSONObject n = new JSONObject();
		n.put("username", user);
		n.put("homeId", h.id);
		for (String k : new String[] { "magneticEnable", "irEnable", "smokeEnable", "gasEnable", "wrsEnable", "powerEnable", "sosEnable", "lockEnable" })
			n.put(k, r.b(k));
		perUser.put("alarm:" + user + ":" + h.id, n);
		return ok("保存成功");
	}

	// ---------------------------------------------------------------- per-device settings

	static JSONObject item(Req r, String kind) {
		HomeData h = home(r);
		return h == null ? null : h.items.get(kind + ":" + r.i("deviceId", 0));
	}

	static Object itemSave(Req r, String kind, String... keys) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		if (!h.devices.containsKey(r.i("deviceId", -1)))
			return bad("设备不存在");
		JSONObject saved = new JSONObject();
		for (String k : keys)
			saved.put(k, JSON.parse(r.p(k, "[]")));
		h.items.put(kind + ":" + r.i("deviceId", 0), saved);
		log(h, "LOG_OP", twice(r.p("username", "")), "修改设备【" + h.devices.get(r.i("deviceId", 0)).getString("deviceName") + "】的设置");
		return ok("保存成功");
	}

	static Object itemDelete(Req r, String kind) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		return h.items.remove(kind + ":" + r.i("deviceId", 0)) != null ? ok("已删除") : bad("没有可删除的设置");
	}

	static Object linkageGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject s = item(r, "linkage");
		JSONObject o = ok("");
		o.put("openDevices", toDevices(h, s == null ? null : s.get("openValue")));
		o.put("closeDevices", toDevices(h, s == null ? null : s.get("closeValue")));
		o.put("deviceLinkageTimes", s == null ? new JSONArray() : s.get("deviceLinkageTimes"));
		return o;
	}

	static Object timeLinkageGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject s = item(r, "timeLinkage");
		JSONArray items = new JSONArray();
		if (s != null && s.get("deviceTimeLinkageItems") instanceof JSONArray) {
			for (Object o : s.getJSONArray("deviceTimeLinkageItems")) {
				JSONObject it = ((JSONObject) o).clone();
				for (String k : new String[] { "linkageValues", "openDevices", "closeDevices", "delayDevices" })
					if (it.get(k) != null)
						it.put(k, toDevices(h, it.get(k)));
				items.add(it);
			}
		}
		JSONObject o = ok("");
		o.put("deviceTimeLinkageItems", items);
		return o;
	}

	static Object windRainGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject s = item(r, "windRain");
		JSONObject o = ok("");
		o.put("linkDevices", toDevices(h, s == null ? null : s.get("linkageValue")));
		return o;
	}

	static Object alarmNoticeInfoGet(Req r) {
		JSONObject s = item(r, "alarmNotice");
		JSONObject o = ok("");
		o.put("deviceAlarmNoticeDays", s == null ? weekDays("deviceAlarmNotices") : s.get("deviceAlarmNoticeDays"));
		return o;
	}

	/** A device's alarm-notice or IR alarm days before any is saved: each day of the week (1 Sunday .. 7 Saturday), no time segment yet (in list). */
	static JSONArray weekDays(String list) {
		JSONArray days = new JSONArray();
		for (int i = 1; i <= 7; i++) {
			JSONObject d = new JSONObject();
			d.put("daySeq", i);
			d.put("weekDescription", com.privovel.wsn.smarthome.util.WeekDayUtil.getweekDescription(i));
			d.put(list, new JSONArray());
			days.add(d);
		}
		return days;
	}

	static Object irAlarmGet(Req r) {
		JSONObject s = item(r, "irAlarm");
		JSONObject o = ok("");
		o.put("deviceIRAlarmWKDays", s == null ? weekDays("infraredAlarmWKs") : s.getJSONArray("days"));
		return o;
	}

	static Object fingerprintGet(Req r) {
		JSONObject s = item(r, "fingerprint");
		JSONObject o = ok("");
		o.put("scramblerLength", s == null ? 0 : s.getIntValue("scramblerLength"));
		o.put("fingerprintItems", s == null ? new JSONArray() : s.getJSONArray("fingerprintItems"));
		return o;
	}

	static Object hardwareLinkageGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject s = item(r, "hardwareLinkage");
		JSONObject o = ok("");
		o.put("homeId", h.id);
		o.put("deviceId", r.i("deviceId", 0));
		o.put("deviceObj", h.devices.get(r.i("deviceId", 0)));
		if (s != null) {
			o.put("linkageType", s.getIntValue("linkageType"));
			o.put("linkageValue", s.getString("linkageValue"));
			o.put("sceneIndex", s.getIntValue("sceneIndex"));
			o.put("sceneObjs", toDevices(h, s.get("sceneObjs")));
			// the linked device (devicelinkageId) with the remote keys chosen for it; linkageValue is its state
			JSONObject linked = h.devices.get(s.getIntValue("devicelinkageId"));
			if (linked != null) {
				linked = linked.clone();
				linked.put("sceneRCKeys", s.get("sceneRCKeys"));
			}
			o.put("deviceLinkageObj", linked);
		}
		return o;
	}

	static Object curtainGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		// the curtains bound to this remote (deviceId)
		JSONObject s = item(r, "curtainRC");
		JSONObject o = ok("");
		o.put("curtainRCItems", s == null ? new JSONArray() : s.getJSONArray("curtainRCItems"));
		return o;
	}

	static Object shareGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject s = item(r, "share");
		JSONObject o = ok("");
		o.put("authorizePwd", s == null ? null : s.getString("authorizePwd"));
		JSONArray devs = new JSONArray();
		for (HomeData other : homes.values()) {
			for (Map.Entry<String, JSONObject> e : other.items.entrySet()) {
				JSONObject a = e.getValue();
				if (e.getKey().startsWith("associate:") && a.getIntValue("parentHomeId") == h.id && a.getIntValue("parentDeviceId") == r.i("deviceId", 0)) {
					JSONObject d = new JSONObject();
					int devId = Integer.parseInt(e.getKey().substring(10));
					d.put("homeId", other.id);
					d.put("homeName", other.name);
					d.put("deviceId", devId);
					d.put("deviceName", other.devices.containsKey(devId) ? other.devices.get(devId).getString("deviceName") : "");
					devs.add(d);
				}
			}
		}
		o.put("authorizeDevices", devs);
		return o;
	}

	static Object sharePwd(Req r) {
		HomeData h = home(r);
		if (h == null || !h.devices.containsKey(r.i("deviceId", -1)))
			return bad("设备不存在");
		JSONObject s = new JSONObject();
		// the code, 3DES-encrypted with the sharer's key and put in the query unencoded (a '+' of it arrives as a space)
		s.put("authorizePwd", cameraPassword(who(r), r.p("authorizePwd", "").replace(' ', '+')));
		h.items.put("share:" + r.i("deviceId", 0), s);
		return ok("授权码已修改");
	}

	static Object associateGet(Req r) {
		JSONObject s = item(r, "associate");
		JSONObject o = ok("");
		o.put("associate", s != null);
		if (s != null)
			o.putAll(s);
		return o;
	}

	/** Links this device to another home's device named by home and device name, with that device's share code (3DES with the asker's key). */
	static Object associateSave(Req r) {
		HomeData h = home(r);
		if (h == null || !h.devices.containsKey(r.i("deviceId", -1)))
			return bad("设备不存在");
		String homeName = twice(r.p("associateHomeName", "")), devName = twice(r.p("associateDeviceName", "")), pwd = cameraPassword(who(r), r.p("associateDevicePwd", ""));
		for (HomeData p : homes.values()) {
			if (!p.name.equals(homeName))
				continue;
			for (JSONObject d : p.devices.values()) {
				JSONObject share = p.items.get("share:" + d.getIntValue("deviceId"));
				if (d.getString("deviceName").equals(devName) && share != null && pwd != null && pwd.equals(share.getString("authorizePwd"))) {
					JSONObject s = new JSONObject();
					s.put("parentHomeId", p.id);
					s.put("parentHomeName", p.name);
					s.put("parentDeviceId", d.getIntValue("deviceId"));
					s.put("parentDeviceName", devName);
					h.items.put("associate:" + r.i("deviceId", 0), s);
					// answered with the association, which the screen shows at once
					return associateGet(r);
				}
			}
		}
		return bad("家居名称、设备名称或授权码不正确");
	}

	static Object associateDelete(Req r) {
		HomeData h = homes.get(r.i("authorizeHomeId", -1));
		if (h == null)
			return bad("家居不存在");
		return h.items.remove("associate:" + r.i("authorizeDeviceId", 0)) != null ? ok("已取消关联") : bad("没有关联");
	}

	static Object personalGet(Req r) {
		HomeData h = home(r);
		String user = twice(r.p("username", ""));
		if (h == null || !isMember(h, user))
			return bad("家居不存在");
		JSONObject o = ok("");
		o.put("spaceGroupItems", spaceGroups(h, user));
		return o;
	}

	/** The spaces and their devices in the order user saved (savePersonalGroups), which the home's screens show. */
	static JSONArray personalOrder(HomeData h, String user, JSONArray groups) {
		JSONObject saved = perUser.get("sort:" + user + ":" + h.id);
		if (saved != null) {
			final Map<Integer, Integer> deptIndex = new LinkedHashMap<Integer, Integer>();
			final Map<Integer, Integer> devIndex = new LinkedHashMap<Integer, Integer>();
			for (Object o : saved.getJSONArray("spaceGroupItems")) {
				JSONObject g = (JSONObject) o;
				deptIndex.put(g.getIntValue("deptId"), g.getIntValue("deptIndex"));
				JSONArray ds = g.getJSONArray("deviceSortObjs");
				if (ds != null)
					for (Object x : ds)
						devIndex.put(((JSONObject) x).getIntValue("deviceId"), ((JSONObject) x).getIntValue("sortIndex"));
			}
			for (Object o : groups) {
				JSONObject g = (JSONObject) o;
				if (deptIndex.containsKey(g.getIntValue("deptId")))
					g.put("deptIndex", deptIndex.get(g.getIntValue("deptId")));
				List<JSONObject> devs = g.getJSONArray("deviceSortObjs").toJavaList(JSONObject.class);
				Collections.sort(devs, new Comparator<JSONObject>() {
					@Override
					public int compare(JSONObject a, JSONObject b) {
						Integer x = devIndex.get(a.getIntValue("deviceId")), y = devIndex.get(b.getIntValue("deviceId"));
						return Integer.compare(x == null ? Integer.MAX_VALUE : x, y == null ? Integer.MAX_VALUE : y);
					}
				});
				g.put("deviceSortObjs", devs);
			}
			List<Object> list = new ArrayList<Object>(groups);
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object a, Object b) {
					return Integer.compare(((JSONObject) a).getIntValue("deptIndex"), ((JSONObject) b).getIntValue("deptIndex"));
				}
			});
			groups = new JSONArray(list);
		}
		return groups;
	}

	static Object personalSave(Req r) {
		HomeData h = home(r);
		String user = twice(r.p("username", ""));
		if (h == null || !isMember(h, user))
			return bad("家居不存在");
		perUser.put("sort:" + user + ":" + h.id, JSON.parseObject(r.p("data", "{\"spaceGroupItems\":[]}")));
		return ok("保存成功");
	}

	static Object bleDevices(Req r) {
		HomeData h = home(r);
		String user = twice(r.p("username", ""));
		if (h == null || !isMember(h, user))
			return bad("家居不存在");
		JSONArray groups = spaceGroups(h, user);
		JSONArray ble = new JSONArray();
		for (Object o : groups) {
			JSONObject g = (JSONObject) o;
			JSONArray keep = new JSONArray();
			for (Object x : g.getJSONArray("deviceSortObjs")) {
				int t = ((JSONObject) x).getIntValue("deviceType");
				if (t == 73 || t == 80 || t == 82 || t == 83 || t == 84)
					keep.add(x);
			}
			if (!keep.isEmpty()) {
				g.put("deviceSortObjs", keep);
				ble.add(g);
			}
		}
		JSONObject o = ok("");
		o.put("blueGroupItems", ble);
		return o;
	}

	// ---------------------------------------------------------------- remote templates

	static Object rcHomeTemplates(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject o = ok("");
		o.put("rcKeyGroupItems", new ArrayList<JSONObject>(h.rcGroups.values()));
		return o;
	}

	static Map<Integer, JSONObject> backupsOf(String user) {
		Map<Integer, JSONObject> m = backups.get(user);
		if (m == null) {
			m = new LinkedHashMap<Integer, JSONObject>();
			backups.put(user, m);
		}
		return m;
	}

	static Object rcBackup(Req r) {
		HomeData h = home(r);
		String user = twice(r.p("username", ""));
		if (h == null)
			return bad("家居不存在");
		JSONObject g = h.rcGroups.get(r.i("groupId", -1));
		if (g == null)
			return bad("遥控器模板不存在");
		JSONObject copy = (JSONObject) JSON.parse(g.toJSONString());
		int id = nextId++;
		copy.put("groupId", id);
		copy.put("homeId", 0);
		copy.put("createDate", System.currentTimeMillis());
		backupsOf(user).put(id, copy);
		return ok("备份成功");
	}

	static Object rcBackupList(Req r) {
		String user = twice(r.p("username", ""));
		int tempId = r.i("tempId", -1);
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : backupsOf(user).values())
			if (tempId < 0 || g.getIntValue("tempId") == tempId)
				l.add(g);
		JSONObject o = ok("");
		o.put("rcKeyGroupItems", l);
		return o;
	}

	static Object rcBackupRename(Req r) {
		JSONObject g = backupsOf(twice(r.p("username", ""))).get(r.i("groupId", -1));
		if (g == null)
			return bad("备份不存在");
		g.put("groupName", twice(r.p("newname", "")));
		// answered with the user's backups, which the screen shows again
		return rcBackupList(r);
	}

	static Object rcBackupDelete(Req r) {
		return backupsOf(twice(r.p("username", ""))).remove(r.i("groupId", -1)) != null ? rcBackupList(r) : bad("备份不存在");
	}

	static Object templateCamera(Req r, boolean lib) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject g = (lib ? h.libGroups : h.rcGroups).get(r.i("groupId", -1));
		if (g == null)
			return bad("遥控器不存在");
		JSONObject cam = cameras.get(r.p("cameraId", ""));
		g.put("cameraDeviceBean", cam);
		JSONObject o = ok("设置成功");
		o.put("cameraDeviceBean", cam);
		return o;
	}

	static Object rcDeviceTemplates(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : h.rcGroups.values())
			if (g.getIntValue("deviceId") == r.i("deviceId", -1))
				l.add(g);
		JSONObject o = ok("");
		o.put("rcKeyGroupItems", l);
		return o;
	}

	static Object rcLibDeviceTemplates(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject g : h.libGroups.values())
			if (g.getIntValue("deviceId") == r.i("deviceId", -1))
				l.add(g);
		JSONObject o = ok("");
		o.put("rcLibGroupItems", l);
		return o;
	}

	// ---------------------------------------------------------------- dealers' burners, network devices

	static Object burnerList(Req r) {
		List<JSONObject> l = burners.get(r.p("agentNumber", ""));
		JSONObject o = ok("");
		o.put("wsnBurners", l == null ? new JSONArray() : l);
		o.put("agentNumber", r.p("agentNumber"));
		o.put("homeId", r.i("homeId", 0));
		return o;
	}

	static Object burnerAdd(Req r) {
		String agentNo = r.p("agentNo", ""), mac = twice(r.p("burnerMac", ""));
		if (!dealerOk(mac, r.p("time", ""), agentNo, r.p("codeMd5")))
			return bad("经销商账号或密码错误");
		List<JSONObject> l = burners.get(agentNo);
		if (l == null) {
			l = new ArrayList<JSONObject>();
			burners.put(agentNo, l);
		}
		for (JSONObject b : l)
			if (b.getString("burnerMac").equals(mac))
				return bad("该烧录器已添加");
		JSONObject b = new JSONObject();
		b.put("burnerMac", mac);
		b.put("burnerName", "烧录器" + mac);
		b.put("softwareVer", "");
		l.add(b);
		return ok("添加成功");
	}

	static Object zigbeeDevices(Req r) {
		HomeData h = home(r);
		JSONArray models = new JSONArray();
		if (h != null) {
			for (JSONObject d : h.devices.values()) {
				if (d.getString("deviceModel") == null)
					continue;
				JSONObject m = new JSONObject();
				m.put("recordId", String.valueOf(d.getIntValue("deviceId")));
				m.put("deviceModel", d.getString("deviceModel"));
				m.put("deviceName", d.getString("deviceName"));
				m.put("hexFileName", null);
				models.add(m);
			}
		}
		JSONObject o = ok("");
		o.put("wsnDeviceModels", models);
		return o;
	}

	/** A voice box or robot the app configured on the network; it becomes a device of the home. */
	static Object addNetDevice(Req r, String macKey) {
		HomeData h = home(r);
		String user = twice(r.p("username", ""));
		if (h == null || !isMember(h, user))
			return bad("家居不存在");
		String mac = twice(r.p(macKey, ""));
		if (mac.length() == 0)
			return bad("设备MAC不能为空");
		for (JSONObject d : h.devices.values())
			if (mac.equals(d.getString("longAddr")))
				return bad("该设备已添加");
		JSONObject d = new JSONObject();
		int id = nextId++;
		d.put("deviceId", id);
		d.put("deviceName", twice(r.p("deviceName", mac)));
		d.put("deviceType", "voiceMac".equals(macKey) ? 0xFFFF : 0xFFFE);
		d.put("deptId", 0);
		d.put("shortAddr", "");
		d.put("longAddr", mac);
		d.put("opValue", "00");
		d.put("enable", true);
		d.put("createDate", System.currentTimeMillis());
		h.devices.put(id, d);
		log(h, "LOG_OP", user, "添加设备【" + d.getString("deviceName") + "】");
		HomeSocket.deviceAdded(h, d);
		return ok("添加成功");
	}

	static Object voiceAuthorize(Req r) {
		HomeData h = home(r);
		if (h == null || !h.devices.containsKey(r.i("deviceId", -1)))
			return bad("设备不存在");
		String acct = twice(r.p("authorizedAccount", ""));
		if (!Core.accounts.containsKey(acct))
			return bad("授权账号不存在");
		h.devices.get(r.i("deviceId", 0)).put("authorizedAccount", acct);
		return ok("授权成功");
	}

	static Object hvacDevices(Req r) {
		HomeData h = home(r);
		if (h == null)
			return bad("家居不存在");
		JSONObject s = h.items.get("hvac:" + r.i("deviceId", 0));
		JSONObject o = ok("");
		o.put("hvacDevices", s == null ? new JSONArray() : s.getJSONArray("hvacDevices"));
		return o;
	}

	static Object sceneIcon(Req r) {
		HomeData h = home(r);
		if (h == null || !h.scenes.containsKey(r.i("sceneId", -1)))
			return bad("情景不存在");
		h.scenes.get(r.i("sceneId", 0)).put("icon", twice(r.p("icon")));
		JSONObject o = ok("图标已修改");
		o.put("success", true);
		o.put("url", twice(r.p("icon")));
		return o;
	}

	// ---------------------------------------------------------------- cameras

	static JSONObject result(boolean success, String msg) {
		JSONObject o = new JSONObject();
		o.put("success", success);
		o.put("msg", msg);
		o.put("error", success ? null : msg);
		return o;
	}

	static Object cameraList(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return result(false, "签名验证失败");
		JSONObject o = result(true, "");
		JSONArray mine = new JSONArray(), creators = new JSONArray();
		HomeData h = home(r);
		for (JSONObject c : cameras.values()) {
			if (a.number.equals(c.getString("username")))
				mine.add(c);
			else if (h != null && c.getString("username").equals(h.creator) && isMember(h, a.number) && cameraAllowed(h, a.number, c.getString("cameraId")))
				creators.add(c);
		}
		// a home's camera list (getUserAuthorizeCameraList) shows the member the creator's cameras allowed to it
		if (r.path.endsWith("/getUserAuthorizeCameraList.json"))
			mine.addAll(creators);
		o.put("cameras", inCameraOrder(mine, a.number));
		o.put("creatorCameras", creators);
		o.put("showCameraNotice", false);
		return o;
	}

	static boolean cameraAllowed(HomeData h, String user, String cameraId) {
		JSONObject s = perUser.get("camAuth:" + h.id);
		if (s == null)
			return true;
		JSONArray allowed = s.getJSONArray(user);
		return allowed == null || allowed.contains(cameraId);
	}

	/** The creator's cameras, each marked selected when the member username may see it (UserCameraAuthorizeSetActivity). */
	static Object cameraAuthorizeGet(Req r) {
		HomeData h = home(r);
		if (h == null)
			return result(false, "家居不存在");
		String user = twice(r.p("username", ""));
		JSONArray mine = new JSONArray();
		for (JSONObject c : cameras.values())
			if (h.creator.equals(c.getString("username"))) {
				JSONObject camera = c.clone();
				camera.put("selected", cameraAllowed(h, user, c.getString("cameraId")));
				mine.add(camera);
			}
		JSONObject o = result(true, "");
		o.put("creatorCameras", mine);
		return o;
	}

	/** userAuthorizeCameraInfo: the cameras ([{cameraId, username}]) member username may see from now on. */
	static Object cameraAuthorizeSave(Req r) {
		HomeData h = home(r);
		if (h == null)
			return result(false, "家居不存在");
		JSONArray allowed = new JSONArray();
		for (Object o : JSON.parseArray(twice(r.p("userAuthorizeCameraInfo", "[]"))))
			allowed.add(((JSONObject) o).getString("cameraId"));
		JSONObject s = perUser.get("camAuth:" + h.id);
		if (s == null)
			perUser.put("camAuth:" + h.id, s = new JSONObject());
		s.put(twice(r.p("username", "")), allowed);
		return result(true, "保存成功");
	}

	static Object cameraAdd(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return result(false, "签名验证失败");
		String id = twice(r.p("cameraId", "")).trim();
		if (id.length() == 0)
			return result(false, "摄像头编号不能为空");
		JSONObject c = cameras.get(id);
		if (c != null && !a.number.equals(c.getString("username")))
			return result(false, "该摄像头已被其他账号添加");
		boolean add = c == null;
		if (c == null) {
			c = new JSONObject();
			c.put("cameraId", id);
			c.put("username", a.number);
			c.put("createDate", System.currentTimeMillis());
			cameras.put(id, c);
		}
		c.put("cameraName", twice(r.p("cameraName", id)));
		c.put("account", twice(r.p("account", "")));
		c.put("passwordEds", twice(r.p("passwordDes", "")));
		c.put("password", cameraPassword(a, c.getString("passwordEds")));
		c.put("updateDate", System.currentTimeMillis());
		return result(true, add ? "添加成功" : "修改成功");
	}

	static Object cameraDelete(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return result(false, "签名验证失败");
		JSONObject c = cameras.get(twice(r.p("cameraId", "")));
		if (c == null || !a.number.equals(c.getString("username")))
			return result(false, "摄像头不存在");
		cameras.remove(c.getString("cameraId"));
		return result(true, "已删除");
	}

	static Object cameraModify(Req r) {
		Core.Account a = who(r);
		String id = twice(r.p("cameraId", r.p("deviceSerial", "")));
		JSONObject c = cameras.get(id);
		if (a != null && c == null && "1".equals(r.p("opType")) && id.length() > 0) {
			// CameraOpType.ADD: a Hikvision/Ezviz camera (manufacturers 3, CameraManufacturers.YING_SHI)
			c = new JSONObject();
			c.put("cameraId", id);
			c.put("username", a.number);
			c.put("manufacturers", 3);
			c.put("createDate", System.currentTimeMillis());
			cameras.put(id, c);
		}
		if (a == null || c == null)
			return result(false, "摄像头不存在");
		for (Map.Entry<String, String> e : r.params.entrySet()) {
			String k = e.getKey();
			if (!k.startsWith("sign") && !k.equals("sysID") && !k.equals("appvercode") && !k.equals("sysAppID") && !k.equals("username") && !k.equals("opType"))
				c.put(k.equals("passwordDes") ? "passwordEds" : k, twice(e.getValue()));
		}
		if (r.p("passwordDes") != null)
			c.put("password", cameraPassword(a, c.getString("passwordEds")));
		return result(true, "修改成功");
	}

	/** The camera's password (or a device's share code), 3DES-encrypted by the app with its signer's signKeySH (null if it does not decrypt). */
	static String cameraPassword(Core.Account a, String passwordDes) {
		try {
			return Des3.decode(passwordDes, a.keys.get("signKeySH"));
		} catch (Exception e) {
			return null;
		}
	}

	/** The user's camera ids in the order saved by savePersonalCameraSort (empty if none). */
	static List<String> cameraOrder(String user) {
		List<String> ids = new ArrayList<String>();
		JSONObject s = perUser.get("camSort:" + user);
		if (s != null)
			for (Object o : s.getJSONArray("data"))
				ids.add(((JSONObject) o).getString("cameraId"));
		return ids;
	}

	/** cams in the user's saved order; cameras not in it keep their order, after the others. */
	static JSONArray inCameraOrder(JSONArray cams, String user) {
		final List<String> order = cameraOrder(user);
		JSONArray sorted = new JSONArray(new ArrayList<Object>(cams));
		Collections.sort(sorted, new Comparator<Object>() {
			public int compare(Object x, Object y) {
				return rank(order, (JSONObject) x) - rank(order, (JSONObject) y);
			}
		});
		return sorted;
	}

	static int rank(List<String> order, JSONObject camera) {
		int i = order.indexOf(camera.getString("cameraId"));
		return i < 0 ? order.size() : i;
	}

	static Object cameraSortGet(Req r) {
		Core.Account a = who(r);
		JSONObject o = new JSONObject();
		o.put("result", a != null);
		if (a == null) {
			o.put("note", "签名验证失败");
			return o;
		}
		JSONArray mine = new JSONArray();
		for (JSONObject c : cameras.values())
			if (a.number.equals(c.getString("username"))) {
				JSONObject item = new JSONObject();
				item.put("cameraId", c.getString("cameraId"));
				item.put("cameraName", c.getString("cameraName"));
				mine.add(item);
			}
		o.put("cameraSortItems", inCameraOrder(mine, a.number));
		return o;
	}

	static Object cameraSortSave(Req r) {
		Core.Account a = who(r);
		JSONObject o = new JSONObject();
		o.put("result", a != null);
		if (a == null) {
			o.put("note", "签名验证失败");
			return o;
		}
		JSONObject s = new JSONObject();
		s.put("data", JSON.parseArray(twice(r.p("data", "[]"))));
		perUser.put("camSort:" + a.number, s);
		o.put("note", "保存成功");
		return o;
	}

	static Object fulldayGet(Req r) {
		JSONObject c = cameras.get(twice(r.p("deviceSerial", r.p("cameraId", ""))));
		JSONObject o = ok("");
		o.put("enable", c == null ? 0 : c.getIntValue("fullday"));
		return o;
	}

	static Object fulldaySet(Req r) {
		JSONObject c = cameras.get(twice(r.p("deviceSerial", r.p("cameraId", ""))));
		if (c == null)
			return bad("摄像头不存在");
		c.put("fullday", r.i("enable", 0));
		return ok("设置成功");
	}

	// ---------------------------------------------------------------- door lock (NorviVex) bindings

	static Object lockAdd(Req r) {
		Core.Account a = who(r);
		if (a == null)
			return bad("账号不存在");
		String serial = twice(r.p("serialNumber", "")), addr = twice(r.p("longAddr", ""));
		if (serial.length() == 0 || addr.length() == 0)
			return bad("门锁编号不能为空");
		if (locks.containsKey(serial))
			return bad("该门锁已被添加");
		JSONObject l = new JSONObject();
		l.put("serialNumber", serial);
		l.put("longAddr", addr);
		l.put("deviceModel", twice(r.p("deviceModel")));
		l.put("owner", a.number);
		locks.put(serial, l);
		HomeData h = home(r);
		if (h != null && isMember(h, a.number)) {
			JSONObject d = new JSONObject();
			int id = nextId++;
			d.put("deviceId", id);
			d.put("deviceName", twice(r.p("deviceName", "智能门锁")));
			d.put("deviceType", 95);
			d.put("deptId", 0);
			d.put("longAddr", addr);
			d.put("shortAddr", "");
			d.put("deviceModel", twice(r.p("deviceModel")));
			d.put("opValue", "00");
			d.put("enable", true);
			d.put("createDate", System.currentTimeMillis());
			h.devices.put(id, d);
			log(h, "LOG_OP", a.number, "添加门锁【" + d.getString("deviceName") + "】");
			HomeSocket.deviceAdded(h, d);
		}
		return ok("门锁已添加");
	}

	static List<JSONObject> lockDevices(String addr) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (HomeData h : homes.values())
			for (JSONObject d : h.devices.values())
				if (addr.equals(d.getString("longAddr")) && d.getIntValue("deviceType") == 95) {
					d.put("homeId", h.id);
					l.add(d);
				}
		return l;
	}

	static Object lockLinkage(Req r) {
		String addr = twice(r.p("longAddr", ""));
		List<JSONObject> devs = lockDevices(addr);
		if (devs.isEmpty())
			return bad("门锁未加入家居");
		for (JSONObject d : devs) {
			HomeData h = homes.get(d.getIntValue("homeId"));
			d.put("opValue", r.i("linkageStatus", 0) == 1 ? "01" : "00");
			log(h, "LOG_OP", twice(r.p("username", "")), "远程开启门锁【" + d.getString("deviceName") + "】");
		}
		return ok("门已打开");
	}

	static Object lockDelete(Req r) {
		String addr = twice(r.p("longAddr", ""));
		locks.remove(twice(r.p("serialNumber", "")));
		// the device list's delete names the lock by its address only: its serial may be added again
		locks.values().removeIf(l -> addr.equals(l.getString("longAddr")));
		boolean found = false;
		for (HomeData h : homes.values()) {
			for (Iterator<JSONObject> it = h.devices.values().iterator(); it.hasNext();) {
				JSONObject d = it.next();
				if (addr.equals(d.getString("longAddr")) && d.getIntValue("deviceType") == 95) {
					it.remove();
					found = true;
					log(h, "LOG_OP", twice(r.p("username", "")), "删除门锁【" + d.getString("deviceName") + "】");
				}
			}
		}
		return found ? ok("门锁已删除") : bad("门锁不存在");
	}

	static Object lockRename(Req r) {
		String name = twice(r.p("deviceName", ""));
		List<JSONObject> devs = lockDevices(twice(r.p("longAddr", "")));
		for (JSONObject d : devs)
			d.put("deviceName", name);
		JSONObject o = devs.isEmpty() ? bad("门锁不存在") : ok("已重命名");
		o.put("deviceName", name);
		return o;
	}

	/** A lock serial may be added once. */
	static Object lockSerial(Req r) {
		String serial = twice(r.p("serialNumber", ""));
		if (serial.length() == 0)
			return bad("门锁编号不能为空");
		return locks.containsKey(serial) ? bad("该门锁已被添加") : ok("");
	}

	static Object lockModel(Req r) {
		return twice(r.p("deviceModel", "")).length() > 0 ? ok("") : bad("未知的门锁型号");
	}

	static Object faultPage(Req r) {
		StringBuilder sb = new StringBuilder("<html><head><meta charset='utf-8'></head><body><h3>故障检测</h3>");
		HomeData h = home(r);
		if (h != null) {
			for (JSONObject g : h.gateways.values())
				sb.append("<p>").append(g.getString("gatewayName")).append(g.getBooleanValue("online") ? " 在线" : " 离线").append("</p>");
			for (JSONObject d : h.devices.values())
				sb.append("<p>").append(d.getString("deviceName")).append(d.getBooleanValue("enable") ? " 正常" : " 已停用").append("</p>");
		}
		sb.append("</body></html>");
		return new Standin.Raw(200, "text/html; charset=UTF-8", sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
	}
}
