/*
 * Runs HttpManager requests against a local HttpServer and records each callback in order, to
 * check which code and message reach httpException and that complet comes after. Before each test
 * the server starts on a free port of the host named by privovel.host, and the property is
 * rewritten to host:port. After each test the property goes back to the bare host and the server
 * stops.
 */
package com.bribevex.android.jwlandroidlib.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.bribevex.android.jwlandroidlib.ResponseBean.BaseBean;
import com.privovel.app.Wait;
import com.privovel.host.AppTestCase;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A lock-cloud request that fails reaches the screen's httpException with the error the user is told, then
 * complet. The lock cloud here is a small server of the test's own, put at the address the privovel.host
 * setting names (host and port).
 */
public class HttpManagerTest extends AppTestCase {

    private final String host = System.getProperty("privovel.host", "127.0.0.1");
    private HttpServer cloud;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void startCloud() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress.
        cloud = HttpServer.create(new InetSocketAddress(host, 0), 0);
        cloud.createContext("/lock/", exchange -> {
            // Only paths ending in checkExist get a 200 with an HTML body that cannot parse as a
            // reply bean; every other /lock/ path gets an empty 503.
            boolean broken = exchange.getRequestURI().getPath().endsWith("checkExist");
            byte[] reply = (broken ? "<html>busy</html>" : "").getBytes(StandardCharsets.UTF_8);
            // A length of -1 sends no body, matching the empty 503 reply.
            exchange.sendResponseHeaders(broken ? 200 : 503, reply.length == 0 ? -1 : reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        cloud.start();
        System.setProperty("privovel.host", host + ":" + cloud.getAddress().getPort());
    }

    @After
    public void stopCloud() {
        // The next test's host field reads this property, so restoring the bare host keeps its
        // bind address free of a port suffix.
        System.setProperty("privovel.host", host);
        if (cloud != null) {
            cloud.stop(0);
        }
    }

    private HttpDataCallBack<BaseBean> record() {
        return new HttpDataCallBack<BaseBean>() {
            // Each callback appends one line, so the list shows the exact order of reply, error
            // and complet.
            @Override
            public void httpDateCallback(BaseBean data) {
                calls.add("reply");
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable e) {
                calls.add(e.code + " " + e.getMessage());
            }

            @Override
            public void complet() {
                calls.add("complet");
            }
        };
    }

    private void waitForTheEnd() throws Exception {
        Wait.until("the request's end", () -> calls.contains("complet"));
    }

    @Test
    public void anUnreadableReplyIsAParseError() throws Exception {
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).checkExist("someone", "app", record());
        waitForTheEnd();
        assertEquals("[1001 解析错误, complet]", calls.toString());
    }

    @Test
    public void aServerErrorNamesItsStatus() throws Exception {
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).deleteDevice("1", "t", "9", record());
        waitForTheEnd();
        assertEquals("[1003 服务器错误(503), complet]", calls.toString());
    }

    @Test
    public void aCloudThatCannotBeReachedIsAFailedConnection() throws Exception {
        // With the server stopped, nothing listens at the port, so the request fails to connect;
        // the null also makes stopCloud skip a second stop.
        cloud.stop(0);
        cloud = null;
        HttpManager.getInstance(RuntimeEnvironment.getApplication()).checkExist("someone", "app", record());
        waitForTheEnd();
        assertEquals("[1002 连接失败, complet]", calls.toString());
        assertFalse(calls.contains("reply"));
    }
}
