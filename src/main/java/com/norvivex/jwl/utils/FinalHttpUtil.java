/*
 * Sends signed GET requests through FinalHttpTool and maps each outcome onto a FinalCallBack. Both
 * public methods build their URL with signUrl, which reads the stored user's sign key and number.
 * get interprets a JSON reply with result, note and cause fields, while getDeviceRCTemplateList
 * hands the raw body to the caller. On every path shown, success or failure is called once and
 * doSomeThing follows it, so callers can put shared cleanup, such as closing a loading dialog, in
 * doSomeThing.
 */
package com.norvivex.jwl.utils;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.SignKeyHelp;
import com.norvivex.jwl.call_back.FinalCallBack;

import net.tsz.afinal.http.AjaxCallBack;

import java.util.List;

/**
 * 智能家居服务器的 GET 请求：参数为 "key=value" 列表，签名(signKeySH)后拼在地址后面。
 * 回调都在主线程：先 success 或 failure，最后 doSomeThing。
 */
public class FinalHttpUtil {

    /**
     * 回复为 {"result":true|false,"note":"...","cause":"..."}：
     * result 为 true 时 success(note)，否则 failure(cause，没有时用 note)；网络错误时 failure(错误信息)
     */
    public static void get(Context context, List<String> params, String url, final FinalCallBack callBack) {
        new FinalHttpTool().get(signUrl(context, params, url), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json = null;
                try {
                    // A body that cannot be parsed is logged instead of thrown, leaving json null
                    // so the caller still receives failure and doSomeThing.
                    json = JSON.parseObject(result);
                } catch (Exception e) {
                    LogUtil.e("FinalHttpUtil", "无法解析的回复:" + result);
                }
                if (json == null) {
                    callBack.failure("数据解析失败");
                } else if (json.getBooleanValue("result")) {
                    String note = json.getString("note");
                    callBack.success(note == null ? "" : note);
                } else {
                    String msg = json.getString("cause");
                    // cause is preferred and note is the fallback; a fixed message covers replies
                    // that have neither field.
                    if (msg == null) {
                        msg = json.getString("note");
                    }
                    callBack.failure(msg == null ? "操作失败" : msg);
                }
                callBack.doSomeThing();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callBack.failure(networkError(errorNo, strMsg));
                callBack.doSomeThing();
            }
        });
    }

    /**
     * 与 get 相同的签名请求，但回复原样交给 success，由调用者解析；网络错误时 failure(错误信息)
     */
    public static void getDeviceRCTemplateList(Context context, List<String> params, String url,
                                               final FinalCallBack callBack) {
        new FinalHttpTool().get(signUrl(context, params, url), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.success(result);
                callBack.doSomeThing();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                callBack.failure(networkError(errorNo, strMsg));
                callBack.doSomeThing();
            }
        });
    }

    private static String signUrl(Context context, List<String> params, String url) {
        User user = AccountUtil.getUser(context);
        String query = SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        // Uses & when the URL already has a query, e.g. a?x=1 plus q gives a?x=1&q, while a plus q
        // gives a?q.
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    private static String networkError(int errorNo, String strMsg) {
        // A positive errorNo is reported as a server error with that number, e.g. 500 gives the
        // text with (500); zero or a negative value is reported as a connection failure, with
        // strMsg appended when it is present.
        if (errorNo > 0) {
            return "服务器错误(" + errorNo + ")";
        }
        return "网络连接失败" + (strMsg == null ? "" : ":" + strMsg);
    }
}
