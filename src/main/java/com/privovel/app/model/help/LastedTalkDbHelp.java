/*
 * Reads and writes recent-chat entries (McItem_server) whose ids start with the current account
 * number followed by _TALK_. Results are ordered by topV, then by post_time with the newest first.
 */
package com.privovel.app.model.help;

import com.privovel.app.PrivovelApp;
import com.privovel.app.model.api.McItem_server;
import com.privovel.app.util.AccountUtil;

import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class LastedTalkDbHelp {
	/**
	 * 获取最近聊天
	 * 
	 * @param count
	 * @return
	 */
	public static List<McItem_server> getList(int count) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		// Ids are matched by the account-number prefix, e.g. number 100 matches ids like
		// 100_TALK_x; count caps the number of rows returned.
		String where = "id like '" + escape(AccountUtil.getUser(null).getNumber()) + "_TALK_%'";
		List<McItem_server> infos = finalDb.findAllByWhere(McItem_server.class, where, " topV, post_time desc LIMIT "
				+ count);

		return infos;
	}

	/**
	 * 根据关键字搜索获取
	 * 
	 * @param keyword
	 * @return
	 */
	public static List<McItem_server> getList(String keyword) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();

		String myno = escape(AccountUtil.getUser(null).getNumber());
		keyword = keyword.replace("'", "''");
		// The keyword may appear in the id after the account prefix, or anywhere in the title.
		String where = "id like '" + myno + "_TALK_%" + keyword + "%' or title" + " like '%" + keyword
				+ "%'";

		List<McItem_server> infos = finalDb.findAllByWhere(McItem_server.class, where, " topV, post_time desc");
		// Title matches of other accounts' chats are dropped here.
		for (Iterator<McItem_server> it = infos.iterator(); it.hasNext();) {
			// This check is a literal prefix match, whereas in LIKE each _ matches any single
			// character.
			if (!it.next().getId().startsWith(myno + "_TALK_")) {
				it.remove();
			}
		}
		return infos;
	}

	public static void save(McItem_server item) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		// An insert that throws, for example on an existing id, is retried as an update.
		try {
			finalDb.save(item);
		} catch (Exception e) {
			finalDb.update(item);
		}
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
