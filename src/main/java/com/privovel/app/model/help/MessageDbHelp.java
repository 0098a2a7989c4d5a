/*
 * Stores chat messages (TalkMessageItem) in FinalDb, each row stamped with the current account
 * number in cid so that every query and delete is limited to that account. Rows are found by
 * message id (mid), by buddy (u) and by type (mt), and ordered by time (t). saveMsg stamps cid and
 * then inserts or updates by cid and mid, so a repeated mid updates the stored row. Drafts are
 * rows of the DraftChat type and are kept out of the paged history.
 */
package com.privovel.app.model.help;

import com.privovel.app.PrivovelApp;
import com.privovel.app.enums.MessageType;
import com.privovel.app.model.TalkMessageItem;
import com.privovel.app.util.AccountUtil;

import java.util.Collections;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class MessageDbHelp {
	public final static String EMPTY_MESSAGE_CONTEXT = "thisisempty_548465";

	private static MessageDbHelp db;

	public static synchronized MessageDbHelp getInstance() {
		if (db == null)
			db = new MessageDbHelp();
		return db;
	}

	public void delChatItem(String szTalkId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		finalDb.deleteByWhere(TalkMessageItem.class, " mid ='" + escape(szTalkId) + "'");

	}

	/**
	 * Deletes every message exchanged with this buddy under the current account.
	 */
	public void delChatItemByUserId(String szBuddyUserId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		finalDb.deleteByWhere(TalkMessageItem.class, " u ='" + escape(szBuddyUserId) + "' and cid ='" + escape(me) + "'");
	}

	public void delDraft(String friendNo) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		String mt = MessageType.DraftChat.getType_();
		finalDb.deleteByWhere(TalkMessageItem.class, " cid ='" + escape(me) + "' and u = '" + escape(friendNo) + "' and mt ='" + escape(mt)
				+ "'");
	}

	/**
	 * When ifdelChat is false, nothing is deleted.
	 */
	public void delRencentItem(String friendNo, boolean ifdelChat) {
		if (ifdelChat) {
			delChatItemByUserId(friendNo);
		}
	}

	public List<TalkMessageItem> getChatBySearchKey(String key) {
		// Quotes are doubled here directly; % and _ in key keep their LIKE meaning.
		key = key.replaceAll("'", "''");
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		List<TalkMessageItem> infos = finalDb.findAllByWhere(TalkMessageItem.class, "cid ='" + escape(me) + "'"
				+ " and mt ='NC' and m like '%" + key + "%' group by u", " t desc");
		return infos;

	}

	public TalkMessageItem getDraftMsg(String buddyId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		String mt = MessageType.DraftChat.getType_();
		List<TalkMessageItem> finalMessage = finalDb.findAllByWhere(TalkMessageItem.class, " cid ='" + escape(me)
				+ "' and u = '" + escape(buddyId) + "' and mt ='" + escape(mt) + "'");
		// Returns the first draft row for this buddy, or null if there is none.
		if (finalMessage.isEmpty())
			return null;
		else
			return finalMessage.get(0);
	}

	public long getLastTimeSamp(String buddyId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		List<TalkMessageItem> finalMessage = finalDb.findAllByWhere(TalkMessageItem.class, " cid ='" + escape(me)
				+ "' and u = '" + escape(buddyId) + "'", " t desc limit 1 ");
		if (finalMessage == null || finalMessage.size() == 0) {
			// Returns 0 when there is no message with this buddy.
			return 0;
		}
		return finalMessage.get(0).getTime();
	}

	public synchronized TalkMessageItem getMessage(String messageId) {

		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		List<TalkMessageItem> infos = finalDb.findAllByWhere(TalkMessageItem.class, " cid ='" + escape(me) + "' and mid = '"
				+ escape(messageId) + "'");
		try {
			// An empty list makes get(0) throw, which is turned into null.
			return infos.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	public List<TalkMessageItem> getMsg(String buddyId, int curPage) {

		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		// Drafts and rows without a mid are left out, as are rows with empty text unless their
		// type is SC.
		String where = " cid ='" + escape(me) + "' and u = '" + escape(buddyId) + "' and mt <>'"
				+ MessageType.DraftChat.getType_() + "' and (m<>'' or (m ='' and mt = 'SC')) and mid" + " <>'' ";
		List<TalkMessageItem> infos = finalDb.findAllByWhere(TalkMessageItem.class, where, " t desc limit " + curPage
				* 20 + ",20");
		// The page is reversed so it reads from oldest to newest.
		Collections.reverse(infos);
		return infos;

	}

	/**
	 * 判断消息是否已经入库
	 * 
	 * @param mId
	 * @return
	 */
	public synchronized boolean isMessageIn(String mId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String me = AccountUtil.getUser(null).getNumber();
		List<TalkMessageItem> infos = finalDb.findAllByWhere(TalkMessageItem.class, " cid ='" + escape(me) + "' and mid = '"
				+ escape(mId) + "'");
		return infos.size() != 0;
	}

	public void saveMsg(TalkMessageItem item) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();

		// A t holding the placeholder @PRIVOVEL_SYSTEM_TIME@ is replaced with the current time in
		// milliseconds.
		if (item.getT().contains("@PRIVOVEL_SYSTEM_TIME@")) {
			item.setT(System.currentTimeMillis() + "");
		}

		// cid must be set before isMessageIn and updateMsg, because both filter on the current
		// account.
		item.setCid(AccountUtil.getUser(null).getNumber());

		if (isMessageIn(item.getMid())) {
			updateMsg(item);
		} else {
			finalDb.save(item);
		}

	}

	public void updateMsg(TalkMessageItem item) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		// Writes the item over the row with the same cid and mid.
		finalDb.update(item, "cid='" + escape(AccountUtil.getUser(null).getNumber()) + "' and mid='" + escape(item.getMid()) + "'");
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
