/*
 * Wraps StringRequest so that a request built by either constructor carries the caller's parameter
 * map, which getParams returns as stored, and one fixed retry policy.
 */
package com.duowan.mobile.netroid.request.request;

import com.duowan.mobile.netroid.DefaultRetryPolicy;
import com.duowan.mobile.netroid.Listener;
import com.duowan.mobile.netroid.request.StringRequest;

import java.util.Map;

/**
 * 对StringRequest做了一些超时设置的封装
 */
public class CustomStringRequest extends StringRequest {

    private Map<String, String> params;

    public CustomStringRequest(String url, Map<String, String> params, Listener<String> listener) {
        super(url, listener);
        this.params = params;
        setRetryPolicy();
    }

    public CustomStringRequest(int method, String url, Map<String, String> params, Listener<String> listener) {
        super(method, url, listener);
        this.params = params;
        setRetryPolicy();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    /**
     * Sets a 20000 ms timeout, at most one retry and a backoff multiplier of 1.0f. Both
     * constructors call it after storing params.
     */
    private void setRetryPolicy() {
        setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
    }
}
