/*
 * Routes incoming socket and push messages to chat, push, customer-service, search and smart-home
 * handlers, after a duplicate check. updateContent is the entry point: it drops messages carrying
 * the fixed test marker, asks doCache whether the message is new, then dispatches on the type
 * string. The handlers save chat messages, send intents to in-app screens, refresh tab badges and
 * build system notifications. Seen message IDs live in static sets shared by every caller, and are
 * also handed to a service with a server delete request. Notifications go through notification(),
 * which applies per-type switches and a quiet-hours window.
 */
package com.privovel.message;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat.Builder;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.SocketConstant;
import com.privovel.app.activity.TableMainActivity;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.enums.MessageType;
import com.privovel.app.enums.PushNoticeType;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.model.ClientServiceBean;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.SocketMessage;
import com.privovel.app.model.TalkMessageItem;
import com.privovel.app.model.User;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.model.help.MessageDbHelp;
import com.privovel.app.model.help.PushNoticeModleHelp;
import com.privovel.app.service.CheckUpdateInfoServiceStartup;
import com.privovel.app.service.DelCacheMsgService;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.DateUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.NotifiConstant;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.wsn.smarthome.receiver.CustomHomeMessageBroadcastReceiver;
import com.privovel.xb.R;
import com.velribex.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MessageDoAction {

    /**
     * Every key accepted by doCache; a later message with the same key is reported as a duplicate
     * and not dispatched.
     */
    public static Set<String> msgIdCaches = new HashSet<>();
    /**
     * Keys accepted since the last delete request; clearCacheMSGFromServer joins them into its
     * payload and empties the set.
     */
    public static Set<String> msgIdCachesDel = new HashSet<>();
    /**
     * Millisecond timestamp that doCache compares with the current time to decide whether to send
     * the delete request.
     */
    public static long cudeleteTime = 0;
    static SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    static SimpleDateFormat sd2 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    static long mediaPlayerTime;
    /**
     * Runs chat notification building on one background thread, one task at a time in submission
     * order, so the contact lookup and notification build happen off the calling thread.
     */
    static ExecutorService singleThreadExecutor =  Executors.newSingleThreadExecutor();

    // 删除服务器端消息缓存
    public static void clearCacheMSGFromServer() {
        // The payload is the fixed tag followed by each queued key, e.g. keys a1 and b2 give
        // "customMsg_postTalkNew,a1,b2" in set iteration order; with an empty set only the tag is
        // sent.
        StringBuffer sb = new StringBuffer("customMsg_postTalkNew");
        for (String s : msgIdCachesDel) {
            sb.append(",").append(s);
        }
        // The set is emptied before the service is started, so if the start throws, the exception
        // is swallowed below and these keys are not queued again.
        msgIdCachesDel.clear();
        try {
            Intent i = new Intent(PrivovelApp.getInstance(), DelCacheMsgService.class);
            i.putExtra("msgidsStr", sb.toString());
            PrivovelApp.getInstance().startService(i);
        } catch (Exception e) {

        }
    }

    // 消息缓存老化 防止重发
    private static boolean doCache(Context ctx, SocketMessage cimk_msg) {
        String cacheKey = cimk_msg.getTempCacheMsgID();
        String cacheKeyTemp = cimk_msg.getMsgID();
        String targetTalkId = cimk_msg.getTarTalkId();
        // Requires a logged-in user; the returned User is dereferenced directly.
        User user = AccountUtil.getUser(ctx);
        String loginUserTalkId = user.getTalkUUID();
        boolean hasToDo = true;
        //判断登录用户和接收用户不同 -- 前台显示不缓存
        boolean flag = loginUserTalkId != null && targetTalkId != null
                && !targetTalkId.equals(loginUserTalkId);
        // Dedup runs only when the message targets the logged-in user (or either ID is null) and
        // the message ID is not the delete-request tag; messages for another talk ID pass through
        // with hasToDo still true.
        if (!flag && !cacheKeyTemp.equals("customMsg_postTalkNew")) {
            //判断是客服消息 - 前台显示不缓存
            boolean flagCs = cacheKeyTemp.equals("cs_" + targetTalkId);
            if (!flagCs) {
                // Key choice: a temp cache ID longer than five characters, e.g. "abc123", is used;
                // "abc" or null falls back to the message ID. The chosen key is added to both sets
                // together.
                if (cacheKey != null && cacheKey.length() > 5) {
                    //已有
                    if (!msgIdCaches.contains(cacheKey)) {
                        msgIdCaches.add(cacheKey);
                        msgIdCachesDel.add(cacheKey);
                    } else {
                        // Already seen, so updateContent returns without dispatching.
                        hasToDo = false;
                    }
                } else {
                    if (!msgIdCaches.contains(cacheKeyTemp)) {
                        msgIdCaches.add(cacheKeyTemp);
                        msgIdCachesDel.add(cacheKeyTemp);
                    } else {
                        hasToDo = false;
                    }
                }
            }
        }
        //距上次删除超过3秒时清理
        long cutime = System.currentTimeMillis();
        // Reached on every call, including duplicates and messages that skipped the dedup branch.
        if (cutime - cudeleteTime > 3 * 1000) {
            clearCacheMSGFromServer();
        }
        return hasToDo;
    }

    /**
     * Parses the payload as ClientServiceBean, picks the shop ID, decides whether the shop belongs
     * to the user, updates the unread flag and broadcasts the bean.
     */
    private static void doCsMsg(Context context, SocketMessage cimk_msg) {
        ClientServiceBean cs = null;
        try {
            // A parse failure is printed and leaves cs null, so the method returns before any
            // broadcast.
            cs = JSONObject.parseObject(cimk_msg.getMessage().toString(), ClientServiceBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cs == null) return;

        // 判断是否是我店的消息
        String name = cs.getNickname();
        String msg = cs.getMsg();
        String action = cs.getAction();
        String shopid;
        // History records carry the shop in shop_uid, all other actions in shopid; action must be
        // non-null or this line throws.
        if (action.equals("history")) {
            shopid = cs.getShop_uid();
        } else {
            shopid = cs.getShopid();
        }

        boolean isMyShop = false;
        User user = AccountUtil.getUser(context);
        JSONArray shopList = user.getMyCsShopList();
        // A shop counts as the user's own only when its ID is in the user's customer-service shop
        // list; a null shopid never counts.
        if (shopid != null && shopList.contains(shopid)) {
            isMyShop = true;
        }

        // User-info actions and shopless messages also get this separate broadcast, in addition to
        // RECEIVING_MESSAGE_CS below.
        if (action.equals("userinfo") || shopid == null) {
            Intent intentcs = new Intent("RECEIVING_MESSAGE_USERINFO");
            intentcs.putExtra("RECEIVING_MESSAGE_USERINFO", cs);
            intentcs.setPackage(context.getPackageName());
            context.getApplicationContext().sendBroadcast(intentcs);
        }

        if (!isMyShop && shopid != null) {// 是否自己店铺的消息
            if (action.startsWith("message") && !cs.getUser_name().equals(AccountUtil.getUser(context).getNumber())
                    && SocketConstant.getChat_current_user_id() != null) {
                //判断聊天窗口是否是 当前店铺
                shopid.equals(SocketConstant.getChat_current_user_id());
            }
        } else {
            // Reached for own-shop or shopless messages: when the customer-service screen is not
            // open and the sender is a customer, an unread flag is stored and the badge refreshed.
            if (!SocketConstant.inClientServiceActivity) {
                if (cs.isFromCustomer()) {
                    SharedPreferencesHelp.setClientService(context, true);
                    TabNoticeUtil.sendMcNotice();
                }
            }
        }

        // Sent for each successfully parsed message whatever the shop, restricted to this app's
        // package.
        Intent intentcs = new Intent("RECEIVING_MESSAGE_CS");
        intentcs.putExtra("RECEIVING_MESSAGE_CS", cs);
        intentcs.setPackage(context.getPackageName());
        context.getApplicationContext().sendBroadcast(intentcs);
    }

    // 推送消息类型处理
    public static void doPushMsg(Context ctx, SocketMessage cimk_msg) {
        // The payload is JSON with title, context and action fields; action selects the branch
        // below.
        String message = cimk_msg.getMessage().toString();
        User user = AccountUtil.getUser(ctx);
        String userId = user.getUserId();
        String talkId = user.getTalkUUID();
        long sendTime = System.currentTimeMillis();
        JSONObject json;
        try {
            // Every branch but questFriendSuccess returns here; questFriendSuccess for the
            // logged-in user falls through to the contact block. A null action throws and is
            // logged by the catch.
            json = JSONObject.parseObject(message);
            String title = json.getString("title");
            String context = json.getString("context");
            String action = json.getString("action");
            // Prefix match, so any action beginning with zngl_alarm takes this branch.
            if (action.startsWith("zngl_alarm")) {
                //物业管理消息
                TabNoticeUtil.sendNoticeCompanyManage(ctx, title);
                return;
            }
            else if(action.equals("smartHomeNotic"))
            {
                //我的界面安防消息显示
                TabNoticeUtil.sendNoticeSmartHomeSafety(ctx, json);
                return;
            }
            else if(action.equals("refreshMainPage"))
            {
                //智能家居信息变更，刷新首页
                LocalStorageDBHelp.getInstance().setItem("REFRESH","refresh");
                // Stores the refresh flag before launching the main activity;
                // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
                Intent intent = new Intent(ctx,TableMainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ctx.startActivity(intent);
                return;
            }
            else if(action.equalsIgnoreCase("addWhoAttMe"))//有人关注我
            {
                TabNoticeUtil.sendMcNotice();
                return;
            }
            else if (action.equalsIgnoreCase("deleteFriend")) {//通讯录朋友删除通知
                // This broadcast has no package set, unlike the other intents sent in this class.
                Intent intent = new Intent("friend_change");
                ctx.sendBroadcast(intent);
                return;
            }
            else if (action.equalsIgnoreCase("questFriendSuccess")) {//好友添加成功，通信录中好友列表刷新广播
                String talk = cimk_msg.getTarTalkId();
                // Compares the target talk ID with the user's; a null target throws and is logged
                // by the catch.
                if(!talk.equals(talkId)){ //仅仅刷新需要刷新的通信录
                    return;
                }
            }
            else {
                // Any other action produces the generic system-message notification.
                noticty_openMessageCenter(ctx, message);
                return;
            }

        } catch (Exception e) {
            Log.d("NoticService", e.getMessage());
            LogerUtil.post(e, "NoticService 消息接收处理异常", ctx);
            return;
        }
        try {
            // Bad or missing actionInfo is logged and the contact is not added.
            ContactBaseBean contact = JSONObject.parseObject(json.getString("actionInfo"), ContactBaseBean.class);
            // Stored under the logged-in user's ID with type USER, then contact listeners are told
            // and the badge refreshed.
            ContactDBHelper.getInstance(ctx)._addContact(userId, "USER",contact);
            Intent intent = new Intent("friend_change");
            ctx.sendBroadcast(intent);
            TabNoticeUtil.sendMcNotice();
        } catch (Exception e) {
            Log.e("NoticService", "questFriendSuccess handling failed", e);
            LogerUtil.post(e, "NoticService 好友添加处理异常", ctx);
        }
    }

    /**
     * Passes the whole socket message to search listeners inside this package.
     */
    private static void doSearch(SocketMessage cimk_msg, Context ctx) {
        Intent intentcs = new Intent("RECEIVING_MESSAGE_SEARCH");
        intentcs.putExtra("RECEIVING_MESSAGE_SEARCH", cimk_msg);
        intentcs.setPackage(ctx.getPackageName());
        ctx.getApplicationContext().sendBroadcast(intentcs);
    }

    /**
     * Rewrites an incoming chat message relative to the local user, saves it, broadcasts it and
     * decides whether to raise a notification.
     */
    private static void doTalkMsg(Context ctx, SocketMessage cimk_msg) {
        String ownerId = AccountUtil.getUser(ctx).getNumber();
        TalkMessageItem msg = SocketMessage.getMessage(
                cimk_msg.getMessage(), TalkMessageItem.class);
        // Messages whose u is "guest" are ignored.
        if("guest".equals(msg.getU())){
            return;
        }
        /**
         * 如果是分享 发过来的空消息 不进行处理
         */
        if (StringUtil.isEmpty(msg.getM())) {
            // An empty body is kept only for ShareChat messages; any other type with an empty body
            // is dropped.
            if (!msg.getMt().equals(MessageType.ShareChat.getType_())) {
                return;
            }
        }

        msg.setIsl(0);
        //新來消息標記
        msg.setIu(1);
        msg.setMid(cimk_msg.getMsgID());

        // When cid is not the owner the message was received: ic becomes 1 and u takes the old cid
        // while cid becomes the owner, e.g. owner 100 receiving cid 200 ends with u 200, cid 100.
        if (!msg.getCid().equals(ownerId)) {
            //接收方
            msg.setIc(1);

            //不是接受消息的行为。
            msg.setU(msg.getCid());
            msg.setCid(ownerId);
        } else {
            //发送方
            msg.setIc(0);
        }

        // Lookup by mid: a received message already stored is dropped; a sent one reuses the
        // stored id; a new one gets id 0.
        TalkMessageItem msgOld = MessageDbHelp.getInstance().getMessage(msg.getMid());
        if (msgOld != null) {
            //有一种情况，客户端连接断开。消息以消息回执获取，此处讲过滤已经添加成功的消息。
            if (msg.getIc() == 1) {
                return;
            } else {
                msg.setId(msgOld.getId());
            }
        } else {
            msg.setId(0);
        }
        MessageDbHelp.getInstance().saveMsg(msg);

        // 进行传递
        Intent intentTalk = new Intent("RECEIVING_MESSAGE_TALK");
        intentTalk.putExtra("RECEIVING_MESSAGE_TALK", msg);
        intentTalk.setPackage(ctx.getPackageName());
        ctx.getApplicationContext().sendBroadcast(intentTalk);

        // The badge is refreshed for each saved message, whether or not a notification follows.
        TabNoticeUtil.sendMcNotice();
        boolean isNotice = false;

        // Notify when the app is in the background, or in the foreground with a chat open on a
        // different u; in the foreground with no chat open there is no notification.
        if (SystemUtil.isInBackground(ctx)) {
            // 处于后台
            isNotice = true;
        } else if (SocketConstant.getChat_current_user_id() != null
                && !SocketConstant.getChat_current_user_id().equals(msg.getU())) {
            // 非当前室消息，其他处于前台
            isNotice = true;
        }

        // Only received messages with id 0 are notified; sent messages that reused a stored id are
        // not.
        if (msg.getIc() == 1 && isNotice && msg.getId() == 0) {
            noticty_newChatMsg(PrivovelApp.getInstance().getApplicationContext(), msg);
        }
    }

    /**
     * Applies sound and vibration preferences. voiceType 0 selects the system default notification
     * sound; a value n above 0 selects ringtone index n-1 from the notification list, e.g. 3 gives
     * index 2.
     */
    public static void noticAddSound(Context context, Builder mBulider) {
        // 声音
        Uri soundUri = null;
        if (SharedPreferencesHelp.getNoticeVoice(context)) {
            int voiceType = SharedPreferencesHelp.getNoticeVoiceType(context);
            if (voiceType != 0) {
                try {
                    RingtoneManager manager = new RingtoneManager(context);
                    manager.setType(RingtoneManager.TYPE_NOTIFICATION);
                    // getRingtoneUri reads positions from the manager's cursor, so the cursor is
                    // opened first.
                    manager.getCursor();
                    soundUri = manager.getRingtoneUri(voiceType - 1);
                } catch (Exception e) {
                    //提示音播放异常
                    e.printStackTrace();
                }
            }

            //默认
            if (voiceType == 0) {
                soundUri = RingtoneManager.getActualDefaultRingtoneUri(context,
                        RingtoneManager.TYPE_NOTIFICATION);
            }

            // soundUri is still null here if the ringtone lookup threw; the builder receives it as
            // is.
            mBulider.setSound(soundUri);
        }
        // 震动
        if (SharedPreferencesHelp.getNoticeShake(context)) {
            // Replaces the builder's defaults with vibration only.
            mBulider.setDefaults(Notification.DEFAULT_VIBRATE);
        }
    }

    /**
     * Builds and posts the chat notification as a task on singleThreadExecutor; the title uses the
     * sender's user name from the contact database.
     */
    private static void noticty_newChatMsg(final Context ctx, final TalkMessageItem msg) {

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String talkUser = msg.getU();
                ContactBaseBean account = ContactDBHelper.getInstance(ctx).getUserByUserId(talkUser);
                String title = account.getUserName() + "的新消息";
                String context = msg.getM();

                Builder mBulider;

                // A fixed id means each new chat notification replaces the previous one and shares
                // one PendingIntent request code.
                final int notificationId = 12;
                int smallIconId = R.drawable.notic_ico_small;
                PrivovelApp.getInstance().createNotificationChannel(ctx, NotifiConstant.REPORT_CHANNEL_ID,
                        NotifiConstant.REPORT_CHANNEL_TEXT, NotifiConstant.REPORT_IMPORTANCE,false);
                mBulider = new Builder(ctx, NotifiConstant.REPORT_CHANNEL_ID).setSmallIcon(smallIconId).setContentTitle(title);

                Intent clickIntent = new Intent(ctx, AppFirstActivity.class);
                // openChat carries the peer's ID to AppFirstActivity.
                clickIntent.putExtra("openChat", talkUser);

                clickIntent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                        | Intent.FLAG_ACTIVITY_NEW_TASK);

                // FLAG_UPDATE_CURRENT replaces the extras of the existing pending intent, so it
                // carries the latest sender's openChat value.
                PendingIntent push = PendingIntent.getActivity(ctx, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                mBulider.setContentIntent(push);
                mBulider.setContentText(context).setAutoCancel(true);

                // When sound is due, the old notification is cancelled before posting and a ticker
                // and sound are added; otherwise the new one replaces it under the same id.
                if (DateUtil.getNoticeHasSound(ctx)) {
                    //先清理消息，再弹提示
                    NotificationManager notificationManager = (NotificationManager) ctx
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notificationId);
                    mBulider.setTicker(context);
                    noticAddSound(ctx, mBulider);
                }

                // Posting through notification() keeps the CHAT switch and the quiet-hours check
                // in force.
                notification(ctx,notificationId, mBulider.build(), PushNoticeType.CHAT);
            }
        });
    }

    //打开系统消息中心
    private static void noticty_openMessageCenter(Context ctx, String message) {
        // Notification for unhandled push actions: fixed id and request code 5698, extra
        // openSYS_MC, title taken from app_name.
        TabNoticeUtil.sendMcNotice();
        PrivovelApp.getInstance().createNotificationChannel(ctx, NotifiConstant.REPORT_CHANNEL_ID,
                NotifiConstant.REPORT_CHANNEL_TEXT, NotifiConstant.REPORT_IMPORTANCE,false);
        Intent intentOnClick = new Intent(ctx, AppFirstActivity.class);

        intentOnClick.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        intentOnClick.putExtra("openSYS_MC", true);
        PendingIntent push = PendingIntent.getActivity(ctx, 5698, intentOnClick, PendingIntent.FLAG_UPDATE_CURRENT);

        Builder mBulider = new Builder(ctx, NotifiConstant.REPORT_CHANNEL_ID).setSmallIcon(R.drawable.notic_ico_small)
                .setContentTitle(ctx.getString(R.string.app_name)).setContentText("您有新的消息").setContentIntent(push).setAutoCancel(true);
        // postNotic adds sound when due and applies the EXPAND type switch.
        postNotic(ctx, 5698, mBulider, PushNoticeType.EXPAND);
    }

    /**
     * Starts the update-check service; updateContent sends updateApp content here.
     */
    public static void noticty_updateApp(Context ctx) {
        Intent intent = new Intent(ctx, CheckUpdateInfoServiceStartup.class);
        ctx.startService(intent);
    }

    /**
     * Posts only if both this type's switch and the global switch are on and, unless all-day is
     * set, the current time lies inside the HH:mm window. E.g. 08:00-22:00: 07:59 is before the
     * start and suppressed, while 22:00 is not after the close and shows.
     */
    public static void notification(Context ctx, int id, android.app.Notification nt, PushNoticeType noticeType) {
        //设置，不接受消息
        if (PushNoticeModleHelp.getInstance().getOnOffByName(noticeType.getName()) && SharedPreferencesHelp.getNoticeSwitch(ctx)) {
            boolean isShow = true;
            if (!SharedPreferencesHelp.getNoticeAllDay(ctx)) {
                String timeBegin = SharedPreferencesHelp.getNoticeStartTime(ctx);
                String timeClose = SharedPreferencesHelp.getNoticeEndTime(ctx);
                Date dateBegin = DateUtil.stringtoDate(timeBegin, "HH:mm");
                Date dateClose = DateUtil.stringtoDate(timeClose, "HH:mm");
                Calendar c = Calendar.getInstance();
                // The current time is reduced to hour and minute without padding, e.g. "9:5" at
                // 09:05, and parsed with the same pattern as the stored times.
                String timeNow = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE);
                Date dateNow = DateUtil.stringtoDate(timeNow, "HH:mm");
                if (dateNow.before(dateBegin) || dateNow.after(dateClose)) {
                    //关闭显示
                    isShow = false;
                }
            }
            if (isShow) {
                NotificationManager mNoticManage = (NotificationManager) ctx
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                mNoticManage.notify(id, nt);
                // Records when a notification was last shown.
                SharedPreferencesHelp.setNoticeTime(ctx, System.currentTimeMillis());
            }
        }
    }

    /**
     * Adds sound and vibration when DateUtil reports sound is due, then builds the notification
     * and hands it to notification().
     */
    public static void postNotic(Context ctx, int id, Builder mBulider, PushNoticeType noticeType) {
        if (DateUtil.getNoticeHasSound(ctx)) {
            noticAddSound(ctx, mBulider);
        }
        notification(ctx, id, mBulider.build(), noticeType);
    }

    /**
     * 处理推送的消息内容
     *
     * @param ctx
     * @param op  ： onNotificationClicked/onMessage : 处理
     * @param con
     * @param ext
     */
    public static void updateContent(Context ctx, String op, String con, String ext) {
        // updateApp content starts the update check whatever op is; otherwise only
        // onNotificationClicked or onMessage parse con as a SocketMessage for the main overload.
        // Any exception is printed and swallowed.
        try {
            if (con.equalsIgnoreCase("updateApp")) {
                noticty_updateApp(ctx);
            } else if (op.equalsIgnoreCase("onNotificationClicked")
                    || op.equalsIgnoreCase("onMessage")) {
                // Content with the fixed test marker is dropped before parsing.
                if (con.contains("push_test_UGGJH6KJHKJGJKH5yhHKGJHj564")) {
                    return;
                }
                SocketMessage message = JSONObject.parseObject(con,
                        SocketMessage.class);
                if (message == null) return;
                updateContent(ctx, message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Test-marker check, then doCache, then routing by type. Types matching no branch are ignored,
     * though doCache may already have recorded their key.
     */
    public static void updateContent(Context ctx, SocketMessage cimk_msg) {

        if (cimk_msg.getMessage().toString().contains("push_test_UGGJH6KJHKJGJKH5yhHKGJHj564")) {
            return;
        }

        // 数据包缓存
        boolean hasToDo = doCache(ctx, cimk_msg);
        if (!hasToDo) return;

        String type = cimk_msg.getType();

        // message and push match exactly; csmsg_, search_ and pushSH match as prefixes.
        if (type.equals("message")) {
            // 来自聊天消息
            doTalkMsg(ctx, cimk_msg);
        } else if (type.equals("push")) {
            // 推送消息
            Context context = PrivovelApp.getInstance().getApplicationContext();
            doPushMsg(context, cimk_msg);
        } else if (type.startsWith("csmsg_")) {
            doCsMsg(ctx, cimk_msg);
        } else if (type.startsWith("search_")) {
            doSearch(cimk_msg, ctx);
        }
        else if(type.startsWith("pushSH")){
            String smartHomedata = cimk_msg.getMessage().toString();
            // Skips empty payloads and payloads containing the unparsable-command text.
            if(!StringUtils.isEmpty(smartHomedata) && !smartHomedata.contains("未知命令无法解析"))             {
                //进行消息推送接收，处理操作传递过来的信息
                //非命令报文消息
                CustomHomeMessageBroadcastReceiver.doAlarmAction(smartHomedata, ctx);
            }
        }
    }

}
