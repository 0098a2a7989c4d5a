/*
 * Creates or edits a locally stored contact group: its name, description, icon and members, picked
 * from the user's "ATTENTION_MY_SHOP" contacts. onCreate loads the group named by the "group_id"
 * extra, or starts a new one under a fresh UUID. The member grid shows nowSelectlists, whose
 * entries are the same objects as the candidates, each with a checked flag that mirrors
 * membership. The picker activity and remove mode both change that list in place. Pressing back
 * saves the group and its full member set to GroupDb, posts a signed JSON copy to the server, and
 * finishes with RESULT_OK.
 */
package com.privovel.app.activity.contact.group;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.Constant;
import com.privovel.app.R;
import com.privovel.app.activity.BasicFinalActivity;
import com.privovel.app.adapter.GroupHeadAdapter;
import com.privovel.app.adapter.SelectHeadAdapter;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.GroupMemberBean;
import com.privovel.app.model.GroupModle;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.model.help.GroupDb;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.ButtonIcoUtil;
import com.privovel.app.util.CustomMenuUtil;
import com.privovel.app.util.FinalHttpTool;
import com.privovel.app.util.MD5Util;
import com.privovel.app.util.SignKeyHelp;
import com.privovel.app.util.StringUtil;
import com.privovel.app.util.UuidUtil;
import com.privovel.app.view.ClearEditText;
import com.privovel.app.view.dialog.DialogView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GroupAddActivity extends BasicFinalActivity {

    @ViewInject(id = R.id.btnRemove, click = "remove")
    ImageView btnRemove;
    @ViewInject(id = R.id.etName)
    EditText etName;
    @ViewInject(id = R.id.etDes)
    ClearEditText etDes;
    @ViewInject(id = R.id.tvNum)
    TextView tvNum;
    @ViewInject(id = R.id.btnSelectHead)
    ImageView btnSelectHead;
    @ViewInject(id = R.id.gridview)
    GridView gridview;
    /**
     * Every candidate contact. Its checked flags are rewritten by getSelMember, by the picker
     * result and by removal in the grid.
     */
    private List<ContactBaseBean> allWhoAttMyShopLists;
    /**
     * The current members, in candidate order. The list is cleared and refilled rather than
     * reassigned once the adapter has been built on it.
     */
    private List<ContactBaseBean> nowSelectlists;
    private String group_id;
    private GroupModle gbInfo;
    private SelectHeadAdapter adapter;
    @ViewInject(id = R.id.layGroupHead, click = "selectHead")
    LinearLayout layGroupHead;
    private final int requestAdd = 0;
    /**
     * Set only when no "group_id" extra arrived; onBackPressed uses it to choose between saveGroup
     * and updateGroup.
     */
    boolean isNewGroup = false;
    private String memberNumFormat = "成员(%d)";

    /**
     * Remove mode. While true, tapping a member cell deletes that member.
     */
    private boolean remove = false;

    /**
     * Leaves remove mode, both here and in the adapter, then sends every candidate to the picker
     * under "lists". The picker returns its choice as "listReturn", which onActivityResult
     * handles.
     */
    private void add(View v) {
        remove = false;
        adapter.setRemove(false);
        Intent intent = new Intent(this, GroupMemberSelectActivity.class);
        intent.putExtra("lists", (Serializable) allWhoAttMyShopLists);
        startActivityForResult(intent, requestAdd);
    }

    /**
     * Clears every candidate's checked flag, then checks and collects the candidates whose user id
     * matches a stored member row. The result follows candidate order. Stored members who are not
     * candidates are dropped, and a candidate matching two rows is added twice.
     */
    private List<ContactBaseBean> getSelMember(List<GroupMemberBean> members) {
        List<ContactBaseBean> memberSel = new ArrayList<ContactBaseBean>();
        for (ContactBaseBean bean : allWhoAttMyShopLists) {
            bean.setChecked(false);
            for (GroupMemberBean mem : members) {
                if (bean.getUserId().equals(mem.getUser_id())) {
                    bean.setChecked(true);
                    memberSel.add(bean);
                }
            }
        }
        return memberSel;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The picker returns the checked members as a JSON array text ("userid" each); the
        // candidates' checked flags are set from it.
        if (requestCode == requestAdd && resultCode == RESULT_OK) {
            JSONArray picked = JSON.parseArray(data.getStringExtra("listReturn"));
            for (ContactBaseBean user : allWhoAttMyShopLists) {
                user.setChecked(false);
                for (int i = 0; i < picked.size(); i++)
                    if (user.getUserId().equals(picked.getJSONObject(i).getString("userid")))
                        user.setChecked(true);
            }
            // Rebuilt from the candidates rather than from the picker's array, so the members keep
            // candidate order.
            nowSelectlists.clear();
            for (ContactBaseBean user : allWhoAttMyShopLists) {
                if (user.isChecked())
                    nowSelectlists.add(user);
            }
            adapter.notifyDataSetChanged();
            tvNum.setText(String.format(memberNumFormat, nowSelectlists.size()));
        }
    }

    /**
     * Icon names, indexed by the cell position tapped in the selectHead dialog.
     */
    public static String[] groupHead = new String[]{"group_type_beauty",
            "group_type_cloth", "group_type_food", "group_type_box",
            "group_type_digit", "group_type_shoes"};

    /**
     * Back with an empty name and no members finishes without saving anything. An empty name with
     * members present shows a toast and stays. Otherwise the group is saved.
     */
    public void onBackPressed() {
        String name = etName.getText().toString().trim();
        String des = etDes.getText().toString().trim();
        if (StringUtil.isEmpty(name) && nowSelectlists.size() == 0) {
            finish();
            return;
        }

        if (StringUtil.isEmpty(name)) {
            DialogView.toastShow(getApplicationContext(), "请填写群组名称");
            return;
        }
        gbInfo.setGroup_name(name);
        gbInfo.setGroup_des(des);
        if (isNewGroup) {
            GroupDb.getInstance().saveGroup(gbInfo);
        } else {
            GroupDb.getInstance().updateGroup(gbInfo);
        }
        // 群组其他属性插入db应该写在上面
        GroupDb.getInstance().deleteGroupMemberByGroupId(group_id);
        // Members are replaced as a whole: all stored rows for group_id are deleted above, then
        // one row is saved for each current member. The ids are also gathered for the server
        // payload.
        List<String> users = new ArrayList<String>();
        for (ContactBaseBean bean : nowSelectlists) {
            String uId = bean.getUserId();
            users.add(uId);
            GroupMemberBean memberBean = new GroupMemberBean(group_id, uId);
            GroupDb.getInstance().saveGroupMember(memberBean);
        }

        // The payload is {"groupinfo": group, "users": [ids]}; fastjson serialises gbInfo inside
        // it.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("groupinfo", gbInfo);
        jsonObject.put("users", users);

        String groupinfo = jsonObject.toJSONString();
        FinalHttpTool fh = new FinalHttpTool();
        // Lets the HTTP client retry a failed request up to 3 times.
        fh.configRequestExecutionRetryCount(3);

        List<String> _list = new ArrayList<String>();
        // The signature covers the MD5 of the exact groupinfo text posted below, so that text must
        // not change between hashing and sending.
        _list.add("groupinfoMd5="+ MD5Util.getMD5Str(groupinfo));
        // createSign builds the query string from the hash entry plus the user's sign key and
        // number; the result is appended to the URL.
        String extendPart = SignKeyHelp.createSign(_list,AccountUtil.getUser(getActivity()).getSignKeyGD(),AccountUtil.getUser(getActivity()).getNumber());

        AjaxParams ap = new AjaxParams();
        ap.put("groupinfo", groupinfo);
        fh.post(Constant.server_gd + "api/contact/saveGroup.json?"+extendPart, ap, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                // The success callback repeats the result and finish done right after posting.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }

        });
        // The activity returns at once without waiting for the server; the local save above stands
        // whatever the response.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);

        CustomMenuUtil.initCustomMenuBar(this, null, "CUSTOMTOPBAR{buttons:[{img:'glyphicons_224_chevron_left',title:'群组',action:'openFun',param:'onBackPressed',type:'normal',algin:'left',enable:true}]}");

        String loginId = AccountUtil.getUser(getActivity()).getUserId();

        // Candidates are the login user's contacts stored under the "ATTENTION_MY_SHOP" type.
        allWhoAttMyShopLists = ContactDBHelper.getInstance(this)
                .getContacts(loginId, "ATTENTION_MY_SHOP");

        group_id = getIntent().getStringExtra("group_id");
        if (group_id != null) {
            gbInfo = GroupDb.getInstance().getGroupById(group_id);
            nowSelectlists = getSelMember(GroupDb.getInstance()
                    .getMembersByGorupid(group_id));
            etName.setText(gbInfo.getGroup_name());
            etDes.setText(gbInfo.getGroup_des());
            // 群组其他属性读出来应该写在上面
            tvNum.setText(String.format(memberNumFormat, nowSelectlists.size()));
            // The icon button is only redrawn when the stored group has a head set; a new group
            // keeps the layout's default image.
            if (gbInfo.getGroup_head() != null) {
                ButtonIcoUtil.displayImg(0, btnSelectHead,
                        gbInfo.getGroup_head(), getApplicationContext());
            }
        } else {
            // A new group gets a random id and the login user as creator; it is only written to
            // GroupDb in onBackPressed.
            isNewGroup = true;
            group_id = UuidUtil.getUUID();
            gbInfo = new GroupModle();
            gbInfo.setGroup_id(group_id);
            gbInfo.setCreater(loginId);
            nowSelectlists = new ArrayList<ContactBaseBean>();
        }
        adapter = new SelectHeadAdapter(this, nowSelectlists);
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A position equal to the member count is the cell after the last member, which
                // opens the picker. The sequence sets remove to true, remove() flips it to false
                // and tells the adapter, and add() then opens the picker, so the grid always
                // leaves remove mode first.
                if (position == nowSelectlists.size()) {
                    remove = true;
                    remove(null);
                    add(null);
                } else {
                    // Outside remove mode, tapping a member does nothing.
                    if (remove) {
                        // The matching candidate is unchecked as well, so the picker opens without
                        // this member selected.
                        ContactBaseBean bean = nowSelectlists.get(position);
                        for (ContactBaseBean user : allWhoAttMyShopLists) {
                            if (user.getUserId().equals(bean.getUserId())) {
                                user.setChecked(false);
                                break;
                            }
                        }
                        nowSelectlists.remove(position);
                        adapter.notifyDataSetChanged();
                        tvNum.setText(String.format(memberNumFormat, nowSelectlists.size()));
                    }
                }
            }

        });

    }

    /**
     * Toggles remove mode. The adapter is told so it can redraw the cells; the layout's btnRemove
     * click also calls this method.
     */
    public void remove(View v) {
        if (remove) {
            remove = false;
        } else {
            remove = true;
        }
        adapter.setRemove(remove);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows a cancelable dialog with a grid of group icons. A tap stores groupHead[position] in
     * gbInfo and redraws the button. The choice reaches GroupDb only when onBackPressed saves.
     */
    public void selectHead(View view) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        LayoutInflater inflater = dialog.getLayoutInflater();
        View v = inflater.inflate(R.layout.select_head_dialog, null);
        GridView gridview = (GridView) v.findViewById(R.id.gridview);
        GroupHeadAdapter adapter = new GroupHeadAdapter(getApplicationContext());
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                String head = groupHead[position];
                gbInfo.setGroup_head(head);
                ButtonIcoUtil.displayImg(0, btnSelectHead,
                        gbInfo.getGroup_head(), getApplicationContext());
                dialog.cancel();
            }
        });

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();

    }
}
