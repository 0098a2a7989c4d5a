// Stand-in for the power-box services: the box list and token on the smart-home server (/norvivex/electricpower/*) and the box open platform's router (POST /invoke/router.as).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norvivex.smartpower.utils.BoxUtils;

import org.dranenex.des3.Des3;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Boxes are the ones the app added (mac, name, city, firmware password). The router checks the
 * access token issued by getBAT.json and the request sign (the app's BoxUtils.getSign over the other
 * parameters), and keeps per box what the app set: channel names, limits, wiring and switch states,
 * timers, the leakage self-test plan, the realtime rate. Channels are the box's own; a box reports
 * them through {@link #addChannel}, its alarms through {@link #alarm}.
 */
public class Box {

	/** mac -> {mac, name, city, pwd, owner, channels{addr:ChannelData}, timers[], leakage{}, alarms[], rate} */
	static final Map<String, JSONObject> boxes = new LinkedHashMap<String, JSONObject>();
	/** access token -> {username, expireTime} */
	static final Map<String, JSONObject> tokens = new LinkedHashMap<String, JSONObject>();
	private static int nextId;

	static void reset() {
		boxes.clear();
		tokens.clear();
		nextId = 1;
	}

	/** The box mac reports one of its channels (address addr) as the hardware does when it comes online. */
	public static void addChannel(String mac, long addr, String title) {
		synchronized (Standin.class) {
			JSONObject b = boxes.get(mac);
			if (b == null)
				return;
			JSONObject c = new JSONObject();
			c.put("addr", addr);
			c.put("mac", mac);
			c.put("title", title);
			// a 32 A breaker on a 220 V line
			c.put("specification", "32");
			c.put("lineType", "220");
			c.put("validity", true);
			c.put("online", true);
			c.put("enableNetCtrl", true);
			c.put("control", true);
			c.put("visibility", true);
			c.put("oc", false);
			// wired straight to the incoming line (the app's -1, 进线直连) until the app sets its wiring
			c.put("gatherAddr", -1L);
			c.put("updateTime", now());
			b.getJSONObject("channels").put(String.valueOf(addr), c);
		}
	}

	/** The box mac records an alarm on one of its channels (overload, leakage...), as the hardware does. */
	public static void alarm(String mac, String node, String info, int typeNumber) {
		synchronized (Standin.class) {
			JSONObject b = boxes.get(mac);
			if (b == null)
				return;
			JSONObject a = new JSONObject();
			a.put("auto_id", nextId++);
			a.put("time", now());
			a.put("node", node);
			a.put("info", info);
			a.put("typeNumber", typeNumber);
			b.getJSONArray("alarms").add(0, a);
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void routes() {
		Standin.route("/norvivex/electricpower/oauth/getBAT.json", Box::token);
		Standin.route("/norvivex/electricpower/getDeviceList.json", Box::list);
		Standin.route("/norvivex/electricpower/addDevice.json", r -> save(r, true));
		Standin.route("/norvivex/electricpower/updateDevice.json", r -> save(r, false));
		Standin.route("/norvivex/electricpower/deleteDevice.json", Box::delete);
		Standin.route("/norvivex/electricpower/updateDeviceFirmwarePwd.json", Box::password);
		Standin.route("/invoke/router.as", Box::router);
	}

	static Object token(Req r) {
		Core.Account a = Home.who(r);
		if (a == null)
			return Home.SIGN_FAIL;
		long requestTime = r.l("requestTime", 0);
		String token = Core.hex(16);
		JSONObject t = new JSONObject();
		t.put("username", a.number);
		t.put("expireTime", System.currentTimeMillis() + 2 * 3600 * 1000L);
		tokens.put(token, t);
		// the app drops 3 characters at index 7 and the last 5 after decrypting
		String padded = token.substring(0, 7) + Core.hex(2).substring(0, 3) + token.substring(7) + Core.hex(3).substring(0, 5);
		try {
			JSONObject data = new JSONObject();
			data.put("accessToken", Des3.encode(padded, Sign.md5(String.valueOf(requestTime))));
			data.put("expireTime", t.getLongValue("expireTime"));
			data.put("requestTime", requestTime);
			JSONObject o = Home.ok("");
			o.put("data", data);
			return o;
		} catch (Exception e) {
			return Home.bad("令牌生成失败");
		}
	}

	static JSONObject bean(boolean ok, String message) {
		JSONObject o = new JSONObject();
		o.put("success", ok);
		o.put("message", message);
		o.put("code", ok ? 0 : 1);
		return o;
	}

	static Object list(Req r) {
		Core.Account a = Home.who(r);
		if (a == null)
			return bean(false, "签名验证失败");
		JSONArray l = new JSONArray();
		for (JSONObject b : boxes.values()) {
			if (!a.number.equals(b.getString("owner")))
				continue;
			JSONObject d = new JSONObject();
			d.put("mac", b.getString("mac"));
			d.put("name", b.getString("name"));
			d.put("city", b.getString("city"));
			l.add(d);
		}
		JSONObject o = bean(true, "");
		o.put("data", l);
		return o;
	}

	static Object save(Req r, boolean add) {
		Core.Account a = Home.who(r);
		if (a == null)
			return Home.SIGN_FAIL;
		String mac = Home.twice(r.p("deviceMac", "")).trim();
		if (mac.length() == 0)
			return Home.bad("电箱MAC不能为空");
		JSONObject b = boxes.get(mac);
		if (add && b != null)
			return Home.bad("该电箱已被添加");
		if (!add && (b == null || !a.number.equals(b.getString("owner"))))
			return Home.bad("电箱不存在");
		if (add) {
			b = new JSONObject();
			b.put("mac", mac);
			b.put("owner", a.number);
			b.put("channels", new JSONObject(true));
			b.put("timers", new JSONArray());
			b.put("alarms", new JSONArray());
			JSONObject leak = new JSONObject();
			leak.put("enableCheck", false);
			// the box's own self-test plan until the app sets one: day 1 of each month, 10:00
			leak.put("checkDateCfg", "1,10,00");
			b.put("leakage", leak);
			boxes.put(mac, b);
		} else if (!b.getString("pwd").equals(r.p("pwd", ""))) {
			return Home.bad("电箱密码错误");
		}
		b.put("pwd", r.p("pwd", ""));
		b.put("name", Home.twice(r.p("deviceName", mac)));
		b.put("city", Home.twice(r.p("installCity", "")));
		return Home.ok(add ? "添加成功" : "修改成功");
	}

	static Object delete(Req r) {
		Core.Account a = Home.who(r);
		JSONObject b = boxes.get(Home.twice(r.p("deviceMac", "")));
		if (a == null || b == null || !a.number.equals(b.getString("owner")))
			return Home.bad("电箱不存在");
		boxes.remove(b.getString("mac"));
		return Home.ok("已删除");
	}

	static Object password(Req r) {
		Core.Account a = Home.who(r);
		JSONObject b = boxes.get(Home.twice(r.p("deviceMac", "")));
		if (a == null || b == null || !a.number.equals(b.getString("owner")))
			return Home.bad("电箱不存在");
		if (!b.getString("pwd").equals(r.p("oldPwd", "")))
			return Home.bad("原密码错误");
		b.put("pwd", r.p("newPwd", ""));
		return Home.ok("密码已修改");
	}

	static Object router(Req r) {
		TreeMap<String, String> signed = new TreeMap<String, String>(r.params);
		signed.remove("sign");
		if (!BoxUtils.getSign(signed).equalsIgnoreCase(r.p("sign", "")))
			return bean(false, "签名错误");
		JSONObject t = tokens.get(r.p("access_token", ""));
		if (t == null || t.getLongValue("expireTime") < System.currentTimeMillis())
			return bean(false, "无效的client_id或access _token");
		JSONObject b = boxes.get(r.p("mac", ""));
		if (b == null || !t.getString("username").equals(b.getString("owner")))
			return bean(false, "电箱不存在");
		JSONObject ch = b.getJSONObject("channels");
		String method = r.p("method", "");
		JSONObject o = bean(true, "成功");
		switch (method) {
		case "GET_BOX_CHANNELS_REALTIME":
			o.put("data", new JSONArray(new java.util.ArrayList<Object>(ch.values())));
			return o;
		case "SET_BOX_REALTIME_RATE":
			b.put("rate", r.i("rate", 0));
			b.put("realtime", r.b("enable"));
			return o;
		case "GET_CFG_TIMER":
			o.put("data", b.getJSONArray("timers"));
			return o;
		case "GET_BOX_MON_POWER": {
			JSONArray l = new JSONArray();
			for (Object x : ch.values()) {
				JSONObject c = (JSONObject) x;
				JSONObject p = new JSONObject();
				p.put("addr", c.getLongValue("addr"));
				p.put("gatherAddr", c.getLongValue("gatherAddr"));
				p.put("electricity", c.getFloatValue("power"));
				p.put("totalElectricity", c.getFloatValue("power"));
				l.add(p);
			}
			o.put("data", l);
			return o;
		}
		case "GET_CFG_LKICHK":
			o.put("data", b.getJSONObject("leakage"));
			return o;
		case "GET_BOX_ALARM": {
			JSONObject d = new JSONObject();
			d.put("datas", b.getJSONArray("alarms"));
			o.put("data", d);
			return o;
		}
		case "PUT_BOX_CONTROL":
			return control(b, ch, r, o);
		default:
			return bean(false, "未知方法 " + method);
		}
	}

	static Object control(JSONObject b, JSONObject ch, Req r, JSONObject o) {
		String cmd = r.p("cmd", "");
		switch (cmd) {
		case "OCSWITCH": {
			boolean open = "open".equals(r.p("value1"));
			String addrs = r.p("value2", "");
			int n = 0;
			for (Object x : ch.values()) {
				JSONObject c = (JSONObject) x;
				if (addrs.length() == 0 || ("," + addrs + ",").contains("," + c.getLongValue("addr") + ",")) {
					c.put("oc", open);
					c.put("updateTime", now());
					n++;
				}
			}
			return n > 0 ? o : bean(false, "线路不存在");
		}
		case "SWITCHSET": {
			JSONObject c = ch.getJSONObject(r.p("value1", ""));
			if (c == null)
				return bean(false, "线路不存在");
			c.put("title", r.p("value2"));
			c.put("mxgg", parse(r.p("value4")));
			c.put("mxgl", parse(r.p("value5")) / 100f);
			return o;
		}
		case "SETWIRING": {
			JSONObject c = ch.getJSONObject(r.p("value1", ""));
			if (c == null)
				return bean(false, "线路不存在");
			c.put("gatherAddr", (long) parse(r.p("value2")));
			return o;
		}
		case "UPDATETIMER": {
			JSONArray timers = b.getJSONArray("timers");
			String id = r.p("timer.autoid", "");
			JSONObject tm = null;
			for (Object x : timers)
				if (((JSONObject) x).getString("autoid").equals(id))
					tm = (JSONObject) x;
			if (tm == null) {
				tm = new JSONObject();
				tm.put("autoid", String.valueOf(nextId++));
				timers.add(tm);
			}
			tm.put("status", r.p("timer.status"));
			tm.put("time", r.p("timer.time"));
			tm.put("channel", r.p("timer.channel"));
			tm.put("weekday", r.p("timer.weekday"));
			return o;
		}
		case "DELTIMER":
			for (Iterator<Object> it = b.getJSONArray("timers").iterator(); it.hasNext();)
				if (((JSONObject) it.next()).getString("autoid").equals(r.p("timer.autoid")))
					it.remove();
			return o;
		case "SETAUTOLEAK": {
			JSONObject leak = b.getJSONObject("leakage");
			leak.put("enableCheck", r.b("value1"));
			leak.put("checkDateCfg", r.p("value2", "") + "," + r.p("value3", "") + "," + r.p("value4", ""));
			return o;
		}
		case "LEAKCHECK":
			b.getJSONObject("leakage").put("lastCheckDate", now());
			return o;
		case "DELALARM":
			for (Iterator<Object> it = b.getJSONArray("alarms").iterator(); it.hasNext();)
				if (String.valueOf(((JSONObject) it.next()).getLongValue("auto_id")).equals(r.p("alarm.autoid")))
					it.remove();
			return o;
		case "SETWIRELESS":
			b.put("wifi", r.p("value3"));
			return o;
		default:
			b.put("last_" + cmd, r.p("value1"));
			return o;
		}
	}

	static float parse(String s) {
		try {
			return Float.parseFloat(s);
		} catch (Exception e) {
			return 0;
		}
	}
}
