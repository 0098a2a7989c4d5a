package com.privovel.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.im.home.HomePushManager;
import com.privovel.im.home.HomePushService;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

import standin.server.Home;

/**
 * A home of the signed-in app user (sign in first, with {@link Accounts}): {@link #create} registers one on the
 * stand-in with a dealer code, as RegisterHomeActivity does; {@link #enter} enters it as SmartHomeManageFragment
 * and SmartHomeMainView do: the home list over HTTP, the home chosen in MinaHelper, then HomePushService (in this
 * JVM) connects the home socket and logs in; it returns when the login reply has filled MinaHelper.
 */
public final class Homes {

    public static final String DEALER_NO = "D100";
    public static final String DEALER_PWD = "dealer-pw";

    private Homes() {
    }

    /** Creates a home called name on a new gateway and enters it; returns its id. */
    public static int createAndEnter(String name) throws Exception {
        int homeId = create(name);
        enter(homeId);
        return homeId;
    }

    /** Registers a home called name on a new gateway (GET /smarthome/register_new); returns its id. */
    public static int create(String name) throws Exception {
        Home.addAgent(DEALER_NO, DEALER_PWD);
        StringBuilder uuid = new StringBuilder();
        Random random = new Random();
        for (int i = 0; i < 8; i++) {
            uuid.append(i == 0 ? "" : " ").append(String.format("%02X", random.nextInt(256)));
        }
        String time = String.valueOf(System.currentTimeMillis());
        User user = AccountUtil.getUser(app());
        List<String> params = new ArrayList<>();
        params.add("username=" + URLEncoderUtil.urlEncoder(user.getNumber()));
        params.add("homename=" + URLEncoderUtil.urlEncoder(name));
        params.add("gatewayIEEE=" + URLEncoderUtil.urlEncoder(uuid.toString()));
        params.add("version=2");
        params.add("agentNo=" + DEALER_NO);
        params.add("codeMd5=" + MD5Util.getMD5Str(uuid + time + DEALER_NO + DEALER_PWD));
        params.add("time=" + time);
        JSONObject reply = get(SmartHomeConstant.getSmartHomeRegisterNewSet() + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber()));
        if (!reply.getBooleanValue("result")) {
            throw new AssertionError("home not registered: " + reply);
        }
        return reply.getIntValue("homeId");
    }

    /** Enters home homeId of the signed-in user and waits for the home socket's login reply. */
    public static void enter(int homeId) throws Exception {
        Context app = app();
        User user = AccountUtil.getUser(app);
        List<String> params = new ArrayList<>();
        params.add("username=" + user.getNumber());
        params.add("loginType=0000");
        JSONObject homes = get(SmartHomeConstant.getSmartHomeLogin() + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber()));
        homes.put("username", user.getNumber());
        SharedPreferencesHelp.setHomes(app, homes.toJSONString());
        SharedPreferencesHelp.setCheckSmartHomePWStatus(app, user.getNumber(), 2);
        SharedPreferencesHelp.setSmartHomeCacheHomeID(app, user.getNumber(), 0, homeId);
        JSONObject home = homes.getJSONObject("homes").getJSONObject(String.valueOf(homeId));

        MinaHelper helper = SmartHomeApp.getInstanceHelper();
        helper.setSwitchHome(true);
        helper.clearAllCacheData(true);
        helper.setHomeId(homeId);
        helper.setHomeName(home.getString("homeName"));
        helper.setCreator(home.getString("username"));
        helper.setUsername(user.getNumber());

        bindHomePushService();
        PrivovelApp.getInstance().registerHomeBroadcastReceiver();
        PrivovelApp.getInstance().initHomeConnection(user.getNumber(), homeId);
        waitFor(() -> !helper.isSwitchHome());
    }

    /**
     * HomePushService runs in this JVM: created here, and handed to whoever binds it (SmartHomeMainView), as
     * its own process would be on a device.
     */
    public static HomePushService.ConnectedBinder bindHomePushService() {
        Context app = app();
        HomePushService service = Robolectric.setupService(HomePushService.class);
        HomePushService.ConnectedBinder binder = (HomePushService.ConnectedBinder) service.onBind(null);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, HomePushService.class), binder);
        HomePushManager.setActionHomePushServiceBindSuccess(binder);
        return binder;
    }

    /** Runs the main looper, its clock going with the wall clock, until condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(50);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static JSONObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return JSON.parseObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
