// Stand-in for the smart-home socket server (SmartHomeConstant.getHomeIp():8881, mina text lines): the signed login and each home command, answered with the replies the app's receiver dispatches on.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.memo.frame.mina.filter.codec.CharsetCodecFactory;
import com.privovel.wsn.smarthome.app.AlarmCodeEnum;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each line is a BaseAppCmd envelope {body, signUn, signTime, signVersion, signVerify}; signVerify
 * must be md5(lower(body&amp;signUn&amp;signVersion&amp;signTime&amp;signKeySH of signUn)), else the
 * answer is opCode 1800. The body's key says what it is (acctCode, cmdCode, editDevice, ...). A
 * command is applied to the kept home and answered with its echo (result true, plus what changed)
 * under the same key, and with a BaseOpResult carrying the OpDeviceEnum code and note; a change of
 * device state goes to every session of that home.
 */
public class HomeSocket {

	public static final int PORT = 8881;

	private static NioSocketAcceptor acceptor;
	private static final Map<Integer, List<IoSession>> homeSessions = new LinkedHashMap<Integer, List<IoSession>>();

	static void start(String host) {
		homeSessions.clear();
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CharsetCodecFactory()));
		acceptor.setHandler(new Handler());
		try {
			acceptor.bind(new InetSocketAddress(host, PORT));
			Standin.log("home socket on " + host + ":" + PORT);
		} catch (Exception e) {
			Standin.failedPort("home socket", PORT, e);
			acceptor.dispose();
			acceptor = null;
		}
	}

	static void stop() {
		if (acceptor != null) {
			// the sessions close on their own threads: their handlers wait for the lock a restart holds
			acceptor.setCloseOnDeactivation(false);
			acceptor.unbind();
			for (IoSession s : acceptor.getManagedSessions().values())
				s.closeNow();
			acceptor.dispose(false);
			acceptor = null;
		}
		homeSessions.clear();
	}

	// ---------------------------------------------------------------- sending

	static void send(IoSession s, Object o) {
		Sender.send(s, o instanceof String ? (String) o : JSON.toJSONString(o));
	}

	static void toHome(Home.HomeData h, Object o) {
		List<IoSession> l = homeSessions.get(h.id);
		if (l != null)
			for (IoSession s : new ArrayList<IoSession>(l))
				send(s, o);
	}

	static JSONObject opResult(OpDeviceEnum op, boolean ok, int deviceId, String reason) {
		JSONObject o = new JSONObject();
		o.put("reload", op.getReload());
		o.put("deviceId", deviceId);
		o.put("opCode", ok ? op.getCodeOk() : op.getCodeFail());
		o.put("note", ok ? op.getNoteOk() : op.getNoteFail() + (reason == null ? "" : reason));
		return o;
	}

	static OpDeviceEnum op(String name) {
		try {
			return OpDeviceEnum.valueOf(name);
		} catch (Exception e) {
			return null;
		}
	}

	/** Sends echo (with result) and the op result for op to the sender. */
	static void answer(IoSession s, JSONObject echo, String opName, boolean ok, int deviceId, String reason) {
		if (echo != null) {
			echo.put("result", ok);
			if (!ok)
				echo.put("message", reason);
			send(s, echo);
		}
		OpDeviceEnum op = op(opName);
		if (op != null)
			send(s, opResult(op, ok, deviceId, reason));
	}

	/** A device that joined (or was added by the app): the editDevice reply every session of the home gets. */
	static void deviceAdded(Home.HomeData h, JSONObject d) {
		JSONObject e = new JSONObject();
		e.put("editDevice", OpDeviceEnum.OP_DEVICE_ADD.name());
		e.put("homeId", h.id);
		e.put("homeCreator", h.creator);
		e.put("deviceId", d.getIntValue("deviceId"));
		e.put("addDeviceObj", d);
		e.put("result", true);
		// the gateway's report (returnType 1), not the server's acknowledgement
		e.put("returnType", 1);
		toHome(h, e);
		toHome(h, opResult(OpDeviceEnum.OP_DEVICE_ADD, true, d.getIntValue("deviceId"), null));
	}

	/** The converter in study mode reports the code it caught (OP_RC_CODE_CHECK). */
	static void codeCaught(Home.HomeData h, int deviceId, String code) {
		JSONObject key = new JSONObject();
		key.put("keyValue", code);
		key.put("code230Value", code);
		key.put("codeId", 0);
		JSONArray keys = new JSONArray();
		keys.add(key);
		JSONObject o = new JSONObject();
		o.put("rcLibCode", OpDeviceEnum.OP_RC_CODE_CHECK.name());
		o.put("homeId", h.id);
		o.put("deviceId", deviceId);
		o.put("rcLibKeyObjs", keys);
		o.put("result", true);
		toHome(h, o);
	}

	static void alarm(Home.HomeData h, int deviceId, int code, String text) {
		JSONObject a = new JSONObject();
		String type = "alarm";
		for (AlarmCodeEnum e : AlarmCodeEnum.values())
			if (e.getCode() == code)
				type = e.getType();
		a.put("alarmCodeType", type);
		a.put("alarmCode", code);
		a.put("id", String.valueOf(deviceId));
		a.put("title", h.name);
		a.put("content", text);
		a.put("time", System.currentTimeMillis());
		toHome(h, a);
		// members not connected to the home get it through the chat socket (pushSH)
		List<IoSession> online = homeSessions.get(h.id);
		for (String u : Home.members(h)) {
			boolean connected = false;
			if (online != null)
				for (IoSession s : online)
					connected |= u.equals(s.getAttribute("user"));
			Core.Account acc = Core.accounts.get(u);
			if (!connected && acc != null) {
				JSONObject sm = new JSONObject();
				sm.put("msgID", UUID.randomUUID().toString().replace("-", ""));
				sm.put("type", "pushSH");
				sm.put("tarTalkId", acc.talkUUID);
				sm.put("message", a.toJSONString());
				Chat.deliver(acc.talkUUID, sm);
			}
		}
	}

	// ---------------------------------------------------------------- receiving

	static class Handler extends IoHandlerAdapter {
		@Override
		public void sessionClosed(IoSession session) {
			synchronized (Standin.class) {
				Object id = session.getAttribute("homeId");
				if (id != null && homeSessions.get(id) != null)
					homeSessions.get(id).remove(session);
			}
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			session.closeNow();
		}

		@Override
		public void messageReceived(IoSession session, Object message) {
			String text = message.toString().trim();
			JSONObject env;
			try {
				env = JSON.parseObject(text);
			} catch (Exception e) {
				send(session, "{\"note\":\"未知命令无法解析\"}");
				return;
			}
			if (env == null)
				return;
			synchronized (Standin.class) {
				try {
					receive(session, env);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void receive(IoSession s, JSONObject env) {
		JSONObject b;
		Core.Account a;
		if (env.containsKey("signVerify") && env.containsKey("body")) {
			String body = env.getString("body");
			String un = env.getString("signUn");
			long time = env.getLongValue("signTime");
			a = Core.accounts.get(un);
			String key = a == null ? null : a.keys.get("signKeySH");
			String expect = key == null ? "" : Sign.md5((body + "&" + un + "&" + env.getString("signVersion") + "&" + time + "&" + key).toLowerCase());
			if (a == null || !expect.equalsIgnoreCase(env.getString("signVerify")) || Math.abs(System.currentTimeMillis() - time) > 10 * 60 * 1000L) {
				JSONObject o = new JSONObject();
				o.put("opCode", 1800);
				o.put("note", "签名验证错误");
				o.put("reload", false);
				send(s, o);
				return;
			}
			b = JSON.parseObject(body);
		} else {
			b = env;
			a = null;
		}
		if (b.containsKey("heartbeatCmd")) {
			JSONObject o = new JSONObject();
			o.put("heartbeatCmd", "server_heartbeat");
			o.put("deviceType", "server");
			send(s, o);
			return;
		}
		if (a == null) {
			JSONObject o = new JSONObject();
			o.put("opCode", 1800);
			o.put("note", "签名验证错误");
			o.put("reload", false);
			send(s, o);
			return;
		}
		String user = a.number;
		if (b.containsKey("acctCode")) {
			login(s, b, user);
			return;
		}
		int homeId = b.containsKey("operationHomeId") && b.getIntValue("operationHomeId") > 0 ? b.getIntValue("operationHomeId") : b.getIntValue("homeId");
		if (homeId == 0 && s.getAttribute("homeId") != null)
			homeId = (Integer) s.getAttribute("homeId");
		Home.HomeData h = Home.homes.get(homeId);
		if (h == null || !Home.isMember(h, user)) {
			if (b.containsKey("editHomeCode"))
				answer(s, b, b.getString("editHomeCode"), false, 0, "家居不存在");
			else
				send(s, "{\"note\":\"未知命令无法解析\"}");
			return;
		}
		if (b.containsKey("cmdCode"))
			Devices.cmd(s, h, b, user);
		else if (b.containsKey("sceneCmd"))
			Scenes.exec(s, h, b, user);
		else if (b.containsKey("listScene"))
			Scenes.list(s, h, b, user);
		else if (b.containsKey("editScene"))
			Scenes.edit(s, h, b, user);
		else if (b.containsKey("listDepartment"))
			Spaces.list(s, h, b, user);
		else if (b.containsKey("editDepartment"))
			Spaces.edit(s, h, b, user);
		else if (b.containsKey("editHomeCode"))
			Members.home(s, h, b, user);
		else if (b.containsKey("listGateway"))
			Devices.listGateway(s, h, b);
		else if (b.containsKey("editGateway"))
			Devices.editGateway(s, h, b, user);
		else if (b.containsKey("editDevice"))
			Devices.edit(s, h, b, user);
		else if (b.containsKey("checkDevice"))
			Devices.check(s, h, b);
		else if (b.containsKey("adminCode"))
			Members.admin(s, h, b, user);
		else if (b.containsKey("homeOrgUnitCode"))
			Members.orgUnit(s, h, b);
		else if (b.containsKey("homeAdminPurviewCode"))
			Members.purview(s, h, b);
		else if (b.containsKey("deviceAuthorizeCode"))
			Members.deviceAuthorize(s, h, b);
		else if (b.containsKey("editRC"))
			Remotes.edit(s, h, b);
		else if (b.containsKey("listRCKey"))
			Remotes.list(s, h, b);
		else if (b.containsKey("rcCode"))
			Remotes.code(s, h, b, user);
		else if (b.containsKey("editLibRC"))
			Remotes.libEdit(s, h, b);
		else if (b.containsKey("rcLibCode"))
			Remotes.libCode(s, h, b, user);
		else if (b.containsKey("listBattery"))
			Devices.batteries(s, h);
		else if (b.containsKey("hvacCode"))
			Devices.hvac(s, h, b);
		else if (b.containsKey("burnerEditCode"))
			Devices.burner(s, h, b);
		else if (b.containsKey("logCameraDevice"))
			Devices.logCamera(s, h, b, user);
		else if (b.containsKey("searchCode"))
			Devices.search(s, h, b);
		else if (b.containsKey("resetCode"))
			Devices.reset(s, h, b, user);
		else
			send(s, "{\"note\":\"未知命令无法解析\"}");
	}

	static void login(IoSession s, JSONObject b, String user) {
		Home.HomeData h = Home.homes.get(b.getIntValue("homeId"));
		String why = null;
		if (!user.equals(b.getString("username")))
			why = "账号不一致";
		else if (h == null || !Home.isMember(h, user))
			why = "您不是该家居的成员";
		else if (!user.equals(h.creator)) {
			JSONObject ud = h.users.get(user);
			if (!ud.getBooleanValue("enable"))
				why = "您的账号已被禁用";
			else if (ud.getBooleanValue("dateEnable") && ud.getLongValue("endDate") > 0 && ud.getLongValue("endDate") < System.currentTimeMillis())
				why = "您的入住期限已过期";
		}
		if (why != null) {
			send(s, opResult(OpDeviceEnum.OP_ACCT_LOGIN_REQ, false, 0, why));
			return;
		}
		Object old = s.getAttribute("homeId");
		if (old != null && homeSessions.get(old) != null)
			homeSessions.get(old).remove(s);
		s.setAttribute("user", user);
		s.setAttribute("homeId", h.id);
		List<IoSession> l = homeSessions.get(h.id);
		if (l == null) {
			l = new ArrayList<IoSession>();
			homeSessions.put(h.id, l);
		}
		l.add(s);
		send(s, loginReply(h, user, b.getIntValue("version")));
	}

	static JSONObject loginReply(Home.HomeData h, String user, int clientVersion) {
		JSONObject o = new JSONObject();
		o.put("acctCode", "login");
		o.put("username", user);
		o.put("homeId", h.id);
		JSONArray groups = Home.spaceGroups(h, user);
		JSONObject cmdMap = new JSONObject(true);
		for (Object g : groups)
			cmdMap.put(((JSONObject) g).getString("deptName"), ((JSONObject) g).getJSONArray("deviceSortObjs"));
		o.put("cmdMap", cmdMap);
		o.put("scenes", new JSONObject());
		o.put("sceneDatas", Scenes.visible(h, user));
		o.put("spaceGroupItems", groups);
		JSONObject purview = new JSONObject();
		int role = Home.roleOf(h, user);
		purview.put("roleId", role);
		purview.put("adminPrivilege", h.purviews.get(role));
		JSONObject ud = h.users.get(user);
		purview.put("cameraSwicth", ud == null || ud.getBooleanValue("cameraSwitch"));
		o.put("userPurviewBean", purview);
		o.put("version", clientVersion >= 3 ? 3 : 2);
		o.put("showDeviceDpName", false);
		o.put("userBlueDeviceIds", ud == null ? new JSONArray() : Home.ids(ud.getString("blueDevices")));
		o.put("homeAlive", true);
		JSONObject li = new JSONObject();
		li.put("deviceType", 3);
		o.put("loginInfo", li);
		o.put("gateWayIEEE", new ArrayList<String>(h.gateways.keySet()));
		if (h.cameraId != null)
			o.put("cameraDeviceBean", Home.cameras.get(h.cameraId));
		o.put("clientSendTime", System.currentTimeMillis());
		return o;
	}

	// ---------------------------------------------------------------- devices

	static class Devices {
		static boolean mayUse(Home.HomeData h, String user, int deviceId) {
			for (JSONObject d : Home.visibleDevices(h, user))
				if (d.getIntValue("deviceId") == deviceId)
					return true;
			return false;
		}

		static void cmd(IoSession s, Home.HomeData h, JSONObject b, String user) {
			JSONObject map = b.getJSONObject("cmdMap");
			JSONObject changed = new JSONObject();
			List<String> failed = new ArrayList<String>();
			if (map != null) {
				for (String key : map.keySet()) {
					int id;
					try {
						id = Integer.parseInt(key);
					} catch (Exception e) {
						continue;
					}
					JSONObject d = h.devices.get(id);
					JSONObject st = map.getJSONObject(key);
					if (d == null || !d.getBooleanValue("enable") || !mayUse(h, user, id)) {
						failed.add(d == null ? key : d.getString("deviceName"));
						continue;
					}
					if (st.containsKey("opCode"))
						d.put("opCode", st.getIntValue("opCode"));
					if (st.getString("opValue") != null)
						d.put("opValue", st.getString("opValue"));
					JSONObject out = st.clone();
					out.put("deviceId", id);
					out.put("deviceType", d.getIntValue("deviceType"));
					out.put("deviceName", d.getString("deviceName"));
					out.put("deptId", d.getIntValue("deptId"));
					out.put("gatewayIEEE", d.getString("gatewayIEEE"));
					out.put("shortAddr", d.getString("shortAddr"));
					out.put("opCode", d.getIntValue("opCode"));
					out.put("opValue", d.getString("opValue"));
					changed.put(key, out);
					Home.log(h, "LOG_OP", user, user + "操作【" + d.getString("deviceName") + "】:" + d.getString("opValue"));
				}
			}
			if (!changed.isEmpty())
				stateToHome(h, changed);
			if (failed.isEmpty())
				send(s, opResult(OpDeviceEnum.OP_CMD_SET, true, 0, null));
			else
				send(s, opResult(OpDeviceEnum.OP_CMD_SET, false, 0, String.join(",", failed)));
		}

		static void stateToHome(Home.HomeData h, JSONObject changed) {
			JSONObject c = new JSONObject();
			c.put("cmdCode", "set");
			c.put("homeId", h.id);
			c.put("cmdMap", changed);
			c.put("clientSendTime", System.currentTimeMillis());
			toHome(h, c);
		}

		static void listGateway(IoSession s, Home.HomeData h, JSONObject b) {
			JSONObject o = new JSONObject();
			o.put("listGateway", b.getString("listGateway"));
			o.put("homeId", h.id);
			o.put("homeName", h.name);
			JSONArray gws = new JSONArray();
			for (JSONObject g : h.gateways.values()) {
				JSONObject c = g.clone();
				JSONArray devs = new JSONArray();
				for (JSONObject d : h.devices.values())
					if (g.getString("gatewayIEEE").equals(d.getString("gatewayIEEE")))
						devs.add(d.getString("deviceName"));
				c.put("devices", devs);
				gws.add(c);
			}
			o.put("gateways", gws);
			send(s, o);
		}

		static void editGateway(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("editGateway");
			String ieee = b.getString("gatewayIEEE");
			JSONObject g = h.gateways.get(ieee);
			if (g == null) {
				answer(s, b, op, false, 0, "网关不存在");
				return;
			}
			if (!user.equals(h.creator)) {
				answer(s, b, op, false, 0, "只有创建者才能操作");
				return;
			}
			if ("OP_GATEWAY_RENAME".equals(op)) {
				g.put("gatewayName", b.getString("gatewayNewName"));
			} else if ("OP_GATEWAY_DELEET".equals(op) || "OP_GATEWAY_RESET".equals(op)) {
				if ("OP_GATEWAY_DELEET".equals(op))
					h.gateways.remove(ieee);
				for (Iterator<JSONObject> it = h.devices.values().iterator(); it.hasNext();)
					if (ieee.equals(it.next().getString("gatewayIEEE")))
						it.remove();
			}
			Home.log(h, "LOG_OP", user, op + " " + ieee);
			answer(s, b, op, true, 0, null);
		}

		static void edit(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("editDevice");
			int id = b.getIntValue("deviceId");
			JSONObject d = h.devices.get(id);
			if (op == null) {
				answer(s, b, null, false, id, "未知操作");
				return;
			}
			if (d == null) {
				answer(s, b, op, false, id, "设备不存在");
				return;
			}
			String name = d.getString("deviceName");
			boolean toAll = false;
			switch (op) {
			case "OP_DEVICE_RENAME":
				d.put("deviceName", b.getString("newName"));
				toAll = true;
				break;
			case "OP_DEVICE_DELEET":
			case "OP_HD_DEVICE_RESET_DELETE":
				h.devices.remove(id);
				for (Iterator<String> it = h.items.keySet().iterator(); it.hasNext();)
					if (it.next().endsWith(":" + id))
						it.remove();
				toAll = true;
				break;
			case "OP_DEVICE_ENABLE":
				d.put("enable", b.getBooleanValue("enable"));
				toAll = true;
				break;
			case "OP_DEVICE_SET_PIN":
			case "OP_DEVICE_DELETE_PIN": {
				// the gateway gives the Bluetooth device a new PIN (or clears it) and tells the home
				if ("OP_DEVICE_SET_PIN".equals(op))
					d.put("pin", Core.hex(6).toUpperCase().replaceAll("(.{2})(?!$)", "$1 "));
				else
					d.remove("pin");
				JSONObject dev = new JSONObject();
				dev.put("deviceId", id);
				dev.put("deviceType", d.getIntValue("deviceType"));
				dev.put("shortAddr", d.getString("shortAddr"));
				dev.put("pin", d.getString("pin"));
				JSONObject bt = new JSONObject();
				bt.put("bluetoothCode", op);
				bt.put("homeId", h.id);
				bt.put("deviceObj", dev);
				toHome(h, bt);
				break;
			}
			case "OP_DEVICE_SET_DELAY_TIME": {
				d.put("delayTime", b.getIntValue("delayTime"));
				// the lock reports its new delay to the home (delayTimeCode), as the delay list reads it
				JSONObject dt = new JSONObject();
				dt.put("delayTimeCode", op);
				dt.put("homeId", h.id);
				dt.put("delayTime", d.getIntValue("delayTime"));
				dt.put("deviceObj", d);
				toHome(h, dt);
				break;
			}
			case "OP_DEVICE_SET_DIRECTION":
				d.put("direction", b.getIntValue("direction"));
				break;
			case "OP_DEVICE_PERCENTAGE_PROGRESS_SET":
				d.put("pgPct", b.getIntValue("pgPctSet"));
				b.put("returnType", 1);
				toAll = true;
				break;
			case "OP_DEVICE_VOLUME_ADJUSTMENT_SET":
				d.put("pgPct", b.getIntValue("volume"));
				b.put("returnType", 1);
				toAll = true;
				break;
			case "OP_DEVICE_WIND_AND_RAIN_ENABLE_SET":
				d.put("windRainEnable", b.getIntValue("windRainEnable"));
				b.put("returnType", 1);
				break;
			case "OP_DEVICE_ALARM_INTERVAL_SET":
				d.put("alarmInterval", b.getIntValue("alarmInterval"));
				b.put("returnType", 1);
				break;
			case "OP_DEVICE_ROUTE_TIME_SET":
				// the window motor reports its travel measured
				b.put("returnType", 1);
				break;
			case "OP_DEVICE_CURTAIN_RC_SET": {
				JSONObject c = new JSONObject();
				c.put("curtainRCItems", b.getJSONArray("curtainRCItems") == null ? new JSONArray() : b.getJSONArray("curtainRCItems"));
				h.items.put("curtainRC:" + id, c);
				b.put("returnType", 1);
				break;
			}
			case "OP_DEVICE_INFRARED_ALARM_HD_SET":
			case "OP_DEVICE_INFRARED_ALARM_HD_SINGLE_DAY_SET": {
				JSONObject c = h.items.get("irAlarm:" + id);
				if (c == null) {
					c = new JSONObject();
					c.put("days", new JSONArray());
					h.items.put("irAlarm:" + id, c);
				}
				JSONArray days = c.getJSONArray("days");
				if (b.getJSONArray("deviceIRAlarmWKDays") != null && !b.getJSONArray("deviceIRAlarmWKDays").isEmpty())
					c.put("days", days = b.getJSONArray("deviceIRAlarmWKDays"));
				JSONObject day = b.getJSONObject("deviceIRAlarmWKDay");
				if (day != null) {
					for (Iterator<Object> it = days.iterator(); it.hasNext();)
						if (((JSONObject) it.next()).getIntValue("daySeq") == day.getIntValue("daySeq"))
							it.remove();
					days.add(day);
				}
				b.put("deviceIRAlarmWKDays", days);
				b.put("returnType", 1);
				break;
			}
			case "OP_DEVICE_GET_BATTERY":
				b.put("deviceBatteryCode", op);
				b.put("deviceName", name);
				b.put("batteryDue", d.getIntValue("batteryDue"));
				b.put("updateDate", d.getLongValue("batteryDate"));
				b.put("content", "【" + name + "】电量" + d.getIntValue("batteryDue") + "%");
				break;
			case "OP_DEVICE_HARDWARE_LINKAGE_SET": {
				JSONObject hl = b.getJSONObject("hardwareLinkageBean");
				if (hl != null)
					h.items.put("hardwareLinkage:" + id, hl);
				b.put("returnType", 1);
				break;
			}
			case "OP_DEVICE_DELETE_HARDWARE_LINKAGE":
				h.items.remove("hardwareLinkage:" + id);
				break;
			default:
				if (op.startsWith("OP_DEVICE_FINGERPRINT") || op.startsWith("OP_DEVICE_SMART_LOCK")) {
					if (fingerprint(h, id, op, b.getJSONObject("fingerprintOpBean")))
						b.put("returnType", 1);
				} else if (op(op) == null) {
					answer(s, b, null, false, id, "未知操作");
					return;
				}
				break;
			}
			Home.log(h, "LOG_OP", user, user + "设置设备【" + name + "】(" + (op(op) == null ? op : op(op).getNoteOk()) + ")");
			b.put("result", true);
			// the device's own report (returnType 1) says what it did
			if (b.getIntValue("returnType") == 1)
				b.put("message", op(op).getNoteOk());
			if (toAll)
				toHome(h, b);
			else
				send(s, b);
			send(s, opResult(op(op), true, id, null));
		}

		/** Keeps what the lock did; true when it reports at once (returnType 1), false while it waits for a finger or card. */
		static boolean fingerprint(Home.HomeData h, int id, String op, JSONObject fp) {
			JSONObject f = h.items.get("fingerprint:" + id);
			if (f == null) {
				f = new JSONObject();
				f.put("scramblerLength", 0);
				f.put("fingerprintItems", new JSONArray());
				h.items.put("fingerprint:" + id, f);
			}
			// restoring and normal mode come without a fingerprintOpBean
			if (fp == null)
				fp = new JSONObject();
			JSONArray items = f.getJSONArray("fingerprintItems");
			JSONObject found = null;
			for (Object o : items)
				if (((JSONObject) o).getIntValue("entryId") == fp.getIntValue("entryId"))
					found = (JSONObject) o;
			switch (op) {
			case "OP_DEVICE_FINGERPRINT_ADD":
				// entry mode: the lock waits for the finger
				if (fp.isEmpty())
					return false;
				if (found == null) {
					found = new JSONObject();
					items.add(found);
				}
				found.put("username", fp.getString("username"));
				found.put("entryId", fp.getIntValue("entryId"));
				found.put("entryType", fp.getIntValue("entryType"));
				found.put("remark", fp.getString("remark"));
				found.put("enableAlarm", fp.getBooleanValue("enableAlarm"));
				break;
			case "OP_DEVICE_FINGERPRINT_DELETE":
				if (found != null)
					items.remove(found);
				break;
			case "OP_DEVICE_FINGERPRINT_REMARK":
				if (found != null)
					found.put("remark", fp.getString("remark"));
				break;
			case "OP_DEVICE_FINGERPRINT_RENAME":
				if (found != null)
					found.put("username", fp.getString("username"));
				break;
			case "OP_DEVICE_SMART_LOCK_MANAGE_USER_SET":
				// 2 deletes a user; 1 registers one: a password at once, a finger or a card when shown at the lock
				if (fp.getIntValue("manageTypeCmd") == 2)
					items.remove(found);
				else if (fp.getIntValue("entryType") != 2)
					return false;
				else {
					int next = 1;
					for (Object o : items)
						next = Math.max(next, ((JSONObject) o).getIntValue("entryId") + 1);
					found = new JSONObject();
					found.put("entryId", next);
					found.put("entryType", 2);
					items.add(found);
				}
				break;
			case "OP_DEVICE_FINGERPRINT_SCRAMBLING_LENGTH_SET":
				f.put("scramblerLength", fp.getIntValue("scramblerLength"));
				break;
			case "OP_DEVICE_FINGERPRINT_PWD_SET":
				f.put("fingerprintPwd", fp.getString("fingerprintPwd"));
				break;
			case "OP_DEVICE_FINGERPRINT_RESTORE_FACTORY":
				items.clear();
				f.put("scramblerLength", 0);
				break;
			case "OP_DEVICE_SMART_LOCK_FINGERPRINT_ALARM_SET":
				if (found != null)
					found.put("enableAlarm", fp.getBooleanValue("enableAlarm"));
				break;
			default:
				break;
			}
			return true;
		}

		/** What the app asks of a device's hardware: the values kept for it (none until a device reports them). */
		static void check(IoSession s, Home.HomeData h, JSONObject b) {
			String op = b.getString("checkDevice");
			int id = b.getIntValue("deviceId");
			JSONObject o = new JSONObject();
			o.put("checkDevice", op);
			o.put("homeId", h.id);
			o.put("deviceId", id);
			o.put("gatewayIEEE", b.getString("gatewayIEEE"));
			JSONObject src = id > 0 ? h.devices.get(id) : h.gateways.get(b.getString("gatewayIEEE"));
			if (src == null) {
				o.put("note", "设备不存在");
				send(s, o);
				return;
			}
			for (String k : new String[] { "ver", "hdVer", "softwareVer", "hdDeviceName", "manufacturerName", "deviceModel", "zigbeeVer" })
				o.put(k, src.getString(k));
			o.put("fault", "");
			// the hardware's answer (the gateway screens read no other)
			o.put("returnType", 1);
			OpDeviceEnum e = op(op);
			o.put("note", e == null ? "" : e.getNoteOk());
			send(s, o);
		}

		static void batteries(IoSession s, Home.HomeData h) {
			JSONObject o = new JSONObject();
			o.put("listBattery", "ALL");
			o.put("homeId", h.id);
			JSONArray arr = new JSONArray();
			for (JSONObject d : h.devices.values()) {
				if (!d.containsKey("batteryDue"))
					continue;
				JSONObject x = new JSONObject();
				x.put("deviceId", d.getIntValue("deviceId"));
				x.put("name", d.getString("deviceName"));
				x.put("batteryDue", d.getIntValue("batteryDue"));
				x.put("updateDate", d.getLongValue("batteryDate"));
				arr.add(x);
			}
			o.put("deviceBatterys", arr);
			o.put("clientSendTime", System.currentTimeMillis());
			send(s, o);
		}

		static void hvac(IoSession s, Home.HomeData h, JSONObject b) {
			String op = b.getString("hvacCode");
			int id = b.getIntValue("deviceId");
			if (!h.devices.containsKey(id)) {
				answer(s, b, op, false, id, "设备不存在");
				return;
			}
			JSONObject store = h.items.get("hvac:" + id);
			if (store == null) {
				store = new JSONObject();
				store.put("hvacDevices", new JSONArray());
				h.items.put("hvac:" + id, store);
			}
			JSONArray devs = store.getJSONArray("hvacDevices");
			JSONArray cmds = b.getJSONArray("hvacItemCmds");
			// the units wired to the gateway answer (see Home.connectHvacUnit); "FF FF" asks all of them
			JSONArray answered = new JSONArray();
			if (cmds != null) {
				for (Object o : cmds) {
					JSONObject c = (JSONObject) o;
					for (Object x : devs) {
						JSONObject unit = (JSONObject) x;
						if (!"FF FF".equalsIgnoreCase(c.getString("deviceAddr")) && !unit.getString("deviceAddr").equals(c.getString("deviceAddr")))
							continue;
						if ("OP_HVAC_DEVICE_RENAME".equals(op))
							unit.put("deviceName", c.getString("rename"));
						else if ("OP_HVAC_CODE_EXEC".equals(op))
							unit.put("status", hvacStatus(unit.getString("status"), c.getIntValue("functionCode"), c.getIntValue("controlValue")));
						answered.add(unit);
					}
				}
			}
			if ("OP_HVAC_CMD_SEND_OR_RECEIVE_DEBUG".equals(op))
				b.put("cmdReceiveDebug", b.getString("cmdSendDebug"));
			b.put("hvacDevices", answered);
			// a queried or commanded unit reports its state (return type 1)
			b.put("returnType", "OP_HVAC_DEVICE_RENAME".equals(op) ? 0 : 1);
			answer(s, b, op, true, id, null);
		}

		/**
		 * A unit's status bytes (power, set temperature, mode, fan speed, indoor temperature, 3 more) after a
		 * control code: air conditioner 49-52 and fresh air 113-116 set bytes 0-3; floor heating 129 power,
		 * 130 set temperature, 132 antifreeze (byte 6).
		 */
		static String hvacStatus(String status, int code, int value) {
			String[] bytes = status.split(" ");
			int i = code >= 49 && code <= 52 ? code - 49 : code >= 113 && code <= 116 ? code - 113
					: code == 129 || code == 130 ? code - 129 : code == 132 ? 6 : -1;
			if (i >= 0 && bytes.length > i)
				bytes[i] = String.format("%02X", value & 0xff);
			return String.join(" ", bytes);
		}

		static void burner(IoSession s, Home.HomeData h, JSONObject b) {
			String op = b.getString("burnerEditCode");
			String mac = b.getString("burnerMac");
			JSONObject found = null;
			List<JSONObject> owner = null;
			for (List<JSONObject> l : Home.burners.values())
				for (JSONObject x : l)
					if (x.getString("burnerMac").equals(mac)) {
						found = x;
						owner = l;
					}
			if (found == null && op.startsWith("OP_BURNER")) {
				answer(s, b, op, false, 0, "烧录器不存在");
				return;
			}
			if ("OP_BURNER_RENAME".equals(op)) {
				found.put("burnerName", b.getString("reBurnerName"));
				b.put("returnType", 1);
			} else if ("OP_BURNER_DELETE".equals(op)) {
				owner.remove(found);
			} else if ("OP_BURNER_SOFTWARE_VERSION".equals(op)) {
				b.put("softwareVer", found.getString("softwareVer"));
				b.put("returnType", 1);
			} else if ("OP_BURNER_ZIGBEE_RESET".equals(op)) {
				b.put("returnType", 1);
			}
			answer(s, b, op, true, 0, null);
		}

		static final Map<String, List<String>> viewers = new LinkedHashMap<String, List<String>>();

		static void logCamera(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String cam = b.getString("cameraId");
			List<String> v = viewers.get(cam);
			if (v == null) {
				v = new ArrayList<String>();
				viewers.put(cam, v);
			}
			String mobile = b.getString("mobileId");
			if (b.getIntValue("operation") == 4 || b.getIntValue("operation") == 2)
				v.remove(mobile);
			else if (!v.contains(mobile))
				v.add(mobile);
			Home.log(h, "LOG_OP", user, user + "查看摄像头【" + b.getString("cameraName") + "】");
			b.put("count", v.size());
			answer(s, b, b.getString("logCameraDevice"), true, 0, null);
		}

		static void search(IoSession s, Home.HomeData h, JSONObject b) {
			if ("searchCode".equals(b.getString("searchCode"))) {
				long timeout = b.getLongValue("timeout") > 0 ? b.getLongValue("timeout") : 60000;
				h.searchUntil = System.currentTimeMillis() + timeout;
				send(s, opResult(OpDeviceEnum.OP_GATEWAY_SEARCH, !h.gateways.isEmpty(), 0, h.gateways.isEmpty() ? "家居没有网关" : null));
			} else {
				h.searchUntil = 0;
			}
		}

		static void reset(IoSession s, Home.HomeData h, JSONObject b, String user) {
			int id = b.getIntValue("deviceId");
			JSONObject d = h.devices.get(id);
			if (d != null)
				Home.log(h, "LOG_OP", user, user + "重启设备【" + d.getString("deviceName") + "】");
			send(s, opResult(OpDeviceEnum.OP_DEVICE_RESET, d != null, id, d == null ? "设备不存在" : null));
		}
	}

	// ---------------------------------------------------------------- scenes

	static class Scenes {
		static JSONArray visible(Home.HomeData h, String user) {
			JSONArray arr = new JSONArray();
			int role = Home.roleOf(h, user);
			List<Integer> granted = role == 1 || role == 2 ? null : Home.ids(h.users.get(user).getString("scenes"));
			for (JSONObject sc : h.scenes.values()) {
				if (granted != null && !granted.contains(sc.getIntValue("sceneId")))
					continue;
				JSONObject c = sc.clone();
				c.put("deviceObjs", Home.toDevices(h, sc.get("scenes")));
				c.remove("scenes");
				arr.add(c);
			}
			return arr;
		}

		static JSONObject byName(Home.HomeData h, String name) {
			for (JSONObject sc : h.scenes.values())
				if (sc.getString("sceneName").equals(name))
					return sc;
			return null;
		}

		static void exec(IoSession s, Home.HomeData h, JSONObject b, String user) {
			JSONObject sc = h.scenes.get(b.getIntValue("sceneId"));
			if (sc == null)
				sc = byName(h, b.getString("sceneName"));
			JSONObject o = new JSONObject();
			o.put("sceneCmd", b.getString("sceneCmd"));
			o.put("homeId", h.id);
			if (sc == null) {
				o.put("result", false);
				o.put("message", "情景不存在");
				send(s, o);
				return;
			}
			JSONObject changed = new JSONObject();
			for (Object x : sc.getJSONArray("scenes")) {
				JSONObject sd = (JSONObject) x;
				JSONObject d = h.devices.get(sd.getIntValue("deviceId"));
				if (d == null || !d.getBooleanValue("enable"))
					continue;
				d.put("opCode", sd.getIntValue("opCode"));
				d.put("opValue", sd.getString("opValue"));
				JSONObject st = new JSONObject();
				st.put("deviceId", d.getIntValue("deviceId"));
				st.put("deviceType", d.getIntValue("deviceType"));
				st.put("deviceName", d.getString("deviceName"));
				st.put("opCode", d.getIntValue("opCode"));
				st.put("opValue", d.getString("opValue"));
				changed.put(String.valueOf(d.getIntValue("deviceId")), st);
			}
			Home.log(h, "LOG_OP", user, user + "执行情景【" + sc.getString("sceneName") + "】");
			o.put("sceneId", sc.getIntValue("sceneId"));
			o.put("sceneName", sc.getString("sceneName"));
			o.put("on", true);
			o.put("result", true);
			send(s, o);
			if (!changed.isEmpty())
				Devices.stateToHome(h, changed);
		}

		static void list(IoSession s, Home.HomeData h, JSONObject b, String user) {
			JSONObject o = new JSONObject();
			o.put("listScene", b.getString("listScene"));
			o.put("homeId", h.id);
			o.put("username", user);
			o.put("sceneDatas", visible(h, user));
			send(s, o);
		}

		static void edit(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("editScene");
			JSONObject sc = b.getIntValue("sceneId") > 0 ? h.scenes.get(b.getIntValue("sceneId")) : byName(h, b.getString("sceneName"));
			if ("OP_SCENE_ADD".equals(op)) {
				String name = b.getString("sceneName");
				if (name == null || name.trim().length() == 0 || byName(h, name) != null) {
					answer(s, b, op, false, 0, name == null ? "名称为空" : "名称已存在");
					return;
				}
				sc = new JSONObject();
				sc.put("sceneId", Home.nextId++);
				sc.put("sceneName", name);
				h.scenes.put(sc.getIntValue("sceneId"), sc);
				plan(sc, b);
			} else if (sc == null) {
				answer(s, b, op, false, 0, "情景不存在");
				return;
			} else if ("OP_SCENE_RESET".equals(op)) {
				plan(sc, b);
			} else if ("OP_SCENE_RENAME".equals(op)) {
				sc.put("sceneName", b.getString("newName"));
			} else if ("OP_SCENE_DELETE".equals(op)) {
				h.scenes.remove(sc.getIntValue("sceneId"));
			} else if ("OP_SCENE_BATCH_AUTHORIZE".equals(op)) {
				JSONObject users = b.getJSONObject("sceneUsers");
				if (users != null)
					for (String u : users.keySet()) {
						JSONObject ud = h.users.get(u);
						if (ud == null)
							continue;
						List<Integer> l = Home.ids(ud.getString("scenes"));
						Integer sid = sc.getIntValue("sceneId");
						l.remove(sid);
						if (users.getBooleanValue(u))
							l.add(sid);
						ud.put("scenes", JSON.toJSONString(l));
					}
			}
			Home.log(h, "LOG_OP", user, user + "编辑情景【" + sc.getString("sceneName") + "】");
			b.put("sceneId", sc.getIntValue("sceneId"));
			answer(s, b, op, true, 0, null);
		}

		static void plan(JSONObject sc, JSONObject b) {
			sc.put("scenes", b.getJSONArray("scenes") == null ? new JSONArray() : b.getJSONArray("scenes"));
			sc.put("planTypcode", b.getString("planTypcode"));
			long time = 0;
			try {
				time = Long.parseLong(b.getString("planTime"));
			} catch (Exception e) {
			}
			sc.put("planTime", time);
			sc.put("sceneWeekItems", b.getJSONArray("sceneWeekItems") == null ? new JSONArray() : b.getJSONArray("sceneWeekItems"));
		}
	}

	// ---------------------------------------------------------------- spaces

	static class Spaces {
		static JSONObject byName(Home.HomeData h, String name) {
			for (JSONObject d : h.depts.values())
				if (d.getString("deptName").equals(name))
					return d;
			return null;
		}

		static void list(IoSession s, Home.HomeData h, JSONObject b, String user) {
			JSONObject o = new JSONObject();
			o.put("listDepartment", b.getString("listDepartment"));
			o.put("homeId", h.id);
			JSONObject result = new JSONObject(true);
			for (Object g : Home.spaceGroups(h, user))
				result.put(((JSONObject) g).getString("deptName"), ((JSONObject) g).getJSONArray("deviceSortObjs"));
			o.put("result", result);
			send(s, o);
		}

		static void edit(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("editDepartment");
			String name = b.getString("deptName");
			JSONObject d = byName(h, name);
			if ("OP_DEPARTMENT_ADD".equals(op)) {
				if (name == null || name.trim().length() == 0 || d != null) {
					answer(s, b, op, false, 0, name == null ? "名称为空" : "名称已存在");
					return;
				}
				d = new JSONObject();
				d.put("deptId", Home.nextId++);
				d.put("deptName", name);
				d.put("deptIndex", h.depts.size() + 1);
				h.depts.put(d.getIntValue("deptId"), d);
				move(h, d, b.getJSONArray("deviceObjs"));
			} else if (d == null) {
				answer(s, b, op, false, 0, "分组不存在");
				return;
			} else if ("OP_DEPARTMENT_RENAME".equals(op)) {
				String newName = b.getString("newName");
				if (newName == null || newName.trim().length() == 0 || (byName(h, newName) != null && !newName.equals(name))) {
					answer(s, b, op, false, 0, "名称已存在");
					return;
				}
				d.put("deptName", newName);
				for (JSONObject dev : h.devices.values())
					if (dev.getIntValue("deptId") == d.getIntValue("deptId"))
						dev.put("department", newName);
			} else if ("OP_DEPARTMENT_DELETE".equals(op)) {
				h.depts.remove(d.getIntValue("deptId"));
				for (JSONObject dev : h.devices.values())
					if (dev.getIntValue("deptId") == d.getIntValue("deptId")) {
						dev.put("deptId", 0);
						dev.put("department", "");
					}
			} else if ("OP_DEPARTMENT_RESET".equals(op)) {
				for (JSONObject dev : h.devices.values())
					if (dev.getIntValue("deptId") == d.getIntValue("deptId")) {
						dev.put("deptId", 0);
						dev.put("department", "");
					}
				move(h, d, b.getJSONArray("deviceObjs"));
			}
			Home.log(h, "LOG_OP", user, user + "编辑空间【" + name + "】");
			answer(s, b, op, true, 0, null);
		}

		static void move(Home.HomeData h, JSONObject dept, JSONArray devices) {
			if (devices == null)
				return;
			for (Object o : devices) {
				JSONObject dev = h.devices.get(((JSONObject) o).getIntValue("deviceId"));
				if (dev != null) {
					dev.put("deptId", dept.getIntValue("deptId"));
					dev.put("department", dept.getString("deptName"));
				}
			}
		}
	}

	// ---------------------------------------------------------------- homes and members

	static class Members {
		static JSONArray homes(String user) {
			JSONArray arr = new JSONArray();
			for (Home.HomeData h : Home.homes.values()) {
				if (!Home.isMember(h, user))
					continue;
				JSONObject o = new JSONObject();
				o.put("homeId", h.id);
				o.put("homeName", h.name);
				o.put("username", h.creator);
				o.put("cameraId", h.cameraId);
				JSONObject cam = h.cameraId == null ? null : Home.cameras.get(h.cameraId);
				o.put("cameraname", cam == null ? null : cam.getString("cameraName"));
				arr.add(o);
			}
			return arr;
		}

		static void home(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("editHomeCode");
			boolean creator = user.equals(h.creator);
			String why = null;
			switch (op) {
			case "OP_HOME_LIST":
				break;
			case "OP_HOME_RENAME":
				if (!creator)
					why = "只有创建者才能操作";
				else
					h.name = b.getString("newHomename");
				break;
			case "OP_HOME_SET_CAMERA":
				if (!creator)
					why = "只有创建者才能操作";
				else
					h.cameraId = b.getString("newCameraId");
				break;
			case "OP_HOME_DELETE":
				if (!creator)
					why = "只有创建者才能操作";
				else {
					Home.homes.remove(h.id);
					for (String m : Home.members(h))
						Home.notice(m, "家居【" + h.name + "】已被创建者删除");
				}
				break;
			case "OP_USER_EXIT_HOME":
				if (creator)
					why = "创建者不能退出家居，请先转让";
				else {
					h.users.remove(user);
					Home.notice(h.creator, user + "已退出家居【" + h.name + "】");
				}
				break;
			case "OP_HOME_CREATOR_TRANSFER": {
				String to = b.getString("homeTransferUser");
				if (!creator)
					why = "只有创建者才能操作";
				else if (to == null || !h.users.containsKey(to))
					why = "该用户不是家居成员";
				else {
					h.users.remove(to);
					h.users.put(user, Home.newUserDevice(h, user, 2));
					h.creator = to;
					Home.notice(to, "您已成为家居【" + h.name + "】的创建者");
				}
				break;
			}
			default:
				why = "未知操作";
			}
			if (why == null && !"OP_HOME_LIST".equals(op))
				Home.log(h, "LOG_OP", user, user + "(" + op(op).getNoteOk() + ")");
			b.put("homes", homes(user));
			answer(s, b, op, why == null, 0, why);
		}

		static void admin(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("adminCode");
			String why = null;
			int role = Home.roleOf(h, user);
			if (!"OP_ACCT_LIST".equals(op) && role != 1 && role != 2)
				why = "没有权限";
			JSONObject userDevices = b.getJSONObject("userDevices");
			if (why == null) {
				switch (op) {
				case "OP_ACCT_LIST":
					break;
				case "OP_ACCT_ADD":
					if (userDevices == null || userDevices.isEmpty())
						why = "没有要添加的用户";
					else
						for (String u : userDevices.keySet()) {
							if (!Core.accounts.containsKey(u)) {
								why = u + "未注册";
								break;
							}
							if (Home.isMember(h, u)) {
								why = u + "已是家居成员";
								break;
							}
							JSONObject ud = Home.newUserDevice(h, u, 3);
							ud.put("devices", JSON.toJSONString(userDevices.getJSONArray(u)));
							h.users.put(u, ud);
							Home.notice(u, "您已被加入家居【" + h.name + "】");
							b.put("currentUserDevice", Home.userDevice(h, u));
						}
					break;
				case "OP_ACCT_DELETE":
					for (String u : userDevices == null ? new JSONObject().keySet() : userDevices.keySet())
						if (h.users.remove(u) != null)
							Home.notice(u, "您已被移出家居【" + h.name + "】");
					break;
				case "OP_ACCT_RESET": {
					JSONObject scenes = b.getJSONObject("userScenes");
					for (String u : userDevices == null ? new JSONObject().keySet() : userDevices.keySet())
						if (h.users.containsKey(u))
							h.users.get(u).put("devices", JSON.toJSONString(userDevices.getJSONArray(u)));
					if (scenes != null)
						for (String u : scenes.keySet())
							if (h.users.containsKey(u))
								h.users.get(u).put("scenes", JSON.toJSONString(scenes.getJSONArray(u)));
					break;
				}
				case "OP_ACCT_ENABLE":
				case "OP_ACCT_DISABLE": {
					JSONObject accts = b.getJSONObject("accts");
					if (accts != null)
						for (String u : accts.keySet())
							if (h.users.containsKey(u))
								h.users.get(u).put("enable", accts.getBooleanValue(u));
					break;
				}
				default:
					why = setUser(h, op, b);
				}
			}
			if (why == null && !"OP_ACCT_LIST".equals(op))
				Home.log(h, "LOG_OP", user, user + "(" + op(op).getNoteOk() + ")");
			JSONArray list = new JSONArray();
			for (String m : Home.members(h))
				list.add(Home.userDevice(h, m));
			b.put("userDeviceList", list);
			answer(s, b, op, why == null, 0, why);
		}

		/** The member settings each carried in their own bean. */
		static String setUser(Home.HomeData h, String op, JSONObject b) {
			String[] beans = { "renameRemarBean", "cameraSwicthBean", "userEndDateBean", "userTransferOrgunitBean", "rserRoleBean", "userDeviceOpTimeBean",
					"userBlueDeviceAuthorizeBean", "cameraSyncBean" };
			for (String name : beans) {
				JSONObject bean = b.getJSONObject(name);
				if (bean == null)
					continue;
				JSONObject ud = h.users.get(bean.getString("username"));
				if (ud == null)
					return "该用户不是家居成员";
				switch (name) {
				case "renameRemarBean":
					ud.put("remark", bean.getString("renameRemark"));
					break;
				case "cameraSwicthBean":
					ud.put("cameraSwitch", bean.getBooleanValue("enable"));
					break;
				case "cameraSyncBean":
					ud.put("homeCameraSync", bean.getBooleanValue("enable"));
					break;
				case "userEndDateBean":
					ud.put("endDate", bean.get("endDate"));
					ud.put("dateEnable", bean.getBooleanValue("dateEnable"));
					break;
				case "userTransferOrgunitBean":
					ud.put("orgunitId", bean.getIntValue("transferOrgunit"));
					break;
				case "rserRoleBean":
					ud.put("roleId", bean.getIntValue("transferRole"));
					break;
				case "userDeviceOpTimeBean":
					ud.put("deviceOpTimes", JSON.toJSONString(bean.getJSONArray("deviceOpTimeBeans")));
					break;
				case "userBlueDeviceAuthorizeBean":
					ud.put("blueDevices", JSON.toJSONString(bean.getJSONArray("blueDeviceIds")));
					break;
				default:
					break;
				}
				b.put("currentUserDevice", Home.userDevice(h, bean.getString("username")));
				return null;
			}
			return op(op) == null ? "未知操作" : "参数为空";
		}

		static void orgUnit(IoSession s, Home.HomeData h, JSONObject b) {
			String op = b.getString("homeOrgUnitCode");
			JSONObject m = b.getJSONObject("modifyOrgUnitBean");
			String why = null;
			if ("OP_ORGUNIT_ADD".equals(op)) {
				JSONObject u = new JSONObject();
				u.put("orgunitId", Home.nextId++);
				u.put("name", m == null ? "" : m.getString("name"));
				h.orgUnits.put(u.getIntValue("orgunitId"), u);
			} else if ("OP_ORGUNIT_RENAME".equals(op) || "OP_ORGUNIT_DELETE".equals(op)) {
				JSONObject u = m == null ? null : h.orgUnits.get(m.getIntValue("orgunitId"));
				if (u == null)
					why = "分组不存在";
				else if ("OP_ORGUNIT_RENAME".equals(op))
					u.put("name", m.getString("rename"));
				else {
					h.orgUnits.remove(u.getIntValue("orgunitId"));
					for (JSONObject ud : h.users.values())
						if (ud.getIntValue("orgunitId") == u.getIntValue("orgunitId"))
							ud.put("orgunitId", 0);
				}
			}
			JSONArray units = new JSONArray();
			JSONObject def = new JSONObject();
			def.put("homeId", h.id);
			def.put("orgunitId", 0);
			def.put("name", "默认分组");
			def.put("creator", h.creator);
			units.add(def);
			for (JSONObject u : h.orgUnits.values()) {
				JSONObject c = u.clone();
				c.put("homeId", h.id);
				c.put("creator", h.creator);
				units.add(c);
			}
			b.put("wsnOrgUnitBeans", units);
			answer(s, b, op, why == null, 0, why);
		}

		static void purview(IoSession s, Home.HomeData h, JSONObject b) {
			String op = b.getString("homeAdminPurviewCode");
			JSONObject m = b.getJSONObject("modifyUserPrivilege");
			if ("OP_ADMIN_PURVIEW_SET".equals(op) && m != null)
				h.purviews.put(m.getIntValue("roleId"), m.getString("operations"));
			JSONArray arr = new JSONArray();
			for (int role : new int[] { 2, 3, 4, 5 }) {
				JSONObject p = new JSONObject();
				p.put("roleId", role);
				p.put("operations", h.purviews.get(role) == null ? "" : h.purviews.get(role));
				arr.add(p);
			}
			b.put("wsnUserPrivileges", arr);
			answer(s, b, op, true, 0, null);
		}

		static void deviceAuthorize(IoSession s, Home.HomeData h, JSONObject b) {
			int id = b.getIntValue("deviceId");
			JSONObject admins = b.getJSONObject("userAdmins");
			if (!h.devices.containsKey(id)) {
				answer(s, b, b.getString("deviceAuthorizeCode"), false, id, "设备不存在");
				return;
			}
			if (admins != null)
				for (String u : admins.keySet()) {
					JSONObject ud = h.users.get(u);
					if (ud == null)
						continue;
					List<Integer> l = Home.ids(ud.getString("devices"));
					l.remove(Integer.valueOf(id));
					if (admins.getBooleanValue(u))
						l.add(id);
					ud.put("devices", JSON.toJSONString(l));
				}
			answer(s, b, b.getString("deviceAuthorizeCode"), true, id, null);
		}
	}

	// ---------------------------------------------------------------- remotes

	static class Remotes {
		static JSONArray groupsOf(Home.HomeData h, int deviceId) {
			JSONArray arr = new JSONArray();
			for (JSONObject g : h.rcGroups.values())
				if (g.getIntValue("deviceId") == deviceId)
					arr.add(g);
			return arr;
		}

		/** The keys of g, all of them (rcKeyObjMap holds them by keyId, as the app reads them). */
		static List<JSONObject> keys(JSONObject g) {
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (Object ks : map(g).values())
				for (Object k : (JSONArray) ks)
					l.add((JSONObject) k);
			return l;
		}

		static JSONObject map(JSONObject g) {
			JSONObject map = g.getJSONObject("rcKeyObjMap");
			if (map == null) {
				map = new JSONObject(true);
				g.put("rcKeyObjMap", map);
			}
			return map;
		}

		static void addKey(JSONObject g, JSONObject k) {
			String id = String.valueOf(k.getIntValue("keyId"));
			JSONArray l = map(g).getJSONArray(id);
			if (l == null) {
				l = new JSONArray();
				map(g).put(id, l);
			}
			l.add(k);
		}

		static void removeKey(JSONObject g, JSONObject k) {
			String id = String.valueOf(k.getIntValue("keyId"));
			JSONArray l = map(g).getJSONArray(id);
			if (l != null) {
				l.remove(k);
				if (l.isEmpty())
					map(g).remove(id);
			}
		}

		/** Key ids of the fixed templates (tempId: 1, 2 roll gate, 5 TV, 6 fan, 7 set-top box); custom ones start empty. */
		static final int[] TEMPLATE_KEYS = { 0, 4, 3, 0, 0, 29, 6, 35, 0, 0 };

		static void templateKeys(JSONObject g) {
			int tempId = g.getIntValue("tempId");
			int n = tempId >= 0 && tempId < TEMPLATE_KEYS.length ? TEMPLATE_KEYS[tempId] : 0;
			map(g);
			for (int i = 1; i <= n; i++) {
				JSONObject k = new JSONObject();
				k.put("rcId", UUID.randomUUID().toString().replace("-", ""));
				k.put("keyId", i);
				k.put("keyIndex", 1);
				k.put("keyName", "按键" + i);
				k.put("codeId", 0);
				k.put("groupId", g.getIntValue("groupId"));
				k.put("groupName", g.getString("groupName"));
				addKey(g, k);
			}
		}

		static JSONObject key(JSONObject g, String rcId) {
			for (JSONObject o : keys(g))
				if (o.getString("rcId").equals(rcId))
					return o;
			return null;
		}

		/** A code the IR device learned (in its slot codeId): the OP_RC_CODE_CHECK report to the home. */
		static void learned(Home.HomeData h, int deviceId, int codeId, String codeValue) {
			JSONObject k = new JSONObject();
			k.put("codeId", codeId);
			k.put("codeValue", codeValue);
			JSONArray ks = new JSONArray();
			ks.add(k);
			JSONObject o = new JSONObject();
			o.put("rcCode", "OP_RC_CODE_CHECK");
			o.put("homeId", h.id);
			o.put("deviceId", deviceId);
			o.put("result", true);
			o.put("rcKeys", ks);
			toHome(h, o);
		}

		static void pushList(Home.HomeData h, int deviceId) {
			JSONObject o = new JSONObject();
			o.put("listRCKey", "ALL");
			o.put("homeId", h.id);
			o.put("deviceId", deviceId);
			o.put("rcKeyGroupItems", groupsOf(h, deviceId));
			toHome(h, o);
		}

		static void list(IoSession s, Home.HomeData h, JSONObject b) {
			JSONObject o = new JSONObject();
			o.put("listRCKey", b.getString("listRCKey"));
			o.put("homeId", h.id);
			o.put("deviceId", b.getIntValue("deviceId"));
			o.put("templateId", b.getIntValue("templateId"));
			o.put("rcKeyGroupItems", groupsOf(h, b.getIntValue("deviceId")));
			send(s, o);
		}

		static void edit(IoSession s, Home.HomeData h, JSONObject b) {
			String op = b.getString("editRC");
			int deviceId = b.getIntValue("deviceId");
			JSONObject g = h.rcGroups.get(b.getIntValue("grounpId"));
			JSONArray download = null;
			if ("OP_RC_ADD".equals(op)) {
				if (!h.devices.containsKey(deviceId)) {
					answer(s, b, op, false, deviceId, "设备不存在");
					return;
				}
				g = new JSONObject();
				g.put("homeId", h.id);
				g.put("deviceId", deviceId);
				g.put("groupId", Home.nextId++);
				g.put("tempId", b.getIntValue("templateId"));
				String name = b.getString("grounpNewName");
				g.put("groupName", name == null || name.length() == 0 ? b.getString("grounpName") : name);
				g.put("createDate", System.currentTimeMillis());
				templateKeys(g);
				h.rcGroups.put(g.getIntValue("groupId"), g);
			} else if (g == null) {
				answer(s, b, op, false, deviceId, "遥控器不存在");
				return;
			} else {
				switch (op) {
				case "OP_RC_TEMPLATE_RENAME":
					g.put("groupName", b.getString("grounpNewName"));
					break;
				case "OP_RC_TEMPLATE_DELETE":
					h.rcGroups.remove(g.getIntValue("groupId"));
					break;
				case "OP_RC_TEMPLATE_KEYS_CLEAR":
					for (Object o : keys(g)) {
						((JSONObject) o).put("codeId", 0);
						((JSONObject) o).remove("codeValue");
					}
					break;
				case "OP_RC_TEMPLATE_KEYS_ADD":
					for (Object o : b.getJSONArray("rcKeyModifyObjs")) {
						JSONObject k = new JSONObject();
						k.put("rcId", UUID.randomUUID().toString().replace("-", ""));
						k.put("keyId", Home.nextId++);
						k.put("keyIndex", keys(g).size() + 1);
						k.put("keyName", ((JSONObject) o).getString("keyName"));
						k.put("codeId", 0);
						k.put("groupId", g.getIntValue("groupId"));
						k.put("groupName", g.getString("groupName"));
						addKey(g, k);
					}
					break;
				case "OP_RC_TEMPLATE_KEYS_RENAME":
					for (Object o : b.getJSONArray("rcKeyModifyObjs")) {
						JSONObject k = key(g, ((JSONObject) o).getString("rcId"));
						if (k != null)
							k.put("keyName", ((JSONObject) o).getString("keyName"));
					}
					break;
				case "OP_RC_KEY_DELETE":
					for (Object o : b.getJSONArray("rcKeyModifyObjs")) {
						JSONObject k = key(g, ((JSONObject) o).getString("rcId"));
						if (k != null)
							removeKey(g, k);
					}
					break;
				case "OP_RC_TEMPLATE_KEYS_DOWNLOAD":
					// the IR device takes each key's code into a free slot and reports it (rcKeysOp); the app then saves it
					download = b.getJSONArray("rcKeyObjs");
					break;
				case "OP_RC_TEMPLATE_KEYS_DOWNLOAD_SAVE":
					if (b.getJSONArray("rcKeyObjs") != null)
						for (Object o : b.getJSONArray("rcKeyObjs")) {
							JSONObject in = (JSONObject) o;
							JSONObject k = in.getString("rcId") == null ? null : key(g, in.getString("rcId"));
							if (k == null) {
								k = in.clone();
								if (k.getString("rcId") == null)
									k.put("rcId", UUID.randomUUID().toString().replace("-", ""));
								k.put("groupId", g.getIntValue("groupId"));
								addKey(g, k);
							} else {
								k.putAll(in);
							}
						}
					break;
				case "OP_RC_TEMPLATE_KEYS_SYNCHRONIZE": {
					JSONObject sync = b.getJSONObject("synchronizeBean");
					JSONObject src = sync == null ? null : h.rcGroups.get(sync.getIntValue("groupId"));
					if (src == null && sync != null && sync.getString("username") != null)
						src = Home.backupsOf(sync.getString("username")).get(sync.getIntValue("groupId"));
					if (src == null) {
						answer(s, b, op, false, deviceId, "模板不存在");
						return;
					}
					map(g).clear();
					for (Object o : keys(src)) {
						JSONObject k = ((JSONObject) o).clone();
						k.put("groupId", g.getIntValue("groupId"));
						k.put("groupName", g.getString("groupName"));
						addKey(g, k);
					}
					break;
				}
				default:
					break;
				}
			}
			b.put("grounpId", g.getIntValue("groupId"));
			b.put("rcKeyGroupItem", g);
			answer(s, b, op, true, deviceId, null);
			pushList(h, deviceId);
			if (download != null)
				for (Object o : download)
					downloaded(h, deviceId, b.getString("username"), ((JSONObject) o).getString("rcId"));
		}

		/** The learned key rcId (of the user's backups or the home's remotes) goes into the device's next free slot: OP_RC_CODE_DOWNLOAD, 255 done, 252 no such code. */
		static void downloaded(Home.HomeData h, int deviceId, String user, String rcId) {
			JSONObject k = null;
			List<JSONObject> groups = new ArrayList<JSONObject>(Home.backupsOf(user).values());
			groups.addAll(h.rcGroups.values());
			for (JSONObject g : groups)
				if (k == null && rcId != null)
					k = key(g, rcId);
			int codeId = 1;
			for (JSONObject g : h.rcGroups.values())
				if (g.getIntValue("deviceId") == deviceId)
					for (JSONObject o : keys(g))
						codeId = Math.max(codeId, o.getIntValue("codeId") + 1);
			boolean ok = k != null && k.getIntValue("codeId") > 0;
			JSONObject o = new JSONObject();
			o.put("rcKeysOp", OpDeviceEnum.OP_RC_CODE_DOWNLOAD.name());
			o.put("homeId", h.id);
			o.put("deviceId", deviceId);
			o.put("operationResult", ok ? 255 : 252);
			if (ok) {
				o.put("codeId", codeId);
				o.put("codeValue", k.getString("codeValue"));
			} else
				o.put("message", "码值不存在");
			toHome(h, o);
		}

		/** Key operations; learning needs the IR device, which is not here, so a study only starts. */
		static void code(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("rcCode");
			int deviceId = b.getIntValue("deviceId");
			JSONObject g = h.rcGroups.get(b.getIntValue("groupId"));
			JSONArray rcKeys = b.getJSONArray("rcKeys");
			boolean changed = false;
			if (!h.devices.containsKey(deviceId)) {
				answer(s, b, op, false, deviceId, "设备不存在");
				return;
			}
			switch (op) {
			case "OP_RC_KEY_SAVE":
				if (g != null && rcKeys != null)
					for (Object o : rcKeys) {
						JSONObject in = (JSONObject) o;
						JSONObject k = key(g, in.getString("rcId"));
						if (k != null) {
							k.put("codeId", in.getIntValue("codeId"));
							k.put("codeValue", in.getString("codeValue"));
							changed = true;
						}
					}
				break;
			case "OP_RC_CODE_DELETE":
				if (g != null && rcKeys != null)
					for (Object o : rcKeys) {
						JSONObject k = key(g, ((JSONObject) o).getString("rcId"));
						if (k != null) {
							k.put("codeId", 0);
							k.remove("codeValue");
							changed = true;
						}
					}
				break;
			case "OP_RC_CODE_RESET_CODE":
				if (g != null)
					for (Object o : keys(g)) {
						((JSONObject) o).put("codeId", 0);
						((JSONObject) o).remove("codeValue");
						changed = true;
					}
				break;
			case "OP_RC_CODE_DELETE_INVALID_CODE":
				if (g != null)
					for (JSONObject k : keys(g))
						if (k.getIntValue("codeId") <= 0) {
							removeKey(g, k);
							changed = true;
						}
				break;
			case "OP_RC_CODE_EXEC":
				Home.log(h, "LOG_OP", user, user + "使用遥控器【" + (g == null ? deviceId : g.getString("groupName")) + "】");
				// the IR device sends the learned codes of the keys pressed
				if (g != null && rcKeys != null)
					for (Object o : rcKeys) {
						JSONObject k = key(g, ((JSONObject) o).getString("rcId"));
						if (k != null && k.getIntValue("codeId") > 0)
							h.emitted(deviceId).add(k.getString("codeValue"));
					}
				break;
			case "OP_RC_CODE_STUDY":
				h.studying.add(deviceId);
				break;
			case "OP_RC_CODE_NORMAL":
			case "OP_RC_CODE_TEST":
				h.studying.remove(deviceId);
				break;
			default:
				break;
			}
			answer(s, b, op, true, deviceId, null);
			if (changed)
				pushList(h, deviceId);
		}

		static void libEdit(IoSession s, Home.HomeData h, JSONObject b) {
			String op = b.getString("editLibRC");
			int deviceId = b.getIntValue("deviceId");
			JSONObject g = h.libGroups.get(b.getIntValue("groupId"));
			if ("OP_RC_TEMPLATE_ADD".equals(op)) {
				JSONObject in = b.getJSONObject("rcLibGroupItem");
				if (!h.devices.containsKey(deviceId) || in == null) {
					answer(s, b, op, false, deviceId, "设备不存在");
					return;
				}
				g = in.clone();
				g.put("homeId", h.id);
				g.put("deviceId", deviceId);
				g.put("groupId", Home.nextId++);
				if (g.getString("groupName") == null)
					g.put("groupName", b.getString("groupName"));
				if (g.getIntValue("tempId") == 0)
					g.put("tempId", b.getIntValue("templateId"));
				// the template's keys belong to the new group
				if (g.getJSONArray("rcLibKeyObjs") != null)
					for (Object k : g.getJSONArray("rcLibKeyObjs"))
						((JSONObject) k).put("groupId", g.getIntValue("groupId"));
				h.libGroups.put(g.getIntValue("groupId"), g);
			} else if (g == null) {
				answer(s, b, op, false, deviceId, "遥控器不存在");
				return;
			} else if ("OP_RC_TEMPLATE_RENAME".equals(op)) {
				g.put("groupName", b.getString("groupNewName"));
			} else if ("OP_RC_TEMPLATE_DELETE".equals(op)) {
				h.libGroups.remove(g.getIntValue("groupId"));
			}
			b.put("groupId", g.getIntValue("groupId"));
			b.put("rcLibGroupItem", g);
			answer(s, b, op, true, deviceId, null);
		}

		static void libCode(IoSession s, Home.HomeData h, JSONObject b, String user) {
			String op = b.getString("rcLibCode");
			int deviceId = b.getIntValue("deviceId");
			JSONObject g = h.libGroups.get(b.getIntValue("groupId"));
			if ("OP_RC_CODE_EXEC".equals(op) && g != null) {
				if (b.getJSONObject("deviceAirStatus") != null)
					g.put("deviceAirStatus", b.getJSONObject("deviceAirStatus"));
				Home.log(h, "LOG_OP", user, user + "使用遥控器【" + g.getString("groupName") + "】");
			} else if ("OP_RC_KEY_SAVE".equals(op) && g != null && b.getJSONArray("rcLibKeyObjs") != null) {
				JSONArray ks = g.getJSONArray("rcLibKeyObjs");
				if (ks == null) {
					ks = new JSONArray();
					g.put("rcLibKeyObjs", ks);
				}
				for (Object o : b.getJSONArray("rcLibKeyObjs")) {
					JSONObject in = (JSONObject) o;
					in.put("groupId", g.getIntValue("groupId"));
					JSONObject found = null;
					for (Object x : ks)
						if (((JSONObject) x).getIntValue("keyId") == in.getIntValue("keyId"))
							found = (JSONObject) x;
					if (found == null)
						ks.add(in);
					else
						found.putAll(in);
				}
			} else if ("OP_RC_CODE_STUDY".equals(op) && h.devices.containsKey(deviceId)) {
				// the converter listens for a remote's signal until normal mode (see Home.learnCode)
				h.items.put("study:" + deviceId, new JSONObject());
			} else if ("OP_RC_CODE_NORMAL".equals(op)) {
				h.items.remove("study:" + deviceId);
			}
			// executing and saving keys need the template; study, normal mode and tests need the device
			boolean needsGroup = "OP_RC_CODE_EXEC".equals(op) || "OP_RC_KEY_SAVE".equals(op);
			boolean ok = needsGroup ? g != null : h.devices.containsKey(deviceId);
			answer(s, b, op, ok, deviceId, ok ? null : needsGroup ? "遥控器不存在" : "设备不存在");
		}
	}
}
