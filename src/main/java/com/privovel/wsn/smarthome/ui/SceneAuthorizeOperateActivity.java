/*
 * Shows the home's users grouped by org unit in an expandable list, each with a checkbox for
 * whether they may use one scene, and submits the choices. onCreate reads the scene from the
 * intent and wires the list, the pager, the click handlers and the scene listener. The pager calls
 * loadHomeOrgUnitUser page by page, which merges org units into wsnOrgUnitBeanList and seeds
 * userAuthorizes from each user's scene list, leaving out the current user and the creator.
 * userAuthorizes, keyed by username, is the shared state: the adapter reads it, and child clicks,
 * group checkboxes and the select-all checkbox write it, after which each group's selectedAll flag
 * and the top checkbox are recomputed from it. SaveOnClick sends the map through SceneHelper, and
 * handleSceneCmdOrEdit closes the screen when a successful scene-edit result arrives.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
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
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HomeOrgUnitOrUsersBean;
import com.privovel.wsn.smarthome.bean.UserDevice;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.SceneHelper;
import com.privovel.wsn.smarthome.listener.ISceneCmdListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseSceneEdit;
import com.privovel.wsn.smarthome.obj.SceneItemObj;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SceneAuthorizeOperateActivity extends HomeHttpBaseActivity implements ISceneCmdListener, View.OnClickListener {

    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private CheckBox selectedAll;
    private ExpandableListView sceneAuthorizeListView;
    private LayoutInflater inflater;
    protected ListViewPager listPager;
    /**
     * Sent as the request's pageSize and reused to decide paging: a page returning at least this
     * many results is taken to mean more pages exist.
     */
    private int pageSize = 500;
    /**
     * Holds one entry per listed user, true or false, so its size counts loaded users rather than
     * ticked ones; getGroupView adds false for any displayed user still missing.
     */
    private Map<String, Boolean> userAuthorizes = new HashMap<>();//授权状态
    private List<WsnOrgUnitBean> wsnOrgUnitBeanList = new ArrayList<>();
    private SceneAuthorizeListAdapter sceneAuthorizeAdapter;
    private SceneItemObj sceneItemObj;

    /**
     * Both limits test the map size, so an empty map means no users were loaded, not that none
     * were ticked. The whole map, false entries included, is passed to SceneHelper. The loading
     * dialog is shown after dispatch, and the screen closes once handleSceneCmdOrEdit receives a
     * successful result.
     */
    public void SaveOnClick(View view) {
        int selectedSize = userAuthorizes.size();
        if (selectedSize == 0) {
            ToastUtils.show("情景授权账号不能为空");
            return;
        }
        if (selectedSize>5000){
            ToastUtils.show("当前家居情景授用户数超过5000个，无法使用批量授权");
            return;
        }
        SceneHelper.sceneAuthorize(sceneItemObj.getSceneId(), userAuthorizes);
        DialogView.loadingShow(SceneAuthorizeOperateActivity.this, "数据提交中,请稍等...");
    }

    /**
     * 子节点点击
     */
    private void deviceAuthorizeOnChildClickHandle(int groupPosition, int childPosition) {
        UserDevice userDevice = sceneAuthorizeAdapter.getChild(groupPosition, childPosition);
        // The stored value is read, and its inverse is written back for this username.
        Boolean isSelected = userAuthorizes.get(userDevice.getUsername());
        userAuthorizes.put(userDevice.getUsername(), !isSelected);
        //更新数据
        WsnOrgUnitBean wsnOrgUnitBean = sceneAuthorizeAdapter.getGroup(groupPosition);
        // If the user was just turned on, the group is fully selected only when every member is
        // now true. For example, with a=true and b=false, clicking b finds a and b both true. If
        // the user was turned off, one unchecked member is enough, so the group flag and the top
        // checkbox are cleared without scanning.
        if (!isSelected) {
            List<UserDevice> userDeviceList = wsnOrgUnitBean.getUserDeviceList();
            Boolean selectedAll = false;
            for (UserDevice userDevice1 : userDeviceList) {
                Boolean aBoolean = userAuthorizes.get(userDevice1.getUsername());
                // A username missing from the map counts as not selected and ends the scan.
                selectedAll = aBoolean != null ? aBoolean : false;
                if (!selectedAll) {
                    break;
                }
            }
            wsnOrgUnitBean.setSelectedAll(selectedAll);
            if (!selectedAll) {
                this.selectedAll.setSelected(selectedAll);
                this.selectedAll.setChecked(selectedAll);
            } else {
                // The top checkbox is ticked only when every group's selectedAll flag is true; the
                // other groups' flags come from earlier binds and clicks.
                selectedAll = false;
                for (WsnOrgUnitBean wsnOrgUnitBean1 : wsnOrgUnitBeanList) {
                    selectedAll = wsnOrgUnitBean1.isSelectedAll();
                    if (!selectedAll) {
                        break;
                    }
                }
                this.selectedAll.setSelected(selectedAll);
                this.selectedAll.setChecked(selectedAll);
            }
        } else {
            wsnOrgUnitBean.setSelectedAll(false);
            this.selectedAll.setSelected(false);
            this.selectedAll.setChecked(false);
        }
        // Redraws the list so child and group views re-read the map.
        sceneAuthorizeAdapter.refresh();
    }

    @Override
    public void handleSceneCmdOrEdit(Object messageObj) {
        if (messageObj instanceof BaseSceneEdit) {
            BaseSceneEdit sceneEdit = (BaseSceneEdit) messageObj;
            if (sceneEdit != null) {
                if (sceneEdit.isResult()) {
                    finish();
                }
            }
        }
    }

    /**
     * Sends a signed GET for one page, with homeId, pageIndex and pageSize signed by SignKeyHelp
     * using the account's sign key and number. The response is parsed with fastjson. On success
     * the page's units are merged into the shared list, and both the pager callback and listPager
     * are told whether to ask for more.
     */
    public void loadHomeOrgUnitUser(int pageNumber, int pageSize, final ListViewPager.OnServiceFinished callback) {
        List<String> list = new ArrayList<String>();
        list.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());
        list.add("pageIndex=" + pageNumber);
        list.add("pageSize=" + pageSize);
        String url = SmartHomeConstant.getHomeOrgUnitUserNewUrl() + "?" + SignKeyHelp.createSign(list, AccountUtil.getUser(getActivity()).getSignKeySH(), AccountUtil.getUser(getActivity()).getNumber());
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, url, null,
                new CustomListener<String>(this, requestQueue, SceneAuthorizeOperateActivity.REQUESTS_LOAD_HOME_USERS_TAG, false) {

                    @Override
                    public void onSuccess(String response) {
                        HomeOrgUnitOrUsersBean homeOrgUnitAndUserBean = JSON.parseObject(response, HomeOrgUnitOrUsersBean.class);
                        if (homeOrgUnitAndUserBean.getResult()) {
                            List<WsnOrgUnitBean> wsnOrgUnitBeans = homeOrgUnitAndUserBean.getWsnOrgUnitBeans();
                            if (homeOrgUnitAndUserBean.getResultSize() > 0) {
                                for (WsnOrgUnitBean wsnOrgUnitBean : wsnOrgUnitBeans) {
                                    if (wsnOrgUnitBeanList == null) {
                                        wsnOrgUnitBeanList = new ArrayList<>();
                                    }
                                    // The current user and the creator are removed from every
                                    // group, so neither can be granted or revoked on this screen.
                                    String userName = SmartHomeApp.getInstanceHelper().getUsername();
                                    String creator = SmartHomeApp.getInstanceHelper().getCreator();
                                    boolean orgUnitExists = false;
                                    // A unit can arrive again on a later page. When its orgunitId
                                    // matches a unit already held, the new filtered users are
                                    // appended to that group instead of adding a second group.
                                    for (WsnOrgUnitBean orgUnitBean : wsnOrgUnitBeanList) {
                                        if (wsnOrgUnitBean.getOrgunitId() == orgUnitBean.getOrgunitId()) {
                                            List<UserDevice> userDeviceList = wsnOrgUnitBean.getUserDeviceList();
                                            List<UserDevice> userDeviceRemoveList = new ArrayList<>();
                                            for (UserDevice userDevice : userDeviceList) {
                                                if (userDevice.getUsername().equals(userName)
                                                        || userDevice.getUsername().equals(creator)) {
                                                    userDeviceRemoveList.add(userDevice);
                                                } else {
                                                    // The scenes field is parsed as a JSON integer
                                                    // array. A user is marked true if it holds 0 or this
                                                    // scene's id: with sceneId 7, "[3,7]" gives true,
                                                    // "[0]" gives true, and "[3]" gives false.
                                                    List<Integer> ACL = JSON.parseArray(userDevice.getScenes(), Integer.class);
                                                    if (ACL.contains(0) || ACL.contains(sceneItemObj.getSceneId())) {
                                                        userAuthorizes.put(userDevice.getUsername(), true);
                                                    } else {
                                                        userAuthorizes.put(userDevice.getUsername(), false);
                                                    }
                                                }
                                            }
                                            // Removal happens after the loop because removing from
                                            // a list while iterating it with for-each throws
                                            // ConcurrentModificationException.
                                            for (UserDevice userDevice : userDeviceRemoveList) {
                                                userDeviceList.remove(userDevice);
                                            }
                                            orgUnitBean.getUserDeviceList().addAll(userDeviceList);
                                            orgUnitExists = true;
                                        }
                                    }
                                    // A new unit is added only if users remain after filtering, so
                                    // a unit holding only the current user or the creator is not
                                    // shown.
                                    if (!orgUnitExists) {
                                        List<UserDevice> userDeviceList = wsnOrgUnitBean.getUserDeviceList();
                                        List<UserDevice> userDeviceRemoveList = new ArrayList<>();
                                        for (UserDevice userDevice : userDeviceList) {
                                            if (userDevice.getUsername().equals(userName)
                                                    || userDevice.getUsername().equals(creator)) {
                                                userDeviceRemoveList.add(userDevice);
                                            } else {
                                                List<Integer> ACL = JSON.parseArray(userDevice.getScenes(), Integer.class);
                                                if (ACL.contains(0) || ACL.contains(sceneItemObj.getSceneId())) {
                                                    userAuthorizes.put(userDevice.getUsername(), true);
                                                } else {
                                                    userAuthorizes.put(userDevice.getUsername(), false);
                                                }
                                            }
                                        }
                                        for (UserDevice userDevice : userDeviceRemoveList) {
                                            userDeviceList.remove(userDevice);
                                        }
                                        if (!userDeviceList.isEmpty()) {
                                            wsnOrgUnitBeanList.add(wsnOrgUnitBean);
                                        }
                                    }
                                }
                            }
                            // The adapter receives the activity's own list reference, so later
                            // merges into wsnOrgUnitBeanList change what it shows. Every group is
                            // then expanded.
                            sceneAuthorizeAdapter.setDatas(wsnOrgUnitBeanList);
                            sceneAuthorizeAdapter.refresh();
                            for (int i = 0; i < sceneAuthorizeAdapter.getGroupCount(); i++) {
                                sceneAuthorizeListView.expandGroup(i);
                            }
                            // For example, 500 results with pageSize 500 gives true and the pager
                            // asks for the next page; 120 results gives false and paging stops.
                            boolean existsMore = homeOrgUnitAndUserBean.getResultSize() >= pageSize;
                            callback.onFinished(existsMore);
                            listPager.setHasMore(existsMore);
                        } else {
                            // On a failed result the pager is told there is nothing more, and the
                            // server's note is shown.
                            callback.onFinished(false);
                            ToastUtils.show(homeOrgUnitAndUserBean.getNote());
                        }
                    }
                }
        );
        request.setTag(SceneAuthorizeOperateActivity.REQUESTS_LOAD_HOME_USERS_TAG);
        requestQueue.add(request);
    }

    /**
     * Set both on the listener and on the request, so the request is identified by this tag in the
     * queue.
     */
    private static final String REQUESTS_LOAD_HOME_USERS_TAG = "requestsLoadHomeUsersRequest";

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.selected_all_checkbox) {
            boolean selected = selectedAll.isSelected();
            selectedAll.setSelected(!selected);
            selectedAll.setChecked(!selected);

            boolean selectedState = selectedAll.isChecked();
            for (String key : userAuthorizes.keySet()) {
                userAuthorizes.put(key, selectedState);
            }
            for (WsnOrgUnitBean wsnOrgUnitBean : wsnOrgUnitBeanList) {
                wsnOrgUnitBean.setSelectedAll(selectedState);
            }
            sceneAuthorizeAdapter.refresh();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Serializable serializableExtra = getIntent().getSerializableExtra("sceneItemObj");
        if (serializableExtra != null) {
            sceneItemObj = (SceneItemObj) serializableExtra;
            inflater = LayoutInflater.from(this);
            toolbar.setTitle("情景【" + sceneItemObj.getSceneName() + "】授权");
            selectedAll = (CheckBox) findViewById(R.id.selected_all_checkbox);
            sceneAuthorizeListView = (ExpandableListView) findViewById(R.id.expandableListView);
            sceneAuthorizeListView.setGroupIndicator(null);
            sceneAuthorizeAdapter = new SceneAuthorizeListAdapter(this, null);

            sceneAuthorizeListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                @Override
                public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                    deviceAuthorizeOnChildClickHandle(groupPosition, childPosition);
                    return true;
                }
            });
            listPager = new ListViewPager(this, sceneAuthorizeListView);
            sceneAuthorizeListView.setAdapter(sceneAuthorizeAdapter);
            // The pager requests pages through loadHomeOrgUnitUser, always with this activity's
            // pageSize, and allows automatic loading.
            listPager.setPagerService(new ListViewPager.PagerService() {
                @Override
                public void getNext(int pageNumber, ListViewPager.OnServiceFinished callback) {
                    loadHomeOrgUnitUser(pageNumber, pageSize, callback);
                }

                @Override
                public boolean isAutoAllowLoad() {
                    return true;
                }
            });
            selectedAll.setOnClickListener(this);
            MessageHelper.addSceneListener(this);
        }else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Any exception from removing the listener is printed and swallowed, so super.onDestroy
        // still runs.
        try {
            MessageHelper.removeSceneListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Groups are org units and children are users. Tick states come only from userAuthorizes,
     * while the per-group selectedAll flags are rewritten whenever a group is bound.
     */
    private class SceneAuthorizeListAdapter extends BaseExpandableListAdapter {

        private List<WsnOrgUnitBean> datas;

        public SceneAuthorizeListAdapter(Context context, List<WsnOrgUnitBean> datas) {
            this.datas = datas;
        }

        @Override
        public int getGroupCount() {
            return datas == null ? 0 : datas.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // This indexes datas directly; the list only asks for it while getGroupCount is
            // positive.
            List<UserDevice> userDeviceList = datas.get(groupPosition).getUserDeviceList();
            return userDeviceList == null ? 0 : userDeviceList.size();
        }

        @Override
        public WsnOrgUnitBean getGroup(int groupPosition) {
            return datas.get(groupPosition);
        }

        @Override
        public UserDevice getChild(int groupPosition, int childPosition) {
            return datas.get(groupPosition).getUserDeviceList().get(childPosition);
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

        private class GroupViewHolder {
            TextView orgUnitText;
            CheckBox authorizeView;
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_authorize_group, null);
                holder = new GroupViewHolder();
                holder.orgUnitText = (TextView) convertView.findViewById(R.id.org_unit_text);
                holder.authorizeView = (CheckBox) convertView.findViewById(R.id.selectAll);
                convertView.setTag(holder);
                holder.authorizeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The new state is the inverse of the checkbox's selected flag and is
                        // applied to every member of the group. The refresh then rebinds the
                        // group, which recomputes the checkbox states.
                        boolean selected = !v.isSelected();//当前选中状态
                        WsnOrgUnitBean wsnOrgUnit = datas.get((Integer) v.getTag());
                        List<UserDevice> userDeviceList = wsnOrgUnit.getUserDeviceList();
                        for (UserDevice userDevice : userDeviceList) {
                            userAuthorizes.put(userDevice.getUsername(), selected);
                            wsnOrgUnit.setSelectedAll(selected);
                            refresh();
                        }
                    }
                });
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            WsnOrgUnitBean wsnOrgUnitBean = datas.get(groupPosition);
            holder.orgUnitText.setText(wsnOrgUnitBean.getName());
            holder.authorizeView.setTag(groupPosition);
            // The group counts as fully selected only if every member is true. Missing usernames
            // are inserted as false, so the map covers every displayed user.
            Boolean selectedAll = false;

            List<UserDevice> userDeviceList = wsnOrgUnitBean.getUserDeviceList();
            for (UserDevice userDevice : userDeviceList) {
                Boolean aBoolean = userAuthorizes.get(userDevice.getUsername());
                if (aBoolean != null) {
                    selectedAll = aBoolean;
                } else {
                    selectedAll = false;
                    userAuthorizes.put(userDevice.getUsername(), selectedAll);
                }
                if (!selectedAll) {
                    break;
                }
            }
            holder.authorizeView.setSelected(selectedAll);
            holder.authorizeView.setChecked(selectedAll);
            wsnOrgUnitBean.setSelectedAll(selectedAll);
            //更新全选状态
            if (selectedAll) {
                selectedAll = false;
                for (WsnOrgUnitBean wsnOrgUnitBean1 : datas) {
                    selectedAll = wsnOrgUnitBean1.isSelectedAll();
                    if (!selectedAll) {
                        break;
                    }
                }
                SceneAuthorizeOperateActivity.this.selectedAll.setSelected(selectedAll);
                SceneAuthorizeOperateActivity.this.selectedAll.setChecked(selectedAll);
            } else {
                SceneAuthorizeOperateActivity.this.selectedAll.setSelected(selectedAll);
                SceneAuthorizeOperateActivity.this.selectedAll.setChecked(selectedAll);
            }
            return convertView;
        }

        private class ChildViewHolder {
            TextView nameText;
            TextView remarkText;
            CheckBox authorizeView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_authorize_operate_item, null);
                holder = new ChildViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.item_account_name);
                holder.remarkText = (TextView) convertView.findViewById(R.id.account_item_remark);
                holder.authorizeView = (CheckBox) convertView.findViewById(R.id.admin_authorize);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }
            UserDevice userDevice = datas.get(groupPosition).getUserDeviceList().get(childPosition);
            StringBuilder nameSb = new StringBuilder();
            if (userDevice == null || userDevice.getWsnUser() == null || StringUtils.isEmpty(userDevice.getWsnUser().getRealname())) {
                nameSb.append(userDevice.getUsername());
            } else {
                nameSb.append(userDevice.getWsnUser().getRealname()).append("(").append(userDevice.getUsername()).append(")");
            }
            holder.nameText.setText(nameSb.toString());
            holder.remarkText.setText(userDevice.getRemark() == null ? "备注：" : "备注：" + userDevice.getRemark());
            boolean isSelected = userAuthorizes.get(userDevice.getUsername());//从本数据中取是否选中
            if (isSelected) {
                holder.authorizeView.setChecked(true);
            } else {
                holder.authorizeView.setChecked(false);
            }
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        public void refresh() {
            notifyDataSetChanged();
        }

        /**
         * Stores the reference only; the caller calls refresh afterwards.
         */
        public void setDatas(List<WsnOrgUnitBean> datas) {
            this.datas = datas;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_scene_authorize;
    }
}
