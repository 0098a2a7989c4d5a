/*
 * Turns any Throwable from a request into a ResponeThrowable that carries one of five numeric
 * codes and a short message for the user. HttpManager sends every failure through handleException
 * before handing the result to httpException. HttpException is the IOException that HttpManager
 * raises for non-2xx statuses, so that those land in the HTTP_ERROR branch.
 */
package com.bribevex.android.jwlandroidlib.use;

import com.alibaba.fastjson.JSONException;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 把请求中的异常转成带错误码和提示的 ResponeThrowable
 */
public class ExceptionHandle {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 回复解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络错误 */
    public static final int NETWORK_ERROR = 1002;
    /** 服务器返回的 HTTP 错误 */
    public static final int HTTP_ERROR = 1003;
    /** 连接超时 */
    public static final int TIMEOUT_ERROR = 1004;

    /**
     * Branch order matters: HttpException is an IOException and must be tested before the general
     * IOException branch, and SocketTimeoutException is an InterruptedIOException, so it is tested
     * first to get TIMEOUT_ERROR rather than NETWORK_ERROR.
     */
    public static ResponeThrowable handleException(Throwable e) {
        ResponeThrowable ex;
        if (e instanceof ResponeThrowable) {
            // An already mapped error is returned as is, so its code and message are not
            // overwritten when it passes through twice.
            return (ResponeThrowable) e;
        } else if (e instanceof HttpException) {
            ex = new ResponeThrowable(e, HTTP_ERROR);
            // A 404 status becomes code 1003 with the status number shown in parentheses in the
            // message.
            ex.message = "服务器错误(" + ((HttpException) e).getCode() + ")";
        } else if (e instanceof JSONException) {
            ex = new ResponeThrowable(e, PARSE_ERROR);
            ex.message = "解析错误";
        } else if (e instanceof SocketTimeoutException) {
            ex = new ResponeThrowable(e, TIMEOUT_ERROR);
            ex.message = "连接超时";
        } else if (e instanceof ConnectException || e instanceof UnknownHostException
                || e instanceof InterruptedIOException) {
            ex = new ResponeThrowable(e, NETWORK_ERROR);
            ex.message = "连接失败";
        } else if (e instanceof java.io.IOException) {
            ex = new ResponeThrowable(e, NETWORK_ERROR);
            ex.message = "网络错误";
        } else {
            ex = new ResponeThrowable(e, UNKNOWN);
            // Anything unmatched, such as an IllegalArgumentException from building a request,
            // ends here with code 1000.
            ex.message = "未知错误";
        }
        return ex;
    }

    /**
     * 请求出错的信息：code 为上面的错误码，message 为给用户看的提示
     */
    public static class ResponeThrowable extends Exception {
        public int code;
        /**
         * Assigned after construction by handleException; getMessage returns this field instead of
         * the cause's text, so it reads null until set.
         */
        public String message;

        public ResponeThrowable(Throwable throwable, int code) {
            super(throwable);
            this.code = code;
        }

        @Override
        public String getMessage() {
            return message;
        }
    }

    /**
     * 服务器返回了非 2xx 的 HTTP 状态
     */
    public static class HttpException extends java.io.IOException {
        private final int code;

        public HttpException(int code, String message) {
            // The exception text combines status and reason, for example "HTTP 500 Internal Server
            // Error", while getCode keeps the bare number for the mapped message.
            super("HTTP " + code + " " + message);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
