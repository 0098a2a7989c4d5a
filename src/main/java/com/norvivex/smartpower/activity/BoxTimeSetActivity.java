/*
 * Shows a box's timers in a grid that is refreshed from a remote API every five seconds once the
 * screen resumes, and lets the user open an add/edit screen or select timers for deletion.
 * intiView takes the box's mac from the first channel and seeds the list with one blank
 * placeholder entry. startUpdateTimer calls loadDeviceTimer repeatedly, and each response goes
 * through refreshStatus into the adapter. Outside delete mode the last entry of the shared datas
 * list is that placeholder, shown as the add cell; onMenuItemClick and refreshStatus both remove
 * or append it as the mode changes. Selection flags live on the TimerData items and are carried
 * across refreshes by matching autoid.
 */
package com.norvivex.smartpower.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.ChannelData;
import com.norvivex.smartpower.bean.TimerData;
import com.norvivex.smartpower.utils.BoxUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxTimeSetActivity extends BoxMainBoxBaseActivity implements Toolbar.OnMenuItemClickListener {

    private static final String REQUESTS_BOX_TIMER_INFO_TAG = "requestsBoxTimerInfo";
    private static final String REQUESTS_DELETE_BOX_TIMER_INFO_TAG = "requestsDeleteBoxTimerInfo";

    RelativeLayout timer_bottom;
    TextView timer_select_text;
    TextView timer_select_count;
    GridView timer_grid;


    /**
     * Shared with TimerAdapter, which reads it and replaces it directly; outside delete mode its
     * last element is the placeholder, not a real timer.
     */
    private List<TimerData> datas;
    private TimerAdapter adapter;
    /**
     * True while delete mode is on. It changes what the last grid cell means and whether
     * refreshStatus appends the placeholder.
     */
    private boolean isDelete = false;
    /**
     * Tracks only the select-all toggle; single taps in the grid do not update it.
     */
    private boolean isSelect = false;
    /**
     * Created by startUpdateTimer and torn down by stopUpdateTimer; because start always stops
     * first, only one poller is live at a time.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * Set from the first channel in intiView and sent with every list and delete request.
     */
    private String mac;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first poll runs at once (delay 0), so timers changed in BoxAddTimerActivity appear
        // when the user returns here.
        startUpdateTimer();
    }

    @Override
    public void intiView() {
        super.intiView();
        // If the activity is already finishing after the base setup, skip the rest.
        if (isFinishing()) return;
        /**主机非空*/
        if (boxChannel.getData().size() != 0) {
            // The address comes from the first channel only. Without a non-empty mac no request
            // can be addressed, so the screen closes.
            mac = boxChannel.getData().get(0).getMac();
            if (TextUtils.isEmpty(mac)) {
                finish();
                return;
            }
            toolbar.inflateMenu(R.menu.box_timer);
            toolbar.setOnMenuItemClickListener(this);
            // Starts with only the placeholder, so the grid shows the add cell before the first
            // poll returns.
            datas = new ArrayList<TimerData>();
            datas.add(new TimerData());
            adapter = new TimerAdapter();
            timer_grid.setAdapter(adapter);
        } else {
            finish();
        }

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            if (!isDelete) {
                // Entering delete mode needs at least one real timer besides the placeholder; with
                // size 1 the tap does nothing. The placeholder is removed so that every cell can
                // be selected, e.g. 3 timers plus placeholder is 4 items and becomes 3.
                if (datas.size() > 1) {
                    int size = datas.size();
                    isDelete = true;
                    item.setTitle("取消");
                    timer_bottom.setVisibility(View.VISIBLE);
                    timer_select_text.setText("全选");
                    isSelect = false;
                    timer_select_count.setText("删除(0)");
                    datas.remove(size - 1);
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Leaving delete mode clears every selection and appends the placeholder again,
                // which restores the add cell.
                isDelete = false;
                timer_bottom.setVisibility(View.GONE);
                item.setTitle("删除");
                for (int i = 0; i < datas.size(); i++) {
                    datas.get(i).setSelect(false);
                }
                datas.add(new TimerData());
                adapter.notifyDataSetChanged();
            }
        }
        // Reports every menu click as handled, including ids other than delete.
        return true;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer_select_text:
                if (!isSelect) { /**未全选时选中全部条目*/
                    timer_select_text.setText("全不选");
                    isSelect = true;
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setSelect(true);
                    }
                    adapter.notifyDataSetChanged();
                } else {/**全选时去除选中条目*/
                    timer_select_text.setText("全选");
                    isSelect = false;
                    for (int i = 0; i < datas.size(); i++) {
                        datas.get(i).setSelect(false);
                    }
                    adapter.notifyDataSetChanged();
                }
                // Recounts after the toggle so the label matches; e.g. selecting all of 3 timers
                // shows 删除(3), because the placeholder is absent in delete mode.
                setDeleteCount();
                break;
            case R.id.timer_bottom:
                // Builds the id list from the current selections and asks for confirmation before
                // anything is sent.
                showDeleteDeviceTimerDialog();
                break;
            default:
        }
    }

    /**
     * Counts the selected items across the whole list and writes the number into the delete label.
     */
    private void setDeleteCount() {
        int num = 0;
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) {
                num++;
            }
        }
        timer_select_count.setText("删除(" + num + ")");
    }

    /**
     * 通道地址
     */
    private String getChannelName(String addr) {
        // A null channel gives an empty label.
        if (addr == null) {
            return "";
        }
        // A comma-separated value names several channels and is shown as is, with no lookup.
        if (addr.contains(",")) {
            return addr;
        }
        if (boxChannel == null) { /**通道信息为空*/
            return addr;
        }
        List<ChannelData> datas = boxChannel.getData();
        if (datas == null || datas.isEmpty()) { /**通道信息为空*/
            return String.valueOf(addr);
        }
        // Falls back to the raw address when no channel matches. The string is parsed as an
        // integer to compare it with each ChannelData addr.
        String name = String.valueOf(addr);
        for (ChannelData item : datas) {
            if (item.getAddr() == Integer.valueOf(addr).intValue()) {
                name = item.getTitle();
                break;
            }
        }
        return name;
    }

    /**
     * 远程请求设备定时列表
     */
    private void loadDeviceTimer() {
        // The sign is computed only after every other field has been put, so any new parameter
        // must be added before that line.
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "GET_CFG_TIMER");
        map.put("projectCode", "YOUR_PROJECT_CODE");
        map.put("mac", mac);
        map.put("autoid", "0");
        map.put("sign", BoxUtils.getSign(map));
        CustomStringRequest customRequest = new CustomStringRequest(1, Constant.changeIP("http://api.example/invoke/router.as"), map, new CustomListener<String>(this, requestQueue, REQUESTS_BOX_TIMER_INFO_TAG, false) {
            @Override
            public void onSuccess(String response) {
                // Responses that arrive after the screen has started finishing are dropped.
                if (BoxTimeSetActivity.this.isFinishing()) return;
                // Checks for an expired session before parsing. On a failed result the server
                // message is toasted and the grid keeps its current data.
                boxHttpResponseExpirationCheck(response);
                com.norvivex.smartpower.bean.Timer timer = JSON.parseObject(response, com.norvivex.smartpower.bean.Timer.class);
                if (timer.isSuccess()) {
                    refreshStatus(timer.getData());
                } else {
                    ToastUtils.show(timer.getMessage());
                }
            }
        });
        // The same tag is given to the listener and set on the request, which groups all polls
        // under one name in the queue.
        customRequest.setTag(REQUESTS_BOX_TIMER_INFO_TAG);
        requestQueue.add(customRequest);
    }

    /**
     * 显示是否确认删除通道定时对话框
     */
    private void showDeleteDeviceTimerDialog() {
        List<TimerData> datas = adapter.getData();
        String autoid = "";
        // Joins the autoids of the selected items, each followed by a comma, e.g. ids 7 and 9 give
        // "7,9," and then "7,9". With nothing selected the method returns before any dialog
        // appears.
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).isSelect()) autoid += datas.get(i).getAutoid() + ",";
        }

        if (TextUtils.isEmpty(autoid)) {
            return;
        }

        // 去掉最后一个 ','
        final String result = autoid.substring(0, autoid.lastIndexOf(","));

        // An empty result happens when the only selected autoid is itself empty, since "," trims
        // to "".
        if (TextUtils.isEmpty(result)) {
            return;
        }

        // The button roles are swapped relative to their labels: the positive button says cancel
        // and does nothing, while the negative one says confirm and runs the delete.
        PromptMessageDialog messageDialog = new PromptMessageDialog
                .Builder(this)
                .setTitle("提示")
                .setMessage("您确定删除所选择的定时？")
                .setPositiveButton("取消", null)
                .setNegativeButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 执行删除操作
                        deleteDeviceTimer(result);
                    }
                })
                .create();
        messageDialog.show();
    }

    private void deleteDeviceTimer(String result) {
        // Sends one DELTIMER request per autoid rather than one batch. Each success restarts
        // polling, which refreshes the list at once.
        String[] split = result.split(",");
        for (String autoid : split) {
            TreeMap<String, String> map = BoxUtils.getMap(access_token, "PUT_BOX_CONTROL");
            map.put("projectCode", "YOUR_PROJECT_CODE");
            map.put("mac", mac);
            map.put("cmd", "DELTIMER");
            map.put("timer.autoid", autoid);
            map.put("sign", BoxUtils.getSign(map));
            CustomStringRequest customRequest = new CustomStringRequest(1, Constant.changeIP("http://api.example/invoke/router.as"), map, new CustomListener<String>(this, requestQueue, REQUESTS_DELETE_BOX_TIMER_INFO_TAG, false) {
                @Override
                public void onSuccess(String response) {
                    if (BoxTimeSetActivity.this.isFinishing()) return;
                    Bean bean = JSON.parseObject(response, Bean.class);
                    ToastUtils.show(bean.getMessage());
                    // Every response toasts the server message, so deleting n timers shows n
                    // toasts.
                    if (bean.isSuccess()) startUpdateTimer();
                }
            });
            customRequest.setTag(REQUESTS_DELETE_BOX_TIMER_INFO_TAG);
            requestQueue.add(customRequest);
        }
    }


    /**刷新状态标识*/
    private void refreshStatus(List<TimerData> datas) {
        // A null list from the server is treated as having no timers.
        if (datas == null) {
            datas = new ArrayList<TimerData>();
        }
        if (!isDelete) {/**不是删除状态才会添加一个多余的View*/
            datas.add(new TimerData());
        }
        /**之前如果有选中标识的通道，刷新时，将标识赋值给新的List*/
        if (!datas.isEmpty() && this.datas != null && !this.datas.isEmpty()) {
            // Matches new and old items by autoid, e.g. if timer 7 was selected before the poll it
            // stays selected after it. Items with no autoid, such as the placeholder, are skipped.
            for (TimerData newData : datas) {
                String autoid = newData.getAutoid();
                if (autoid == null) continue;
                for (TimerData oldData : this.datas) {
                    if (autoid.equals(oldData.getAutoid())) {
                        newData.setSelect(oldData.isSelect());
                        break;
                    }
                }
            }
        }
        // Replaces the shared list as a whole, so any selection not carried over above is lost.
        adapter.setData(datas);
        // In delete mode the label is recounted, because the new list may no longer contain some
        // selected timers.
        if (isDelete) {
            setDeleteCount();
        }
    }

    /**
     * 开启定时器
     */
    private void startUpdateTimer() {
        // Stopping first keeps a single poller alive however often this runs, which is on each
        // resume and after each successful delete.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the UI thread.
                loadDeviceTimer();
            }
        };
        // The first run is immediate, then one runs every 5000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 5000);

    }

    /**
     * 关闭定时器
     */
    private void stopUpdateTimer() {
        // A cancelled java.util.Timer cannot be scheduled again, so both references are cleared
        // and the next start creates fresh ones.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops polling before teardown so that no new requests start for a destroyed screen.
        stopUpdateTimer();
        super.onDestroy();
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_timeset;
    }

    @Override
    public String getToolBarTitleText() {
        return "定时设置";
    }

    /**
     * Renders the shared datas list. What a cell shows and does depends on isDelete and on whether
     * the cell is the last one.
     */
    private class TimerAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Position of the last tapped cell, used to pick the item to toggle in delete mode.
         */
        private int select = 0;/**选中的条目*/

        public TimerAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the activity's list directly, so the adapter and the activity see the same
            // items.
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TimerHolder holder;
            // Inflates a cell only when no recycled view is given, and caches its child views in a
            // TimerHolder stored as the tag.
            if (convertView == null) {
                holder = new TimerHolder();
                convertView = inflater.inflate(R.layout.box_timer_adapter, parent, false);
                holder.addr = (TextView) convertView.findViewById(R.id.addr);
                holder.addr.setSelected(true);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.type = (TextView) convertView.findViewById(R.id.type);
                holder.status = (TextView) convertView.findViewById(R.id.status);
                holder.timer_adapter_view = (LinearLayout) convertView.findViewById(R.id.timer_adapter_view);
                holder.box_timer_image = (ImageView) convertView.findViewById(R.id.box_timer_image);
                convertView.setTag(holder);
            } else {
                holder = (TimerHolder) convertView.getTag();
            }

            final TimerData data = datas.get(position);
            // The placeholder cell blanks every text explicitly, because a recycled view may still
            // hold a timer's texts.
            if (!isDelete) {
                if (position == datas.size() - 1) { /**最后条目*/
                    holder.timer_adapter_view.setBackgroundResource(R.drawable.box_timer_add);
                    holder.addr.setText("");
                    holder.time.setText("");
                    holder.type.setText("");
                    holder.status.setText("");
                } else {
                    holder.timer_adapter_view.setBackgroundResource(R.drawable.box_timer_select);
                    holder.addr.setText(getChannelName(data.getChannel()));
                    holder.time.setText(data.getTime() == null ? "" : data.getTime());
                    // 定时类型判断
                    if (TextUtils.isEmpty(data.getWeekday())) {
                        holder.type.setText("单次");
                    } else {
                        holder.type.setText("循环");
                    }
                    holder.status.setText(data.getStatus() == null ? "" : data.getStatus());
                }
            } else {
                holder.timer_adapter_view.setBackgroundResource(R.drawable.box_timer_select);
                holder.addr.setText(getChannelName(data.getChannel()));
                holder.time.setText(data.getTime() == null ? "" : data.getTime());
                if (TextUtils.isEmpty(data.getWeekday())) {
                    holder.type.setText("单次");
                } else {
                    holder.type.setText("循环");
                }
                holder.status.setText(data.getStatus() == null ? "" : data.getStatus());
            }

            // Clearing the check with resource 0 ensures a recycled cell never keeps a stale check
            // mark.
            if (data.isSelect()) {
                holder.box_timer_image.setImageResource(R.drawable.icon_dingshi_select);
            } else {
                holder.box_timer_image.setImageResource(0);
            }

            // A new listener is set on each bind so that it captures this cell's position and
            // data.
            holder.timer_adapter_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select = position;
                    if (!isDelete) {/**不是管理模式*/
                        if (position == datas.size() - 1) { /**最后一个条目，代表添加定时*/
                            // Add and edit both open BoxAddTimerActivity with the channel list and
                            // the mac. The type extra, "add" or "update", tells it which, and edit
                            // also passes the TimerData.
                            Intent intent = new Intent(context, BoxAddTimerActivity.class);
                            intent.putExtra("boxChannel",boxChannel);
                            intent.putExtra("type", "add");
                            intent.putExtra("mac", mac);
                            startActivity(intent);
                        } else {/**不是最后一个条目，代表修改条目*/
                            Intent intent = new Intent(context, BoxAddTimerActivity.class);
                            intent.putExtra("boxChannel",boxChannel);
                            intent.putExtra("type", "update");
                            intent.putExtra("data", data);
                            intent.putExtra("mac", mac);
                            startActivity(intent);
                        }
                    } else {
                        if (data.isSelect()) { /**选中状态变为不是选中状态*/
                            datas.get(select).setSelect(false);
                        } else {/**不是选中状态变为选中状态*/
                            datas.get(select).setSelect(true);
                        }
                        // Redraws to show the toggled check and updates the count; isSelect is
                        // left unchanged.
                        adapter.notifyDataSetChanged();
                        setDeleteCount();
                    }
                }
            });

            return convertView;
        }

        /**
         * Swaps the activity's list reference instead of copying it, then redraws.
         */
        public void setData(List<TimerData> datas) {
            BoxTimeSetActivity.this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Returns the live shared list, which showDeleteDeviceTimerDialog reads the selections
         * from.
         */
        public List<TimerData> getData() {
            return datas;
        }

        class TimerHolder {
            TextView addr, time, type, status;
            LinearLayout timer_adapter_view;
            ImageView box_timer_image;
        }
    }

}
