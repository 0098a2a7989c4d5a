/*
 * Manages who the signed-in user is and what happens when they sign out, switch accounts or are
 * signed out by the system. The current User is cached in a static field and mirrored as a user id
 * in shared preferences; setUser writes both, and getUser reloads from preferences when the cache
 * is empty. clearAccount undoes per-user state and then swaps in the guest user. change_account
 * and clearAccount(callback, ctx) act only in the main process. quitAccountBySystem signs out and
 * then shows a message screen. Other helpers fetch user info, open the login screen and store
 * account JSON sent from the web layer.
 */
package com.privovel.app.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.QuitInfoActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.activity.login.LoginActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.ClearAccountCallBack;
import com.privovel.app.model.User;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.model.help.UserDBHelp;
import com.privovel.app.service.JpushWatchService;
import com.privovel.app.service.UpdateUserInfoService;
import com.privovel.app.view.TableMainNavigation;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.util.RomUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.DeleteTokenHandler;
import com.velribex.helper.ThirdPartyPushTokenHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONException;

public class AccountUtil {
    /**
     * User id that marks the guest account; isGuest and saveAccount compare against it ignoring
     * case.
     */
    public static String GUEST = "guest";
    /**
     * Cached current user, filled lazily by getUser and replaced only through setUser.
     */
    private static User user;
    
    /**
     * 切换账号
     * 
     * @param activity
     */
    public static void change_account(final Activity activity) {
        if (PrivovelApp.getInstance().isMainProcess()) {
            AccountUtil.clearAccount(new ClearAccountCallBack() {
                @Override
                public void doAfterClear() {
                    // Runs after clearAccount has reset the user to guest, so the new login starts
                    // from a clean state.
                    ActivityManager activityMgr = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
                    // 判读当前包名，关掉该包名各个进程
                    String pack = activity.getPackageName() + ":";
                    // 获取正在运行的进程列表
                    List<ActivityManager.RunningAppProcessInfo> procList = activityMgr.getRunningAppProcesses();
                    ActivityManager.RunningAppProcessInfo tempInfo = null;
                    for (int i = 0; i < procList.size(); i++) {
                        tempInfo = procList.get(i);
                        if (tempInfo.processName.startsWith(pack)) {
                            try {
                                android.os.Process.killProcess(tempInfo.pid);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    SystemUtil.cleanResources(false);
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK drops every existing activity, so Back from login
                    // cannot return to the old account's screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
            }, activity);
        }
    }
    
    /**
     * Does nothing for the guest. Order matters: the push cancel and the smart-home flag both read
     * the old user's number, so they must run before setUser swaps in the guest.
     */
    public static void clearAccount(Context ctx) {

        if (!isGuest(ctx)) {
            // 删除第三方推送token
            cancelThirdPartyPush(ctx);
            // -1 and -2 reset the cached tab selections so the next account starts on the default
            // tab.
            SharedPreferencesHelp.setTabCacheID(ctx, -1);
            TableMainNavigation.cacheBeforeTagID=-2;       
            Context c=ctx.getApplicationContext();
            // 停止监控
            JpushWatchService.stop(ctx);
            // 初始化家居密码检查 FLAG
            SharedPreferencesHelp.setCheckSmartHomePWStatus(ctx, getUser(ctx).getNumber(), 0);
            LocalStorageDBHelp.getInstance().removeItem("joinCompanyState");
            // 取消所有通知
            NotificationManager nm=(NotificationManager)c.getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
            // 清除通讯录缓存
            ContactDBHelper.getInstance(ctx).clearMemeryCache();
            // 清空智能家居小区列表
            SharedPreferencesHelp.setHomes(ctx, "");
           
            // Clears the stored password on the outgoing user object before it stops being the
            // cached user.
            AccountUtil.getUser(ctx).setPw("0");
            AccountUtil.setUser(UserDBHelp.getGuest());
            // 退出小巴统一锁账号
            ThirdPartyPushTokenHelper.exitNorvivexLockAccount(ctx);
        }
    }

    /**
     * Outside the main process nothing is cleared and the callback is never called.
     */
    public static void clearAccount(ClearAccountCallBack callback, Context ctx) {

        if (PrivovelApp.getInstance().isMainProcess()) {
            clearAccount(ctx);
            SystemUtil.cleanResources(true);
            if (callback != null) {
                callback.doAfterClear();
            }
        }
    }

    /**
     * A null context falls back to the application instance.
     */
    public static User getUser(Context ctx) {

        return getUser(ctx == null ? PrivovelApp.getInstance() : ctx, false);
    }

    /**
     * Passing isRead true forces a reload from preferences even when a user is cached; a missing
     * stored id loads the guest user.
     */
    public static User getUser(Context ctx, boolean isRead) {

        if (user == null || isRead) {
            String userId =SharedPreferencesHelp.getCurrentUser(ctx);
            setUser(UserDBHelp.getUser((userId == null ? GUEST : userId)));
        }
        return user;
    }

    public static boolean isGuest(Context ctx) {
        // The comparison ignores case, so an id such as "Guest" also counts as the guest.
        return SharedPreferencesHelp.getCurrentUser(ctx).equalsIgnoreCase(GUEST);
    }

    /**
     * isSgin true signs the request with an empty key; false uses the cached user's SignKeyGD. A
     * null password is sent as an empty string, and failed requests are retried up to 3 times.
     */
    public static void loadUserInfo(Context ctx, String number, String pw, AjaxCallBack<String> callback,
            boolean isSgin) {
        FinalHttpTool tool = new FinalHttpTool();
        tool.configRequestExecutionRetryCount(3);
        if (pw == null) {
            pw = "";
        }
        List<String> params = new ArrayList<String>();
        params.add("usernumber=" + number);
        params.add("pasw=" + pw);
        String signkey = isSgin ? "" : getUser(ctx).getSignKeyGD();
        String url = Constant.PATH_ACC_CHECK_USER_PW + SignKeyHelp.createSign(params, signkey, getUser(ctx).getNumber());
        // 通过账号密码获取用户信息
        tool.get(url, callback);
    }

    public static void loadUserInfo(Context ctx) {
        // 启动用户信息更新服务
        Intent intent = new Intent(ctx, UpdateUserInfoService.class);
        ctx.startService(intent);
    }

    /**
     * 打开账号登录界面
     * 
     * @param activity
     *            activity类
     * @param json
     * @param requestCode
     */
    public static void openAccountPanel(Activity activity, String json, int requestCode) {

        Intent intent = new Intent(activity, LoginActivity.class);
        if (json != null) {
            json = json.replaceFirst("ACCOUNT_LOGIN", "");
            JSONObject jsobj = JSONObject.parseObject(json);
            if (jsobj.containsKey("url")) {
                String url = jsobj.getString("url");
                intent.putExtra("openInnerWeb", url);
            }

        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, requestCode);
    }

    /** 退出账号提醒 */
    public static void quitAccountBySystem(Context ctx, String info) {
        SystemUtil.cleanResources(false);
        AccountUtil.getUser(ctx).setPw("0");
        clearAccount(ctx);
        System.out.println("info:" + info);
        Intent intent = new Intent(ctx, QuitInfoActivity.class);
        intent.putExtra("txt", info == null ? "未知原因导致您的账号异常,请重新登陆" : info);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /** 刷新主界面通知 */
    public static void refreshTableMainActivity(){
        // The REFRESH flag is stored before the broadcast so receivers can read it when they
        // handle ACTION_REFRESH_NOTICE.
        LocalStorageDBHelp.getInstance().setItem("REFRESH", "refresh");
        Intent mIntent = new Intent("ACTION_REFRESH_NOTICE");
        PrivovelApp.getInstance().sendBroadcast(mIntent);
    }
    
    public static void removeUser(User user) {
        UserDBHelp.delUser(user);
    }

    /**
     * The JSON after the "ACCOUNT_INFO" marker is stored whole as the user's info, but only when a
     * stored user with that "name" already exists. checkToolMenuList runs for any non-guest name,
     * found or not. A missing "name" raises JSONException, which is logged.
     */
    public static void saveAccount(Context ctx, String json) {

        try {
            json = json.replaceFirst("ACCOUNT_INFO", "");
            org.json.JSONObject jsobj = new org.json.JSONObject(json);
            String account = jsobj.getString("name");
            if (!account.equalsIgnoreCase(GUEST)) {
                User user = UserDBHelp.getUser(account);
                if (user != null) {
                    user.setUserinfo(json);
                    UserDBHelp.saveUser(user);
                    setUser(user);
                }
                AppUpdateUtil.checkToolMenuList(ctx);
            }
        } catch (JSONException e) {
            LogerUtil.post(e, "JSON解析失败:" + json, ctx);

        }
    }

    /**
     * The id is written to preferences before the cache is updated, so a later getUser(ctx, true)
     * reloads this same user.
     */
    public static void setUser(User user) {

        Log.d("User", user.getUserId());
        SharedPreferencesHelp.setCurrentUser(PrivovelApp.getInstance(), user.getUserId());
        AccountUtil.user = user;
    }

    /**
     * 删除第三方推送token
     * @param ctx
     */
    public static void cancelThirdPartyPush(Context ctx) {
        try {
            if (ctx != null && !Constant.isDEBUG()) {
                String usernumber = getUser(ctx).getNumber();
                // 华为
                if (RomUtil.isEmui()) {
                    String token = SharedPreferencesHelp.getHuaWeiToken(ctx, usernumber);
                    if (!StringUtils.isEmpty(token)) {
                        HMSAgent.Push.deleteToken(token, new DeleteTokenHandler() {

                            @Override
                            public void onResult(int rtnCode) {
                                System.out.println("HMS deleteToken end:" + rtnCode);
                            }
                        });
                        ThirdPartyPushTokenHelper.cancelThirdPartyPush(ctx, null);
                    }
                }
                // 小米
                if (SmartHomeApp.getInstanceHelper().isBaleba() && RomUtil.isMiui()) {
                    MiPushClient.unsetAlias(ctx, usernumber, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
