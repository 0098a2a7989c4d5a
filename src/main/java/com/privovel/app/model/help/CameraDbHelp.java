/*
 * Stores camera records keyed by the pair of user number and home ID in FinalDb, through a lazily
 * created shared instance. save deletes any row with the same pair before inserting, so it leaves
 * one row per pair, and get returns the first match or null.
 */
package com.privovel.app.model.help;

import com.privovel.app.PrivovelApp;
import com.privovel.app.model.CameraModle;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class CameraDbHelp {
	private static CameraDbHelp db;

	public static synchronized CameraDbHelp getInstance() {
		if (db == null)
			db = new CameraDbHelp();
		return db;
	}

	public void save(CameraModle cameraModle) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String number = cameraModle.getUserno();
		String homeID = cameraModle.getHomeID();
		// Deleting first turns the insert into a replace for this userno/homeID pair.
		finalDb.deleteByWhere(CameraModle.class, " userno='" + escape(number) + "' and homeID = '" + escape(homeID) + "'");
		finalDb.save(cameraModle);
	}

	/**
	 * 获取监控家庭
	 * 
	 * @param userno
	 * @param extraHomeID
	 * @return
	 */
	public CameraModle get(String userno, String extraHomeID) {
		FinalDb finalDb = PrivovelApp.getInstance().getDb();
		String where = " userno='" + escape(userno) + "' and homeID = '" + escape(extraHomeID) + "'";
		List<CameraModle> infos = finalDb.findAllByWhere(CameraModle.class, where);
		if (infos.size() > 0) {
			return infos.get(0);
		}
		return null;
	}

	private static String escape(String value) {
		// Doubles each single quote so the value can sit between quotes in a where clause; null
		// stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
