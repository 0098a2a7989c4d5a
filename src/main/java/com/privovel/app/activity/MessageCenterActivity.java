/*
 * Shows the user's messages as a paged list pulled from the server's getMsg endpoint, with a
 * footer that reports the load state. loadList sends a signed request, and its callback posts a
 * Message to the handler. On the main thread the handler appends the page and updates the footer,
 * or on failure steps the page counter back and offers a retry. currentPage, isLoading and
 * isLoadEnd are shared by the scroll listener, refresh, loadList and the handler. Tapping a row
 * marks it read and may open a web view, and the row's button deletes the message on the server.
 * In onCreate, madp must exist before refresh, because loadList calls notifyDataSetChanged.
 */
package com.privovel.app.activity;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.webview.WebViewActivity;
import com.privovel.app.fragment.MessageCenterFragment;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.api.GetMsgItemModel;
import com.privovel.app.model.api.GetMsgModel;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.Dashboard_close;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * 消息中心
 * */
public class MessageCenterActivity extends BasicFinalActivity implements View.OnClickListener {
    
    @ViewInject(id = R.id.listView)
    ListView listView;
    @ViewInject(id = R.id.ptr_layout)
    SwipeRefreshLayout mPullToRefreshLayout;
    
    /**
     * Footer widgets, inflated in onCreate and switched only by the setLoad* methods.
     */
    TextView endTextView;
    ProgressBar loadingProgressBar;
    
    /**
     * 1-based page number. The scroll listener increments it before calling loadList, and a failed
     * load decrements it.
     */
    int currentPage = 1;
    
    MessageAdapter madp;
    

    /**
     * Set when a page comes back shorter than size. Cleared only when page 1 is reloaded while no
     * request is in flight.
     */
    private boolean isLoadEnd = false;
    /**
     * True from the start of a request until its success or failure callback. Both the scroll
     * listener and refresh use it to avoid overlapping requests.
     */
    boolean isLoading = false;
    List<GetMsgItemModel> listItem = new ArrayList<GetMsgItemModel>();
    
    /**
     * Page size, sent as the "size" parameter and compared with the returned count to detect the
     * last page.
     */
    int size = 10;
    protected static final int EVENT_LOAD_LIST_SUCCESS = 12;
    protected static final int EVENT_LOAD_LIST_FAILE = 13;
    
    /**
     * Built on the activity's thread, so list and footer changes run on the UI thread even though
     * the network callbacks post from elsewhere. On success obj is the parsed GetMsgModel and arg1
     * is the page number.
     */
    Handler handler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case EVENT_LOAD_LIST_SUCCESS:
                if (mPullToRefreshLayout.isRefreshing()) {
                    mPullToRefreshLayout.setRefreshing(false);
                }
                GetMsgModel m=(GetMsgModel) msg.obj;
                List<GetMsgItemModel> list = m.getMsgList();
                // This local shadows the size field, which is why the comparison below goes
                // through MessageCenterActivity.this.
                int size = list.size();
                if (size > 0) {
                    listItem.addAll(list);
                }
                madp.notifyDataSetChanged();
                // With size 10, a page of 10 items keeps paging open, and a page of 7 marks the
                // end. An empty first page then replaces the end text with the empty text.
                if (size < MessageCenterActivity.this.size) {
                    isLoadEnd = true;
                    setLoadEnd();
                    if (size == 0&&msg.arg1==1) {
                        setLoadEmpty();
                    }
                } else {
                    setLoadNext();
                }
                break;
            case EVENT_LOAD_LIST_FAILE:
                if (mPullToRefreshLayout.isRefreshing()) {
                    mPullToRefreshLayout.setRefreshing(false);
                }
                // obj is the server's msg or the network text. When it is null, no retry dialog is
                // shown, but the footer is still reset.
                // The failed page was not loaded, so the counter steps back from it.
                currentPage--;
                String v = (String) msg.obj;
                if (v != null) {
                    // Any exception from building or showing the retry dialog is dropped. The
                    // footer reset below still runs.
                    try {
                        DialogView.confirm(MessageCenterActivity.this, "提示", "列表请求失败了,是否刷新重试?", "刷新", "取消", new OnDialogClickListener() {
                            @Override
                            public void onConfirmClick(Dialog dialog, View v, String close) {// 确定按钮回调
                                super.onConfirmClick(dialog, v, close);
                                // Steps the counter forward again to the failed page, so the
                                // same page is asked for again.
                                loadList(++currentPage);
                            }
                        }).show();
                    } catch (Exception e) {
                    }
                }
                // Footer returns to its idle prompt, chosen by whether the list is empty.
                setLoadNext();
                break;
            }
        };
    };
    
    /**
     * Tells the server a message was read. No callback is passed, so the outcome is ignored, and
     * the local read flag has already been set by the click handler.
     */
    private void loadChangeReadState(String msg_uuid) {
        FinalHttpTool finalHttp = new FinalHttpTool();
        finalHttp.configRequestExecutionRetryCount(3);
        List<String> postData = new ArrayList<String>();
        postData.add("msg_uuid=" + msg_uuid);
        // createSign takes the parameters plus the user's sign key and number, and its result
        // becomes the whole query string.
        String url = Constant.server_app + "/api/1/readMsg.json?" + SignKeyHelp.createSign(postData, AccountUtil.getUser(getActivity()).getSignKeyGD(), AccountUtil.getUser(getActivity()).getNumber());
        finalHttp.get(url, null);
    };
    
    private void loadDelMsg(final String msg_uuid) {
        FinalHttpTool finalHttp = new FinalHttpTool();
        finalHttp.configRequestExecutionRetryCount(3);
        List<String> postData = new ArrayList<String>();
        postData.add("msg_uuid=" + msg_uuid);
        String url = Constant.server_app + "/api/1/delMsg.json?" + SignKeyHelp.createSign(postData, AccountUtil.getUser(getActivity()).getSignKeyGD(), AccountUtil.getUser(getActivity()).getNumber());
        finalHttp.get(url, new AjaxCallBack<String>() {
            public void onSuccess(String t) {
                try {
                    GetMsgModel r = JSONObject.parseObject(t, GetMsgModel.class);
                    if (r == null || !r.isSuccess()) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
                // Runs only after a successful parse with isSuccess true. Removes the first item
                // whose uuid matches, and the adapter sees the change because it holds this same
                // list.
                for (Iterator<GetMsgItemModel> it = listItem.iterator(); it.hasNext();) {
                    GetMsgItemModel m = it.next();
                    if (m.getMsg_uuid().equals(msg_uuid)) {
                        it.remove();
                        madp.notifyDataSetChanged();
                        break;
                    }
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
    };
    
    /**
     * Page 1 clears the list and the end flag before the busy check, unless a request is in
     * flight, in which case it is turned away with the "loading" toast and the list stays.
     */
    void loadList(final int page) {
        if (page == 1 && !isLoading) {
            listItem.clear();
            madp.notifyDataSetChanged();
            isLoadEnd = false;
        }
        if (isLoadEnd || isLoading) {
            if (isLoadEnd) {
                DialogView.toastShow(MessageCenterActivity.this, "已经没有了");
            } else {
                DialogView.toastShow(MessageCenterActivity.this, "正在加载,请稍等");
            }
            return;
        }
        
        // The footer shows the loading state before the flag is raised. Later scroll or refresh
        // calls then hit the busy branch above.
        setLoading();
        isLoading = true;
        FinalHttpTool finalHttp = new FinalHttpTool();
        finalHttp.configRequestExecutionRetryCount(3);
        List<String> postData = new ArrayList<String>();
        postData.add("page=" + page);
        postData.add("size=" + size);
        String url = Constant.server_app + "/api/1/getMsg.json";
        url += "?" + SignKeyHelp.createSign(postData, AccountUtil.getUser(getActivity()).getSignKeyGD(), AccountUtil.getUser(getActivity()).getNumber());
        finalHttp.get(url, new AjaxCallBack<String>() {
            public void onSuccess(String t) {
                // Cleared before the handler runs, so a new request may start before the result is
                // shown.
                isLoading = false;
                try{
                    GetMsgModel c = JSONObject.parseObject(t, GetMsgModel.class);
                    // If the server reports failure, its msg text becomes obj so the retry dialog
                    // appears. If parsing throws, or c is null, an empty message is sent instead,
                    // and obj is null, so no dialog appears.
                    if (c.isSuccess()) {
                        Message m = handler.obtainMessage(EVENT_LOAD_LIST_SUCCESS);
                        m.obj = c;
                        // Lets the handler tell the first page apart when deciding to show the
                        // empty text.
                        m.arg1=page;
                        handler.sendMessage(m);
                    } else {
                        Message m = handler.obtainMessage(EVENT_LOAD_LIST_FAILE);
                        m.obj = c.getMsg();
                        handler.sendMessage(m);
                    }
                }catch (Exception e) {
                    handler.sendEmptyMessage(EVENT_LOAD_LIST_FAILE);
                }
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                isLoading = false;
                Message m = handler.obtainMessage(EVENT_LOAD_LIST_FAILE);
                // Network failures always carry text, so they always get the retry dialog.
                m.obj = "请求失败了,请检查网络";
                handler.sendMessage(m);
            }
        });
    };
    

    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessageCenterFragment.loadSetRead(AccountUtil.getUser(getActivity()).getUserId() + "_system", getActivity());
        setContentView(R.layout.act_base_listview_pulldown);
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancel(5698);
        new Dashboard_close(this);
        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'我的消息',action:'openFun',param:'finish',type:'normal',algin:'left',enable:true},{img:'glyphicons_081_refresh',title:'',action:'openFun',param:'refresh',type:'normal',algin:'right',enable:true}]}");
        
        // 底部刷新提示
        FrameLayout loadingPanel = (FrameLayout) View.inflate(this, R.layout.loading_panel_info, null);
        endTextView = (TextView) loadingPanel.findViewById(R.id.loadingTextView);
        loadingProgressBar = (ProgressBar) loadingPanel.findViewById(R.id.loadingProgressBar);
        // The footer is added as not selectable and there is no header, so item click positions
        // index listItem directly.
        listView.addFooterView(loadingPanel, null, false);
        // The adapter holds the same list instance, so edits to listItem followed by
        // notifyDataSetChanged appear in the list.
        madp = new MessageAdapter(listItem);
        listView.setAdapter(madp);
        listView.setItemsCanFocus(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // The row is marked read locally first, so its date badge changes at once, and
                // then the server is told.
                final GetMsgItemModel m = listItem.get(position);
                m.setMsg_readed(true);
                madp.notifyDataSetChanged();
                loadChangeReadState(m.getMsg_uuid());
                String url = m.getMsg_url();
                if (url != null) {
                    // Only URLs starting with http, APP_CACHE_DIR or the asset file prefix open
                    // WebViewActivity. Any other URL only marks the row read.
                    if (url.startsWith("http") || url.startsWith("APP_CACHE_DIR") || url.startsWith("file:///android_asset/")) {
                        Intent toweb = new Intent(MessageCenterActivity.this, WebViewActivity.class);
                        toweb.putExtra("url", url);
                        MessageCenterActivity.this.startActivity(toweb);
                    }
                }
            }
        });
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs once scrolling stops and no pull refresh is active. getCount includes the
                // footer, so with 10 items the count is 11, and a last visible position of 10 (the
                // footer) triggers the next page.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (!mPullToRefreshLayout.isRefreshing()) {
                        // 翻到最后一条记录后,加载下一页
                        if (view.getLastVisiblePosition() >= view.getCount() - 1) {
                            if (!isLoadEnd && !isLoading) {
                                // Incremented before the request. If the request fails, the
                                // handler's decrement undoes it.
                                currentPage++;
                                loadList(currentPage);
                            }
                        }
                    }
                    // Shows the end text again whenever scrolling stops after the last page.
                    if (isLoadEnd) {
                        setLoadEnd();
                    }
                }
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
            }
        });
        
        mPullToRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        refresh();
    }
    
    /**
     * The counter is reset only when idle. If a load is in flight, loadList(1) just shows the busy
     * toast, and the counter keeps the page being fetched.
     */
    public void refresh() {
        if (!isLoading) {
            currentPage = 1;
        }
        loadList(1);
    }
    
    class MessageAdapter extends BaseAdapter {
        List<GetMsgItemModel> listItem;
        LayoutInflater layoutInflater;
        Resources resources;
        
        public MessageAdapter(List<GetMsgItemModel> listItem) {
            this.listItem = listItem;
            this.layoutInflater = getLayoutInflater();
            resources = getResources();
        }
        
        @Override
        public int getCount() {
            return listItem.size();
        }
        
        @Override
        public GetMsgItemModel getItem(int index) {
            return listItem.get(index);
        }
        
        @Override
        public long getItemId(int id) {
            return id;
        }
        
        /**
         * One listener is shared by every row's delete button. It reads the uuid that getView
         * stores in the button's tag.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String msg_uuid = (String) v.getTag();
                loadDelMsg(msg_uuid);
            }
        };
        
        @Override
        public View getView(int index, View view, ViewGroup parent) {
            // Holder pattern: a recycled row reuses the holder stored in its tag instead of
            // looking its views up again.
            Holder holder = null;
            if (view == null) {
                holder = new Holder();
                view = layoutInflater.inflate(R.layout.adapter_message_item, null);
                holder.titleTv = (TextView) view.findViewById(R.id.titleTv);
                holder.contextTv = (TextView) view.findViewById(R.id.contextTv);
                holder.dateTv = (TextView) view.findViewById(R.id.dateTv);
                holder.imageButton1 = (ImageButton) view.findViewById(R.id.imageButton1);
                view.setTag(holder);
            } else {
                holder = (Holder) view.getTag();
            }
            
            GetMsgItemModel m = getItem(index);
            holder.dateTv.setText(m.getMsg_postDate());
            // Unread rows get white text on green4, and read rows get grey text on transparent.
            // Both branches set both colours, so a recycled row never keeps the previous row's
            // style.
            if(!m.isMsg_readed()){
                holder.dateTv.setTextColor(resources.getColor(R.color.white));
                holder.dateTv.setBackgroundColor(resources.getColor(R.color.green4));
            }else{
                holder.dateTv.setTextColor(resources.getColor(R.color.grey_text_color));
                holder.dateTv.setBackgroundColor(resources.getColor(R.color.transparent));
            }
            holder.imageButton1.setTag(m.getMsg_uuid());
            holder.imageButton1.setOnClickListener(onClickListener);
            holder.contextTv.setText(m.getMsg_context());
            String msg_title = m.getMsg_title();
            // A null or empty title hides the title view. Otherwise it is made visible again,
            // because a recycled row may have been hidden.
            if (msg_title == null || msg_title.isEmpty()) {
                holder.titleTv.setVisibility(View.GONE);
            } else {
                holder.titleTv.setVisibility(View.VISIBLE);
                holder.titleTv.setText(msg_title);
            }
            return view;
        }
    }
    
    class Holder{
        ImageButton imageButton1;
        public TextView titleTv,contextTv,dateTv;
    }
    
    /**
     * Footer for a first page that returned no messages: no spinner, only text.
     */
    public void setLoadEmpty(){
        loadingProgressBar.setVisibility(View.GONE);
        endTextView.setVisibility(View.VISIBLE);
        endTextView.setText("没有消息呢");
    }
    
    /**
     * Footer once isLoadEnd is set: no spinner, only the completion text.
     */
    public void setLoadEnd(){
        loadingProgressBar.setVisibility(View.GONE);
        endTextView.setVisibility(View.VISIBLE);
        endTextView.setText("全部加载完成");
    }
    
    /**
     * With an empty list the footer shows the pull-down hint without a spinner. Otherwise it shows
     * the spinner with the pull-up hint.
     */
    public void setLoadNext(){
        endTextView.setVisibility(View.VISIBLE);
        if (madp.getCount() == 0) {
            loadingProgressBar.setVisibility(View.GONE);
            endTextView.setText("下拉加载更多");
        } else {
            loadingProgressBar.setVisibility(View.VISIBLE);
            endTextView.setText("上拉加载更多");
        }
    }
    
    /**
     * Footer while a request is running, set by loadList before the flag is raised.
     */
    public void setLoading(){
        loadingProgressBar.setVisibility(View.VISIBLE);
        endTextView.setVisibility(View.VISIBLE);
        endTextView.setText("正在加载...");
    }
}
