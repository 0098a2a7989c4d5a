/*
 * Lets the user pick several USER-type contacts of the current account and forwards the choice.
 * Confirm keeps the checked contacts, stores them under "Numbers" in the starting intent's extras,
 * and then finishes. With the "transmit" extra it sends those extras as an in-app broadcast;
 * otherwise it opens ShareDialogActivity with them. getList reads contacts from ContactDBHelper,
 * and refreshCache reloads them asynchronously and reports to the base class's onSuccess or
 * onFail. bundle is read in onCreate and then used by Confirm.
 */
package com.privovel.app.activity;

import android.content.Intent;
import android.os.Bundle;

import com.privovel.app.activity.tool.MulSelectActivity;
import com.privovel.app.interfaces.IContactDataRefreshListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MulSelectConversationActivity extends MulSelectActivity {
	/**
	 * The starting intent's extras. They are reused as the outgoing extras, so whatever the caller
	 * passed travels on with the selection.
	 */
	Bundle bundle;

	@Override
	protected void Confirm(List<ContactBaseBean> list) {
		// Set in onCreate from the starting intent. The extra "transmit" (ChatActivity's forward)
		// sends a broadcast instead of opening the share dialog.
		String type = bundle.getString("transmit");
		List<ContactBaseBean> selected_list = new ArrayList<ContactBaseBean>();
		for (ContactBaseBean m : list) {
			if (m.isChecked()) {
				selected_list.add(m);
			}
		}
		// The selection is an ArrayList, which satisfies the Serializable cast. It goes into the
		// same bundle used by both branches below.
		bundle.putSerializable("Numbers", (Serializable) selected_list);
		if ("transmit".equals(type)) {
			// 转发
			Intent toshare = new Intent("share_resuinitlt");
			// Restricting the broadcast to this package means only receivers inside this app get
			// it.
			toshare.setPackage(getPackageName());
			toshare.putExtras(bundle);
			toshare.putExtra("etContent", "");
			sendBroadcast(toshare);
		} else {
			Intent intent = new Intent(this, ShareDialogActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
		}
		finish();
	}

	@Override
	protected void Return() {
		finish();
	}

	@Override
	protected List<ContactBaseBean> getList() {
		// Returns the contacts of type "USER" stored for the logged-in account number.
		ContactDBHelper cd = ContactDBHelper.getInstance(this);
		return cd.getContacts(AccountUtil.getUser(getActivity()).getNumber(), "USER");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getIntent().getExtras();
	}

    @Override
    protected void refreshCache() {
        ContactDBHelper cd = ContactDBHelper.getInstance(this);
        // Refreshes the contact store in the background, then signals the base class through
        // onSuccess on success or onFail on failure.
        cd.asynRefreshContacts(AccountUtil.getUser(getActivity()).getNumber(), new IContactDataRefreshListener() {
            
            @Override
            public void refreshSuccess() {
                getList();
                onSuccess();
            }
            
            @Override
            public void refreshFaile(Throwable t, String strMsg) {
                onFail();
            }
        });
    }
}
