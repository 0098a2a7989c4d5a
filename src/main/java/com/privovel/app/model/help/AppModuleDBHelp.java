/*
 * Keeps module records, each a key paired with a URL, in the app's FinalDb store with one row per
 * key. addModule and removeModule both look the row up first through getItem, so saving an
 * existing key overwrites its url. Removal copies the key/url pair into LocalStorageDBHelp's
 * global items before the row is deleted.
 */
package com.privovel.app.model.help;

import com.privovel.app.PrivovelApp;
import com.privovel.app.activity.javascriptinterface.LocalStorageDBHelp;
import com.privovel.app.model.Module;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class AppModuleDBHelp {

	/**
	 * 添加一个模块
	 * 
	 * @param key
	 * @param url
	 */
	public static void addModule(String key, String url) {
		if (key == null || url == null) {// key或url为空，则不保存模块
			return;
		}
		// Reusing the stored row keeps a second row from being created for the same key.
		Module module = getItem(key);
		if (module == null) {
			module = new Module();
		}
		module.setKey(key);
		module.setUrl(url);
		PrivovelApp.getInstance().saveToDB(module);
	}

	/**
	 * 获取存储的所有模块
	 * 
	 * @return
	 */
	public static List<Module> getAllModules() {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		return finalDb.findAll(Module.class);
	}

	/**
	 * 根据模块key获取模块
	 * 
	 * @param key
	 * @return
	 */
	private static Module getItem(String key) {
		Module module = null;
		try {
			FinalDb finalDb = PrivovelApp.getInstance().getDb();
			// Doubling single quotes keeps the key inside the SQL string literal, e.g. a'b becomes
			// a''b. Any exception, including a database failure, is swallowed and the method
			// returns null.
			List<Module> infos = finalDb.findAllByWhere(Module.class, "key = '" + key.replace("'", "''") + "'");
			if (infos.size() > 0) {
				module = infos.get(0);
			}
		} catch (Exception e) {

		}
		return module;
	}

	/**
	 * 根据模块key获取模块
	 * 
	 * @param key
	 * @return
	 */
	public static Module getModule(String key) {
		if (key == null)
			return null;

		return getItem(key);
	}

	/**
	 * 移除模块
	 * 
	 * @param key
	 */
	public static void removeModule(String key) {
		if (key != null) {// 如果模块名为空，不移除模块
			Module module = getItem(key);
			if (module != null) {
				// The pair is written out before the delete, so it stays readable once the row is
				// gone.
				LocalStorageDBHelp.getInstance().setGItem(module.getKey(), module.getUrl());
				PrivovelApp.getInstance().removeFromDB(module);
			}
		}
	}
}
