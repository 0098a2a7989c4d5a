/*
 * Calls HttpUtil.get three times in turn: once for a file the test server serves, once for a path
 * it lacks, and once for a string that is not an address. Each callback records which thread it
 * ran on and what it received. Waiting for each record before the next call keeps the list in call
 * order, so each index belongs to one request.
 */
package com.privovel.http.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.privovel.app.Wait;
import com.privovel.host.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.server.Standin;

/** The HTTP helper of the feature and notice checks: answers and failures come back on the main thread. */
public class HttpUtilTest extends AppTestCase {

    /**
     * All recorders write to this one list, and the assertions read it by position.
     */
    private final List<String> calls = new ArrayList<>();

    private HttpCallBack recorder() {
        return new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // An entry reads, for example, "main failure 404" for an error status answered on
                // the main thread.
                calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + "failure " + errorNo);
            }

            @Override
            public void onSuccess(String t) {
                // Only the body length is kept, so the check does not depend on what the served
                // file contains.
                calls.add((Looper.myLooper() == Looper.getMainLooper() ? "main " : "other ") + "success " + t.length());
            }
        };
    }

    @Test
    public void anAnswerAFailedStatusAndABadAddress() throws Exception {
        String base = "http://" + Standin.host();
        HttpUtil.get(base + "/app/ver.json", recorder());
        Wait.until("the answer", () -> calls.size() == 1);
        assertTrue(calls.get(0), calls.get(0).startsWith("main success "));

        HttpUtil.get(base + "/no/such/path.json", recorder());
        Wait.until("the failure", () -> calls.size() == 2);
        assertEquals("main failure 404", calls.get(1));

        HttpUtil.get("not an address", recorder());
        Wait.until("the failure", () -> calls.size() == 3);
        // An address that cannot be parsed is also reported through onFailure on the main thread,
        // with error number 0 rather than an exception from get.
        assertEquals("main failure 0", calls.get(2));
    }
}
