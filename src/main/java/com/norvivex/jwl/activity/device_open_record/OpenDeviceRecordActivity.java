/*
 * Shows a paged list of door-opening logs for the devices passed in the intent. initView reads the
 * device list, wires pull-to-refresh (reload from the start) and scroll-to-end (load more), and
 * then starts the first load. getOpenRecord sends the shared logId and deviceid to
 * JWLHttpUtil.getIncallLogs. Its success callback moves logId to the last returned entry, replaces
 * or appends the adapter contents, and stops the spinner. A toolbar item opens a device picker
 * that sets deviceid and reloads from the first page.
 */
package com.norvivex.jwl.activity.device_open_record;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;

import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.xb.R;
import com.bribevex.android.jwlandroidlib.ResponseBean.ResponseIncallLogBean;
import com.bribevex.android.jwlandroidlib.use.ExceptionHandle;
import com.norvivex.jwl.activity.JWLBaseActivity;
import com.norvivex.jwl.adapter.DeviceOpenAdapter;
import com.norvivex.jwl.bean.Device;
import com.norvivex.jwl.call_back.CallBack;
import com.norvivex.jwl.utils.JWLHttpUtil;
import com.norvivex.jwl.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 开门记录列表
 */
public class OpenDeviceRecordActivity extends JWLBaseActivity {

    /**
     * The toast shows the error message, not the method tag.
     */
    @Override
    public void error(String msg, String method) {
        MyToast.setToast(context, msg);
    }

    @Override
    public void successNotData(String message) {

    }

    @Override
    public void complete(String code) {
        // closeRefereshing does nothing when the indicator is already off, so calling it here and
        // at the end of callSuccess is harmless.
        closeRefereshing();

    }

    @Override
    public void exception(ExceptionHandle.ResponeThrowable throwable) {

    }

    /**
     * 关闭刷新
     */
    private void closeRefereshing() {
        // Turns the spinner off only when it is on; any exception is printed and swallowed.
        try {
            if (record_swiplayout != null) {
                if (record_swiplayout.isRefreshing()) {
                    record_swiplayout.setRefreshing(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayout() {
        return R.layout.jwl_activity_open_device_record;
    }


    /**
     * Devices from the "deviceIds" intent extra; their names fill the picker and their ids set
     * deviceid.
     */
    private List<Device> deviceIds;
    private DeviceOpenAdapter adapter;
    @Bind(R.id.record_swiplayout)
    SwipeRefreshLayout record_swiplayout;
    @Bind(R.id.recode_recycler)
    RecyclerView recode_recycler;
    /**
     * Paging cursor. "0" requests the first page; after each non-empty response it holds the last
     * entry's logId, which the next request sends.
     */
    private String logId = "0";
    /**
     * Updated on every scroll and compared with the adapter's item count to detect the end of the
     * list.
     */
    private int lastVisibleItem = 0;

    @Override
    public String getToolBarTitleText() {
        return "开门记录";
    }

    /**
     * Empty until a device is picked in selectDevice; it is sent with every request.
     */
    private String deviceid = "";

    @Override
    public void initView() {
        deviceIds = getIntent().getParcelableArrayListExtra("deviceIds");
        // A missing extra ends the activity before any view is set up.
        if (deviceIds == null) {
            MyToast.setToast(context, "参数列表不能为空!");
            finish();
            return;
        }
        toolbar.inflateMenu(R.menu.jwl_menu_open);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.all) {
                    // The picker opens only when there are more than two devices; with two
                    // devices, tapping the item does nothing.
                    if (deviceIds.size() > 2) {
                        selectDevice(item);
                    }
                }
                return false;
            }
        });
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        record_swiplayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        record_swiplayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting the cursor makes the "up" request fetch the first page and replace the
                // list.
                logId = "0";
                getOpenRecord("up");
            }
        });
        recode_recycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Loads the next page when scrolling stops with the last item visible. For
                // example, with 20 items, lastVisibleItem 19 + 1 equals the count 20. This fires
                // again each time scrolling stops at the end, even when the previous page came
                // back empty.
                if (newState == RecyclerView.SCROLL_STATE_IDLE &&
                        lastVisibleItem + 1 == adapter.getItemCount()) {
                    getOpenRecord("down");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = manager.findLastVisibleItemPosition();
            }
        });
        // The adapter starts empty; referesh shows the spinner before the first "up" request fills
        // the list.
        adapter = new DeviceOpenAdapter(context, new ArrayList<ResponseIncallLogBean.Data.ResponseIncallLog>(),
                userId, token);
        recode_recycler.setLayoutManager(manager);
        recode_recycler.setAdapter(adapter);
        referesh();
        getOpenRecord("up");

    }


    /**
     * 选择设备
     */
    private void selectDevice(final MenuItem item) {
        final List<String> deviceNames = new ArrayList<>();
        for (int i = 0; i < deviceIds.size(); i++) {
            deviceNames.add(deviceIds.get(i).getName());
        }
        CustomSingleSelectionDialog<String> dialog = new CustomSingleSelectionDialog<>(context, deviceNames, "选择设备", R.layout
                .item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
            @Override
            public void onItemOnclick(int position, String item1) {
                if (item != null)
                    item.setTitle(deviceNames.get(position));
                // The position in deviceNames matches the index in deviceIds because the names
                // were added in list order.
                deviceid = deviceIds.get(position).getDeviceId();
                referesh();
                // The cursor is reset before the request so the chosen device's logs start from
                // the first page.
                logId = "0";
                getOpenRecord("up");
            }

            @Override
            public void convertListItem(CommonViewHolder helper, String item, int i) {
                helper.setText(R.id.uuid_text, item);
            }


        });
        dialog.show();
    }


    /**
     * 获取开门记录
     */
    private void getOpenRecord(final String upOrDown) {

        JWLHttpUtil.getIncallLogs(context, this, "getIncallLogs", new
                CallBack<List<ResponseIncallLogBean.Data.ResponseIncallLog>>() {
                    @Override
                    public void callSuccess(List<ResponseIncallLogBean.Data.ResponseIncallLog> responseIncallLogs) {
                        if (responseIncallLogs != null) {
                            // An empty page keeps the previous logId; a null list leaves both
                            // logId and the adapter unchanged.
                            if (responseIncallLogs.size() != 0) {
                                logId = responseIncallLogs.get(responseIncallLogs.size() - 1)
                                        .getLogId();
                            }
                            // Any value other than "up" or "down" changes only logId.
                            if (upOrDown.equals("down")) {
                                adapter.addLogs(responseIncallLogs);
                            } else if (upOrDown.equals("up")) {
                                adapter.updateLogs(responseIncallLogs);
                            }
                        }
                        closeRefereshing();
                    }
                }, userId, token, logId, deviceid);
    }

    /**
     * 刷新数据
     */
    private void referesh() {
        try {
            if (record_swiplayout != null) {
                // Turns the spinner on only if it is not already showing; exceptions are printed
                // and swallowed.
                if (!record_swiplayout.isRefreshing()) {
                    record_swiplayout.setRefreshing(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
