/*
 * Lets the user reorder a home's spaces and the devices inside each space, then sends the new
 * order to the server. On create the views are built first, then a signed GET loads the space
 * groups, and the same returned list is handed to the header space grid and to the expandable
 * device list. A drag in the header grid pushes that grid's current list back into the device
 * list. The save button walks the header grid's list in order, numbers spaces and devices from 1,
 * and posts the result as JSON. Only on a successful save does it flag the main view to resync and
 * close the screen.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.wsn.smarthome.adapter.DeviceSortDragAdapter;
import com.privovel.wsn.smarthome.adapter.SpaceSortDragAdapter;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.DeviceSortObj;
import com.privovel.wsn.smarthome.obj.PersonalSpaceGroupBean;
import com.privovel.wsn.smarthome.obj.SavePersonalSpaceGroupBean;
import com.privovel.wsn.smarthome.obj.SaveSpaceGroupItem;
import com.privovel.wsn.smarthome.obj.SpaceGroupItem;
import com.privovel.wsn.smarthome.smarthomeswitchview.SmartHomeMainView;
import com.privovel.wsn.smarthome.view.DragGrid;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @function 家庭的设备排序
 */
public class PersonalSpaceDeviceManageActivity extends HomeHttpBaseActivity implements View.OnClickListener{
    /**
     * One group per space, each holding a single child row with that space's device grid; the
     * space-sort grid sits above it as a list header.
     */
    private ExpandableListView expandableListView;

    /**
     * Header grid of spaces; the order of its adapter's list is the space order that gets saved.
     */
    private DragGrid spaceDragGrid;

    private DeviceListsAdapter deviceAdapter;

    private SpaceSortDragAdapter spaceSortDragAdapter;

    /**
     * The same tag string goes to the response listener and onto the request, so the load and save
     * calls are kept apart.
     */
    private static final String REQUESTS_LOAD_PERSONAL_GROUPS_TAG = "requestsLoadPersonalGroups";
    private static final String REQUESTS_POST_PERSONAL_GROUPS_TAG = "requestsPostPersonalGroups";

    /**
     * Read once and checked in getChildView to decide whether a device grid needs a layout pass on
     * API 24 and above.
     */
    int currentApiVersion = android.os.Build.VERSION.SDK_INT;



    @Override
    public int getLayoutId() {
        return R.layout.activity_personal_space_device_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the load because onSuccess writes into both adapters that initView
        // creates.
        initView();

        loadPersonalSpaceDeviceData();
    }

    private void initView() {
        toolbar.setTitle("空间设备排序管理");
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        deviceAdapter = new DeviceListsAdapter(this);
        // Inflated with no parent because the list itself attaches it as a header below.
        View headerView=getLayoutInflater().inflate(R.layout.personal_space_sort_head, null);
        spaceDragGrid = (DragGrid) headerView.findViewById(R.id.space_sort_head_gridView);
        // Starts with an empty list; loadPersonalSpaceDeviceData fills it once the server answers.
        spaceSortDragAdapter = new SpaceSortDragAdapter(this, new ArrayList<SpaceGroupItem>());
        spaceDragGrid.setAdapter(spaceSortDragAdapter);
        //显示空间中的设备
        spaceDragGrid.setSortInterfaceListen(new DragGrid.SortInterfaceListen() {
            @Override
            public void showDropItem(boolean showItem) {
                // After a drop, the device list is rebuilt in the header's new order; with one
                // space or none there is nothing to reorder, so the call is skipped.
                if (showItem){
                    List<SpaceGroupItem> spaceGroupItems = spaceSortDragAdapter.getDatas();
                    if (spaceGroupItems.size()<=1) return;
                    deviceAdapter.setSpaceGroupItems(spaceGroupItems);
                }
            }
        });
        // The header is added before setAdapter, which older Android versions require for list
        // headers.
        expandableListView.addHeaderView(headerView);
        expandableListView.setGroupIndicator(null);   //去掉自带的箭头
        expandableListView.setAdapter(deviceAdapter);

        if (Build.VERSION.SDK_INT >= 9) {
            expandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                                        long id) {
                // Returning true swallows group clicks, so groups expanded by setSpaceGroupItems
                // cannot be collapsed.
                return true;
            }
        });
        findViewById(R.id.bt_save_sort).setOnClickListener(this);
    }

    /**
     * Adapts the space list to an expandable list: the space name is the group row and exactly one
     * child row carries a draggable grid of that space's devices.
     */
    private class DeviceListsAdapter extends BaseExpandableListAdapter {
        private Context context;
        private List<SpaceGroupItem> spaceGroupItems = new ArrayList<>();
        public  DeviceListsAdapter(Context context){
            this.context=context;
        }
        public void refresh(){
            DeviceListsAdapter.this.notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return spaceGroupItems.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Positions double as group and child objects and ids, which is why hasStableIds
            // returns false.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            GroupViewHolder holder = null;
            if (convertView == null) {
                holder = new GroupViewHolder();
                convertView = View.inflate(context, R.layout.item_devictv, null);
                holder.deviceText = (TextView) convertView.findViewById(R.id.device_text);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            // Group row shows the space name taken from the current list at this position.
            holder.deviceText.setText(spaceGroupItems.get(groupPosition).getDeptName());
            return convertView;
        }

        public void setSpaceGroupItems(List<SpaceGroupItem> spaceGroupItems) {
            // The list is replaced, not merged; after the notify every group is expanded, so each
            // space's device grid is visible without a tap.
            this.spaceGroupItems = spaceGroupItems;
            this.refresh();
            for(int i=0;i<spaceGroupItems.size();i++){//设置全部展开
                expandableListView.expandGroup(i);
            }
        }

        private class GroupViewHolder {
            TextView deviceText;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * 获取分组中对应的子列表的View
         */
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                holder = new ChildViewHolder();
                // A device adapter is created only when a row is first inflated; recycled rows
                // keep their old adapter, so the list is reset on it below on every call.
                convertView = View.inflate(context, R.layout.space_expandable_group_item, null);
                holder.gridView = (DragGrid) convertView.findViewById(R.id.device_gridView);
                holder.gridView.setAdapter(new DeviceSortDragAdapter(context, spaceGroupItems.get(groupPosition).getDeviceSortObjs()));
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            DragGrid dragGrid=holder.gridView;
            // This local shadows the activity field of the same name and refers to this row's
            // device adapter, not the space adapter.
            DeviceSortDragAdapter spaceSortDragAdapter= (DeviceSortDragAdapter) dragGrid.getAdapter();
            // Needed because a recycled row may have shown another space's devices, for example
            // row views swapped between spaces after a reorder.
            spaceSortDragAdapter.setListDate(spaceGroupItems.get(groupPosition).getDeviceSortObjs());
            spaceSortDragAdapter.notifyDataSetChanged();
           if(currentApiVersion >=24) {
               dragGrid.requestLayout();//在android 7.0以上校正子ListView的高度
           }
            return convertView;
        }

        private class ChildViewHolder {
            DragGrid gridView;
        }

    }

    /**
     * 加载数据
     */
    public void loadPersonalSpaceDeviceData() {
        // Query parameters are signed together with the user's sign key and number, and the signed
        // string becomes the URL query; showDeviceDpName is sent as 0.
        List<String> params = new ArrayList<String>();
        params.add("username=" + SmartHomeApp.getInstanceHelper().getUsername());
        params.add("homeId=" + String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        params.add("showDeviceDpName=" + String.valueOf(0));
        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getPersonalGroupsUrl() + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        // 0 = GET
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url,
                null, new CustomListener<String>(this,requestQueue,REQUESTS_LOAD_PERSONAL_GROUPS_TAG, true) {
            @Override
            public void onSuccess(String result) {
                // If parsing yields null nothing happens; a parsed reply with a false result shows
                // the server's note instead.
                PersonalSpaceGroupBean personalSpaceGroupBean = JSON.parseObject(result, PersonalSpaceGroupBean.class);
                if (personalSpaceGroupBean != null && personalSpaceGroupBean.getResult()) {
                    List<SpaceGroupItem> spaceGroupItems = personalSpaceGroupBean.getSpaceGroupItems();
                    // Both adapters receive the same list, so the header grid and the device list
                    // start in the same space order.
                    spaceSortDragAdapter.setListDate(spaceGroupItems);
                    spaceSortDragAdapter.notifyDataSetChanged();
                    deviceAdapter.setSpaceGroupItems(spaceGroupItems);
                } else if (personalSpaceGroupBean != null) {
                   ToastUtils.show(personalSpaceGroupBean.getNote());
                }
            }
        });
        request.setTag(REQUESTS_LOAD_PERSONAL_GROUPS_TAG);
        requestQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_save_sort: {
                // The only handled click, wired in initView.
                savePersonalSpaceDeviceData();
                break;
            }
        }
    }

    /**
     * Builds the save payload from the header grid's current order rather than from the device
     * list's own copy.
     */
    public void savePersonalSpaceDeviceData() {
        SavePersonalSpaceGroupBean savePersonalSpaceGroupBean=new SavePersonalSpaceGroupBean();
        List<SaveSpaceGroupItem> saveList=new ArrayList<>();
        List<SpaceGroupItem> groups = spaceSortDragAdapter.getDatas();
        // With no spaces loaded, nothing is posted and the user is told there is nothing to
        // submit.
        if(groups.isEmpty()){
            ToastUtils.show("当前数据为空,无需提交");
            return;
        }
        for (int i=0; i<groups.size(); i++){
            SpaceGroupItem spaceGroupItem = groups.get(i);
            SaveSpaceGroupItem saveSpaceGroupItem=new SaveSpaceGroupItem();
            saveSpaceGroupItem.setDeptId(spaceGroupItem.getDeptId());
            // Space indexes are 1-based from the list position, so the third space in the grid is
            // saved with index 3.
            saveSpaceGroupItem.setDeptIndex(i+1);
            List<DeviceSortObj> deviceSortObjList=new ArrayList<>();
            // Device order is taken from each space's own device list as it stands at save time.
            List<DeviceObj> deviceObjs=spaceGroupItem.getDeviceSortObjs();
            for(int d=0;d<deviceObjs.size();d++){
                DeviceObj deviceObj=deviceObjs.get(d);
                DeviceSortObj deviceSortObj=new DeviceSortObj();
                deviceSortObj.setDeviceId(deviceObj.getDeviceId());
                // Devices are numbered the same way: the first device in a space gets sort index
                // 1, the second 2.
                deviceSortObj.setSortIndex(d+1);
                deviceSortObjList.add(deviceSortObj);
            }
            saveSpaceGroupItem.setDeviceSortObjs(deviceSortObjList);
            saveList.add(saveSpaceGroupItem);
        }
        savePersonalSpaceGroupBean.setSpaceGroupItems(saveList);
        // The whole order travels as one JSON string in the POST form field data, while only
        // username and homeId are signed in the query.
        String data=JSON.toJSONString(savePersonalSpaceGroupBean);
        List<String> params = new ArrayList<String>();
        params.add("username=" + SmartHomeApp.getInstanceHelper().getUsername());
        params.add("homeId=" + String.valueOf(SmartHomeApp.getInstanceHelper().getHomeId()));
        Map<String, String> postParam = new HashMap<String, String>();
        postParam.put("data", data);//将数据放入请求
        User user = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getSavePersonalGroupsUrl() + "?"
                + SignKeyHelp.createSign(params, user.getSignKeySH(), user.getNumber());
        // 1 = POST
        CustomStringRequest csRequest= new CustomStringRequest(Request.Method.POST,url , postParam,
                new CustomListener<String>(this, requestQueue, REQUESTS_POST_PERSONAL_GROUPS_TAG, true) {
                    @Override
                    public void onSuccess(String result) {
                        BaseBean baseBean = JSON.parseObject(result, BaseBean.class);
                        if (baseBean != null && baseBean.getResult()) {
                            ToastUtils.show("设备排序保存成功");
                            // This static flag is set so the main view knows its home data must be
                            // reloaded.
                            SmartHomeMainView.homeDataSyncRequest = true;
                            // The screen closes only after a confirmed save; on a failure the note
                            // is shown and the screen stays open, so the user can try again.
                            finish();
                        } else if (baseBean != null) {
                            ToastUtils.show(baseBean.getNote());
                        }
                    }
                });
        csRequest.setTag(REQUESTS_POST_PERSONAL_GROUPS_TAG);
        requestQueue.add(csRequest);
    }
}
