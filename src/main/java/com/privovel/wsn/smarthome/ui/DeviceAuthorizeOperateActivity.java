/*
 * Lets the user choose which home members are authorized for one device, and submits the whole
 * choice as one batch command. Members are fetched page by page over HTTP, grouped by org unit,
 * and merged into wsnOrgUnitBeanList. Each member's current authorization is recorded in
 * userAuthorizes. That map is the state everything shares: child clicks, group checkboxes and the
 * select-all checkbox write it, and the expandable list adapter reads it to draw check marks and
 * to recompute the per-group and overall "all selected" flags. Saving sends the map through the
 * helper, and the screen closes when the admin listener reports a successful result.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.page.ListViewPager;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HomeOrgUnitOrUsersBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IDeviceAuthorizeAdminListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseDeviceAuthorizeAdmin;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 设备授权管理
 */
public class DeviceAuthorizeOperateActivity extends HomeHttpBaseActivity implements IDeviceAuthorizeAdminListener,View.OnClickListener{

    /**
     * Tag given both to the listener and to each member-list request.
     */
    private static final String REQUESTS_LOAD_HOME_USERS_TAG = "requestsLoadHomeUsersRequest";
    private LayoutInflater inflater;
    private ExpandableListView deviceAuthorizeListView;
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private DeviceAuthorizeListAdapter deviceAuthorizeAdapter;
    protected ListViewPager listPager;
    /**
     * A page that returns at least this many results is treated as having more pages after it.
     */
    private int pageSize = 500;
    private DeviceObj itemDevice;

    /**
     * The select-all state is kept in both the selected and the checked flag; onClick reads the
     * selected flag as the previous state.
     */
    private CheckBox selectedAll;

    /**
     * Keyed by username, true meaning authorized for this device. Loading fills it, and the whole
     * map is sent on save.
     */
    private Map<String, Boolean> userAuthorizes = new HashMap<>();// 当前设备授权列表

    /**
     * Collects org units across all loaded pages; this same list object is handed to the adapter
     * after each page.
     */
    private List<WsnOrgUnitBean> wsnOrgUnitBeanList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        Serializable itemObj = intent.getSerializableExtra("deviceObj");
        // Without the device extra there is nothing to authorize, so the screen finishes and
        // returns before any view code dereferences itemDevice.
        if(itemObj!=null){
            itemDevice = (DeviceObj)itemObj;
        }
        if(itemObj==null){
            finish();// 结束当前页面
            return;
        }
        toolbar.setTitle("设备【" + itemDevice.getDeviceName() + "】授权");
        selectedAll = (CheckBox) findViewById(R.id.selected_all_checkbox);
        deviceAuthorizeListView =  (ExpandableListView)findViewById(R.id.expandableListView);
        deviceAuthorizeListView.setGroupIndicator(null);// 去掉列表左侧的展开折叠箭头
        // The adapter starts with null data; getGroupCount reports 0 groups until the first page
        // arrives.
        deviceAuthorizeAdapter = new DeviceAuthorizeListAdapter(this ,null);
        deviceAuthorizeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                deviceAuthorizeOnChildClickHandle(groupPosition,childPosition);
                // Returning true marks the click as handled.
                return true;
            }
        });
        listPager = new ListViewPager(this, deviceAuthorizeListView);
        deviceAuthorizeListView.setAdapter(deviceAuthorizeAdapter);
        // Every page the pager asks for is served by loadHomeOrgUnitUser, which must call the
        // callback to report whether more pages exist.
        listPager.setPagerService(new ListViewPager.PagerService() {
            @Override
            public void getNext(int pageIndex, ListViewPager.OnServiceFinished callback) {
                loadHomeOrgUnitUser(pageIndex, pageSize, callback);
            }

            @Override
            public boolean isAutoAllowLoad() {
                return true;
            }
        });
        selectedAll.setOnClickListener(this);
        // Registers for batch-authorization results; onDestroy removes the registration.
        MessageHelper.addDeviceAuthorizeAdminListener(this);
    }

    @Override
    protected void onDestroy() {
        try {
            // Wrapped in a try so that a failure while unregistering cannot stop super.onDestroy
            // from running.
            MessageHelper.removeDeviceAuthorizeAdminListener(this);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_authorize;
    }

    /**
     * Toggles one member, then recomputes its group's flag and the select-all box. Example: a
     * group holds A=true and B=false; clicking B sets B=true, every member is now true, the group
     * is flagged, and select-all becomes checked only if every org unit is flagged.
     */
    private void deviceAuthorizeOnChildClickHandle(int groupPosition, int childPosition) {
        UserDevice appAuthorizeChild = deviceAuthorizeAdapter.getChild(groupPosition ,childPosition);
        // This is the state before the click. The map must already hold this username, which
        // loading does for every member it keeps.
        Boolean isAuthorize = userAuthorizes.get(appAuthorizeChild.getUsername());
        userAuthorizes.put(appAuthorizeChild.getUsername(), !isAuthorize);
        WsnOrgUnitBean appAuthorizeAdapterGroup = deviceAuthorizeAdapter.getGroup(groupPosition);
        // The member has just become authorized, so only in this case can the group become fully
        // selected.
        if(!isAuthorize) {
            List<UserDevice> deviceList = appAuthorizeAdapterGroup.getUserDeviceList();
            Boolean checkAuthorize = false;
            for (UserDevice userDevice : deviceList) {
                Boolean authorizeResult = userAuthorizes.get(userDevice.getUsername());
                // A missing entry counts as not authorized. The loop stops at the first false, so
                // the result is true only when every member is true; an empty group stays false.
                checkAuthorize = authorizeResult!=null?authorizeResult:false;
                if(!checkAuthorize){
                    break;
                }
            }
            appAuthorizeAdapterGroup.setSelectedAll(checkAuthorize);
            if(!checkAuthorize){
                selectedAll.setSelected(checkAuthorize);
                selectedAll.setChecked(checkAuthorize);
            }else{
                // Overall select-all is true only if every org unit is flagged selectedAll; an
                // empty unit list leaves it false.
                checkAuthorize = false;
                for (WsnOrgUnitBean orgUnitBean : wsnOrgUnitBeanList) {
                    checkAuthorize = orgUnitBean.isSelectedAll();
                    if(!checkAuthorize){
                        break;
                    }
                }
                selectedAll.setSelected(checkAuthorize);
                selectedAll.setChecked(checkAuthorize);
            }
        }else{
            // The member was just deauthorized, so neither the group nor everything can be fully
            // selected.
            appAuthorizeAdapterGroup.setSelectedAll(false);
            selectedAll.setSelected(false);
            selectedAll.setChecked(false);
        }
        // Redraws the list; getGroupView recomputes the flags from the map as each group is bound.
        deviceAuthorizeAdapter.refresh();
    }

    @Override
    public void handleDeviceAuthorizeAdmin(BaseDeviceAuthorizeAdmin baseDeviceAuthorizeAdmin) {
        // Hides the dialog that SaveOnClick showed. On a failed result the screen stays open so
        // the user can save again.
        DialogView.loadingHide();
        if(baseDeviceAuthorizeAdmin.isResult()){
            finish();// 结束当前页面
        }
    }

    /**
     * Sends a signed GET carrying homeId, pageIndex and pageSize. The signature comes from
     * SignKeyHelp, using the parameter list and the logged-in user's key and number. The response
     * arrives later in onSuccess, which merges the page into the shared state and reports to the
     * pager.
     */
    public void loadHomeOrgUnitUser(int pageIndex,final int pageSize,final ListViewPager.OnServiceFinished callback) {
        String url = null;
        List<String> param = new ArrayList<String>();
        param.add("homeId="+SmartHomeApp.getInstanceHelper().getHomeId());
        param.add("pageIndex="+pageIndex);
        param.add("pageSize="+pageSize);
        // 拼接URL
        url = SmartHomeConstant.getHomeOrgUnitUserNewUrl() + "?" + SignKeyHelp.createSign(param, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        // 获取网络请求对象
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this,
                requestQueue, REQUESTS_LOAD_HOME_USERS_TAG, false) {
            @Override
            public void onSuccess(String response) {
                HomeOrgUnitOrUsersBean orgUnitOrUsersBean = JSON.parseObject(response,HomeOrgUnitOrUsersBean.class);
                // A failed result goes to the else branch, which ends paging and shows the
                // server's note.
                if (orgUnitOrUsersBean.getResult() == true) {
                    // 获取成功，设置资源成员信息内容（资源组列表）
                    List<WsnOrgUnitBean> _wsnOrgUnitBeanList = orgUnitOrUsersBean.getWsnOrgUnitBeans();
                    // A page with no results adds nothing, but the adapter is still reset and the
                    // pager still told there is no more.
                    if(orgUnitOrUsersBean.getResultSize()>0){
                        for(WsnOrgUnitBean wsnOrgUnitBean : _wsnOrgUnitBeanList){
                            // Rebuilds the list if it has been cleared, so the merge below always
                            // has a list to add to.
                            if(wsnOrgUnitBeanList==null){
                                wsnOrgUnitBeanList = new ArrayList<>();
                            }
                            boolean isExists = false;
                            // The current user and the home creator are dropped from every group,
                            // so they never appear in the list or in userAuthorizes and cannot be
                            // granted or revoked here.
                            String username = SmartHomeApp.getInstanceHelper().getUsername();
                            String creatorName = SmartHomeApp.getInstanceHelper().getCreator();
                            // When an earlier page already holds a unit with the same id, the
                            // newly filtered members are appended to that existing group instead
                            // of adding a second group.
                            for(WsnOrgUnitBean orgUnitBean : wsnOrgUnitBeanList){// 对比机构信息
                                if(wsnOrgUnitBean.getOrgunitId()== orgUnitBean.getOrgunitId()){// 是否相等该机构信息
                                    List<UserDevice> _userDeviceList = wsnOrgUnitBean.getUserDeviceList();
                                    List<UserDevice> rmList = new ArrayList<>();
                                    for(UserDevice deviceItem : _userDeviceList){// 剔除自己的设备信息
                                        if (deviceItem.getUsername().equals(username) || deviceItem.getUsername().equals(creatorName)) {
                                            rmList.add(deviceItem);// 不能删除自己
                                            continue;
                                        }
                                        // The devices field is a JSON array of integer ids. A
                                        // member counts as authorized when it contains 0 or this
                                        // device's id. Example: with deviceId 7, "[3,7]" gives
                                        // true and "[3]" gives false.
                                        List<Integer> deviceIds = JSON.parseArray(deviceItem.getDevices(),Integer.class);
                                        if (deviceIds.contains(0) || deviceIds.contains(itemDevice.getDeviceId())) {
                                            userAuthorizes.put(deviceItem.getUsername(), true);
                                            continue;
                                        }
                                        userAuthorizes.put(deviceItem.getUsername(), false);
                                    }
                                    // Members are removed after the loop, not during it, because
                                    // removing inside a for-each over the same list throws
                                    // ConcurrentModificationException.
                                    for(UserDevice deviceItem : rmList){
                                        _userDeviceList.remove(deviceItem);
                                    }
                                    orgUnitBean.getUserDeviceList().addAll(_userDeviceList);
                                    isExists = true;
                                }
                            }
                            if (!isExists) {
                                // Same filtering and authorization mapping as above, for a unit
                                // that no earlier page has held.
                                List<UserDevice> _userDeviceList = wsnOrgUnitBean.getUserDeviceList();
                                List<UserDevice> rmList = new ArrayList<>();
                                for(UserDevice deviceItem : _userDeviceList){// 剔除自己的设备信息）
                                    if (deviceItem.getUsername().equals(username) || deviceItem.getUsername().equals(creatorName)) {
                                        rmList.add(deviceItem);// 不能删除自己
                                        continue;
                                    }
                                    List<Integer> deviceIds = JSON.parseArray(deviceItem.getDevices(),Integer.class);
                                    if (deviceIds.contains(0) || deviceIds.contains(itemDevice.getDeviceId())) {
                                        userAuthorizes.put(deviceItem.getUsername(), true);
                                        continue;
                                    }
                                    userAuthorizes.put(deviceItem.getUsername(), false);
                                }
                                for(UserDevice deviceItem : rmList){
                                    _userDeviceList.remove(deviceItem);
                                }
                                // A new unit is added only if members remain after filtering, so a
                                // unit holding only the current user or creator never shows.
                                if(!_userDeviceList.isEmpty()) {
                                    wsnOrgUnitBeanList.add(wsnOrgUnitBean);
                                }
                            }
                        }
                    }
                    // The whole accumulated list is given to the adapter after every page, and
                    // every group is expanded so that all members are visible.
                    deviceAuthorizeAdapter.setDatas(wsnOrgUnitBeanList);
                    deviceAuthorizeAdapter.refresh();
                    for (int i = 0; i < deviceAuthorizeAdapter.getGroupCount(); i++) {
                        deviceAuthorizeListView.expandGroup(i);
                    }
                    boolean hasMore=false;
                    // Example: with pageSize 500, a page of 500 results asks for another page,
                    // while 499 ends paging.
                    if (orgUnitOrUsersBean.getResultSize() >= pageSize) {
                        hasMore=true;
                    }
                    callback.onFinished(hasMore);
                    listPager.setHasMore(hasMore);
                } else {// 获取失败，提示当前错误信息
                    // Reports no more pages so the pager stops, then shows the server's message.
                    callback.onFinished(false);
                    ToastUtils.show(orgUnitOrUsersBean.getNote());
                }
            }
        });
        request.setTag(REQUESTS_LOAD_HOME_USERS_TAG);
        // Queued on the base class's request queue; the result is handled asynchronously in the
        // listener above.
        requestQueue.add(request);
    }

    /**
     * Two-level list adapter: groups are org units and children are their members. Check states
     * come from the shared userAuthorizes map, not from the beans.
     */
    private class DeviceAuthorizeListAdapter extends BaseExpandableListAdapter{
        private List<WsnOrgUnitBean> datas;

        public DeviceAuthorizeListAdapter(Context context,List<WsnOrgUnitBean> datas){
            this.datas =datas;
        }

        @Override
        public UserDevice getChild(int groupPosition, int childPosition) {
            // Positions index straight into datas and the unit's member list, with no bounds
            // check.
            return datas.get(groupPosition).getUserDeviceList().get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Ids are plain positions, which matches hasStableIds returning false.
            return childPosition;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder =null;
            // Inflates and caches the child views once per new row; recycled rows reuse the holder
            // stored in the tag.
            if(convertView==null){
                convertView  = inflater.inflate(R.layout.device_authorize_operate_item , null);
                holder = new ChildViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.item_account_name);
                holder.remarkText =(TextView)convertView.findViewById(R.id.account_item_remark);
                holder.authorizeView =(CheckBox) convertView.findViewById(R.id.admin_authorize);
                convertView.setTag(holder);
            }else{
                holder = (ChildViewHolder) convertView.getTag();
            }
            UserDevice user = datas.get(groupPosition).getUserDeviceList().get(childPosition);
            StringBuilder accountText = new StringBuilder();
            // Shows "realname(username)" when a real name exists, otherwise just the username.
            // Example: real name "Li" and username "u1" give "Li(u1)".
            if(user!=null && user.getWsnUser()!=null && !StringUtils.isEmpty(user.getWsnUser().getRealname())){
                accountText.append(user.getWsnUser().getRealname());
                accountText.append("(");
                accountText.append(user.getUsername());
                accountText.append(")");
            }else{
                accountText.append(user.getUsername());
            }
            holder.nameText.setText(accountText.toString());
            // The remark label is always shown, and is left empty when the remark is null.
            holder.remarkText.setText(user.getRemark()!=null? "备注：" + user.getRemark():"备注：");
            // Every member kept by loadHomeOrgUnitUser has an entry in the map, so the lookup
            // yields the member's current state.
            if(userAuthorizes.get(user.getUsername())){
                holder.authorizeView.setChecked(true);
            }else{
                holder.authorizeView.setChecked(false);
            }
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            List<UserDevice> list = datas.get(groupPosition).getUserDeviceList();
            // A null member list counts as no children.
            return list==null?0:list.size() ;
        }

        @Override
        public WsnOrgUnitBean getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            // A null list, the state before the first page, counts as no groups.
            return datas==null?0:datas.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            if (null != convertView) {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            } else {
                convertView = inflater.inflate(R.layout.device_authorize_group, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.orgUnitText = (TextView) convertView.findViewById(R.id.org_unit_text);
                groupViewHolder.authorizeView = (CheckBox) convertView.findViewById(R.id.selectAll);
                convertView.setTag(groupViewHolder);
                // The listener is attached only when a group view is first created. It reads the
                // group index from the view tag, which is reset on every bind, so a recycled view
                // acts on the group it currently shows.
                groupViewHolder.authorizeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The checkbox's selected flag holds the group's computed all-authorized
                        // state. Clicking a fully authorized group therefore revokes all its
                        // members, and clicking any other group authorizes all of them.
                        boolean isCure = !v.isSelected();
                        WsnOrgUnitBean orgUnitBean = datas.get((Integer) v.getTag());// 获取选择的机构
                        List<UserDevice> userDevices = orgUnitBean.getUserDeviceList();
                        // Writes the new state for every member and flags the unit; the redraw
                        // then recomputes the check marks and select-all from the map.
                        for (UserDevice deviceItem : userDevices) {
                            userAuthorizes.put(deviceItem.getUsername(), isCure);
                            orgUnitBean.setSelectedAll(isCure);
                            refresh();
                        }
                    }
                });
            }
            WsnOrgUnitBean organizeGroupItem = datas.get(groupPosition);// 获取当前机构信息
            groupViewHolder.orgUnitText.setText(organizeGroupItem.getName());
            groupViewHolder.authorizeView.setTag(groupPosition);
            List<UserDevice> userDeviceList = organizeGroupItem.getUserDeviceList();
            // The group is all-authorized only if every member's entry is true. Missing entries
            // are stored as false so the map covers every displayed member, and an empty group
            // stays false.
            Boolean checkAuthorize= false;
            for (UserDevice deviceItem : userDeviceList) {
                Boolean authorize =  userAuthorizes.get(deviceItem.getUsername());
                if(authorize==null){
                    authorize= false;
                    userAuthorizes.put(deviceItem.getUsername(),authorize);
                }
                checkAuthorize = authorize;
                if(!checkAuthorize){
                    break;
                }
            }
            groupViewHolder.authorizeView.setSelected(checkAuthorize);
            groupViewHolder.authorizeView.setChecked(checkAuthorize);
            // The flag is stored on the bean so that child clicks and select-all can read the
            // group state without walking its members.
            organizeGroupItem.setSelectedAll(checkAuthorize);
            // On every group bind, overall select-all is set true only if every unit is flagged,
            // and cleared when this group is not fully authorized.
            if(checkAuthorize){
                checkAuthorize = false;
                for (WsnOrgUnitBean orgUnitBean : datas) {
                    checkAuthorize = orgUnitBean.isSelectedAll();
                    if(!checkAuthorize){
                        break;
                    }
                }
                selectedAll.setSelected(checkAuthorize);
                selectedAll.setChecked(checkAuthorize);
            }else{
                selectedAll.setSelected(checkAuthorize);
                selectedAll.setChecked(checkAuthorize);
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void refresh(){
            notifyDataSetChanged();
        }

        public void setDatas(List<WsnOrgUnitBean> datas) {
            this.datas = datas;
        }

        // 组内成员项视图信息
        private class ChildViewHolder {
            TextView nameText;// 账号
            TextView remarkText;// 备注
            CheckBox authorizeView;// 授权可视化
        }
        // 一级组项视图信息
        private class GroupViewHolder {
            TextView orgUnitText;// 机构
            CheckBox authorizeView;// 授权可视化
        }
    }

    /**
     * 保存
     */
    public void SaveOnClick(View view){
        // The map counts every loaded member, granted or not. An empty map is refused, and so is
        // one with more than 5000 entries.
        int authorizeSize = userAuthorizes.size();
        if(authorizeSize==0){
            ToastUtils.show("授权账号不能为空");
            return;
        }
        if(authorizeSize>5000){
            ToastUtils.show("当前家居账号授权用户数超过5000个，无法使用批量授权");
            return;
        }
        // Builds the batch command with the home, sender, creator, device and the full
        // authorization map, and sends it through the helper; the result comes back in
        // handleDeviceAuthorizeAdmin.
        BaseDeviceAuthorizeAdmin admin = new BaseDeviceAuthorizeAdmin();
        admin.setDeviceAuthorizeCode(OpDeviceEnum.OP_DEVICE_BATCH_AUTHORIZE.name());
        admin.setHomeId(SmartHomeApp.getInstanceHelper().getHomeId());
        admin.setUsername(SmartHomeApp.getInstanceHelper().getUsername());
        admin.setHomeCreator(SmartHomeApp.getInstanceHelper().getCreator());
        admin.setDeviceId(itemDevice.getDeviceId());
        admin.setUserAdmins(userAuthorizes);
        SmartHomeApp.getInstanceHelper().sendHomeCmd(admin);
        // The loading dialog stays up until handleDeviceAuthorizeAdmin hides it.
        DialogView.loadingShow(this, "数据提交中,请稍等...");
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.selected_all_checkbox){
            // A CheckBox has already toggled its checked state by the time onClick runs, so the
            // previous state is read from the selected flag, and both flags are then set to the
            // new state.
            boolean isCure = selectedAll.isSelected();
            selectedAll.setSelected(!isCure);
            selectedAll.setChecked(!isCure);
            isCure = selectedAll.isChecked();
             // Putting values on existing keys does not change the map's structure, so iterating
             // its key set while writing is allowed. All loaded members take the new state.
             Set<String> checkUserName = userAuthorizes.keySet();
             for(String name : checkUserName){
             	userAuthorizes.put(name,isCure);
             }
            for (WsnOrgUnitBean orgUnitBean : wsnOrgUnitBeanList) {
                // The unit flags are set to match, so later child clicks and group binds start
                // from consistent values.
                orgUnitBean.setSelectedAll(isCure);
            }
            deviceAuthorizeAdapter.refresh();
        }
    }
}
