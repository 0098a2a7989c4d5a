/*
 * Confirms that the app installs MyCrashHandler as the default uncaught-exception handler. It also
 * checks that handing the handler an exception posts a report to the server and kills the process.
 */
package com.privovel.app.handler;

import static org.junit.Assert.assertTrue;

import com.privovel.app.Screens;
import com.privovel.host.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

import java.net.URLDecoder;

import standin.server.Core;

public class MyCrashHandlerTest extends AppTestCase {

    /** An uncaught exception is posted to the server with its trace, then the app ends. */
    @Test
    public void anUncaughtExceptionIsReportedToTheServer() throws Exception {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof MyCrashHandler);

        // The handler is called directly rather than by throwing, so the test thread survives to
        // check the results.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom in a test"));

        assertTrue(Screens.waitFor(() -> !Core.crashReports().isEmpty()));
        // The stored report is URL-encoded, so it is decoded before its text is searched.
        String report = URLDecoder.decode(Core.crashReports().get(0), "UTF-8");
        assertTrue(report, report.contains("未捕获异常") && report.contains("IllegalStateException: boom in a test"));
        // ShadowProcess records the kill instead of ending the JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
