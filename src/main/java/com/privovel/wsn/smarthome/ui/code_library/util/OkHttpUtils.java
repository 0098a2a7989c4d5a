/*
 * Sends GET and form-encoded POST requests through one shared OkHttpClient, which a lazily created
 * singleton holds with 10-second connect and 15-second read and write timeouts. For POST, the
 * public entry points first build a form body with getBody. getRequest then turns the type string
 * into a Request. syncNetWork runs the call on the calling thread, while asyncNetWork queues it.
 * Both paths report to the CallBack the same way: a 200 body parsed by Gson into the callback's
 * getType goes to callSuccess, a parse exception sends the raw text to callError, other status
 * codes go to callNotSuccess, and an IOException goes to callFailed.
 */
package com.privovel.wsn.smarthome.ui.code_library.util;

import android.util.Log;

import com.google.gson.Gson;
import com.norvivex.jwl.utils.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OkHttp请求的工具类，单例模式
 */

public class OkHttpUtils {

    private static final String TAG = "OkHttpUtils";
    private static final int CONNECT_TIME = 10;
    private static final int WRITE_TIME = 15;
    /**
     * Volatile so the double-checked lock in getInstance hands other threads a fully built
     * instance, not a partly constructed one.
     */
    private static volatile OkHttpUtils instance;
    private final static int READ_TIME = 15;
    private OkHttpClient mClient;
    private Gson mGson;

    /**
     * 构造函数
     */
    private OkHttpUtils() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(CONNECT_TIME, TimeUnit.SECONDS);
        builder.readTimeout(READ_TIME, TimeUnit.SECONDS);
        builder.writeTimeout(WRITE_TIME, TimeUnit.SECONDS);
        mClient = builder.build();
        mGson = new Gson();
    }

    /**
     * 获取单例
     */
    public static OkHttpUtils getInstance() {
        // The outer check skips locking once the instance exists; the inner check stops two
        // threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (OkHttpUtils.class) {
                if (instance == null) instance = new OkHttpUtils();
            }
        }
        return instance;
    }

    /**
     * 同步get请求
     * @param back  回调函数
     */
    public void syncGet(String url, CallBack back) {
        syncNetWork("GET", url, null, back);
    }

    /**
     * 同步post请求
     * @param map 请求参数
     */
    public void syncPost(String url, Map<String, String> map, CallBack back) {
        syncNetWork("POST", url, getBody(map), back);
    }

    /**
     * 异步get请求
     */
    public void asyncGet(String url, CallBack back) {
        asyncNetWork("GET", url, null, back);
    }

    /**
     * 异步post请求
     * @param map 请求参数
     */
    public void asyncPost(String url, Map<String, String> map, CallBack back) {
        asyncNetWork("POST", url, getBody(map), back);
    }

    /**
     * 同步网络请求
     */
    private void syncNetWork(String type, String url, RequestBody body, CallBack back) {
        Request request = getRequest(type, url, body);
        Call call = mClient.newCall(request);
        try {
            // execute blocks the caller until a response arrives or an IOException is thrown, so
            // syncGet and syncPost block their calling thread.
            Response response = call.execute();
            // Only exactly 200 counts as success; a 201 or 204, for example, goes to
            // callNotSuccess with its code.
            if (response.code() == 200) {
                String result = response.body().string();
                Log.e("OkHttpUtils", "同步请求结果:" + result);
                try {
                    // If Gson cannot map the body to getType, for instance because it is not valid
                    // JSON, the raw text goes to callError instead.
                    back.callSuccess(call, mGson.fromJson(result, back.getType()));
                } catch (Exception e) {
                    back.callError(call, result);
                    e.printStackTrace();
                }
            } else {
                response.close();
                back.callNotSuccess("请求失败码:" + response.code());
            }
        } catch (IOException e) {
            back.callFailed(call, e);
            e.printStackTrace();
        }
    }

    /**
     * 异步网络请求
     */
    private void asyncNetWork(String type, String url, RequestBody body, final CallBack callBack) {
        Request request = getRequest(type, url, body);
        Call call = mClient.newCall(request);
        // OkHttp runs these callbacks on its dispatcher threads, so the CallBack methods are not
        // invoked on the Android main thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                call.cancel();
                callBack.callFailed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    String result = response.body().string();
                    LogUtil.e("OkHttpUtils", "异步请求结果:" + result);
                    try {
                        Object object = mGson.fromJson(result, callBack.getType());
                        callBack.callSuccess(call, object);
                    } catch (Exception e) {
                        callBack.callError(call, result);
                        e.printStackTrace();
                    }
                } else {
                    response.close();
                    callBack.callNotSuccess("请求失败码:" + response.code());
                }
            }
        });
    }

    /**
     * 转换请求参数
     * @param params 请求参数的Map
     */
    private FormBody getBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        // A null map yields an empty form, as POST needs a body.
        if (params == null) return builder.build();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    /**
     * 生成Request
     */
    private Request getRequest(String type, String url, RequestBody body) {
        // Only "GET" and "POST" match; any other type string yields a null Request.
        switch (type) {
            case "GET":
                return new Request.Builder().url(url).get().build();
            case "POST":
                return new Request.Builder().url(url).post(body).build();
        }
        return null;
    }

    /**
     * 取消所有网络请求
     */
    public void cancel() {
        // Cancels every queued and running call on the shared client; a cancelled asynchronous
        // call then ends in onFailure and so reaches callFailed.
        mClient.dispatcher().cancelAll();
    }

}
