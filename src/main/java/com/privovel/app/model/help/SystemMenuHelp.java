/*
 * Loads the menu definition from a local text file, keeps the parsed model in a static cache and
 * hands out filtered slices of it. readMenu parses the saved text on first use or on refresh. When
 * the file is missing, too short or unparseable, it asks the server to load the menu and returns
 * an empty model meanwhile. The lookups for the add button, child menus, tab roots and top tabs
 * all read through it without forcing a refresh. saveMenu writes new text, drops the cache so the
 * next read reparses it, and sets a local-storage flag. filterMenuList is separate: it trims a
 * given list by duplicate id and by each entry's permission string.
 */
package com.privovel.app.model.help;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.SystemMenu;
import com.privovel.app.model.SystemTabMenu;
import com.privovel.app.model.User;
import com.privovel.app.model.api.MtextModel;
import com.privovel.app.util.AccountUtil;
import com.privovel.app.util.AppUpdateUtil;
import com.privovel.app.util.TextUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class SystemMenuHelp {
	/**
	 * Null until a successful parse; saveMenu resets it to null so the next readMenu reparses the
	 * file.
	 */
	static MtextModel cachedMenu;

	/**
	 * 过滤系统菜单 根据权限控制菜单显示
	 */
	public static List<SystemMenu> filterMenuList(Context context, List<SystemMenu> sysMenus) {
		// Ids already kept; the first menu with a given id stays and every later one with that id
		// is removed.
		Set<String> menus = new HashSet<String>();
		// 'x' 表示该权限位任意值均可
		char any = "x".charAt(0);
		char enabled = "1".charAt(0);
		char site;
		char shop;
		char dealer;

		User user = AccountUtil.getUser(context);
		if (!AccountUtil.isGuest(context)) {
			// Only the first character of each value's string form is compared, so a value of 12
			// is matched as '1'.
			site = ("" + user.getVsite()).charAt(0);
			shop = ("" + user.getVshop()).charAt(0);
			dealer = (user.isDealer() ? "1" : "0").charAt(0);
		} else {
			// A guest gets 'x' for site, shop and dealer, so those three owner positions always
			// match for a guest.
			site = any;
			shop = any;
			dealer = any;
		}
		// 商城版本对应的权限位置，版本过低时使用第4位并视为未绑定商城
		int pos = user.getVshopversion() - 2;
		// Example: a shop version of 6 gives pos 4 and a version of 5 gives pos 3. A version of 2
		// or lower gives 0 or less, so position 4 is used and shop is forced to '0'.
		if (pos <= 0) {
			pos = 4;
			shop = "0".charAt(0);
		}

		// 过滤菜单
		Iterator<SystemMenu> iterator = sysMenus.iterator();
		while (iterator.hasNext()) {
			SystemMenu p = iterator.next();
			String menuid = p.getMid();
			// 过滤重复
			if (!menus.contains(menuid)) {
				menus.add(menuid);
			} else {
				iterator.remove();
				continue;
			}
			// 过滤看不见的菜单
			String v = p.getOwner();
			// Owner layout as read here: index 0 is site, 2 is shop, 3 is dealer and pos is the
			// version bit; index 1 is not read. A menu with a null owner is kept. Example: owner
			// "1x0x1" with site '1', shop '0' and pos 4 passes all four checks and stays.
			if (v != null) {
				boolean g = v.charAt(0) == any || v.charAt(0) == site;
				boolean s = v.charAt(2) == any || v.charAt(2) == shop;
				boolean d = v.charAt(3) == any || v.charAt(3) == dealer;
				boolean sv = v.charAt(pos) == any || v.charAt(pos) == enabled;
				if (!g || !s || !sv || !d) {
					iterator.remove();
				}
			}
		}
		// The same list instance is returned, modified in place through the iterator.
		return sysMenus;
	}

	/**
	 * 获取单一层级的加号 菜单 用于加号的显示
	 */
	public static List<SystemMenu> getAddBtnMenu(Context context) {
		MtextModel mTextModel = readMenu(false, context);
		List<SystemMenu> list = new ArrayList<SystemMenu>();
		for (SystemMenu s : mTextModel.getArr()) {
			int fix = s.getFixed();
			// Entries with fixed 1 or 3 are taken regardless of parent or tab.
			if (fix == 1 || fix == 3)
				list.add(s);
		}
		return list;
	}

	/**
	 * 获取根子层级的菜单数据
	 * 
	 * @param Pid
	 *            父级ID
	 */
	public static List<SystemMenu> getSystemMenuByPid(String Pid, Context context) {
		MtextModel mTextModel = readMenu(false, context);
		List<SystemMenu> list = new ArrayList<SystemMenu>();
		for (SystemMenu s : mTextModel.getArr()) {
			// 获取指定类型的菜单
			int fix = s.getFixed();
			// Only direct children of Pid are considered, and of those only fixed 0 or 5.
			if (!s.getPid().equals(Pid))
				continue;
			if (fix == 0 || fix == 5)
				list.add(s);
		}
		return list;
	}

	/**
	 * 获取根层级的菜单数据
	 */
	public static List<SystemMenu> getTabMenuList(int TabID, Context context) {
		MtextModel mTextModel = readMenu(false, context);
		List<SystemMenu> list = new ArrayList<SystemMenu>();
		for (SystemMenu s : mTextModel.getArr()) {
			// 获取指定类型的菜单
			int fix = s.getFixed();
			// A root entry belongs to the given tab and has an empty pid.
			if (s.getTabID() != (TabID) || !s.getPid().equals(""))
				continue;
			if (fix == 0 || fix == 5)
				list.add(s);
		}
		return list;
	}

	/**
	 * 获取固定的Tab列表
	 */
	public static List<SystemTabMenu> getTopTabs(Context context) {
		List<SystemTabMenu> tabsList;
		tabsList = readMenu(false, context).getTabs();

		// A single placeholder tab with id 0 and no buttons, so callers always get at least one
		// tab.
		if (tabsList == null || tabsList.size() == 0) {
			tabsList = new ArrayList<SystemTabMenu>();
			SystemTabMenu tabMenu = new SystemTabMenu();
			tabMenu.setTabID(0);
			tabMenu.setTitle("菜单加载异常");
			tabMenu.setBtns(new ArrayList<SystemMenu>());
			tabsList.add(tabMenu);

		}
		return tabsList;
	}

	/**
	 * 读取菜单
	 * 
	 * @param refresh
	 *            是否刷新菜单
	 */
	public static MtextModel readMenu(boolean refresh, Context context) {
		// Passing refresh as true rereads the file even when a model is already cached.
		if (cachedMenu == null || refresh) {
			String t = TextUtil.readTxt("menu.txt", context);

			// Text shorter than 5 characters counts as no menu. cachedMenu is left as it was, so
			// after a refresh an older cache is still served.
			if (t == null || t.length() < 5) {
				AppUpdateUtil.loadMenuListFromServer(context);
			} else {
				try {
					cachedMenu = JSONObject.parseObject(t, MtextModel.class);
				} catch (Exception ex) {
					AppUpdateUtil.loadMenuListFromServer(context);
				}
			}
		}
		MtextModel menu = cachedMenu;
		// An empty model with an empty menu array lets the loops in the lookup methods run zero
		// times.
		if (menu == null) {
			menu = new MtextModel();
			menu.setArr(new ArrayList<SystemMenu>());

		}

		return menu;
	}

	/**
	 * 保存菜单
	 */
	public static boolean saveMenu(Context context, String text) {
		boolean flag = TextUtil.saveTxt(text, context, "menu.txt");
		// The cache is cleared only when the write succeeded, so a failed save keeps serving the
		// old menu.
		if (flag) {
			cachedMenu = null;

			// 当菜单有更新时，localstorage 也增加一个更新列
			LocalStorageDBHelp.getInstance().setItem("updataMenu", "true");
		}

		return flag;

	}

}
