/*
 * Caches the signed-in user's contacts in FinalDb as ContactBaseBean rows, each tagged with the
 * owning user (belongUserId) and one of three type strings: friends, followed shops, and users
 * following my shop. asynRefreshContacts fetches the whole list from the server.
 * saveContactsToCache then stores two counts in local storage and, for each type, deletes the
 * owner's rows and re-adds the new ones through _addContact. Queries read rows back by owner and
 * type, sorted by pinyin. The instance also holds an in-memory friend-request counter and an
 * attention notice flag.
 */
package com.privovel.app.model.help;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.privovel.app.Constant;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.httpApi.help.MyContactResult;
import com.privovel.app.interfaces.IContactDataRefreshListener;
import com.privovel.app.model.ContactBaseBean;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.LogerUtil;
import com.privovel.app.util.StringUtil;
import com.privovel.http.utils.HttpCallBack;
import com.privovel.http.utils.HttpUtil;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class ContactDBHelper {

	private boolean attentionMeNotice;

	/**
	 * These type strings are saved in the type column; updateContacts and the count queries filter
	 * on them.
	 */
	public static final String CTYPE_WHO_ATTENTION_MY_SHOP = "ATTENTION_MY_SHOP";
	public static final String CTYPE_FRIEND = "USER";
	public static final String CTYPE_My_ATTENTION_SHOP = "SERVICE";
	/**
	 * Holds the context from the first getInstance call; it is used only for error logging in
	 * getContacts.
	 */
	Context ctx;

	private static ContactDBHelper instance;

	public ContactDBHelper(Context ctx) {
		this.ctx = ctx;

	}

	/**
	 * The composite index on userId, belongUserId and type is created once, when the first
	 * instance is built; later calls return that instance and ignore their ctx.
	 */
	public static ContactDBHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new ContactDBHelper(ctx);
			PrivovelApp.getInstance().getDb().createIndex(ContactBaseBean.class, "contact", new String[] { "userId", "belongUserId", "type" });

		}
		return instance;
	}

	public void _addContact(String belongUserId, String type, ContactBaseBean bean) {

		String userId = bean.getUserId();

		// Empty ids and the guest id are never stored.
		if (StringUtil.isEmpty(userId) || (userId != null && userId.equals("guest"))) {// 过滤掉游客
			return;
		}
		bean.setBelongUserId(belongUserId);
		bean.setType(type);
		// If a row already exists for this owner, user and type, its id is copied onto the bean,
		// so saveToDB receives the existing row's id rather than none.
		ContactBaseBean oldM = _getContact(belongUserId, userId, type);
		if (oldM != null) {
			bean.setId(oldM.getId());
		}

		PrivovelApp.getInstance().saveToDB(bean);

	}

	public ContactBaseBean _getContact(String belongUserId, String userId, String type) {
		List<ContactBaseBean> list = PrivovelApp.getInstance().getDb().findAllByWhere(ContactBaseBean.class, " userId='" + escape(userId) + "' and belongUserId = '" + escape(belongUserId) + "' and type='" + escape(type) + "' limit 1");
		if (list.size() > 0) {
			return list.get(0);
		}
		return null;
	}

	public void asynRefreshContacts(final String myId, IContactDataRefreshListener listener_) {
		final IContactDataRefreshListener listener = listener_;
		StringBuffer buffer = new StringBuffer(Constant.server_gd);
		// The random _ parameter makes each request URL differ.
		buffer.append("api/1/getMyContacters.json?userId=").append(myId).append("&_=").append(Math.random());
		HttpUtil.get(buffer.toString(), new HttpCallBack() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if (listener != null)
					listener.refreshFaile(t, "请求失败了,请检查网络");
			}

			@Override
			public void onSuccess(String t) {
				try {
					MyContactResult getResult = JSON.parseObject(t, MyContactResult.class);
					saveContactsToCache(myId, getResult);

					if (listener != null)
						listener.refreshSuccess();
				} catch (Exception e) {
					// Parse or save errors take the same failure path as network errors, with
					// errorNo 0.
					onFailure(e, 0, e.getMessage());
				}

			}

		});
	}

	public void clearMemeryCache() {
		requestFriendsCount = 0;
	}

	public boolean findContacter(String uid, String belongId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		// True only when exactly one friend row matches; zero or several matches give false.
		return finalDb.getCount(ContactBaseBean.class, "userId='" + escape(uid) + "' and belongUserId = '" + escape(belongId) + "' and type = '" + CTYPE_FRIEND + "' ") == 1;
	}

	/**
	 * Scans the current account's friends in order; a match needs both phone numbers non-null and
	 * equal.
	 */
	public ContactBaseBean findFriendByPhone(ContactBaseBean bean_) {
		String me = AccountUtil.getUser(null).getNumber();
		List<ContactBaseBean> friends = getContacts(me, ContactDBHelper.CTYPE_FRIEND);
		if (friends != null) {
			for (ContactBaseBean bean : friends) {
				if (bean.getUserPhone() != null && bean_.getUserPhone() != null && bean.getUserPhone().equals(bean_.getUserPhone())) {
					return bean;
				}
			}
		}
		return null;
	}

	public int getAttentionMeSize() {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String userId = AccountUtil.getUser(null).getUserId();
		return finalDb.getCount(ContactBaseBean.class, "belongUserId = '" + escape(userId) + "' and  type = 'ATTENTION_MY_SHOP'");
	}

	public List<ContactBaseBean> getContacts(String belongUserId, String type) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String where = "belongUserId = '" + escape(belongUserId) + "' and type='" + escape(type) + "'";
		List<ContactBaseBean> infos2;
		try {
			// Rows are ordered by pinyin; any read error is logged and the method returns null
			// instead of a list.
			infos2 = finalDb.findAllByWhere(ContactBaseBean.class, where, " pinyin ");
		} catch (Exception e) {
			infos2 = null;
			LogerUtil.post(e, "读取联系人失败:" + e.getMessage(), ctx);
		}

		return infos2;
	}

	public List<ContactBaseBean> getContacts(String belongUserId, String type, int curPage, int pageLine) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String where = "belongUserId = '" + escape(belongUserId) + "' and type='" + escape(type) + "'";
		// Page numbers start at zero: curPage 2 with pageLine 10 gives "limit 20,10", which
		// returns rows 21 to 30.
		return finalDb.findAllByWhere(ContactBaseBean.class, where, " pinyin limit " + curPage * pageLine + "," + pageLine);
	}

	public int getCount(String belongUserId, String type) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String where = "belongUserId = '" + escape(belongUserId) + "' and type = '" + escape(type) + "' ";
		int c = finalDb.getCount(ContactBaseBean.class, where);

		return c;
	}

	/**
	 * Builds an unsaved bean whose name and id are both the given value, owned by the current
	 * user.
	 */
	public ContactBaseBean getDefaultUser(String guest) {
		ContactBaseBean bean = new ContactBaseBean();
		bean.setUserName(guest);
		bean.setUserId(guest);
		bean.setBelongUserId((AccountUtil.getUser(null)).getUserId());

		bean.setUserTalkid("null_null");
		return bean;
	}

	public int getMyAttentionSize() {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String userId = AccountUtil.getUser(null).getUserId();
		return finalDb.getCount(ContactBaseBean.class, "belongUserId = '" + escape(userId) + "' and type='SERVICE'");
	}

	private int requestFriendsCount = 0;

	public int getRequestFriendsCount() {
		return requestFriendsCount;
	}

	public void setRequestFriendsCount(int requestFriendsCount) {
		this.requestFriendsCount = requestFriendsCount;
	}

	public String getRequestFriendsCountShow() {
		// Shows the exact count up to 9; a count of 10 or more shows 9+.
		return requestFriendsCount < 10 ? (requestFriendsCount + "") : "9+";
	}

	public ContactBaseBean getUserByUserId(String fromUser) {

		// A sender with no stored friend row gets an unsaved bean whose name is its id.
		ContactBaseBean bean = _getContact((AccountUtil.getUser(null)).getNumber(), fromUser, CTYPE_FRIEND);

		if (bean == null) {
			bean = new ContactBaseBean();
			bean.setUserId(fromUser);
			bean.setUserName(fromUser)
;
		}

		return bean;
	}

	public boolean isAttentionMeNotice() {
		return attentionMeNotice;
	}

	public void setAttentionMeNotice(boolean attentionMeNotice) {
		this.attentionMeNotice = attentionMeNotice;
	}

	public void modifyUsername(String belongUserId, String userId, String username, String pinyin) {
		ContactBaseBean bean = _getContact(belongUserId, userId, CTYPE_FRIEND);
		if (bean != null) {
			bean.setUserName(username);
			bean.setPinyin(pinyin);
			// Re-saving through _addContact carries over the row's id, so the new name and pinyin
			// go to the existing record.
			_addContact(belongUserId, ContactDBHelper.CTYPE_FRIEND, bean);
			clearMemeryCache();
		}
	}

	public void removeAll(String belongUserId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String where = "belongUserId = '" + escape(belongUserId) + "'";
		finalDb.deleteByWhere(ContactBaseBean.class, where);

	}

	public void removeContact(String belongUserId, String jid, String type) {
		String where = " userId = '" + escape(jid) + "' and belongUserId = '" + escape(belongUserId) + "' and type='" + escape(type) + "' ";
		PrivovelApp.getInstance().getDb().deleteByWhere(ContactBaseBean.class, where);
	}

	public void saveContactsToCache(String belongUserId, MyContactResult result) {

		// The counts are stored as strings; the three lists that follow replace the stored
		// friends, followed shops and followers, in that order.
		LocalStorageDBHelp.getInstance().setItem("getServiceListCount", result.getServiceListCount() + "");
		LocalStorageDBHelp.getInstance().setItem("getAttentionsMyShopListCount", result.getAttentionsMyShopListCount() + "");

		updateContacts(belongUserId, ContactDBHelper.CTYPE_FRIEND, result.getUserList());
		updateContacts(belongUserId, ContactDBHelper.CTYPE_My_ATTENTION_SHOP, result.getServiceList());
		updateContacts(belongUserId, ContactDBHelper.CTYPE_WHO_ATTENTION_MY_SHOP, result.getAttentionsMyshopList());

	}

	public void updateContacts(String belongUserId, String type, List<ContactBaseBean> newContacts) {

		String where = "belongUserId = '" + escape(belongUserId) + "' and type='" + escape(type) + "'";
		// All rows of this owner and type are removed first, so contacts missing from the new list
		// disappear from the cache.
		PrivovelApp.getInstance().getDb().deleteByWhere(ContactBaseBean.class, where);

		for (ContactBaseBean c : newContacts) {
			_addContact(belongUserId, type, c);
		}
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
