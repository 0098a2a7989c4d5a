package com.bribevex.android.jwlandroidlib.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.alibaba.fastjson.JSONException;

import org.junit.Test;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/** How a failed lock-cloud request is told to the screens: its code and its message. */
public class ExceptionHandleTest {

    private static void assertMapped(Throwable e, int code, String message) {
        ExceptionHandle.ResponeThrowable t = ExceptionHandle.handleException(e);
        assertEquals(code, t.code);
        assertEquals(message, t.getMessage());
        assertSame(e, t.getCause());
    }

    @Test
    public void eachFailureHasItsCodeAndMessage() {
        assertMapped(new ExceptionHandle.HttpException(502, "Bad Gateway"), ExceptionHandle.HTTP_ERROR, "服务器错误(502)");
        assertMapped(new JSONException("syntax error"), ExceptionHandle.PARSE_ERROR, "解析错误");
        // a timeout is an interrupted I/O too, but is told as a timeout
        assertMapped(new SocketTimeoutException("read timed out"), ExceptionHandle.TIMEOUT_ERROR, "连接超时");
        assertMapped(new ConnectException("refused"), ExceptionHandle.NETWORK_ERROR, "连接失败");
        assertMapped(new UnknownHostException("lock.example"), ExceptionHandle.NETWORK_ERROR, "连接失败");
        assertMapped(new IOException("reset"), ExceptionHandle.NETWORK_ERROR, "网络错误");
        assertMapped(new IllegalStateException(), ExceptionHandle.UNKNOWN, "未知错误");
    }

    @Test
    public void anAlreadyMappedFailureIsPassedOn() {
        ExceptionHandle.ResponeThrowable t = ExceptionHandle.handleException(new ConnectException());
        assertSame(t, ExceptionHandle.handleException(t));
    }
}
