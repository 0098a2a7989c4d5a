/*
 * Lets the user tick contacts to forward a saved item to and returns their ids to the caller. The
 * list comes from ContactDBHelper for the current user, and the caller's extras are passed back
 * along with the selection.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.privovel.app.activity.tool.MulSelectActivity;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;

import java.util.List;

/**
 * 收藏转发选择会话
 *
 */
public class CollectShareSelectConversationActivity extends MulSelectActivity {

    private Bundle bundle;

    /**
     * Joins the ids of checked contacts, each followed by a comma, e.g. "a,b,", and returns them
     * as "userNumbers" together with the incoming extras.
     */
    @Override
    protected void Confirm(List<ContactBaseBean> datas) {
        Intent intent = new Intent();
        StringBuffer buff = new StringBuffer();
        for (ContactBaseBean contactBean : datas) {
            if(contactBean.isChecked()){
                buff.append(contactBean.getUserId()).append(",");
            }
        }
        intent.putExtras(bundle);
        intent.putExtra("userNumbers", buff.toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Finishing without setResult leaves the caller with RESULT_CANCELED.
     */
    @Override
    protected void Return() {
        finish();
    }

    @Override
    protected List<ContactBaseBean> getList() {
        return ContactDBHelper.getInstance(CollectShareSelectConversationActivity.this)
                .getContacts(AccountUtil.getUser(getActivity()).getNumber(), "USER");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are kept so Confirm can return them unchanged.
        bundle = getIntent().getExtras();
    }

}
