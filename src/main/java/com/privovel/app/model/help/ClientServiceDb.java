/*
 * Loads and saves ClientServiceUser rows through a lazily created shared instance; getUser falls
 * back to a fresh object built from the id when no stored row is found.
 */
package com.privovel.app.model.help;

import com.privovel.app.PrivovelApp;
import com.privovel.app.model.ClientServiceUser;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ClientServiceDb {

	private static ClientServiceDb db;

	public static synchronized ClientServiceDb getInstance() {
		if (db == null)
			db = new ClientServiceDb();
		return db;
	}

	public ClientServiceUser getUser(String userId) {
		ClientServiceUser user = new ClientServiceUser(userId);
		try {
			FinalDb finalDb = PrivovelApp.getInstance().getDb();
			List<ClientServiceUser> list = finalDb.findAllByWhere(ClientServiceUser.class, " user_id ='" + escape(userId) + "'");
			// On an empty result get(0) throws, the catch below swallows it, and the new
			// ClientServiceUser made above is returned instead.
			user = list.get(0) != null ? list.get(0) : user;
		} catch (Exception e) {
		}
		return user;
	}

	public void saveUser(ClientServiceUser user) {
		PrivovelApp.getInstance().saveToDB(user);
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
