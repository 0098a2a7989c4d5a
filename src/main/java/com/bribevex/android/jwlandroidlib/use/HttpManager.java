/*
 * Wraps one OkHttpClient and a main-looper Handler in a lazily created singleton. Every public
 * method builds an ordered parameter map, where authenticated calls start with userId and token
 * from auth, and passes it to post. post form-encodes the map, enqueues an asynchronous POST to
 * the base URL plus the endpoint name, and parses the JSON body with fastjson into the given
 * class. Results and failures reach the HttpDataCallBack on the main thread: success as
 * httpDateCallback then complet, failure through fail as httpException then complet. setting is
 * the only method that adapts the callback, passing on just the response part of the reply.
 */
package com.bribevex.android.jwlandroidlib.use;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bribevex.android.jwlandroidlib.ResponseBean.BaseBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDeviceFingerBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReponseDevicePasswordBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ReposeHomeBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponeseReloginBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.Response;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseAlarmContactsBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseBindDeviceBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseDeviceListBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseIncallLogBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseRegister;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseSettingBean;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseUserListBean;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import com.privovel.app.Constant;

/**
 * 锁服务器的 HTTP 接口。
 * 每个接口是 POST {@link #getBaseUrl()} + 接口名，参数为 UTF-8 表单(值为 null 的参数不发)；
 * 回复为 JSON {"response":{"code":200,"message":"..."},"data":{...}}，解析成对应的 ResponseBean 后
 * 在主线程交给回调；网络错误、HTTP 错误和解析错误经 ExceptionHandle 交给 httpException。
 * 接口名和参数名见各方法。
 */
public class HttpManager {

    private static final String TAG = HttpManager.class.getSimpleName();

    /** 锁服务器地址 */
    private static final String BASE_URL = "http://203.0.113.60:8090/lock/";

    private static HttpManager instance;

    /**
     * Connect timeout 15 s, read and write 20 s each; a request that exceeds one fails through
     * onFailure, and handleException maps the resulting SocketTimeoutException to TIMEOUT_ERROR.
     */
    private final OkHttpClient client;
    /**
     * Bound to the main looper, so callbacks run on the UI thread no matter which OkHttp thread
     * finished the request.
     */
    private final Handler mainHandler;

    private HttpManager() {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** 各界面共用一个实例(一个连接池) */
    public static synchronized HttpManager getInstance(Context context) {
        // The context argument is not used; synchronized ensures that concurrent first calls still
        // create only one client and connection pool.
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 服务器地址；设置了 privovel.host 时经 Constant.changeIP 换成本机的替身服务器
     */
    public static String getBaseUrl() {
        // Called by post for every request, so whatever changeIP returns takes effect on the next
        // request without recreating the client.
        return Constant.changeIP(BASE_URL);
    }

    /* ---------------------------- 账号 ---------------------------- */

    /** 账号是否存在：code 200 存在，300 不存在 */
    public void checkExist(String username, String appName, HttpDataCallBack<BaseBean> callBack) {
        // LinkedHashMap keeps insertion order, so the form fields go out in the order they are
        // put.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("appName", appName);
        // The 200/300 answer arrives inside the parsed BaseBean, not as an HTTP status, so a "not
        // found" 300 still reaches httpDateCallback, and the caller must read the code there.
        post("checkExist", params, BaseBean.class, callBack);
    }

    /** 注册账号 */
    public void toregister(String username, String password, String appKey, String appName, String phoneNumber,
                           HttpDataCallBack<ResponseRegister> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("appKey", appKey);
        params.put("appName", appName);
        params.put("phoneNumber", phoneNumber);
        // Any of these may be null; post leaves null values out of the form rather than sending
        // empty fields.
        post("toregister", params, ResponseRegister.class, callBack);
    }

    /** 登录，拿新的 token */
    public void relogin(String username, String password, String appKey, String appName,
                        HttpDataCallBack<ResponeseReloginBean> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("username", username);
        params.put("password", password);
        params.put("appKey", appKey);
        params.put("appName", appName);
        // The new token is in the parsed ResponeseReloginBean; this class does not store it, and
        // every later call takes the token as a parameter.
        post("relogin", params, ResponeseReloginBean.class, callBack);
    }

    /**
     * 登记手机客户端，门铃来电推送到这台手机
     *
     * @param deviceToken  推送 token
     * @param phoneModel   机型:系统版本
     * @param romType      1 华为，2 小米
     * @param romToken     厂商推送的 token
     */
    public void mineandroidClient(String appVersion, String userId, String deviceToken, String phoneModel, String token,
                                  String romType, String romToken, HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appVersion", appVersion);
        params.put("userId", userId);
        params.put("deviceToken", deviceToken);
        params.put("phoneModel", phoneModel);
        params.put("token", token);
        params.put("romType", romType);
        params.put("romToken", romToken);
        // When the phone has no vendor push, passing null for romType and romToken simply omits
        // both fields.
        post("mineandroidClient", params, BaseBean.class, callBack);
    }

    /** 修改昵称 */
    public void updateUserName(String userId, String token, String userName, HttpDataCallBack<BaseBean> callBack) {
        // Starting from auth puts userId and token first in the form, ahead of the endpoint's own
        // fields.
        Map<String, String> params = auth(userId, token);
        params.put("userName", userName);
        post("updateUserName", params, BaseBean.class, callBack);
    }

    /** 修改账号绑定的手机号 */
    public void updatephonenumber(String userId, String token, String phoneNumber, String appKey, String appName,
                                  HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("phoneNumber", phoneNumber);
        params.put("appKey", appKey);
        params.put("appName", appName);
        post("updatephonenumber", params, BaseBean.class, callBack);
    }

    /** 退出登录，这台手机不再收门铃推送 */
    public void logout(String userId, String token, HttpDataCallBack<BaseBean> callBack) {
        // Needs no fields beyond userId and token, so the auth map is posted unchanged.
        post("logout", auth(userId, token), BaseBean.class, callBack);
    }

    /* ---------------------------- 设备 ---------------------------- */

    /** 用户的锁 */
    public void getDeviceList(String userId, String token, HttpDataCallBack<ResponseDeviceListBean> callBack) {
        // Parsed into ResponseDeviceListBean; a JSON error code from the server still arrives as
        // data, since only HTTP status and parsing are treated as failures here.
        post("getDeviceList", auth(userId, token), ResponseDeviceListBean.class, callBack);
    }

    /** 一把锁的详情 */
    public void getDeviceDetail(String userId, String token, String deviceId, HttpDataCallBack<ReposeHomeBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        // The reply is parsed into ReposeHomeBean, the same class a home screen would need for one
        // lock.
        post("getDeviceDetail", params, ReposeHomeBean.class, callBack);
    }

    /**
     * 绑定配网后的锁
     *
     * @param serialNumber 锁经 TCP 回的序列号
     * @param randomCode   发给锁的4位随机码，锁上线时带着它，服务器据此确认是这台手机配的网
     */
    public void bindDevice(String userId, String token, String serialNumber, String randomCode, String wifiSSID,
                           String version, String deviceName, HttpDataCallBack<ResponseBindDeviceBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("serialNumber", serialNumber);
        params.put("randomCode", randomCode);
        params.put("wifiSSID", wifiSSID);
        params.put("version", version);
        params.put("deviceName", deviceName);
        // Sends serialNumber and randomCode together; null values among them are dropped from the
        // form, not rejected.
        post("bindDevice", params, ResponseBindDeviceBean.class, callBack);
    }

    /** 绑定是否完成(锁已上线)：code 200 完成 */
    public void queryBindResult(String userId, String token, String deviceName, String deviceModel,
                                HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceName", deviceName);
        params.put("deviceModel", deviceModel);
        // Like checkExist, completion is read from the code inside the parsed reply; each call
        // makes exactly one request.
        post("queryBindResult", params, BaseBean.class, callBack);
    }

    /** 删除锁 */
    public void deleteDevice(String userId, String token, String deviceId, HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        post("deleteDevice", params, BaseBean.class, callBack);
    }

    /** 锁改名 */
    public void updateDeviceName(String userId, String token, String deviceId, String deviceName,
                                 HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("deviceName", deviceName);
        post("updateDeviceName", params, BaseBean.class, callBack);
    }

    /** 自己是否接收这把锁的门铃：7 接收，8 不接收 */
    public void setDeviceUserStatus(String userId, String token, String deviceId, String status,
                                    HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("status", status);
        // status is passed through as text; no check here that it is one of the two documented
        // values.
        post("setDeviceUserStatus", params, BaseBean.class, callBack);
    }

    /** 锁的设置 */
    public void getDeviceSetting(String userId, String token, String deviceId,
                                 HttpDataCallBack<ResponseSettingBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        post("getDeviceSetting", params, ResponseSettingBean.class, callBack);
    }

    /**
     * 通话中给锁下发指令，服务器转给锁并回锁的结果。回调拿到的是回复的 response 部分。
     *
     * @param setting 指令，如 "JWLKJTag:1"(开锁)、"TEARDOWN:1"(挂断)、"SETVOLUME:5"、"SetIrWarningTimeTag:30"
     */
    public void setting(String userId, String token, String incallId, String deviceId, String setting,
                        final HttpDataCallBack<Response> callBack) {
        // The call id, lock id and command string are posted together; the command format such as
        // "SETVOLUME:5" is not checked here.
        Map<String, String> params = auth(userId, token);
        params.put("incallId", incallId);
        params.put("deviceId", deviceId);
        params.put("setting", setting);
        // Parses the reply as BaseBean and forwards only getResponse(); the wrapper keeps the
        // caller's Response-typed callback while post works with the class it was given.
        post("setting", params, BaseBean.class, new HttpDataCallBack<BaseBean>() {
            @Override
            public void httpDateCallback(BaseBean data) {
                Response response = data.getResponse();
                // A reply without a response object yields an empty Response, so callBack never
                // receives null from this path.
                if (response == null) {
                    response = new Response();
                }
                callBack.httpDateCallback(response);
            }

            @Override
            public void httpException(ExceptionHandle.ResponeThrowable responeThrowable) {
                // Failures and completion are passed straight through, keeping the
                // httpException-then-complet order that fail already produces.
                callBack.httpException(responeThrowable);
            }

            @Override
            public void complet() {
                callBack.complet();
            }
        });
    }

    /* ---------------------------- 用户 ---------------------------- */

    /** 锁的用户 */
    public void getDeviceUserList(String userId, String token, String deviceId,
                                  HttpDataCallBack<ResponseUserListBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        // Returns every user of one lock in a ResponseUserListBean.
        post("getDeviceUserList", params, ResponseUserListBean.class, callBack);
    }

    /** 给锁加一个用户 */
    public void addDeviceUserSingle(String userId, String token, String deviceId, String account, String nickName,
                                    HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("account", account);
        params.put("nickName", nickName);
        // account identifies the user to add and nickName is how they show on this lock; both are
        // posted as given.
        post("addDeviceUserSingle", params, BaseBean.class, callBack);
    }

    /** 管理员设置某个用户是否接收门铃：7 接收，0 不接收 */
    public void manageDeviceUserStatus(String userId, String token, String deviceId, String deviceUserId, String status,
                                       HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("deviceUserId", deviceUserId);
        params.put("status", status);
        // Unlike setDeviceUserStatus, this targets another user through deviceUserId, and the
        // documented "off" value is 0 rather than 8.
        post("manageDeviceUserStatus", params, BaseBean.class, callBack);
    }

    /** 删除锁的用户 */
    public void delDeviceUser(String userId, String token, String deviceId, String deviceUserId,
                              HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("deviceUserId", deviceUserId);
        // deviceUserId picks the user to remove; userId is the caller making the change.
        post("delDeviceUser", params, BaseBean.class, callBack);
    }

    /* ---------------------------- 密码、指纹 ---------------------------- */

    /** 锁上的密码 */
    public void getDevicePasswordUserList(String userId, String token, String deviceId,
                                          HttpDataCallBack<ReponseDevicePasswordBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        // Parsed into ReponseDevicePasswordBean; the fingerprint list below uses its own bean
        // class.
        post("getDevicePasswordUserList", params, ReponseDevicePasswordBean.class, callBack);
    }

    /** 锁上的指纹 */
    public void getDeviceFingerprintUserList(String userId, String token, String deviceId,
                                             HttpDataCallBack<ReponseDeviceFingerBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        post("getDeviceFingerprintUserList", params, ReponseDeviceFingerBean.class, callBack);
    }

    /** 密码改名 */
    public void modifyPasswordName(String userId, String token, String deviceId, String passwordId, String nickName,
                                   String id, String type, HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("passwordId", passwordId);
        params.put("nickName", nickName);
        // The password is sent under both passwordId and id, plus type, exactly as the caller
        // supplies them.
        params.put("id", id);
        params.put("type", type);
        post("modifyPasswordName", params, BaseBean.class, callBack);
    }

    /** 指纹改名 */
    public void modifyFingerName(String userId, String token, String deviceId, String id, String nickName,
                                 String fingerId, String type, HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("id", id);
        params.put("nickName", nickName);
        params.put("fingerId", fingerId);
        params.put("type", type);
        // Mirrors modifyPasswordName with fingerId in place of passwordId; the parameter order
        // differs, with id before nickName.
        post("modifyFingerName", params, BaseBean.class, callBack);
    }

    /** 添加临时密码，时间为 yyyy-MM-dd HH:mm */
    public void updateTempPassword(String userId, String token, String deviceId, String nickName, String password,
                                   String startTime, String endTime, HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("nickName", nickName);
        params.put("password", password);
        params.put("startTime", startTime);
        // The times are posted as plain strings; their format is not parsed or checked here.
        params.put("endTime", endTime);
        post("updateTempPassword", params, BaseBean.class, callBack);
    }

    /** 删除临时密码 */
    public void delTempPassword(String userId, String token, String deviceId, String id,
                                HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("id", id);
        // id names the temporary password to delete on this lock.
        post("delTempPassword", params, BaseBean.class, callBack);
    }

    /* ---------------------------- 报警联系人 ---------------------------- */

    /**
     * 挟持密码/指纹的报警联系人
     *
     * @param id   密码或指纹在锁上的编号
     * @param type 1 密码，2 指纹
     */
    public void getAlarmContactsList(String userId, String token, String deviceId, String id, String type,
                                     HttpDataCallBack<ResponseAlarmContactsBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("id", id);
        params.put("type", type);
        // id and type together select a single password or fingerprint, so one list comes back per
        // secret.
        post("getAlarmContactsList", params, ResponseAlarmContactsBean.class, callBack);
    }

    /**
     * 添加报警联系人
     *
     * @param contacts 名字:手机号，多个用逗号分隔，如 "A:13800000000,B:13900000000"
     */
    public void addAlarmContacts(String userId, String token, String deviceId, String contacts, String pfId, String id,
                                 String type, HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("contacts", contacts);
        params.put("pfId", pfId);
        params.put("id", id);
        params.put("type", type);
        // Several contacts go in one contacts string; pfId, id and type tie them to the password
        // or fingerprint.
        post("addAlarmContacts", params, BaseBean.class, callBack);
    }

    /** 修改报警联系人 */
    public void editAlarmContacts(String userId, String token, String deviceId, String id, String nickName,
                                  String phone, HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("id", id);
        params.put("nickName", nickName);
        params.put("phone", phone);
        // Edits one contact by id; nickName and phone replace its stored values.
        post("editAlarmContacts", params, BaseBean.class, callBack);
    }

    /** 删除报警联系人 */
    public void delAlarmContacts(String userId, String token, String deviceId, String id,
                                 HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("deviceId", deviceId);
        params.put("id", id);
        // Removes one contact by id on the given lock.
        post("delAlarmContacts", params, BaseBean.class, callBack);
    }

    /* ---------------------------- 来电、开门记录 ---------------------------- */

    /**
     * 开门记录，一页
     *
     * @param logId    从这条之后取("0" 为第一页)
     * @param deviceId 只取这把锁的，空为全部
     */
    public void incallLogs(String userId, String token, String logId, String deviceId,
                           HttpDataCallBack<ResponseIncallLogBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("logId", logId);
        // An empty deviceId is sent as an empty field, while a null deviceId is left out of the
        // form entirely.
        params.put("deviceId", deviceId);
        post("incallLogs", params, ResponseIncallLogBean.class, callBack);
    }

    /** 删除一条开门记录 */
    public void delIncallLogs(String userId, String token, String logId, String deviceSN,
                              HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("logId", logId);
        params.put("deviceSN", deviceSN);
        // Identifies the lock by deviceSN here, not by deviceId as the other endpoints do.
        post("delIncallLogs", params, BaseBean.class, callBack);
    }

    /** 把来电转给另一个用户 */
    public void incallRedirectUser(String userId, String token, String incallId, String receivedId,
                                   HttpDataCallBack<BaseBean> callBack) {
        Map<String, String> params = auth(userId, token);
        params.put("incallId", incallId);
        params.put("receivedId", receivedId);
        // receivedId is the user the call goes to; incallId names the ongoing call.
        post("incallRedirectUser", params, BaseBean.class, callBack);
    }

    /* ---------------------------- 请求 ---------------------------- */

    private Map<String, String> auth(String userId, String token) {
        // Returns a new map on every call, so each endpoint can add its own fields without
        // affecting others.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("userId", userId);
        params.put("token", token);
        return params;
    }

    private <T> void post(String api, Map<String, String> params, final Class<T> cls,
                          final HttpDataCallBack<T> callBack) {
        // Null values are skipped, so an absent field differs from one sent as an empty string.
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        Request request;
        try {
            // Request.Builder.url throws IllegalArgumentException for a URL it cannot parse; that
            // is reported through fail like any other error and maps to UNKNOWN.
            request = new Request.Builder().url(getBaseUrl() + api).post(body.build()).build();
        } catch (IllegalArgumentException e) {
            fail(callBack, e);
            return;
        }
        LogHelper.print(TAG, "请求 " + api);
        // enqueue returns at once; both methods below run on OkHttp's own threads, never on the
        // caller's.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    // Any status outside 2xx, such as 502, becomes an HttpException and so reaches
                    // the caller as HTTP_ERROR with that number.
                    if (!response.isSuccessful()) {
                        fail(callBack, new ExceptionHandle.HttpException(response.code(), response.message()));
                        return;
                    }
                    // string() reads the whole body into memory; a missing body is treated as
                    // empty text.
                    String text = response.body() != null ? response.body().string() : "";
                    final T data = JSON.parseObject(text, cls);
                    // An empty text or a JSON null parses to null and is reported as a parse error
                    // instead of handing null to the callback.
                    if (data == null) {
                        // Using fastjson's JSONException makes handleException pick PARSE_ERROR
                        // for this case.
                        fail(callBack, new com.alibaba.fastjson.JSONException("空的回复"));
                        return;
                    }
                    // Parsing happens on the OkHttp thread; only the delivery is moved to the main
                    // thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback means the request runs with nobody notified.
                            if (callBack != null) {
                                callBack.httpDateCallback(data);
                                callBack.complet();
                            }
                        }
                    });
                } catch (Exception e) {
                    // Malformed JSON lands here as fastjson's JSONException (PARSE_ERROR), and a
                    // failed body read as IOException (NETWORK_ERROR).
                    fail(callBack, e);
                } finally {
                    // Runs on every path, including the early returns above, so the connection
                    // goes back to the pool.
                    response.close();
                }
            }
        });
    }

    /**
     * The error is mapped on the failing thread before posting, so the main thread only receives
     * the finished ResponeThrowable.
     */
    private <T> void fail(final HttpDataCallBack<T> callBack, Throwable e) {
        LogHelper.print(TAG, "请求失败 " + e);
        final ExceptionHandle.ResponeThrowable throwable = ExceptionHandle.handleException(e);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.httpException(throwable);
                    callBack.complet();
                }
            }
        });
    }
}
