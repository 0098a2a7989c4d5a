/*
 * Shows the keys of one infrared remote key group, received as the "KeyGroupItem" intent extra, in
 * a grid and lets the user add, rename or delete keys. Each edit is sent as a BaseRCEdit command
 * through HELPER.sendHomeCmd, and the grid is not changed locally at that point. The grid is
 * refreshed only when handleBaseRCEdit receives a matching reply, through the listener registered
 * with MessageHelper in onCreate and removed in onDestroy. The study button opens a test or
 * single-key study screen, chosen by the group's template id, for the same group.
 */
package com.privovel.wsn.smarthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.privovel.wsn.smarthome.adapter.CommonAdapter;
import com.privovel.wsn.smarthome.adapter.CommonViewHolder;
import com.privovel.wsn.smarthome.app.OpDeviceEnum;
import com.privovel.wsn.smarthome.app.SmartHomeApp;
import com.privovel.wsn.smarthome.dialog.CustomSingleSelectionDialog;
import com.privovel.wsn.smarthome.dialog.ModifyItemNoteDialog;
import com.privovel.wsn.smarthome.helper.MinaHelper;
import com.privovel.wsn.smarthome.listener.IOperaListener;
import com.privovel.wsn.smarthome.listener.MessageHelper;
import com.privovel.wsn.smarthome.obj.BaseRCEdit;
import com.privovel.wsn.smarthome.obj.RCKeyGroupItem;
import com.privovel.wsn.smarthome.obj.RCKeyModifyObj;
import com.privovel.wsn.smarthome.obj.RCKeyObj;
import com.privovel.wsn.smarthome.util.MobileUtil;
import com.privovel.wsn.smarthome.util.StringUtils;
import com.privovel.xb.R;
import com.hjq.toast.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 红外遥控器按键的编辑页面
 */
public class TremoteKeysEditActivity extends HttpBaseActivity implements IOperaListener {

    /**
     * Its adapter is listAdapter, whose data is the list returned by
     * currentKeyGroupItem.getAllRCKeyObj(); the empty view set in initView shows when that list
     * has no keys.
     */
    private GridView rcKeysGridView; //每个按键对应一个item
    private RCKeysAdapter listAdapter;

    /**
     * Shared helper used for sending every edit command, for the username and home creator placed
     * in those commands, and for looking up cached key groups and device objects.
     */
    MinaHelper HELPER = SmartHomeApp.getInstanceHelper();
    /**
     * Holds the group being edited. handleBaseRCEdit replaces it with the group carried in a
     * matching reply, so later edits and the study button use the newest key data.
     */
    private RCKeyGroupItem currentKeyGroupItem;   //当前红外遥控器对象的按键数据存储对象

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The extra is read after super.onCreate so the base activity has set up the layout from
        // getLayoutId() and the toolbar before initView uses them.
        super.onCreate(savedInstanceState);

        Serializable snodeSerializable;
        // Without the key group there is nothing to show or edit, so the page shows a parameter
        // error toast and closes before any view or listener is set up.
        if ((snodeSerializable = getIntent().getSerializableExtra("KeyGroupItem")) == null) {
            ToastUtils.show("自定义模板参数错误");
            this.finish();
            return;
        }
        currentKeyGroupItem = (RCKeyGroupItem) snodeSerializable;
        if (currentKeyGroupItem == null) {
            this.finish();
            return;
        }

        initView();

        // Registration happens only after a valid group is loaded, so replies are always compared
        // against a non-null currentKeyGroupItem.
        MessageHelper.addOperaListener(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent is not read, so the page keeps editing the group it was first opened
        // with.
        super.onNewIntent(intent);
    }

    private void initView() {
        // The toolbar title wraps the group name in brackets followed by the word for edit.
        toolbar.setTitle("【" + currentKeyGroupItem.getGroupName() + "】编辑");

        rcKeysGridView = (GridView) findViewById(R.id.gridview_template_keys);

        TextView emptyTv = (TextView) findViewById(R.id.empty_list_view);
        rcKeysGridView.setEmptyView(emptyTv);

        listAdapter = new RCKeysAdapter(this, currentKeyGroupItem.getAllRCKeyObj(), R.layout.tremote_keys_edit_item);
        rcKeysGridView.setAdapter(listAdapter);
        rcKeysGridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // The key is taken from the adapter currently set on the grid by position. Any
                    // exception is only logged, and returning true consumes the long press so no
                    // normal item click follows.
                    RCKeyObj rcKeyObj = ((RCKeysAdapter) rcKeysGridView.getAdapter()).getItem(i);
                    rcKeysOnItemLongClickListenerHandle(rcKeyObj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        // Captured once as a final local so the anonymous listeners below can use it. A later
        // change of currentKeyGroupItem in handleBaseRCEdit does not update this value.
        final int tempId = currentKeyGroupItem.getTempId();
        // 只有模板8和9允许添加按键
        if(tempId == 8 || tempId == 9){
            findViewById(R.id.bt_add_key).setEnabled(true);
        }else{
            findViewById(R.id.bt_add_key).setEnabled(false);
        }
        findViewById(R.id.bt_add_key).setOnClickListener(new View.OnClickListener() {  //点击添加按键，会弹出输入按键名字的dialog
            @Override
            public void onClick(View view) {
                ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(TremoteKeysEditActivity.this) {
                    @Override
                    protected void setItemRemark(String keyName) {
                        // An empty input shows the "cannot be empty" toast. An input of only
                        // spaces passes this check but becomes length 0 after trimming, and is
                        // rejected by the next check instead.
                        if (!StringUtils.isEmpty(keyName)) {
                            keyName = keyName.trim();
                            if (keyName.length() == 0) {
                                ToastUtils.show("按键名称长度要大于0");
                                return;
                            }

                            // An add request carries only the new key name and no rc id, since the
                            // key does not exist yet.
                            List<RCKeyModifyObj> keyObjList = new ArrayList<>();
                            RCKeyModifyObj keyModifyObj = new RCKeyModifyObj();
                            keyModifyObj.setKeyName(keyName);
                            keyObjList.add(keyModifyObj);

                            BaseRCEdit iRCEdit = new BaseRCEdit();
                            // The enum name is sent as a string, and handleBaseRCEdit compares
                            // reply strings with the same names.
                            iRCEdit.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_ADD.name());
                            iRCEdit.setTemplateId(tempId);
                            iRCEdit.setDeviceId(currentKeyGroupItem.getDeviceId());
                            iRCEdit.setHomeId(currentKeyGroupItem.getHomeId());
                            iRCEdit.setGrounpId(currentKeyGroupItem.getGroupId());

                            iRCEdit.setUsername(HELPER.getUsername());
                            iRCEdit.setHomeCreator(HELPER.getCreator());
                            iRCEdit.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));

                            iRCEdit.setRcKeyModifyObjs(keyObjList);
                            HELPER.sendHomeCmd(iRCEdit);
                        } else {
                            ToastUtils.show("按键名称不能为空");
                        }
                    }
                };
                modifyItemNoteDialog.show();
                modifyItemNoteDialog.setTitle("添加新按键");
                modifyItemNoteDialog.setContentHint("输入新按键的名称");
            }
        });


        findViewById(R.id.bt_key_study).setOnClickListener(new View.OnClickListener() { //点击学习按钮
            @Override
            public void onClick(View view) {

                // Template id 4 opens the test screen; every other template opens the single-key
                // study screen.
                Intent intent;
                if (tempId == 4) {
                    intent = new Intent(TremoteKeysEditActivity.this, TremoteKeysTestActivity.class);
                } else {
                    intent = new Intent(TremoteKeysEditActivity.this, TremoteSingleKeyStudyActivity.class);
                }
                // The helper's cached group with the same group id is preferred, since it may hold
                // newer keys. currentKeyGroupItem is used instead when the cache is null, empty or
                // has no such group.
                List<RCKeyGroupItem> keyGroupItemList = HELPER.getRCKeyGroupItems(currentKeyGroupItem.getDeviceId());
                if (keyGroupItemList != null && !keyGroupItemList.isEmpty()) {
                    boolean hasRecord = false;
                    for (RCKeyGroupItem iKeyGroupItem : keyGroupItemList) {
                        if (iKeyGroupItem.getGroupId() == currentKeyGroupItem.getGroupId()) {
                            hasRecord = true;
                            intent.putExtra("KeyGroupItem", iKeyGroupItem);
                            break;
                        }
                    }
                    if (!hasRecord) { //有record出现了不存在的情况
                        intent.putExtra("KeyGroupItem", currentKeyGroupItem);
                    }
                } else {
                    intent.putExtra("KeyGroupItem", currentKeyGroupItem);
                }
                // The device object is looked up by the group's device id and passed to the
                // launched screen along with the group.
                intent.putExtra("deviceObj", HELPER.getDevice(currentKeyGroupItem.getDeviceId()));
                startActivity(intent);
            }
        });
    }

    /**
     * 对按键的长按出现的弹框的初始化
     * 模板8和9有删除和重命名
     * 其他模板只有重命名
     * @param item 进行操作的那个keyObject
     */
    public void rcKeysOnItemLongClickListenerHandle(final RCKeyObj item) {
        // The menu is built from the group's current template. Index 0 is always rename, and index
        // 1 (delete) exists only for templates 8 and 9, so the switch below can reach delete only
        // for those templates.
        final int tempId = currentKeyGroupItem.getTempId();
        String[] contentArray;
        if (tempId == 8 || tempId == 9) {
            contentArray = new String[]{"重命名", "删除"};
        } else {
            contentArray = new String[]{"重命名"};
        }
        new CustomSingleSelectionDialog<String>(this, Arrays.asList(contentArray), "编辑", R.layout.item_uuid_list, new CustomSingleSelectionDialog.SelectItemOnclick<String>() {
            @Override
            public void onItemOnclick(int which, String anEnum) {
                switch (which) {
                    case 0:
                        renameRCKeyHandle(item);
                        break;
                    case 1:
                        deleteRCKeyHandle(item);
                        break;
                    default:
                }
            }

            @Override
            public void convertListItem(CommonViewHolder commonHolder, String bean, int itemLayoutPosition) {
                commonHolder.setText(R.id.uuid_text, bean);
            }
        }).show();
    }

    /**
     * 弹出输入新的名字的dialog并发送名字到后台
     */
    private void renameRCKeyHandle(final RCKeyObj item) {
        ModifyItemNoteDialog modifyItemNoteDialog = new ModifyItemNoteDialog(TremoteKeysEditActivity.this) { //将原来的name显示出来
            @Override
            protected void setItemRemark(String keyName) {
                // The same checks as for adding apply here. An additional check rejects a trimmed
                // name equal to the current key name, so no request is sent when nothing changed.
                if (!StringUtils.isEmpty(keyName)) {
                    keyName = keyName.trim();
                    if (keyName.length() == 0) {
                        ToastUtils.show("名称长度要大于0");
                        return;
                    }

                    if (keyName.equals(item.getKeyName())) {
                        ToastUtils.show("名称一样，无需修改");
                        return;
                    }

                    List<RCKeyModifyObj> keyObjList = new ArrayList<>();
                    RCKeyModifyObj keyModifyObj = new RCKeyModifyObj();
                    keyModifyObj.setKeyName(keyName);
                    // A rename is identified by the key's rc id, so the request carries both the
                    // rc id and the new name.
                    keyModifyObj.setRcId(item.getRcId());
                    keyObjList.add(keyModifyObj);

                    BaseRCEdit iRCEdit = new BaseRCEdit();
                    iRCEdit.setEditRC(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_RENAME.name());
                    iRCEdit.setTemplateId(currentKeyGroupItem.getTempId());
                    iRCEdit.setDeviceId(currentKeyGroupItem.getDeviceId());
                    iRCEdit.setHomeId(currentKeyGroupItem.getHomeId());
                    iRCEdit.setGrounpId(currentKeyGroupItem.getGroupId());

                    iRCEdit.setUsername(HELPER.getUsername());
                    iRCEdit.setHomeCreator(HELPER.getCreator());
                    iRCEdit.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));

                    iRCEdit.setRcKeyModifyObjs(keyObjList);
                    HELPER.sendHomeCmd(iRCEdit);
                } else {
                    ToastUtils.show("名称不能为空");
                }
            }
        };
        modifyItemNoteDialog.show();
        modifyItemNoteDialog.setTitle("重命名");
        modifyItemNoteDialog.setContentHint("输入新的名称");
        // The dialog is prefilled with the current key name so the user edits it rather than
        // retyping it.
        modifyItemNoteDialog.setContent(item.getKeyName());
    }

    /**
     * 删除按键
     */
    private void deleteRCKeyHandle(final RCKeyObj item) {
        // A delete request needs only the rc id. It is sent at once, with no confirmation dialog.
        List<RCKeyModifyObj> keyObjList = new ArrayList<>();
        RCKeyModifyObj keyModifyObj = new RCKeyModifyObj();
        keyModifyObj.setRcId(item.getRcId());
        keyObjList.add(keyModifyObj);

        BaseRCEdit iRCEdit = new BaseRCEdit();
        iRCEdit.setEditRC(OpDeviceEnum.OP_RC_KEY_DELETE.name());
        iRCEdit.setTemplateId(currentKeyGroupItem.getTempId());
        iRCEdit.setDeviceId(currentKeyGroupItem.getDeviceId());
        iRCEdit.setHomeId(currentKeyGroupItem.getHomeId());
        iRCEdit.setGrounpId(currentKeyGroupItem.getGroupId());

        iRCEdit.setUsername(HELPER.getUsername());
        iRCEdit.setHomeCreator(HELPER.getCreator());
        iRCEdit.setSysDevice(MobileUtil.getSysDeviceInfo(getActivity()));

        iRCEdit.setRcKeyModifyObjs(keyObjList);
        HELPER.sendHomeCmd(iRCEdit);
    }


    @Override
    protected void onDestroy() {
        // The listener is removed before super.onDestroy so no reply is delivered to this finished
        // page.
        MessageHelper.removeOperaListener(this);
        super.onDestroy();
    }

    @Override
    public void handleBaseRCEdit(BaseRCEdit iRCEdit) {
        try {
            String edtRC = iRCEdit.getEditRC();
            // Replies with no edit type are ignored.
            if (StringUtils.isEmpty(edtRC)) {
                return;
            }
            // Only replies for this page's device and group pass this filter. For example, a reply
            // for the same device but another group id returns here without touching the grid.
            if (iRCEdit.getDeviceId() != currentKeyGroupItem.getDeviceId() || iRCEdit.getGrounpId() != currentKeyGroupItem.getGroupId()) {
                return;
            }
            // Only add, rename and delete replies are handled; any other edit type leaves the page
            // unchanged.
            if (edtRC.equals(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_ADD.name()) || edtRC.equals(OpDeviceEnum.OP_RC_TEMPLATE_KEYS_RENAME.name())
                    || edtRC.equals(OpDeviceEnum.OP_RC_KEY_DELETE.name())) {
                RCKeyGroupItem keyGroupItem = iRCEdit.getRcKeyGroupItem();
                if (keyGroupItem != null) {
                    // The group from the reply becomes the page's current group. Its key map is
                    // then copied onto the matching entry in the helper's list, which is the same
                    // list the study button searches before it opens another screen.
                    currentKeyGroupItem = keyGroupItem;
                    List<RCKeyGroupItem> keyGroupItemList = HELPER.getRCKeyGroupItems(keyGroupItem.getDeviceId());
                    if (keyGroupItemList != null && !keyGroupItemList.isEmpty()) {
                        for (RCKeyGroupItem iKeyGroupItem : keyGroupItemList) {
                            if (iKeyGroupItem.getGroupId() == currentKeyGroupItem.getGroupId()) {
                                iKeyGroupItem.setRcKeyObjMap(keyGroupItem.getRcKeyObjMap());
                                break;
                            }
                        }
                    }
                }
                // This refresh also runs when the reply carries no group, in which case the grid
                // simply reloads the keys already held in currentKeyGroupItem.
                listAdapter.setDatas(currentKeyGroupItem.getAllRCKeyObj());
                listAdapter.refresh();
            }
        } catch (Exception e) {
            // Any failure while handling a reply is only logged, so a malformed reply leaves the
            // page as it was.
            e.printStackTrace();
        }
    }


    /**
     * Adapter for the key grid. Each cell of tremote_keys_edit_item shows only the key's name.
     */
    private class RCKeysAdapter extends CommonAdapter<RCKeyObj> {

        public RCKeysAdapter(Context mContext, List<RCKeyObj> mDatas, int itemLayoutId) {
            super(mContext, mDatas, itemLayoutId);
        }

        @Override
        public void convert(CommonViewHolder holder, RCKeyObj item, int position) {
            holder.setText(R.id.text_item, item.getKeyName());
        }
    }

    @Override
    public int getLayoutId() {
        // Layout supplied to the base activity; it holds the grid, the empty view and the add and
        // study buttons looked up in initView.
        return R.layout.activity_tremote_keys_edit;
    }
}
