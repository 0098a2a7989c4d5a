/*
 * Stores alarm log entries and picture or video records per device id in a local SQLite database
 * with two tables. A caller builds the object, calls open() to get the shared writable handle mDb,
 * uses it for inserts, queries and deletes, then calls close(); every method but
 * queryAlarmLogCount needs open() first. Queries hand back live Cursors the caller must close.
 */
package com.velribex.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseUtil {
	public static final String KEY_ID = "id";
	public static final String KEY_ALARMLOG_CONTENT = "content";
	public static final String KEY_CREATETIME = "createtime";
	public static final String KEY_DID = "did";

	/**
	 * createtime is stored as text, so ordering by it compares characters: in descending order "9"
	 * comes before "10".
	 */
	private static final String CREATE_ALARMLOG_TABLE = "create table alarmlog(id integer primary key autoincrement, did text not null, content text not null, createtime text not null);";
	private static final String CREATE_PICTURE_OR_VIDEO_TABLE = "create table PictureOrVideo(id integer primary key autoincrement, did text not null, filepath text not null, createtime text not null, type text not null);";
	private static final String ALARMLOG_TABLE = "alarmlog";
	private static final String PIC_OR_VIDEO_TABLE = "PictureOrVideo";
	private static final String DATABASE_NAME = "privovel_camera_database";
	/**
	 * onUpgrade is empty, so raising this number changes no existing table.
	 */
	private static final int DATABASE_VERSION = 1;
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private final Context mCtx;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * SQLiteOpenHelper calls this only when the database file does not yet exist, creating
		 * both tables in one pass.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(CREATE_ALARMLOG_TABLE);
			db.execSQL(CREATE_PICTURE_OR_VIDEO_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}

	public DatabaseUtil(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Returns this so open() can be chained after the constructor; getWritableDatabase may throw
	 * if the file cannot be opened.
	 */
	public DatabaseUtil open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	/**
	 * mDbHelper is null until open() runs, so close() must follow open(); closing the helper also
	 * closes mDb.
	 */
	public void close() {
		mDbHelper.close();
	}

	/******************************* alarmlog ************************************/
	/***
	 * 新增报警日志
	 */
	public long insertAlarmLogToDB(String did, String content, String createTime) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DID, did);
		initialValues.put(KEY_ALARMLOG_CONTENT, content);
		initialValues.put(KEY_CREATETIME, createTime);
		// Returns the new row id; insertOrThrow raises SQLException instead of returning -1, for
		// example when a null content breaks the not null rule.
		return mDb.insertOrThrow(ALARMLOG_TABLE, null, initialValues);
	}

	/**
	 * 查询用户的所有报警日志
	 */
	public Cursor queryAllAlarmLog(String did) {
		String sql = "select * from alarmlog where did=?"
				+ " order by createtime desc";

		// String.valueOf turns a null did into the text "null", which matches only rows stored
		// with that literal id.
		return mDb.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	/**
	 * 查询同一时间点的报警日志
	 */
	public int queryAlarmLogCount(String did, String createTime) {
		// Opens its own helper, so it works without open(); it counts matching rows via getCount
		// and returns 0 if an SQLException is thrown.
		try {
			DatabaseHelper helper = new DatabaseHelper(mCtx);
			SQLiteDatabase db = helper.getWritableDatabase();
			String sql = "select * from alarmlog where did=?"
					+ " and createtime=?";
			Cursor mCursor = db.rawQuery(sql, new String[] {
					String.valueOf(did), String.valueOf(createTime) });
			int num = mCursor.getCount();
			mCursor.close();

			helper.close();
			return num;
		} catch (SQLException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 删除报警日志
	 */
	public boolean delAlarmLog(String did, String createTime) {
		String where = KEY_DID + "=? and " + KEY_CREATETIME + "=?";
		// Deletes every row with this did and createtime and returns true if at least one row was
		// removed.
		return mDb.delete(ALARMLOG_TABLE, where, new String[] { did, createTime }) > 0;
	}

	/******************************* picture or video ************************************/
	/***
	 * 创建图片或视频列表
	 */
	public long createPicOrVideo(String did, String filepath, String type,
			String createTime) {
		ContentValues initialValues = new ContentValues();

		initialValues.put("did", did);
		initialValues.put("filepath", filepath);
		initialValues.put("type", type);
		initialValues.put("createtime", createTime);
		// Unlike insertAlarmLogToDB, insert returns -1 on failure instead of throwing.
		return mDb.insert(PIC_OR_VIDEO_TABLE, null, initialValues);
	}

	/***
	 * 查询所有图片
	 */
	public Cursor queryAllPicture(String did) {
		// Only rows whose type is exactly 'picture' match, the same text a caller must pass as
		// type to createPicOrVideo.
		String sql = "select * from PictureOrVideo where  type='picture' and did=?"
				+ " order by createtime desc";
		Log.d("tag", "queryAllPictrue sql:" + sql);
		return mDb.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	/***
	 * 查询所有视频
	 */
	public Cursor queryAllVideo(String did) {
		// Videos are ordered by filepath text, while pictures are ordered by createtime.
		String sql = "select * from PictureOrVideo where  type='video' and did=?"
				+ " order by filepath desc";

		return mDb.rawQuery(sql, new String[] { String.valueOf(did) });
	}

	/**
	 * 根据日期查询图片文件
	 */
	public Cursor queryPicOrVideoByDate(String did, String createtime) {
		// Only rows of type 'picture' match, and createtime must equal the stored text exactly, so
		// no date range is applied.
		String sql = "select * from PictureOrVideo where  type='picture' and did=?"
				+ " and createtime=?";

		return mDb.rawQuery(sql, new String[] { String.valueOf(did),
				String.valueOf(createtime) });
	}

	/**
	 * 删除图片文件
	 */
	public boolean deletePicOrVideo(String did, String filepath, String type) {
		String where = "did=? and filepath=? and type=?";
		// A row is removed only when did, filepath and type all match.
		return mDb.delete(PIC_OR_VIDEO_TABLE, where,
				new String[] { did, filepath, type }) > 0;
	}

}
