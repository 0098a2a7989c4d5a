/*
 * Shows the current user's incoming friend requests and lets them accept one. onCreate sets up the
 * list, footer, scroll and click listeners, then fetches requests over HTTP. fillData filters the
 * reply and passes it to NotifyListDataChanged, which refills ukContactList, the list that
 * MyAdapter reads from. Tapping a row opens the contact's detail page, or for a pending request
 * shows a dialog whose confirm calls agreeFriend, which removes the accepted entry and lowers the
 * stored request count. Return tells the caller, through isContactChange, whether any request was
 * accepted.
 */
package com.privovel.app.activity.contact;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.help.SharedPreferencesHelp;
import com.privovel.app.httpApi.ContactHttpApi;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.TabNoticeUtil;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxCallBack;

public class NewFriendRequestActivity extends BasicFinalActivity {

    private Bitmap defaultHeadBitmap;
    private FinalBitmap fb;
    private LayoutInflater inflater;
    private ListView listView;
    protected int textColor;
    protected View footView;
    protected String textStr;
    /**
     * loadingMore and allowLoadMore gate the scroll-to-bottom check in onCreate: loadMore is
     * called only when allowLoadMore is true and loadingMore is false.
     */
    protected boolean loadingMore = false;
    /**
     * Set by NotifyListDataChanged; when false, getView hides every row's avatar.
     */
    private boolean showHeadImage;
    private MyAdapter adapter = new MyAdapter();
    private boolean allowLoadMore = false;
    /**
     * Backing list for MyAdapter and both click listeners. It is changed in place with clear,
     * addAll and remove, so the adapter keeps reading the same instance, and notifyDataSetChanged
     * must follow each change.
     */
    private List<ContactBaseBean> ukContactList = new ArrayList<ContactBaseBean>();
    /**
     * Shown in place of listView whenever there is nothing to list.
     */
    private TextView tvEmptyNotice;

    /**
     * Accepts mUKContactBean's request for the logged-in user, identified by its number, and drops
     * that entry from the list when the reply reports success.
     */
    private void agreeFriend(final ContactBaseBean mUKContactBean) {
        DialogView.loadingShow(this, "正在添加好友…");
        String friendId = mUKContactBean.getUserId();
        ContactHttpApi.agreeFriend(AccountUtil.getUser(getActivity()).getNumber(), friendId, new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DialogView.loadingHide();
                DialogView.toastShow(NewFriendRequestActivity.this, "请求失败了,请检查网络");
            }

            @Override
            public void onSuccess(String s) {
                // The activity may have finished while the request was running; in that case the
                // views are not touched.
                if (isFinishing()) return;
                DialogView.loadingHide();
                try {
                    JSONObject json = JSONObject.parseObject(s);
                    // A reply without a success key gives null here, and unboxing it in the if
                    // throws, which the catch turns into the failure toast.
                    Boolean success = json.getBoolean("success");
                    String msg = json.getString("msg");
                    if (success) {
                        isContactChange = true;
                        // Removes the first entry equal to the accepted bean; when the list
                        // becomes empty, the empty notice replaces the list.
                        ukContactList.remove(mUKContactBean);
                        if (ukContactList.isEmpty()) {
                            tvEmptyNotice.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        }
                        adapter.notifyDataSetChanged();
                        ContactDBHelper contactDBHelper = ContactDBHelper.getInstance(NewFriendRequestActivity.this);
                        // Keeps the stored pending-request count in step with the list, so a
                        // stored 3 becomes 2 after one acceptance.
                        contactDBHelper.setRequestFriendsCount(contactDBHelper.getRequestFriendsCount() - 1);
                    }
                    // The server's msg is shown whether or not the accept succeeded.
                    DialogView.toastShow(NewFriendRequestActivity.this, msg);
                } catch (Exception e) {
                    // Parsing errors go through the same failure path, which hides the loading
                    // dialog and shows the network toast.
                    onFailure(e, 0, "onSuccess解析失败");
                }
            }
        }, this);

    }

    /**
     * Parses the JSON array of requests and drops entries whose userId is "guest". It then either
     * shows the empty notice or loads the remaining entries with avatars turned on.
     */
    private void fillData(String result) {
        try {
            List<ContactBaseBean> jsonRes = JSON.parseArray(result, ContactBaseBean.class);
            List<ContactBaseBean> data = new ArrayList<ContactBaseBean>();
            for (ContactBaseBean bean : jsonRes) {
                // A bean with a null userId throws here, and the catch below then treats the whole
                // result as a load failure.
                if (!bean.getUserId().equals("guest")) {
                    data.add(bean);
                }
            }
            if (data.isEmpty()) {
                tvEmptyNotice.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                NotifyListDataChanged(data, true);
            }

        } catch (Exception e) {
            DialogView.toastShow(getApplicationContext(), "加载失败");
            tvEmptyNotice.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list contents with data and refreshes the adapter; a null data leaves both the
     * list and the loading dialog untouched.
     */
    protected void NotifyListDataChanged(List<ContactBaseBean> data, boolean showHeadImage) {
        if (data != null) {
            this.showHeadImage = showHeadImage;
            this.ukContactList.clear();
            this.ukContactList.addAll(data);
            DialogView.loadingHide();
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ukcontact_list_base);
        new Dashboard_close(this);
        inflater = getLayoutInflater();
        fb = FinalBitmap.create(this);
        defaultHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_default_yixin);

        // Footer row, added to the list but kept hidden. It still takes one adapter position after
        // the data rows, which the scroll check and DefaultOnItemClickListener allow for.
        footView = inflater.inflate(R.layout.act_ukcontact_list_base_foot, null);
        footView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);
        tvEmptyNotice = (TextView) findViewById(R.id.tvEmptyNotice);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // This listener is replaced later in onCreate by the call to setOnItemClickListener.
        listView.setOnItemClickListener(new DefaultOnItemClickListener());
        listView.setOnScrollListener(new OnScrollListener() {
            private int visibleLastIndex; // 最后的可视项索引


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Index of the last row on screen, counting the footer: with first row 3 and 5
                // rows visible it is 7.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = NewFriendRequestActivity.this.adapter.getCount() - 1; // 数据集最后一项的索引
                // The footer comes right after the data rows, so with 5 requests itemsLastIndex is
                // 4 and the footer is at 5. The check fires when scrolling stops with that footer
                // as the last visible row.
                int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
                if (allowLoadMore && scrollState == OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == lastIndex && !loadingMore) {
                    Log.i("LOADMORE", "loading...");
                    loadMore();
                }
            }
        });

        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:"
                + "[{img:'glyphicons_224_chevron_left',title:'新的好友请求',action:'openFun',param:'Return',type:'normal',algin:'left',enable:true}]"
                + "}");
        setTextStyle("查看", 0xFF00AA00);
        // Friends open their detail page; pending requests get the accept dialog.
        setOnItemClickListener(new UKOnItemClickListener() {
            @Override
            public void onItemClick(ContactBaseBean uk) {
                if (uk.isFriend()) {
                    Intent it = new Intent(NewFriendRequestActivity.this, ContactInfoActivity.class);
                    it.putExtra("id", uk.getUserId());
                    NewFriendRequestActivity.this.startActivity(it);
                } else {
                    showAuthDialog(uk);
                }
            }
        });
        // Both callbacks hide this indicator, and NotifyListDataChanged hides it again on success.
        DialogView.loadingShow(this);
        ContactHttpApi.getRequestFriends(AccountUtil.getUser(getActivity()).getNumber(), new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                DialogView.loadingHide();
            }

            @Override
            public void onSuccess(String s) {
                DialogView.loadingHide();
                fillData(s);
            }
        });
    }

    public void loadMore() {
    }

    /**
     * Turns the list callback into a bean lookup. The position is used directly as an index into
     * ukContactList, so it expects a data row, not the footer.
     */
    public abstract class UKOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ContactBaseBean mUKContactBean = NewFriendRequestActivity.this.ukContactList.get(position);
            onItemClick(mUKContactBean);
        }

        public abstract void onItemClick(ContactBaseBean uk);
    }

    @Override
    protected void onDestroy() {
        // The check keeps an already recycled bitmap from being recycled a second time.
        if (defaultHeadBitmap != null && !defaultHeadBitmap.isRecycled()) {
            defaultHeadBitmap.recycle();
            defaultHeadBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through Return so the caller still receives isContactChange.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Return();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Opening the screen cancels the notification with id 10003, clears the stored new-friend
        // flag and calls TabNoticeUtil.sendNoticeContact(true).
        NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10003);
        SharedPreferencesHelp.setNewFriendNotice(this, false);
        TabNoticeUtil.sendNoticeContact(true);
    }

    /**
     * Ends the screen with RESULT_OK and an isContactChange extra that tells the caller whether
     * any request was accepted.
     */
    public void Return() {
        Intent it = new Intent();
        it.putExtra("isContactChange", this.isContactChange);
        this.setResult(Activity.RESULT_OK, it);
        this.finish();
    }

    protected void setOnItemClickListener(UKOnItemClickListener listener) {
        this.listView.setOnItemClickListener(listener);
    }

    /**
     * Stores the row label text and colour in textStr and textColor.
     */
    protected void setTextStyle(String friendFlag, int friendFlagColor) {
        this.textStr = friendFlag;
        this.textColor = friendFlagColor;
    }

    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return NewFriendRequestActivity.this.ukContactList.size();
        }

        @Override
        public Object getItem(int position) {
            return NewFriendRequestActivity.this.ukContactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is given. Every field is set again for each row, because a
         * recycled view still holds the previous row's text, avatar and visibility.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = NewFriendRequestActivity.this.inflater.inflate(R.layout.act_ukcontact_list_base_item, null);
            }
            ContactBaseBean mUKContactBean = NewFriendRequestActivity.this.ukContactList.get(position);

            TextView tvUserName = (TextView) convertView.findViewById(R.id.contactitem_nick);
            // For example, a userName of "Amy" with userId "1001" shows as "Amy (1001)".
            String name = mUKContactBean.getUserName() + " (" + mUKContactBean.getUserId() + ")";
            tvUserName.setText(name);
            TextView tvPhone = (TextView) convertView.findViewById(R.id.contactitem_phone);
            // The request's verification text comes from belongUserId and is shown only for
            // pending requests; friends get an empty line.
            String auth = mUKContactBean.getBelongUserId();

            if (!mUKContactBean.isFriend()) {
                if (auth != null && auth.length() > 0) {
                    tvPhone.setText("验证信息："+auth);
                } else {
                    tvPhone.setText("验证信息：无" );
                }
            } else {
                tvPhone.setText("");
            }
            ImageView iv = (ImageView) convertView.findViewById(R.id.contactitem_avatar_iv);
            if (NewFriendRequestActivity.this.showHeadImage) {
                iv.setVisibility(View.VISIBLE);
                // A null or empty URL uses the default avatar directly. Otherwise FinalBitmap
                // loads the URL, with the default bitmap passed for both the loading image and the
                // failure image.
                if (mUKContactBean.getUserHeadImageUrl() == null || mUKContactBean.getUserHeadImageUrl().equals("")) {
                    iv.setImageBitmap(NewFriendRequestActivity.this.defaultHeadBitmap);
                } else {
                    NewFriendRequestActivity.this.fb.display(iv, mUKContactBean.getUserHeadImageUrl(), NewFriendRequestActivity.this.defaultHeadBitmap, NewFriendRequestActivity.this.defaultHeadBitmap);
                }
            } else {
                iv.setVisibility(View.GONE);
            }
            TextView tvNote = (TextView) convertView.findViewById(R.id.contactitem_note);
            // Accepted contacts are labelled in grey; pending ones get the green view label.
            if (mUKContactBean.isFriend()) {
                tvNote.setText("已添加");
                tvNote.setTextColor(Color.GRAY);
            } else {
                tvNote.setText("查看");
                tvNote.setTextColor(0xFF00AA00);
            }
            return convertView;
        }
    }

    /**
     * Set once any request is accepted and reported to the caller by Return.
     */
    boolean isContactChange = false;

    /**
     * Builds the accept dialog from the name, the id and the verification text, showing "无" when
     * there is none. Confirm dismisses the dialog and calls agreeFriend; cancel keeps the
     * listener's default handling.
     */
    private void showAuthDialog(final ContactBaseBean mUKContactBean) {
        String auth = mUKContactBean.getBelongUserId();
        if (auth == null || auth.equals("")) auth = "无";

        String msg = mUKContactBean.getUserName() + "(" + mUKContactBean.getUserId() + ") 请求添加您为好友";
        msg += "\n\n验证信息：" + auth + "\n";

        try {
            DialogView.CreateDialog(this, "好友请求", msg,
                    "同意", "忽略", false, null, true, new OnDialogClickListener() {

                        @Override
                        public void onConfirmClick(Dialog mDialog, View v, String msg) {
                            mDialog.dismiss();
                            agreeFriend(mUKContactBean);
                        }

                        @Override
                        public void onCancelClick(Dialog mDialog, View v, String msg) {
                            super.onCancelClick(mDialog, v, msg);
                        }
                    }).show();
        } catch (Exception e) {
        }
    }

    private class DefaultOnItemClickListener implements OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Positions at or beyond the list size belong to the footer and are ignored.
            if (position >= ukContactList.size()) return;
            ContactBaseBean bean = ukContactList.get(position);
            if (!bean.isFriend()) {
                Intent it = new Intent(NewFriendRequestActivity.this, ContactInfoActivity.class);
                it.putExtra("id", bean.getUserId());
                startActivity(it);
            }else{
                Intent it = new Intent(NewFriendRequestActivity.this, ContactInfoActivity.class);
                it.putExtra("id", bean.getUserId());
                startActivity(it);
            }
        }
    }
}
