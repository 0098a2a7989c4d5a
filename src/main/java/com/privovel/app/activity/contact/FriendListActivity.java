/*
 * Shows the signed-in user's friends as an alphabetical list, with a header row for adding friends
 * and opening friend requests, a footer with the contact count, and a side index bar with a
 * floating letter overlay. onCreate registers a "friend_change" receiver, finds the views, then
 * init reads cached contacts from ContactDBHelper; an empty cache triggers an asynchronous refresh
 * instead. Both paths post INIT_SUCCESS or INIT_FAILE to the handler, which builds the adapter
 * once and switches between the loading, success and failure layouts. myContactList is shared by
 * the handler, the adapter and the click handlers, and list positions run one ahead of it because
 * of the header row. The receiver and a "isContactChange" result from request code 1225 both
 * reload the list from the database.
 */
package com.privovel.app.activity.contact;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.interfaces.IContactDataRefreshListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.User;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.ImageDisplayUtil;
import com.privovel.app.util.pinyin.PingYinUtil;
import com.privovel.app.view.ContactIndexBar;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.util.List;

/**
 * Serves as click listener for the header buttons and item listener for the list; both ignore
 * input until loadSuccess is set by INIT_SUCCESS.
 */
public class FriendListActivity extends BasicFinalActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Stored under TAG_ITEM_TYPE so getView can tell a recycled contact row from the header view,
     * which must not be reused as a contact row.
     */
    private static final int ITEM_TYPE_HEADER = 0;
    private static final int ITEM_TYPE_CONTACT = 1;

    /**
     * Handler message codes; they only need to differ from each other.
     */
    private static final int INIT_SUCCESS = 1102272000;
    protected static final int INIT_FAILE = 1102272303;

    /**
     * These view ids serve only as keys for setTag(int, Object), which needs resource ids as keys;
     * they are not used to find views.
     */
    private static final int TAG_ITEM_TYPE = R.id.contactitem_avatar_iv;
    private static final int TAG_VIEW_HOLDER = R.id.contactitem_nick;

    private View loadSuccessLay;//正常状态布局
    private ViewGroup serviceListLay;
    private ListView listView;
    private TextView mDialogText;
    private WindowManager mWindowManager;
    private TextView viewFoot;// 尾部
    private TextView loadFaileCauseText;//加载失败
    private View loadFaileLay;//加载失败布局
    private ContactAdapter adapter;
    private ContactIndexBar contactIndexBar;
    private LayoutInflater inflater;
    /**
     * Becomes true only in the INIT_SUCCESS branch and is never reset.
     */
    private boolean loadSuccess = false;
    private boolean serviceListOpened = false;
    private List<ContactBaseBean> myContactList; // 联系人

    /**
     * Return and Search match the param values of the openFun buttons in the top bar config in
     * onCreate, so a rename must be mirrored there.
     */
    public void Return() {
        finish();
    }

    public void Search() {
        // Request code 1105 is handled in onActivityResult, which opens ContactInfoActivity for
        // the returned "user_id".
        Intent it = new Intent(this, ContactLocalSearchAct.class);
        startActivityForResult(it, 1105);
    }

    private void findViews() {
        inflater = getLayoutInflater();
        loadSuccessLay = findViewById(R.id.contact_loadSuccess);
        listView = (ListView) findViewById(R.id.lvContact);
        contactIndexBar = (ContactIndexBar) findViewById(R.id.sideBar);
        // Inflated with no parent; it is attached to a separate window only when the index bar
        // first sends a message.
        mDialogText = (TextView) inflater.inflate(R.layout.contact_list_position, null);
        // The overlay is added at most once: after the first message mWindowManager is non-null
        // and later messages do nothing. onDestroy removes the view only in that case.
        contactIndexBar.addHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (FriendListActivity.this.mWindowManager == null) {
                    mWindowManager = (WindowManager) getSystemService(android.content.Context.WINDOW_SERVICE);
                    // The overlay window is neither focusable nor touchable, so it shows the
                    // current letter without taking touches from the list under it.
                    WindowManager.LayoutParams mParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                    | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                            PixelFormat.TRANSLUCENT);
                    mWindowManager.addView(mDialogText, mParams);
                    contactIndexBar.setTextView(mDialogText);
                }
            }
        });
    }

    /**
     * A new header is inflated on every call and tagged as the header type, so getView never picks
     * it up as a recycled contact row.
     */
    private View getListHeaderView() {
        View view = inflater.inflate(R.layout.contact_list_header, null);
        view.findViewById(R.id.contact_header_addFriend).setOnClickListener(this);
        view.findViewById(R.id.contact_header_request).setOnClickListener(this);
        view.setTag(TAG_ITEM_TYPE, ITEM_TYPE_HEADER);
        return view;
    }

    public void init() {
        // Failures while switching to the loading layout are swallowed so the contact load still
        // runs.
        try {
            showLoadingView();
        } catch (Exception e) {
        }
        // The cache lookup must return a non-null list. An empty cache goes to the network refresh
        // rather than showing an empty list.
        myContactList = ContactDBHelper.getInstance(this).getContacts(
                AccountUtil.getUser(getActivity()).getNumber(),
                "USER");
        if (myContactList.isEmpty()) {
            refreshCache(null);
        } else {
            handler.sendEmptyMessage(INIT_SUCCESS);
        }
    }

    /**
     * Returns early before the first INIT_SUCCESS, because there is no adapter yet. After that it
     * clears and refills the current list in place; the adapter reads myContactList on every call,
     * so it sees the new rows.
     */
    public void notifyDataSetChanged() {
        if (adapter == null) return;
        myContactList.clear();
        List<ContactBaseBean> results = ContactDBHelper.getInstance(this).getContacts(
                AccountUtil.getUser(getActivity()).getNumber(),
                "USER");
        myContactList.addAll(results);
        adapter.notifyDataSetChanged();
        // The count excludes the header row, e.g. 12 contacts gives "12个联系人".
        if (viewFoot != null)
            viewFoot.setText(myContactList.size() + "个联系人");
    }

    /**
     * Built during field initialisation on the main thread, so messages posted from the refresh
     * callbacks are handled on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            final int what = msg.what;
            switch (what) {
                case INIT_SUCCESS:
                    // The first success builds the adapter and footer. Later successes, such as a
                    // refresh after a failure, only notify the existing adapter.
                    if (adapter == null) {
                        adapter = new ContactAdapter();
                        listView.setAdapter(adapter);
                        /////////////////////////////footView/////////////////////////
                        viewFoot = new TextView(getApplicationContext());
                        viewFoot.setBackgroundColor(getResources().getColor(
                                R.color.contact_list_item_catalog_line));
                        viewFoot.setPadding(0,
                                getResources().getDimensionPixelSize(R.dimen.ChatPadding), 0,
                                getResources().getDimensionPixelSize(R.dimen.ChatPadding));
                        // A list footer needs AbsListView.LayoutParams rather than generic layout
                        // params.
                        viewFoot.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                        viewFoot.setGravity(Gravity.CENTER);
                        viewFoot.setTextColor(getResources().getColor(R.color.Grey));
                        listView.addFooterView(viewFoot);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    viewFoot.setText(myContactList.size() + "个联系人");
                    showSuccessView();
                    loadSuccess = true;
                    break;
                case INIT_FAILE:
                    showFaileView();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1105 comes from the search screen. 1225 comes from the friend request screen and from
        // contact detail screens.
        switch (requestCode) {
            case 1105:
                if (resultCode == Activity.RESULT_OK) {
                    String userId = data.getStringExtra("user_id");
                    Intent intent = new Intent(this, ContactInfoActivity.class);
                    intent.putExtra("id", userId);
                    startActivity(intent);
                }
                break;
            case 1225:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // The list is reloaded only when the called screen reports a change through
                    // "isContactChange".
                    boolean change = data.getBooleanExtra("isContactChange", false);
                    if (change) {
                        notifyDataSetChanged();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Header buttons do nothing until the list has loaded once.
        if (!loadSuccess)
            return;
        switch (v.getId()) {
            case R.id.contact_header_addFriend:
                // Guest accounts get a toast instead of the add-friend screen.
                if (AccountUtil.isGuest(this)) {
                    DialogView.toastShow(getApplicationContext(), "当前账号读取失败，请重新登录.");
                    return;
                }
                startActivity(new Intent(this, AddNewContacterActivity.class));
                break;
            case R.id.contact_header_request:
                if (AccountUtil.isGuest(this)) {
                    DialogView.toastShow(getApplicationContext(), "当前账号读取失败，请重新登录.");
                    return;
                }
                NotificationManager manger = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // Dismisses the notification posted under id 10003 before the request list opens.
                manger.cancel(10003);
                Intent intent = new Intent(this, NewFriendRequestActivity.class);
                // Started for result 1225, so a changed friend list can trigger a reload on
                // return.
                startActivityForResult(intent, 1225);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_main);
        // 注册本地监听
        IntentFilter filter = new IntentFilter();
        filter.addAction("friend_change");
        registerReceiver(mBroadcastReceiver, filter);
        new Dashboard_close(this);
        // Must run before init, because showLoadingView uses mDialogText, contactIndexBar and
        // listView.
        findViews();
        init();
        CustomMenuUtil.initCustomMenuBar(
                this,
                null,
                "CUSTOMTOPBAR{buttons:["
                        + "{id:\"1\",img:\"glyphicons_224_chevron_left\",title:\"通讯录\",action:\"openFun\",param:\"Return\",type:\"normal\",algin:\"left\",enable:true},"
                        + "{img:'glyphicons_027_search',title:'搜索',action:'openFun',param:'Search',type:'normal',algin:'right',enable:true}"
                        + "]}");
    }

    @Override
    protected void onDestroy() {
        // Only the "Receiver not registered" failure is tolerated; any other
        // IllegalArgumentException is rethrown.
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (IllegalArgumentException e) {
            if (!e.getMessage().contains("Receiver not registered")) {
                throw e;
            }
        }
        if (mWindowManager != null) {
            mWindowManager.removeView(mDialogText);
        }
        super.onDestroy();
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, final int pos, long id) {
        if (!loadSuccess)
            return;
        // Position 0 is the header, so contacts start at position 1. With 3 contacts the footer
        // sits at position 4, giving index 3, which fails index < c, so header and footer taps
        // open nothing.
        final int c = myContactList.size();
        int index = pos - 1;
        if (pos > 0 && c > 0 && index >= 0 && index < c) {
            ContactBaseBean contact = myContactList.get(index);
            Intent intent = new Intent(this, ContactInfoActivity.class);
            intent.putExtra("id", contact.getUserId());
            // Uses 1225 so an edit on the detail screen can reload this list.
            startActivityForResult(intent, 1225);
        }
    }

    public void refreshCache(View promptView) {
        // The loading dialog is hidden in both callbacks. Results are posted through handler, so
        // the UI work runs on the main thread whatever thread calls back.
        DialogView.loadingShow(this);
        final User user = AccountUtil.getUser(getActivity());
        ContactDBHelper.getInstance(this).asynRefreshContacts(user.getNumber(),
                new IContactDataRefreshListener() {

                    @Override
                    public void refreshSuccess() {
                        DialogView.loadingHide();
                        // Replaces myContactList with a new list. This is safe because the adapter
                        // always reads the field and never keeps its own copy.
                        myContactList = ContactDBHelper.getInstance(FriendListActivity.this).getContacts(
                                user.getNumber(),
                                "USER");
                        handler.sendEmptyMessage(INIT_SUCCESS);
                    }

                    @Override
                    public void refreshFaile(Throwable error, String msg) {
                        DialogView.loadingHide();
                        handler.sendEmptyMessage(INIT_FAILE);
                    }
                });
    }

    /**
     * 显示加载失败视图
     */
    public void showFaileView() {
        // A ViewStub can be inflated only once, since it leaves the hierarchy afterwards. Later
        // calls only make the inflated layout visible again.
        if (loadFaileLay == null) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.viewStub);
            loadFaileLay = viewStub.inflate();
            loadFaileCauseText = (TextView) loadFaileLay.findViewById(R.id.contact_faileCause);
            loadFaileCauseText.setText("加载失败");
        } else {
            loadFaileLay.setVisibility(View.VISIBLE);
        }
        loadSuccessLay.setVisibility(View.GONE);
    }

    /**
     * 显示加载时视图
     */
    public void showLoadingView() {
        // Hides the letter overlay and the index bar until data arrives. It also wires the index
        // bar to the list and sets the item listener, so it must run before any item click is
        // expected.
        mDialogText.setVisibility(View.INVISIBLE);
        //设置级联索引条
        contactIndexBar.setVisibility(View.GONE);
        contactIndexBar.setListView(listView);
        listView.setOnItemClickListener(this);
        if (loadFaileLay != null) {
            loadFaileLay.setVisibility(View.GONE);
        }
        loadSuccessLay.setVisibility(View.VISIBLE);
    }

    /**
     * 显示成功加载视图
     */
    public void showSuccessView() {
        // The index bar becomes usable only once contacts are shown.
        contactIndexBar.setVisibility(View.VISIBLE);
        if (loadFaileLay != null) {
            loadFaileLay.setVisibility(View.GONE);
        }
        loadSuccessLay.setVisibility(View.VISIBLE);
    }

    /**
     * Row 0 is the header and rows 1..n map to myContactList[0..n-1]. The index bar uses
     * SectionIndexer to jump to a letter.
     */
    private class ContactAdapter extends BaseAdapter implements SectionIndexer {

        @Override
        public int getCount() {
            // There is always at least one row, so the header shows even with no contacts: 0
            // contacts gives 1 row, 5 give 6.
            return myContactList.size() == 0 ? 1 : 1 + myContactList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns a placeholder string for the header; the click handler does not read it.
            if (position == 0)
                return "header";
            return myContactList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getPositionForSection(int section) {
            switch (section) {
                case '#':
                    for (int i = 0; i < myContactList.size(); i++) {
                        if (!PingYinUtil.isABC(myContactList.get(i).getPinyin().substring(0, 1).toUpperCase()
                                .charAt(0)))
                            return i + 1; // 加一：因为有ListHeader("好友请求")
                    }
                    break;
                case '↑':
                    return 0;
                default:
                    for (int i = 0; i < myContactList.size(); i++) {
                        if (myContactList.get(i).getPinyin().substring(0, 1).toUpperCase().charAt(0) == section)
                            return i + 1; // 加一：因为有ListHeader("好友请求")
                    }
                    break;
            }
            return -1;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The header is rebuilt on every call and rereads the new-friend flag, so the badge
            // follows the current preference.
            if (position == 0) {
                View mListHeader = getListHeaderView();
                TextView addnotice = (TextView) mListHeader.findViewById(R.id.contact_header_addFriend_notice);
                if (SharedPreferencesHelp.getNewFriendNotice(FriendListActivity.this))
                    addnotice.setVisibility(View.VISIBLE);
                else {
                    addnotice.setVisibility(View.GONE);
                }
                return mListHeader;
            }
            ViewHolder holder;
            // A recycled view is reused only when it is tagged as a contact row. Header views also
            // carry the tag, so the cast always finds an Integer.
            if ((convertView != null)
                    && ((Integer) convertView.getTag(TAG_ITEM_TYPE) == ITEM_TYPE_CONTACT)) {
                holder = (ViewHolder) convertView.getTag(TAG_VIEW_HOLDER);
            } else {
                convertView = inflater.inflate(R.layout.contact_list_item, null);
                holder = new ViewHolder();
                holder.tvCatalog = (TextView) convertView.findViewById(R.id.contactitem_catalog);
                holder.tvCatalogLine = convertView.findViewById(R.id.contactitem_catalog_line);
                holder.ivAvatar = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
                holder.tvNick = (TextView) convertView.findViewById(R.id.contactitem_nick);
                holder.viewDivider = convertView.findViewById(R.id.viewDivider);
                holder.viewDivider.setVisibility(View.VISIBLE);
                convertView.setTag(TAG_VIEW_HOLDER, holder);
                convertView.setTag(TAG_ITEM_TYPE, ITEM_TYPE_CONTACT);
            }

            // Turns the list position back into a list index by removing the header offset.
            int index = position - 1;

            ContactBaseBean contact = myContactList.get(index);
            String catalog = contact.getPinyin().substring(0, 1).toUpperCase();
            // The first contact always shows a catalog heading with its own initial.
            if (index == 0) {// 头
                holder.tvCatalog.setVisibility(View.VISIBLE);
                holder.tvCatalogLine.setVisibility(View.VISIBLE);
                holder.tvCatalog.setText(catalog);
            } else {// !头
                // preCatalog is not uppercased; the equalsIgnoreCase below makes the comparison
                // case-insensitive.
                String preCatalog = myContactList.get(index - 1).getPinyin().substring(0, 1);
                // For letter initials, the heading shows only where the initial changes. Previous
                // "a" with current "A" hides it; previous "A" with current "B" shows "B".
                if (PingYinUtil.isABC(catalog.charAt(0))) {
                    if (catalog.equalsIgnoreCase(preCatalog)) {
                        holder.tvCatalog.setVisibility(View.GONE);
                        holder.tvCatalogLine.setVisibility(View.GONE);
                    } else {
                        holder.tvCatalog.setVisibility(View.VISIBLE);
                        holder.tvCatalogLine.setVisibility(View.VISIBLE);
                        holder.tvCatalog.setText(catalog);
                    }
                } else {//  非'ABC'
                    if (PingYinUtil.isABC(preCatalog.charAt(0))) {
                        holder.tvCatalog.setVisibility(View.VISIBLE);
                        holder.tvCatalogLine.setVisibility(View.VISIBLE);
                        holder.tvCatalog.setText("#");
                    } else {
                        holder.tvCatalog.setVisibility(View.GONE);
                        holder.tvCatalogLine.setVisibility(View.GONE);
                    }
                }
            }
            // The avatar is loaded on every bind, so a recycled row gets the image of its new
            // contact.
            ImageDisplayUtil.getAvatar(FriendListActivity.this, holder.ivAvatar, contact.getUserHeadImageUrl());
            holder.tvNick.setText(contact.getUserName());
            return convertView;
        }

        @Override
        public Object[] getSections() {
            return null;
        }

        @Override
        public int getSectionForPosition(int position) {
            return 0;
        }

        /**
         * Kept on each contact row under TAG_VIEW_HOLDER, so rebinding skips the findViewById
         * calls.
         */
        private class ViewHolder {
            TextView tvCatalog;
            View tvCatalogLine;
            TextView tvNick;
            View viewDivider;//分隔线
            ImageView ivAvatar;
        }
    }

    /**
     * Reloads the list from the database whenever a "friend_change" broadcast arrives while this
     * activity is registered.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().contentEquals("friend_change")) {
                notifyDataSetChanged();
            }
        }
    };
}
