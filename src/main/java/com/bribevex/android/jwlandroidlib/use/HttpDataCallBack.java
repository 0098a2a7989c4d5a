package com.bribevex.android.jwlandroidlib.use;

/**
 * HttpManager 的请求回调，都在主线程调用。
 * 收到回复：httpDateCallback 之后 complet；请求失败：httpException 之后 complet。
 */
public interface HttpDataCallBack<T> {

    /** 服务器的回复，已解析成对应的 ResponseBean */
    void httpDateCallback(T data);

    /** 网络错误、服务器错误或回复无法解析 */
    void httpException(ExceptionHandle.ResponeThrowable responeThrowable);

    /** 请求结束，不论成功失败 */
    void complet();
}
