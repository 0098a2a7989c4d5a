/*
 * Abstract base for screens that show a list of contacts. Subclasses feed rows into the shared
 * ukContactList through the Notify methods, which refresh MyAdapter. The adapter draws each row's
 * name, phone, optional avatar and a status note. When allowLoadMore is on, the scroll listener
 * calls the empty loadMore hook once the footer is visible as scrolling stops. A row tap goes
 * through ContactOnItemClickListener, which by default opens ContactInfoActivity for a result.
 */
package com.privovel.app.activity.contact;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public abstract class ContactListBaseAct extends BasicFinalActivity {
    private static final String TAG = "UKContactListBaseAct";

    // 子类重写此方法以加载更多数据
    public void loadMore() {

    }

    /**
     * 当listview滚动到最后一条的时候 是否自动加载更多
     */
    private boolean allowLoadMore = false;
    /**
     * 是否在加载更多。在加载更多特定条件下会有用
     */
    protected boolean loadingMore = false;

    private LayoutInflater inflater;
    private FinalBitmap fb;
    /**
     * Read by getView for every row. It is changed by setShowHeadImage or by the three-argument
     * NotifyListDataChanged.
     */
    private boolean showHeadImage;
    /**
     * Decoded once in onCreate, reused as the placeholder for every row, and recycled in
     * onDestroy.
     */
    private Bitmap defaultHeadBitmap;

    private ListView listView;
    /**
     * 加载更多显示的条目
     */
    protected View footView;

    private MyAdapter adapter = new MyAdapter();
    /**
     * Backing list for both the adapter and the click listener; subclasses reach it through
     * getContactList.
     */
    private List<ContactBaseBean> ukContactList = new ArrayList<ContactBaseBean>();

    protected List<ContactBaseBean> getContactList() {
        return ukContactList;
    }

    public boolean isAllowLoadMore() {
        return allowLoadMore;
    }

    /**
     * Must be called after onCreate, because footView is inflated there and is null before that.
     * Passing false only clears the flag and leaves the footer's visibility as it is.
     */
    public void setAllowLoadMore(boolean allowLoadMore) {
        this.allowLoadMore = allowLoadMore;
        if (allowLoadMore) {
            footView.setVisibility(View.VISIBLE);
        }
    }

    public boolean isShowHeadImage() {
        return showHeadImage;
    }

    public void setShowHeadImage(boolean showHeadImage) {
        this.showHeadImage = showHeadImage;
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the rows are replaced by the
     * given list in its given order.
     */
    protected void Notify_NoSort(List<ContactBaseBean> list) {
        if (list != null) {
            ukContactList.clear();
            ukContactList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends without clearing, so repeated pages accumulate; a null list is ignored.
     */
    protected void Notify_NoSort_Add(List<ContactBaseBean> list) {
        if (list != null) {
            ukContactList.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新列表适配器
     */
    protected void NotifyListDataChanged() {
        adapter.notifyDataSetChanged();
    }

    /**
     * 替换数据并刷新适配器
     *
     * @param newList        新数据
     * @param showHeadImage  是否显示头像
     * @param needSort       未使用
     */
    protected void NotifyListDataChanged(List<ContactBaseBean> newList,
                                         boolean showHeadImage, Boolean needSort) {
        // On a null list the method returns before DialogView.loadingHide, so that call is
        // skipped.
        if (newList == null) {
            return;
        }
        this.showHeadImage = showHeadImage;
        ukContactList.clear();
        ukContactList.addAll(newList);
        DialogView.loadingHide();
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置显示样式
     */
    protected void setTextStyle(String textStr, int color) {
        // The stored text and color only affect rows whose user id is null; see the note branch in
        // getView.
        this.textStr = textStr;
        this.textColor = color;
    }

    private String textStr;
    private int textColor;

    public abstract class ContactOnItemClickListener implements
            AdapterView.OnItemClickListener {
        public abstract void onItemClick(ContactBaseBean item);

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The footer's position equals the row count, so taps on it are dropped instead of
            // indexing past the list. With 5 rows, a footer tap gives position 5 and returns.
            if(position >= ukContactList.size()) return;
            onItemClick(ukContactList.get(position));
        }
    }

    /**
     * Replaces the current listener. Call it only after onCreate, since listView is set there.
     */
    protected void setOnItemClickListener(ContactOnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

    private class DefaultOnItemClickListener extends ContactOnItemClickListener {

        public void onItemClick(ContactBaseBean item) {
            // Both branches open ContactInfoActivity with the user id and
            // REQUEST_OpenContactInfoAct, so friend status does not change what happens.
            if(item.isFriend() == false){
                Intent i = new Intent(ContactListBaseAct.this,
                        ContactInfoActivity.class);
                i.putExtra("id", item.getUserId());
                startActivityForResult(i, REQUEST_OpenContactInfoAct);
            }else{
                Intent i = new Intent(ContactListBaseAct.this,
                        ContactInfoActivity.class);
                i.putExtra("id", item.getUserId());
                startActivityForResult(i, REQUEST_OpenContactInfoAct);
            }
        }
    }

    public static final int REQUEST_OpenContactInfoAct = 1001;
    public static final int RESULT_CALL_SYS_MESSAGE = 123;


    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ukContactList.size();
        }

        @Override
        public Object getItem(int position) {
            return ukContactList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every branch below sets text, color or visibility explicitly
            // to overwrite what a previous row left.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.act_ukcontact_list_base_item, null);
            }
            final ContactBaseBean uinfo = ukContactList.get(position);
            TextView contactitem_nick = (TextView) convertView.findViewById(R.id.contactitem_nick);
            // setText resets the name before the append, so a recycled row does not keep an
            // earlier id. Example: name Ann with id a12 shows as Ann(a12), while an empty id or
            // one starting with privovel_ shows the name alone.
            contactitem_nick.setText(uinfo.getUserName());
            if (uinfo.getUserId() != null && uinfo.getUserId().length() > 0) {
                if(uinfo.getUserId().startsWith("privovel_")==false) {
                    contactitem_nick.append("(" + uinfo.getUserId() + ")");
                }
            }
            TextView contactitem_phone = (TextView) convertView
                    .findViewById(R.id.contactitem_phone);
            String phone = uinfo.getUserPhone();
            contactitem_phone.setText(phone);
            final ImageView iv = ((ImageView) convertView
                    .findViewById(R.id.contactitem_avatar_iv));
            TextView pwNote = (TextView) convertView
                    .findViewById(R.id.contactitem_note);
            if (showHeadImage) {
                iv.setVisibility(View.VISIBLE);
                // A null or empty URL shows the default avatar directly. Otherwise FinalBitmap
                // loads the URL and receives the default bitmap for both of its placeholder
                // arguments.
                if (uinfo.getUserHeadImageUrl()!= null && !uinfo.getUserHeadImageUrl().equals("")) {
                    fb.display(iv, uinfo.getUserHeadImageUrl(), defaultHeadBitmap, defaultHeadBitmap);
                } else {
                    iv.setImageBitmap(defaultHeadBitmap);
                }
            } else {
                iv.setVisibility(View.GONE);
            }
            // A note set through setTextStyle appears only on rows with no user id. Other rows
            // show 已添加 in gray when a talk id is present, and 添加 in green otherwise.
            if(textStr != null && uinfo.getUserId() == null){
                pwNote.setText(textStr);
                pwNote.setTextColor(textColor);
            }else{
                if (uinfo.getUserTalkid() != null) {
                    pwNote.setText("已添加");
                    pwNote.setTextColor(Color.GRAY);
                } else {
                    pwNote.setText("添加");
                    pwNote.setTextColor(0xFF00aa00);
                }
            }
            return convertView;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_ukcontact_list_base);

        Dashboard_close dc=new Dashboard_close(ContactListBaseAct.this);

        inflater = getLayoutInflater();
        fb = FinalBitmap.create(this);
        defaultHeadBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.head_default_yixin);

        footView = inflater.inflate(R.layout.act_ukcontact_list_base_foot, null);
        // The footer stays hidden until setAllowLoadMore(true) shows it.
        footView.setVisibility(View.GONE);

        listView = (ListView) findViewById(R.id.listView);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        setOnItemClickListener(new DefaultOnItemClickListener());

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int visibleLastIndex;

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // List position of the last visible child, counting the footer. For example, first
                // item 12 with 9 visible gives 20.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The footer's position equals the row count, so lastIndex is the footer. With 20
                // rows it is 20, and loadMore runs only if position 20 was visible when scrolling
                // stopped.
                int lastIndex = adapter.getCount() - 1 + 1;
                // loadingMore is only read here. Subclasses must set it while a load runs and
                // clear it afterwards; otherwise each stop at the bottom calls loadMore again.
                if (allowLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex && !loadingMore) {
                    // 调用加载更多
                    Log.i("LOADMORE", "loading...");
                    loadMore();
                }
            }

        });

        Dashboard_close dcMenu = new Dashboard_close(ContactListBaseAct.this);
    }

    @Override
    protected void onDestroy() {
        // Frees the shared placeholder bitmap before the activity is torn down. The check skips a
        // bitmap that is null or already recycled.
        if(defaultHeadBitmap != null && defaultHeadBitmap.isRecycled() == false){
            defaultHeadBitmap.recycle();
            defaultHeadBitmap = null;
        }
        super.onDestroy();
    }
}
