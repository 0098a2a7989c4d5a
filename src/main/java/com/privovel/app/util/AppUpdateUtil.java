/*
 * Keeps the app's update information and acts on it. A single AppUpdataInfo is cached statically:
 * getInfo loads it lazily from updataInfo.txt, and getUpdateInfo refreshes it from the server and
 * saves the raw response. Parsing that info also resets local web modules whose URLs changed and
 * can start a tool-menu download. checkVer compares version codes with the installed app to choose
 * no action, a notification or a forced update screen. loadMenuListFromServer is guarded by
 * isUpdateIng so only one menu request runs at a time.
 */
package com.privovel.app.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.activity.LoadModuleActivity;
import com.privovel.app.activity.UpdateVersionActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.handler.BaseHandler;
import com.privovel.app.handler.CheckUpdateHandler;
import com.privovel.app.interfaces.IWebView;
import com.privovel.app.model.AppUpdataInfo;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.help.AppModuleDBHelp;
import com.privovel.app.model.help.SystemMenuHelp;
import com.privovel.http.utils.HttpCallBack;
import com.privovel.http.utils.HttpUtil;

import java.io.File;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class AppUpdateUtil {
    /**
     * Message codes sent to the handlers passed to checkVer and getUpdateInfo.
     */
    public static final int GET_UPDATEINFO_SUCCESS = 0;
    public static final int GET_UPDATEINFO_FAILURE = 1;
    public static final int GET_UPDATEINFO_START = 2;
    public static final int CHECK_APPVER_OK = 3;
    public static final int CHECK_APPVER_HAVE_NEW = 4;
    public static boolean downloading;
    /**
     * True while a menu download is in flight; loadMenuListFromServer sets it and both of its
     * callbacks clear it.
     */
    public static boolean isUpdateIng;
    private static AppUpdataInfo info;
    static BaseHandler downloadmodules;

    /**
     * Returns true when the page can load now. Asset URLs and non-file URLs pass; a file URL whose
     * local file is missing starts LoadModuleActivity for result 1907 and returns false. A null
     * URL or any error also returns false.
     */
    public static boolean checkModule(String url, IWebView view) {
        // 本地模块更新检查
        if (url != null) {
            try {
                String newurl = FilePathUtils.getWebViewLocationCachePath(url, view.getActivity());
                if (newurl.startsWith("file:///android_asset/")) {
                    return true;
                }
                if (newurl.startsWith("file://")) {
                    int startIndex = 7;
                    int endIndex = -1;
                    if (newurl.indexOf("?") != -1) {
                        endIndex = newurl.indexOf("?");
                    } else {
                        endIndex = newurl.length();
                    }
                    String md5 = newurl.substring(startIndex, endIndex);
                    File file = new File(md5);
                    if (!file.exists()) {
                        try {
                            // Ends the current page's loading state before the module loader
                            // opens.
                            view.getCurrentWebView().sendLoadEnd();
                        } catch (Exception e) {
                        }
                        Intent updateAddress = new Intent(view.getActivity(), LoadModuleActivity.class);
                        updateAddress.putExtra("url", newurl);
                        view.getActivity().startActivityForResult(updateAddress, 1907);
                        // 需要更新
                        return false;
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /** 第一次请求用户账号之后回调检查常用工具列表 */
    public static void checkToolMenuList(Context context) {
        // If the menu version is current, the server is asked only when the local SystemMenu table
        // is empty.
        if (AppUpdateUtil.getInfo(context).isCurrentToolMenuVer(context)) {
            AppUpdateUtil.getDefaultToolMenuList(context);
        } else {
            AppUpdateUtil.loadMenuListFromServer(context);
        }
    }

    /**
     * 验证版本是否需要更新
     * 
     * @param context
     * @param handler
     *            如果不为空，根据检查结果会往handler发送一条消息， 如果检查到版本不需要更新这边会发送一个CHECK_APPVER_OK
     *            给handle，如果版本需要更新但不强制更新，则发出通知并发送CHECK_APPVER_HAVE_NEW消息，否则打开更新界面
     */
    public static void checkVer(Context context, Handler handler) {
        // If the installed version is not behind, only CHECK_APPVER_OK is sent.
        if (AppUpdateUtil.checkVersionOK(context)) {
            if (handler != null) {
                Message message = new Message();
                message.what = AppUpdateUtil.CHECK_APPVER_OK;
                handler.sendMessage(message);
            }
        } else {
            Intent intent = new Intent(context,
                    UpdateVersionActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            // Example: installed 20, latest 22. With forceUpdate 20, the user gets a notification
            // (id 181818) and the handler gets CHECK_APPVER_HAVE_NEW; with forceUpdate 21, the
            // update screen opens directly and no message is sent.
            if (Integer.parseInt(AppUpdateUtil.getInfo(context).getForceUpdate()) <= PrivovelApp.getVersionCode()) {
                PrivovelApp.getInstance().createNotificationChannel(context, NotifiConstant.REPORT_CHANNEL_ID,
                        NotifiConstant.REPORT_CHANNEL_TEXT,
                        NotifiConstant.REPORT_IMPORTANCE,
                        false);
                PendingIntent pendingIntent = PendingIntent.getActivity(
                        context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder notification = new NotificationCompat.Builder(context,NotifiConstant.REPORT_CHANNEL_ID)
                        .setSmallIcon(R.drawable.notic_ico_small)
                        .setContentTitle("新版更新")
                        .setContentText(
                                "您的 " + context.getString(R.string.app_name)
                                        + " 有新的版本")
                        .setContentIntent(pendingIntent).setAutoCancel(true);
                notification.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE);
                // 获取系统服务
                NotificationManager manager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                manager.notify(181818, notification.build());
                if (handler != null) {
                    Message message = new Message();
                    message.what = AppUpdateUtil.CHECK_APPVER_HAVE_NEW;
                    handler.sendMessage(message);
                }
            } else {
                context.startActivity(intent);
            }
        }
    }

    public static boolean checkVersionOK(Context context) {
        return Integer.parseInt(AppUpdateUtil.getInfo(context)
                .getVersionCode()) <= PrivovelApp.getVersionCode();
    }

    private static void getDefaultToolMenuList(Context ctx) {
        List<SystemMenu> findAll = PrivovelApp.getInstance().getDb().findAll(SystemMenu.class);
        if (findAll == null || (findAll != null && findAll.size() == 0)) {
            AppUpdateUtil.loadMenuListFromServer(ctx);
        }
    }

    public static AppUpdataInfo getInfo(Context context) {
        // Saved text of 10 characters or fewer is ignored, and read or parse errors are swallowed,
        // so the result falls back to an empty AppUpdataInfo and is never null.
        if (info == null) {
            try {
                String data = TextUtil.readTxt("updataInfo.txt", context);
                if (data.length() > 10)
                    info = getUpdataInfo(data, context);
            } catch (Exception e) {
            }
        }
        if (info == null)
            info = new AppUpdataInfo();
        return info;
    }

    /**
     * A JSON parse failure does not throw here; it returns info with success false. That result
     * still becomes the cached info.
     */
    public static AppUpdataInfo getUpdataInfo(String result,
            Context context) throws Exception {
        AppUpdataInfo updataInfo = null;
        try {
            updataInfo = JSONObject.parseObject(result, AppUpdataInfo.class);
            updataInfo.setSuccess(true);
        } catch (Exception e) {
            updataInfo = new AppUpdataInfo();
            updataInfo.setSuccess(false);
        }
        // A positive menu version that differs from the stored menu triggers a menu download.
        if(updataInfo.getToolMenuVer()>0&&updataInfo.getToolMenuVer()!=SystemMenuHelp.readMenu(false, context).getVer()){
        	AppUpdateUtil.loadMenuListFromServer(context);    
        }
        JSONArray jsonArray = updataInfo.getModule();
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String name = object.getString("name");
            String url = object.getString("url");
            String cacheUrl = LocalStorageDBHelp.getInstance().getGItem(name);
            // A module whose URL changed from the cached one is registered again, and its local
            // WebContent folder is removed so that checkModule finds it missing and downloads it
            // again.
            if (cacheUrl == null || !cacheUrl.equals(url)) {
                // 此处需要清空缓存文件
                AppModuleDBHelp.addModule(name, url);
                File file = new File(
                        FilePathUtils.getExternalAppPath(null, "files/" + name + "/WebContent", context));
                String path = file.getAbsolutePath();
                FileHelpUtil.renameAndDelete(path);
            }
        }
        AppUpdateUtil.info = updataInfo;
        return updataInfo;
    }

    /**
     * 获取升级信息
     * 
     * @param ctx
     *            上下文
     * @param checkUpdateHandler
     *            升级Handler
     */
    public static void getUpdateInfo(final Context ctx, final CheckUpdateHandler checkUpdateHandler) {
        // The timestamp query parameter makes each request URL unique, so caches do not answer it.
        HttpUtil.get(new StringBuffer(Constant.APP_UPDATE_PATH).append("?v=").append(System.currentTimeMillis()).toString(), new HttpCallBack() {

            private void dofaile(Throwable error) {
                if (checkUpdateHandler != null) {
                    Message message = new Message();
                    message.what = AppUpdateUtil.GET_UPDATEINFO_FAILURE;
                    message.obj = error;
                    checkUpdateHandler.dispatchMessage(message);
                }

            }

            @Override
            public void onFailure(Throwable arg0, int arg1, String arg2) {
                dofaile(arg0);
            }


            @Override
            public void onStart() {
                if (checkUpdateHandler != null) {
                    // The start message is queued, but the failure and success messages are
                    // dispatched at once on the callback's thread.
                    checkUpdateHandler.sendEmptyMessage(AppUpdateUtil.GET_UPDATEINFO_START);
                }
            }

            @Override
            public void onSuccess(String arg0) {
                
                try {
                    AppUpdataInfo updataInfo = getUpdataInfo(arg0, ctx);
                    // Only a response that parsed is saved to updataInfo.txt, so getInfo can reuse
                    // it after a restart.
                    if (updataInfo != null && updataInfo.isSuccess()) {
                        setInfo(updataInfo);
                        TextUtil.saveTxt(arg0, ctx, "updataInfo.txt");
                    }
                } catch (Exception e) {
                    dofaile(e);
                    return;
                }
                // Parse failure still ends here with GET_UPDATEINFO_SUCCESS, because getUpdataInfo
                // does not throw for bad JSON; obj carries the handler itself.
                if (checkUpdateHandler != null) {
                    Message message = checkUpdateHandler.obtainMessage(AppUpdateUtil.GET_UPDATEINFO_SUCCESS);
                    message.what = AppUpdateUtil.GET_UPDATEINFO_SUCCESS;
                    message.obj = checkUpdateHandler;
                    checkUpdateHandler.dispatchMessage(message);
                }

            }
        });
    }

    public static void loadMenuListFromServer(final Context ctx) {
        // Skipped for a null context, for the guest, and while another menu request is in flight.
        if (ctx != null && !AccountUtil.isGuest(ctx) && !isUpdateIng) {
            isUpdateIng = true;
            FinalHttpTool tool = new FinalHttpTool();
            tool.get(new StringBuffer(Constant.server_gd + ctx.getString(R.string.menu_file)).append("?v=")
                    .append(System.currentTimeMillis()).toString(), new AjaxCallBack<String>() {

                // Fallback when the download fails or cannot be saved: saves the user and sends
                // the contact notice without a new menu.
                private void defalutToolMenu() {
                    PrivovelApp.getInstance().saveToDB(AccountUtil.getUser(ctx));
                    TabNoticeUtil.sendNoticeContact(false);
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    isUpdateIng = false;
                    defalutToolMenu();
                }

                @Override
                public void onSuccess(final String arg0) {
                    isUpdateIng = false;
                    // The menu is saved off the callback thread; then the user is saved, receivers
                    // of "action_update_menu" reload, and the notice is sent.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                SystemMenuHelp.saveMenu(ctx, arg0);
                                PrivovelApp.getInstance().saveToDB(AccountUtil.getUser(ctx));
                                if (ctx != null) {
                                    Intent mIntent = new Intent("action_update_menu");
                                    ctx.sendBroadcast(mIntent);
                                }
                                TabNoticeUtil.sendNoticeContact(false);
                            } catch (Exception e) {
                                defalutToolMenu();
                            }
                        };
                    }.start();

                }
            });
        }
    }

    /**
     * Replaces the cached info that getInfo and checkVer read.
     */
    public static void setInfo(AppUpdataInfo info) {
        AppUpdateUtil.info = info;

    }

}
