package com.privovel.host;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Standin;

/**
 * Tests of the program as its host runs it: PrivovelApp from the manifest, with the stand-in servers up at
 * the address the privovel.host setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @BeforeClass
    public static void startServers() {
        Standin.start();
    }

    /**
     * On a device onTerminate never runs; Robolectric runs it after each test, and PrivovelApp's ends
     * the VM. So the host lets the application go without terminating it.
     */
    @After
    public void leaveApplication() {
        RuntimeEnvironment.application = null;
    }
}
