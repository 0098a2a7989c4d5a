/*
 * Shows the list of spaces held in the shared MinaHelper cache and lets the user add, rename, open
 * or delete them. Each action first asks UserPowerHelper whether it is allowed; an empty answer
 * means go ahead, and anything else is shown as a toast. Requests go out through DepartmentHelper
 * and their replies come back later through the MessageHelper listeners registered in onCreate.
 * Those callbacks only post to handler, which hides the loading dialog and then either refetches
 * the list or shows a failure toast. The list itself is refetched on every onResume.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.privovel.app.view.dialog.DialogView;
import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.dialog.PromptMessageDialog;
import com.privovel.wsn.smarthome.enums.UserRoleOpEnum;
import com.privovel.wsn.smarthome.helper.DepartmentHelper;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.helper.UserPowerHelper;
import com.privovel.wsn.smarthome.listener.IAcctListener;
import com.privovel.wsn.smarthome.listener.IOpCodeMessageListener;
import com.privovel.wsn.smarthome.listener.ISpaceListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseAppLogin;
import com.privovel.wsn.smarthome.obj.BaseListDepartment;
import com.privovel.wsn.smarthome.obj.BaseOpResult;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpaceListActivity extends HomeBaseActivity implements IOpCodeMessageListener, ISpaceListener, IAcctListener, View.OnClickListener {

    /**
     * Message code for reloading the adapter from the cache; it must stay different from the op
     * codes that handler also receives as message codes.
     */
    public static final int REFRESH_SPACE = 150;

    /**
     * Shared cache: the adapter is built from its space list, doSpace writes replies into it, and
     * refresh reads from it again.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    protected ActionSlideExpandableListView listView;
    protected SetSpaceAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        // The remove calls in onDestroy must stay paired with these registrations.
        MessageHelper.addOpCodeMsgListener(this);
        MessageHelper.addSpaceListener(this);
        MessageHelper.addAcctListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every return to the foreground, including coming back from
        // SpaceInfoActivity, so the list is not left stale.
        sendRefreshCMD();
    }

    @Override
    protected void onDestroy() {
        MessageHelper.removeOpCodeMsgListener(this);
        MessageHelper.removeSpaceListener(this);
        MessageHelper.removeAcctListener(this);
        super.onDestroy();
    }

    public void initView() {
        toolbar.setTitle("空间设置");
        toolbar.inflateMenu(R.menu.space_list_menu);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.add_space) {
                    addSpace();
                }
                // Returning false reports the menu click as not consumed, even after addSpace has
                // run.
                return false;
            }
        });

        listView = (ActionSlideExpandableListView) findViewById(R.id.space_listView);
        // Starts from whatever the cache already holds; sendRefreshCMD checks for an empty list
        // here to decide whether to show the loader.
        adapter = new SetSpaceAdapter(this, HELPER.getSpaceList(), R.layout.item_list_set);
        listView.setAdapter(adapter);
        listView.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
            @Override
            public void onClick(View itemView, View clickedView, int position) {
                // The space name of the tapped row; it is final so the dialog callbacks below can
                // capture it.
                final String item = adapter.getItem(position);
                if (clickedView.getId() == R.id.btn_set_edit) {
                    // An empty message means the role may rename; the edit and delete branches
                    // follow the same check-then-toast pattern.
                    String result = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.RENAME_SPACE);
                    if (StringUtils.isEmpty(result)) {
                        final ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(SpaceListActivity.this) {
                            @Override
                            protected void setItemRemark(String note) {
                                // The emptiness check runs on the raw text and the trim comes
                                // after it, so input such as "  " passes the first check, trims to
                                // length 0 and gets the length toast. A name equal to the current
                                // one sends nothing.
                                if (!StringUtils.isEmpty(note)) {
                                    note = note.trim();
                                    if (note.length() == 0) {
                                        ToastUtils.show("名称长度要大于0");
                                    } else if (note.equals(item)) {
                                        ToastUtils.show("名称一样，无需修改");
                                    } else {
                                        // The rename is asynchronous; the loading dialog stays up
                                        // until handler receives a reply and hides it.
                                        DepartmentHelper.renameDepartment(item, note);
                                        DialogView.loadingShow(SpaceListActivity.this, "数据提交中,请稍等...");
                                    }
                                } else {
                                    ToastUtils.show("名称不能为空");
                                }
                            }
                        };
                        dialog.show();
                        dialog.setTitle("重命名");
                        dialog.setContentHint("输入新的名称");
                        // Prefills the input with the current name so the user edits it rather
                        // than retyping.
                        dialog.setContent(item);
                    } else {
                        ToastUtils.show(result);
                    }
                } else if (clickedView.getId() == R.id.btn_set_edit2) {
                    String result = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.EDIT_SPACE);
                    if (StringUtils.isEmpty(result)) {
                        Intent intent = new Intent(SpaceListActivity.this, SpaceInfoActivity.class);
                        intent.putExtra("spaceName", item);
                        startActivity(intent);
                    } else {
                        ToastUtils.show(result);
                    }
                } else if (clickedView.getId() == R.id.btn_set_del) {
                    String result = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.DELETE_SPACE);
                    if (StringUtils.isEmpty(result)) {
                        // Only the button labelled 确定 carries a listener that sends the delete;
                        // the other button has none and sends nothing.
                        new PromptMessageDialog.Builder(SpaceListActivity.this)
                                .setTitle("删除")
                                .setMessage("删除后数据将不可恢复，确定要删除" + item + " 吗？")
                                .setPositiveButton("取消", null)
                                .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DepartmentHelper.deleteDepartment(item);
                                        DialogView.loadingShow(SpaceListActivity.this, "数据提交中,请稍等...");
                                    }
                                })
                                .create()
                                .show();
                    } else {
                        ToastUtils.show(result);
                    }
                }
            }
        }, R.id.btn_set_edit, R.id.btn_set_edit2, R.id.btn_set_del);
    }

    public void sendRefreshCMD() {
        // The loader is shown only when the list is still empty, and the 10-second timer hides it
        // even if no reply comes. listSpace is sent either way, so a non-empty list refreshes
        // without a dialog.
        if (adapter.getDatas().size() == 0) {
            DialogView.loadingShow(this, "加载中...");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    DialogView.loadingHide();
                }
            }, 10 * 1000);
        }
        DepartmentHelper.listSpace();
    }

    public void refresh() {
        adapter.setDatas(HELPER.getSpaceList());
        adapter.notifyDataSetChanged();
    }

    /**
     * Built while the activity is constructed, so its messages run on that thread's looper. Any
     * message it handles hides the loading dialog first, so a reply of any kind ends the spinner.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            DialogView.loadingHide();
            int what = msg.what;
            switch (what) {
                case REFRESH_SPACE:
                    DialogView.loadingHide();
                    refresh();
                    break;
                // Codes 300, 302 and 301 refetch the list. Codes 310, 312 and 311 only show a
                // toast and leave the list as it is.
                case 300:
                    sendRefreshCMD();
                    break;
                case 310:
                    ToastUtils.show("添加失败");
                    break;
                case 302:
                    sendRefreshCMD();
                    break;
                case 312:
                    ToastUtils.show("重命名失败");
                    break;
                case 301:
                    sendRefreshCMD();
                    break;
                case 311:
                    ToastUtils.show("删除失败");
                    break;
            }
        }
    };

    @Override
    public void opCodeMessageReceived(BaseOpResult baseOpResult) {
        // Each of the six handled op codes is forwarded unchanged as the message code, with the
        // note attached as obj, which handler does not read. Any other op code is ignored here.
        if (300 == baseOpResult.getOpCode()) {
            Message ms = new Message();
            ms.what = 300;
            ms.obj = baseOpResult.getNote();
            handler.sendMessage(ms);
        } else if (310 == baseOpResult.getOpCode()) {
            Message ms = new Message();
            ms.what = 310;
            ms.obj = baseOpResult.getNote();
            handler.sendMessage(ms);
        } else if (302 == baseOpResult.getOpCode()) {
            Message ms = new Message();
            ms.what = 302;
            ms.obj = baseOpResult.getNote();
            handler.sendMessage(ms);
        } else if (312 == baseOpResult.getOpCode()) {
            Message ms = new Message();
            ms.what = 312;
            ms.obj = baseOpResult.getNote();
            handler.sendMessage(ms);
        } else if (301 == baseOpResult.getOpCode()) {
            Message ms = new Message();
            ms.what = 301;
            ms.obj = baseOpResult.getNote();
            handler.sendMessage(ms);
        } else if (311 == baseOpResult.getOpCode()) {
            Message ms = new Message();
            ms.what = 311;
            ms.obj = baseOpResult.getNote();
            handler.sendMessage(ms);
        }
    }

    @Override
    public void doSpace(Object o) {
        // Payloads that are not a BaseListDepartment are ignored. The result is stored in HELPER
        // before REFRESH_SPACE is posted, so refresh reads the updated list.
        if (o instanceof BaseListDepartment) {
            BaseListDepartment departs = (BaseListDepartment) o;
            HELPER.addSpace(departs.getResult());
            handler.sendEmptyMessage(REFRESH_SPACE);
        }
    }

    @Override
    public void acctLogin(BaseAppLogin data) {
        // 家居重新登录时缓存被清空（含空间表），空间编辑页读的是空间表，故再取一次空间列表
        DepartmentHelper.listSpace();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void addSpace() {
        String result = UserPowerHelper.getAllowOperatorMessage(UserRoleOpEnum.ADD_SPACE);
        if (StringUtils.isEmpty(result)) {
            final ModifyItemNoteDialog dialog = new ModifyItemNoteDialog(SpaceListActivity.this) {
                @Override
                protected void setItemRemark(String name) {
                    Map<String, List<String>> map = new HashMap<>();
                    List<String> devs = new ArrayList<>();
                    map.put(name, devs);

                    // Unlike rename, the name is not trimmed, so whitespace-only input is sent as
                    // typed.
                    if (!TextUtils.isEmpty(name)) {
                        DepartmentHelper.addDepartment(name);
                        DialogView.loadingShow(SpaceListActivity.this, "数据提交中,请稍等...");
                    } else {
                        ToastUtils.show("名称不能为空");
                    }
                }
            };
            dialog.show();
            dialog.setTitle("添加空间");
            dialog.setContentHint("输入新空间的名称");
        } else {
            ToastUtils.show(result);
        }
    }

    /**
     * Binds each space name as the text of the row's toggle button; no other view in the row is
     * set.
     */
    private class SetSpaceAdapter extends CommonAdapter<String> {

        public SetSpaceAdapter(Context context, List<String> datas, int layoutId) {
            super(context, datas, layoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, String item, int position) {
            holder.setText(R.id.expandable_toggle_button, item);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_scene;
    }
}
