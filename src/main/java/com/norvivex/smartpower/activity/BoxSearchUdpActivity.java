/*
 * Lists box MACs found by the search inherited from the parent activity and returns the one the
 * user picks. intiView starts a search. Each reported device stops the search and adds its MAC
 * unless it is empty or already listed, and the send button starts a new search. A tapped row
 * finishes the screen with result code 20 and the chosen MAC in the UUID extra.
 */
package com.norvivex.smartpower.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.privovel.print.util.StringUtils;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.xb.R;
import com.norvivex.smartpower.bean.BoxDevice;

import java.util.List;

public class BoxSearchUdpActivity extends BoxUdpActivity {

    Button sendUdp;
    ListView boxListView;
    private DeviceListAdapter deviceListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.box_activity_udp;
    }

    @Override
    public String getToolBarTitleText() {
        return "设备查询";
    }

    @Override
    public void intiView() {
        deviceListAdapter = new DeviceListAdapter(this, null, R.layout.box_udp_search_item);
        boxListView.setAdapter(deviceListAdapter);
        boxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("UUID",deviceListAdapter.getItem(position));
                setResult(20,intent);
                finish();
            }
        });
        startSearchBox();
    }

    @Override
    public void receiveDevice(BoxDevice device) {
        // The search is closed on the first report, before the MAC is checked, so even a device
        // without a MAC ends it; finding more boxes needs another tap on the send button.
        closeSearchBox();
        String mac = device.getMac();
        if (StringUtils.isEmpty(mac)) return;
        List<String> list = deviceListAdapter.getDatas();
        // Duplicate MACs are skipped, so repeated replies from one box show as a single row.
        if (!list.contains(mac)) {
            list.add(mac);
            deviceListAdapter.setDatas(list);
            deviceListAdapter.notifyDataSetChanged();
        }
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sendUdp: {
                startSearchBox();
            }
            break;
            default: {

            }
            break;
        }
    }

    private class DeviceListAdapter extends CommonAdapter<String> {

        /**
         * @param context  上下文环境
         * @param datas    待显示数据
         * @param layoutId 列表项布局
         */
        public DeviceListAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, String deviceModel, int position) {

            // Each row shows only the MAC string.
            holder.setText(R.id.device_name, deviceModel);
        }
    }
}
