/*
 * Exercises the WebSocketFactory JavaScript bridge of WebsocktWebViewActivity against a plain
 * local ServerSocket that the test reads and writes as raw lines. Socket events reach the page as
 * javascript: URLs loaded into the WebView. event() parses the last such URL and returns its data
 * if it belongs to the given socket. Only the last loaded URL is visible, so each wait must finish
 * before a later event can replace it.
 */
package com.privovel.app.mina.websoket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.MainScreen;
import com.privovel.app.Screens;
import com.privovel.host.AppTestCase;
import com.privovel.host.ProgramStart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class WebsocktWebViewActivityTest extends AppTestCase {

    /** The page's socket (WebSocketFactory) connects to the server it names, sends and hears lines. */
    @Test
    public void thePagesSocketTalksToItsServer() throws Exception {
        MainScreen.signIn();
        String host = System.getProperty("privovel.host", "127.0.0.1");
        // Port 0 picks a free port, and a backlog of 1 suffices for the one connection; the host
        // comes from the privovel.host property and defaults to 127.0.0.1.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(host))) {
            // Ten-second timeouts on accept and on reads make a silent socket fail the test
            // instead of hanging it.
            server.setSoTimeout(10000);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), WebsocktWebViewActivity.class);
            open.putExtra("url", Constant.DOWNLOAD_URL);
            WebsocktWebViewActivity page = (WebsocktWebViewActivity) ProgramStart.launch(open);
            WebView web = page.getCurrentWebView();
            // The bridge object is taken from the WebView's registered interfaces, so the test
            // calls it from Java without running any page script.
            WebSocketFactory factory = (WebSocketFactory) shadowOf(web).getJavascriptInterface("WebSocketFactory");

            // The peer's first line read below is the sent text, so no handshake bytes are read
            // from or written to this connection.
            WebSocket socket = factory.getInstance("ws://" + host + ":" + server.getLocalPort());
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(10000);
                assertTrue(Screens.waitFor(() -> event(web, "onopen", socket) != null));
                // onopen carries empty data.
                assertEquals("", event(web, "onopen", socket));

                socket.send("ping");
                BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream(), StandardCharsets.UTF_8));
                // readLine returns "ping" only once a line break follows it, so send must end the
                // text with one.
                assertEquals("ping", in.readLine());

                OutputStream out = peer.getOutputStream();
                out.write("pong\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                assertTrue(Screens.waitFor(() -> event(web, "onmessage", socket) != null));
                // The page receives the line with its CRLF ending kept.
                assertEquals("pong\r\n", event(web, "onmessage", socket));
            }
        }
    }

    /** Two lines that arrive together both reach the page; the page can close its socket before it sent anything. */
    @Test
    public void twoLinesAtOnceReachThePageThenItClosesTheSocket() throws Exception {
        MainScreen.signIn();
        String host = System.getProperty("privovel.host", "127.0.0.1");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName(host))) {
            server.setSoTimeout(10000);
            Intent open = new Intent(RuntimeEnvironment.getApplication(), WebsocktWebViewActivity.class);
            open.putExtra("url", Constant.DOWNLOAD_URL);
            WebView web = ((WebsocktWebViewActivity) ProgramStart.launch(open)).getCurrentWebView();
            WebSocketFactory factory = (WebSocketFactory) shadowOf(web).getJavascriptInterface("WebSocketFactory");

            WebSocket socket = factory.getInstance("ws://" + host + ":" + server.getLocalPort());
            try (Socket peer = server.accept()) {
                assertTrue(Screens.waitFor(() -> event(web, "onopen", socket) != null));
                OutputStream out = peer.getOutputStream();
                // Both lines go out in one write; only the second is awaited, because its event
                // replaces the first as the last loaded URL.
                out.write("早上好\r\n晚上好\r\n".getBytes(StandardCharsets.UTF_8));
                out.flush();
                assertTrue(Screens.waitFor(() -> "晚上好\r\n".equals(event(web, "onmessage", socket))));

                socket.close();
                // Closing from the app side before anything was sent still raises onclose.
                assertTrue(Screens.waitFor(() -> event(web, "onclose", socket) != null));
            }
        }
    }

    /** The data of the page's last call, if it was the socket's event (else null). */
    private static String event(WebView web, String name, WebSocket socket) {
        // getLastLoadedUrl is null before anything loads and is replaced by each load, so earlier
        // events are not kept.
        String call = shadowOf(web).getLastLoadedUrl();
        String head = "javascript:WebSocket." + name + "(";
        if (call == null || !call.startsWith(head)) {
            return null;
        }
        // For a URL such as javascript:WebSocket.onmessage({...}), the text between the head and
        // the final character is parsed as the JSON argument; that final character is assumed to
        // be the closing parenthesis.
        JSONObject arg = JSONObject.parseObject(call.substring(head.length(), call.length() - 1));
        // An event for another socket gives null, so a wait keeps polling.
        return socket.getId().equals(arg.getString("_target")) ? arg.getString("data") : null;
    }
}
