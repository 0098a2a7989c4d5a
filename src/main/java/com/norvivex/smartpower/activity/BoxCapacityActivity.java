/*
 * Shows the channels of one box in a grid and polls their live readings, and lets the user switch
 * the selected channel on or off. intiView takes the first channel's mac and builds the adapter
 * over the channel list already held in boxChannel. From onResume onward a Timer calls
 * loadBoxDeviceHandle every 5 seconds, and refreshStatus swaps in the fresh list while keeping
 * each channel's check flag by addr. Tapping the switch image checks the control flags, asks for
 * confirmation and then sends a command for every checked channel; a successful reply restarts the
 * polling timer.
 */
package com.norvivex.smartpower.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.norvivex.smartpower.bean.Bean;
import com.norvivex.smartpower.bean.BoxChannel;
import com.norvivex.smartpower.bean.ChannelData;
import com.norvivex.smartpower.utils.BoxUtils;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;
import com.privovel.app.Constant;

public class BoxCapacityActivity
        extends BoxMainBoxBaseActivity {

    /**
     * These fields have no private modifier because the ViewBinder assigns them directly from the
     * same package.
     */
    GridView line_grid;
    TextView line_status;
    ImageView line_image;
    TextView line_aLd;
    TextView line_aT;
    TextView line_aA;
    TextView line_aV;
    TextView line_aW;
    LinearLayout relative_bottom;
    private CapacityAdapter adapter;
    /**
     * The mac is read once from the first channel in intiView, and every later request in this
     * screen uses it.
     */
    private String mac;

    /**
     * Created by startUpdateTimer and released by stopUpdateTimer. Both stay null while polling is
     * stopped.
     */
    private Timer mUpdateTimer = null;
    private TimerTask mUpdateTimerTask = null;
    /**
     * The control request and the polling request both carry this tag, and it is also handed to
     * their listeners.
     */
    private static final String REQUESTS_BOX_CHANNEL_TAG = "requestsBoxChannel";

    //region 覆写方法

    //region Activity的生命周期方法

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // startUpdateTimer cancels any running timer first, so returning to this screen restarts
        // polling and never starts a second timer.
        super.onResume();
        //启动定时查询的操作
        startUpdateTimer();
    }

    //endregion Activity的生命周期方法

    //region ToolBar的操作

    @Override
    public String getToolBarTitleText() {
        return "智能空开";
    }

    //endregion ToolBar的操作


    //region 初始化视图和数据的操作


    @Override
    public int getLayout() {
        return R.layout.box_activity_capacity;
    }

    @Override
    public void intiView() {
        super.intiView();
        // The base class may already be finishing, and in that case the channel list is not
        // touched.
        if (isFinishing()) return;
        // An empty list ends the screen, because the mac lookup below and the CapacityAdapter
        // constructor both read element 0.
        if (boxChannel.getData().size() == 0) {
            finish();
            return;
        }
        mac = boxChannel.getData().get(0).getMac();

        adapter = new CapacityAdapter();
        line_grid.setAdapter(adapter);
        // This fills the info bar before the grid's first getView runs, which repeats it for the
        // selected position.
        setInfo(boxChannel.getData().get(0));

        toolbar.inflateMenu(R.menu.box_capacity);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.set) {
                    //跳转到设置页面
                    Intent intent = new Intent(context, BoxCapacityAWSetActivity.class);
                    // The extra holds whatever object boxChannel points to now, and polling
                    // replaces that object, so the settings screen gets the latest list.
                    intent.putExtra("boxChannel", boxChannel);
                    startActivity(intent);
                }
                return true;
            }
        });
    }


    //endregion 初始化视图和数据的操作

    //endregion 覆写方法

    private void setInfo(ChannelData channelData) {
        // The three views in the status bar follow isOc: the status text suffix, the image
        // drawable and the bar colour. A null title gives an empty status text.
        if (channelData.isOc()) {
            line_status.setText(channelData.getTitle() == null ? "" : channelData.getTitle() + ".已通");
            line_image.setImageResource(R.drawable.box_line_off);
            relative_bottom.setBackgroundColor(Color.parseColor("#bbFF6347"));
        } else {
            line_status.setText(channelData.getTitle() == null ? "" : channelData.getTitle() + ".已断");
            line_image.setImageResource(R.drawable.box_line_on);
            relative_bottom.setBackgroundColor(Color.parseColor("#7bbf58"));
        }
        // The casts truncate toward zero, so a reading of 3.9 shows as 3 and -0.5 shows as 0.
        line_aLd.setText("漏电流:" + (int) channelData.getaLd() + "毫安");
        line_aT.setText("温度:" + (int) channelData.getaT() + "摄氏度");
        line_aA.setText("电流:" + (int) channelData.getaA() + "安");
        line_aV.setText("电压:" + (int) channelData.getaV() + "伏");
        line_aW.setText("功率:" + (int) channelData.getaW() + "瓦");
    }

    /**
     * Only the switch image's id is handled here, because the ViewBinder attaches this method only
     * to that view.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            //智能空开控制
            case R.id.line_image:
                // The dialog title names the selected channel, but the command itself goes to
                // every checked channel, as getChannelParams collects them.
                ChannelData channelData = adapter.getSelectedChannelData();
                if (channelData == null) {
                    return;
                }
                String cmdName = channelData.getTitle();
                // The flags are checked in order: remote control disabled first, then network
                // control blocked. Each failing check shows its own toast and sends no dialog.
                if (!channelData.isControl()) {
                    //不能控制
                    ToastUtils.show(new StringBuffer().append("【")
                            .append(cmdName)
                            .append("】")
                            .append("已设置为不能遥控，请设置为能遥控在操作！").toString());
                    return;
                }
                //因为用电报警或者场断的原因，导致不能控制
                if (!channelData.isEnableNetCtrl()) {
                    ToastUtils.show(new StringBuffer().append("【")
                            .append(cmdName)
                            .append("】")
                            .append("已因用电报警断电或现场关断，遥控功能关闭。请现场手动送电后恢复遥控功能！").toString());
                    return;
                }
                // The command is the opposite of the current state: a channel with isOc true gets
                // "close" and one with isOc false gets "open".
                if (channelData.isOc()) {
                    showBoxControlDialog("close", cmdName);
                } else {
                    showBoxControlDialog("open", cmdName);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The title reads "开启" only when switchValue is exactly "open"; any other value reads "关断".
     */
    private void showBoxControlDialog(final String switchValue, String deviceName) {
        String titleInfo = new StringBuilder()
                .append("您确定")
                .append(switchValue.equals("open") ? "开启" : "关断")
                .append(deviceName)
                .append("？")
                .toString();

        new PromptMessageDialog.Builder(this)
                .setTitle("提示")
                .setMessage(titleInfo)
                .setPositiveButton("取消", null)
                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        boxControl(switchValue);
                    }
                })
                .create()
                .show();
    }

    /**
     * 空开的批量控制
     */
    private String getChannelParams() {
        // The result is the addr of every checked channel, joined by commas. It is null when there
        // is no list or nothing is checked.
        List<ChannelData> datas = adapter.getDatas();
        if (datas == null || datas.size() == 0) {
            return null;
        }
        //勾选的空开的addr值
        String value = "";
        ChannelData data;
        for (int i = 0; i < datas.size(); i++) {
            data = datas.get(i);
            if (data.isCheck()) {
                value += data.getAddr() + ",";
            }
        }
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // For checked addrs 3 and 7 the loop builds "3,7,", and cutting at the last comma gives
        // "3,7".
        return value.substring(0, value.lastIndexOf(","));
    }


    /**
     * box遥控的实现
     *
     * @param cmd open 或 close
     */
    private void boxControl(final String cmd) {
        // A null or empty params string means nothing is checked, and then no request is sent.
        String params = getChannelParams();
        if (TextUtils.isEmpty(params)) {
            return;
        }
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "PUT_BOX_CONTROL");
        map.put("projectCode", "P00000000411");
        map.put("mac", mac);
        map.put("cmd", "OCSWITCH");
        map.put("value1", cmd);
        map.put("value2", params);
        // The sign is computed only after every other entry is in the map, so BoxUtils.getSign is
        // given the full parameter set.
        map.put("sign", BoxUtils.getSign(map));
        CustomStringRequest netroidRequest = new CustomStringRequest(
                1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), map, new CustomListener<String>(this, requestQueue, REQUESTS_BOX_CHANNEL_TAG, true) {

            @Override
            public void onSuccess(String response) {
                // Replies can arrive after the screen has started finishing, and in that case they
                // are ignored.
                if (isFinishing()) {
                    return;
                }
                boxHttpResponseExpirationCheck(response);
                Bean bean = JSON.parseObject(response, Bean.class);
                ToastUtils.show(bean.getMessage());
                // Restarting the timer after an accepted command puts the next poll a full 5
                // seconds after this reply.
                if (bean.isSuccess()) {
                    //box遥控指令发送成功
                    startUpdateTimer();
                }
            }
        });
        // The tag is set on the request itself before it is queued.
        netroidRequest.setTag(REQUESTS_BOX_CHANNEL_TAG);
        requestQueue.add(netroidRequest);
    }

    /**
     * 轮训查询设备的状态信息
     */
    private void loadBoxDeviceHandle() {
        // This method runs on the Timer's thread. It only builds the request and adds it to
        // requestQueue, and the reply comes to onSuccess.
        TreeMap<String, String> map = BoxUtils.getMap(access_token, "GET_BOX_CHANNELS_REALTIME");
        map.put("projectCode", "P00000000411");
        // A null mac is sent as an empty string rather than being left out, so the map passed to
        // getSign always has this key.
        map.put("mac", mac == null ? "" : mac);
        map.put("sign", BoxUtils.getSign(map));
        CustomStringRequest netroidRequest = new CustomStringRequest(
                1, Constant.changeIP("http://open.snd02.com/invoke/router.as"), map, new CustomListener<String>(this, requestQueue, REQUESTS_BOX_CHANNEL_TAG, false) {
            @Override
            public void onSuccess(String response) {
                if (isFinishing()) {
                    return;
                }
                boxHttpResponseExpirationCheck(response);
                BoxChannel bean = JSON.parseObject(response, BoxChannel.class);
                // A failed poll only shows the server message and keeps the old list on screen.
                if (bean.isSuccess()) {
                    refreshStatus(bean);
                } else {
                    ToastUtils.show(bean.getMessage());
                }
            }
        });
        netroidRequest.setTag(REQUESTS_BOX_CHANNEL_TAG);
        requestQueue.add(netroidRequest);
    }

    /**
     * 刷新状态
     *
     * @param boxChannel
     */
    private void refreshStatus(final BoxChannel boxChannel) {
        // A null reply or an empty channel list leaves the current list and selection in place.
        if (boxChannel == null) {
            return;
        }
        List<ChannelData> data = boxChannel.getData();
        if (data == null || data.isEmpty()) {
            return;
        }
        // With no old list there are no check flags to keep, so the new list is installed as it
        // is.
        List<ChannelData> oldChannelList = this.boxChannel.getData();
        if (oldChannelList == null || oldChannelList.isEmpty()) {
            this.boxChannel = boxChannel;
            adapter.setDatas(this.boxChannel.getData());
            return;
        }
        // This copies each channel's check flag from the old entry with the same addr, so the
        // user's selection survives a refresh. A new channel with no matching addr keeps whatever
        // flag it was parsed with.
        for (ChannelData newItemData : data) {
            long addr = newItemData.getAddr();
            for (ChannelData oldChannelData : oldChannelList) {
                if (oldChannelData.getAddr() == addr) {
                    newItemData.setCheck(oldChannelData.isCheck());
                    break;
                }
            }
        }
        // setDatas redraws the grid, and getView then refreshes the info bar from the item at
        // mSelect in the new list.
        this.boxChannel = boxChannel;
        adapter.setDatas(this.boxChannel.getData());
    }

    /**
     * 启动定时查询任务的定时器
     */
    private void startUpdateTimer() {
        // Stopping first means at most one Timer runs.
        stopUpdateTimer();
        mUpdateTimer = new Timer();
        mUpdateTimerTask = new TimerTask() {
            public void run() {
                //加载数据
                loadBoxDeviceHandle();
            }
        };
        // 每隔五秒钟更新一次UI
        mUpdateTimer.schedule(mUpdateTimerTask, 5000, 5000);
    }

    /**
     * 停止定时查询任务的定时器
     */
    private void stopUpdateTimer() {
        // A cancelled Timer cannot be scheduled again, so both references are dropped and
        // startUpdateTimer makes new ones.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }

    //region Activity的生命周期相关方法

    @Override
    protected void onDestroy() {
        // The timer is stopped before the base class is destroyed, so no further polls are queued
        // from this screen.
        stopUpdateTimer();
        super.onDestroy();
    }


    //endregion Activity的生命周期相关方法


    //region 内部类和接口
    private class CapacityAdapter extends BaseAdapter {

        /**
         * At first this is the same list object as boxChannel's data, so check flags set here are
         * seen in boxChannel too.
         */
        private List<ChannelData> datas;

        public CapacityAdapter() {
            this.datas = boxChannel.getData();
            // This needs a non-empty list, which intiView ensures. It also matches mSelect
            // starting at 0.
            this.datas.get(0).setCheck(true);
        }

        public List<ChannelData> getDatas() {
            return datas;
        }

        public void setDatas(List<ChannelData> datas) {
            this.datas = datas;
            notifyDataSetChanged();
        }

        /**
         * mSelect is a position in the list, not an addr, so after setDatas it picks whatever
         * channel now sits at that position.
         */
        public ChannelData getSelectedChannelData() {
            if (datas == null || datas.isEmpty()) {
                return null;
            }
            return datas.get(mSelect);
        }

        @Override
        public int getCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public Object getItem(int i) {
            return datas.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * This is the grid position whose channel fills the info bar. The click listener in
         * getView moves it.
         */
        private int mSelect = 0;
        private LayoutInflater inflater = LayoutInflater.from(context);

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {

            CapacityHolder capacityHolder;
            // A recycled view reuses the CapacityHolder stored in its tag, so findViewById runs
            // only when a cell is first inflated.
            if (view == null) {
                capacityHolder = new CapacityHolder();
                view = inflater.inflate(R.layout.box_capacity_adapter, viewGroup, false);
                capacityHolder.capactivy_view = (LinearLayout) view.findViewById(R.id.capactivy_view);
                capacityHolder.addr = (TextView) view.findViewById(R.id.addr);
                capacityHolder.addr.setSelected(true);
                capacityHolder.aw = (TextView) view.findViewById(R.id.aw);
                view.setTag(capacityHolder);
            } else {
                capacityHolder = (CapacityHolder) view.getTag();
            }
            ChannelData channelData = datas.get(position);
            capacityHolder.addr.setText(channelData.getTitle() == null ? "" : channelData.getTitle());
            capacityHolder.aw.setText((int) channelData.getaW() + "瓦");

            //没有采集地址时使用 deadline 背景
            boolean bl = true;
            if (channelData.getGatherAddr() != -1) {
                bl = false;
            }

            //根据选中状态、开关状态以及采集地址来设置空开的背景
            if (channelData.isCheck()) {
                if (channelData.isOc()) {
                    capacityHolder.capactivy_view.setBackgroundResource(bl ? R.drawable
                            .switch_deadline_on_bg : R.drawable.switch_on_bg);
                } else {
                    capacityHolder.capactivy_view.setBackgroundResource(bl ? R.drawable
                            .switch_deadline_off_bg : R.drawable.switch_off_bg);
                }
            } else {
                capacityHolder.capactivy_view.setBackgroundResource(bl ? R.drawable
                        .switch_deadline_bg : R.drawable.switch_bg);
            }
            // A tap unchecks the old position, checks the new one and redraws, so exactly one item
            // is checked.
            capacityHolder.capactivy_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    datas.get(mSelect).setCheck(false);
                    mSelect = position;
                    datas.get(mSelect).setCheck(true);
                    notifyDataSetChanged();
                }
            });

            //设置信息栏的数据
            if (position == mSelect) {
                setInfo(datas.get(position));
            }

            return view;
        }

        class CapacityHolder {
            LinearLayout capactivy_view;
            TextView addr;
            TextView aw;
        }
    }
    //endregion 内部类和接口
}
