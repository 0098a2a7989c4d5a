// Stand-in servers for the app's servers (core + chat, smart home + home socket, car, IR code library, power-box router, lock): start, stop and the shared HTTP dispatch.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves on one address (the loopback address by default) every server the app's code names, at the
 * code's own ports: HTTP 80 (core, power-box router), 8080 (smart home, IR code library CGI), 3030
 * (car) and the lock server's port; the chat socket 50000, the home socket 8881, the car socket
 * 18881, the lock's TCP 14320 and the lock video relay (UDP). All HTTP ports serve the same routes,
 * whose paths differ between the servers, so {@link #startOnPort} can put every HTTP server on one
 * port (for privovel.host given with a port). A port that cannot be bound is reported and skipped.
 * All state is kept in memory from start to stop.
 */
public class Standin {

	public interface Handler {
		Object handle(Req r) throws Exception;
	}

	/** An answer given as it is (bytes with their content type and status). */
	public static class Raw {
		final int status;
		final String type;
		final byte[] data;

		public Raw(int status, String type, byte[] data) {
			this.status = status;
			this.type = type;
			this.data = data;
		}
	}

	public static final int[] HTTP_PORTS = { 80, 8080, 3030, Lock.HTTP_PORT };

	private static final Map<String, Handler> routes = new LinkedHashMap<String, Handler>();
	private static final Map<String, Handler> prefixes = new LinkedHashMap<String, Handler>();
	private static final List<HttpServer> servers = new ArrayList<HttpServer>();
	private static ExecutorService executor;
	private static String host;
	private static boolean running;
	private static final List<String> failed = new ArrayList<String>();

	static void route(String path, Handler h) {
		routes.put(path, h);
	}

	/** Handles every path that starts with prefix (longest prefix registered first wins). */
	static void prefix(String prefix, Handler h) {
		prefixes.put(prefix, h);
	}

	public static void main(String[] args) throws Exception {
		String h = args.length > 0 ? args[0] : System.getProperty("privovel.host", "127.0.0.1");
		int colon = h.lastIndexOf(':');
		if (colon > 0 && h.indexOf(']') < colon) {
			startOnPort(h.substring(0, colon), Integer.parseInt(h.substring(colon + 1)));
		} else {
			start(h);
		}
		System.out.println("[standin] running on " + host + "; stop with Ctrl-C");
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				Standin.stop();
			}
		});
		synchronized (Standin.class) {
			while (running)
				Standin.class.wait();
		}
	}

	/** Starts every server on the address in privovel.host (its host part), else 127.0.0.1. */
	public static synchronized void start() {
		String h = System.getProperty("privovel.host", "127.0.0.1").trim();
		int colon = h.lastIndexOf(':');
		if (colon > 0 && h.indexOf(']') < colon) {
			startOnPort(h.substring(0, colon), Integer.parseInt(h.substring(colon + 1)));
		} else {
			start(h);
		}
	}

	/** Starts every server on address at the ports the app's code names. */
	public static synchronized void start(String address) {
		begin(address);
		for (int port : HTTP_PORTS)
			bindHttp(port);
		sockets();
	}

	/**
	 * Starts every HTTP server on the one port httpPort (0: a free port) and the sockets at their own
	 * ports; returns the HTTP port bound, or -1 when it could not be bound.
	 */
	public static synchronized int startOnPort(String address, int httpPort) {
		begin(address);
		int bound = bindHttp(httpPort);
		sockets();
		return bound;
	}

	/** Stops every server and drops all kept state. */
	public static synchronized void stop() {
		for (HttpServer s : servers)
			s.stop(0);
		servers.clear();
		Chat.stop();
		HomeSocket.stop();
		Car.stopSocket();
		Lock.stopSockets();
		if (executor != null)
			executor.shutdownNow();
		executor = null;
		running = false;
		Standin.class.notifyAll();
	}

	/** The address the servers listen on (null when stopped). */
	public static synchronized String host() {
		return running ? host : null;
	}

	/** Names of the servers whose port could not be bound at the last start. */
	public static synchronized List<String> failed() {
		return new ArrayList<String>(failed);
	}

	private static void begin(String address) {
		if (running)
			stop();
		host = address;
		failed.clear();
		routes.clear();
		prefixes.clear();
		Core.reset();
		Home.reset();
		Car.reset();
		CodeLib.reset();
		Box.reset();
		Lock.reset();
		Core.routes();
		Home.routes();
		Car.routes();
		CodeLib.routes();
		Box.routes();
		Lock.routes();
		executor = Executors.newCachedThreadPool();
		running = true;
	}

	private static void sockets() {
		Chat.start(host);
		HomeSocket.start(host);
		Car.startSocket(host);
		Lock.startSockets(host);
	}

	static void failedPort(String what, int port, Exception e) {
		String s = what + " " + host + ":" + port + " (" + e + ")";
		failed.add(s);
		System.out.println("[standin] cannot bind " + s + "; the others go on");
	}

	/** A file of the stand-in (ver.json, menu.json, codelib.json): from the class path, else from stubs/standin/server; null if neither. */
	static byte[] file(String name) throws IOException {
		InputStream in = Standin.class.getResourceAsStream(name);
		if (in != null) {
			byte[] data = Req.readAll(in);
			in.close();
			return data;
		}
		File f = new File(System.getProperty("standin.files", "stubs/standin/server"), name);
		return f.exists() ? Files.readAllBytes(f.toPath()) : null;
	}

	static Object fileText(String name) throws IOException {
		byte[] data = file(name);
		if (data == null)
			return new Raw(404, "text/plain; charset=UTF-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
		return new Raw(200, "application/json; charset=UTF-8", data);
	}

	static void log(String s) {
		System.out.println("[standin] " + s);
	}

	private static int bindHttp(int port) {
		try {
			HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 50);
			server.createContext("/", DISPATCH);
			server.setExecutor(executor);
			server.start();
			servers.add(server);
			int bound = server.getAddress().getPort();
			log("HTTP on " + host + ":" + bound);
			return bound;
		} catch (Exception e) {
			failedPort("HTTP", port, e);
			return -1;
		}
	}

	private static final HttpHandler DISPATCH = new HttpHandler() {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			Object result;
			try {
				Req r = new Req(ex);
				Handler h;
				synchronized (Standin.class) {
					h = routes.get(r.path);
					if (h == null) {
						String best = null;
						for (String p : prefixes.keySet()) {
							if (r.path.startsWith(p) && (best == null || p.length() > best.length()))
								best = p;
						}
						h = best == null ? null : prefixes.get(best);
					}
				}
				if (h == null) {
					log("no route: " + r.method + " " + r.path);
					result = new Raw(404, "text/plain; charset=UTF-8", ("no route " + r.path).getBytes(StandardCharsets.UTF_8));
				} else {
					synchronized (Standin.class) {
						// every handler reads and changes the kept state; one request at a time
						result = h.handle(r);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = new Raw(500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
			Raw raw;
			if (result instanceof Raw) {
				raw = (Raw) result;
			} else if (result instanceof String) {
				String s = (String) result;
				String type = s.startsWith("{") || s.startsWith("[") ? "application/json; charset=UTF-8" : "text/plain; charset=UTF-8";
				raw = new Raw(200, type, s.getBytes(StandardCharsets.UTF_8));
			} else if (result == null) {
				raw = new Raw(200, "text/plain; charset=UTF-8", new byte[0]);
			} else {
				raw = new Raw(200, "application/json; charset=UTF-8", JSON.toJSONString(result).getBytes(StandardCharsets.UTF_8));
			}
			ex.getResponseHeaders().set("Content-Type", raw.type);
			ex.sendResponseHeaders(raw.status, raw.data.length == 0 ? -1 : raw.data.length);
			OutputStream out = ex.getResponseBody();
			out.write(raw.data);
			out.close();
		}
	};
}
