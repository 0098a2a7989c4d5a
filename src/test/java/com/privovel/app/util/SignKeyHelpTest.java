/*
 * Rebuilds a request signature from the query string SignKeyHelp.createSign returns and compares
 * it with the sign parameter that query carries. This pins down which parameters are signed, how
 * they are cased and ordered, and that the key is hashed in but never appears in the URL.
 */
package com.privovel.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.privovel.host.AppTestCase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The request signing every call to the core server carries. */
public class SignKeyHelpTest extends AppTestCase {

    /**
     * Splits a query into name and value at the first '=' of each '&' pair, keeping their order;
     * every pair must contain '='.
     */
    private static Map<String, String> query(String url) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : url.split("&")) {
            int eq = pair.indexOf('=');
            q.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return q;
    }

    @Test
    public void theSignIsTheMd5OfTheSortedLowerCasedParametersWithTheKeyWhichStaysOffTheUrl() {
        // The empty remark and the _ and callback parameters are the ones the signature leaves
        // out.
        List<String> params = new ArrayList<>(Arrays.asList("userId=AbC", "remark=", "_=0.5", "callback=cb"));
        Map<String, String> q = query(SignKeyHelp.createSign(params, "KeyGD", "13800000001"));

        assertFalse(q.containsKey("signkey"));
        assertEquals("13800000001", q.get("signun"));
        List<String> signed = new ArrayList<>();
        for (Map.Entry<String, String> e : q.entrySet()) {
            // "userId=AbC" becomes "userid=abc"; sign itself, _, callback and empty values are
            // skipped.
            if (!e.getKey().equals("sign") && !e.getKey().equals("_") && !e.getKey().equals("callback") && e.getValue().length() > 0) {
                signed.add((e.getKey() + "=" + e.getValue()).toLowerCase());
            }
        }
        // The key takes part in the hash in lower case even though the URL leaves it out.
        signed.add("signkey=keygd");
        Collections.sort(signed);
        assertEquals(MD5Util.getMD5Str(String.join("&", signed)), q.get("sign"));
    }
}
