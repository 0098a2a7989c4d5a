/*
 * Turns text into a compact single-line string and back: UTF-8 bytes are gzipped and then
 * Base64-encoded without line breaks, and uncompress reverses both steps in the opposite order.
 * Both methods return null or empty input unchanged.
 */
package com.norvivex.jwl.utils;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 大段文本的压缩：UTF-8 文本 gzip 后转 Base64，便于放进 Intent；uncompress 还原
 */
public class GZipUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String compress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        try {
            gzip.write(str.getBytes(UTF_8));
        } finally {
            // Closing finishes the gzip stream and writes its trailer, so the bytes must be taken
            // from out only after this, or they would be incomplete.
            gzip.close();
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    public static String uncompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }
        // Input that is not Base64 fails here with IllegalArgumentException, and Base64 that is
        // not gzip data fails with an IOException when the header is read.
        GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(Base64.decode(str, Base64.NO_WRAP)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream, so the loop copies up to 4096 bytes per pass
            // until the whole payload is out.
            while ((n = gzip.read(buffer)) >= 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            gzip.close();
        }
        return new String(out.toByteArray(), UTF_8);
    }
}
