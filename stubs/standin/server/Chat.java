// Stand-in for the app's chat socket server (Constant.server_SOCKET:50000, mina, SocketMessage JSON): regedit, getMsg, message, delMsg, push.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.nio.NioSocketAcceptor;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * A session greets with "connect" and is bound to the talk id its "regedit" names (the account's
 * talkUUID). Every message for a talk id (talk messages between friends, pushes) is cached until the
 * receiver acknowledges it with delMsg (or api/1/delCacheMsg.json); it is sent at once to a bound
 * session and again on getMsg. getMsg closes the session shortly after, unless it asks
 * getMsg_noquit. A talk message also goes back to its sender as the receipt, with the server time.
 */
public class Chat {

	public static final int PORT = 50000;

	private static NioSocketAcceptor acceptor;
	/** talk id -> cache id -> message */
	private static final Map<String, Map<String, JSONObject>> cache = new LinkedHashMap<String, Map<String, JSONObject>>();
	private static final Map<String, List<IoSession>> sessions = new LinkedHashMap<String, List<IoSession>>();
	private static ScheduledExecutorService timer;

	static void start(String host) {
		cache.clear();
		sessions.clear();
		timer = Executors.newSingleThreadScheduledExecutor();
		acceptor = new NioSocketAcceptor();
		acceptor.setReuseAddress(true);
		acceptor.getFilterChain().addLast("codec", new ProtocolCodecFilter(new Sender.ChatCodec()));
		acceptor.setHandler(new Handler());
		try {
			acceptor.bind(new InetSocketAddress(host, PORT));
			Standin.log("chat socket on " + host + ":" + PORT);
		} catch (Exception e) {
			Standin.failedPort("chat socket", PORT, e);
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
		if (timer != null)
			timer.shutdownNow();
		timer = null;
		cache.clear();
		sessions.clear();
	}

	static int cachedCount(String talkId) {
		Map<String, JSONObject> m = cache.get(talkId);
		return m == null ? 0 : m.size();
	}

	/** Drops the cached message whose cache id or message id is id. */
	static void uncache(String talkId, String id) {
		Map<String, JSONObject> m = cache.get(talkId);
		if (m == null || id == null)
			return;
		if (m.remove(id) == null) {
			for (Map.Entry<String, JSONObject> e : m.entrySet()) {
				if (id.equals(e.getValue().getString("msgID"))) {
					m.remove(e.getKey());
					break;
				}
			}
		}
	}

	/** The talk messages (their "message" items) waiting for registered person number, oldest first. */
	public static List<JSONObject> waiting(String number) {
		synchronized (Standin.class) {
			List<JSONObject> items = new ArrayList<JSONObject>();
			Map<String, JSONObject> m = cache.get(Core.accounts.get(number).talkUUID);
			if (m != null) {
				for (JSONObject sm : m.values()) {
					if ("message".equals(sm.getString("type"))) {
						Object msg = sm.get("message");
						items.add(msg instanceof JSONObject ? (JSONObject) msg : JSON.parseObject(String.valueOf(msg)));
					}
				}
			}
			return items;
		}
	}

	/** Caches sm for talkId and sends it to its sessions. */
	static void deliver(String talkId, JSONObject sm) {
		if (talkId == null)
			return;
		String cacheId = "c" + UUID.randomUUID().toString().replace("-", "");
		sm.put("tempCacheMsgID", cacheId);
		Map<String, JSONObject> m = cache.get(talkId);
		if (m == null) {
			m = new LinkedHashMap<String, JSONObject>();
			cache.put(talkId, m);
		}
		m.put(cacheId, sm);
		List<IoSession> list = sessions.get(talkId);
		if (list != null) {
			for (IoSession s : list)
				Sender.send(s, sm.toJSONString());
		}
	}

	/** A push (friend events, system messages) for talkId. */
	static void push(String talkId, JSONObject payload) {
		JSONObject sm = new JSONObject();
		sm.put("msgID", UUID.randomUUID().toString().replace("-", ""));
		sm.put("type", "push");
		sm.put("tarTalkId", talkId);
		sm.put("message", payload);
		deliver(talkId, sm);
	}

	/** A talk message from one account to another, built by the server (materials sent in chat). */
	static void talk(Core.Account from, Core.Account to, JSONObject item) {
		long now = System.currentTimeMillis();
		item.put("t", String.valueOf(now));
		JSONObject sm = new JSONObject();
		sm.put("msgID", UUID.randomUUID().toString().replace("-", ""));
		sm.put("type", "message");
		sm.put("myTalkId", from.talkUUID);
		sm.put("tarTalkId", to.talkUUID);
		sm.put("message", item);
		Core.talked(from, to, item, now);
		deliver(to.talkUUID, sm);
	}

	/** Registered person from writes text to friend to, as the app on from's phone would. */
	public static void say(String from, String to, String text) {
		synchronized (Standin.class) {
			Core.Account a = Core.accounts.get(from), b = Core.accounts.get(to);
			JSONObject item = new JSONObject();
			item.put("m", text);
			item.put("mt", "NC");
			item.put("u", to);
			item.put("cid", from);
			talk(a, b, item);
		}
	}

	private static String talkOf(IoSession s) {
		return (String) s.getAttribute("talk");
	}

	static class Handler extends IoHandlerAdapter {
		@Override
		public void sessionOpened(IoSession session) {
			JSONObject c = new JSONObject();
			c.put("type", "connect");
			c.put("msgID", UUID.randomUUID().toString().replace("-", ""));
			Sender.send(session, c.toJSONString());
		}

		@Override
		public void sessionClosed(IoSession session) {
			synchronized (Standin.class) {
				String talk = talkOf(session);
				if (talk != null && sessions.get(talk) != null)
					sessions.get(talk).remove(session);
			}
		}

		@Override
		public void exceptionCaught(IoSession session, Throwable cause) {
			session.closeNow();
		}

		@Override
		public void messageReceived(final IoSession session, Object message) {
			String text = message.toString().trim();
			if (text.length() <= 1)
				return; // keep-alive "0"
			JSONObject sm;
			try {
				sm = JSON.parseObject(text);
			} catch (Exception e) {
				return;
			}
			if (sm == null)
				return;
			String type = sm.getString("type");
			synchronized (Standin.class) {
				if ("regedit".equals(type)) {
					Core.Account a = Core.byTalk(sm.getString("myTalkId"));
					if (a == null)
						return;
					String old = talkOf(session);
					if (a.talkUUID.equals(old))
						return;
					session.setAttribute("talk", a.talkUUID);
					List<IoSession> list = sessions.get(a.talkUUID);
					if (list == null) {
						list = new ArrayList<IoSession>();
						sessions.put(a.talkUUID, list);
					}
					list.add(session);
				} else if ("getMsg".equals(type) || "getMsg_noquit".equals(type)) {
					String talk = talkOf(session);
					if (talk == null || !talk.equals(sm.getString("myTalkId")))
						return;
					Map<String, JSONObject> m = cache.get(talk);
					if (m != null) {
						for (JSONObject cached : m.values())
							Sender.send(session, cached.toJSONString());
					}
					if ("getMsg_noquit".equals(type)) {
						session.setAttribute("keep", Boolean.TRUE);
					} else if (session.getAttribute("keep") == null && timer != null) {
						timer.schedule(() -> {
							if (session.getAttribute("keep") == null && session.isConnected())
								Sender.sendAndClose(session, "close");
						}, 2, TimeUnit.SECONDS);
					}
				} else if ("message".equals(type)) {
					message(session, sm);
				} else if ("delMsg".equals(type)) {
					String talk = talkOf(session);
					if (talk != null) {
						String id = sm.getString("tempCacheMsgID");
						uncache(talk, id != null && id.length() > 0 ? id : sm.getString("msgID"));
					}
				} else if ("quit".equals(type)) {
					String talk = talkOf(session);
					if (talk != null && sessions.get(talk) != null)
						sessions.get(talk).remove(session);
					session.removeAttribute("talk");
					session.closeOnFlush();
				}
			}
		}

		private void message(IoSession session, JSONObject sm) {
			String talk = talkOf(session);
			Core.Account from = Core.byTalk(talk);
			if (from == null || !talk.equals(sm.getString("myTalkId")))
				return;
			Core.Account to = Core.byTalk(sm.getString("tarTalkId"));
			if (to == null || !Core.map(Core.friends, from.number).containsKey(to.number)) {
				Standin.log("chat: " + from.number + " -> " + sm.getString("tarTalkId") + " dropped (not a friend)");
				return;
			}
			Object msg = sm.get("message");
			JSONObject item = msg instanceof JSONObject ? (JSONObject) msg : JSON.parseObject(String.valueOf(msg));
			long now = System.currentTimeMillis();
			String t = item.getString("t");
			if (t == null || !t.matches("\\d+"))
				item.put("t", String.valueOf(now));
			item.put("cid", from.number);
			sm.put("message", item);
			Core.talked(from, to, item, now);
			deliver(to.talkUUID, sm);
			// the receipt for the sender: the same message, not cached
			JSONObject receipt = sm.clone();
			receipt.remove("tempCacheMsgID");
			Sender.send(session, receipt.toJSONString());
		}
	}
}
