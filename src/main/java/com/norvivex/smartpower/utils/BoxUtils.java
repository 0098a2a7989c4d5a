/*
 * Builds the common parameters and the signature for calls to the box platform router. A caller
 * gets a sorted map from getMap, adds its business parameters, then passes that same map to
 * getSign and stores the result under "sign". The sign has to be computed after every parameter is
 * in, because a parameter added later would not be covered by the hash.
 */
package com.norvivex.smartpower.utils;

import java.util.Map;
import java.util.TreeMap;

/**
 * 电箱开放平台路由接口（router.as）的公共参数与签名
 */
public class BoxUtils {

    /** 开放平台分配给本应用的标识和密钥 */
    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    private static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";

    /**
     * 一次路由请求的公共参数，调用方再放入 projectCode、mac 等业务参数，最后放入 getSign 的结果 "sign"
     *
     * @param accessToken 小吧智电 access token
     * @param method      接口名，如 GET_BOX_CHANNELS_REALTIME、PUT_BOX_CONTROL
     */
    public static TreeMap<String, String> getMap(String accessToken, String method) {
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("client_id", CLIENT_ID);
        map.put("access_token", accessToken);
        map.put("method", method);
        // Millisecond timestamp taken when the map is created, so it is part of the signed string.
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        return map;
    }

    /**
     * 签名：按参数名排序（TreeMap 的顺序）拼成 "k1=v1&k2=v2..."，末尾加 "&client_secret=密钥"，取32位MD5大写；
     * 值为空的参数不参与签名（同 SignKeyHelp）
     */
    public static String getSign(TreeMap<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String value = entry.getValue();
            if (value == null || value.length() == 0) {
                continue;
            }
            // Each kept pair ends with '&', so the secret can be appended directly; e.g. {a=1,
            // b=""} signs "a=1&client_secret=<secret>", with b left out.
            sb.append(entry.getKey()).append('=').append(value).append('&');
        }
        sb.append("client_secret=").append(CLIENT_SECRET);
        return MD5Util.md5DigAsHex(sb.toString(), 32).toUpperCase();
    }
}
