/*
 * Lets the user edit one electrical channel of a box at a time: its title, a power limit in watts,
 * a current limit in amps, and which other channel it is wired through. intiView takes the channel
 * list from boxChannel, clears every check flag and builds the grid adapter, whose selected index
 * drives the bottom panel through setInfo. The limit dialogs, save and the wiring dialog all act
 * on the adapter's selected channel and post signed form requests carrying the box MAC. A
 * successful change starts a one-shot timer that reloads the channels five seconds later and
 * merges them into the grid.
 */
package com.norvivex.smartpower.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.BoxChannel;
import com.norvivex.smartpower.bean.ChannelData;
import com.norvivex.smartpower.utils.BoxUtils;
import com.norvivex.smartpower.utils.CommonNumberDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import com.privovel.app.Constant;

/**
 * 功率/名字设置
 */
public class BoxCapacityAWSetActivity extends BoxMainBoxBaseActivity {

    /**
     * Each tag is passed both to the listener and to the request, so each request type can be
     * picked out in the shared requestQueue.
     */
    private static final String REQUESTS_BOX_CHANNEL_TAG = "requestsBoxChannel";    //请求通道实时数据时的请求标签
    private static final String REQUESTS_BOX_CHANNEL_SETTING_TAG = "requestsBoxChannelSetting";    //功率/名字设置时的请求标签
    private static final String REQUESTS_BOX_GATHERADDR_SETTING_TAG = "requestsBoxGatherAddrSetting";    //配置进线地址时的请求标签

    /**
     * Set by startUpdateTimer and cleared by stopUpdateTimer, which onDestroy calls so no reload
     * fires after the page is gone.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;

    /**
     * Shared by the activity and the adapter; CapacityAdapter.setDatas swaps in the reloaded list.
     */
    private List<ChannelData> datas;    //电气通道列表
    /**
     * Taken from the first channel in intiView and sent with every request; the page closes if it
     * is empty.
     */
    private String mac; //盒子MAC

    private CapacityAdapter adapter;
    /**
     * Pending limits changed by the dialogs. setInfo overwrites them with the selected channel's
     * values, and deviceSetting sends whatever they hold at save time.
     */
    private int tempMxgg = 0;   //最大功率
    private int tempMxgl = 0;   //最大电流


    EditText line_title;    //线路名称

    TextView line_mxgg; //线路最大功率

    TextView line_mxgl; //线路最大电流

    Button limit_set_channel;    //选择接入的线路

    Button save;    //保存

    Button cancle;  //取消

    GridView line_grid; //线路列表

    LinearLayout relative_bottom;   //底部状态框


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_capacity_awset;
    }

    @Override
    public String getToolBarTitleText() {
        return "功率/名字设置";
    }

    @Override
    public void intiView() {
        super.intiView();
        // Skips all setup once the activity is finishing.
        if (isFinishing()) return;
        datas = boxChannel.getData();

        if (datas.size() == 0) {
            //无设备，自动退出页面
            finish();
            return;
        }

        // Every request below uses this MAC, so a channel list without one leaves nothing to
        // control.
        mac = datas.get(0).getMac();
        if (TextUtils.isEmpty(mac)) {
            finish();
            return;
        }

        //初始化列表数据
        for (int i = 0; i < datas.size(); i++) {
            // Clears old selections so that only the first item, which the adapter constructor
            // checks, starts highlighted.
            datas.get(i).setCheck(false);
        }
        // The adapter reads datas directly and starts with index 0 selected, matching
        // setInfo(datas.get(0)) below.
        adapter = new CapacityAdapter();
        line_grid.setAdapter(adapter);
        setInfo(datas.get(0));
    }

    /**
     * 设置底部状态框的相关信息
     *
     * @param data 选中的线路
     */
    private void setInfo(ChannelData data) {
        line_title.setText(data.getTitle() == null ? "" : data.getTitle());
        // Limits are cast to int, so a stored 15.8 amps shows as 15 and is saved as 15.
        tempMxgg = (int) data.getMxgg();
        tempMxgl = (int) data.getMxgl();
        line_mxgg.setText(tempMxgg + "瓦");
        line_mxgl.setText(tempMxgl + "安");

        // The panel and button styles follow isOc of the selected channel: a reddish panel when it
        // is true, a green panel otherwise.
        if (data.isOc()) {
            //当前线路处于合闸状态
            relative_bottom.setBackgroundColor(Color.parseColor("#bbFF6347"));
            save.setBackgroundResource(R.drawable.box_update_device);
            cancle.setBackgroundResource(R.drawable.box_update_device);
        } else {
            //当前线路处于分闸状态
            relative_bottom.setBackgroundColor(Color.parseColor("#7bbf58"));
            save.setBackgroundResource(R.drawable.box_green_selector);
            cancle.setBackgroundResource(R.drawable.box_green_selector);
        }
    }

    /**
     * Each branch acts on the channel currently selected in the grid. If there is no selection it
     * returns quietly; cancle simply closes the page.
     */
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.line_mxgg) {//最大功率
            final ChannelData channelData = adapter.getChannelData();
            if (channelData == null) return;
            //弹框选择设置最大功率
            CommonNumberDialog commonNumberDialog = new CommonNumberDialog(context, "选择设定的最大功率", 0, (int) channelData.getMxgg(), new CommonNumberDialog.NumberOnSelect() {
                @Override
                public void getNumber(int number) {
                    // The ceiling is specification × 220, tripled when lineType is 380.
                    // Specification 32 on a 380 line gives 32 × 220 × 3 = 21120 watts; on any
                    // other line it gives 7040. Both fields go through Integer.valueOf, so a
                    // non-numeric value throws NumberFormatException.
                    int temp = Integer.valueOf(channelData.getSpecification()) * 220 * (Integer.valueOf(channelData.getLineType()) == 380 ? 3 : 1);
                    if (number > temp) {
                        //设置的最大功率值超过了该线路配置的额定值
                        ToastUtils.show("超过【" + channelData.getTitle() + "】的最大功率额定值" + temp + "瓦了");
                        return;
                    }
                    // Only an accepted value reaches tempMxgg. A rejected one leaves the previous
                    // pending value and its label untouched.
                    tempMxgg = number;
                    line_mxgg.setText(tempMxgg + "瓦");
                }
            });
            commonNumberDialog.show();
        } else if (id == R.id.line_mxgl) {//最大电流
            final ChannelData channelData1 = adapter.getChannelData();
            if (channelData1 == null) return;
            //弹框选择设置最大电流
            CommonNumberDialog commonNumberDialog1 = new CommonNumberDialog(context, "选择设定的最大电流", 3, (int) channelData1.getMxgl(), new CommonNumberDialog.NumberOnSelect() {
                @Override
                public void getNumber(int number) {
                    // The ceiling is 1.5 × specification, truncated: 32 gives 48 amps, and 25
                    // gives 37 because 37.5 is cut.
                    int temp = (int) (Integer.valueOf(channelData1.getSpecification()) * 1.5);
                    if (number > temp) {
                        //设置的最大电流值超过了该线路配置的额定值
                        ToastUtils.show("超过【" + channelData1.getTitle() + "】的最大电流额定值" + temp + "安了");
                        return;
                    }
                    tempMxgl = number;
                    line_mxgl.setText(tempMxgl + "安");
                }
            });
            commonNumberDialog1.show();
        } else if (id == R.id.save) {//保存修改的信息
            // The title is trimmed, so a name made only of spaces counts as empty.
            String title = line_title.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                ToastUtils.show("名称不能为空");
                return;
            }

            ChannelData channelData2 = adapter.getChannelData();
            if (channelData2 == null) return;

            // Sends the edited title together with tempMxgg and tempMxgl. The dialogs only change
            // the labels; nothing reaches the box until save is pressed.
            deviceSetting(channelData2, title);
        } else if (id == R.id.cancle) {//取消
            finish();
        } else if (id == R.id.limit_set_channel) {//选择接入的线路
            showGatherAddrDialog();
        }
    }

    /**
     * 显示选择接入线路的弹框
     */
    public void showGatherAddrDialog() {
        if (boxChannel == null || boxChannel.getData() == null) {
            // 无子设备
            return;
        }

        final ChannelData channelData = adapter.getChannelData();
        if (channelData == null) return;

        // Kept so the selected channel is left out of the candidates and recognised again if its
        // direct-feed entry is picked.
        final long selfAddr = channelData.getAddr();

        List<ChannelData> list = boxChannel.getData();
        List<ChannelData> alist = new ArrayList<ChannelData>();
        for (ChannelData channel : list) {
            // Candidates are the other channels whose gatherAddr is -1. Clones are listed so the
            // dialog never holds the live objects.
            if (channel.getGatherAddr() == -1 && selfAddr != channel.getAddr())
                alist.add(channel.clone());
        }

        // A retitled clone of the selected channel stands for the direct-feed choice. The click
        // handler spots it by its own addr and sends -1.
        ChannelData cc = channelData.clone();
        cc.setTitle("进线直连");
        alist.add(cc);

        CustomSingleSelectionDialog customSingleSelectionDialog = new CustomSingleSelectionDialog<ChannelData>(BoxCapacityAWSetActivity.this, alist, "选择要接入的线路", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<ChannelData>() {
            @Override
            public void convertListItem(CommonViewHolder holder, ChannelData item, int position) {
                holder.setText(R.id.uuid_text, item.getTitle());
            }

            @Override
            public void onItemOnclick(int position, ChannelData item) {
                if (channelData.getAddr() == item.getAddr()) {
                    //选择了进线直连
                    deviceGatherAddrSetting(String.valueOf(channelData.getAddr()), String.valueOf(-1));
                } else {
                    //选择了要接入的线路
                    deviceGatherAddrSetting(String.valueOf(channelData.getAddr()), String.valueOf(item.getAddr()));
                }
            }
        });

        customSingleSelectionDialog.setCanceledOnTouchOutside(true);
        customSingleSelectionDialog.show();
    }

    /**
     * 设置线路接入的进线地址
     *
     * @param addr      自身地址
     * @param gatherAddr    接入的线路地址，-1为进线直连
     */
    private void deviceGatherAddrSetting(String addr, String gatherAddr) {
        // Both setting requests build their map the same way: base fields from BoxUtils.getMap,
        // then the command fields, with sign computed last over every entry put before it.
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "PUT_BOX_CONTROL");
        map.put("projectCode", "YOUR_PROJECT_CODE");
        map.put("mac", mac);
        map.put("cmd", "SETWIRING");
        // value1 is this channel's addr; value2 is the chosen upstream addr, or -1 for a direct
        // feed.
        map.put("value1", addr);
        map.put("value2", gatherAddr);
        map.put("sign", BoxUtils.getSign(map));

        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://api.example/invoke/router.as"), map,
                new CustomListener<String>(this, requestQueue, REQUESTS_BOX_GATHERADDR_SETTING_TAG, true) {

                    @Override
                    public void onSuccess(String response) {
                        if (isFinishing()) {
                            return;
                        }

                        Bean bean = JSON.parseObject(response, Bean.class);
                        ToastUtils.show(bean.getMessage());
                        // On success the grid is not refreshed at once; it is reloaded by one
                        // delayed request.
                        if (bean.isSuccess()) {
                            startUpdateTimer();
                        }
                    }
                });

        request.setTag(REQUESTS_BOX_GATHERADDR_SETTING_TAG);
        requestQueue.add(request);
    }

    /**
     * 名字/功率设置-后台调用接口
     *
     * @param data  电气通道数据（GridView中选中的那个格子的电气通道数据）
     * @param title 设置的新名字
     */
    private void deviceSetting(ChannelData data, String title) {
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "PUT_BOX_CONTROL");
        map.put("projectCode", "YOUR_PROJECT_CODE");
        map.put("mac", mac);
        map.put("cmd", "SWITCHSET");
        // value1 is the channel addr, value2 the new title, value4 the watt limit and value5 the
        // amp limit times 100, so 16 amps goes out as 1600. No value3 is put.
        map.put("value1", data.getAddr() + "");
        map.put("value2", title);
        map.put("value4", tempMxgg + "");
        map.put("value5", (tempMxgl * 100) + "");
        map.put("sign", BoxUtils.getSign(map));

        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://api.example/invoke/router.as"), map,
                new CustomListener<String>(this, requestQueue, REQUESTS_BOX_CHANNEL_SETTING_TAG, true) {

                    @Override
                    public void onSuccess(String response) {
                        if (isFinishing()) {
                            return;
                        }

                        Bean bean = JSON.parseObject(response, Bean.class);
                        ToastUtils.show(bean.getMessage());
                        if (bean.isSuccess()) {
                            startUpdateTimer();
                        }
                    }
                });

        request.setTag(REQUESTS_BOX_CHANNEL_SETTING_TAG);
        requestQueue.add(request);
    }

    /**
     * Called from the timer task, so it starts on the Timer thread rather than the UI thread. A
     * successful reply is merged by refreshStatus; a failed one shows its message.
     */
    private void loadBoxDeviceHandle() {
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "GET_BOX_CHANNELS_REALTIME");
        map.put("projectCode", "YOUR_PROJECT_CODE");
        // Sends an empty string when mac is unset.
        map.put("mac", TextUtils.isEmpty(mac) ? "" : mac);
        map.put("sign", BoxUtils.getSign(map));

        CustomStringRequest request = new CustomStringRequest(1, Constant.changeIP("http://api.example/invoke/router.as"), map,
                new CustomListener<String>(this, requestQueue, REQUESTS_BOX_CHANNEL_TAG, false) {
                    @Override
                    public void onSuccess(String response) {
                        if (isFinishing()) {
                            return;
                        }

                        BoxChannel boxChannel = JSON.parseObject(response, BoxChannel.class);
                        if (boxChannel.isSuccess()) {
                            refreshStatus(boxChannel);
                        } else {
                            ToastUtils.show(boxChannel.getMessage());
                        }
                    }
                });

        request.setTag(REQUESTS_BOX_CHANNEL_TAG);
        requestQueue.add(request);
    }


    /**
     * Replaces the shown list with a reloaded one, but ignores a null or empty reply so the grid
     * is never blanked.
     */
    private void refreshStatus(BoxChannel boxChannel) {
        if (boxChannel == null) {
            return;
        }

        List<ChannelData> list = boxChannel.getData();
        if (list == null || list.isEmpty()) {
            return;
        }

        List<ChannelData> old = this.boxChannel.getData();
        if (old == null || old.isEmpty()) {
            this.boxChannel = boxChannel;
            adapter.setDatas(this.boxChannel.getData());
            return;
        }

        // 保留旧数据中的选中状态
        for (ChannelData channelData : list) {
            // Matches channels by addr and copies each old check flag. Channels that appear only
            // in the reply keep whatever flag the reply carried.
            long addr = channelData.getAddr();
            for (ChannelData channel : old) {
                if (channel.getAddr() == addr) {
                    channelData.setCheck(channel.isCheck());
                    break;
                }
            }
        }

        // mSelect is not changed here, so the selection stays at the same index in the new list.
        this.boxChannel = boxChannel;
        adapter.setDatas(this.boxChannel.getData());
    }

    /**
     * Cancels any pending reload first, so a run of successes leaves just one reload, scheduled 5
     * × 1000 ms after the latest success.
     */
    private void startUpdateTimer() {
        stopUpdateTimer();

        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                loadBoxDeviceHandle();
            }
        };

        // schedule with a delay and no period runs the task once.
        mUpdateTimer.schedule(mUpdateTimerTask, 5 * 1000);
    }

    /**
     * The null checks let this run when nothing was scheduled, as on the first start or on
     * destroy.
     */
    private void stopUpdateTimer() {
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
        // Cancelled before teardown so the timer thread cannot start a reload for a page that is
        // gone.
        stopUpdateTimer();

        super.onDestroy();
    }

    /**
     * 线路列表适配器
     */
    private class CapacityAdapter extends BaseAdapter {
        /**
         * Index of the highlighted item. getChannelData returns datas at this index, and the row
         * click handler keeps one item checked by clearing it before moving it.
         */
        private int mSelect = 0;
        private LayoutInflater inflater;

        public CapacityAdapter() {
            inflater = LayoutInflater.from(context);
            // Needs datas to be non-empty, which intiView checks before it builds the adapter.
            datas.get(0).setCheck(true);
        }

        @Override
        public int getCount() {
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
            CapacityHolder holder;
            final LinearLayout capactivy_view;
            TextView addr, aw;

            if (convertView == null) {// 在此处判断加载的布局是否已经创建过，优化卡顿的重点
                holder = new CapacityHolder();
                convertView = inflater.inflate(R.layout.box_capacity_adapter, parent, false);

                capactivy_view = (LinearLayout) convertView.findViewById(R.id.capactivy_view);
                holder.capactivy_view = capactivy_view;

                addr = (TextView) convertView.findViewById(R.id.addr);//地址
                addr.setSelected(true);
                holder.addr = addr;

                aw = (TextView) convertView.findViewById(R.id.aw);//状态
                holder.aw = aw;

                convertView.setTag(holder);
            } else {
                holder = (CapacityHolder) convertView.getTag();

                capactivy_view = holder.capactivy_view;
                addr = holder.addr;
                aw = holder.aw;
            }

            ChannelData data = datas.get(position);

            String title = data.getTitle();//电气通道别名
            addr.setText(title == null ? "" : title);

            boolean isOc = data.isOc();//合闸？
            if (isOc) {
                aw.setText("已通");
            } else {
                aw.setText("已断");
            }

            // The background comes from six drawables. A checked row varies by isOc, and every
            // case has its own variant for a channel whose gatherAddr is -1.
            boolean isLink = data.getGatherAddr() == -1;//进线地址是-1？
            if (data.isCheck()) {
                if (isOc) {
                    capactivy_view.setBackgroundResource(isLink ? R.drawable.switch_deadline_on_bg : R.drawable.switch_on_bg);
                } else {
                    capactivy_view.setBackgroundResource(isLink ? R.drawable.switch_deadline_off_bg : R.drawable.switch_off_bg);
                }
            } else {
                capactivy_view.setBackgroundResource(isLink ? R.drawable.switch_deadline_bg : R.drawable.switch_bg);
            }

            capactivy_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the previous selection before checking the new one. setInfo then
                    // refreshes the bottom panel, which also resets the pending limits to the
                    // tapped channel's values.
                    datas.get(mSelect).setCheck(false);
                    mSelect = position;
                    datas.get(mSelect).setCheck(true);
                    setInfo(datas.get(position));
                    notifyDataSetChanged();
                }
            });

            return convertView;
        }

        public ChannelData getChannelData() {
            // Reads the current datas, so after a reload it returns the reloaded channel at the
            // same index.
            return datas.get(mSelect);
        }

        public int getSelect() {
            return mSelect;
        }

        /**
         * Writes the activity's datas field, which getCount, getView and getChannelData all read.
         */
        public void setDatas(List<ChannelData> datas) {
            BoxCapacityAWSetActivity.this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * Caches the row's three child views in its tag, so recycled rows skip findViewById.
         */
        class CapacityHolder {
            LinearLayout capactivy_view;
            TextView addr;
            TextView aw;
        }
    }
}
