package com.privovel.wsn.smarthome;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.model.User;
import com.privovel.app.model.help.UserDBHelp;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Until the shared Accounts helper lands: registers an account and signs it in as the app does. */
public final class SignIn {

    public static String signIn() throws Exception {
        String mobile = "139" + String.format("%08d", (int) (Math.random() * 1e8));
        String pw = "secret1";
        long t = System.currentTimeMillis();
        get(Constant.server_gd + "api/user/getRegeditSms.json?mobile=" + mobile + "&t=" + t
                + "&sign=" + MD5Util.getMD5Str(mobile + t + "SMS_SIGN_SALT"));
        String id = PrivovelApp.getAndroid_id(null);
        get(Constant.server_gd + "api/user/postRegeditV2.json?id=" + id + "&mobile=" + mobile + "&pw=" + pw + "&t=" + t
                + "&sign=" + MD5Util.getMD5Str(id + mobile + pw + t + "REGISTER_SIGN_SALT"));
        List<String> params = new ArrayList<>();
        params.add("usernumber=" + mobile);
        params.add("pasw=" + pw);
        JSONObject info = get(Constant.PATH_ACC_CHECK_USER_PW
                + SignKeyHelp.createSign(params, "", AccountUtil.getUser(RuntimeEnvironment.getApplication()).getNumber()));
        User user = UserDBHelp.getUser(info.getString("name"));
        user.setPw(pw);
        UserDBHelp.saveUser(user);
        AccountUtil.setUser(user);
        AccountUtil.saveAccount(RuntimeEnvironment.getApplication(), info.toJSONString());
        return mobile;
    }

    static JSONObject get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        }
    }
}
