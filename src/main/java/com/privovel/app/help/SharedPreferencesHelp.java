/*
 * Reads and writes the app's small persisted settings through Android SharedPreferences. Each
 * getter and setter pair agrees on one preferences file name and one key, and each getter supplies
 * a default for when the key is absent. Many keys are prefixed with the current account number
 * from AccountUtil.getUser, so those settings are kept per account and need that lookup to
 * succeed. Others are prefixed with an androidKey or package ID, and the smart home scene and
 * camera keys also embed the cached home ID. Some methods substitute the application instance for
 * a null Context or return early; the rest require a non-null Context. Three setters use commit(),
 * which writes synchronously, while the rest use apply(), which queues the write.
 */
package com.privovel.app.help;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.Blowfish;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.TextUtil;
import com.privovel.app.view.TableMainNavigation;

/**
 * All members are static and the class holds no fields, so every value lives in the preferences
 * files and each call reads or writes them again.
 */
public class SharedPreferencesHelp {
    public static int getWIndex(Context context) {
        // Returns 1 when WIndex was never stored; setWIndex writes the same key in the same
        // debugSetting file.
        return context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).getInt("WIndex", 1);
    }

    //获取设置新标记
    public static boolean getIsNew(Context context) {
        // A null context is replaced by the application instance, so callers without an Activity
        // can still read the flag. The default true means it reads as new until setIsNew stores
        // false.
        if (context == null)
            context = PrivovelApp.getInstance();
        return context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).getBoolean("getIsNew", true);
    }

    public static boolean getIsJpushOnline(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // Defaults to false, so push is reported offline until setPush_jpush stores true.
        return context.getSharedPreferences("pushSeting", Context.MODE_MULTI_PROCESS).getBoolean("jpush", false);
    }

    //最新的获取位置信息更新时间
    public static long getLastCheckLocationPositionTime(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // Returns 0 when no check time has been stored yet.
        return context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).getLong("lastCheckLocationPositionTime", 0);
    }

    //获取是否需要加載更多
    public static boolean getLoadDynamic(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        return context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).getBoolean("getLoadDynamic", false);
    }

    //获取Pid
    public static int getMyPid(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // Returns 0 when unset; setMyPid writes this key with commit().
        return context.getSharedPreferences("MYIDSTATUS", Context.MODE_MULTI_PROCESS).getInt("myPid", 0);
    }

    public static boolean getNewFriendNotice(Context context) {
        // The key is the account number plus a suffix, so each account has its own flag. There is
        // no null fallback here, so context must be non-null and AccountUtil.getUser must yield a
        // user.
        return context.getSharedPreferences("NewNotice", Context.MODE_MULTI_PROCESS).getBoolean(AccountUtil.getUser(context).getNumber() + "NewFriendNotice", false);
    }

    public static boolean getNoticeAllDay(Context context) {
        // NoticeSetting keys are all per account. Defaults are: all day true, start "8:00" with no
        // leading zero, end "22:00", shake on, switch on, voice on, voice type 0.
        return context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).getBoolean(AccountUtil.getUser(context).getNumber() + "NoticeAllDay", true);
    }

    public static String getNoticeEndTime(Context context) {
        // The time is kept as the raw string passed to setNoticeEndTime, not parsed here.
        return context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).getString(AccountUtil.getUser(context).getNumber() + "NoticeEndTime", "22:00");
    }

    public static boolean getNoticeShake(Context context) {
        return context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).getBoolean(AccountUtil.getUser(context).getNumber() + "NoticeShake", true);
    }

    public static String getNoticeStartTime(Context context) {
        return context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).getString(AccountUtil.getUser(context).getNumber() + "NoticeStartTime", "8:00");
    }

    public static boolean getNoticeSwitch(Context context) {
        return context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).getBoolean(AccountUtil.getUser(context).getNumber() + "NoticeSwitch", true);
    }

    public static void setNoticeSwitch(Context context, boolean noticeSwitch) {
        // Writes the same per-account key that getNoticeSwitch reads, so switching accounts shows
        // that account's own value.
        context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean(AccountUtil.getUser(context).getNumber() + "NoticeSwitch", noticeSwitch).apply();
    }

    //获取消息提示时间
    public static long getNoticeTime(Context context) {
        // Unlike the other notice values this one is not per account; 0 means none stored.
        return context.getSharedPreferences("noticeTime", Context.MODE_MULTI_PROCESS).getLong("noticeTime", 0l);
    }

    public static boolean getNoticeVoice(Context context) {
        return context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).getBoolean(AccountUtil.getUser(context).getNumber() + "NoticeVoice", true);
    }

    public static int getNoticeVoiceType(Context context) {
        return context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).getInt(AccountUtil.getUser(context).getNumber() + "NoticeVoiceType", 0);
    }

    public static String getHomes(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // Opened with MODE_PRIVATE, matching setHomes; returns the empty string when no JSON has
        // been saved.
        return context.getSharedPreferences("setHomes", Context.MODE_PRIVATE).getString("setHomes", "");
    }

    // 获取天气城市
    public static String getWeatherCity(Context context) {
        return context.getSharedPreferences("setWeatherCity", Context.MODE_MULTI_PROCESS).getString("setWeatherCity", "");
    }

    // 获取TabId
    public static int getTabCacheID(Context context) {
        // Returns -1 when no tab has been cached.
        return context.getSharedPreferences("setTabCacheID", Context.MODE_MULTI_PROCESS).getInt("TabCacheID", -1);
    }

    public static boolean getShowReadDot(Context context, String f_footprint_package_id_bind) {
        // The caller's string is used directly as the key in debugSetting, the file that also
        // holds WIndex, getIsNew and the other debug keys, so the ID must not equal those key
        // names.
        return context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).getBoolean(f_footprint_package_id_bind, false);
    }


    public static String getCacheCMSortInfo(Context context, String androidKey, boolean isDh) {
        String info = context.getSharedPreferences("CMSetting", Context.MODE_MULTI_PROCESS).getString(androidKey + "_CacheCMSortInfo", "");
        // With isDh the stored list is wrapped in commas, so a lookup can match whole entries:
        // stored "3,5" becomes ",3,5,", and ",5," then matches only entry 5.
        info = isDh ? "," + info + "," : info;
        return info;
    }

    //获取当前用户
    public static String getCurrentUser(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // The GUEST default makes an absent entry behave like a stored guest.
        String currentuser = context.getSharedPreferences("loginSetting", Context.MODE_PRIVATE).getString("currentuser", AccountUtil.GUEST);

        // The value stored by setCurrentUser passed through encryptString on this object, so the
        // same object is needed here to read it back.
        Blowfish userEncrypt = PrivovelApp.getUserEncrypt(context);

        // If loginSetting holds GUEST (compared ignoring case), the value is read from
        // privateSetting instead and copied into loginSetting as stored there. This happens on
        // every call while loginSetting holds GUEST.
        if (currentuser.equalsIgnoreCase(AccountUtil.GUEST)) {
            currentuser = context.getSharedPreferences("privateSetting", Context.MODE_PRIVATE).getString("currentuser", AccountUtil.GUEST);
            context.getSharedPreferences("loginSetting", Context.MODE_PRIVATE).edit().putString("currentuser", currentuser).apply();

        }


        // GUEST is returned unchanged; any other value is passed to decryptString before
        // returning. A guest therefore never touches the decrypt step.
        if (!currentuser.equalsIgnoreCase(AccountUtil.GUEST)) {
        currentuser = userEncrypt.decryptString(currentuser);
        }
        return currentuser;
    }

    public static String getCacheSMSortInfo(Context context, String androidKey) {
        // Unlike the CM variant, this getter does no comma wrapping, and setCacheSMSortInfo stores
        // the string unchanged.
        return context.getSharedPreferences("SMSetting", Context.MODE_MULTI_PROCESS).getString(androidKey + "_CacheSMSortInfo", "");
    }

    public static int getCheckSmartHomePWStatus(Context context, String androidKey) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // Returns 0 when no status was stored for this androidKey.
        return context.getSharedPreferences("smartHomeSetting", Context.MODE_MULTI_PROCESS).getInt(androidKey + "_checkSmartHomePWStatus", 0);
    }

    public static boolean getJpushWatch(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // The null fallback must come before AccountUtil.getUser, which uses the context to find
        // the account number that the overload keys on.
        return getJpushWatch(context, AccountUtil.getUser(context).getNumber());
    }

    public static boolean getJpushWatch(Context context, String number) {
        if (context == null)
            context = PrivovelApp.getInstance();
        // Defaults to true, so watching stays on for an account until setOpenJpushWatch stores
        // false.
        return context.getSharedPreferences("secnotic", Context.MODE_MULTI_PROCESS).getBoolean("secnotic_" + number, true);
    }

    public static String getCacheSceneSortInfo(Context context, String androidKey) {
        // The key joins the androidKey, the cached home ID and a suffix. For androidKey "k" and
        // home ID -100 the key is "k-100_CacheSceneSortInfo"; with the default ID 0 it is
        // "k0_CacheSceneSortInfo".
        return context.getSharedPreferences("CSMSetting", Context.MODE_MULTI_PROCESS).getString(androidKey + getSmartHomeCacheHomeID(context, androidKey) + "_CacheSceneSortInfo", "");
    }

    public static boolean getSmartHomeCameraShowStatus(Context context, String androidKey) {
        // Scoped to the current cached home like the scene sort, and defaults to true.
        return context.getSharedPreferences("smartHomeSetting", Context.MODE_MULTI_PROCESS).getBoolean(androidKey + getSmartHomeCacheHomeID(context, androidKey) + "_smartHomeCameraShowStatus", true);
    }

    public static boolean getSceneActionStatus(Context context, String androidKey, int sportion) {
        String info = context.getSharedPreferences("SMSetting", Context.MODE_MULTI_PROCESS).getString(androidKey + "_getSceneActionStatus", "");
        // Both sides are comma-wrapped so only whole entries match. For stored "k_1,k_4",
        // androidKey "k" and sportion 4, ",k_1,k_4," contains ",k_4,", giving true; sportion 14
        // would not match.
        return ("," + info + ",").contains("," + androidKey + "_" + sportion + ",");
    }

    public static boolean getBlueAutoPrint(Context context) {
        // Defaults to true per account; setLastPrintDeviceAddress stores its address in the same
        // BlueAutoPrintSetting file.
        return context.getSharedPreferences("BlueAutoPrintSetting", Context.MODE_MULTI_PROCESS).getBoolean(AccountUtil.getUser(context).getNumber() + "BlueAutoPrint", true);
    }

    public static int getSmartHomeCacheHomeID(Context context, String androidKey) {
        // Returns 0 until setSmartHomeCacheHomeID has stored an ID for this androidKey.
        return context.getSharedPreferences("smartHomeSetting", Context.MODE_MULTI_PROCESS).getInt(androidKey + "_smartHomeCacheHomeID", 0);
    }

    //软键盘高度
    public static int getSoftInputHeight(Context context) {
        // Falls back to the keyboard_height dimension resource in pixels until setSoftInputHeight
        // stores a measured height.
        return context.getSharedPreferences("SoftInputHeight", Context.MODE_MULTI_PROCESS).getInt("SoftInputHeight", context.getResources().getDimensionPixelSize(R.dimen.keyboard_height));
    }

    public static String getHuaWeiToken(Context context, String androidKey) {
        // Each androidKey gets its own preferences file, named androidKey + "_hw_token", and the
        // token is stored under the androidKey itself.
        return context.getSharedPreferences(androidKey + "_hw_token", Context.MODE_MULTI_PROCESS).getString(androidKey, "");
    }

    public static boolean getAppOnTop(Context context) {
        return context.getSharedPreferences("getAppOnTop", Context.MODE_MULTI_PROCESS).getBoolean("AppOnTop", false);
    }

    public static boolean getDeviceSDKunInitialize(Context context) {
        if (context == null)
            context = PrivovelApp.getInstance();
        return context.getSharedPreferences("DeviceSDKunInitialize", Context.MODE_MULTI_PROCESS).getBoolean("DeviceSDKunInitialize", false);
    }

    public static boolean getOpenDialog(Context context, String pkID) {
        // Each pkID has its own "_link" file; this reads the close_dialog flag in it, defaulting
        // to false.
        return context.getSharedPreferences(pkID + "_link", Context.MODE_MULTI_PROCESS).getBoolean("close_dialog", false);
    }

    public static String getLockNickName(Context context, String pkID) {
        // Reads from the same per-pkID "_link" file as getOpenDialog; the empty string means no
        // nickname was set.
        return context.getSharedPreferences(pkID + "_link", Context.MODE_MULTI_PROCESS).getString("userName", "");
    }

    //摄像头IR
    public static boolean getCameraIRStatus(Context context, String did) {
        // A null context yields false instead of falling back to the application instance.
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences("cameraIR", Context.MODE_MULTI_PROCESS).getBoolean(did, false);
    }


    public static void setBlueAutoPrint(Context context, boolean b) {
        // Per account, under the same key that getBlueAutoPrint reads.
        context.getSharedPreferences("BlueAutoPrintSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean(AccountUtil.getUser(context).getNumber() + "BlueAutoPrint", b).apply();
    }

    public static void setNoticeAllDay(Context context, boolean noticeAllDay) {
        // With a null context the setter prints a message and returns without writing; the other
        // setters with this check behave the same way.
        if (context == null) {
            System.out.println("setNoticeAllDay Context is null");
            return;
        }
        context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean(AccountUtil.getUser(context).getNumber() + "NoticeAllDay", noticeAllDay).apply();
    }

    public static void setNoticeEndTime(Context context, String end) {
        context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).edit().putString(AccountUtil.getUser(context).getNumber() + "NoticeEndTime", end).apply();
    }

    public static void setNoticeShake(Context context, boolean shake) {
        context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean(AccountUtil.getUser(context).getNumber() + "NoticeShake", shake).apply();
    }



    public static void setNoticeStartTime(Context context, String start) {
        context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).edit().putString(AccountUtil.getUser(context).getNumber() + "NoticeStartTime", start).apply();
    }


    public static void setOpenDialog(Context context, String pkID, boolean isOpen) {
        // The isOpen argument is written under the close_dialog key, which getOpenDialog reads
        // back.
        context.getSharedPreferences(pkID + "_link", Context.MODE_MULTI_PROCESS).edit().putBoolean("close_dialog", isOpen).apply();
    }


    public static void setLockNickName(Context context, String pkID, String nickName) {
        context.getSharedPreferences(pkID + "_link", Context.MODE_MULTI_PROCESS).edit().putString("userName", nickName).apply();
    }







    public static void setAppOnTop(Context context, boolean onTop) {
        // Shares its file and key with getAppOnTop.
        context.getSharedPreferences("getAppOnTop", Context.MODE_MULTI_PROCESS).edit().putBoolean("AppOnTop", onTop).apply();
    }









    public static void setCheckSmartHomePWStatus(Context context, String androidKey, int num) {
        if (context == null) {
            System.out.println("setCheckSmartHomePWStatus Context is null");
            return;
        }
        // Keyed by androidKey in smartHomeSetting, the same file that holds the cached home ID and
        // camera flags.
        context.getSharedPreferences("smartHomeSetting", Context.MODE_MULTI_PROCESS).edit().putInt(androidKey + "_checkSmartHomePWStatus", num).apply();
    }

    public static void setCameraIRStatus(Context context, String did, boolean b) {
        if (context == null) {
            System.out.println("set irStatus Context is null");
            return;
        }
        // commit() writes synchronously; its boolean result is ignored.
        context.getSharedPreferences("cameraIR", Context.MODE_MULTI_PROCESS).edit().putBoolean(did, b).commit();
    }

    public static void setCurrentUser(Context context, String cUser) {
        if (context == null) {
            System.out.println("setCurrentUser Context is null");
            return;
        }


        Blowfish blowfish = PrivovelApp.getUserEncrypt(context);

        // Encrypted once, so the same string is written to both preference files and to
        // userInfo2.txt. This lets getCurrentUser find it in privateSetting when loginSetting
        // holds the guest value.
        String s = blowfish.encryptString(cUser);
        context.getSharedPreferences("loginSetting", Context.MODE_PRIVATE).edit().putString("currentuser", s).apply();
        context.getSharedPreferences("privateSetting", Context.MODE_PRIVATE).edit().putString("currentuser", s).apply();
        TextUtil.saveTxt(s,context,"userInfo2.txt");
    }

    public static void setCacheCMSortInfo(Context context, String androidKey, String info) {
        // The info is passed through StringUtil.clear with "," before storing; getCacheCMSortInfo
        // adds the outer commas back when asked.
        context.getSharedPreferences("CMSetting", Context.MODE_MULTI_PROCESS).edit().putString(androidKey + "_CacheCMSortInfo", StringUtil.clear(info, ",")).apply();
    }

    public static void setCacheSMSortInfo(Context context, String androidKey, String info) {
        context.getSharedPreferences("SMSetting", Context.MODE_MULTI_PROCESS).edit().putString(androidKey + "_CacheSMSortInfo", info).apply();
    }

    public static void setCacheSceneSortInfo(Context context, String androidKey, String info) {
        // The key uses the currently cached home ID, so setSmartHomeCacheHomeID must already hold
        // the intended home or the sort is saved under another home's key.
        context.getSharedPreferences("CSMSetting", Context.MODE_MULTI_PROCESS).edit().putString(androidKey + getSmartHomeCacheHomeID(context, androidKey) + "_CacheSceneSortInfo", info).apply();
    }

    public static void setDeviceSDKunInitialize(Context context, boolean isInitialize) {
        context.getSharedPreferences("DeviceSDKunInitialize", Context.MODE_MULTI_PROCESS).edit().putBoolean("DeviceSDKunInitialize", isInitialize).apply();
    }

    public static void setHomePushMID(Context context, int pushMID) {
        if (context == null) {
            System.out.println("setHomePushMID Context is null");
            return;
        }
        // Written with commit(), so the value is on disk before this returns.
        context.getSharedPreferences("HomePushMID", Context.MODE_MULTI_PROCESS).edit().putInt("HomePushMID", pushMID).commit();
    }

    public static void setHomes(Context context, String json) {
        if (context == null) {
            System.out.println("setHomes Context is null");
            return;
        }
        context.getSharedPreferences("setHomes", Context.MODE_PRIVATE).edit().putString("setHomes", json).apply();
        // Each save also sets the static TableMainNavigation.cacheBeforeTagID to -2, after the
        // write has been queued.
        TableMainNavigation.cacheBeforeTagID = -2;
    }

    //设置新标记
    public static void setIsNew(Context context, boolean isNew) {
        if (context == null) {
            System.out.println("setIsNew Context is null");
            return;
        }
        context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean("getIsNew", isNew).apply();
    }

    public static void setPush_jpush(Context context, boolean push_jpush) {
        context.getSharedPreferences("pushSeting", Context.MODE_MULTI_PROCESS).edit().putBoolean("jpush", push_jpush).apply();
        // Logs the new flag value.
        Log.d("Push_jpush", "标记为:" + push_jpush);
    }

    // 设置TabId
    public static void setTabCacheID(Context context, int CacheID) {
        context.getSharedPreferences("setTabCacheID", Context.MODE_MULTI_PROCESS).edit().putInt("TabCacheID", CacheID).apply();
    }


    public static void setLastCheckLocationPositionTime(Context context, long lastMsgLocationCheckTime) {
        if (context == null) {
            System.out.println("setLastCheckLocationPositionTime Context is null");
            return;
        }
        context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).edit().putLong("lastCheckLocationPositionTime", lastMsgLocationCheckTime).apply();
    }


    public static void setLastPrintDeviceAddress(Context context, String deviceAddress) {
        if (context == null) {
            System.out.println("setLastPrintDeviceAddress Context is null");
            return;
        }
        SharedPreferences loginSetting = context.getSharedPreferences("BlueAutoPrintSetting", Context.MODE_MULTI_PROCESS);
        // A per-account key in the same file as the auto-print flag.
        String key = AccountUtil.getUser(context).getNumber() + "BlueAutoPrint_deviceAddress";
        loginSetting.edit().putString(key, deviceAddress).apply();
    }

    //加載更多
    public static void setLoadDynamic(Context context, boolean loading) {
        if (context == null) {
            System.out.println("setLoadDynamic Context is null");
            return;
        }
        context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean("getLoadDynamic", loading).apply();
    }

    public static void setMyPid(Context context, int mPid) {
        if (context == null) {
            System.out.println("setMyPid Context is null");
            return;
        }
        // commit() here makes the pid durable before the method returns.
        context.getSharedPreferences("MYIDSTATUS", Context.MODE_MULTI_PROCESS).edit().putInt("myPid", mPid).commit();
    }

    public static void setNewFriendNotice(Context context, boolean newFriendNotice) {
        if (context == null) {
            System.out.println("setNewFriendNotice Context is null");
            return;
        }
        context.getSharedPreferences("NewNotice", Context.MODE_MULTI_PROCESS).edit().putBoolean(AccountUtil.getUser(context).getNumber() + "NewFriendNotice", newFriendNotice).apply();
    }

    //设置消息提示时间
    public static void setNoticeTime(Context context, long time) {
        context.getSharedPreferences("noticeTime", Context.MODE_MULTI_PROCESS).edit().putLong("noticeTime", time).apply();
    }

    public static void setNoticeVoice(Context context, boolean voice) {
        context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean(AccountUtil.getUser(context).getNumber() + "NoticeVoice", voice).apply();
    }

    public static void setNoticeVoiceType(Context context, int type) {
        context.getSharedPreferences("NoticeSetting", Context.MODE_MULTI_PROCESS).edit().putInt(AccountUtil.getUser(context).getNumber() + "NoticeVoiceType", type).apply();
    }

    public static void setClientService(Context context, boolean clientService) {
        if (context == null) {
            System.out.println("setClientService Context is null");
            return;
        }
        // Per account, stored in the NewNotice file next to the new-friend flag.
        context.getSharedPreferences("NewNotice", Context.MODE_MULTI_PROCESS).edit().putBoolean(AccountUtil.getUser(context).getNumber() + "clientService", clientService).apply();
    }

    public static void setSceneActionStatus(Context context, String androidKey, int i, String status) {
        SharedPreferences setting = context.getSharedPreferences("SMSetting", Context.MODE_MULTI_PROCESS);

        // The stored list is comma-wrapped so the entry for index i can be matched whole.
        String info = "," + setting.getString(androidKey + "_getSceneActionStatus", "") + ",";
        String key = "," + androidKey + "_" + i + ",";
        // keep a separator so the neighbouring entries stay apart
        info = info.replace(key, ",");
        // Only the exact string "on" re-adds the entry; any other status leaves it removed, and a
        // null status throws. For i = 4 with "on", ",k_1," plus ",k_4," gives ",k_1,,k_4,".
        if (status.equals("on")) {
            info = info + key;
        }
        // The result is passed through StringUtil.clear with "," before storing, under the same
        // key that getSceneActionStatus reads.
        setting.edit().putString(androidKey + "_getSceneActionStatus", StringUtil.clear(info, ",")).apply();
    }

    public static void setOpenJpushWatch(Context context, boolean sw) {
        // Writes the per-account key that getJpushWatch reads, using the current account number.
        context.getSharedPreferences("secnotic", Context.MODE_MULTI_PROCESS).edit().putBoolean("secnotic_" + AccountUtil.getUser(context).getNumber(), sw).apply();
    }

    public static void setShowReadDot(Context context, boolean show, String pkID) {
        // The pkID is the key in debugSetting, the counterpart of getShowReadDot.
        context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean(pkID, show).apply();
    }

    // deviceType 1 and 2 map to the fixed IDs -100 and -101, otherwise areaID is stored
    public static void setSmartHomeCacheHomeID(Context context, String androidKey, int deviceType, int areaID) {
        int id = 0;
        // For example, deviceType 5 with areaID 7 stores 7, while deviceType 1 stores -100
        // whatever areaID is. Scene sort and camera keys then embed this value.
        switch (deviceType) {
            case 1:
                id = -100;
                break;
            case 2:
                id = -101;
                break;
            default:
                id = areaID;
                break;
        }
        context.getSharedPreferences("smartHomeSetting", Context.MODE_MULTI_PROCESS).edit().putInt(androidKey + "_smartHomeCacheHomeID", id).apply();
    }

    public static void setSmartHomeCameraShowStatus(Context context, String androidKey, boolean sw) {
        // Scoped to the currently cached home, as getSmartHomeCameraShowStatus reads it.
        context.getSharedPreferences("smartHomeSetting", Context.MODE_MULTI_PROCESS).edit().putBoolean(androidKey + getSmartHomeCacheHomeID(context, androidKey) + "_smartHomeCameraShowStatus", sw).apply();
    }

    //软键盘高度
    public static void setSoftInputHeight(Context context, int height) {
        // Once stored, this replaces the resource default in getSoftInputHeight.
        context.getSharedPreferences("SoftInputHeight", Context.MODE_MULTI_PROCESS).edit().putInt("SoftInputHeight", height).apply();
    }

    public static void setWIndex(Context context, int index) {
        context.getSharedPreferences("debugSetting", Context.MODE_MULTI_PROCESS).edit().putInt("WIndex", index).apply();
    }

    // 设置天气城市
    public static void setWeatherCity(Context context, String WeatherCity) {
        context.getSharedPreferences("setWeatherCity", Context.MODE_MULTI_PROCESS).edit().putString("setWeatherCity", WeatherCity).apply();
    }

    public static void setHuaWeiToken(Context context, String androidKey, String token) {
        // Writes into the per-androidKey token file that getHuaWeiToken reads.
        context.getSharedPreferences(androidKey + "_hw_token", Context.MODE_MULTI_PROCESS).edit().putString(androidKey, token).apply();
    }

 }
