/*
 * Chat screen for one conversation, whose partner number arrives as the "Number" extra. onCreate
 * checks the number and the account, then init loads the contact, restores any draft and starts a
 * background read of a stored message page. MyHandler delivers that page on the main thread, and
 * the page is then merged into list, the list that madapter shows. bindTalker binds the
 * ClientTalker service. The msgR receiver reacts to connect, disconnect and incoming-message
 * broadcasts. Text, location and card messages are posted through talkbinder, while voice and
 * image messages are first uploaded over HTTP and their URL is then posted. Outgoing items are
 * kept in cacheMsg until a message with the same mid arrives, and MyRun sets Isl back to 0 after
 * 15 seconds.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.R;
import com.privovel.app.SocketConstant;
import com.privovel.app.activity.contact.ContactInfoActivity;
import com.privovel.app.activity.login.AppFirstActivity;
import com.privovel.app.adapter.FacePageAdeapter;
import com.privovel.app.adapter.MessageAdapter;
import com.privovel.app.adapter.PanelAdapter;
import com.privovel.app.enums.MessageType;
import com.privovel.app.fragment.MessageCenterFragment;
import com.privovel.app.handler.PostHandler;
import com.privovel.app.handler.RecorderHandler;
import com.privovel.app.help.FaceHelp;
import com.privovel.app.help.PanelHelp;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.httpApi.ContactHttpApi;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.interfaces.IFaceListener;
import com.privovel.app.interfaces.IPanelListener;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.PanelItem;
import com.privovel.app.model.ShareLocationModle;
import com.privovel.app.model.SocketMessage;
import com.privovel.app.model.TalkMessageItem;
import com.privovel.app.model.UploadFileInfo;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.model.help.MessageDbHelp;
import com.privovel.app.receiver.MessageReceiver;
import com.privovel.app.socket.ClientTalker;
import com.privovel.app.upload.mulimage.Bimp;
import com.privovel.app.upload.mulimage.ImageItem;
import com.privovel.app.upload.mulimage.SelectPicActivity;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.DateUtil;
import com.privovel.app.util.DensityUtil;
import com.privovel.app.util.ExpressionUtil;
import com.privovel.app.util.FileHelpUtil;
import com.privovel.app.util.FilePathUtils;
import com.privovel.app.util.FilePostUtil;
import com.privovel.app.util.GifCache;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.ImagesCacheUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.SystemUtil;
import com.privovel.app.util.UuidUtil;
import com.privovel.app.view.CirclePageIndicator;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.JazzyViewPager;
import com.privovel.app.view.MyContextMenu;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.app.view.refleshview.PullToRefreshBase;
import com.privovel.app.view.refleshview.PullToRefreshListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 聊天窗口
 */
public class ChatActivity extends BasicFinalActivity implements PullToRefreshBase.OnRefreshListener<ListView>, IFaceListener, IPanelListener {

    /**
     * Input row container. Its width is copied into btnRecordWidth on the first window focus. It
     * is enabled only while etMessage has focus, or when init restores a draft.
     */
    @ViewInject(id = R.id.layInput)
    LinearLayout layInput;

    // 显示和隐藏输入法
    private InputMethodManager imm;

    // 发送消息
    @ViewInject(click = "Send", id = R.id.send_btn)
    Button btnSend;
    // 输入法
    @ViewInject(id = R.id.msg_et)
    EditText etMessage;
    // 向下箭头
    @ViewInject(click = "TurnButtom", id = R.id.layButtom)
    LinearLayout layButtom;
    // 表情按钮
    @ViewInject(click = "Face", id = R.id.face_btn)
    ImageButton btnFace;
    //模式
    @ViewInject(click = "Mode", id = R.id.btnMode)
    ImageButton btnMode;
    // 加号
    @ViewInject(click = "TypeSelect", id = R.id.btnTypeSelect)
    ImageButton btnTypeSelect;
    // 按住录音
    @ViewInject(id = R.id.btnRecorder)
    TextView btnRecorder;
    //信息列表
    @ViewInject(id = R.id.msg_listView)
    PullToRefreshListView layListView;

    // 信息提示窗口
    @ViewInject(id = R.id.layHint)
    FrameLayout layHint;
    // 信息提示窗口话筒动画
    @ViewInject(id = R.id.layHintAnim)
    RelativeLayout layHintAnim;
    // 信息提示窗口取消录音
    @ViewInject(id = R.id.layHintCancel)
    RelativeLayout layHintCancel;
    //录音动画
    @ViewInject(id = R.id.imgHintAnim)
    ImageView imgHintAnim;
    // 话筒动画值
    private Runnable mPollTask;
    /**
     * Three quarters of the display height in pixels, set in onCreate. During voice recording a
     * touch whose y is at or above this line cancels the recording. For a display 1920 pixels high
     * it is 1440, so lifting the finger at y = 1400 discards the recording.
     */
    private int mCancelHeight;
    // 录制声音时间
    private long startVoiceT, endVoiceT;

    // Voice
    // 录音按下,按住UI
    @ViewInject(id = R.id.layRcd)
    LinearLayout layRcd;
    // 录音太短,input UI
    @ViewInject(id = R.id.layTooshort)
    LinearLayout layTooshort;
    // 录音准备中
    @ViewInject(id = R.id.layLoading)
    LinearLayout layLoading;
    // 录音文件的名称
    private String voiceName;

    /**
     * Banner set by showInfo when the socket disconnects and hidden by hideInfo once connected.
     * The ViewInject click attribute routes taps on it to bindTalker.
     */
    @ViewInject(click = "bindTalker", id = R.id.showInfo)
    Button btnInfo;

    /**
     * Footer with the input controls. getUserInfo hides it while a non-contact's profile is
     * fetched, and shows it again only when the server reports isFriend and the profile parses.
     */
    @ViewInject(id = R.id.layFoot)
    LinearLayout layFoot;

    // 聊天界面的根布局
    @ViewInject(id = R.id.activityRoot)
    RelativeLayout activityRoot;

    //appTopBar
    ICustomMenuButton returnBtn;

    //Socket
    ClientTalker.ClientTalkerBinder talkbinder;
    /**
     * Stays null until the first bindTalker call. After that, bindTalker does not bind again and
     * only calls connect() on the existing binder.
     */
    ServiceConnection conn;

    /**
     * Has the same value as the request code 0 that onActivityResult handles by finishing this
     * screen.
     */
    private final int request_finish = 0;

    // 信息适配器
    private MessageAdapter madapter;

    /** 聊天消息列表 **/
    List<TalkMessageItem> list;
    //聊天内容
    ListView lv;


    // 信息pager
    private int MsgPagerNum = 0;

    // 底部按钮宽度，按住录音的宽度和它一样
    private int btnRecordWidth = 0;

    // 表情框
    private PopupWindow popupWindow;
    // 多功能面板
    private PopupWindow panelPop;

    // 软键盘高
    int softHeight;
    /**
     * Display width in pixels, set in onCreate and passed to every PanelAdapter that
     * getPanelGridView builds.
     */
    private int screenWidth;

    // 已发送、等待回执的消息
    Map<String, TalkMessageItem> cacheMsg = new HashMap<String, TalkMessageItem>();

    // 表情翻页符
    private int currentPage = 0;
    /**
     * Page index of the function panel, updated by the indicator's page listener.
     * panelClickedIndex adds currentPanelPage * 8 to the tapped cell, so cell 3 on page 2 gives
     * item 19.
     */
    private int currentPanelPage = 0;

    // 录音状态：1 未录音，2 录音中
    private int flag = 1;

    /**
     * Main-thread handler that receives the page-load result (3701), the user-info signal (3659),
     * TURN_BOTTOM and the codes switched on in handleMessage. It is also handed to MessageAdapter
     * and to every MyContextMenu, and the recording poll and delayed UI runnables are posted to
     * it.
     */
    private MyHandler handler = new MyHandler(this);
    // 判定是否在底部
    private boolean isButtom = true;
    // 判定是否为草稿

    boolean isHasDraft = false;

    // 判断录音时间过短的标志
    private boolean isShort = false;

    // 判断软键盘是否显示
    private boolean isShowKeyBoard = false;


    // 聊天对象的信息
    private ContactBaseBean user;
    // 信息模式 Voice/Text
    private boolean isText = true;
    // 聊天对象的号码
    private String mNumber = "";

    /***
     * 话筒音量刷新间隔
     */
    private static final int POLL_INTERVAL = 300;

    /**
     * Message code for scrolling to the last row. TurnButtom sends it so the scroll runs on a
     * later pass of the main loop.
     */
    private static final int TURN_BOTTOM = 0x00D7;

    /**
     * Seconds before MyRun sets Isl to 0 on an outgoing item. Every place that posts MyRun
     * multiplies it by 1000, which gives 15000 ms.
     */
    private static final int UPLOAD_OVER_TIME = 15;

    /**
     * DELETE, COPY, RELAY and SHARE are menu ids passed to MyContextMenu.addMenu together with
     * handler. handleMessage switches on them and reads the row position from arg1.
     */
    public static final int DELETE = 411009;

    public static final int COPY = 411508;
    public static final int RELAY = 411509;
    public static final int SHARE = 415001;// 分享
    /**
     * Set from the sendMulImages extra, or when the image picker returns. The next
     * onConnectSuccess clears it before calling sendMulImages, so the picked images are sent only
     * once a connection is up, and only once.
     */
    boolean sendMulImg = false;
    /**
     * Socket broadcast receiver. It is registered at the end of onCreate and unregistered in
     * finish.
     */
    MessageReceiver msgR = new MessageReceiver() {

        @Override
        public void onConnectSuccess(android.content.Intent intent) {
            // Does nothing until onServiceConnected has stored the binder, so a success broadcast
            // that arrives before binding is ignored.
            if (talkbinder != null) {
                hideInfo();

                if (sendMulImg) {
                    sendMulImg = false;
                    sendMulImages();
                }

                // After each successful connection, asks the server for cached messages using the
                // message built by createGetCacheMsg.
                talkbinder.postStr(ClientTalker.createGetCacheMsg(true,
                        getActivity()));// 发送成功后。加载缓存信息
                hideInfo();
            }
        }

        @Override
        public void onConnectDisconnect(android.content.Intent intent) {
            // While the activity is finishing, a disconnect closes the connection instead of
            // retrying.
            if (isFinishing()) {
                if (talkbinder != null) {
                    talkbinder.close();
                }
            } else {
                // Retries at once only in the foreground. A disconnect while in the background is
                // retried by the bindTalker call in onResume.
                if (!SystemUtil.isInBackground(ChatActivity.this)) {
                    showInfo("网络连接失败,点击重新连接");
                    bindTalker(null);
                }
            }
        }

        @Override
        public void onReceiveMessage(TalkMessageItem chat) {
            // 刷新列表
            hideInfo();
            // Every incoming item gets Iu 1 and Isl 0 here. The branches below copy these values
            // onto the matching sent item, so that item ends with Isl 0 and Iu 1.
            chat.setIu(1);
            chat.setIsl(0);
            // Only items whose U equals mNumber are handled. With Ic 1 the item is appended, and
            // the jump-down arrow appears if the list is not at the bottom. Items for other
            // conversations are dropped here.
            if (mNumber.equals(chat.getU()) && chat.getIc() == 1) {
                addMsgToUI(chat);
                if (!isButtom) {
                    layButtom.setVisibility(View.VISIBLE);
                }
            } else if (mNumber.equals(chat.getU()) && chat.getIc() == 0) {
                String mid = chat.getMid();
                // 是否这当前列表中，若不是设置左边变成成功
                if (!cacheMsg.containsKey(mid)) {
                    // Searches newest rows first and updates only the first row whose mid matches.
                    // If no row matches, nothing changes.
                    for (int i = madapter.getCount() - 1; i > -1; i--) {
                        TalkMessageItem chatbasemessage = madapter.getItem(i);
                        if (chatbasemessage.getMid().equals(mid)) {
                            chatbasemessage.setIsl(chat.getIsl());
                            chatbasemessage.setIu(chat.getIu());
                            madapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    return;
                }
                TalkMessageItem chatbasemessage = cacheMsg.get(mid);
                chatbasemessage.setIsl(chat.getIsl());
                chatbasemessage.setIu(chat.getIu());
                madapter.notifyDataSetChanged();
                // Removing the entry keeps cacheMsg limited to items that have not been matched
                // yet.
                cacheMsg.remove(mid);
                return;
            }
        }
    };

    /**
     * @param view
     * @Description: 表情
     */
    public void Face(View view) {

        // The face pop-up is built on first use, sized with the softHeight known at that moment.
        if (popupWindow == null) {
            enablePopUpView();
        }
        // 是否显示 关闭
        if (!popupWindow.isShowing()) {

            btnFace.setImageDrawable(getResources().getDrawable(
                    R.drawable.chatting_biaoqing_btn_enable));
            // Height is set again on every show, because setHeight may have measured a different
            // keyboard height since the pop-up was built.
            popupWindow.setHeight(softHeight);

            // When the keyboard is closed, it is forced open in a posted runnable, which runs
            // after this click handler has returned.
            if (!isShowKeyBoard) {
                handler.post(new Runnable() {

                    public void run() {
                        etMessage.requestFocus();
                        imm.showSoftInput(etMessage, InputMethodManager.SHOW_FORCED);
                    }
                });
            }

            popupWindow.showAtLocation(activityRoot, Gravity.BOTTOM, 0, 0);
        } else {
            // A second tap while both pop-ups are open closes only the panel and keeps the faces
            // open. Otherwise the face pop-up closes, and its dismiss listener restores the normal
            // icon.
            if (panelPop != null && panelPop.isShowing() && popupWindow.isShowing()) {
                btnFace.setImageDrawable(getResources().getDrawable(
                        R.drawable.chatting_biaoqing_btn_enable));
                panelPop.dismiss();
            } else {
                popupWindow.dismiss();
            }
        }
    }

    /**
     * @Description:隐藏输入法、表情框、面板
     */
    private void HidePop() {
        // isShowKeyBoard comes from the layout listener in setHeight, so the keyboard is hidden
        // only after that listener has seen it open.
        if (isShowKeyBoard) {
            imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (panelPop != null && panelPop.isShowing()) {
            panelPop.dismiss();
        }

    }

    /**
     * @param view
     * @Description: 声音模式
     */
    public void Mode(View view) {
        // 判断sdcard是否存在
        if (!Environment.getExternalStorageDirectory().exists()) {
            // Without the external storage directory the mode does not change, and only a toast is
            // shown.
            DialogView.toastShow(getApplicationContext(), "您的手机没有SD卡,无法使用语音");
            return;
        }
        // 判断软键盘是否显示
        if (isShowKeyBoard) {
            imm.hideSoftInputFromWindow(etMessage.getWindowToken(), 0);
        }
        // 判断表情栏是否显示
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // 判断面板是否显示
        if (panelPop != null && panelPop.isShowing()) {
            panelPop.dismiss();
        }

        // Toggles the mode. Going to voice shows the hold-to-talk button and hides the input row.
        // Going back to text restores the input row and shows Send only if the box has non-blank
        // text.
        if (isText) {
            isText = false;
            btnMode.setImageDrawable(getResources().getDrawable(
                    R.drawable.chatting_setmode_keyboard_btn));
            btnRecorder.setVisibility(View.VISIBLE);

            // If Send was showing, it is swapped for the plus button while in voice mode.
            if (btnTypeSelect.getVisibility() == View.GONE) {
                btnTypeSelect.setVisibility(View.VISIBLE);
                btnSend.setVisibility(View.GONE);
            }
            layInput.setVisibility(View.GONE);
        } else {
            isText = true;
            btnMode.setImageDrawable(getResources().getDrawable(
                    R.drawable.chatting_setmode_voice_btn));
            btnRecorder.setVisibility(View.GONE);
            layInput.setVisibility(View.VISIBLE);
            if (etMessage.getText().toString().trim().length() > 0) {
                btnTypeSelect.setVisibility(View.GONE);
                btnSend.setVisibility(View.VISIBLE);
            }
            etMessage.requestFocus();
        }
    }

    /**
     * @param v
     * @Description:发送文字消息
     */
    public void Send(View v) {
        // Returns without doing anything when StringUtil.isEmpty reports the text as empty.
        if (StringUtil.isEmpty(etMessage.getText().toString()))
            return;
        // 清除草稿的文字
        delDraft();// 处理草稿
        // The item's mid is taken from the SocketMessage's own id, which lets msgR match the later
        // incoming item with the same mid to this one.
        SocketMessage msg = new SocketMessage();
        final TalkMessageItem chat = new TalkMessageItem(mNumber, etMessage
                .getText().toString());
        // U is set to the contact's user id; MyRun compares U with mNumber before it sets Isl to
        // 0.
        chat.setU(user.getUserId());

        msg.setMyTalkId(AccountUtil.getUser(getActivity()).getTalkUUID());
        msg.setTarTalkId(user.getUserTalkid());
        msg.setMessage(chat);
        chat.setMid(msg.getMsgID());
        chat.setIsl(1);// sending

        // addMsgToUI appends the item and scrolls. When Ic is 0 it also puts the item in cacheMsg
        // and saves a copy to the database.
        addMsgToUI(chat);

        lv.clearFocus();
        etMessage.setText("");

        /**
         * 超时后结束发送状态
         */
        new Handler().postDelayed(new MyRun(chat), UPLOAD_OVER_TIME * 1000);

        // The item is already shown and its 15-second timeout is already scheduled. If the binder
        // is still null the message is not posted, and MyRun still sets Isl to 0 later.
        if (talkbinder != null) {
            talkbinder.postStr(msg);// 发送消息
        }

        scrollMyListViewToBottom();
    }

    /**
     * @param v
     * @Description:转到最底部
     */
    public void TurnButtom(View v) {
        // Goes through handler so the scroll runs after the current main-thread work, such as a
        // pending notifyDataSetChanged.
        handler.sendEmptyMessage(TURN_BOTTOM);
    }

    /**
     * @param view
     * @Description:回话列表
     */
    public void TurnToCenter(View view) {
        finish();
    }

    /**
     * @param view
     * @Description: 选择文件 照片 位置等
     */
    public void TypeSelect(View view) {
        // The panel pop-up is built on first use. If the face pop-up is open, its button icon is
        // set back to normal.
        if (panelPop == null) {
            enablePanelPopUpView();
        }

        if (popupWindow != null && popupWindow.isShowing()) {
            btnFace.setImageDrawable(getResources().getDrawable(
                    R.drawable.chatting_biaoqing_btn_normal));
        }

        if (!panelPop.isShowing()) {
            // When in voice mode, Mode switches back to text first. That also hides the keyboard
            // and dismisses any open pop-up before the panel is shown.
            if (!isText) {
                Mode(null);
            }

            panelPop.setHeight(softHeight);
            if (!isShowKeyBoard) {
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        etMessage.requestFocus();
                        imm.showSoftInput(etMessage, InputMethodManager.SHOW_FORCED);

                    }

                });

            }
            panelPop.showAtLocation(activityRoot, Gravity.BOTTOM, 0, 0);
        } else if (popupWindow != null && panelPop.isShowing()
                && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            panelPop.dismiss();
        }

    }

    /**
     * Appends item to list unless an entry with the same mid is already there. Send, sendLocation,
     * sendNameCard, sendMulImages, the voice path and msgR all go through here.
     */
    public void addMsgToUI(final TalkMessageItem item) {
        boolean isExist = false;
        String mid = item.getMid();
        // A lone WelComeChatByCome welcome item is removed when the first real message is added.
        if (list.size() == 1
                && list.get(0).getMt()
                .equals(MessageType.WelComeChatByCome.getType_())) {
            list.clear();
        }
        // Once the list holds more than 100 items, the 40 oldest are removed first. For example,
        // 101 entries become 61, then 62 with the new item.
        if (list.size() > 100) {
            // 移除最早的40条
            for (int i = 0; i < 40; i++) {
                list.remove(0);
            }
        }
        // Scans the mids from the end. The loop stops through the break when j reaches -1, which
        // on an empty list happens at once because j starts at -1.
        for (int j = list.size() - 1; j < list.size(); j--) {
            if (j == -1)
                break;
            String itemID = list.get(j).getMid();
            if (itemID != null && itemID.equals(mid)) {
                isExist = true;
                break;
            }
        }
        if (!isExist) {
            list.add(item);
            madapter.notifyDataSetChanged();
            TurnButtom(null);
            // Items with Ic 0 are stored in cacheMsg for later matching, and a clone with the same
            // mid is written to the database.
            if (item.getIc() == 0) {
                cacheMsg.put(mid, item);
                TalkMessageItem msgSave = item.clone();
                msgSave.setMid(mid);
                MessageDbHelp.getInstance().saveMsg(msgSave);
            }

        }
    }

    /**
     * The first call binds the service with BIND_AUTO_CREATE, and connect() runs in
     * onServiceConnected. Later calls skip binding and call connect() on the stored binder.
     * Exceptions are swallowed, and nothing is done while the activity is finishing.
     */
    private void bindTalker(View view) {
        if (isFinishing()) {
            return;
        }
        boolean bind = true;
        try {
            ClientTalker.setKeep(this, true);
            if (conn == null) {
                ClientTalker.bind(
                        this,
                        conn = new ServiceConnection() {
                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }

                            @Override
                            public void onServiceConnected(ComponentName name,
                                                           IBinder binder) {
                                talkbinder = (ClientTalker.ClientTalkerBinder) binder;
                                talkbinder.connect();
                            }
                        }, BIND_AUTO_CREATE);
            } else {
                bind = false;
            }
            // 已绑定过服务时直接重连
            if (!bind && talkbinder != null) {
                talkbinder.connect();
            }
        } catch (Exception e) {
        }
    }

    /**
     * @Description:草稿
     */
    private void checkDraft() {
        // 当前有草稿
        if (!StringUtil.isEmpty(etMessage.getText().toString())) {
            // Runs from onPause and from the back key. Non-empty input is saved as a DraftChat
            // item with replaceWrap applied and the current time; an existing draft row is
            // updated, otherwise a new one with a fresh UUID mid is created. Empty input goes to
            // clearDraft.
            TalkMessageItem draftMsg =  MessageDbHelp.getInstance().getDraftMsg(mNumber);
            // 如果有草稿记录 修改数据库草稿
            if (draftMsg == null) {
                draftMsg = new TalkMessageItem(mNumber,
                        StringUtil.replaceWrap(etMessage.getText().toString(), ""),
                        MessageType.DraftChat.getType_());
                draftMsg.setMid(UuidUtil.getUUID());
            } else {
                draftMsg.setM(StringUtil.replaceWrap(etMessage.getText().toString(), ""));
            }
            draftMsg.setT(String.valueOf(System.currentTimeMillis()));
            PrivovelApp.getInstance().saveToDB(draftMsg);
        } else {
            clearDraft();
        }
    }

    /**
     * @Description: 清空草稿
     */
    private void clearDraft() {
        // Acts only while isHasDraft is set. The stored draft row is kept, with empty text and a
        // new time.
        if (isHasDraft) {
            TalkMessageItem draftMsg = MessageDbHelp.getInstance().getDraftMsg(mNumber);
            draftMsg.setM("");
            draftMsg.setT(System.currentTimeMillis() + "");
            PrivovelApp.getInstance().getDb().update(draftMsg);
        }
    }

    /**
     * @Description: 删除草稿
     */
    private void delDraft() {
        // Sending text removes the stored draft. Clearing isHasDraft prevents a second delete, and
        // it also makes clearDraft skip later.
        if (isHasDraft) {
            MessageDbHelp.getInstance().delDraft(mNumber);
            isHasDraft = false;
        }
    }

    /**
     * Back is not passed on while the keyboard or a pop-up is open: HidePop closes them and the
     * event stops here, for both the down and the up event. Otherwise the draft is saved before
     * normal handling, and normal handling includes onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (isShowKeyBoard) {
                HidePop();
                return false;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                HidePop();
                return false;
            }
            if (panelPop != null && panelPop.isShowing()) {
                HidePop();
                return false;
            }
            checkDraft();
        }
        return super.dispatchKeyEvent(event);
    }

    private void enablePanelPopUpView() {
        View layout = getLayoutInflater()
                .inflate(R.layout.pop_face_view, null);
        JazzyViewPager vpface = (JazzyViewPager) layout
                .findViewById(R.id.face_pager);
        List<View> faceViewList = new ArrayList<View>();

        // Eight panel items per page. For example, 9 items give ceil(9 / 8.0) = 2 pages, and 8
        // items give 1 page.
        double sum = Math.ceil(PanelHelp.getPanelMap(this).size() / 8.0);
        int pageSum = (int) sum;
        for (int i = 0; i < pageSum; i++) {
            faceViewList.add(getPanelGridView(i));
        }

        FacePageAdeapter adeapter = new FacePageAdeapter(faceViewList,
                vpface);
        vpface.setAdapter(adeapter);
        vpface.setCurrentItem(currentPanelPage);
        // Panel and face pagers take their transition effect from FaceHelp's mEffects array.
        vpface.setTransitionEffect(FaceHelp.getInstance().mEffects[3]);

        CirclePageIndicator indicator = (CirclePageIndicator) layout
                .findViewById(R.id.indicator);
        indicator.setViewPager(vpface);
        adeapter.notifyDataSetChanged();
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                currentPanelPage = arg0;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // The last argument makes the pop-up non-focusable, so focus stays on the window behind it
        // while the panel is shown.
        panelPop = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT,
                softHeight, false);
    }

    private void enablePopUpView() {
        // Built by FaceHelp with the current softHeight. The dismiss listener below resets the
        // face button icon however the pop-up closes.
        popupWindow = FaceHelp.getInstance().enablePopUpView(this, softHeight);
        // 表情框关闭时恢复表情按钮
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                btnFace.setImageDrawable(getResources().getDrawable(
                        R.drawable.chatting_biaoqing_btn_normal));
            }
        });
    }

    /**
     * Builds one panel page as a transparent 4-column grid, with padding in pixels. PanelAdapter
     * receives the page index i, this activity as listener, and screenWidth.
     */
    private View getPanelGridView(int i) {
        GridView view = new GridView(this);
        view.setNumColumns(4);
        view.setSelector(new ColorDrawable(Color.TRANSPARENT));
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setCacheColorHint(0);
        view.setHorizontalSpacing(25);
        view.setVerticalSpacing(15);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        int padding = 30;
        view.setPadding(padding, 35, padding, 20);
        view.setGravity(Gravity.CENTER);
        view.setAdapter(new PanelAdapter(ChatActivity.this, i, this, screenWidth));
        return view;
    }

    @Override
    public void panelClickedIndex(int position) {
        // The grid reports a position within its page, so the page offset is added. Cell 1 on page
        // 1 becomes 9, which is ignored if the panel map holds 9 or fewer items.
        position += currentPanelPage * 8;
        List<PanelItem> pList = PanelHelp.getPanelMap(this);
        if (position >= pList.size()) {
            return;
        }
        // Chooses by the item's id, not its position. Id 0 opens the image picker (request 1125),
        // 1 opens contact selection (16), 2 opens location sharing (11051), and -1 only shows a
        // toast.
        switch (pList.get(position).getId()) {
            case -1: {
                DialogView.toastShow(getApplicationContext(), "ADD");
                break;
            }
            case 0: {
                // 选择图片
                HidePop();
                Intent mutilImg = new Intent(this, SelectPicActivity.class);
                Bundle bd = new Bundle();
                bd.putBoolean("clearCahceChoose", true);
                bd.putString("title", "选择图片");
                bd.putString("fromActivity", ChatActivity.class.toString());
                mutilImg.putExtras(bd);
                startActivityForResult(mutilImg, 1125);
                break;
            }
            case 2: {
                // 分享位置
                HidePop();
                startActivityForResult(new Intent(this, ShareLocation.class), 11051);
                break;
            }
            case 1: {
                // 发送名片
                HidePop();
                startActivityForResult(new Intent(this, SelectSingleConversationActivity.class), 16);
                break;
            }
        }
    }

    @Override
    public void panelCurrentPage(int currentPage) {
    }

    /**
     * Runs on every exit, including onCreate's early returns. It clears SocketConstant, stops
     * playback, unregisters msgR, closes the connection, unbinds (exceptions ignored) and sets
     * RESULT_OK before super.finish().
     */
    @Override
    public void finish() {
        SocketConstant.clear();
        RecorderHandler.getInstance(this).stopPlayAndRelease();
        msgR.unregisterReceiver(this);
        if (talkbinder != null) {
            talkbinder.close();
        }

        try {
            ClientTalker.unbind(this, conn);
        } catch (Exception e) {
        }
        SocketConstant.clear();
        setResult(RESULT_OK);
        super.finish();
    }

    /**
     * 当listItemView超过windos后，当前子的Y不为0 用来计算当前子的y坐标
     *
     * @param index> 当前点击LisItem的下标
     * @return int> listitem当前的y坐标
     */
    private int getOffsetY(int index) {

        // Starts from the first visible child's top, which is negative when that row is partly
        // scrolled off screen.
        View ListSubView = lv.getChildAt(0);
        // 偏移量
        int offset = ListSubView.getTop();
        // listview头部的时间偏移量
        View ChatTimeView = ListSubView.findViewById(R.id.tvTime);
        // If that row shows its time header and getChatTimeVisible with 10 returns false for the
        // item at index and the one before it, the header height and its vertical margins are
        // added. index must be at least 1, because the item at index - 1 is read.
        if (ChatTimeView != null && ChatTimeView.getVisibility() == View.VISIBLE) {
            TalkMessageItem chatMessageItem = madapter.getItem(index);
            TalkMessageItem chatMessageItem2 = madapter.getItem(index - 1);
            if (chatMessageItem != null || chatMessageItem2 != null) {
                if (!DateUtil
                        .getChatTimeVisible(chatMessageItem.getTime(),
                                chatMessageItem2.getTime(), 10)) {
                    LinearLayout.LayoutParams Layout = (LinearLayout.LayoutParams) ChatTimeView.getLayoutParams();
                    offset = offset + ChatTimeView.getHeight() + Layout.topMargin + Layout.bottomMargin;
                }
            }
        }
        return offset;
    }

    /**
     * Loads the partner from the local contact table, falling back to getDefaultUser. If the
     * partner is not a stored contact, the footer is hidden and the profile is fetched; only a
     * success response with isFriend and a parsable profile shows the footer again and stores the
     * contact.
     */
    private void getUserInfo(final String mNumber2, final Handler handler2) {
        final ContactDBHelper instance = ContactDBHelper.getInstance(this);
        user = instance._getContact(
                AccountUtil.getUser(getActivity()).getNumber(), mNumber2,
                "USER");
        if (user == null) {
            user = instance.getDefaultUser(mNumber2);
        }

        if (!instance.findContacter(mNumber, AccountUtil.getUser(getActivity())
                .getNumber())) {
            layFoot.setVisibility(View.GONE);
            DialogView.loadingShow(ChatActivity.this, "正在加载用户信息...");
            ContactHttpApi.getContactInfo(mNumber, new AjaxCallBack<String>() {
                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // The callback can arrive after the screen closed, so it stops before touching
                    // dialogs.
                    if (isFinishing()) {
                        return;
                    }
                    DialogView.loadingHide();
                    DialogView.toastShow(getApplicationContext(), "请求失败了,请检查网络");
                }

                @Override
                public void onSuccess(String jsonStr) {
                    if (isFinishing()) {
                        return;
                    }
                    DialogView.loadingHide();
                    final JSONObject json = JSONObject.parseObject(jsonStr);
                    if (json.getBoolean("success")) {
                        // 是否是朋友没
                        boolean is_friend = JSON.parseObject(
                                json.get("user_detail").toString()).getBoolean(
                                "isFriend");
                        ContactBaseBean user = null;
                        try {
                            user = JSONObject.parseObject(
                                    json.get("user_detail").toString(),
                                    ContactBaseBean.class);
                        } catch (Exception e) {
                            user = null;
                        }
                        if (is_friend && user != null) {
                            layFoot.setVisibility(View.VISIBLE);
                            instance._addContact(
                                    AccountUtil.getUser(getActivity())
                                            .getNumber(), "USER", user);// 添加朋友
                        } else {
                            DialogView.toastShow(getApplicationContext(),
                                    "您不是对方好友，不能与对方聊天。");
                        }
                    } else {
                        DialogView.toastShow(getApplicationContext(), "加载失败");
                    }
                }
            }, getActivity());
        }
        // The title uses the field user from the local lookup. The profile parsed in onSuccess is
        // a local variable and is only passed to _addContact.
        returnBtn.setText(user.getUserName());
        // what 3659 makes MyHandler call setTitle with the same user name.
        handler2.obtainMessage(3659).sendToTarget();
    }

    private void hideInfo() {
        btnInfo.setVisibility(View.GONE);
    }

    /***
     * 初始化
     */
    public void init() {
        // Uses the keyboard height saved by earlier runs of setHeight, so pop-ups opened before
        // the keyboard shows still get a height.
        softHeight = SharedPreferencesHelp
                .getSoftInputHeight(getActivity());

        //禁用layInput
        layInput.setEnabled(false);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // user must be set before the welcome items and MessageAdapter below, since both read it.
        getUserInfo(mNumber, handler);

        // 朋友msg
        list = new ArrayList<TalkMessageItem>();

        /**
         * 欢迎语
         */
        long addFriendTime = getIntent().getLongExtra(
                "addFriendTime", 0);
        // ChatActivity在添加好友后UI显示欢迎语（主动扫对方）
        if (addFriendTime != 0) {
            // A non-zero addFriendTime adds a local welcome item timed at that value, and a
            // non-zero welcomeTimeBySelf adds another one below. Neither is saved, and a non-empty
            // first page from the database clears both.
            TalkMessageItem chat = new TalkMessageItem(mNumber,
                    String.format(welcomeForm, user.getUserName()));
            chat.setMt(MessageType.WelComeChatByCome.getType_());
            chat.setT(String.valueOf(addFriendTime));
            chat.setIc(1);
            chat.setMid(UuidUtil.getUUID());
            list.add(chat);
        }
        /**
         * 欢迎语
         */
        long welcomeTimeBySelf = getIntent().getLongExtra(
                "welcomeTimeBySelf", 0);
        // ChatActivity在添加好友后UI显示欢迎语（被动扫自己）
        if (welcomeTimeBySelf != 0) {
            TalkMessageItem chat = new TalkMessageItem(mNumber,
                    String.format(welcomeForm, user.getUserName()));
            chat.setMt(MessageType.WelComeChatBySelf.getType_());
            chat.setT(String.valueOf(welcomeTimeBySelf));
            chat.setIc(1);
            chat.setMid(UuidUtil.getUUID());
            list.add(chat);
        }

        // 加载最新一页msg
        lv = layListView.getRefreshableView();

        madapter = new MessageAdapter(list, user, handler, ChatActivity.this);

        lv.setAdapter(madapter);

        // -1 loads page MsgPagerNum, which is 0 at this point, on a background thread. The rows
        // arrive as what 3701.
        loadMsgData(-1);

        layListView.setOnRefreshListener(this);

        lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // isButtom is updated only when scrolling stops: it is true when the last row is
                // visible, and then the jump-down arrow is hidden.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (lv.getLastVisiblePosition() == lv.getCount() - 1) {
                        isButtom = true;
                        layButtom.setVisibility(View.GONE);
                    } else {
                        isButtom = false;
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        lv.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Down and move set the static GifCache.stopGif flag and close the keyboard and
                // pop-ups. Any other action clears the flag 1 s later. Returning false leaves
                // scrolling to the list.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        || event.getAction() == MotionEvent.ACTION_MOVE) {
                    GifCache.stopGif = true;
                    HidePop();
                } else {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GifCache.stopGif = false;
                        }
                    }, 1000);
                }
                return false;
            }
        });

        // Before a normal row view is reused, both text views are emptied and stopSelf is called
        // on them.
        lv.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                Object tag = view.getTag();
                if (tag instanceof MessageAdapter.ViewHolderNormal) {
                    MessageAdapter.ViewHolderNormal viewHolder = (MessageAdapter.ViewHolderNormal) tag;
                    // 左边文字
                    viewHolder.tvChatLeft.setText("");
                    viewHolder.tvChatLeft.stopSelf();
                    // 右边文字
                    viewHolder.tvChatRight.setText("");
                    viewHolder.tvChatRight.stopSelf();
                }
            }
        });

        /** 发送按钮加载 */
        etMessage.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed non-empty text shows Send; otherwise the plus button takes its place.
                if (s.toString().trim().length() > 0) {
                    btnSend.setVisibility(View.VISIBLE);
                    btnTypeSelect.setVisibility(View.GONE);
                } else {
                    btnSend.setVisibility(View.GONE);
                    btnTypeSelect.setVisibility(View.VISIBLE);
                }
            }
        });

        etMessage.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press on the input closes both pop-ups and asks for focus, without consuming
                // the touch, so the field still handles it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    if (panelPop != null && panelPop.isShowing()) {
                        panelPop.dismiss();
                    }
                    etMessage.requestFocus();
                }
                return false;
            }
        });

        etMessage
                .setOnFocusChangeListener(new android.view.View.OnFocusChangeListener() {

                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        layInput.setEnabled(hasFocus);
                    }
                });

        /** Voice按钮监听 */
        btnRecorder.setOnTouchListener(new View.OnTouchListener() {
            // Returns false so this listener takes no part in recording. The press, move and
            // release are read in the activity's onTouchEvent against the button's window
            // position.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        /**加载草稿**/
        TalkMessageItem draftMsg = MessageDbHelp.getInstance().getDraftMsg(mNumber);
        // A stored non-empty draft is restored as spans from ExpressionUtil, with the cursor at
        // the end and the keyboard forced open. isHasDraft lets a later send delete it.
        if (draftMsg != null
                && !StringUtil.isEmpty(draftMsg.getM())) {
            isHasDraft = true;
            layInput.setEnabled(true);
            final SpannableString spans = (SpannableString) ExpressionUtil
                    .convertChatString(getApplicationContext(), StringUtil.replaceWrap(draftMsg.getM(),
                            ""));
            etMessage.setText(spans);
            etMessage.requestFocus();
            etMessage.setSelection(spans.length());

            imm.showSoftInput(etMessage, InputMethodManager.SHOW_FORCED);
        } else {
            // With no draft, the input loses focus and the footer is made focusable in touch mode,
            // so it can hold focus instead of the input.
            etMessage.clearFocus();
            layInput.setEnabled(false);
            layFoot.setFocusable(true);
            layFoot.setFocusableInTouchMode(true);
        }
    }

    @Override
    public void keyClickedIndex(int position) {
        // Passes the tapped cell and the current face page, tracked by keyCurrentPage, to
        // FaceHelp, which edits etMessage.
        FaceHelp.getInstance().faceClick(position, currentPage, etMessage,
                this);
    }

    @Override
    public void keyCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * pagenum -1 means use the current MsgPagerNum; any other value is used as the page directly.
     * If reading throws, the exception is dropped and no 3701 message is sent.
     */
    private void loadMsgData(final int pagenum) {
        new Thread() {
            public void run() {
                try {
                    int pagerNum = pagenum;
                    if (pagenum == -1) {
                        pagerNum = MsgPagerNum;
                    }
                    List<TalkMessageItem> li = MessageDbHelp.getInstance()
                            .getMsg(mNumber, pagerNum);
                    Message msg = new Message();
                    msg.what = 3701;
                    msg.obj = li;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                }

            }
        }.start();
    }

    /**
     * Uploads a recorded voice file on a new HandlerThread and then posts its URL over the socket.
     * With first set to true, one retry is made on an error, a response without url, or an
     * exception; the retry passes false, so a second failure ends it.
     */
    private void load_upLoadRecord(final TalkMessageItem chat, final boolean first) {
        final HandlerThread handlerThread = new HandlerThread("load_upLoadRecord");
        Runnable upload = new Runnable() {
            @Override
            public void run() {
                try {
                    // The upload URL is the base path plus a signature built from an empty
                    // parameter list, the account's sign key and its number.
                    final String path = Constant.PATH_UPLOAD_FILE_URL
                            + SignKeyHelp.createSign(new ArrayList<String>(), AccountUtil
                            .getUser(getActivity()).getSignKeyGF(), AccountUtil
                            .getUser(getActivity()).getNumber());
                    final PostHandler handler = new PostHandler(ChatActivity.this) {

                        @Override
                        public void setPostDataSize(long post_total_size) {

                        }

                        @Override
                        public void postStatusReport(long send_lenght) {
                        }

                        @Override
                        public void handleMessage(Message msg) {
                            switch (msg.what) {
                                case FilePostUtil.UPDATE_ERROR:
                                    // 上传出错，首次失败时重试一次
                                    handlerThread.quit();
                                    if (first)
                                        load_upLoadRecord(chat, false);
                                    break;
                                case FilePostUtil.UPDATE_SUCCESS:
                                    /** 取出URl发送 */
                                    handlerThread.quit();
                                    // On success the URL is stored on the item, and a
                                    // SocketMessage reusing the item's mid is posted through
                                    // talkbinder.
                                    JSONObject json = JSON.parseObject(msg.obj.toString());
                                    if (!json.containsKey("url")) {
                                        if (first)
                                            load_upLoadRecord(chat, false);
                                    } else {
                                        String url = json.getString("url");
                                        chat.setUrl(url);
                                        SocketMessage msg1 = new SocketMessage();
                                        msg1.setMsgID(chat.getMid());
                                        msg1.setMessage(chat);
                                        msg1.setMyTalkId(AccountUtil.getUser(ChatActivity.this.getActivity())
                                                .getTalkUUID());
                                        msg1.setTarTalkId(ChatActivity.this.user.getUserTalkid());
                                        msg1.setType("message");

                                        ChatActivity.this.talkbinder.postStr(msg1);// 发送消息

                                        scrollMyListViewToBottom();
                                        break;

                                    }
                                    break;
                            }
                        }
                    };
                    FilePostUtil.doPost(
                            handler,
                            path,
                            FilePathUtils.getRecorderFilePath(chat.getM(),
                                    ChatActivity.this));
                } catch (Exception e) {
                    handlerThread.quit();
                    if (first)
                        load_upLoadRecord(chat, false);
                }
            }
        };
        // The thread has to be started before getLooper(), which waits until the thread's looper
        // exists. quit() in the callbacks ends the thread.
        handlerThread.start();
        Handler handler1 = new Handler(handlerThread.getLooper());
        handler1.post(upload);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request 0 comes from the avatar case in MyHandler. If ContactInfoActivity returns
            // RESULT_OK, this chat closes too.
            case 0:
                if (resultCode == RESULT_OK) {
                    finish();
                }
                break;
            // Asks for confirmation before sending the chosen contact's card. Any exception while
            // building the dialog is swallowed, so nothing is shown, for example when
            // getUserByUserId returns null.
            case 16:
                // 发送名片
                if (resultCode == RESULT_OK) {
                    String userID = data.getStringExtra("user_id");
                    final ContactBaseBean userTmp = ContactDBHelper
                            .getInstance(this).getUserByUserId(userID);
                    try {
                        final Dialog dialog = DialogView.CreateDialog(
                                ChatActivity.this, null, "发送"
                                        + userTmp.getUserName() + "的名片到当前聊天？",
                                "发送", "取消", false, null, true,
                                new OnDialogClickListener() {
                                    @Override
                                    public void onCancelClick(Dialog dialog,
                                                              View view, String commit) {
                                        super.onCancelClick(dialog, view, commit);
                                    }

                                    @Override
                                    public void onConfirmClick(Dialog dialog,
                                                               View view, String commit) {
                                        sendNameCard(userTmp);
                                        super.onConfirmClick(dialog, view, commit);
                                    }
                                });
                        dialog.show();
                    } catch (Exception e) {
                    }
                }
                break;
            case 11051:
                // 分享位置
                if (resultCode == RESULT_OK) {
                    // Packs the four extras into a ShareLocationModle for sendLocation.
                    String address = data.getStringExtra("address");
                    String name = data.getStringExtra("name");
                    String location = data.getStringExtra("location");
                    String url = data.getStringExtra("url");
                    ShareLocationModle vo = new ShareLocationModle(name, location, address, url);
                    sendLocation(vo);
                    Log.i("info", name + "--" + address + "--" + location + "---" + url);
                }
                break;
            case 1125:
                // For any result code, picked images are sent by onConnectSuccess after the
                // reconnect. An empty Bimp selection sends nothing.
                sendMulImg = true;
                bindTalker(null);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /** 获取mNumber **/
        mNumber = getIntent().getStringExtra("Number");

        // Without a usable partner number, or for "guest", the screen closes at once.
        if (mNumber == null || mNumber.equals("") || mNumber.equals("guest")) {
            finish();
            return;
        }
        // 标记该会话为已读
        MessageCenterFragment.loadSetRead(AccountUtil.getUser(getActivity()).getUserId() + "_TALK_" + mNumber, getActivity());

        // Records in SocketConstant that a chat with mNumber is open; finish clears it.
        SocketConstant.isInChat = true;
        SocketConstant.setChat_current_user_id(mNumber);
        setContentView(R.layout.activity_chat);

        // 加载AppBar
        CustomMenuUtil
                .initCustomMenuBar(
                        ChatActivity.this,
                        null,
                        "CUSTOMTOPBAR{buttons:[{id:'returnBtn',img:'glyphicons_224_chevron_left',title:'"
                                + mNumber
                                + "',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true},{id:'1',img:'glyphicons_003_user',action:'openFun',param:'openUserInfo',type:'normal',algin:'right',enable:true}]}");
        // 加载AppBar
        returnBtn = (ICustomMenuButton) CustomMenuUtil
                .getButton(ChatActivity.this, null, "returnBtn");

        // 加载AppBar End
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Display metrics give the cancel line and the width passed to the panel adapters.
        DisplayMetrics dm2 = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm2);
        mCancelHeight = dm2.heightPixels * 3 / 4;

        screenWidth = dm2.widthPixels;

        // Guests, and accounts without a talk UUID, are sent to AppFirstActivity and this screen
        // closes before init(), the keyboard listener and the receiver are set up.
        if (AccountUtil.isGuest(getApplicationContext()) == true
                || AccountUtil.getUser(getActivity()).getTalkUUID() == null) {
            startActivity(new Intent(ChatActivity.this, AppFirstActivity.class));
            finish();
            return;
        } else {
            // init runs only for signed-in accounts that have a talk UUID.
            init();
        }
        // Installed after init, so the keyboard listener starts with the saved softHeight.
        setHeight();

        new Dashboard_close(this);

        msgR.registerReceiver(this);

        // Read after init. With the extra set to true, the selected images are sent by the first
        // onConnectSuccess, which follows the bindTalker call in onResume.
        sendMulImg = getIntent().getBooleanExtra("sendMulImages", false);

    }

    @Override
    protected void onDestroy() {

        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (panelPop != null && panelPop.isShowing()) {
            panelPop.dismiss();
        }
        if (madapter != null) {
            madapter.recycleBitmap();
        }
        DialogView.loadingHide();
        GifCache.getInstance().clearCache();
        // shutdown() lets queued uploads still run but accepts no new ones.
        if (cachedThreadPool != null) {
            cachedThreadPool.shutdown();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reached only when dispatchKeyEvent passes back on, that is, with no keyboard or pop-up
        // open. Playback stops and the screen finishes on the first key press, not on repeats.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            RecorderHandler.getInstance(this).stopPlayAndRelease();
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // Saves or clears the draft whenever the screen leaves the foreground.
        checkDraft();
        super.onPause();
    }

    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Requests the next older page. The 3701 handler inserts it at the top and scrolls to the
        // top, because MsgPagerNum is no longer 0.
        MsgPagerNum += 1;
        loadMsgData(-1);
    }

    @Override
    protected void onResume() {
        NotificationManager nm = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);
        nm.cancel(12);
        // Every resume binds or reconnects, which also covers disconnects that were ignored while
        // in the background.
        bindTalker(null);
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 录音
        if (!isText) {

            // Window coordinates of the hold-to-talk button, compared with the event's y and x.
            int[] location = new int[2];
            btnRecorder.getLocationInWindow(location);
            int btn_rc_Y = location[1];
            int btn_rc_X = location[0];

            // 手指按下
            if (event.getAction() == MotionEvent.ACTION_DOWN && flag == 1) {
                // A press starts recording only at or below the button's top and within its x
                // range, and only in state 1. btnRecordWidth stays 0 until the first window focus,
                // so no x passes this check before then.
                if (event.getY() >= btn_rc_Y && event.getX() >= btn_rc_X
                        && event.getX() <= btn_rc_X + btnRecordWidth) {
                    btnRecorder.setText("松开 结束");
                    btnRecorder.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);

                    layRcd.setVisibility(View.VISIBLE);
                    layLoading.setVisibility(View.VISIBLE);
                    layHint.setVisibility(View.GONE);
                    layTooshort.setVisibility(View.GONE);

                    // After 300 ms the loading view is swapped for the hint, unless the too-short
                    // view has taken over by then.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isShort) {
                                layLoading.setVisibility(View.GONE);
                                layHint.setVisibility(View.VISIBLE);
                            }
                        }
                    }, 300);

                    layHintAnim.setVisibility(View.VISIBLE);
                    layHintCancel.setVisibility(View.GONE);
                    // A new UUID names the recording file. The release branch builds the same path
                    // from it and sends it as the item text.
                    voiceName = UuidUtil.getUUID();
                    start(voiceName);
                    startVoiceT = System.currentTimeMillis();
                    // State 2 blocks new presses until release sets it back to 1.
                    flag = 2;
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP && flag == 2) {// 松开手指
                final String url = FilePathUtils.getRecorderFilePath(voiceName, this);
                stop();

                // Releasing at or above the cancel line discards the recording and deletes its
                // file.
                if (event.getY() <= mCancelHeight) {
                    // 放弃发送
                    layRcd.setVisibility(View.GONE);
                    flag = 1;
                    File fc = new File(url);
                    if (fc.exists()) {
                        fc.delete();
                    }
                } else {
                    endVoiceT = System.currentTimeMillis();
                    // 发送语音
                    flag = 1;
                    // Whole seconds, truncated. For example, 900 ms gives 0 and counts as too
                    // short, while 1999 ms gives 1.
                    final int time = (int) ((endVoiceT - startVoiceT) / 1000);
                    // 如果时间太短
                    if (time < 1) {
                        isShort = true;
                        layHintAnim.setVisibility(View.GONE);
                        layHint.setVisibility(View.GONE);
                        layLoading.setVisibility(View.GONE);
                        layTooshort.setVisibility(View.VISIBLE);

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 录音时间短
                                layTooshort.setVisibility(View.GONE);
                                layRcd.setVisibility(View.GONE);
                                isShort = false;

                                btnRecorder.setText("按住 说话");

                                btnRecorder
                                        .setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                            }
                        }, 500);
                        return false;
                    }

                    // After a further 300 ms the file size is checked. Below 500 the too-short
                    // view is shown for 500 ms and nothing is sent.
                    new android.os.Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            layHintAnim.setVisibility(View.GONE);
                            // 判断文件大小是否构成发送的条件500b
                            if (FileHelpUtil.getFileOrFilesSize(url,
                                    1) < 500) {
                                isShort = true;
                                layHintAnim.setVisibility(View.GONE);
                                layHint.setVisibility(View.GONE);
                                layLoading.setVisibility(View.GONE);
                                layTooshort.setVisibility(View.VISIBLE);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 录音时间短
                                        layTooshort.setVisibility(View.GONE);
                                        layRcd.setVisibility(View.GONE);
                                        isShort = false;

                                        btnRecorder.setText("按住 说话");

                                        btnRecorder
                                                .setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                                    }
                                }, 500);
                                return;
                            }

                            // The voice item's mid is a fresh UUID, and load_upLoadRecord reuses
                            // it as the SocketMessage id.
                            final TalkMessageItem chat = new TalkMessageItem(mNumber,
                                    voiceName,
                                    MessageType.VoiceChat.getType_());
                            chat.setVl(time);
                            chat.setIsl(1);
                            chat.setMid(UuidUtil.getUUID());

                            addMsgToUI(chat);

                            etMessage.setText("");
                            layRcd.setVisibility(View.GONE);

                            // 上传到http
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // The upload starts 400 ms after the item is shown, with one
                                    // retry allowed.
                                    load_upLoadRecord(chat, true);
                                }
                            }, 400);

                            /**
                             * 超时后结束发送状态
                             */
                            new Handler().postDelayed(new MyRun(chat), UPLOAD_OVER_TIME * 1000);

                        }
                    }, 300);
                }
            }

            // While the finger moves above the cancel line the cancel hint shows; below it the
            // microphone animation shows again.
            if (event.getAction() == MotionEvent.ACTION_MOVE
                    && event.getY() < mCancelHeight) {
                // 手指上移。取消发送
                layHintAnim.setVisibility(View.GONE);
                layHintCancel.setVisibility(View.VISIBLE);
                btnRecorder.setText("松开手指,取消发送");
            } else if (event.getAction() == MotionEvent.ACTION_MOVE
                    && event.getY() >= mCancelHeight) {
                layHintAnim.setVisibility(View.VISIBLE);
                layHintCancel.setVisibility(View.GONE);
                btnRecorder.setText("松开 结束");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                btnRecorder.setText("按住 说话");
                btnRecorder.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
            }

        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Measured once, on the first focus after layout. It gives the width of the recording
        // press area.
        if (hasFocus && btnRecordWidth == 0) {
            btnRecordWidth = layInput.getWidth();
        }
    }

    /**
     * Opens the partner's profile; the top bar definition in onCreate names this method as a
     * param.
     */
    public void openUserInfo() {
        Intent intent = new Intent(this, ContactInfoActivity.class);
        intent.putExtra("id", mNumber);
        this.startActivity(intent);
    }

    private void scrollMyListViewToBottom() {
        // Waits 500 ms so the adapter's pending changes are laid out before jumping to the last
        // row.
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setSelection(madapter.getCount() - 1);
            }
        }, 500);
    }

    private void scrollMyListViewToTop() {
        lv.postDelayed(new Runnable() {
            @Override
            public void run() {
                lv.setSelection(0);
            }
        }, 500);
    }

    /**
     * The location is serialised to JSON in Sc with the text "[位置]". Like Send, the mid comes from
     * the SocketMessage id, the item goes through addMsgToUI, and it is posted at once.
     */
    private void sendLocation(ShareLocationModle location) {
        JSONObject joInfo = (JSONObject) JSONObject.toJSON(location);
        final TalkMessageItem chat = new TalkMessageItem(mNumber,
                "[位置]");
        chat.setSc(joInfo.toJSONString());
        chat.setU(user.getUserId());
        chat.setMt(MessageType.ShareLocation.getType_());

        SocketMessage msg = new SocketMessage();
        msg.setMyTalkId(AccountUtil.getUser(getActivity()).getTalkUUID());
        msg.setTarTalkId(user.getUserTalkid());
        msg.setMessage(chat);
        chat.setMid(msg.getMsgID());
        chat.setIsl(1);// sending

        addMsgToUI(chat);

        /**
         * 超时后结束发送状态
         */
        new Handler().postDelayed(new MyRun(chat), UPLOAD_OVER_TIME * 1000);

        talkbinder.postStr(msg);// 发送消息

        scrollMyListViewToBottom();
    }

    /**
     * Each picked image is shown at once with its local path as both M and Img_local_path, then
     * handed to uploadFile. updateImgItemChange later finds the item by that path and puts the URL
     * in M. The selection is cleared afterwards.
     */
    private void sendMulImages() {

        List<ImageItem> mulImg = Bimp.getListSelect();
        for (ImageItem imageItem : mulImg) {
            SocketMessage msg = new SocketMessage();
            final String path = imageItem.getImagePath();

            final TalkMessageItem chat = new TalkMessageItem(mNumber,
                    path, MessageType.ImageChat.getType_());
            chat.setIsl(1);
            chat.setMid(msg.getMsgID());
            chat.setImg_local_path(path);
            chat.setImg_cache_path(path);
            addMsgToUI(chat);

            uploadFile(imageItem);

        }

        Bimp.clear();

    }

    /**
     * M holds the card contact's user id, and Sc holds the whole contact as JSON. Sending
     * otherwise follows sendLocation.
     */
    private void sendNameCard(ContactBaseBean nameCardUser) {
        JSONObject joInfo = (JSONObject) JSONObject.toJSON(nameCardUser);
        TalkMessageItem chat = new TalkMessageItem(mNumber,
                nameCardUser.getUserId());
        chat.setSc(joInfo.toJSONString());
        chat.setU(user.getUserId());
        chat.setMt(MessageType.ShareNameCard.getType_());

        SocketMessage msg = new SocketMessage();
        msg.setMyTalkId(AccountUtil.getUser(getActivity()).getTalkUUID());
        msg.setTarTalkId(user.getUserTalkid());
        msg.setMessage(chat);
        chat.setMid(msg.getMsgID());
        chat.setIsl(1);// sending

        addMsgToUI(chat);

        /**
         * 超时后结束发送状态
         */
        new Handler().postDelayed(new MyRun(chat), UPLOAD_OVER_TIME * 1000);

        talkbinder.postStr(msg);// 发送消息

        scrollMyListViewToBottom();

    }

    /**** 设置软键盘高度 *******/
    private void setHeight() {

        // 获取SOFT_INPUT_HEIGHT
        activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The keyboard counts as open when the visible frame ends more than 100
                        // pixels above the root's height. For example, a root of 1920 with
                        // r.bottom at 1100 gives 820; that becomes softHeight and is saved for
                        // later runs.
                        Rect r = new Rect();
                        activityRoot.getWindowVisibleDisplayFrame(r);

                        int screenHeight = activityRoot.getRootView().getHeight();
                        int heightDifference = screenHeight - r.bottom;

                        if (heightDifference > 100) {
                            isShowKeyBoard = true;

                            // Scrolls to the bottom on every layout pass while the keyboard is
                            // open.
                            TurnButtom(null);
                            // 如果软件盘的大小已经设置 则跳过
                            if (softHeight == heightDifference) {
                                return;
                            }
                            softHeight = heightDifference;

                            SharedPreferencesHelp.setSoftInputHeight(
                                    getActivity(), softHeight);
                        } else {
                            isShowKeyBoard = false;
                        }
                    }
                });

    }

    private void showInfo(String text) {
        btnInfo.setText(text);
        btnInfo.setVisibility(View.VISIBLE);
    }

    private void sortMsgList() {
        // Sorts ascending by getTime. Collections.sort is stable, so items with the same time keep
        // their order.
        Comparator comparator = new Comparator<TalkMessageItem>() {
            @Override
            public int compare(TalkMessageItem o1, TalkMessageItem o2) {
                if (o1.getTime() > o2.getTime()) {
                    return 1;
                }
                return o1.getTime() < o2.getTime() ? -1 : 0;
            }
        };
        Collections.sort(list, comparator);
    }

    /**
     * Starts recording to the given name and begins polling the amplitude every POLL_INTERVAL ms
     * through mPollTask.
     */
    private void start(String uuid) {
        RecorderHandler.getInstance(this).startRecorder(uuid);
        handler.postDelayed(mPollTask, POLL_INTERVAL);
    }

    private void stop() {
        // The poll is removed before the recorder stops, so no further amplitude reads are posted.
        // The meter is reset to its lowest image.
        handler.removeCallbacks(mPollTask);
        RecorderHandler.getInstance(this).stopRecorder();
        imgHintAnim.setImageResource(R.drawable.amp1);
    }

    private void updateDisplay(double signalEMA) {

        // Truncates the value, and each pair of whole numbers maps to one image. For example, 5.9
        // becomes 5 and shows amp3; 12 or more, and negatives, show amp7.
        switch ((int) signalEMA) {
            case 0:
            case 1:
                imgHintAnim.setImageResource(R.drawable.amp1);
                break;
            case 2:
            case 3:
                imgHintAnim.setImageResource(R.drawable.amp2);

                break;
            case 4:
            case 5:
                imgHintAnim.setImageResource(R.drawable.amp3);
                break;
            case 6:
            case 7:
                imgHintAnim.setImageResource(R.drawable.amp4);
                break;
            case 8:
            case 9:
                imgHintAnim.setImageResource(R.drawable.amp5);
                break;
            case 10:
            case 11:
                imgHintAnim.setImageResource(R.drawable.amp6);
                break;
            default:
                imgHintAnim.setImageResource(R.drawable.amp7);
                break;
        }
    }

    // Runnable(录音)
    {
        // Re-posts itself after each update, so it keeps running until stop removes it.
        mPollTask = new Runnable() {
            public void run() {
                double amp = RecorderHandler.getInstance(ChatActivity.this).getAmplitude();
                updateDisplay(amp);
                handler.postDelayed(mPollTask, POLL_INTERVAL);

            }
        };
    }

    /**
     * The %s is filled with the partner's user name for the welcome items built in init.
     */
    String welcomeForm = "你已添加了%s,你们现在可以对话啦！";

    /**
     * Finds the first list item whose local path or M equals the image's path. It puts the URL in
     * M, sets Iu 0 and Isl 1, posts the item with its existing mid, saves it and refreshes the
     * list. It is used both after a fresh upload and when an earlier upload of the same MD5 is
     * found.
     */
    private void updateImgItemChange(final String url, ImageItem imgItem) {
        for (TalkMessageItem messageItem : list) {
            String path = messageItem.getImg_local_path();
            String content = messageItem.getM();

            String imgItemPath = imgItem.getImagePath();

            boolean isImgItemPath = path != null && path.equals(imgItemPath) ? true
                    : false;
            boolean isImgItemPath2 = content != null
                    && content.equals(imgItemPath) ? true : false;
            if (isImgItemPath || isImgItemPath2) {
                messageItem.setM(url);
                messageItem.setIu(0);
                messageItem.setIsl(1);
                SocketMessage msg = new SocketMessage();
                msg.setMsgID(messageItem.getMid());
                msg.setMessage(messageItem);
                msg.setMyTalkId(AccountUtil.getUser(getActivity())
                        .getTalkUUID());
                msg.setTarTalkId(user.getUserTalkid());
                msg.setType("message");
                // 可能socket已断开
                talkbinder.postStr(msg);// 发送消息
                MessageDbHelp.getInstance().saveMsg(messageItem);
                madapter.notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Holds the activity through a WeakReference, and every case returns early if the activity is
     * gone.
     */
    class MyHandler extends android.os.Handler {

        WeakReference<ChatActivity> activity;

        public MyHandler(ChatActivity activity) {
            this.activity = new WeakReference<ChatActivity>(activity);
        }

        @SuppressWarnings("deprecation")
        @Override
        public void handleMessage(Message msg) {
            final ChatActivity mActivity = activity.get();
            if (mActivity == null) {
                return;
            }
            // Icon size in pixels, used by the voice-playing case to size its drawables.
            int picDrawable = DensityUtil
                    .dip2px(
                            mActivity.getResources(),
                            mActivity.getResources().getInteger(
                                    R.integer.chat_voice_draw_size));
            switch (msg.what) {
                case TURN_BOTTOM: {
                    mActivity.isButtom = true;
                    mActivity.lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                    mActivity.scrollMyListViewToBottom();
                    mActivity.layButtom.setVisibility(View.GONE);
                    break;
                }
                // 51527 carries a voice item in obj. A new timeout is scheduled and the upload
                // starts with no retry.
                case 51527: {
                    // 重新上传语音
                    final TalkMessageItem chat = (TalkMessageItem) msg.obj;
                    /**
                     * 超时后结束发送状态
                     */
                    new Handler().postDelayed(mActivity.new MyRun(chat),
                            UPLOAD_OVER_TIME * 1000);
                    // 上传到http
                    mActivity.load_upLoadRecord(chat, false);
                    break;
                }
                // 142345 carries an item to resend. It goes back into cacheMsg so the next
                // incoming item with the same mid updates it; it is posted only if the binder
                // exists.
                case 142345: {
                    // 重新发送消息
                    final TalkMessageItem tempChat = (TalkMessageItem) msg.obj;
                    mActivity.cacheMsg.put(tempChat.getMid(), tempChat);
                    SocketMessage msg1 = new SocketMessage();
                    msg1.setMyTalkId(AccountUtil.getUser(getActivity()).getTalkUUID());
                    msg1.setTarTalkId(mActivity.user.getUserTalkid());
                    msg1.setMessage(tempChat);
                    msg1.setMsgID(tempChat.getMid());
                    /**
                     * 超时后结束发送状态
                     */
                    new Handler().postDelayed(mActivity.new MyRun(tempChat),
                            UPLOAD_OVER_TIME * 1000);
                    if (talkbinder != null) {
                        talkbinder.postStr(msg1);// 发送消息
                    }
                    mActivity.scrollMyListViewToBottom();
                    break;
                }
                // 471609 replaces the list element at arg1 and updates its database row, without
                // refreshing the adapter.
                case 471609: {
                    // 更新列表和数据库中的消息
                    TalkMessageItem chat2 = (TalkMessageItem) msg.obj;
                    int pos = msg.arg1;
                    mActivity.list.set(pos, chat2);
                    MessageDbHelp.getInstance().updateMsg(chat2);
                    break;
                }
                case 3701: {
                    // 结束下拉刷新
                    mActivity.layListView.onPullDownRefreshComplete();
                    // 判断是否所有消息获取完毕
                    List<TalkMessageItem> listLi = (List<TalkMessageItem>) msg.obj;
                    // An empty page marks the end of history and returns before the bindTalker
                    // call below.
                    if (listLi.size() == 0) {
                        mActivity.layListView.setNoMoreDate(true);
                        return;
                    }
                    // MsgPagerNum用于更新pager 判定是否所有消息获取完毕
                    if (mActivity.MsgPagerNum == 0)
                        mActivity.list.clear();
                    mActivity.layListView.setNoMoreDate(false);

                    // Page 0 replaces the list, including any welcome items, while older pages are
                    // inserted at the front. The whole list is then sorted by time, and the view
                    // scrolls to the top for older pages or to the bottom for page 0.
                    mActivity.list.addAll(0, listLi);// 加到列表的顶部
                    sortMsgList();// 排序 按照时间

                    mActivity.madapter.notifyDataSetChanged();
                    // 更新数据
                    if (mActivity.MsgPagerNum != 0)
                        mActivity.scrollMyListViewToTop();
                    else
                        mActivity.scrollMyListViewToBottom();
                    // Each loaded page also triggers a bind or reconnect.
                    mActivity.bindTalker(null);
                    break;
                }

                // ******* UI ******* //
                case 50940: {
                    // 语音播放动画
                    MessageAdapter.ViewHolderVoice holder_voi = (MessageAdapter.ViewHolderVoice) msg.obj;
                    // Shows the playing drawables on both sides of the given voice row, each sized
                    // picDrawable by picDrawable.
                    Drawable voiceLeft = mActivity.getResources().getDrawable(
                            R.drawable.chatfrom_voice_playing);
                    voiceLeft.setBounds(0, 0, picDrawable, picDrawable);
                    Drawable voiceRight = mActivity.getResources().getDrawable(
                            R.drawable.chatto_voice_playing);
                    voiceRight.setBounds(0, 0, picDrawable, picDrawable);
                    holder_voi.tvVoiceLeft.setCompoundDrawables(voiceLeft,
                            null, null, null);
                    holder_voi.tvVoiceRight.setCompoundDrawables(null, null,
                            voiceRight, null);
                    break;
                }
                // Sent by getUserInfo once user is set.
                case 3659: {
                    // 用户信息已加载
                    mActivity.setTitle(mActivity.user.getUserName());
                    break;
                }

                // ******* ContextMenu ******* //
                // 删除
                case DELETE: {
                    // Deletes the message's remote file by type: the image id from M for images,
                    // from the Sc url for locations, and from Url for voice. It then deletes the
                    // database row and the list entry.
                    final int position3 = msg.arg1;
                    TalkMessageItem chat3 = mActivity.list.get(position3);
                    String type = chat3.getMt();
                    // 删除图片文件同时删除缓存内图片
                    if (type.equals(MessageType.ImageChat.getType_())) {
                        FileHelpUtil.loadDeleteFile(ImageDisplayUtil.getImageID(chat3.getM()), "document");
                    } else if (type.equals(MessageType.ShareLocation.getType_())) {
                        String url = JSONObject.parseObject(chat3.getSc(), ShareLocationModle.class).getUrl();
                        FileHelpUtil.loadDeleteFile(ImageDisplayUtil.getImageID(url), "document");
                    } else if (type.equals(MessageType.VoiceChat.getType_())) {
                        FileHelpUtil.loadDeleteFile(ImageDisplayUtil.getImageID(chat3.getUrl()), "fileApi");
                    }
                    MessageDbHelp.getInstance().delChatItem(chat3.getMid());
                    mActivity.list.remove(position3);
                    mActivity.madapter.notifyDataSetChanged();
                    // When the last message is deleted, MsgPagerNum is reset and page 0 is loaded
                    // again.
                    if (mActivity.list.size() == 0) {
                        mActivity.MsgPagerNum = 0;
                        mActivity.loadMsgData(mActivity.MsgPagerNum);
                    }
                    break;
                }
                // Copies the message text M of the row at arg1.
                case COPY: {
                    final int position2 = msg.arg1;
                    StringUtil
                            .copy(mActivity.list.get(position2).getM(),
                                    mActivity.getApplicationContext());
                    break;
                }
                // Forwards the row's item as the chatItem extra to SelectConversationActivity.
                case RELAY: {
                    final int position4 = msg.arg1;
                    TalkMessageItem chat4 = mActivity.list.get(position4);
                    Intent intent = new Intent(mActivity, SelectConversationActivity.class);
                    intent.putExtra("transmit", "transmit");
                    intent.putExtra("chatItem", chat4);

                    mActivity.startActivity(intent);
                    break;
                }
                // Sends the row's M, Sc, Iurl and Url as extras to ShareActivity.
                case SHARE: {
                    final int position = msg.arg1;
                    TalkMessageItem chat = mActivity.list.get(position);
                    Intent shareIntent = new Intent(mActivity, ShareActivity.class);
                    shareIntent.putExtra("title", chat.getM());
                    shareIntent.putExtra("content", chat.getSc());
                    shareIntent.putExtra("img", chat.getIurl());
                    shareIntent.putExtra("url", chat.getUrl());
                    mActivity.startActivity(shareIntent);
                    break;
                }
                // 460941 carries the tapped item. With Ic 0, the signed-in account's own profile
                // is built and opened; otherwise the partner is shown. Request code 0 makes a
                // RESULT_OK return close this chat.
                case 460941: {
                    // 点击头像
                    TalkMessageItem post_talkBase = (TalkMessageItem) msg.obj;
                    ContactBaseBean shows = mActivity.user;
                    if (post_talkBase.getIc() == 0) {
                        shows = new ContactBaseBean();
                        shows.setUserId(AccountUtil.getUser(getActivity())
                                .getNumber());
                        shows.setUserName(AccountUtil.getUser(getActivity())
                                .getNickName());
                        shows.setUserHeadImageUrl(AccountUtil.getUser(
                                getActivity()).getUserHeadImageUrl());

                    }

                    Intent intent2 = new Intent(mActivity,
                            ContactInfoActivity.class);
                    intent2.putExtra("id", shows.getUserId());
                    mActivity.startActivityForResult(intent2, 0);
                    break;
                }
                // 410609 opens a context menu for the row at arg1. Its title uses the user name,
                // or the user id when the name is empty; for Ic 0 it uses the account name, or the
                // number.
                case 410609: {
                    // 长按消息
                    final int position = msg.arg1;
                    TalkMessageItem chat = mActivity.list.get(position);
                    String displayName = null;
                    if (chat.getIc() == 1) {
                        if (mActivity.user.getUserName().equals(""))
                            displayName = mActivity.user.getUserId();
                        else
                            displayName = mActivity.user.getUserName();
                    } else {
                        if (AccountUtil.getUser(getActivity()).getName()
                                .equals(""))
                            displayName = AccountUtil.getUser(getActivity())
                                    .getNumber();
                        else
                            displayName = AccountUtil.getUser(getActivity())
                                    .getName();
                    }

                    // NormalChat offers copy, forward and delete; ShareChat offers share and
                    // delete; images, locations and cards offer forward and delete; any other type
                    // offers delete only.
                    if (chat.getMt().equals(
                            MessageType.NormalChat.getType_())) {
                        final MyContextMenu pop = new MyContextMenu(mActivity,
                                mActivity.handler, position);

                        // 增加菜单
                        pop.addMenu("复制", COPY);
                        pop.addMenu("转发", RELAY);
                        pop.addMenu("删除", DELETE);

                        pop.setTitle(displayName);
                        pop.Show();
                    } else if (chat.getMt().equals(
                            MessageType.ShareChat.getType_())) {
                        final MyContextMenu pop = new MyContextMenu(mActivity,
                                mActivity.handler, position);

                        pop.addMenu("分享", SHARE);
                        pop.addMenu("删除", DELETE);

                        pop.setTitle(displayName);
                        pop.Show();
                    } else if (chat.getMt().equals(
                            MessageType.ImageChat.getType_())
                            || chat.getMt().equals(
                            MessageType.ShareLocation.getType_())
                            || chat.getMt().equals(
                            MessageType.ShareNameCard.getType_())) {
                        final MyContextMenu pop = new MyContextMenu(mActivity,
                                mActivity.handler, position);

                        pop.addMenu("转发", RELAY);
                        pop.addMenu("删除", DELETE);

                        pop.setTitle(displayName);
                        pop.Show();
                    } else {
                        final MyContextMenu pop = new MyContextMenu(mActivity,
                                mActivity.handler, position);

                        // 增加菜单
                        pop.addMenu("删除", DELETE);

                        pop.setTitle(displayName);
                        pop.Show();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Timeout for an outgoing item. It sets Isl to 0 whether or not a reply arrived, and only when
     * the item's U equals mNumber.
     */
    class MyRun implements Runnable {

        TalkMessageItem chat;

        MyRun(TalkMessageItem chat) {
            this.chat = chat;
        }

        public void run() {
            if (mNumber != null && mNumber.equals(chat.getU())) {
                chat.setIsl(0);// 超时，结束发送状态
                madapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Image upload task run on cachedThreadPool. It caches a resized copy, posts it, and on
     * success stores the MD5-to-URL mapping and calls updateImgItemChange.
     */
    public class UploadRunnable implements Runnable {
        ImageItem item;
        PostHandler postHandle;

        public UploadRunnable(ImageItem imageItem, final String md5) {
            this.item = imageItem;

            postHandle = new PostHandler(ChatActivity.this) {

                long total_size = 0;

                @Override
                public void setPostDataSize(long post_total_size) {
                    total_size = post_total_size;
                }

                @Override
                public void postStatusReport(long send_lenght) {
                    // Progress needs a known total size. For example, 512 of 2048 bytes rounds to
                    // 25.
                    if (total_size == 0) {
                        return;
                    }
                    Message msg = Message.obtain();
                    msg.obj = Math.round(((float) send_lenght / total_size * 100));
                    msg.what = FilePostUtil.UPDATE_PROGRESS;
                    sendMessage(msg);
                }

                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case FilePostUtil.UPDATE_ERROR:
                            // 上传出错
                            DialogView.toastShow(ChatActivity.this.getApplicationContext(),
                                    (String) msg.obj);
                            break;
                        // A parse failure, a result other than "success", or a reported cause only
                        // shows a toast, and the item keeps its local path.
                        case FilePostUtil.UPDATE_SUCCESS:
                            JSONObject json = null;
                            try {
                                json = JSON.parseObject((String) msg.obj);
                            } catch (Exception e) {
                                json = null;
                            }

                            if (json == null) {
                                DialogView.toastShow(ChatActivity.this,
                                        (item.imagePath + "上传出错"));
                                break;
                            }

                            if (json.containsKey("result")
                                    && json.getString("result").equals(
                                    "success")) {
                                if (json.containsKey("url")) {
                                    String url = json.getString("url");
                                    // Saving the MD5-to-URL mapping lets uploadFile skip the
                                    // upload when the same file is picked again.
                                    FileHelpUtil.SaveUploadFileInfo(md5, url);
                                    updateImgItemChange(url, item);
                                } else {
                                    if (json.containsKey("msg")) {
                                        if (json.getString("msg").equals(
                                                "java.net.SocketTimeoutException:Read timed out")) {
                                            DialogView.toastShow(
                                                    ChatActivity.this,
                                                    (item.imagePath + "上传超时"));
                                        }
                                    }

                                }

                            } else {
                                if (json.containsKey("cause")) {
                                    DialogView.toastShow(ChatActivity.this,
                                            (json.getString("cause")));
                                } else {
                                    DialogView.toastShow(ChatActivity.this,
                                            (item.imagePath + "上传出错"));
                                }
                            }
                            break;
                    }

                }
            };
        }

        @Override
        public void run() {


            ArrayList<String> params = new ArrayList<String>();
            params.add("action=" + "add");
            String address = new StringBuffer(Constant.PATH_UPLOAD_IMAGE_URL)
                    .append(SignKeyHelp.createSign(params,
                            AccountUtil.getUser(getActivity()).getSignKeyGF(),
                            AccountUtil.getUser(getActivity()).getNumber()))
                    .toString();

            final String url_old = item.imagePath;

            // Takes the text between the last "/" and the last ".". For example,
            // "/sdcard/a/photo.jpg" gives "photo". A path with no "." after the last "/" makes
            // substring throw.
            final String cacheName = url_old.substring(
                    url_old.lastIndexOf("/") + 1, url_old.lastIndexOf("."));

            String imagePath;
            try {
                imagePath = ImagesCacheUtil.cache(2000L, 500, 500, url_old, 0, cacheName);
            } catch (NumberFormatException e) {
                handler.sendEmptyMessage(0);
                e.printStackTrace();
                imagePath = null;
            } catch (Exception e) {
                handler.sendEmptyMessage(1);
                e.printStackTrace();
                imagePath = null;
            }
            // When no cached file exists, an UPDATE_ERROR with the path is sent to postHandle,
            // which shows it as a toast.
            if (imagePath != null && new File(imagePath).exists()) {
                FilePostUtil.doPost(postHandle, address, imagePath);
            } else {

                Message msg = postHandle.obtainMessage();
                msg.what = FilePostUtil.UPDATE_ERROR;
                msg.obj = item.imagePath + "上传出错";
                msg.sendToTarget();
            }
        }
    }

    /**
     * Stops with a toast if the temporary folder cannot be used. The two-thread pool is created on
     * the first call, and the file's MD5 decides between uploading and reusing a stored URL.
     */
    public void uploadFile(ImageItem item) {
        if (!FileHelpUtil.isFolderExists(FileHelpUtil.SDPATH)) {
            DialogView.toastShow(getApplicationContext(), "临时文件夹无法创建,请检查!");
            return;
        }
        if (cachedThreadPool == null) {
            cachedThreadPool = Executors.newFixedThreadPool(2);
        }

        String path = item.getImagePath();
        String fileMD5 = FileHelpUtil.getFileMD5(new File(path));

        UploadFileInfo uploadFileInfo = FileHelpUtil
                .getUploadFileInfoByMd5(fileMD5);

        if (uploadFileInfo == null) {
            //没上传过走上传流程
            cachedThreadPool.execute(new UploadRunnable(item, fileMD5));
        } else {
            //上传过走渠道
            updateImgItemChange(uploadFileInfo.getUrl(), item);
        }
    }

    /**
     * Null until the first uploadFile call, and shut down in onDestroy.
     */
    private ExecutorService cachedThreadPool;

}
