/*
 * Lets the user pick a recent conversation and sends it a forwarded chat item, a share card or
 * text built from extras, or images or text handed in by another app through ACTION_SEND. A row
 * tap stores the target id, sets binddoChooseAction and calls bindTalker; the receiver's
 * onConnectSuccess then runs doChooseAction once, which posts through the bound talker binder.
 * Posted mids go into msgId, and receiver callbacks remove them and, when finishThis is set, open
 * ChatActivity and close this screen. A search field, built lazily in the top bar, filters the
 * list from the database, and finish and onDestroy release the talker, receiver and service
 * binding.
 */
package com.privovel.app.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.privovel.app.R;
import com.privovel.app.adapter.SelectConversationAdapter;
import com.privovel.app.crop.CropUtil;
import com.privovel.app.enums.MessageType;
import com.privovel.app.interfaces.ICustomMenuButton;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.SocketMessage;
import com.privovel.app.model.TalkMessageItem;
import com.privovel.app.model.User;
import com.privovel.app.model.api.McItem_server;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.model.help.LastedTalkDbHelp;
import com.privovel.app.receiver.MessageReceiver;
import com.privovel.app.socket.ClientTalker;
import com.privovel.app.upload.mulimage.Bimp;
import com.privovel.app.upload.mulimage.ImageItem;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.view.ClearEditText;
import com.privovel.app.view.CustomMenuBar;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.annotation.view.ViewInject;

public class SelectConversationActivity extends BasicFinalActivity {
    /**
     * Serves both as the extra key and as the value that marks a forward; a missing or different
     * value takes the share path in both doChooseAction and post.
     */
    public static final String TRANSMIT = "transmit";
    public static final String SHARE = "SHARE";//分享
    @ViewInject(id = R.id.listSelectConversation)
    ListView listView;
    SelectConversationAdapter mAdapter;
    /**
     * Set by a row tap and cleared in onConnectSuccess, so one tap runs doChooseAction at most
     * once and connection events with no pending tap do nothing.
     */
    boolean binddoChooseAction = false;
    ClientTalker.ClientTalkerBinder talker;
    private InputMethodManager imm;
    ClearEditText etSearch;
    /**
     * The 20 most recent conversations loaded in onCreate; the adapter gets a separate list
     * holding the same items, so clearing the adapter's list during search leaves this one intact
     * for restoring.
     */
    List<McItem_server> cachelist;
    ServiceConnection conn;
    String userId;
    /**
     * When true, the next receiver message callback opens ChatActivity and finishes this screen.
     */
    boolean finishThis = false;
    /**
     * Mids of posted messages awaiting receiver callbacks; the success toast shows only once this
     * set is empty and showToastAfterAction is true.
     */
    Set<String> msgId = new HashSet<>();

    /**
     * Built in advance for image shares; if still null when the receiver navigates, a default
     * ChatActivity intent for userId is made there.
     */
    Intent newIntent;

    /**
     * Every branch of doChooseAction sets this to false, so that path never shows the success
     * toast.
     */
    boolean showToastAfterAction = false;

    /**
     * The first press hides the search field and keyboard; only when the field is not visible does
     * the screen finish.
     */
    public void Return(View v) {
        if (etSearch.getVisibility() == View.VISIBLE) {
            etSearch.setVisibility(View.INVISIBLE);
            etSearch.clearFocus();
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
        } else
            finish();
    }

    /**
     * Builds the search field on the first call and reuses it afterwards; each call hides the
     * search button, shows and focuses the field and forces the keyboard open.
     */
    public void Search() {
        final ICustomMenuButton searchBtn = (ICustomMenuButton) CustomMenuUtil.getButton(this, null, "searchBtn");
        searchBtn.setVisibility(View.GONE);
        final CustomMenuBar cmb = CustomMenuUtil.getCustomMenuBar(this, null);
        final ICustomMenuButton titlebtn = (ICustomMenuButton) CustomMenuUtil.getButton(this, null, "titlebtn");
        if (etSearch == null) {
            final View rootview = findViewById(R.id.rootview);
            // The root view must be able to take focus so that a touch on it or the list pulls
            // focus from the field, which collapses it through onFocusChange.
            rootview.setFocusable(true);
            rootview.setFocusableInTouchMode(true);
            etSearch = new ClearEditText(this) {

                @Override
                public void afterTextChanged(Editable s) {
                    super.afterTextChanged(s);
                    // Filters the adapter's own list in place: typing "ab" replaces the rows with
                    // LastedTalkDbHelp.getList("ab"), and deleting back to empty restores
                    // cachelist.
                    List<McItem_server> list = mAdapter.getList();
                    list.clear();
                    if (s.length() > 0)
                        list.addAll(LastedTalkDbHelp.getList(s.toString()));
                    else
                        list.addAll(cachelist);
                    mAdapter.notifyDataSetChanged();
                }

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    super.onFocusChange(v, hasFocus);
                    // On losing focus the field hides and the button shows the active query, e.g.
                    // "搜索:ab", so a filtered list is still labelled after the field collapses.
                    if (!hasFocus) {
                        titlebtn.setText("选择联系人");
                        etSearch.setVisibility(View.GONE);
                        searchBtn.setVisibility(View.VISIBLE);
                        String txt = etSearch.getText().toString();
                        if (txt.length() <= 0)
                            searchBtn.setText("搜索");
                        else
                            searchBtn.setText("搜索:" + txt);

                    } else {
                        titlebtn.setText("");
                    }

                }

            };
            etSearch.setHint("搜索昵称或账号");
            etSearch.setBackgroundResource(R.drawable.corner_gray_bg);
            // Zero width with weight 100 lets the field take the space left over in the menu bar.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 100);
            etSearch.setLayoutParams(lp);
            etSearch.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            cmb.addView(etSearch);

            View.OnTouchListener otl = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    rootview.requestFocus();
                    // Returning false only moves focus and leaves the touch to reach list clicks
                    // and scrolling.
                    return false;
                }
            };
            listView.setOnTouchListener(otl);
            rootview.setOnTouchListener(otl);
        }
        etSearch.setVisibility(View.VISIBLE);
        etSearch.setFocusable(true);
        etSearch.requestFocus();
        imm.showSoftInput(etSearch, InputMethodManager.SHOW_FORCED);
    }

    /**
     * Binds only once and keeps conn for unbinding; later calls reuse the binding and call connect
     * directly if the binder has already arrived, otherwise the first connect happens in
     * onServiceConnected.
     */
    private void bindTalker() {
        ClientTalker.setKeep(this, true);
        if (conn == null)
            ClientTalker.bind(this, conn = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
                @Override
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    talker = (ClientTalker.ClientTalkerBinder) binder;
                    talker.connect();
                }
            }, Context.BIND_AUTO_CREATE);
        if (talker != null) talker.connect();
    }

    /**
     * Picks one of three routes: forwarding a chat item, handling images or text sent from another
     * app, or an in-app share posted through post.
     */
    private void doChooseAction() {
        Intent intent = getIntent();
        Bundle b = intent.getExtras();
        String action = b.getString(TRANSMIT, "");
        User user = AccountUtil.getUser(this.getActivity());
        if (action.equals(TRANSMIT)) {
            finishThis = true;
            showToastAfterAction = false;
            // Only the forward route records its mid, so only it can empty msgId through a
            // received item.
            msgId.add(post(this, talker, b, userId));
        } else {//处理share
            String intentAction = intent.getAction();
            if (intentAction != null && (intentAction.equals(Intent.ACTION_SEND) ||
                    intentAction.equals(Intent.ACTION_SEND_MULTIPLE))) {
                final String type = intent.getType();
                if (type.startsWith("image/")) {
                    // The image queue is cleared first so ChatActivity, opened with sendMulImages
                    // true, sends just these images.
                    Bimp.clear();
                    finishThis = true;
                    showToastAfterAction = false;
                    if (intentAction.equals(Intent.ACTION_SEND)) {
                        Uri u = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                        ImageItem item = new ImageItem();
                        // Each content Uri is resolved to a file path through CropUtil before
                        // being queued.
                        item.setImagePath(CropUtil.getFromMediaUri(getContentResolver(), u).getAbsolutePath());
                        Bimp.add(item);

                    } else {
                        ArrayList<Uri> arrayUri = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                        for (Uri uri : arrayUri) {
                            ImageItem item = new ImageItem();
                            item.setImagePath(CropUtil.getFromMediaUri(getContentResolver(), uri).getAbsolutePath());
                            Bimp.add(item);
                        }
                    }
                    newIntent = new Intent(this, ChatActivity.class);
                    newIntent.putExtra("Number", userId);
                    newIntent.putExtra("sendMulImages", true);
                    // Calls the receiver directly with null to navigate at once; a null item skips
                    // the msgId bookkeeping and goes straight to the finishThis branch.
                    msgR.onReceiveMessage(null);
                } else if (type.startsWith("text/")) {
                    String txt = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (txt != null) {
                        finishThis = true;
                        showToastAfterAction = false;
                        // Shared text goes to the chosen contact as a normal chat message whose
                        // mid is the new SocketMessage's id.
                        ContactBaseBean curr = ContactDBHelper.getInstance(this)._getContact(user.getNumber(), userId, "USER");
                        SocketMessage msg = new SocketMessage();
                        TalkMessageItem item = new TalkMessageItem(userId, txt, MessageType.NormalChat.getType_());
                        item.setMid(msg.getMsgID());
                        msg.setMyTalkId(user.getTalkUUID());
                        msg.setTarTalkId(curr.getUserTalkid());
                        msg.setMessage(item);
                        talker.postStr(msg);
                    } else {
                        // A text share without EXTRA_TEXT is reported to the user and the screen
                        // closes.
                        DialogView.toastShow(this, "暂时不支持该文件类型分享");
                        finish();
                    }
                }
            } else {
                finishThis = true;
                showToastAfterAction = false;
                // An intent without a send action is an in-app share, built from its url, img,
                // content and title extras.
                post(this, talker, b, userId);
            }
        }
    }

    /**
     * 发给联系人userId一条消息：转发的chatItem，或由title、content、img、url做成的分享卡片/文字；
     * 返回其mid。多选联系人时PrivovelApp收到share_resuinitlt后对每个联系人调用。
     */
    public static String post(Context ctx, ClientTalker.ClientTalkerBinder talker, Bundle b, String userId) {
        User user = AccountUtil.getUser(ctx);
        ContactBaseBean curr = ContactDBHelper.getInstance(ctx)._getContact(user.getNumber(), userId, "USER");
        SocketMessage msg = new SocketMessage();
        TalkMessageItem item;
        if (b.getString(TRANSMIT, "").equals(TRANSMIT)) {
            item = (TalkMessageItem) b.getSerializable("chatItem");
            // The forwarded item keeps its content but gets the placeholder time text and the
            // newly chosen userId as target.
            item.setT("@PRIVOVEL_SYSTEM_TIME@");
            item.setU(userId);
        } else {
            String share_url = b.getString("url", "");
            String share_imgUrl = b.getString("img", "");
            String share_summary = b.getString("content", "");
            String share_title = b.getString("title", "");
            // A card needs both img and url; a 40-character url is shown as its first 24
            // characters plus "...", while a 25-character url is shown whole.
            if (share_imgUrl.length() > 0 && share_url.length() > 0) {
                if (share_summary.length() <= 0) {
                    share_summary = "网址分享";
                }
                item = new TalkMessageItem(userId, share_summary, MessageType.ShareChat.getType_());
                item.setSc(share_url.length() > 25 ? share_url.substring(0, 24) + "..." : share_url);
                item.setIurl(share_imgUrl);
                item.setUrl(share_url);
            } else {
                // Otherwise title and content are joined with no separator into plain text.
                item = new TalkMessageItem(userId, share_title + share_summary, MessageType.NormalChat.getType_());
            }
        }
        // The returned mid equals the SocketMessage id, which is what doChooseAction stores in
        // msgId.
        item.setMid(msg.getMsgID());
        msg.setMyTalkId(user.getTalkUUID());
        msg.setTarTalkId(curr.getUserTalkid());
        msg.setMessage(item);
        talker.postStr(msg);
        return item.getMid();
    }

    @Override
    public void finish() {
        // The talker is closed, the receiver unregistered and the service unbound before the
        // activity ends. The more-contacts button exits through here too.
        if (talker != null) talker.close();
        msgR.unregisterReceiver(this);
        ClientTalker.unbind(this, conn);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // When destroyed without finish(), the receiver and binding are released here.
        if (!isFinishing()) {
            msgR.unregisterReceiver(this);
            ClientTalker.unbind(this, conn);
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_conversation);
        // The param values name this activity's finish and Search, which the two buttons are
        // configured to invoke.
        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR" +
                "{buttons:[" +
                "{id:'titlebtn',img:'glyphicons_224_chevron_left',title:'选择联系人',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}" +
                ",{id:'searchBtn',img:'glyphicons_027_search',title:'搜索',action:'openFun',param:'Search'," +
                "type:'normal',algin:'right',enable:true}]}");
        // Binding and receiver registration start at creation, so a later row tap usually finds
        // the binder already present.
        bindTalker();
        msgR.registerReceiver(this);
        imm = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        cachelist = LastedTalkDbHelp.getList(20);
        List<McItem_server> list = new ArrayList<McItem_server>();
        list.addAll(cachelist);
        mAdapter = new SelectConversationAdapter(this, list);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                McItem_server mc = mAdapter.getItem(position);
                // The item id is split on "_TALK_" and its second part is the target; for example
                // "x_TALK_42" gives "42".
                SelectConversationActivity.this.userId = mc.getId().split("_TALK_")[1];
                binddoChooseAction = true;
                bindTalker();
            }
        });
        View btnMoreConversation = findViewById(R.id.tvMoreContact);
        final String action = getIntent().getAction();
        final boolean fromOtherApp = Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action);
        final String sharedText = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        // 别的应用分享的文字发给多人时作为content；图片只能发给一个联系人(ChatActivity的sendMulImages)
        if (fromOtherApp && (sharedText == null || !String.valueOf(getIntent().getType()).startsWith("text/")))
            btnMoreConversation.setVisibility(View.GONE);
        btnMoreConversation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SelectConversationActivity.this, MulSelectConversationActivity.class);
                // All incoming extras are passed on; for an external text share the text is also
                // put under "content", the key post reads.
                intent.putExtras(getIntent().getExtras());
                if (fromOtherApp)
                    intent.putExtra("content", sharedText);
                SelectConversationActivity.this.startActivity(intent);
                SelectConversationActivity.this.finish();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back mirrors Return: it only hides a visible search field and consumes the key,
        // otherwise normal back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK &&
                etSearch != null &&
                etSearch.getVisibility() == View.VISIBLE) {
            etSearch.setVisibility(View.INVISIBLE);
            etSearch.clearFocus();
            imm.hideSoftInputFromWindow(etSearch.getWindowToken(), 0);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    MessageReceiver msgR = new MessageReceiver() {
        @Override
        public void onReceiveMessage(final TalkMessageItem item) {
            // Callbacks arriving after finishing has begun are ignored so navigation is not
            // started again.
            if (isFinishing()) {
                return;
            }
            if (item != null) {
                msgId.remove(item.getMid());
                if (msgId.size() == 0 && showToastAfterAction) {
                    DialogView.toastShow(SelectConversationActivity.this, "分享成功");
                }
            }
            // 发送完成后打开聊天页面并关闭当前页
            if (finishThis) {
                if (newIntent == null) {
                    newIntent = new Intent(SelectConversationActivity.this, ChatActivity.class);
                    newIntent.putExtra("Number", userId);
                    newIntent.putExtra("sendMulImages", true);
                }
                // NEW_TASK with CLEAR_TOP opens the chat, clearing any activities above an
                // existing instance of it in its task.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                SelectConversationActivity.this.startActivity(newIntent);
                SelectConversationActivity.this.finish();
            }
        }

        @Override
        public void onConnectSuccess(Intent intent) {
            // The flag is cleared before the action runs, so a repeated connection event for the
            // same tap does not post twice.
            if (binddoChooseAction) {
                binddoChooseAction = false;
                doChooseAction();
            }
        }
    };
}
