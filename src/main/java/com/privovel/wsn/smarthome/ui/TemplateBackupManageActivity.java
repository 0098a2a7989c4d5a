/*
 * Lists the user's backed-up remote-control key groups and lets the user rename or delete them,
 * open one in a detail screen, or make a new backup from the home's current key groups. Every
 * server call follows one pattern: build "name=value" parameters, pass them to
 * SignKeyHelp.createSign with the user's sign key and number, append the result to the endpoint
 * URL, and queue a GET request tagged with its own constant. Load, rename and delete replies carry
 * the new backup list, which replaces the adapter's data. A successful backup triggers a fresh
 * list load. The home's key groups are fetched at most once while a non-empty copy is held in
 * rcKeyGroupItemsCache, which later backup dialogs reuse.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.print.util.DateUtils;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.RCTemplateEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.BaseBean;
import com.privovel.wsn.smarthome.bean.HomeRCKeyGroupBean;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.dialog.SingleDialog;
import com.privovel.wsn.smarthome.enums.RoleLevelEnum;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.DeviceObj;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.wsn.smarthome.util.URLEncoderUtil;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 遥控备份模板管理 Activity
 */
public class TemplateBackupManageActivity extends HttpBaseActivity {

    /**
     * Each tag is set on one kind of request and also given to that request's CustomListener, so
     * every request of that kind in requestQueue shares one tag.
     */
    private static final String REQUESTS_LOAD_HOME_RCTEMPLATE_TAG = "requestLoadHomeRCTemplate";
    private static final String REQUESTS_DELETE_BACKUP_RCTEMPLATE_TAG = "requestDeleteBackupRCTemplate";
    private static final String REQUESTS_RENAME_BACKUP_RCTEMPLATE_TAG = "requestRenameBackupRCTemplate";
    private static final String REQUESTS_LOAD_BACKUP_RCTEMPLATE_TAG = "requestLoadBackupRCTemplate";
    private static final String REQUESTS_BACKUP_HOME_RCTEMPLATE_TAG = "requestBackupHomeRCTemplate";

    /**
     * Supplies the username, current home id and local device lookup used by every request builder
     * here and by the backup choice dialog.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    private TemplateBackupAdapter listAdapter;
    private ActionSlideExpandableListView listView;

    /**
     * 缓存家庭通用的 RC 模板信息
     */
    private List<RCKeyGroupItem> rcKeyGroupItemsCache = null;

    @Override
    public int getLayoutId() {
        return R.layout.activity_template_backup_manage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run first because the toolbar and the views looked up below are used without null
        // checks.
        super.onCreate(savedInstanceState);
        // 修改界面 title
        toolbar.setTitle("遥控模板备份管理");
        // 加载菜单
        if (UserPowerHelper.getOneselfRole() == RoleLevelEnum.ROLE_CREATOR.getRoleLevel()) {
            //备份功能只有 家庭创建者才有
            toolbar.inflateMenu(R.menu.backup_manager_menu);
        }
        // 菜单按钮点击事件
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The backup item exists only when the menu was inflated for a creator role, and
                // showBackupTemplateDialog still checks creator status by username before doing
                // anything.
                if (item.getItemId() == R.id.backup) {
                    showBackupTemplateDialog();
                }
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        listView = (ActionSlideExpandableListView) findViewById(R.id.list);
        // The adapter starts with no data; rows appear only when a list reply calls setDatas.
        listAdapter = new TemplateBackupAdapter(this, null, R.layout.template_backup_manage_item);
        // The placeholder view is shown whenever the adapter has no rows, including before the
        // first reply arrives.
        listView.setEmptyView(findViewById(R.id.empty_list_view));
        listView.setAdapter(listAdapter);

        // Row button listeners are set before the first load, so rows are clickable as soon as
        // they appear.
        registerListener();
        loadBackupRCTemplateList();
    }

    /**
     * 加载备份模板列表
     */
    private void loadBackupRCTemplateList() {
        // The backup list is per user, so only the username is signed.
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        String urls = SmartHomeConstant.getBackupRCTemplateListUrl();
        String signStr = SignKeyHelp.createSign(params, AccountUtil.getUser(getActivity()).getSignKeySH(),
                AccountUtil.getUser(getActivity()).getNumber());
        // Only the string returned by createSign follows the "?", so the parameters reach the
        // server only through it.
        urls = urls + "?" + signStr;
        // 0 = GET
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, urls, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_BACKUP_RCTEMPLATE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        HomeRCKeyGroupBean rcKeyGroupBean = JSON.parseObject(response, HomeRCKeyGroupBean.class);
                        // A reply that parses to null is shown as an empty-data toast and the list
                        // is left unchanged.
                        if (rcKeyGroupBean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (rcKeyGroupBean.getResult()) {
                            List<RCKeyGroupItem> rcKeyGroupItems = rcKeyGroupBean.getRcKeyGroupItems();
                            // An empty list does not clear the adapter; any rows already shown
                            // stay in place and only a toast appears.
                            if (!rcKeyGroupItems.isEmpty()) {
                                listAdapter.setDatas(rcKeyGroupItems);
                                listAdapter.refresh();
                            } else {
                                ToastUtils.show("暂无遥控备份");
                            }
                        } else {
                            // The error text falls back from cause to note to a fixed message. For
                            // example, an empty cause with note "x" shows "x", and an empty cause
                            // with an empty note shows the fixed text.
                            String cause = rcKeyGroupBean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = rcKeyGroupBean.getNote();
                                if (StringUtils.isEmpty(cause)) {
                                    cause = "请求数据处理失败";
                                }
                            }
                            ToastUtils.show(cause);
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_BACKUP_RCTEMPLATE_TAG);
        requestQueue.add(request);
    }

    /**
     * Maps each backed-up key group to one list row that holds a display name and a creation time.
     */
    private class TemplateBackupAdapter extends CommonAdapter<RCKeyGroupItem> {

        public TemplateBackupAdapter(Context mContext, List<RCKeyGroupItem> mList, int layoutId) {
            super(mContext, mList, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, RCKeyGroupItem item, int position) {
            // A template id with a matching RCTemplateEnum puts the template name in brackets
            // before the group name, so template "X" with group "Y" shows "【X】Y". With no match
            // (null), only the group name is shown.
            RCTemplateEnum rcTemplateEnum = RCTemplateEnum.getRCTemplateEnum(item.getTempId());

            StringBuilder sb = new StringBuilder();
            if (rcTemplateEnum != null) {
                sb.append("【");
                sb.append(rcTemplateEnum.getName());
                sb.append("】");
                sb.append(item.getGroupName());
            } else {
                sb.append(item.getGroupName());
            }
            holder.setText(R.id.tv_template_name, sb.toString());
            Date date = item.getCreateDate();
            // A missing creation date shows a fixed unknown-time label instead of calling
            // DateUtils.
            if (date != null) {
                String timeDesc = DateUtils.date2String(date);
                holder.setText(R.id.tv_template_time, timeDesc);
            } else {
                holder.setText(R.id.tv_template_time, "未知时间");
            }
        }
    }

    /**
     * This is the entry point from the toolbar backup item. It ends in the template choice dialog,
     * either at once from the cache or after loadHomeRCTemplate's reply.
     */
    public void showBackupTemplateDialog() {
        // 检查用户权限

        String myname = SmartHomeApp.getInstanceHelper().getUsername();
        // Creator status is checked by username here, separate from the role-level check that
        // decides whether the menu is inflated.
        final boolean isMyHomeCreator = UserPowerHelper.isHomeCreator(myname);
        if (!isMyHomeCreator) {
            ToastUtils.show("抱歉，该功能只有创建者才能操作");
            return;
        }

        // 从 Server 端加载家庭遥控信息，包括设备名称，模板id，模板名称

        if (rcKeyGroupItemsCache != null && !rcKeyGroupItemsCache.isEmpty()) {
            // 弹框选择
            showHomeRCTemplateDialog(rcKeyGroupItemsCache);
        } else {
            // The load shows the choice dialog from its own success callback, so nothing follows
            // this call.
            loadHomeRCTemplate();
        }

    }

    /**
     * 加载家庭的通用的 rc 模版列表
     */
    private void loadHomeRCTemplate() {
        // Home key groups are scoped to the current home, so the home id is signed along with the
        // username.
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + String.valueOf(HELPER.getHomeId()));
        String urls = SmartHomeConstant.getHomeRCTemplateListUrl();
        String signStr = SignKeyHelp.createSign(params,
                AccountUtil.getUser(getActivity()).getSignKeySH(),
                AccountUtil.getUser(getActivity()).getNumber());
        urls = urls + "?" + signStr;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, urls, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_LOAD_HOME_RCTEMPLATE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        HomeRCKeyGroupBean rcKeyGroupBean = JSON.parseObject(response, HomeRCKeyGroupBean.class);
                        if (rcKeyGroupBean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (rcKeyGroupBean.getResult()) {
                            List<RCKeyGroupItem> rcKeyGroupItems = rcKeyGroupBean.getRcKeyGroupItems();
                            if (!rcKeyGroupItems.isEmpty()) {
                                // Only a non-empty reply is cached. An empty reply leaves the
                                // cache null, so the next backup click asks the server again.
                                rcKeyGroupItemsCache = rcKeyGroupItems;
                                // 显示弹框
                                showHomeRCTemplateDialog(rcKeyGroupItems);
                            } else {
                                ToastUtils.show("您还未创建过遥控设备哦,请先创建再备份");
                            }
                        } else {
                            String cause = rcKeyGroupBean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = rcKeyGroupBean.getNote();
                                if (StringUtils.isEmpty(cause)) {
                                    cause = "请求数据处理失败";
                                }
                            }
                            ToastUtils.show(cause);
                        }
                    }
                });
        request.setTag(REQUESTS_LOAD_HOME_RCTEMPLATE_TAG);
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 初始化监听事件
     */
    private void registerListener() {
        // list view 条目点击事件
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // The item is captured as final so the rename, delete and detail callbacks act on
                // the row that was clicked, even after the dialog closes.
                final RCKeyGroupItem item = listAdapter.getItem(position);
                // clickedView is one of the three button ids registered with this listener below.
                if (clickedView.getId() == R.id.bt_template_rename) {
                    // 重命名操作
                    ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(TemplateBackupManageActivity.this) {
                        @Override
                        protected void setItemRemark(String remark) {
                            // Accepts only names whose trimmed length is at least 3. For example,
                            // " ab " trims to "ab" (2) and is rejected. The untrimmed remark is
                            // what is sent.
                            if (!StringUtils.isEmpty(remark) && (remark.trim().length() > 2)){
                                renameBackupRCTemplate(item.getGroupId(), remark);
                            } else {
                                ToastUtils.show("名称不能为空,并且长度要大于2");
                            }
                        }
                    };
                    dialog.show();
                    dialog.setTitle("遥控备份模板重命名");
                    dialog.setContentHint("输入新的名称");
                    // The dialog opens with the current group name filled in for editing.
                    dialog.setContent(item.getGroupName());
                } else if (clickedView.getId() == R.id.bt_template_delete) {
                    // In this dialog the positive button carries the cancel label and has no
                    // action. The negative button carries the confirm label and performs the
                    // delete.
                    new PromptMessageDialog.Builder(TemplateBackupManageActivity.this)
                            .setTitle("遥控备份模板删除")
                            .setMessage("删除后数据将不可恢复，确定要删除 吗？")
                            .setPositiveButton("取消", null)
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    deleteBackupRCTemplate(item.getGroupId());
                                }
                            })
                            .create().show();

                } else if (clickedView.getId() == R.id.bt_template_detail) {
                    // 进入详细按钮的方法
                    Intent intent = new Intent();
                    intent.setClass(TemplateBackupManageActivity.this, TemplateBackupDetailActivity.class);
                    // Passing the item as an extra requires RCKeyGroupItem to be Serializable or
                    // Parcelable.
                    intent.putExtra("KeyGroupItem", item);
                    startActivity(intent);
                }
            }
        }, R.id.bt_template_rename, R.id.bt_template_delete, R.id.bt_template_detail);
    }

    /**
     * 重命名遥控模版
     * @param groupId
     * @param newName
     */
    private void renameBackupRCTemplate(int groupId, String newName) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("groupId=" + String.valueOf(groupId));
        // Only the user-typed name is URL-encoded, because it may hold spaces or non-ASCII text.
        // The numeric and username parameters are added as they are.
        params.add("newname=" + URLEncoderUtil.urlEncoder(String.valueOf(newName)));
        String urls = SmartHomeConstant.getRenameBackupRCTemplateUrl();
        String signStr = SignKeyHelp.createSign(params,
                AccountUtil.getUser(getActivity()).getSignKeySH(),
                AccountUtil.getUser(getActivity()).getNumber());
        urls = urls + "?" + signStr;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, urls, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_RENAME_BACKUP_RCTEMPLATE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        HomeRCKeyGroupBean rcKeyGroupBean = JSON.parseObject(response, HomeRCKeyGroupBean.class);
                        if (rcKeyGroupBean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (rcKeyGroupBean.getResult()) {
                            List<RCKeyGroupItem> rcKeyGroupItems = rcKeyGroupBean.getRcKeyGroupItems();
                            // A successful rename that returns an empty list shows nothing and
                            // leaves the current rows as they are.
                            if (!rcKeyGroupItems.isEmpty()) {
                                ToastUtils.show("模板重命名成功");
                                listAdapter.setDatas(rcKeyGroupItems);
                                listAdapter.refresh();
                            }
                        } else {
                            String cause = rcKeyGroupBean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = rcKeyGroupBean.getNote();
                                if (StringUtils.isEmpty(cause)) {
                                    cause = "请求数据处理失败";
                                }
                            }
                            ToastUtils.show(cause);
                        }
                    }
                });
        request.setTag(REQUESTS_RENAME_BACKUP_RCTEMPLATE_TAG);
        requestQueue.add(request);
    }

    /**
     * 删除备份模版
     * @param groupId
     */
    private void deleteBackupRCTemplate(int groupId) {
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        // The group id is the only identifier of the backup to delete. It comes from the item
        // captured when the row's delete button was clicked.
        params.add("groupId=" + String.valueOf(groupId));
        String urls = SmartHomeConstant.getDeleteBackupRCTemplateUrl();
        String signStr = SignKeyHelp.createSign(params,
                AccountUtil.getUser(getActivity()).getSignKeySH(),
                AccountUtil.getUser(getActivity()).getNumber());
        urls = urls + "?" + signStr;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, urls, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_DELETE_BACKUP_RCTEMPLATE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        HomeRCKeyGroupBean rcKeyGroupBean = JSON.parseObject(response, HomeRCKeyGroupBean.class);
                        if (rcKeyGroupBean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (rcKeyGroupBean.getResult()) {
                            List<RCKeyGroupItem> rcKeyGroupItems = rcKeyGroupBean.getRcKeyGroupItems();
                            ToastUtils.show("模板删除成功");
                            // Unlike load and rename, the returned list is applied even when it is
                            // empty, so deleting the last backup clears the rows and reveals the
                            // empty view.
                            listAdapter.setDatas(rcKeyGroupItems);
                            listAdapter.refresh();
                        } else {
                            String cause = rcKeyGroupBean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = rcKeyGroupBean.getNote();
                                if (StringUtils.isEmpty(cause)) {
                                    cause = "请求数据处理失败";
                                }
                            }
                            ToastUtils.show(cause);
                        }
                    }
                });
        request.setTag(REQUESTS_DELETE_BACKUP_RCTEMPLATE_TAG);
        requestQueue.add(request);
    }

    /**
     * 弹框提示用户选择要备份的家庭遥控模版
     *
     * @param rcKeyGroupItems
     */
    private void showHomeRCTemplateDialog(final List<RCKeyGroupItem> rcKeyGroupItems) {

        new SingleDialog<RCKeyGroupItem>(this, "选择要备份的模版", 0, rcKeyGroupItems,
                new SingleDialog.SingleChoiceListener<RCKeyGroupItem>() {
                    @Override
                    public void convertListItem(CommonViewHolder holder, RCKeyGroupItem item, int position) {
                        // The device is looked up locally by the item's device id. If a device is
                        // found, its name prefixes the row in brackets. Otherwise only the group
                        // name is shown.
                        DeviceObj deviceObj = HELPER.getDevice(item.getDeviceId());
                        StringBuilder sb = new StringBuilder();
                        if (deviceObj != null) {
                            sb.append("【");
                            sb.append(deviceObj.getDeviceName());
                            sb.append("】");
                            sb.append(item.getGroupName());
                        } else {
                            sb.append(item.getGroupName());
                        }
                        holder.setText(R.id.tv_device_name, sb.toString());
                    }

                    @Override
                    public void onSelectItem(int position, RCKeyGroupItem rcKeyGroupItem) {
                        // Choosing a row sends the backup request at once, with no further
                        // confirmation.
                        backupHomeRCTemplate(rcKeyGroupItem.getHomeId(), rcKeyGroupItem.getDeviceId(),
                                rcKeyGroupItem.getGroupId());
                    }
                }).show();
    }

    /**
     * 发起一个家庭遥控模版备份请求
     * @param homeId
     * @param deviceId
     * @param groupId
     */
    private void backupHomeRCTemplate(int homeId, int deviceId, int groupId)
    {
        // The backup request signs the username, current home id, device id and group id.
        List<String> params = new ArrayList<String>();
        params.add("username=" + HELPER.getUsername());
        params.add("homeId=" + String.valueOf(HELPER.getHomeId()));
        params.add("deviceId=" + String.valueOf(deviceId));
        params.add("groupId=" + String.valueOf(groupId));
        String urls = SmartHomeConstant.getBackupHomeRCTemplateUrl();
        String signStr = SignKeyHelp.createSign(params,
                AccountUtil.getUser(getActivity()).getSignKeySH(),
                AccountUtil.getUser(getActivity()).getNumber());
        urls = urls + "?" + signStr;
        CustomStringRequest request = new CustomStringRequest(Request.Method.GET, urls, null,
                new CustomListener<String>(this, requestQueue, REQUESTS_BACKUP_HOME_RCTEMPLATE_TAG, true) {
                    @Override
                    public void onSuccess(String response) {
                        // Only the success flag and error texts are read, so the reply is parsed
                        // as BaseBean. The new backup is shown by reloading the whole list.
                        BaseBean baseBean = JSON.parseObject(response, BaseBean.class);
                        if (baseBean == null) {
                            ToastUtils.show("数据为空");
                            return;
                        }
                        if (baseBean.getResult()) {
                            ToastUtils.show("模板保存成功");
                            loadBackupRCTemplateList(); // 重新加载列表
                        } else {
                            String cause = baseBean.getCause();
                            if (StringUtils.isEmpty(cause)) {
                                cause = baseBean.getNote();
                                if (StringUtils.isEmpty(cause)) {
                                    cause = "请求数据处理失败";
                                }
                            }
                            ToastUtils.show(cause);
                        }
                    }
                });
        request.setTag(REQUESTS_BACKUP_HOME_RCTEMPLATE_TAG);
        requestQueue.add(request);
    }
}
