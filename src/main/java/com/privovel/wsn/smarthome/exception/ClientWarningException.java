/*
 * A checked exception carries a message meant for display on the client. When its cause-taking
 * constructor gets one of the two generic error texts, it also forwards the error to the app-wide
 * exception handler.
 */
package com.privovel.wsn.smarthome.exception;

import com.privovel.wsn.smarthome.app.AppException;

/**
 * 用于提示客户端的错误提示
 */
public class ClientWarningException extends Exception {

    /**
     * The two-argument constructor compares its message with these two texts, and only a match
     * triggers reporting.
     */
    public static final String desc_ServerInternalError = "服务器内部错误，错误报告已发送，我们会尽快解决这个问题。客服QQ:100000001";
    public static final String desc_Unknow = "未知异常，请重试。\n若多次出现此信息，请联系客服QQ:100000001";
    private static final long serialVersionUID = 7432827994803839841L;

    public ClientWarningException(String desc) {
        super(desc);
    }

    /**
     * Both message and cause must be non-null, because the body calls methods on each of them.
     */
    public ClientWarningException(String message, Throwable cause) {
        super(message, cause);
        cause.printStackTrace();
        if (message.equals(desc_ServerInternalError) || message.equals(desc_Unknow)) {
            handleClientException(message, this);
        }
    }

    /**
     * Wraps this exception with the description and hands it to AppException. Any failure while
     * reporting is caught and printed, so it never escapes the constructor.
     */
    private void handleClientException(String description, Exception e) {
        try {
            Exception ex = new Exception(description, e);
            AppException appEx = AppException.getInstance();
            appEx.handleException(ex, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
