// Stand-in for the car tracker server (SmartHomeConstant.getCarBaseHttp(), HTTP 3030, and its socket getCarIp():18881).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.memo.frame.mina.filter.codec.CharsetCodecFactory;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Cars added by the app (by tracker id) with their users; positions and alarm logs come from the
 * tracker, here through {@link #report} and {@link #alarm}. Positions reported one after another at the
 * same place with speed 0 are kept as one stop (status 2: stopStartDate, stopEndDate, stopTime in ms).
 * The socket answers the login (with the user's cars) and each command with its echo and result.
 */
public class Car {

	public static final int SOCKET_PORT = 18881;

	/** tracker id -> {carIeee, carName, creator, users:{username:{remark, createDate}}, locations[], logs[]} */
	static final Map<String, JSONObject> cars = new LinkedHashMap<String, JSONObject>();
	private static NioSocketAcceptor acceptor;

	static void reset() {
		cars.clear();
	}

	static boolean hasCar(String user) {
		return !carsOf(user).isEmpty();
	}

	/** The cars user is a user of: carIeee, carName, creator (UserCarDeviceObj). */
	static JSONArray carsOf(String user) {
		JSONArray l = new JSONArray();
		for (JSONObject c : cars.values())
			if (c.getJSONObject("users").containsKey(user)) {
				JSONObject o = new JSONObject();
				o.put("carIeee", c.get("carIeee"));
				o.put("carName", c.get("carName"));
				o.put("creator", c.get("creator"));
				l.add(o);
			}
		return l;
	}

	/** The tracker carIeee reports a position (as a GPS tracker does). */
	public static void report(String carIeee, double lat, double lng, String speed, String direction) {
		synchronized (Standin.class) {
			JSONObject c = cars.get(carIeee);
			if (c == null)
				return;
			JSONArray l = c.getJSONArray("locations");
			JSONObject p = l.isEmpty() ? null : l.getJSONObject(l.size() - 1);
			long now = System.currentTimeMillis();
			// still at the place the last report stood still: that point is the stop (status 2), its stay grows
			if (p != null && Double.parseDouble(speed) == 0 && p.getDoubleValue("speed") == 0
					&& p.getDoubleValue("lat") == lat && p.getDoubleValue("lng") == lng) {
				p.put("status", 2);
				p.putIfAbsent("stopStartDate", p.getLongValue("createDate"));
				p.put("stopEndDate", now);
				p.put("stopTime", now - p.getLongValue("stopStartDate"));
				return;
			}
			JSONObject g = new JSONObject();
			g.put("lat", lat);
			g.put("lng", lng);
			g.put("createDate", now);
			g.put("speed", speed);
			g.put("direction", direction);
			g.put("status", 1);
			l.add(g);
		}
	}

	/** The tracker carIeee raises an alarm (shake, fence, battery removed...). */
	public static void alarm(String carIeee, String content) {
		synchronized (Standin.class) {
			JSONObject c = cars.get(carIeee);
			if (c == null)
				return;
			JSONObject l = new JSONObject();
			l.put("content", c.getString("carName") + ":" + content);
			l.put("createDate", System.currentTimeMillis());
			l.put("carIeee", carIeee);
			c.getJSONArray("logs").add(0, l);
		}
	}

	static void routes() {
		Standin.route("/smartCar/addDevice.json", Car::add);
		Standin.route("/smartCar/renameDevice.json", Car::rename);
		Standin.route("/carLocation/getLocations.json", Car::locations);
		Standin.route("/carLocation/getLastLocation.json", Car::lastLocation);
		Standin.route("/carLog/getLogs.json", r -> logs(r, false));
		Standin.route("/carLog/getMulLogs.json", r -> logs(r, true));
		Standin.route("/carAccount/getCarUsers.json", Car::users);
		Standin.route("/carAccount/addCarUser.json", Car::addUser);
		Standin.route("/carAccount/deleteCarUser.json", Car::deleteUser);
		Standin.route("/carAccount/carUserRemark.json", Car::remark);
	}

	static JSONObject car(Req r, String user) {
		JSONObject c = cars.get(Home.twice(r.p("carIeee", r.p("carImei", ""))));
		return c != null && c.getJSONObject("users").containsKey(user) ? c : null;
	}

	static Object add(Req r) {
		Core.Account a = Home.who(r);
		if (a == null)
			return Home.SIGN_FAIL;
		String imei = Home.twice(r.p("carImei", "")).trim();
		if (imei.replace(" ", "").length() != 16)
			return Home.bad("车卫士UUID格式错误");
		if (cars.containsKey(imei))
			return Home.bad("该设备已被添加");
		JSONObject c = new JSONObject();
		c.put("carIeee", imei);
		c.put("carName", Home.twice(r.p("carName", imei)));
		c.put("creator", a.number);
		JSONObject users = new JSONObject(true);
		JSONObject me = new JSONObject();
		me.put("remark", "");
		me.put("createDate", System.currentTimeMillis());
		users.put(a.number, me);
		c.put("users", users);
		c.put("locations", new JSONArray());
		c.put("logs", new JSONArray());
		cars.put(imei, c);
		return Home.ok("添加成功");
	}

	static Object rename(Req r) {
		Core.Account a = Home.who(r);
		JSONObject c = a == null ? null : car(r, a.number);
		if (c == null)
			return Home.bad("设备不存在");
		c.put("carName", Home.twice(r.p("carName", r.p("newName", ""))));
		return Home.ok("已重命名");
	}

	static Object locations(Req r) {
		Core.Account a = Home.who(r);
		JSONObject c = a == null ? null : car(r, a.number);
		if (c == null)
			return Home.bad("设备不存在");
		long start = r.l("startTime", 0), end = r.l("endTime", Long.MAX_VALUE);
		JSONArray l = new JSONArray();
		for (Object o : c.getJSONArray("locations")) {
			long t = ((JSONObject) o).getLongValue("createDate");
			if (t >= start && t <= end)
				l.add(o);
		}
		JSONObject o = Home.ok("");
		o.put("carLocations", l);
		return o;
	}

	static Object lastLocation(Req r) {
		Core.Account a = Home.who(r);
		JSONObject c = a == null ? null : car(r, a.number);
		if (c == null)
			return Home.bad("设备不存在");
		JSONArray all = c.getJSONArray("locations");
		JSONObject o = Home.ok("");
		JSONArray l = new JSONArray();
		if (!all.isEmpty())
			l.add(all.get(all.size() - 1));
		o.put("carLocations", l);
		return o;
	}

	static Object logs(Req r, boolean allCars) {
		Core.Account a = Home.who(r);
		if (a == null)
			return Home.SIGN_FAIL;
		List<JSONObject> found = new ArrayList<JSONObject>();
		long max = r.l("maxDateTime", 0);
		for (JSONObject c : cars.values()) {
			if (!c.getJSONObject("users").containsKey(a.number))
				continue;
			if (!allCars && !c.getString("carIeee").equals(Home.twice(r.p("carIeee", ""))))
				continue;
			for (Object o : c.getJSONArray("logs"))
				if (max <= 0 || ((JSONObject) o).getLongValue("createDate") <= max)
					found.add((JSONObject) o);
		}
		Collections.sort(found, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject x, JSONObject y) {
				return Long.compare(y.getLongValue("createDate"), x.getLongValue("createDate"));
			}
		});
		JSONObject o = Home.ok("");
		o.put("carLogAlarms", Core.page(found, r.i("pageIndex", 1), r.i("pageSize", 20)));
		return o;
	}

	static Object users(Req r) {
		Core.Account a = Home.who(r);
		JSONObject c = a == null ? null : car(r, a.number);
		if (c == null)
			return Home.bad("设备不存在");
		JSONArray l = new JSONArray();
		for (Map.Entry<String, Object> e : c.getJSONObject("users").entrySet()) {
			JSONObject u = new JSONObject();
			u.put("username", e.getKey());
			u.put("remark", ((JSONObject) e.getValue()).getString("remark"));
			u.put("createDate", ((JSONObject) e.getValue()).getLongValue("createDate"));
			l.add(u);
		}
		JSONObject o = Home.ok("");
		o.put("userCarDevices", l);
		return o;
	}

	static JSONObject managed(Req r) {
		JSONObject c = cars.get(Home.twice(r.p("carIeee", "")));
		String op = Home.twice(r.p("operatorUser", ""));
		return c != null && c.getString("creator").equals(op) ? c : null;
	}

	static Object addUser(Req r) {
		JSONObject c = managed(r);
		String acct = Home.twice(r.p("account", ""));
		if (c == null)
			return Home.bad("只有设备创建者才能操作");
		if (!Core.accounts.containsKey(acct))
			return Home.bad("该账号未注册");
		if (c.getJSONObject("users").containsKey(acct))
			return Home.bad("该用户已添加");
		JSONObject u = new JSONObject();
		u.put("remark", "");
		u.put("createDate", System.currentTimeMillis());
		c.getJSONObject("users").put(acct, u);
		return Home.ok("添加成功");
	}

	static Object deleteUser(Req r) {
		JSONObject c = managed(r);
		String acct = Home.twice(r.p("account", ""));
		if (c == null)
			return Home.bad("只有设备创建者才能操作");
		if (acct.equals(c.getString("creator")))
			return Home.bad("不能删除创建者");
		return c.getJSONObject("users").remove(acct) != null ? Home.ok("已删除") : Home.bad("用户不存在");
	}

	static Object remark(Req r) {
		JSONObject c = managed(r);
		JSONObject u = c == null ? null : c.getJSONObject("users").getJSONObject(Home.twice(r.p("account", "")));
		if (u == null)
			return Home.bad("用户不存在");
		u.put("remark", Home.twice(r.p("remark", "")));
		return Home.ok("备注已修改");
	}

	// ---------------------------------------------------------------- socket

	static void startSocket(String host) {
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CharsetCodecFactory()));
		acceptor.setHandler(new IoHandlerAdapter() {
			@Override
			public void messageReceived(IoSession s, Object message) {
				JSONObject b;
				try {
					b = JSON.parseObject(message.toString());
				} catch (Exception e) {
					return;
				}
				if (b == null)
					return;
				if (b.containsKey("body") && b.containsKey("signUn"))
					b = JSON.parseObject(b.getString("body"));
				JSONObject o = new JSONObject();
				if (b.containsKey("heartbeatCmd")) {
					o.put("heartbeatCmd", "server_heartbeat");
				} else {
					synchronized (Standin.class) {
						String user = b.getString("username");
						o.putAll(b);
						o.put("result", user != null && Core.accounts.containsKey(user));
						if ("car_login".equals(b.getString("carCmdType")) && o.getBooleanValue("result")) {
							s.setAttribute("user", user);
							o.put("userCarDeviceObjs", carsOf(user));
						}
					}
				}
				Sender.send(s, o.toJSONString());
			}

			@Override
			public void exceptionCaught(IoSession s, Throwable cause) {
				s.closeNow();
			}
		});
		try {
			acceptor.bind(new InetSocketAddress(host, SOCKET_PORT));
			Standin.log("car socket on " + host + ":" + SOCKET_PORT);
		} catch (Exception e) {
			Standin.failedPort("car socket", SOCKET_PORT, e);
			acceptor.dispose();
			acceptor = null;
		}
	}

	static void stopSocket() {
		if (acceptor != null) {
			// the sessions close on their own threads: their handlers wait for the lock a restart holds
			acceptor.setCloseOnDeactivation(false);
			acceptor.unbind();
			for (IoSession s : acceptor.getManagedSessions().values())
				s.closeNow();
			acceptor.dispose(false);
			acceptor = null;
		}
	}
}
