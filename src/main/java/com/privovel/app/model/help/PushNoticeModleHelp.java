/*
 * Reads per-account push notice switches (PushNoticeModle rows keyed by custom_id and name)
 * through a lazily created shared instance.
 */
package com.privovel.app.model.help;

import com.privovel.app.PrivovelApp;
import com.privovel.app.model.PushNoticeModle;
import com.privovel.app.util.AccountUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class PushNoticeModleHelp {
	private static PushNoticeModleHelp db;

	public static synchronized PushNoticeModleHelp getInstance() {
		if (db == null)
			db = new PushNoticeModleHelp();
		return db;
	}

	public void deletePushNoticeType() {
		// Clears the table for every account, not just the current one.
		PrivovelApp.getInstance().getDb().deleteAll(PushNoticeModle.class);
	}

	public List<PushNoticeModle> getAllPushNoticeModle() {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String custom_id = AccountUtil.getUser(null).getNumber();
		return finalDb.findAllByWhere(PushNoticeModle.class, "custom_id = '" + escape(custom_id) + "'");
	}

	public boolean getOnOffByName(String name) {
		FinalDb db = PrivovelApp.getInstance().getDb();
		String myNo = AccountUtil.getUser(null).getNumber();
		List<PushNoticeModle> models = db.findAllByWhere(PushNoticeModle.class, "name = '" + escape(name) + "' and custom_id = '"
				+ escape(myNo) + "'");
		// A notice with no stored row counts as switched on.
		if (models.isEmpty()) {
			return true;
		}
		// When several rows share the name, the first one returned decides.
		PushNoticeModle modle = models.get(0);
		return modle.isCheck();
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
