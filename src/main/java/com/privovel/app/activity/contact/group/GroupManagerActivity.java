/*
 * Lists the locally stored groups and starts editing, deleting and group sending from them. A tap
 * on a group opens GroupAddActivity with its id, and Add opens it for a new group. Any RESULT_OK
 * from those reloads the list from GroupDb and marks this screen's result OK. Long presses open a
 * MyContextMenu built with the handler, a position and the message codes. The handler reads the
 * position from msg.arg1, where -1 stands for the all-members entry. Deleting asks for
 * confirmation, calls the signed server delete, and removes the group locally only after the
 * server succeeds.
 */
package com.privovel.app.activity.contact.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.activity.matter.MatterManagerActivity;
import com.privovel.app.adapter.GroupAdapter;
import com.privovel.app.interfaces.OnDialogClickListener;
import com.privovel.app.model.GroupModle;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.model.help.GroupDb;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.view.MyContextMenu;
import com.privovel.app.view.dialog.DialogView;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class GroupManagerActivity extends BasicFinalActivity {
    /**
     * The adapter and the handler share this list. After onCreate it is cleared and refilled in
     * place, never reassigned.
     */
    private List<GroupModle> listGroup;
    @ViewInject(id = R.id.listView1)
    ListView lv;
    @ViewInject(id = R.id.btnAdd, click = "Add")
    LinearLayout btnAdd;
    @ViewInject(id = R.id.btnAllMem, click = "AllMem")
    LinearLayout btnAllMem;
    @ViewInject(id = R.id.tvAllMem)
    TextView tvAllMem;


    private GroupAdapter adapter;

    /**
     * Used as the menu item codes given to MyContextMenu and matched against msg.what in
     * handleMessage.
     */
    private static final int DELETE_GROUP = 111;
    private static final int GROUP_SEND = 112;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity.
     */
    private Handler handler = new Handler() {

        public void handleMessage(final Message msg) {
            // Menu choices that arrive after the activity starts finishing are dropped.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case DELETE_GROUP:
                    final int position = msg.arg1;
                    try {
                        DialogView.CreateDialog(GroupManagerActivity.this,
                                "提示", "确定删除该群组?", "确定", "取消", false, "", false,
                                new OnDialogClickListener() {
                                    public void onConfirmClick(
                                            final Dialog d, View v, String input) {
                                        // The group is looked up when the user confirms and
                                        // captured, so the success callback removes that same
                                        // object from the list.
                                        final GroupModle group = listGroup.get(position);
                                        final String group_id = group.getGroup_id();

                                        List<String> _list = new ArrayList<String>();
                                        // The signature covers only "gid=<id>"; createSign output
                                        // becomes the query string of the delete URL.
                                        _list.add("gid=" + group_id);
                                        String extentPart = SignKeyHelp.createSign(_list, AccountUtil.getUser(getActivity()).getSignKeyGD(), AccountUtil.getUser(getActivity()).getNumber());

                                        String url = Constant.server_gd + "api/contact/delGroup.json?" + extentPart;
                                        FinalHttpTool fh = new FinalHttpTool();
                                        fh.get(url, new AjaxCallBack<String>() {

                                            @Override
                                            public void onFailure(
                                                    Throwable t,
                                                    int errorNo,
                                                    String strMsg) {
                                                // On failure the dialog stays open, and the error is
                                                // shown and logged; nothing is deleted locally.
                                                DialogView
                                                        .toastShow(
                                                                GroupManagerActivity.this,
                                                                "请求失败了,请检查网络");
                                                LogerUtil.post(
                                                        t, "删除群组异常",
                                                        GroupManagerActivity.this);

                                            }

                                            @Override
                                            public void onSuccess(
                                                    String t) {
                                                // The local delete happens only after the server
                                                // call succeeds; the dialog then closes and the list
                                                // is redrawn.
                                                GroupDb.getInstance()
                                                        .deleteGroupByGroupId(
                                                                group_id);
                                                d.dismiss();
                                                listGroup.remove(group);
                                                adapter.notifyDataSetChanged();

                                            }
                                        });
                                    }
                                }).show();
                    } catch (Exception e) {
                    }
                    break;
                case GROUP_SEND:

                    // -1 comes from the all-members button and sends to "allWhoAttMyShop". Any
                    // other value is a group position, whose id is sent as the target.
                    final int when = msg.arg1;

                    if (when == -1) {
                        Intent intent = new Intent(GroupManagerActivity.this, MatterManagerActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("users", "allWhoAttMyShop");
                        bundle.putBoolean("choose", true);
                        bundle.putString("type", "ad");
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else {
                        String gid = listGroup.get(when).getGroup_id();
                        // A group with 0 stored members is refused with a toast before
                        // MatterManagerActivity opens.
                        int memSize = GroupDb.getInstance().getMemberCountByGroupid(gid);
                        if (memSize == 0) {
                            DialogView.toastShow(getApplicationContext(), "当前群组无成员,请先添加组员");
                            return;
                        } else {
                            Intent intent = new Intent(GroupManagerActivity.this, MatterManagerActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("choose", true);
                            bundle.putString("type", "ad");
                            bundle.putString("users", gid);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                    break;
            }

        }

        ;
    };

    /**
     * One request code serves both add and edit; onActivityResult does not check it.
     */
    private final int requestReflesh = 0;

    public void Add(View v) {
        startActivityForResult(new Intent(this, GroupAddActivity.class), requestReflesh);
    }

    private String txtAllMem = "全部成员(%d)";

    /**
     * A tap on the default all-members entry only shows a toast; its long press, set in init,
     * offers group sending.
     */
    public void AllMem(View v) {
        DialogView.toastShow(getApplicationContext(), "默认群组不可编辑");
    }

    /**
     * Called by the top bar's 'Return' action; it reports RESULT_OK to the caller before closing.
     */
    public void Return() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * Refills listGroup from GroupDb and wires up the list and the all-members button. The
     * long-press menus pass the row position, or -1, for the handler to read back from arg1.
     */
    private void init() {
        listGroup.clear();
        listGroup.addAll(GroupDb.getInstance().getAllGroup());
        adapter = new GroupAdapter(getApplicationContext(), listGroup);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    final int position, long arg3) {
                String group_id = listGroup.get(position).getGroup_id();
                Intent intent = new Intent(GroupManagerActivity.this, GroupAddActivity.class);
                intent.putExtra("group_id", group_id);
                startActivityForResult(intent, requestReflesh);
            }

        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           final int position, long arg3) {
                MyContextMenu mcm = new MyContextMenu(GroupManagerActivity.this, handler, position);
                mcm.addMenu("删除群组", DELETE_GROUP);
                mcm.addMenu("群发", GROUP_SEND);
                mcm.setTitle("操作");
                mcm.Show();
                return true;
            }
        });
        btnAllMem.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                MyContextMenu mcm = new MyContextMenu(GroupManagerActivity.this, handler, -1);
                mcm.addMenu("群发", GROUP_SEND);
                mcm.setTitle("操作");
                mcm.Show();
                return true;
            }
        });
    }

    /**
     * Any child result of RESULT_OK reloads the groups in place and passes RESULT_OK on to this
     * activity's own caller.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            setResult(Activity.RESULT_OK);
            listGroup.clear();
            listGroup.addAll(GroupDb.getInstance().getAllGroup());
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'群组',action:'openFun',param:'Return',type:'normal',algin:'left',enable:true}]}");
        String loginId = AccountUtil.getUser(getActivity()).getUserId();
        // The all-members count is the number of the login user's "ATTENTION_MY_SHOP" contacts,
        // not the sum of the group sizes.
        int count = ContactDBHelper.getInstance(this).getCount(loginId, "ATTENTION_MY_SHOP");
        tvAllMem.setText(String.format(txtAllMem, count));
        listGroup = GroupDb.getInstance().getAllGroup();
        init();
    }

    /**
     * The first back key event sets RESULT_OK before default handling closes the activity, so a
     * back press also reports OK.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            setResult(Activity.RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
