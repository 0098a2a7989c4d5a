/*
 * Builds Netroid request queues that use HurlStack from Gingerbread on and HttpClientStack before
 * it, decode with UTF-8, and pass 4 as the pool size. newRequestQueue uses the DiskCache the
 * caller supplies, while newDefaultRequestQueue creates its own cache on disk. Both start the
 * queue before returning it, so requests can be added at once.
 */
package com.velribex.http;

import android.content.Context;
import android.os.Build;

import com.duowan.mobile.netroid.RequestQueue;
import com.duowan.mobile.netroid.cache.DiskCache;
import com.duowan.mobile.netroid.stack.HttpClientStack;
import com.duowan.mobile.netroid.stack.HttpStack;
import com.duowan.mobile.netroid.stack.HurlStack;
import com.duowan.mobile.netroid.toolbox.BasicNetwork;

import java.io.File;

public class Netroid {

    /**
     * app 如果要修改容量，可以直接传DiskCache
     * @param context
     * @return
     */
    public static RequestQueue newRequestQueue(Context context, DiskCache _cache) {
    	HttpStack httpStack;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            httpStack = new HurlStack("netroid.cn", null);
        } else {
            httpStack = new HttpClientStack("netroid.cn");
        }

        BasicNetwork network = new BasicNetwork(httpStack, "UTF-8");
        RequestQueue queue = new RequestQueue(network, 4, _cache);
        queue.start();
        return queue;
    }

    public static RequestQueue newDefaultRequestQueue(Context context) {
    	HttpStack httpStack;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            httpStack = new HurlStack("netroid.cn", null);
        } else {
        	httpStack = new HttpClientStack("netroid.cn");
        }
        
        // 50 * 1024 * 1024 = 52,428,800 bytes, kept in a "netroid" folder inside the app cache
        // directory.
        DiskCache defaultCache = new DiskCache(new File(context.getCacheDir(), "netroid"), 50 * 1024 * 1024);

        BasicNetwork network = new BasicNetwork(httpStack, "UTF-8");
        RequestQueue queue = new RequestQueue(network, 4, defaultCache);
        queue.start();
        return queue;
    }

}
