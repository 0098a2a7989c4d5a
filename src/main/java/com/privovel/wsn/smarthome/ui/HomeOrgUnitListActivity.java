/*
 * Lists the current home's user groups and lets the user add, rename or delete a group through
 * dialogs. onCreate sets up the adapter and the button handlers, registers this activity with
 * MessageHelper for group-operation results, and fetches the list with a signed GET. Each add,
 * rename or delete passes a ModifyOrgUnitBean to HomeOrgUnitHelper and shows a loading dialog. The
 * result comes back through handleHomeOrgUnit and is posted to the handler, which hides the
 * loading dialog and then either fetches the list again or shows the failure message. onDestroy
 * unregisters the listener.
 */
package com.privovel.wsn.smarthome.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.duowan.mobile.netroid.Request;
import com.duowan.mobile.netroid.listener.CustomListener;
import com.duowan.mobile.netroid.request.request.CustomStringRequest;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.bean.HomeOrgUnitOrUsersBean;
import com.privovel.wsn.smarthome.bean.ModifyOrgUnitBean;
import com.privovel.wsn.smarthome.bean.WsnOrgUnitBean;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.helper.HomeOrgUnitHelper;
import com.privovel.wsn.smarthome.listener.IHomeOrgUnitListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.net.http.SmartHomeConstant;
import com.privovel.wsn.smarthome.obj.BaseHomeOrgUnitAdmin;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.filter.codec.textline.LineDelimiter;

public class HomeOrgUnitListActivity extends HomeHttpBaseActivity implements IHomeOrgUnitListener {
    /**
     * Message code that marks a group-operation result; homeOrgUnitMessageHandle acts only on
     * messages with this code.
     */
    public static final int HOME_ORG_UNIT_OP_RECEIVE = 915155;

    /**
     * Listener callback for an add, rename or delete result. The bean goes into a Message for the
     * handler, so the dialog and list work runs on the handler's thread and not on the thread that
     * made the call.
     */
    @Override
    public void handleHomeOrgUnit(BaseHomeOrgUnitAdmin bean) {
        Message message = new Message();
        message.what = HOME_ORG_UNIT_OP_RECEIVE;
        message.obj = bean;
        handler.sendMessage(message);
    }

    private ActionSlideExpandableListView listView;

    /**
     * Builds a signature from the single parameter homeId=<current home id>, using the logged-in
     * user's sign key and number, and sends it as the query string. Called from onCreate and again
     * after every successful group operation, so the list always comes from the server rather than
     * from local edits.
     */
    public void loadHomeUserOrgUnit() {
        List<String> sign = new ArrayList<String>();
        sign.add("homeId=" + SmartHomeApp.getInstanceHelper().getHomeId());
        User ur = AccountUtil.getUser(getActivity());
        String url = SmartHomeConstant.getHomeOrgUnitUrl() + "?" + SignKeyHelp.createSign(sign, ur.getSignKeySH(), ur.getNumber());
        // method 0 is GET
        CustomStringRequest homeUserListResp = new CustomStringRequest(Request.Method.GET, url, null, new CustomListener<String>(this, requestQueue, OpDeviceEnum.OP_ORGUNIT_LIST.name(), true) {

            @Override
            public void onSuccess(String response) {
                HomeOrgUnitOrUsersBean basePojo = JSON.parseObject(response, HomeOrgUnitOrUsersBean.class);
                // On success the adapter's whole data set is replaced with the returned groups. On
                // failure the server's note is shown and the list stays unchanged.
                if (basePojo.getResult()) {
                    List<WsnOrgUnitBean> datas = basePojo.getWsnOrgUnitBeans();
                    listAdapter.setDatas(datas);
                    listAdapter.refresh();
                } else {
                    ToastUtils.show(basePojo.getNote());
                }
            }

        });
        // The request is tagged with the same operation name that its listener is given.
        homeUserListResp.setTag(OpDeviceEnum.OP_ORGUNIT_LIST.name());
        requestQueue.add(homeUserListResp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle("用户分组管理");
        listView = (ActionSlideExpandableListView) findViewById(R.id.list);
        listAdapter = new HomeOrgUnitListAdapter(this, null, R.layout.smarthome_org_unit_item);
        listView.setAdapter(listAdapter);
        registerListener();
        MessageHelper.addHomeOrgUnitListener(this);
        loadHomeUserOrgUnit();


    }

    /**
     * Unregisters first, so MessageHelper stops calling this activity once it is being destroyed.
     */
    @Override
    protected void onDestroy() {
        MessageHelper.removeHomeOrgUnitListener(this);
        super.onDestroy();
    }

    /**
     * The two view ids at the end register the rename and delete buttons inside each expanded row
     * as action views; onClick tells them apart by clickedView's id.
     */
    private void registerListener() {
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // Made final so the dialog callbacks below can read the clicked row's group.
                final WsnOrgUnitBean item = listAdapter.getItem(position);
                if (clickedView.getId() == R.id.bt_org_unit_rename) {
                    ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(HomeOrgUnitListActivity.this) {

                        @Override
                        protected void setItemRemark(String itemRemark) {
                            // An empty name is rejected with a toast and nothing is sent. The
                            // rename request carries the group's old name, its id and the new
                            // name.
                            if (!StringUtils.isEmpty(itemRemark)) {
                                ModifyOrgUnitBean orgUnitBean = new ModifyOrgUnitBean();
                                orgUnitBean.setName(item.getName());
                                orgUnitBean.setOrgunitId(item.getOrgunitId());
                                orgUnitBean.setRename(itemRemark);
                                HomeOrgUnitHelper.renameOrgunit(orgUnitBean);
                                // The loading dialog stays open until any message reaches
                                // homeOrgUnitMessageHandle.
                                DialogView.loadingShow(HomeOrgUnitListActivity.this, "数据提交中,请稍等...");
                            } else {
                                Toast.makeText(HomeOrgUnitListActivity.this, "分组名称不能为空", Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    dialog.setContent(item.getName());
                    dialog.show();
                } else if (clickedView.getId() == R.id.bt_bt_org_unit_delete) {
                    final String name=item.getName();
                    // A Windows line break puts the warning on a second line of the confirmation
                    // message.
                    String S= LineDelimiter.WINDOWS.getValue();
                    // The positive button is labelled cancel and has no listener. The negative
                    // button, labelled confirm, sends the delete.
                    new PromptMessageDialog.Builder(HomeOrgUnitListActivity.this).setTitle("删除用户分组").setMessage("确定要删除分组【"+name+"】吗？"+S+"注："+"如果当前用户分组下有用户，将会删除失败，请将用户转移到别的分组。").setPositiveButton(
                            "取消", null).setNegativeButton(
                            "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // The delete request carries only the group's name and id. The
                                    // message warns that deleting a group that still has users
                                    // will fail.
                                    ModifyOrgUnitBean orgUnitBean = new ModifyOrgUnitBean();
                                    orgUnitBean.setName(item.getName());
                                    orgUnitBean.setOrgunitId(item.getOrgunitId());
                                    HomeOrgUnitHelper.deleteOrgunit(orgUnitBean);
                                    DialogView.loadingShow(HomeOrgUnitListActivity.this, "数据提交中,请稍等...");
                                }

                            }).create().show();

                }

            }
        }, R.id.bt_org_unit_rename, R.id.bt_bt_org_unit_delete);
        // The add dialog opens empty with a hint; an empty entry gets the same toast and nothing
        // is sent.
        findViewById(R.id.bt_add_org_unit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(HomeOrgUnitListActivity.this) {

                    @Override
                    protected void setItemRemark(String itemRemark) {
                        if (!StringUtils.isEmpty(itemRemark)) {
                            ModifyOrgUnitBean orgUnitBean = new ModifyOrgUnitBean();
                            orgUnitBean.setName(itemRemark);
                            // A new group is sent with id 0 and the entered text as its name.
                            orgUnitBean.setOrgunitId(0);
                            HomeOrgUnitHelper.addOrgunit(orgUnitBean);
                            DialogView.loadingShow(HomeOrgUnitListActivity.this, "数据提交中,请稍等...");
                        } else {
                            Toast.makeText(HomeOrgUnitListActivity.this, "分组名称不能为空", Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                dialog.setContentHint("填写新的用户分组名称");
                dialog.show();

            }
        });
    }

    /**
     * Assigned in onCreate; both loadHomeUserOrgUnit and the row click handler depend on it.
     */
    private HomeOrgUnitListAdapter listAdapter;

    /**
     * Messages that arrive while the activity is finishing are dropped, so no dialog or list
     * update is attempted.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            if (isFinishing()) {
                return;
            }

            homeOrgUnitMessageHandle(msg);

        }

    };

    /**
     * The loading dialog is hidden for every message, whatever its code. A result with no object
     * is ignored, and the loading dialog stays hidden.
     */
    private void homeOrgUnitMessageHandle(Message msg) {
        DialogView.loadingHide();
        if (msg.what == HOME_ORG_UNIT_OP_RECEIVE) {
            BaseHomeOrgUnitAdmin baseAdmin = (BaseHomeOrgUnitAdmin) msg.obj;
            if (baseAdmin != null) {
                if (baseAdmin.isResult()) {
                    // On success the list is fetched again; on failure the result's message is
                    // shown.
                    loadHomeUserOrgUnit();
                } else {
                    ToastUtils.show(baseAdmin.getMessage());
                }
            }


        }

    }

    /**
     * Each row shows only the group's name; the rename and delete buttons come from the row
     * layout.
     */
    private class HomeOrgUnitListAdapter extends CommonAdapter<WsnOrgUnitBean> {

        public HomeOrgUnitListAdapter(Context context, List<WsnOrgUnitBean> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder helper, WsnOrgUnitBean item, int position) {


            helper.setText(R.id.tv_unit_name, item.getName());
        }
    }

    /**
     * The layout must contain the list and bt_add_org_unit views that onCreate and
     * registerListener look up.
     */
    @Override
    public int getLayoutId() {
        return R.layout.smarthome_org_unit_main;
    }
}
