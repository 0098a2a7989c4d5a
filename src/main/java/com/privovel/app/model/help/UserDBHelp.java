/*
 * Keeps users in the app's FinalDb table and looks them up by their number. getUser maps a
 * non-digit number to the guest number, and it creates a row when none exists. saveUser stamps the
 * login time before an insert or update, and getUserList sorts by that stamp so the login history
 * comes newest first. getGuest builds one in-memory guest user and keeps reusing it; it does not
 * touch the database.
 */
package com.privovel.app.model.help;

import com.privovel.app.PrivovelApp;
import com.privovel.app.model.User;
import com.privovel.app.util.AccountUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class UserDBHelp {
	static User guest = null;// 缓存guest

	public static void clear() {
		PrivovelApp.getInstance().getDb().deleteAll(User.class);
	}

	public static void delUser(User user) {
		PrivovelApp.getInstance().getDb().delete(user);
	}

	public static User getGuest() {
		if (guest == null) {
			guest = new User();
			guest.setNumber(AccountUtil.GUEST);
		}
		return guest;
	}

	public static User getUser(String userNumber) {
		// 判断是否为数字
		if (!userNumber.matches("[0-9]*")) {
			userNumber = AccountUtil.GUEST;
		}

		FinalDb db = PrivovelApp.getInstance().getDb();
		// 根据userNumber筛选
		List<User> list = null;

		try {
			list = db.findAllByWhere(User.class, "number = '" + userNumber + "'");
		} catch (Exception ex) {
			User user = new User();
			user.setNumber(userNumber);
			return user;
		}
		// A failed query returns an unsaved user. A missing user is inserted and then read back, so
		// the returned object carries its database id.
		if (list != null && list.size() > 0) {
			return list.get(0);
		} else {
			User user = new User();
			user.setNumber(userNumber);
			saveUser(user);
			return getUser(userNumber);
		}
	}

	private static String LOGINDATE = "loginDate";

	/**
	 * 获取登录历史
	 */
	public static List<User> getUserList() {
		FinalDb db = PrivovelApp.getInstance().getDb();
		// Newest login first, ordered by the time saveUser stamps.
		return db.findAll(User.class, LOGINDATE + " desc");
	}

	public static void saveUser(User user) {
		// 插入或更新 更新登录时间作为排序之用
		user.setLoginDate(System.currentTimeMillis());

		// An id above 0 means the row is already stored, so it is updated; otherwise it is
		// inserted.
		if (user.getId() > 0) {
			PrivovelApp.getInstance().getDb().update(user);
		} else {

			PrivovelApp.getInstance().getDb().save(user);
		}
	}
}
