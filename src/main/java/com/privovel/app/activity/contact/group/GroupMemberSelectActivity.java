/*
 * Specialises the multi-select screen as the member picker for groups. Candidates come from the
 * Serializable "lists" extra, or an empty list if it is absent. Confirm returns the checked ones
 * as JSON text under "listReturn", each with userid, userPhoto and userNickName, and echoes
 * initParamObject.
 */
package com.privovel.app.activity.contact.group;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.privovel.app.activity.tool.MulSelectActivity;
import com.privovel.app.model.ContactBaseBean;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSelectActivity extends MulSelectActivity {

    @Override
    protected void Confirm(List<ContactBaseBean> selectlist) {
        // The incoming intent is reused as the result, so its original extras, "lists" among them,
        // travel back too.
        Intent intent = getIntent();

        JSONArray ja = new JSONArray();
        for (ContactBaseBean user : selectlist) {
            // Only checked entries are returned; an empty choice gives "[]".
            if (user.isChecked()) {
                JSONObject jo = new JSONObject();
                jo.put("userid", user.getUserId());
                jo.put("userPhoto", user.getUserHeadImageUrl());
                jo.put("userNickName", user.getUserName());
                ja.add(jo);
            }
        }
        intent.putExtra("listReturn", ja.toJSONString());
        intent.putExtra("initParamObject", initParamObject);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void Return() {
        // Finishes without setResult, so the caller sees RESULT_CANCELED and keeps its members.
        finish();
    }

    @Override
    protected ArrayList<ContactBaseBean> getList() {
        ArrayList<ContactBaseBean> list = (ArrayList<ContactBaseBean>) getIntent().getSerializableExtra(
                "lists");
        if (list == null)
            list = new ArrayList<ContactBaseBean>();
        return list;
    }

    String initParamObject ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initParamObject = getIntent().getStringExtra("initParamObject");
        // Single selection is off unless the "singleSelection" extra is true.
        singleSelection = getIntent().getBooleanExtra("singleSelection", false);
    }

}
