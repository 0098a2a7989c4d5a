/*
 * Shows, page by page, the users who follow the signed-in account. loadMyAttShopList requests one
 * page from the server. The success callback parses the JSON on a worker thread and posts the rows
 * to the handler as DATA_RETURN, and the handler appends them and refreshes the adapter. Each idle
 * scroll advances currentPageNum and requests the next page, unless a load is running or the end
 * was reached. A footer shows the loading, end or empty state, and tapping a row opens that user's
 * contact info.
 */
package com.privovel.app.activity.contact;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.matter.MatterManagerActivity;
import com.privovel.app.adapter.AttentionListAdapter;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.GroupModle;
import com.privovel.app.model.User;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.model.help.GroupDb;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.MyContextMenu;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class AttentionMeActivity extends BasicFinalActivity {

    /**
     * Message codes the handler switches on. SEND_MATTER is also the id given to the context menu
     * entry.
     */
    private static final int SEND_MATTER = 3;
    private static final int DATA_RETURN = 4;
    List<ContactBaseBean> attentionsMyshopList = new ArrayList<ContactBaseBean>();
    private AttentionListAdapter serviceAdapter;
    private ListView serviceListView;
    private static final int requestReflesh = 1;
    Dialog dgNoGroup;
    TextView endTextView;
    ProgressBar loadingProgressBar;// 底部加载图标
    TextView nullTxt;
    HashMap<Integer, Boolean> hmSelect;
    private List<GroupModle> listGroups;
    boolean isLoading = false;
    boolean loadEnd = false;
    private int currentPageNum = 1;
    /**
     * Sent to the server as the page size, and also used to detect the last page: any page with
     * fewer than 100 rows ends paging.
     */
    private int size = 100;

    /**
     * The handler is created with the activity on the main thread, so every case runs on the UI
     * thread. That is why the worker thread hands over its parsed list through this handler
     * instead of touching the adapter itself.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    serviceAdapter.notifyDataSetChanged();
                    break;
                case SEND_MATTER:
                    // arg1 is read as a list position. That row's user id becomes the single
                    // recipient passed to MatterManagerActivity.
                    int positionSend = msg.arg1;
                    String username = attentionsMyshopList.get(positionSend)
                            .getUserId();
                    Intent intent = new Intent(AttentionMeActivity.this,
                            MatterManagerActivity.class);
                    intent.putExtra("type", "ad");
                    intent.putExtra("choose", true);
                    intent.putExtra("single", true);
                    intent.putExtra("users", username);
                    startActivity(intent);
                    break;
                case DATA_RETURN:
                    List<ContactBaseBean> list = (List<ContactBaseBean>) msg.obj;
                    // Worked cases with size 100: page 1 returning 0 rows shows the empty text; 37
                    // rows are appended and paging stops; 100 rows are appended and paging
                    // continues. An empty later page falls into the second branch and also ends
                    // paging.
                    if (currentPageNum == 1 && list.isEmpty()) {
                        setLoadEmpty();
                    } else if (list.size() < size) {
                        setLoadEnd();
                        attentionsMyshopList.addAll(list);
                    } else if (list.size() >= size) {
                        attentionsMyshopList.addAll(list);
                    }
                    serviceAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    private List<GroupModle> getGroup() {
        if (listGroups == null) {
            listGroups = GroupDb.getInstance().getAllGroup();
        }
        return listGroups;
    }

    protected void loadMyAttShopList() {
        // The flag blocks a second request while one is running, and both callbacks clear it.
        if(isLoading) return;
        isLoading = true;
        setLoading();
        FinalHttpTool http = new FinalHttpTool();
        http.configRequestExecutionRetryCount(3);
        List<String> list = new ArrayList<String>();
        // page, pageSize and myId are passed to SignKeyHelp.createSign together with the user's
        // sign key and number, and its return value is used as the whole query string.
        list.add("page=" + currentPageNum);
        list.add("pageSize=" + size);
        final User user = AccountUtil.getUser(getActivity());
        list.add("myId=" + user.getNumber());
        http.get(Constant.server_gd
                + "api/1/getAttentionsMyShopList.json?" + SignKeyHelp.createSign(list,user.getSignKeyGD(),user.getNumber()), new AjaxCallBack<String>() {
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                isLoading = false;
                // Stepping the page back undoes the increment made by the scroll listener, so the
                // next idle scroll requests the same page again. For example, a failed first load
                // goes from 1 to 0, and the next scroll brings it back to 1.
                currentPageNum--;
                DialogView.toastShow(AttentionMeActivity.this,"请求失败了,请检查网络");
            }
            @Override
            public void onSuccess(final String t) {
                isLoading = false;
                // Parsing and the database write run off the main thread. Only the message is
                // posted back, and the same list is also passed to ContactDBHelper.updateContacts
                // under the "ATTENTION_MY_SHOP" key.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        List<ContactBaseBean> datalist = JSON.parseArray(t, ContactBaseBean.class);
                        Message msg = handler.obtainMessage();
                        msg.obj = datalist;
                        msg.what = DATA_RETURN;
                        msg.sendToTarget();

                        ContactDBHelper.getInstance(AttentionMeActivity.this).updateContacts(user.getNumber(), "ATTENTION_MY_SHOP",datalist);
                    }
                }).start();
            }});
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return for request code 1 clears the cached group list, so getGroup
        // reloads it from GroupDb on its next call before the rows are redrawn.
        if (requestCode == requestReflesh && resultCode == RESULT_OK) {
            listGroups = null;
            serviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_attention_service);
        Dashboard_close dc = new Dashboard_close(AttentionMeActivity.this);
        CustomMenuUtil
                .initCustomMenuBar(
                        AttentionMeActivity.this,
                        null,
                        "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'我的粉丝',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true}]}");
        serviceListView = (ListView) findViewById(R.id.serviceListView);

        // The footer is a separately inflated panel. Its text view and progress bar are kept so
        // that setLoading, setLoadEnd and setLoadEmpty can change them later.
        View nullView = View.inflate(this, R.layout.loading_panel_info, null);
        FrameLayout nullLayout = (FrameLayout) nullView
                .findViewById(R.id.loading_panel_info);


        endTextView = (TextView) nullLayout.findViewById(R.id.loadingTextView);
        loadingProgressBar = (ProgressBar) nullLayout.findViewById(R.id.loadingProgressBar);
        serviceListView.addFooterView(nullLayout);

        serviceAdapter = new AttentionListAdapter(this, attentionsMyshopList);
        serviceListView.setAdapter(serviceAdapter);

        serviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(
                    AdapterView<?> parent,
                    View view,
                    int position,
                    long id) {
                // The footer sits at the position right after the last row, so a tap on it gives a
                // position equal to the list size and is ignored here.
                if (position >= attentionsMyshopList.size()) return;
                ContactBaseBean ContactBaseBean = attentionsMyshopList.get(position);
                Intent intent = new Intent(AttentionMeActivity.this,
                        ContactInfoActivity.class);
                intent.putExtra("id", ContactBaseBean.getUserId());
                startActivity(intent);
            }
        });
        // 监听滚屏
        serviceListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Paging is checked only when scrolling stops, not on every scroll step, so each
                // stop triggers at most one page request.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

                    // 正在加载时不翻页，避免跳过页码
                    if(!loadEnd && !isLoading) {
                        currentPageNum++;
                        loadMyAttShopList();
                    } else {
                        int position = view.getFirstVisiblePosition();
                    }
                    if (loadEnd) {
                        setLoadEnd();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }
        });
        // The first page is requested as soon as the views exist; currentPageNum starts at 1, so
        // this load is page 1.
        loadMyAttShopList();

    }

    private void serviceSetGroup() {
        serviceListView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        MyContextMenu menu = new MyContextMenu(
                                AttentionMeActivity.this, handler, position);
                        menu.addMenu("发送素材", SEND_MATTER);
                        menu.setTitle("操作");
                        menu.Show();

                        return true;
                    }
                });
    }

    /**
     * Shown when the first page is empty. It hides the spinner but leaves loadEnd false.
     */
    public void setLoadEmpty() {
        loadingProgressBar.setVisibility(View.GONE);
        AttentionMeActivity.this.endTextView
                .setText("没有更多信息了");
    }

    /**
     * Setting loadEnd stops the scroll listener from requesting further pages for the rest of this
     * screen's life.
     */
    public void setLoadEnd() {
        loadEnd = true;
        loadingProgressBar.setVisibility(View.GONE);
        AttentionMeActivity.this.endTextView
                .setText("全部加载完成");
    }

    public void setLoading() {
        loadingProgressBar.setVisibility(View.VISIBLE);
        AttentionMeActivity.this.endTextView.setText("正在加载...");
    }
}
