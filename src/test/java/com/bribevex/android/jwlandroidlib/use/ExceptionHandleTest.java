/*
 * Passes raw throwables to ExceptionHandle.handleException and checks the code and user message
 * each one becomes; the handle helper only shortens that call.
 */
package com.bribevex.android.jwlandroidlib.use;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.io.EOFException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;

/** What the lock screens tell the user when a request to the lock's cloud fails. */
public class ExceptionHandleTest {

    private static ExceptionHandle.ResponeThrowable handle(Throwable e) {
        return ExceptionHandle.handleException(e);
    }

    @Test
    public void aTimeoutIsToldApartFromOtherNetworkFaults() {
        assertEquals(ExceptionHandle.TIMEOUT_ERROR, handle(new SocketTimeoutException()).code);
        assertEquals("连接超时", handle(new SocketTimeoutException()).getMessage());
        // An EOFException, like a cut connection, falls under NETWORK_ERROR with "网络错误", not under
        // the timeout code.
        ExceptionHandle.ResponeThrowable cut = handle(new EOFException());
        assertEquals(ExceptionHandle.NETWORK_ERROR, cut.code);
        assertEquals("网络错误", cut.getMessage());
    }

    @Test
    public void anAlreadyHandledErrorPassesThroughAndAnythingElseIsUnknown() {
        ExceptionHandle.ResponeThrowable handled = handle(new ConnectException());
        // A ResponeThrowable passed back in is returned as the same object, not wrapped again.
        assertSame(handled, handle(handled));
        assertEquals("未知错误", handle(new IllegalStateException()).getMessage());
    }
}
