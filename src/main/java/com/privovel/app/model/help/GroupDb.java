/*
 * Manages locally stored groups (GroupModle) and their members (GroupMemberBean) in FinalDb, keyed
 * by group_id and by the creating account, through a lazily created shared instance. Deleting a
 * group or a creator removes the group rows first and then the member rows with the same key.
 * Group-send matter items are kept outside the database: getAllMatters reads them from
 * LocalStorageDBHelp as JSON listed under an index key.
 */
package com.privovel.app.model.help;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.GroupMemberBean;
import com.privovel.app.model.GroupModle;
import com.privovel.app.model.MatterBean;
import com.privovel.app.util.AccountUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class GroupDb {
	private static GroupDb db;

	public static synchronized GroupDb getInstance() {
		if (db == null)
			db = new GroupDb();
		return db;
	}

	public void deleteGroupAndMembersByCreateID(String creater) {
		PrivovelApp.getInstance().getDb().deleteByWhere(GroupModle.class, "creater = '" + escape(creater) + "'");
		PrivovelApp.getInstance().getDb().deleteByWhere(GroupMemberBean.class, "creater = '" + escape(creater) + "'");
	}

	public void deleteGroupByGroupId(String group_id) {
		PrivovelApp.getInstance().getDb().deleteByWhere(GroupModle.class, "group_id = '" + escape(group_id) + "'");
		PrivovelApp.getInstance().getDb().deleteByWhere(GroupMemberBean.class, "group_id = '" + escape(group_id) + "'");
	}

	/**
	 * Removes the user from every group the current account created, not from a single group.
	 */
	public void deleteGroupMember(String userId) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String creater = AccountUtil.getUser(null).getNumber();
		finalDb.deleteByWhere(GroupMemberBean.class, " user_id = '" + escape(userId) + "' and creater ='" + escape(creater) + "'");
	}

	public void deleteGroupMember(String group_id, String member_id) {
		PrivovelApp.getInstance().getDb().deleteByWhere(GroupMemberBean.class, " group_id = '" + escape(group_id) + "' and user_id ='" + escape(member_id) + "'");
	}

	public void deleteGroupMemberByGroupId(String group_id) {
		PrivovelApp.getInstance().getDb().deleteByWhere(GroupMemberBean.class, " group_id = '" + escape(group_id) + "'");
	}

	public List<GroupModle> getAllGroup() {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String userNo = AccountUtil.getUser(null).getUserId();
		return finalDb.findAllByWhere(GroupModle.class, "creater ='" + escape(userNo) + "'");
	}

	public List<MatterBean> getAllMatters(String groupId) {
		// The index key has the form qunfa_<groupId>_<account number> and holds a comma-separated
		// list of item keys.
		String partKey = "qunfa_" + groupId + "_" + AccountUtil.getUser(null).getNumber();

		String keys = LocalStorageDBHelp.getInstance().getItem(partKey);
		List<MatterBean> items = new ArrayList<>();
		if (keys != null) {

			String[] items_ = keys.split(",");
			for (String key : items_) {
				// Only keys starting with qunfa_ are loaded: for an index of "qunfa_a,x,qunfa_b"
				// the entries qunfa_a and qunfa_b are read and x is skipped. Entries that parse to
				// null are dropped, and a missing index gives an empty list.
				if (key.startsWith("qunfa_")) {
					String item = LocalStorageDBHelp.getInstance().getItem(key);
					MatterBean bean = JSONObject.parseObject(item, MatterBean.class);
					if (bean != null) {
						items.add(bean);
					}
				}
			}

		}
		return items;
	}

	public GroupModle getGroupById(String group_id) {
		// Looks the group up by primary key, using the group_id value.
		return PrivovelApp.getInstance().getDb().findById(group_id, GroupModle.class);
	}

	public int getMemberCountByGroupid(String group_id) {
		return PrivovelApp.getInstance().getDb().getCount(GroupMemberBean.class, "group_id = '" + escape(group_id) + "'");
	}

	public List<GroupMemberBean> getMembersByGorupid(String group_id) {

		return PrivovelApp.getInstance().getDb().findAllByWhere(GroupMemberBean.class, " group_id = '" + escape(group_id) + "'");
	}

	public boolean hasGroup(String user_id) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String creater = AccountUtil.getUser(null).getUserId();
		// True if the user belongs to any group the current account created.
		List<GroupMemberBean> members = finalDb.findAllByWhere(GroupMemberBean.class, "creater='" + escape(creater) + "' and user_id ='" + escape(user_id) + "'");
		return members.size() != 0;
	}

	public boolean isGroupMem(String group_id, String user_id) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String creater = AccountUtil.getUser(null).getUserId();
		List<GroupMemberBean> members = finalDb.findAllByWhere(GroupMemberBean.class, "creater='" + escape(creater) + "' and user_id ='" + escape(user_id) + "' and group_id='" + escape(group_id) + "'");
		return members.size() != 0;
	}

	public void saveGroup(GroupModle model) {
		// create_time is set to the save time here, and updateGroup overwrites it with the update
		// time.
		model.setCreate_time(System.currentTimeMillis());
		PrivovelApp.getInstance().getDb().save(model);
	}

	public void saveGroupMember(GroupMemberBean groupMember) {
		// Members are saved through the app's saveToDB, while groups call FinalDb save and update
		// directly.
		PrivovelApp.getInstance().saveToDB(groupMember);
	}

	public void updateGroup(GroupModle model) {
		model.setCreate_time(System.currentTimeMillis());
		PrivovelApp.getInstance().getDb().update(model);
	}

	private static String escape(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
