/*
 * Refreshes the contact database for the logged-in user's number, then broadcasts "friend_change".
 * onHandleIntent posts the work through a Handler. On success the listener broadcasts and stops
 * the service; on failure it only stops the service.
 */
package com.privovel.app.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;

import com.privovel.app.PrivovelApp;
import com.privovel.app.interfaces.IContactDataRefreshListener;
import com.privovel.app.model.help.ContactDBHelper;
import com.privovel.app.util.AccountUtil;

/**
 * 刷新联系人通讯录
 */
public class RefleshContactService extends IntentService {

	public RefleshContactService() {
		super("RefleshContactService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				ContactDBHelper contactDBHelper = ContactDBHelper.getInstance(RefleshContactService.this);
				// The user's number from AccountUtil selects which contacts are refreshed.
				contactDBHelper.asynRefreshContacts(AccountUtil.getUser(getApplicationContext()).getNumber(), new IContactDataRefreshListener() {
					@Override
					public void refreshSuccess() {
						PrivovelApp.getInstance().getApplicationContext().sendBroadcast(new Intent("friend_change"));
						stopSelf();
					}
					@Override
					public void refreshFaile(Throwable t, String msg) {
						stopSelf();
					}
				});
			}
		});
	}
}
