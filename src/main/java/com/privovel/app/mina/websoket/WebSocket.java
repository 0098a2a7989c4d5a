/*
 * Bridges a WebView page to a TCP connection made with Apache MINA, using a WebSocket-like API.
 * JavaScript calls send, close, getReadyState and getId on this object. MINA I/O callbacks come
 * back as onopen, onmessage, onclose and onerror, by loading "javascript:WebSocket.<event>(...)"
 * URLs on the UI thread. readyState follows the connection through CONNECTING, OPEN, CLOSING and
 * CLOSED, using the constants below.
 */
package com.privovel.app.mina.websoket;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketConnector;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class WebSocket extends IoHandlerAdapter {
	private static String EVENT_ON_MESSAGE = "onmessage";
	private static String EVENT_ON_OPEN = "onopen";
	private static String EVENT_ON_CLOSE = "onclose";
	private static String EVENT_ON_ERROR = "onerror";
	private static String BLANK_MESSAGE = "";

	public static final int DEFAULT_PORT = 8881;
	public static final int DISCONNECT = 0;
	public static final int RECV_OK = 999;

	public static final int WEBSOCKET_STATE_CONNECTING = 0;
	public static final int WEBSOCKET_STATE_OPEN = 1;
	public static final int WEBSOCKET_STATE_CLOSING = 2;
	public static final int WEBSOCKET_STATE_CLOSED = 3;

	private ConnectFuture future;
	private SocketConnector connector;
	private final WebView appView;
	private IoSession session;
	private URI uri;
	private int readyState = WEBSOCKET_STATE_CLOSED;
	private String id;

	/**
	 * Connecting starts as soon as the object is built, so the page gets events without calling
	 * anything first.
	 */
	protected WebSocket(WebView appView, URI uri, String id) {
		this.appView = appView;
		this.uri = uri;
		this.id = id;
		connect();
	}

	/**
	 * Build JavaScript string
	 */
	private String buildJavaScriptData(String event, Object messgae) {
		Map<String, Object> _json = new HashMap<String, Object>();
		_json.put("_target", id);
		_json.put("data", messgae);
		return "javascript:WebSocket." + event + "(" + JSON.toJSONString(_json)
				+ ")";
	}

	@JavascriptInterface
	public void close() throws Exception {
		readyState = WEBSOCKET_STATE_CLOSING;
		if (future != null) {
			if (future.isConnected()) {
				future.cancel();
			}
		}
		if (session == null && future != null && future.isConnected()) {
			session = future.getSession();
		}
		if (session != null) {
			session.close();
		}
		if (connector != null) {
			connector.dispose();
		}
	}

	/**
	 * Disposes any earlier connector, so reconnecting leaves only one active connector.
	 */
	public void connect() {
		try {
			readyState = WEBSOCKET_STATE_CONNECTING;
			if (connector != null) {
				connector.dispose();
			}
			connector = new NioSocketConnector();
			connector.getFilterChain().addLast(
					"codecFilter",
					new ProtocolCodecFilter(
					new CharsetCodecFactory()));

			int port = uri.getPort();
			if (port == -1)
				port = DEFAULT_PORT;

			InetSocketAddress address = new InetSocketAddress(uri.getHost(), port);
			SocketSessionConfig sessionConfig = connector.getSessionConfig();
			sessionConfig.setSendBufferSize(4096);
			sessionConfig.setReadBufferSize(4096);
			sessionConfig.setReceiveBufferSize(4096);
			sessionConfig.setKeepAlive(true);
			sessionConfig.setSoLinger(0);
			connector.setHandler(this);
			// The connect is asynchronous: success arrives later through sessionOpened, and
			// failures through exceptionCaught.
			future = connector.connect(address);
		} catch (Exception e) {
			e.printStackTrace();
			readyState = WEBSOCKET_STATE_CLOSED;
			onError(e);
			onClose();
		}

	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause)
			throws Exception {
		super.exceptionCaught(session, cause);
		onError(cause);
	}

	@JavascriptInterface
	public String getId() {
		return id;
	}

	@JavascriptInterface
	public int getReadyState() {
		return readyState;
	}

	@JavascriptInterface
	public boolean hasOwnProperty(String field) {
		// Answers true only for this one property name, so scripts can tell this native object
		// apart from a browser WebSocket.
		if ("android_or_ios_readyState".equals(field)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void messageReceived(IoSession session, Object message)
			throws Exception {
		super.messageReceived(session, message);
		onMessage(message);
	}

	@Override
	public void messageSent(IoSession session, Object message) throws Exception {
		super.messageSent(session, message);
	}

	public void onClose() {
		// MINA calls back on its I/O threads, while WebView methods must run on the UI thread, so
		// every event is posted.
		appView.post(new Runnable() {
			public void run() {
				appView.loadUrl(buildJavaScriptData(EVENT_ON_CLOSE,
						BLANK_MESSAGE));
			}
		});
	}

	public void onError(final Throwable err) {
		appView.post(new Runnable() {
			public void run() {
				appView.loadUrl(buildJavaScriptData(EVENT_ON_ERROR,
						BLANK_MESSAGE));
			}
		});
	}

	public void onMessage(final Object message) {
		appView.post(new Runnable() {
			public void run() {
				appView.loadUrl(buildJavaScriptData(EVENT_ON_MESSAGE, message));
			}
		});
	}

	public void onOpen() {
		appView.post(new Runnable() {
			public void run() {
				appView.loadUrl(buildJavaScriptData(EVENT_ON_OPEN, BLANK_MESSAGE));
			}
		});
	}

	@JavascriptInterface
	public void send(String data) {
		if (future == null) {
			connect();
			if (future == null) {
				return;
			}
			future.awaitUninterruptibly();
		}
		if (!future.isConnected()) {
			System.out.println("连接断开");
		} else {
			this.session = future.getSession();
			session.write(data);
		}
	}

	@Override
	public void sessionClosed(IoSession session) throws Exception {
		super.sessionClosed(session);
		readyState = WEBSOCKET_STATE_CLOSED;
		onClose();
	}

	@Override
	public void sessionCreated(IoSession session) throws Exception {
		super.sessionCreated(session);
	}

	@Override
	public void sessionOpened(IoSession session) throws Exception {
		super.sessionOpened(session);
		// The page gets onopen before readyState is set to OPEN.
		onOpen();
		readyState = WEBSOCKET_STATE_OPEN;
	}
}
