/*
 * Stores key/value strings for web pages, exposed to JavaScript through @JavascriptInterface and
 * kept as LocalStorage rows in the app database. Methods with G in their name use the key exactly
 * as given, so every account shares it. The other methods prefix the current user id and an
 * underscore, which gives each account its own keys. Every lookup goes through getItem2; setters
 * update the row it finds or create a new one, then save. The append and suffix helpers treat a
 * stored value as a list whose items are each framed by a separator.
 */
package com.privovel.app.activity.javascriptinterface;

import android.webkit.JavascriptInterface;

import com.privovel.app.PrivovelApp;
import com.privovel.app.model.LocalStorage;
import com.privovel.app.util.AccountUtil;

import java.util.List;

/**
 * H5本地存储类
 * 
 */
public class LocalStorageDBHelp {

	/**
	 * 本地存储单例
	 */
	private static LocalStorageDBHelp ls;

	/**
	 * Synchronized, so two threads arriving before the first instance exists cannot each create
	 * one.
	 */
	public synchronized static LocalStorageDBHelp getInstance() {
		if (ls == null) {
			ls = new LocalStorageDBHelp();
		}
		return ls;
	}

	/**
	 * 清空H5本地存储
	 */
	@JavascriptInterface
	public void clear() {
		// 直接删除整张表
		PrivovelApp.getInstance().getDb().deleteAll(LocalStorage.class);
	}

	/**
	 * 根据键值获取H5存储的值
	 * 
	 * @param key
	 */
	@JavascriptInterface
	public String getGItem(String key) {
		if (key == null) {
			return null;
		}
		LocalStorage ls = getItem2(key);
		return ls != null ? ls.getValue() : null;
	}
	
	/**
	 * 根据用户键值获取H5存储的值
	 * 
	 * @param key
	 */
	@JavascriptInterface
	public String getItem(String key) {
		if (key == null) {
			return null;
		}
		// Per-user key: user id 42 and key "theme" become "42_theme". setItem and removeItem build
		// the same prefix, so the three stay in step.
		LocalStorage ls = getItem2(AccountUtil.getUser(null).getUserId() + "_" + key );
		return ls != null ? ls.getValue() : null;
	}

	/**
	 * 
	 * 方法概要：查询表中 key 相同的值
	 * 
	 */
	private LocalStorage getItem2(String key) {
		// 转义单引号，防止拼接的查询条件被注入
		List<LocalStorage> ls = PrivovelApp.getInstance().getDb()
				.findAllByWhere(LocalStorage.class, "key = '" + key.replace("'", "''") + "'");
		// If several rows share the key, only the first one returned is used; an empty or null
		// result means the key is absent.
		if (ls != null && ls.size() > 0) {
			return ls.get(0);
		} else {
			return null;
		}
	}

	/**
	 * 获取并移除本地存储中多图返回的数据
	 */
	public String getMultImagesVal() {
		// Reads and then removes, so the multi-image result is handed out once; a second call
		// returns null.
		String paths = getItem("Mul_image_return_435fdgd5466");
		removeItem("Mul_image_return_435fdgd5466");
		return paths;
	}

	/**
	 * 删除H5本地存储指定键对应的值
	 * 
	 * @param key
	 */
	@JavascriptInterface
	public void removeGItem(String key) {
		if (key == null) {
			return;
		}
		LocalStorage l = getItem2(key);
		if (l != null) {
			PrivovelApp.getInstance().removeFromDB(l);
		}
	}

	/**
	 * 删除H5本地存储指定键对应的值
	 * 
	 * @param key
	 */
	@JavascriptInterface
	public void removeItem(String key) {
		if (key == null) {
			return;
		}
		LocalStorage l = getItem2(AccountUtil.getUser(null).getUserId() + "_" + key);
		if (l != null) {
			PrivovelApp.getInstance().removeFromDB(l);
		}
	}

	/**
	 * 保存多图选择器返回的新图到本地存储
	 */
	public void saveMultImagesVal(String data) {
		setItem("Mul_image_return_435fdgd5466", data);
	}

	/**
	 * 设置H5本地存储
	 * 
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	public void setGItem(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		LocalStorage l = getItem2(key);
		if (l == null) {
			l = new LocalStorage();
			l.setKey(key);
		}
		l.setValue(value);
		PrivovelApp.getInstance().saveToDB(l);// 保存到数据库
	}

	/**
	 * 设置H5本地存储
	 * 
	 * @param key
	 * @param value
	 */
	@JavascriptInterface
	public void setItem(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		key = AccountUtil.getUser(null).getUserId() + "_" + key;
		LocalStorage l = getItem2(key);
		if (l == null) {
			l = new LocalStorage();
			l.setKey(key);
		}
		l.setValue(value);
		PrivovelApp.getInstance().saveToDB(l);// 保存到数据库
	}

	/**
	 * 
	 * 方法概要：往某个键存的值的后面添加新的值 key ,value,分隔符
	 * 
	 */
	public void append(String key, String val, String splitStr) {
		if (key == null || val == null) {
			return;
		}
		key = AccountUtil.getUser(null).getUserId() + "_" + key;
		LocalStorage l = getItem2(key);
		if (l == null) {
			l = new LocalStorage();
			// A new entry starts with just the separator. With "," appending "a" then "b" stores
			// ",a," and then ",a,b,".
			l.setValue(splitStr);
			l.setKey(key);
		}
		String str = l.getValue() + val + splitStr;
		l.setValue(str);
		PrivovelApp.getInstance().saveToDB(l);// 保存到数据库
	}

	/**
	 * 
	 * 方法概要： 往某个键存的值的后面添加新的值
	 * 
	 */
	public void append(String key, int val, String splitStr) {
		if (key == null) {
			return;
		}
		key = AccountUtil.getUser(null).getUserId() + "_" + key;
		LocalStorage l = getItem2(key);
		if (l == null) {
			l = new LocalStorage();
			l.setValue(splitStr);
			l.setKey(key);
		}
		// The int is appended as decimal text: 7 with "," on a new key gives ",7,".
		String str = l.getValue() + val + splitStr;
		l.setValue(str);
		PrivovelApp.getInstance().saveToDB(l);// 保存到数据库
	}

	/**
	 * 
	 * 方法概要：整数值的删除版本，暂无操作
	 * 
	 */
	public void suffix(String key, int val, String splitStr) {

	}

	/**
	 * 
	 * 方法概要：删除 某个存对象中的 某个值 例如 a,b,e ; ,,abc;
	 * 
	 */
	public void suffix(String key, String val, String splitStr) {
		if (key == null || val == null) {
			return;
		}
		key = AccountUtil.getUser(null).getUserId() + "_" + key;
		LocalStorage l = getItem2(key);
		if (l == null) {
			l = new LocalStorage();
			l.setValue(splitStr);
			l.setKey(key);
		}
		String str = l.getValue();
		// Matches the separator on both sides, so removing "a" from ",a,b," leaves ",b," while an
		// item "ab" is untouched. Every occurrence is replaced. A missing key still saves an entry
		// holding only the separator.
		str = str.replace(splitStr + val + splitStr, splitStr);
		l.setValue(str);
		PrivovelApp.getInstance().saveToDB(l);// 保存到数据库
	}

	/**
	 * 根据键值获取H5存储的值
	 * 
	 * @param key
	 * @param defaultStr
	 *            默认值(当键值不存在时返回改值)
	 */
	public String getItem(String key, String defaultStr) {
		// The default covers both a missing row and a null key, because getItem returns null for
		// each.
		String val = getItem(key);
		if (val == null) {
			val = defaultStr;
		}
		return val;
	}

}
