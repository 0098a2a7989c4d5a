/*
 * Application class that sets up shared state when a process starts and that the rest of the
 * program reaches as a static hub through getInstance. onCreate stores the instance in the static
 * app field before anything reads it, then initializes Constant and opens the FinalDb in every
 * process. In the main process it also resolves the user identifier, builds the Blowfish cipher
 * from it, reads version info, installs the crash handler and registers the share receiver. After
 * 100 ms it runs map, IWXAPI and bitmap setup. A process whose name contains
 * Constant.procress_HOME_PUSH instead records its pid. Database helpers, the printer helper, the
 * progress dialog and share forwarding all hang off this one instance.
 */
package com.privovel.app;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.StrictMode;

import com.baidu.mapapi.SDKInitializer;
import com.privovel.app.activity.SelectConversationActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.handler.MyCrashHandler;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.IModel;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.socket.ClientTalker;
import com.privovel.app.util.Blowfish;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.NotifiConstant;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.TextUtil;
import com.privovel.app.util.Utils;
import com.privovel.print.io.printer.BluetoothPrinterHelper;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.util.RomUtil;
import com.hjq.toast.ToastUtils;
import com.huawei.android.hms.agent.HMSAgent;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xiaomi.mipush.sdk.MiPushClient;

import hsl.p2pipcam.nativecaller.DeviceSDK;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class PrivovelApp extends SmartHomeApp {
    //小米推送
    private static final String BALEBA_XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String BALEBA_XIAOMI_APP_KEY = "YOUR_XIAOMI_APP_KEY";
    /**
     * Resolved by getAndroid_id and kept for the life of the process. It is also the key source
     * for userEncrypt.
     */
    public static String cacheUserInfo = null;// 用户传入服务器的识别码
    /**
     * Assigned in onCreate and null before that, so static helpers that fall back to it need
     * onCreate to have run.
     */
    private static PrivovelApp app;
    /**
     * Built from the user identifier by getUserEncrypt or getCurrentVersion and shared by the
     * whole process.
     */
    private static Blowfish userEncrypt;// 自定义的blowfish加密类
    /**
     * versionCode and versionName are filled by getCurrentVersion from the PackageManager. They
     * stay 0 and null until then, or if that lookup fails.
     */
    private static int versionCode;// 安装程序的版本号
    private static String versionName;// 安装程序的版本名称
    private IWXAPI api;
    private FinalDb db;// 数据库

    /**
     * One helper is reused across calls, and getPrinterHelper calls init on it again for each
     * caller.
     */
    private BluetoothPrinterHelper bluetoothprinterHelper;
    /**
     * Set from SystemUtil in onCreate and compared with the package name to choose the
     * main-process path.
     */
    public String curProcessName;
    private Dialog progressDialog;// 进度弹出层

    /**
     * Returns the identifier sent to the server. It looks in this order: the static cache, the
     * LocalStorageDBHelp key cacheUserInfo, userInfo.txt, cacheUserInfo.txt, and finally the
     * device id. A null context falls back to the singleton.
     */
    public static String getAndroid_id(Context mContext) {
        Context context = mContext;
        if (cacheUserInfo == null) {
            if (context == null) {
                context = getInstance();
            }
            cacheUserInfo = LocalStorageDBHelp.getInstance().getGItem("cacheUserInfo");
            if (cacheUserInfo == null) {
                cacheUserInfo = TextUtil.readTxt("userInfo.txt", context);
                // A value shorter than 5 characters counts as missing. A value of exactly 5 passes
                // this test but is not written back by the length > 5 checks.
                if (cacheUserInfo == null || cacheUserInfo.length() < 5) {
                    cacheUserInfo = TextUtil.readTxt("cacheUserInfo.txt", context);
                    if (cacheUserInfo != null && cacheUserInfo.length() > 5)
                        TextUtil.saveTxt(cacheUserInfo, context, "userInfo.txt");
                }

                if (cacheUserInfo == null || cacheUserInfo.length() < 5) {
                    // Last resort: the device id with a "-android" suffix, blank-stripped and
                    // saved so that later starts read it from file.
                    cacheUserInfo = Utils.getDeviceId(context) + "-android";
                    cacheUserInfo = StringUtil.replaceBlank(cacheUserInfo);
                    TextUtil.saveTxt(cacheUserInfo, context, "userInfo.txt");
                }
            }
        }
        // Runs on every call, even when the value was already cached, so each call rewrites both
        // LocalStorageDBHelp and userInfo.txt whenever the value is longer than 5 characters.
        cacheUserInfo = StringUtil.replaceBlank(cacheUserInfo);
        if (cacheUserInfo != null && cacheUserInfo.length() > 5) {
            LocalStorageDBHelp.getInstance().setGItem("cacheUserInfo", cacheUserInfo);
            TextUtil.saveTxt(cacheUserInfo, context, "userInfo.txt");
        }

        return cacheUserInfo;
    }

    /**
     * 获取单例
     */
    public static synchronized PrivovelApp getInstance() {
        // Returns the instance stored in onCreate, or null if called before then.
        return app;
    }

    /**
     * Ignores its argument. In debug builds this name is also the database name that getDb uses.
     */
    public static String getPackName(Context context) {
        if (Constant.isDEBUG())
            return "com.privovel.apptest";
        else
            return "com.privovel.app";
    }

    /**
     * Lazily creates the shared cipher keyed by the current identifier, falling back to the
     * singleton for a null context. It is then reused until getCurrentVersion builds a new one.
     */
    public static Blowfish getUserEncrypt(Context context) {
        if (userEncrypt == null) {
            Context ct = context;
            if (context == null) {
                ct = getInstance();
            }
            userEncrypt = new Blowfish(getAndroid_id(ct));
        }
        return userEncrypt;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int versionCode) {
        PrivovelApp.versionCode = versionCode;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        PrivovelApp.versionName = versionName;
    }

    /**
     * Only acts when getPrinterHelper has already created a helper.
     */
    public void disConnectPrinter() {
        if (bluetoothprinterHelper != null)
            bluetoothprinterHelper.disConnected();
    }

    public int getAndroidSDKVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }

    @Override
    public File getCacheDir() {
        // Prefers the external cache path from FilePathUtils and falls back to the superclass's
        // internal cache directory when that path is null.
        String ret = FilePathUtils.getExternalCachePath(this);
        File cacheDir = null;
        if (ret != null)
            cacheDir = new File(ret);
        if (cacheDir == null)
            cacheDir = super.getCacheDir();
        return cacheDir;
    }

    /**
     * Reads this package's versionCode and versionName, then rebuilds userEncrypt from the
     * identifier. Any exception is printed and swallowed, so a failed package lookup leaves the
     * version fields at their defaults.
     */
    private void getCurrentVersion() {// 获取当前安装的应用的版本信息
        try {
            Context context = getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            setVersionCode(packageInfo.versionCode);
            setVersionName(packageInfo.versionName);
            userEncrypt = new Blowfish(getAndroid_id(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据库实例
     *
     * @return 返回数据库实例
     */
    public synchronized FinalDb getDb() {
        // Created lazily under the lock and passed the static app, so the first call must come
        // after onCreate sets app. Debug builds use the database "com.privovel.apptest" and release
        // builds use "Gitomapp". Version 69 decides which PrivovelDbUpdateListener.onUpgrade steps
        // run.
        if (null == db) {
            if (Constant.isDEBUG())
                db = FinalDb.create(app, getPackName(this), false, 69, new PrivovelDbUpdateListener());
            else
                db = FinalDb.create(app, "Gitomapp", false, 69, new PrivovelDbUpdateListener());

        }
        return db;
    }

    public BluetoothPrinterHelper getPrinterHelper(Context ct) {
        // Creates the helper on first use, but init runs with the given context on every call.
        if (bluetoothprinterHelper == null) {
            bluetoothprinterHelper = new BluetoothPrinterHelper();
        }
        bluetoothprinterHelper.init(ct);
        return bluetoothprinterHelper;
    }

    /**
     * 获取进度弹出层
     *
     * @return progressDialog
     */
    public Dialog getProgressDialog() {
        return progressDialog;
    }

    /**
     * 设置进度弹出层
     *
     * @param progressDialog 传入的进度弹出层
     */
    public void setProgressDialog(Dialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    /**
     * 获取资源对象
     *
     * @return Resource对象
     */
    public Resources getRes() {
        // Goes through the static singleton rather than this, so it needs onCreate to have run.
        return getInstance().getResources();
    }

    public IWXAPI getWxApi() {
        // Created once with the id from R.string.WX_APP_ID, and that id is registered at the same
        // time. Later calls return the same object without registering again.
        if (api == null) {
            String APP_ID = getString(R.string.WX_APP_ID);
            api = WXAPIFactory.createWXAPI(app, APP_ID, true);
            api.registerApp(APP_ID);
        }
        return api;
    }

    public boolean isMainProcess() {
        // Valid only after onCreate has set curProcessName.
        return curProcessName.equals(getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        // Must come before getDb, which passes the static app to FinalDb.create.
        app = this;
        curProcessName = SystemUtil.getCurProcessName(this);

        // Debug mode is read from R.string.isDEBUG and must be set before getDb, which picks the
        // database name from it.
        Constant.init(getString(R.string.isDEBUG), this);

        String file_name = getString(R.string.ver_file);
        // The update path is the server prefix Constant.server_gd followed by the version file
        // name from resources.
        Constant.APP_UPDATE_PATH = Constant.server_gd + file_name;
        // Opened in every process, so the upgrade in PrivovelDbUpdateListener can run in whichever
        // process starts first.
        getDb();
        if (curProcessName.equals(getPackageName())) {
            SpeechUtility.createUtility(this, "appid=" + getString(R.string.iFLYTEK_APPKEY));
            // Resolves and caches the identifier before getCurrentVersion builds the cipher from
            // it.
            getAndroid_id(this);
            getCurrentVersion();
            Thread.setDefaultUncaughtExceptionHandler(MyCrashHandler.getInstance(this));
            // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts
            // from other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(shareReceiver, new IntentFilter("share_resuinitlt"), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(shareReceiver, new IntentFilter("share_resuinitlt"));
            }
            final int delayMillis = 100;
            // The Handler is created on the main thread, so the deferred setup runs on the main
            // looper no earlier than 100 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SDKInitializer.initialize(PrivovelApp.app);

                    FilePathUtils.getExternalCachePath(app);
                    getWxApi();
                    FinalBitmap.create(app);
                }
            }, delayMillis);
        } else if (curProcessName.contains(Constant.procress_HOME_PUSH)) {
            // The push process stores its own pid in preferences.
            SharedPreferencesHelp.setHomePushMID(this, android.os.Process.myPid());
        }

        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // Channels are created in every process. Below API 26 the call does nothing.
        firstCreateNotification(getApplicationContext());


        // Push setup is skipped in debug builds. HMSAgent starts only on EMUI. MiPushClient
        // registers only when isBaleba is true, the ROM is MIUI and this is the main process.
        if (!Constant.isDEBUG()) {
            if (RomUtil.isEmui()) {
                HMSAgent.init(this);
            }

            if (getInstanceHelper().isBaleba() && RomUtil.isMiui()) {
                if (shouldInit()) {
                    MiPushClient.registerPush(this, BALEBA_XIAOMI_APP_ID, BALEBA_XIAOMI_APP_KEY);
                }
            }
        }

    }

    /**
     * Returns true only when a running process has this pid and the package name as its process
     * name. If that list lacks such an entry, it returns false.
     */
    private boolean shouldInit() {
        ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public void reInitPush(Context ct) {
        // Registers MiPushClient again through the application context, without the build, ROM or
        // process checks that onCreate applies.
        MiPushClient.registerPush(ct.getApplicationContext(), BALEBA_XIAOMI_APP_ID, BALEBA_XIAOMI_APP_KEY);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // The flag is cleared before the DeviceSDK teardown, so the teardown runs once for each
        // time the flag was set. After finishEzLib, System.exit ends the process.
        if (SharedPreferencesHelp.getDeviceSDKunInitialize(this)) {// 未反初始化
            SharedPreferencesHelp.setDeviceSDKunInitialize(this, false);// 设置未反初始化为false
            DeviceSDK.unInitSearchDevice();
            DeviceSDK.unInitialize();// 反初始化设备网络模块
        }
        finishEzLib();
        System.exit(0);
    }

    /**
     * Binder cached after the first share bind. onServiceDisconnected resets it to null so that
     * the next broadcast binds again.
     */
    private ClientTalker.ClientTalkerBinder shareTalker;

    /**
     * 多选联系人的转发/分享(share_resuinitlt)：给Numbers里每个联系人发SelectConversationActivity发给一个人的消息，
     * 留言etContent不为空时再作为普通聊天发出。别的应用分享时程序可能没有主界面，所以由Application接收并绑定ClientTalker
     */
    private final BroadcastReceiver shareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            // If already bound, the share is forwarded at once. Otherwise it binds with
            // BIND_AUTO_CREATE and forwards from onServiceConnected, which still reaches the final
            // intent.
            if (shareTalker != null) {
                shareToNumbers(intent.getExtras());
                return;
            }
            ClientTalker.bind(app, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    shareTalker = (ClientTalker.ClientTalkerBinder) binder;
                    shareToNumbers(intent.getExtras());
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    shareTalker = null;
                }
            }, Context.BIND_AUTO_CREATE);
        }
    };

    /**
     * Each contact first gets the whole incoming bundle, then a second bundle holding etContent
     * under "content" when that text is not empty. For example, 3 contacts with the note "hi" give
     * 6 posts, and with no note they give 3. The Numbers extra must be a serializable List of
     * ContactBaseBean.
     */
    private void shareToNumbers(Bundle b) {
        String note = b.getString("etContent", "");
        for (ContactBaseBean c : (List<ContactBaseBean>) b.getSerializable("Numbers")) {
            SelectConversationActivity.post(this, shareTalker, b, c.getUserId());
            if (note.length() > 0) {
                Bundle text = new Bundle();
                text.putString("content", note);
                SelectConversationActivity.post(this, shareTalker, text, c.getUserId());
            }
        }
    }

    public void removeFromDB(IModel model) {
        // Only rows with an id above 0 are deleted. Models that were never saved are ignored.
        if (model.getId() > 0)
            getDb().delete(model);
    }

    /**
     * 重置数据库数据
     */
    public void resetDB() {
        FinalDb fdb = getDb();
        // The query lists the tables to drop: every table except sqlite_sequence, message_item and
        // user_4, so those three keep their data.
        fdb.dropDb("SELECT name FROM sqlite_master WHERE type ="
                + "'table' AND name != 'sqlite_sequence' AND name != 'message_item' and  name != 'user_4' ");
    }

    public void saveToDB(IModel model) {
        // An id above 0 means the row already exists and is updated. Otherwise the model is
        // inserted.
        if (model.getId() > 0)
            getDb().update(model);
        else
            getDb().save(model);
    }

    public void createNotificationChannel(Context context, String channelID, String channelNAME,
                                          int level, boolean isShowBadge) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelID, channelNAME, level);
            channel.setShowBadge(isShowBadge);
            NotificationManager notificationManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }

    }

    /**
     * Called on every start from onCreate. Channel ids, names and importance come from
     * NotifiConstant, with badges off.
     */
    private void firstCreateNotification(Context context) {

        // NorviVex builds get an extra lock channel on top of the three shared ones.
        if (getInstanceHelper().isNorviVex()) {
            createNotificationChannel(context, NotifiConstant.ALARM_CHANNEl_ID, NotifiConstant.ALARM_CHANNEL_TEXT,
                    NotifiConstant.ALARM_IMPORTANCE, false);
            createNotificationChannel(context, NotifiConstant.FORE_CHANNEl_ID, NotifiConstant.FORE_CHANNEl_TEXT,
                    NotifiConstant.FORE_IMPORTANCE, false);
            createNotificationChannel(context, NotifiConstant.REPORT_CHANNEL_ID, NotifiConstant.REPORT_CHANNEL_TEXT,
                    NotifiConstant.REPORT_IMPORTANCE, false);
            createNotificationChannel(context, NotifiConstant.LOCK_CHANNEL_ID, NotifiConstant.LOCK_CHANNEL_TEXT,
                    NotifiConstant.LOCK_IMPORTANCE, false);
        } else {
            createNotificationChannel(context, NotifiConstant.ALARM_CHANNEl_ID, NotifiConstant.ALARM_CHANNEL_TEXT,
                    NotifiConstant.ALARM_IMPORTANCE, false);
            createNotificationChannel(context, NotifiConstant.FORE_CHANNEl_ID, NotifiConstant.FORE_CHANNEl_TEXT,
                    NotifiConstant.FORE_IMPORTANCE, false);
            createNotificationChannel(context, NotifiConstant.REPORT_CHANNEL_ID, NotifiConstant.REPORT_CHANNEL_TEXT,
                    NotifiConstant.REPORT_IMPORTANCE, false);
        }


    }
}
